/*
 * Lists the user's comments in a DragListView with pull-to-refresh, load-more and deletion.
 * CommentLoadTask fetches in the background: mode 1 sends no time and replaces the list, and mode
 * 2 sends lastTime and appends. Results reach the main thread through handler, via
 * CommentSetListRunnable or CommentAppendListRunnable. A long press deletes one comment and the
 * menu deletes all; both set deleteId, confirm in showDeleteDialog, then run CommentDeleteRunnable
 * on a worker thread.
 */
package com.galtalin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galtalin.app.MyActivity;
import com.galtalin.util.AppSettings;
import com.galtalin.util.HttpUtil;
import com.galtalin.widget.DragListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 我的评论列表
 */
public class MyCommentActivity extends MyActivity {

	private static final String TAG = "MyCommentActivity";
	DragListView listView;
	CommentAdapter adapter;
	Context context;
	/**
	 * Backs CommentAdapter; long-pressed rows map to index row - 1 because DragListView puts its
	 * header at row 0.
	 */
	ArrayList<CommentItem> items;
	ProgressDialog progressDialog;
	ProgressBar progressBar;
	Handler handler = new Handler();
	/**
	 * Sent as time by load-more; a refresh sends an empty string instead, which requestComments
	 * leaves out.
	 */
	String lastTime;
	/** 要删除的评论 id，为空时删除全部 */
	String deleteId;
	/**
	 * Index into items of the last long-pressed row, set before the range check.
	 */
	int position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_question);
		setTitle("我的评论");
		context = this;
		items = new ArrayList<CommentItem>();

		listView = (DragListView) findViewById(R.id.myquestionlistView);
		adapter = new CommentAdapter();
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
			public void onRefresh() {
				// Refresh is not silent, so a successful pull shows 刷新成功.
				new CommentLoadTask(1, false).execute();
			}

			public void onLoadMore() {
				new CommentLoadTask(2, false).execute();
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int row, long id) {
				// Row 0 is the header, so row 1 is items[0]; the footer row gives position ==
				// items.size() and is rejected by the check.
				position = row - 1;
				if (position >= 0 && position < items.size()) {
					deleteId = items.get(position).getId();
					showDeleteDialog();
				}
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// The first load is silent: no success toast, but empty or failed results still show their
		// messages.
		new CommentLoadTask(1, true).execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.deleteall, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_deleteall) {
			// null selects delete-all both for the dialog text and for requestDelete.
			deleteId = null;
			showDeleteDialog();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Posts the credentials and an optional time; a null or empty time sends no time field.
	 * Returns the body, or null from HttpUtil on failure.
	 */
	private String requestComments(String time) {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("user_id", AppSettings.getUserId(this)));
		values.add(new BasicNameValuePair("password", AppSettings.getPassword(this)));
		if (time != null && time.length() != 0) {
			values.add(new BasicNameValuePair("time", time));
		}
		String result = HttpUtil.request("http://www.host.example//newaskd/upload/index.php?r=admini/api/public_child/Getreview", values);
		Log.d(TAG, "我的评论：" + result);
		return result;
	}

	/**
	 * Sends id only when deleteId is set; without it the request carries just the credentials, the
	 * delete-all case.
	 */
	final String requestDelete() {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("user_id", AppSettings.getUserId(this)));
		values.add(new BasicNameValuePair("password", AppSettings.getPassword(this)));
		if (deleteId != null) {
			values.add(new BasicNameValuePair("id", deleteId));
		}
		String result = HttpUtil.request("http://www.host.example//newaskd/upload/index.php?r=admini/api/public_child/Delreview", values);
		Log.d(TAG, "删除我的评论：" + result);
		return result;
	}

	final void showDeleteDialog() {
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(deleteId == null ? "确定删除所有的评论？" : "确定删除选中的评论？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Stored in progressDialog, the field through which it can be dismissed
						// later.
						progressDialog = ProgressDialog.show(MyCommentActivity.this, "", "正在删除...", false);
						new Thread(new CommentDeleteRunnable(MyCommentActivity.this)).start();
					}
				}).setNegativeButton("取消", null).create().show();
	}

	final void showToast(String message) {
		// Lets worker threads show a toast by posting to the main-thread handler.
		handler.post(new CommentToastRunnable(this, message));
	}

	/**
	 * Returns 1 when items were posted, 0 when there is nothing (code 1002 or an empty mes array),
	 * and -1 for an empty response, any other code or any exception; onPostExecute turns that into
	 * list state and a toast.
	 */
	public class CommentLoadTask extends AsyncTask<Void, Void, Integer> {
		/**
		 * Gives the runnables built from this task access to the outer activity.
		 */
		final MyCommentActivity activity = MyCommentActivity.this;
		/** 1 刷新，2 加载更多 */
		private final int mode;
		/** 如果沉默，则刷新成功时不显示提示 */
		private final boolean silent;

		CommentLoadTask(int mode, boolean silent) {
			this.mode = mode;
			this.silent = silent;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// Mode 1 passes an empty time, so the request has no time field.
				String response = requestComments(mode == 1 ? "" : lastTime);
				if (response == null || response.length() == 0) {
					return -1;
				}
				JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
				// 1002 is checked first and counts as empty, not as failure.
				if (json.getInt("success") == 1002) {
					return 0;
				} else if (json.getInt("success") != 1001) {
					return -1;
				}
				JSONArray array = json.getJSONArray("mes");
				ArrayList<CommentItem> list = new ArrayList<CommentItem>();
				for (int j = 0; j < array.length(); j++) {
					JSONObject object = array.getJSONObject(j);
					CommentItem item = new CommentItem();
					item.id = object.getString("id");
					item.content = object.getString("rev_word");
					item.articleTitle = object.getString("rev_art_title");
					item.time = object.getString("rev_time");
					list.add(item);
				}
				// A 1001 reply with no entries is reported the same as 1002.
				if (list.isEmpty()) {
					return 0;
				}
				// The list is queued on the main thread before doInBackground returns, so the
				// adapter data is never changed from this worker thread.
				handler.post(mode == 1 ? new CommentSetListRunnable(this, list) : new CommentAppendListRunnable(this, list));
				return 1;
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The footer is made visible after every finished load, failed ones included, so
			// load-more only appears once a first load has completed.
			progressBar.setVisibility(View.GONE);
			listView.getFootView().setVisibility(View.VISIBLE);
			String message = null;
			if (mode == 1) {
				// Stamps the header with the current minute whatever the result.
				listView.setLastRefreshTime(AppSettings.getCurrentTime());
				listView.onRefreshComplete();
				if (result == 1 && !silent) {
					message = "刷新成功!";
				} else if (result == 0) {
					message = "没有相关的评论!";
				}
			} else {
				// Passes false, so the footer stays visible; a 0 result in this mode shows no
				// toast because the empty message is only set in mode 1.
				listView.onLoadMoreComplete(false);
			}
			// Failure overrides any earlier message in both modes.
			if (result == -1) {
				message = "获取数据失败, 请稍候再试.";
			}
			if (message != null) {
				Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	class CommentAdapter extends BaseAdapter {

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when one is given; the title view shows the comment text and the time
		 * view shows 《article title》 followed by the formatted time.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.view_list_item_news_mycollect, parent, false);
			}
			CommentItem item = items.get(position);
			((TextView) convertView.findViewById(R.id.mycollect_item_title)).setText(item.content);
			((TextView) convertView.findViewById(R.id.mycollect_item_time))
					.setText("《" + item.articleTitle + "》 " + AppSettings.formatTime(item.time, null));
			return convertView;
		}
	}

	/**
	 * One comment from the mes array; CommentLoadTask sets the fields directly, and time keeps the
	 * server's raw seconds string for formatTime.
	 */
	class CommentItem {
		String id;
		String content;
		String articleTitle;
		String time;

		public String getId() {
			return id;
		}

		public String getTime() {
			return time;
		}
	}
}

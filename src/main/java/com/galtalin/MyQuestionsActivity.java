/*
 * Shows the signed-in user's question conversations in a pull-to-refresh DragListView, fetched
 * over HTTP with the stored credentials and parsed into QuestionItem objects. While parsing, each
 * question id is looked up in the unreadquestion table of a local SQLite database to set the
 * new-reply marker. QuestionLoadTask fetches off the main thread, in refresh mode (1) or load-more
 * mode (2, sending lastTime). It posts the parsed batch through the main-thread handler, and
 * handleResult updates the list and shows a toast. Deleting sets deleteId (null means all),
 * confirms, then shows a progress dialog and starts a worker thread; showMessage posts toasts back
 * to the main thread.
 */
package com.galtalin;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galtalin.app.MyActivity;
import com.galtalin.util.AppSettings;
import com.galtalin.util.ChinaCityDbHelper;
import com.galtalin.util.HttpUtil;
import com.galtalin.widget.AsyncImageView;
import com.galtalin.widget.DragListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 我的问题列表
 */
public class MyQuestionsActivity extends MyActivity {

	private static final String TAG = "MyQuestionsActivity";
	DragListView listView;
	QuestionAdapter adapter;
	Context context;
	/**
	 * Read directly by QuestionAdapter's getCount and getView, so it must be created before the
	 * adapter is attached.
	 */
	ArrayList<QuestionItem> items;
	/**
	 * Created on the first delete and kept, so later deletes reuse this field instead of showing a
	 * new dialog.
	 */
	ProgressDialog deleteDialog;
	ProgressBar progressBar;
	/**
	 * Created on the main thread during construction; runnables posted from the load task or
	 * delete thread therefore run on the main thread.
	 */
	Handler handler = new Handler();
	int pageIndex;
	/**
	 * Sent as the time parameter on load-more requests; while it is null or empty the parameter is
	 * left out, so the request matches a refresh.
	 */
	String lastTime;
	/**
	 * Null or empty means delete all questions: the confirmation text changes and no id is sent
	 * with the delete request.
	 */
	String deleteId;
	int position;
	/**
	 * Opened anew on each parseQuestions call and closed again before that call returns normally.
	 */
	SQLiteDatabase database;
	/**
	 * Created on the first parse and kept in this field; later parses reuse it.
	 */
	ChinaCityDbHelper dbHelper;
	NotificationManager notificationManager;

	/**
	 * Built when the field is initialised with this activity, so it exists before onCreate
	 * registers it on the list.
	 */
	DragListView.OnRefreshLoadingMoreListener refreshListener = new QuestionRefreshListener(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_question);
		setTitle("我的问题");
		context = this;
		items = new ArrayList<QuestionItem>();

		listView = (DragListView) findViewById(R.id.myquestionlistView);
		adapter = new QuestionAdapter(this);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setOnRefreshListener(refreshListener);
		listView.setOnItemClickListener(new QuestionItemClickListener(this));
		listView.setOnItemLongClickListener(new QuestionItemLongClickListener(
				this));
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// The first load is a silent refresh: success shows no toast, while failure and an empty
		// result still do.
		new QuestionLoadTask(this, 1, true).execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.deleteall, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_deleteall:
			// Clearing deleteId makes the confirmation and the request a delete-all, even if an
			// item was chosen before.
			deleteId = null;
			confirmDelete();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Unlike the event list, the credentials go under bracketed keys user[user_id] and
	 * user[password]. time is added only when non-empty, so the refresh call with "" sends none.
	 * Returns the raw reply of HttpUtil.request; only the load task calls it, from its worker
	 * thread.
	 */
	private String requestQuestions(String time) {
		String result = null;

		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("user[user_id]", AppSettings
				.getUserId(this)));
		values.add(new BasicNameValuePair("user[password]", AppSettings
				.getPassword(this)));
		if (time != null && time.length() != 0) {
			values.add(new BasicNameValuePair("time", time));
		}
		String url = "http://www.host.example//newaskd/upload/index.php?r=admini/api/public/User_answer";
		result = HttpUtil.request(url, values);
		Log.d(TAG, "我的问题列表:" + result);
		return result;
	}

	/**
	 * Builds one QuestionItem per array element and marks it unread when its id has a row in the
	 * unreadquestion table. A JSONException from any element discards the whole batch and returns
	 * null. An empty array still opens and closes the database and returns an empty list.
	 */
	private ArrayList<QuestionItem> parseQuestions(JSONArray jsonArray) {
		try {
			ArrayList<QuestionItem> items = new ArrayList<QuestionItem>();
			int n = jsonArray.length();

			// The database file name china_city.db and schema version 3 are passed to the helper
			// as given.
			if (dbHelper == null) {
				dbHelper = new ChinaCityDbHelper(this, "china_city.db", null,
						3);
			}
			// Runs on the load task's worker thread, so the disk access stays off the main thread.
			database = dbHelper.getReadableDatabase();
			Cursor cursor = null;
			for (int j = 0; j < n; j++) {
				JSONObject jsonObject = jsonArray.getJSONObject(j);
				QuestionItem item = new QuestionItem();
				item.setAnswerText(jsonObject.getString("ans_text"));
				item.setId(jsonObject.getString("id"));
				item.setDoctorId(jsonObject.getInt("doctor_id"));
				item.setExpLevel(jsonObject.getString("exp_level"));
				item.setExpName(jsonObject.getString("exp_name"));
				item.setExpPic(jsonObject.getString("exp_pic"));
				item.setAnswerTime(jsonObject.getString("ans_time"));
				// 0-对话中， 1-关闭
				item.setOpen(jsonObject.getString("is_close").equals("0"));

				// 在未读表中有记录的问题标记为未读
				int count = 0;
				// Any cursor from the previous element is closed before the next query, so at most
				// one stays open inside the loop.
				try {
					if (cursor != null) {
						cursor.close();
					}
					String[] columns = { "questionid" };
					cursor = database.query("unreadquestion", columns,
							"questionid=?", new String[] { item.getId() }, "",
							"", "");
					// getCount is the number of rows matching this id; a failing query leaves
					// count at 0, so the item is shown as read.
					count = cursor.getCount();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (count > 0) {
					item.setUnread(true);
				} else {
					item.setUnread(false);
				}
				items.add(item);
			}

			// The last cursor from the loop is closed here, and a failure while closing is only
			// logged so the items are still returned.
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
			// The database and helper are closed only on this normal path; an exception in the
			// loop skips these steps.
			if (database != null && database.isOpen()) {
				database.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
			return items;
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Does one fetch off the main thread and reports back on the main thread; mode 1 refreshes,
	 * mode 2 loads more, and silent only suppresses the success toast.
	 */
	public class QuestionLoadTask extends AsyncTask<Void, Void, Integer> {
		final MyQuestionsActivity activity = MyQuestionsActivity.this;

		/**
		 * loadData returns one of these three codes, and handleResult chooses the list callbacks
		 * and the toast from it.
		 */
		private final int emptyCode = 0;
		private final int successCode = 1;
		private final int failureCode = -1;

		private Context context;
		/** 刷新操作还是加载更多操作 */
		private int mode;
		/** 如果沉默，则刷新成功时不显示提示 */
		private boolean silent;

		public QuestionLoadTask(Context context, int mode, boolean silent) {
			super();
			this.context = context;
			this.mode = mode;
			this.silent = silent;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return loadData(params);
		}

		/**
		 * Example: success 1001 with a non-empty message array gives successCode, and 1002 gives
		 * emptyCode. Failure comes from any other value, a null or empty reply, a reply that is
		 * not a JSON object (the cast throws) or a missing key, caught below. A mode outside 1 and
		 * 2 also returns failureCode.
		 */
		protected Integer loadData(Void... params) {
			JSONObject json = null;
			try {
				if (mode == 1) {
					String response = requestQuestions("");
					if (response == null || response.length() == 0) {
						return failureCode;
					}
					JSONTokener jsonTokener = new JSONTokener(response);
					json = (JSONObject) jsonTokener.nextValue();

					if (json.getInt("success") == 1001) {
						// This reply keeps the list under "message", while the event list uses
						// "mes".
						JSONArray jsonArray = json.getJSONArray("message");
						final ArrayList<QuestionItem> items = parseQuestions(jsonArray);
						if (items == null || items.isEmpty()) {
							return emptyCode;
						}
						// Still on the worker thread, so the parsed batch goes to a runnable
						// posted on the main-thread handler instead of being applied here.
						handler.post(new QuestionSetListRunnable(this, items));
						return successCode;
					} else if (json.getInt("success") == 1002) {
						return emptyCode;
					} else {
						return failureCode;
					}

				} else if (mode == 2) {
					// Same as the refresh branch, except that it sends lastTime and posts the
					// append runnable.
					String response = requestQuestions(lastTime);
					if (response == null || response.length() == 0) {
						return failureCode;
					}
					JSONTokener jsonTokener = new JSONTokener(response);
					json = (JSONObject) jsonTokener.nextValue();
					if (json.getInt("success") == 1001) {
						JSONArray jsonArray = json.getJSONArray("message");
						final ArrayList<QuestionItem> items = parseQuestions(jsonArray);
						if (items == null || items.isEmpty()) {
							return emptyCode;
						}
						handler.post(new QuestionAppendListRunnable(this, items));
						return successCode;
					} else if (json.getInt("success") == 1002) {
						return emptyCode;
					} else {
						return failureCode;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return failureCode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			handleResult(result);
		}

		/**
		 * Runs on the main thread after loadData; the spinner is hidden and the footer shown in
		 * every case. In refresh mode it stamps the refresh time, closes the header and toasts
		 * failure, non-silent success or empty. In load-more mode it ends the footer load and
		 * toasts only failure, so an empty page shows nothing.
		 */
		protected void handleResult(Integer result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			listView.getFootView().setVisibility(View.VISIBLE);
			if (mode == 1) {
				String time = AppSettings.getCurrentTime();
				listView.setLastRefreshTime(time);
				listView.onRefreshComplete();

				Toast toast = null;
				if (result == failureCode) {
					toast = Toast.makeText(context, "获取数据失败, 请稍候再试.",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

				} else if (result == successCode && !silent) {
					toast = Toast.makeText(context, "刷新成功!", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (result == emptyCode) {
					toast = Toast
							.makeText(context, "没有相关的问题!", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} else if (mode == 2) {
				listView.onLoadMoreComplete(false);
				if (result == failureCode) {
					Toast toast = Toast.makeText(context, "获取数据失败, 请稍候再试.",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}

	}

	/**
	 * Row count and row content come straight from the activity's items list by position; getItem
	 * returns null and getItemId returns the position.
	 */
	class QuestionAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public QuestionAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			QuestionViewHolder holder;
			// Views are inflated and looked up only for a new row, which also gets the placeholder
			// avatar; recycled rows get their holder back from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.view_list_item_mychat_list, parent, false);
				holder = new QuestionViewHolder();
				holder.avatar = (AsyncImageView) convertView
						.findViewById(R.id.proIcon);
				holder.avatar
						.setDefaultImageResource(R.drawable.ic_pro_icon_preholder);
				holder.expNameView = (TextView) convertView
						.findViewById(R.id.proName);
				holder.expLevelView = (TextView) convertView
						.findViewById(R.id.proTitle);
				holder.answerTextView = (TextView) convertView
						.findViewById(R.id.question);
				holder.answerTimeView = (TextView) convertView
						.findViewById(R.id.time);
				holder.unreadIcon = (ImageView) convertView
						.findViewById(R.id.itemnewsico);

				convertView.setTag(holder);
			} else {
				holder = (QuestionViewHolder) convertView.getTag();
			}

			QuestionItem item = items.get(position);
			// The avatar address is the fixed site prefix plus the exp_pic value from the reply,
			// set again on every bind.
			holder.avatar.setUrl("http://www.host.example//newaskd/upload/"
					+ item.getExpPic());
			holder.expLevelView.setText(item.getExpLevel());
			holder.expNameView.setText(item.getExpName());

			holder.answerTextView.setText(item.getAnswerText());

			holder.answerTimeView.setText(AppSettings.formatDate(item.getAnswerTime()));
			// Both branches set visibility because recycled rows keep the previous item's state.
			if (item.isUnread()) {
				holder.unreadIcon.setVisibility(View.VISIBLE);
			} else {
				holder.unreadIcon.setVisibility(View.GONE);
			}
			return convertView;
		}

		public class QuestionViewHolder {
			AsyncImageView avatar;
			TextView expNameView;
			TextView expLevelView;
			TextView answerTextView;
			TextView answerTimeView;
			ImageView unreadIcon;
		}
	}

	/**
	 * One conversation entry from the reply plus the locally derived unread flag.
	 */
	class QuestionItem {

		String id;

		int doctorId;

		String expName;

		String expLevel;

		String expPic;

		String answerText;

		String answerTime;

		/** 提问是否开启 0-对话中， 1-关闭 */
		boolean open;

		/** “新回复”指示图标 */
		boolean unread;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public int getDoctorId() {
			return doctorId;
		}

		public void setDoctorId(int doctorId) {
			this.doctorId = doctorId;
		}

		public String getExpName() {
			return expName;
		}

		public void setExpName(String expName) {
			this.expName = expName;
		}

		public String getExpLevel() {
			return expLevel;
		}

		public void setExpLevel(String expLevel) {
			this.expLevel = expLevel;
		}

		public String getExpPic() {
			return expPic;
		}

		public void setExpPic(String expPic) {
			this.expPic = expPic;
		}

		public String getAnswerText() {
			return answerText;
		}

		public void setAnswerText(String answerText) {
			this.answerText = answerText;
		}

		public String getAnswerTime() {
			return answerTime;
		}

		public void setAnswerTime(String answerTime) {
			this.answerTime = answerTime;
		}

		public boolean isOpen() {
			return open;
		}

		public void setOpen(boolean open) {
			this.open = open;
		}

		public boolean isUnread() {
			return unread;
		}

		public void setUnread(boolean unread) {
			this.unread = unread;
		}

	}

	/**
	 * The message depends on deleteId, and both buttons get listeners bound to this activity. The
	 * dialog is created and shown only while the activity is not finishing.
	 */
	final void confirmDelete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (deleteId == null || deleteId.length() == 0) {
			builder.setMessage("确定删除所有的问题？");
		} else {
			builder.setMessage("确定删除选中的问题？");
		}
		builder.setTitle("提示");

		builder.setPositiveButton("确定", new QuestionConfirmDeleteListener(this));
		builder.setNegativeButton("取消", new QuestionCancelDialogListener(this));
		if (!this.isFinishing()) {
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Shows the progress dialog and runs the delete work on a new plain thread; UI feedback from
	 * that thread goes through showMessage.
	 */
	final void delete() {
		if (deleteDialog == null) {
			deleteDialog = ProgressDialog.show(this, "", "正在删除...", false);
		}
		Thread thread = new Thread(new QuestionDeleteRunnable(this));
		thread.start();
	}

	/**
	 * Blocks the calling thread for the whole HTTP request and returns the raw reply. It sends the
	 * credentials, plus id when deleteId is non-null; without one, no id is sent, which is the
	 * delete-all path.
	 */
	final String sendDeleteRequest() {
		String result = null;
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("user_id", AppSettings.getUserId(this)));
		values.add(new BasicNameValuePair("password", AppSettings.getPassword(this)));
		if (deleteId != null && deleteId.length() >= 0) {
			values.add(new BasicNameValuePair("id", deleteId));
		}
		String url = "http://www.host.example//newaskd/upload/index.php?r=admini/api/public_child/Delanswer";
		result = HttpUtil.request(url, values);
		Log.d(TAG, "删除我的对话：" + result);
		return result;
	}

	/**
	 * Can be called from the delete thread, because the toast runnable is posted to the
	 * main-thread handler.
	 */
	final void showMessage(String message) {
		handler.post(new QuestionToastRunnable(this, message));
	}

}

/*
 * Shows the signed-in user's activities in a pull-to-refresh DragListView, fetched over HTTP with
 * the stored user id and password and parsed from JSON into EventItem objects. EventLoadTask does
 * the request on a background thread in one of two modes. Mode 1 refreshes without a time value,
 * and mode 2 loads more by sending lastTime. The parsed batch goes to a runnable posted on the
 * main-thread handler, and handleResult then updates the list header or footer and shows a toast.
 * Deleting sets deleteId (null means all), confirms in confirmDelete, then delete shows a progress
 * dialog and starts a worker thread; showMessage brings toasts back to the main thread.
 */
package com.galtalin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 我的活动列表
 */
public class MyEventActivity extends MyActivity {
	
	private static final String TAG = "MyEventActivity";
	DragListView listView;
	EventAdapter adapter;
	Context context;
	/**
	 * Shared with the adapter, whose getCount and getView read it directly, so it must exist
	 * before the adapter is attached.
	 */
	ArrayList<EventItem> items;
	/**
	 * Created on the first delete and then kept, so later deletes reuse this field instead of
	 * showing a new dialog.
	 */
	ProgressDialog deleteDialog;
	ProgressBar progressBar;
	/**
	 * Created during construction on the main thread, so runnables posted to it from the load task
	 * or the delete thread run on the main thread.
	 */
	Handler handler = new Handler();
	int pageType;
	/**
	 * Sent as the time parameter on load-more (mode 2) requests; while it is null or empty,
	 * requestEvents leaves the parameter out and the request matches a refresh.
	 */
	String lastTime;
	/**
	 * Chooses what a delete removes: null or empty means every activity, which changes the
	 * confirmation text and leaves the id out of the delete request.
	 */
	String deleteId;
	int position;

	/**
	 * Built when the field is initialised with this activity, so it exists before onCreate
	 * registers it on the list.
	 */
	DragListView.OnRefreshLoadingMoreListener refreshListener = new EventRefreshListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_question);
		setTitle("我的活动");
		context = this;
		
		items = new ArrayList<EventItem>();
		
		listView = (DragListView) findViewById(R.id.myquestionlistView);
		adapter = new EventAdapter(this);
		listView.setAdapter(adapter);
		listView.setDividerHeight(1);
		listView.setOnRefreshListener(refreshListener);	
		listView.setOnItemClickListener(new EventItemClickListener(this));
		listView.setOnItemLongClickListener(new EventItemLongClickListener(this));
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// The first load is a refresh (mode 1) marked silent, so success shows no toast while
		// failure and an empty result still do.
		new EventLoadTask(this, 1, true).execute();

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
	        	// Clearing deleteId makes the next confirmation and request a delete-all, even if
	        	// one item was chosen earlier.
	        	deleteId = null;
	        	confirmDelete();
	            break;
	    }
        return super.onOptionsItemSelected(item);
    }
	

	/**
	 * Builds form values from the stored user id and password and adds time only when it is
	 * non-empty, so the refresh call with "" sends no time. It returns the raw reply of
	 * HttpUtil.request. Its only caller is the load task's worker thread, and a null or empty
	 * reply counts there as failure.
	 */
	private String requestEvents(String time) {
		String result = null;
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("user_id", AppSettings.getUserId(this)));
		values.add(new BasicNameValuePair("password", AppSettings.getPassword(this)));
		if (time != null && time.length() != 0) {
			values.add(new BasicNameValuePair("time", time));
		}
		String url = "http://www.host.example//newaskd/upload/index.php?r=admini/api/public_child/Getsport";
		result = HttpUtil.request(url, values);
		Log.d(TAG,"我的活动："+result);
		return result;
	}
	
	/**
	 * Maps each array element to an EventItem. A missing key or a non-object element throws
	 * JSONException, and the whole batch becomes null instead of a partial list. An empty array
	 * gives an empty list, and the caller reports both null and empty as emptyCode.
	 */
	private ArrayList<EventItem> parseEvents(JSONArray jsonArray) {
		ArrayList<EventItem> items = null;
		try {
			items = new ArrayList<EventItem>();
			int n = jsonArray.length();
			for(int j = 0; j < n; j++) {
				JSONObject jsonObject = jsonArray.getJSONObject(j);
				EventItem item = new EventItem();
				item.setId(jsonObject.getString("id"));
				item.setTitle(jsonObject.getString("adv_title"));
				item.setTime(jsonObject.getString("time"));
				// The category is fixed to "3" for every item instead of being read from the
				// reply, and description is never filled here.
				item.setCategory("3");
				item.setPhone(jsonObject.getString("adv_phone"));
				item.setStartTime(jsonObject.getString("adv_start"));
				item.setEndTime(jsonObject.getString("adv_end"));
				items.add(item);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			items = null;
		}

		return items;
	}
	
	/**
	 * Does one fetch off the main thread and reports back on the main thread; mode 1 refreshes,
	 * mode 2 loads more, and silent only suppresses the success toast.
	 */
	public class EventLoadTask extends AsyncTask<Void, Void, Integer> {
		final MyEventActivity activity = MyEventActivity.this;
		
		/**
		 * loadData returns one of these three codes, and handleResult picks the list callbacks and
		 * the toast from it.
		 */
		private final int emptyCode = 0;
		private final int successCode = 1;
		private final int failureCode = -1;
		
		private Context context;
		/** 刷新操作还是加载更多操作*/
		private int mode;
		/** 如果沉默，则刷新成功时不显示提示*/
		private boolean silent;
		
		public EventLoadTask(Context context, int mode, boolean silent) {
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
		 * Example: a reply whose success is 1001 with a non-empty mes array gives successCode, and
		 * 1002 gives emptyCode. Failure comes from any other value, a null or empty reply, a
		 * non-object reply (the cast throws) or a missing key, because the catch below falls
		 * through to failureCode. A mode other than 1 or 2 also returns failureCode.
		 */
		protected Integer loadData(Void... params) {
			JSONObject json = null;
			try {
				if(mode == 1) {
					String response = requestEvents("");
					if(response == null || response.length() == 0) {
						return failureCode;
					}
					JSONTokener jsonTokener = new JSONTokener(response);
					json = (JSONObject) jsonTokener.nextValue();
					if (json.getInt("success") == 1001) {
						JSONArray jsonArray = json.getJSONArray("mes");
						final ArrayList<EventItem> items = parseEvents(jsonArray);
						if (items == null || items.isEmpty()) { return emptyCode; }
						// This runs on the worker thread, so the parsed batch goes to a runnable
						// posted on the main-thread handler and is not applied here.
						handler.post(new EventSetListRunnable(this, items));
						return successCode;
					}else if(json.getInt("success") == 1002){
						return emptyCode;
					} else {
						return failureCode;
					}
					
				} else if(mode == 2){
					// Same as the refresh branch, except that it sends lastTime and posts the
					// append runnable instead of the set-list one.
					String response = requestEvents(lastTime);
					if(response == null || response.length() == 0) {
						return failureCode;
					}
					JSONTokener jsonTokener = new JSONTokener(response);
					json = (JSONObject) jsonTokener.nextValue();
					if (json.getInt("success") == 1001) {
						JSONArray jsonArray = json.getJSONArray("mes");
						final ArrayList<EventItem> items = parseEvents(jsonArray);
						if (items == null || items.isEmpty()) { return emptyCode; }
						handler.post(new EventAppendListRunnable(this, items));
						return successCode;
					}else if(json.getInt("success") == 1002){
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
		 * Runs on the main thread after loadData, and hides the spinner and shows the footer
		 * whatever the result. In refresh mode it stamps the refresh time, closes the header and
		 * toasts failure, non-silent success or empty. In load-more mode it ends the footer load
		 * and toasts only failure, so an empty page shows nothing.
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
				if(result == failureCode) {
					toast = Toast.makeText(context, "获取数据失败, 请稍候再试.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					
				}else if(result == successCode && !silent){
					toast = Toast.makeText(context, "刷新成功!", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if(result == emptyCode) {
					toast = Toast.makeText(context, "没有相关的内容!", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} else if(mode == 2) {
				listView.onLoadMoreComplete(false);
				if(result == failureCode) {
					Toast toast = Toast.makeText(context, "获取数据失败, 请稍候再试.", Toast.LENGTH_SHORT);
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
	class EventAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;
		
		public EventAdapter(Context context) {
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
			EventViewHolder holder;
			// Inflation and view lookups happen only for a new row; a recycled row gets its holder
			// back from the view tag.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.view_list_item_news_mycollect, parent, false);
				holder = new EventViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.mycollect_item_title);
				holder.timeView = (TextView) convertView.findViewById(R.id.mycollect_item_time);
				
				convertView.setTag(holder);
			}else{
				holder = (EventViewHolder) convertView.getTag();
			}
			
			EventItem item = items.get(position);
			holder.titleView.setText(item.getTitle());
			holder.timeView.setText(AppSettings.formatTime(item.getTime(), null));
			return convertView;
		}

		public class EventViewHolder {
			TextView titleView;
			TextView timeView;
		}
	}

	/**
	 * Holds one entry of the reply; only the title and time are shown by the adapter.
	 */
	class EventItem {
		
		String id;
		String title;
		String time;
		String category;
		String description;
		String phone;
		String startTime;
		String endTime;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
		
		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getCategory() {
			return category;
		}

		public void setCategory(String category) {
			this.category = category;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

	}

	/**
	 * The message depends on deleteId, and both buttons get listeners bound to this activity. The
	 * dialog is created and shown only while the activity is not finishing.
	 */
	final void confirmDelete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if(deleteId == null || deleteId.length() == 0) {
			builder.setMessage("确定删除所有的活动？");
		} else {
			builder.setMessage("确定删除选中的活动？");
		}
		builder.setTitle("提示");
		
		builder.setPositiveButton("确定",  new EventConfirmDeleteListener(this));
		builder.setNegativeButton("取消",  new EventCancelDialogListener(this));
		if(!this.isFinishing()) {
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Shows the progress dialog and runs the delete work on a new plain thread instead of an
	 * AsyncTask; UI feedback from that thread goes through showMessage.
	 */
	final void delete() {
		if(deleteDialog == null) {
			deleteDialog = ProgressDialog.show(this,  "",  "正在删除...", false);
		}
		Thread thread = new Thread(new EventDeleteRunnable(this));
		thread.start();
	}


	/**
	 * Blocks the calling thread for the whole HTTP request and returns the raw reply. It sends the
	 * credentials, plus id when deleteId is non-null; a null deleteId sends no id, which is the
	 * delete-all path from the menu.
	 */
	final String sendDeleteRequest() {
		String result = null;
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("user_id", AppSettings.getUserId(this)));
		values.add(new BasicNameValuePair("password", AppSettings.getPassword(this)));
		if (deleteId != null && deleteId.length() >= 0) {
			values.add(new BasicNameValuePair("id", deleteId));
		}
		String url = "http://www.host.example//newaskd/upload/index.php?r=admini/api/public_child/Delsport";
		result = HttpUtil.request(url, values);
		Log.d(TAG, "删除我的活动："+result);
		return result;
	}

	/**
	 * Can be called from the delete thread, because the toast runnable is posted to the
	 * main-thread handler.
	 */
	final void showMessage(String message) {
		handler.post(new EventToastRunnable(this, message));
	}

}

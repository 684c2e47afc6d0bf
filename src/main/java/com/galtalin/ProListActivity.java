/*
 * Shows a paged list of doctors for one office and disease, fetched from a web endpoint, and opens
 * the chat-start screen either for the office or for a chosen doctor. onCreate reads the office
 * and disease ids from the intent, wires up the list and buttons, and starts a first load.
 * Pull-to-refresh and load-more from DragListView each start another LoadDoctorsTask. Each task
 * fetches a page off the main thread through requestDoctorList and turns the JSON into Doctor
 * objects with parseDoctors. It then posts the change to the shared static doctors list, which
 * DoctorAdapter reads for every row. The page field tracks how far load-more has reached, and a
 * successful first-page load resets it to 1.
 */
package com.galtalin;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galtalin.app.MyActivity;
import com.galtalin.model.Doctor;
import com.galtalin.util.AppSettings;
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

public class ProListActivity extends MyActivity implements
		DragListView.OnRefreshLoadingMoreListener {
	private static final String TAG = "ProListActivity";

	/**
	 * Static, so the adapter reads it as ProListActivity.doctors. onCreate replaces it with a new
	 * empty list each time the screen is created. Only runnables posted to the main thread change
	 * its contents.
	 */
	static ArrayList<Doctor> doctors;
	/**
	 * Last page requested. Load-more increments it before each request.
	 */
	int page;
	ProgressBar progressBar;
	DragListView listView;
	DoctorAdapter adapter;
	ActionBar actionBar;
	Button chatButton;
	/**
	 * Created with the activity on the main thread, so runnables posted to it from background
	 * tasks run on the UI thread.
	 */
	Handler handler = new Handler();
	String officeName = null;
	int officeId = 0;
	int diseaseId;
	int departmentsLength;
	ArrayList<String> allDiseases;
	ArrayList<Integer> allDiseaseIds;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pro_list);

		// 引入数据
		Bundle b = getIntent().getExtras();
		// Without extras the fields keep their defaults: 0 for the ids and departmentsLength, null
		// for officeName and both disease lists.
		if (b != null) {
			officeName = b.getString("officeName");
			officeId = b.getInt("officeId");
			diseaseId = b.getInt("deseaseId");
			departmentsLength = b.getInt("departmentsLength");

			// The disease lists are read from the extras only when departmentsLength is positive.
			// Otherwise empty lists are used, so they can still be put in the chat intent.
			if (departmentsLength > 0) {
				allDiseases = b.getStringArrayList("alldiseases");
				allDiseaseIds = b.getIntegerArrayList("alldiseasesno");
				Log.d(TAG,allDiseases.toString() + " " + allDiseaseIds.toString());
			}

			else{
				allDiseases = new ArrayList<String>();
				allDiseaseIds = new ArrayList<Integer>();
			}
		}

		this.setTitle(officeName + "专家列表");

		doctors = new ArrayList<Doctor>();

		page = 1;

		listView = (DragListView) findViewById(R.id.listView);
		adapter = new DoctorAdapter(this);
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Doctor indexes are one less than list positions: position 1 maps to
				// doctors.get(0).
				Doctor doctor = doctors.get(position - 1);

				if (doctor != null) {
					// 首先判断医生所有科室是否都已经获取
					// 当已经获取或者本页是通过紧急求助或快速咨询进入时，跳过
					if (departmentsLength > 0) {
						// The doctor's id (as a string), name and level are added on top of the
						// office extras, so the chat screen targets this doctor.
						Intent intent = officeChatIntent();
						intent.putExtra("doctor_id", Integer.toString(doctor.getId()));
						intent.putExtra("dname", doctor.getName());
						intent.putExtra("lvl", doctor.getLevel());
						startActivity(intent);
					} else {
						// 弹出提示信息
						Toast toast = Toast.makeText(ProListActivity.this, "正在获取该专家的更详细信息，请稍后再次点击", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}

			}

		});
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		Button btnChat = (Button) findViewById(R.id.btnChat);
		btnChat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(officeChatIntent());
			}
		});

		// Initial load: mode 1 fetches the first page, and showToast true suppresses the "refresh
		// success" toast for this run only.
		new LoadDoctorsTask(this, 1, true).execute();
	}

	/** 向本科室提问的界面，带上本页已有的科室与病种 */
	private Intent officeChatIntent() {
		Intent intent = new Intent(ProListActivity.this, ChatStartActivity.class);
		intent.putExtra("officeId", officeId);
		intent.putExtra("officeName", officeName);
		intent.putExtra("deseaseId", diseaseId);
		intent.putExtra("departmentsLength", departmentsLength);
		intent.putExtra("alldiseases", allDiseases);
		intent.putExtra("alldiseasesno", allDiseaseIds);
		return intent;
	}

	/**
	 * Posts the user's area id from AppSettings, this screen's diseaseId and the page number, and
	 * returns the raw response text. Callers treat a null or empty reply as a failure.
	 */
	private String requestDoctorList(int page) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("hos[are_id]", Integer
				.toString(AppSettings.getAreaId(getBaseContext()))));
		nameValuePairs.add(new BasicNameValuePair("hos[dis_id]", Integer
				.toString(diseaseId)));
		nameValuePairs.add(new BasicNameValuePair("page", Integer.toString(page)));

		Log.d(TAG, "专家列表1：" + nameValuePairs.toString());
		String ret = HttpUtil.post(
				"http://www.askdoc.example//newaskd/upload/index.php?r=admini/api/public/Doctor_list",
				nameValuePairs);
		Log.d(TAG, "专家列表2：" + ret);
		return ret;
	}

	/**
	 * Maps each JSON object to a Doctor, prefixing exp_pic with the site's upload path to form the
	 * icon URL. A missing or mistyped field throws JSONException, which discards the whole page
	 * and returns null, as does a null array. Callers treat null like an empty page.
	 */
	private ArrayList<Doctor> parseDoctors(JSONArray array) {
		try {
			if (array != null) {
				ArrayList<Doctor> doctors = new ArrayList<Doctor>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);

					Doctor doctor = new Doctor();
					doctor.setId(obj.getInt("id"));// ID
					doctor.setName(obj.getString("exp_name"));
					doctor.setLevel(obj.getString("exp_level"));
					doctor.setIntro(obj.getString("exp_desc"));
					doctor.setReplyCount(obj.getInt("exp_asknum"));
					doctor.setSatisfaction(obj.getString("exp_opinion"));
					doctor.setIconUrl("http://www.askdoc.example//newaskd/upload/"
							+ obj.getString("exp_pic"));

					doctors.add(doctor);
				}
				return doctors;
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
			Log.d(TAG, ex.getMessage(), ex);
		}
		return null;
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads page 1 with showToast false, so a successful refresh does show a
		// toast.
		new LoadDoctorsTask(this, 1, false).execute();
	}

	@Override
	public void onLoadMore() {
		// Mode 2 appends the next page to the list.
		new LoadDoctorsTask(this, 2, false).execute();
	}

	/**
	 * Runs one fetch in doInBackground and reports it in onPostExecute. loadDoctors returns 1 when
	 * doctors were added and 0 when the server answered but had none. It returns NO_RESULT (-1) on
	 * an empty reply, an unexpected success code or any exception. onResult turns that result into
	 * footer, list-state and toast updates.
	 */
	class LoadDoctorsTask extends AsyncTask<Void, Void, Integer> {

		private final int FIRST_PAGE_MODE = 0;
		private final int REFRESH_MODE = 1;

		private final int NO_RESULT = -1;

		private int mode = FIRST_PAGE_MODE;
		private boolean showToast;
		private Context context;

		public LoadDoctorsTask(Context context, int mode, boolean showToast) {
			this.context = context;
			this.mode = mode;
			this.showToast = showToast;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return loadDoctors(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			onResult(result);
		}

		protected Integer loadDoctors(Void... params) {
			try {
				// Mode 1 replaces the list with page 1. Old entries are cleared only when a
				// non-empty page was parsed, so a failed refresh leaves the current list on
				// screen.
				if (mode == 1) {

					// 如果是第一次进入或者是下刷新取得首页

					String ret = requestDoctorList(1);
					if (ret == null || ret.length() == 0) {
						return NO_RESULT;
					} else {
						JSONTokener jsonParser = new JSONTokener(ret);
						JSONObject jsonObj = (JSONObject) jsonParser
								.nextValue();
						int s = jsonObj.getInt("success");

						// A success value of 1001 carries a doctor array under "message". A value
						// of 1002 yields 0, and any other value yields NO_RESULT.
						if (s == 1001) {
							final ArrayList<Doctor> doctorlist = parseDoctors(jsonObj
									.getJSONArray("message"));

							if (doctorlist != null && !doctorlist.isEmpty()) {
								// The list change is posted to the main thread because the adapter
								// reads doctors there. The post is queued before the task returns,
								// so it runs ahead of onPostExecute, and onResult sees the new
								// size.
								handler.post(new Runnable() {
									public void run() {
										doctors.clear();
										doctors.addAll(doctorlist);
										adapter.notifyDataSetChanged();
									}
								});
								// A successful first page resets paging, so the next load-more
								// asks for page 2.
								page = 1;
								return 1;
							} else {
								return 0;
							}
						} else if (s == 1002) {
							return 0;
						} else {
							return NO_RESULT;
						}
					}
				} else if (mode == 2) {

					// 如果是上拉取得更多的话

					String ret = requestDoctorList(++page);
					// page was incremented inside the request call above. Starting from page 1,
					// the first load-more asks for page 2 and the next one for page 3.
					if (ret == null || ret.length() == 0) {
						return NO_RESULT;
					} else {
						JSONTokener jsonParser = new JSONTokener(ret);
						JSONObject jsonObj = (JSONObject) jsonParser
								.nextValue();
						int s = jsonObj.getInt("success");

						if (s == 1001) {
							final ArrayList<Doctor> doctorlist = parseDoctors(jsonObj
									.getJSONArray("message"));

							if (doctorlist != null && !doctorlist.isEmpty()) {
								handler.post(new Runnable() {
									public void run() {
										// Load-more appends without clearing, keeping earlier
										// pages in place.
										doctors.addAll(doctorlist);
										adapter.notifyDataSetChanged();
									}
								});

								return 1;
							} else {
								return 0;
							}
						} else if (s == 1002) {
							return 0;
						} else {
							return NO_RESULT;
						}
					}

				}

			} catch (Exception ex) {
				// Network or parsing exceptions, including a reply that is not a JSON object, fall
				// through to NO_RESULT.
				ex.printStackTrace();
				Log.d(TAG, ex.getMessage(), ex);
			}
			return NO_RESULT;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected void onResult(Integer result) {
			super.onPostExecute(result);

			progressBar.setVisibility(View.GONE);

			// The footer is shown only when the list size is a positive multiple of ten, taken as
			// a full last page. For example, 20 doctors shows it, while 23 or 0 hides it.
			if (doctors.size() == 0 || doctors.size() % 10 != 0)
				listView.getFootView().setVisibility(View.GONE);
			else
				listView.getFootView().setVisibility(View.VISIBLE);

			// In mode 1 the refresh header is stamped with the current time and closed. Toasts
			// then report failure, success (only when showToast is false) or an empty result.
			if (mode == 1) {
				String time = AppSettings.getCurrentTime();
				listView.setLastRefreshTime(time);
				listView.onRefreshComplete();

				if (result == NO_RESULT) {
					Toast toast = Toast.makeText(context, "获取数据失败, 请稍候再试.",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (result == 1 && !showToast) {
					Toast toast = Toast.makeText(context, "刷新成功!",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (result == 0) {
					Toast toast = Toast.makeText(context, "没有相关的专家!",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} else if (mode == 2) {
				// Load-more reports only failures; an empty page closes without a toast.
				listView.onLoadMoreComplete(false);
				if (result == NO_RESULT) {
					Toast toast = Toast.makeText(context, "获取数据失败, 请稍候再试.",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}
	}

	/**
	 * Builds one row per entry of the static doctors list, reusing recycled rows through the
	 * ViewHolder stored in each row's tag.
	 */
	class DoctorAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public DoctorAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return ProListActivity.doctors.size();
		}

		@Override
		public Object getItem(int position) {
			// No item object is exposed here; the click handler reads doctors directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			try {
				// A recycled row already carries its ViewHolder, so only new rows are inflated and
				// have their views looked up.
				if (convertView != null) {
					holder = (ViewHolder) convertView.getTag();
				} else {

					convertView = inflater.inflate(
							R.layout.view_list_item_pro, parent, false);

					holder = new ViewHolder();
					holder.icon = (AsyncImageView) convertView
							.findViewById(R.id.proIcon);
					// The default image is set once, when the row is first inflated.
					holder.icon.setDefaultImageResource(R.drawable.ic_pro_icon_preholder);

					holder.name = (TextView) convertView
							.findViewById(R.id.proName);
					holder.title = (TextView) convertView
							.findViewById(R.id.proTitle);
					holder.intro = (TextView) convertView
							.findViewById(R.id.proIntro);
					holder.replyCount = (TextView) convertView
							.findViewById(R.id.replyCount);
					holder.satisfaction = (TextView) convertView
							.findViewById(R.id.satisfaction);

					convertView.setTag(holder);
				}

				Doctor doctor = doctors.get(position);

				holder.icon.setUrl(doctor.getIconUrl());
				holder.title.setText(doctor.getLevel());
				holder.name.setText(doctor.getName());
				holder.intro.setText(doctor.getIntro());
				holder.replyCount.setText(Integer.toString(doctor
						.getReplyCount()));
				holder.satisfaction.setText(doctor.getSatisfaction());

			} catch (Exception ex) {
				ex.toString();
			}

			return convertView;
		}

		public class ViewHolder {
			AsyncImageView icon;
			TextView name;
			TextView title;
			TextView intro;
			TextView replyCount;
			TextView satisfaction;
		}
	}
}

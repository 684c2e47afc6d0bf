/*
 * Home screen: fills the office spinner from the local ask_disease table, wires each button to its
 * screen, and on first launch (no saved area id) opens area selection. Plain buttons start their
 * screen directly. The two office buttons first fetch the selected office's disease list on a
 * worker thread through officeIntent, then on the main thread start the screen or show a toast if
 * the fetch failed. onResume refreshes the area button text, so an area chosen in
 * ChooseAreaActivity shows on return.
 */
package com.galtalin;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.galtalin.app.MyActivity;
import com.galtalin.util.AppSettings;
import com.galtalin.util.ChinaCityDbHelper;
import com.galtalin.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 首页：地区、快速提问、科室（专家列表与提问）、我的问题、我的活动、我的评论
 */
public class MainActivity extends MyActivity {

	private static final String TAG = "MainActivity";
	Button areaButton;
	Spinner officeSpinner;
	/**
	 * Parallel to officeNames: both are filled in the same loop, so index i in each list is
	 * spinner position i.
	 */
	ArrayList<Integer> officeIds = new ArrayList<Integer>();
	ArrayList<String> officeNames = new ArrayList<String>();
	Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Version 3 is passed so a local database of an older version is dropped and rebuilt
		// through onUpgrade.
		ChinaCityDbHelper dbHelper = new ChinaCityDbHelper(this, "china_city.db", null, 3);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select id,dis_name from ask_disease", null);
		while (cursor.moveToNext()) {
			officeIds.add(cursor.getInt(0));
			officeNames.add(cursor.getString(1));
		}
		cursor.close();
		// Rows are copied into the lists before closing, so the spinner needs no open cursor.
		dbHelper.close();
		officeSpinner = (Spinner) findViewById(R.id.main_office);
		officeSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, officeNames));

		areaButton = (Button) findViewById(R.id.main_area);
		areaButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, ChooseAreaActivity.class));
			}
		});
		open(R.id.main_quick_ask, QuickChatStartActivity.class);
		open(R.id.main_my_questions, MyQuestionsActivity.class);
		open(R.id.main_my_events, MyEventActivity.class);
		open(R.id.main_my_comments, MyCommentActivity.class);
		openOffice(R.id.main_doctors, ProListActivity.class);
		openOffice(R.id.main_ask, ChatStartActivity.class);

		// 0 is the default when no area was ever saved, so this only fires before the first
		// choice; the launch is marked with isFirstTime.
		if (AppSettings.getAreaId(this) == 0) {
			Intent intent = new Intent(this, ChooseAreaActivity.class);
			intent.putExtra("isFirstTime", true);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		String area = AppSettings.getAreaName(this);
		// getAreaName defaults to an empty string, giving the 选择地区 prompt until an area is saved.
		areaButton.setText(area.length() == 0 ? "选择地区" : "地区：" + area);
	}

	/**
	 * Binds a button to start screen with no extras.
	 */
	private void open(int buttonId, final Class<?> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, screen));
			}
		});
	}

	/** 取得所选科室的病种后打开 screen 界面 */
	private void openOffice(int buttonId, final Class<?> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final int position = officeSpinner.getSelectedItemPosition();
				// A negative position means nothing is selected, e.g. when ask_disease returned no
				// rows.
				if (position < 0) {
					return;
				}
				// The network request can't run on the main thread, so officeIntent runs here and
				// only startActivity or the toast go back through handler.
				new Thread(new Runnable() {
					public void run() {
						final Intent intent = officeIntent(screen, officeIds.get(position), officeNames.get(position));
						handler.post(new Runnable() {
							public void run() {
								if (intent == null) {
									Toast.makeText(MainActivity.this, "获取病种失败，请稍后再试", Toast.LENGTH_SHORT).show();
								} else {
									startActivity(intent);
								}
							}
						});
					}
				}).start();
			}
		});
	}

	/**
	 * Returns an intent for screen with the office and its disease names and ids, or null on
	 * request or parse failure. Code 1001 fills the lists from the message entries; code 1002 is
	 * accepted with empty lists, giving departmentsLength 0; any other code returns null.
	 */
	final Intent officeIntent(Class<?> screen, int officeId, String officeName) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("dis_id", Integer.toString(officeId)));
		params.add(new BasicNameValuePair("are_id", Integer.toString(AppSettings.getAreaId(this))));
		String ret = HttpUtil.post("http://www.askclinic.example//newaskd/upload/index.php?r=admini/api/public/diseases", params);
		Log.d(TAG, "科室病种：" + ret);
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<Integer> ids = new ArrayList<Integer>();
		try {
			JSONObject json = (JSONObject) new JSONTokener(ret).nextValue();
			if (json.getInt("success") == 1001) {
				JSONArray array = json.getJSONArray("message");
				for (int i = 0; i < array.length(); i++) {
					// A non-numeric did throws here and makes the whole call return null.
					ids.add(Integer.parseInt(array.getJSONObject(i).getString("did")));
					names.add(array.getJSONObject(i).getString("dname"));
				}
			} else if (json.getInt("success") != 1002) {
				return null;
			}
		} catch (Exception e) {
			Log.e(TAG, "科室病种", e);
			return null;
		}
		Intent intent = new Intent(this, screen);
		intent.putExtra("officeId", officeId);
		intent.putExtra("officeName", officeName);
		intent.putExtra("deseaseId", officeId);
		// alldiseases and alldiseasesno stay index-aligned because both are added in the same loop
		// iteration.
		intent.putExtra("departmentsLength", names.size());
		intent.putExtra("alldiseases", names);
		intent.putExtra("alldiseasesno", ids);
		return intent;
	}
}

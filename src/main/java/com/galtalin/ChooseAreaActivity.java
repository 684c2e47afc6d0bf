/*
 * Lets the user pick an area from a local SQLite city database, either from the full list sorted
 * by name or by typing part of a name. onCreate opens the database, loads every area into areas
 * and binds the list; onDestroy closes it. Each text change runs a LIKE query on its own worker
 * thread, and searchHandler shows the result on the main thread only if the search box still holds
 * the keyword that was searched for. Picking an entry saves its name and id through AppSettings
 * and closes the screen, except for a search pick in first-time mode.
 */
package com.galtalin;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtalin.app.MyActivity;
import com.galtalin.model.Area;
import com.galtalin.model.SearchItem;
import com.galtalin.util.AppSettings;
import com.galtalin.util.ChinaCityDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseAreaActivity extends MyActivity {
	private static final String TAG = "ChooseAreaActivity";
	TextView titleText, subtitleText, hintText;
	ListView areaList;
	ArrayList<SearchItem> searchItems;
	LinearLayout areaLayout;
	SQLiteDatabase db;
	/**
	 * Loaded once in onCreate, ordered by region_name; the list adapter and the list click handler
	 * both index it by position.
	 */
	ArrayList<Area> areas;
	private String[] areaNames;
	EditText searchEdit;
	LinearLayout areaContext, searchContext;
	ListView searchList;
	Button cancelButton;
	private String searchKey;
	/**
	 * Last accepted search result; the result adapter and the result click handler read it by
	 * position.
	 */
	List<Area> searchResults;
	String selectedName;
	int itemHeight;
	/**
	 * When true, picking a search result stores the area but leaves the activity open.
	 */
	boolean isFirstTime = false;
	
	/**
	 * Runs on the main thread. Message what 1 carries the area list in obj and, in the data
	 * bundle, the keyword it was searched with.
	 */
	Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				@SuppressWarnings("unchecked")
				List<Area> result = (ArrayList<Area>) msg.obj;
				// 只显示当前输入的查询结果，较早的慢查询不覆盖它
				if (result != null && searchEdit.getText().toString().equals(msg.getData().getString("keyWord"))) {
					searchResults = result;
					searchList.setVisibility(View.VISIBLE);
					searchList.setAdapter(new SearchResultAdapter());
				}

				break;
			}
		}

	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_area);
		setTitle("地区选择");
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			isFirstTime = extras.getBoolean("isFirstTime", false);
		}
		areaContext = (LinearLayout) findViewById(R.id.areaContext);
		searchContext = (LinearLayout) findViewById(R.id.searchContext);
		searchList = (ListView) findViewById(R.id.search_listView);
		cancelButton = (Button) findViewById(R.id.cancel_bt);
		searchEdit = (EditText) findViewById(R.id.search_et);
		hintText = (TextView) findViewById(R.id.hintText2);
		areaLayout = (LinearLayout) findViewById(R.id.areaLayout);
		areaList = (ListView) findViewById(R.id.listView);
		areaList.setDividerHeight(0);

		ChinaCityDbHelper dbHelper = new ChinaCityDbHelper(ChooseAreaActivity.this,
				"china_city.db", null, 3);
		db = dbHelper.getReadableDatabase();
		// Must come before setupAdapter, since the adapter reads areas for its count and rows.
		areas = queryAreas();
		letterIndex = new HashMap<String, Integer>();
		setupAdapter(areas);
		areaList.setAdapter(areaAdapter);

		areaNames = new String[areas.size()];
		for (int i = 0; i < areas.size(); i++) {
			areaNames[i] = areas.get(i).getName();
		}

		searchEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Switches to search mode on finger lift; returning false still lets the EditText
				// take focus and place the cursor.
				if (event.getAction() == MotionEvent.ACTION_UP) {

					showSearch();
				}
				return false;
			}

		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				areaLayout.setVisibility(View.VISIBLE);
				searchContext.setVisibility(View.GONE);
				areaContext.setVisibility(View.VISIBLE);
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence keyWord, int arg1, int arg2,
					int arg3) {
				// An empty box hides the results without a query. Replies still arriving for older
				// text are then dropped by searchHandler because they no longer match.
				if (keyWord == null || keyWord.length() == 0) {
					searchList.setVisibility(View.GONE);

					return;
				}

				// Each change starts its own thread, so replies can come out of order. After
				// typing ab then abc, a late reply for ab is dropped because the box reads abc.
				search(keyWord.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		

		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Hides the result list and the area panels, then saves the picked name and id.
				areaLayout.setVisibility(View.GONE);
				searchContext.setVisibility(View.VISIBLE);
				areaContext.setVisibility(View.GONE);
				searchList.setVisibility(View.GONE);
				AppSettings.saveAreaName(
						ChooseAreaActivity.this, searchResults.get(position).getName());
				AppSettings.saveAreaId(ChooseAreaActivity.this, searchResults
						.get(position).getId());

				// In first-time mode, the pick is wrapped in a SearchItem that uses the name for
				// both fields, and the activity stays open; otherwise the activity closes.
				if (isFirstTime) {
					searchItems = new ArrayList<SearchItem>();
					SearchItem item = new SearchItem(
							searchResults.get(position).getName(), searchResults
									.get(position).getName());
					searchItems.add(item);
				} else {
					ChooseAreaActivity.this.finish();
				}
			}

		});

		areaList.setOnItemClickListener(new AreaItemClickListener());
		
		// Position indexes areas directly, since the list adapter serves the same list in the same
		// order.
		areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Area obj = areas.get(position);
				AppSettings
						.saveAreaName(ChooseAreaActivity.this, obj.getName());
				AppSettings.saveAreaId(ChooseAreaActivity.this, obj
						.getId());
				ChooseAreaActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Closes the handle opened in onCreate that queryAreas and searchAreas read.
		db.close();
		super.onDestroy();
	}

	/**
	 * Runs searchAreas off the main thread and sends the list with what 1 and its keyword, so
	 * searchHandler can discard outdated replies.
	 */
	protected void search(final String keyWord) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				ArrayList<Area> list = searchAreas(keyWord);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = list;
				msg.getData().putString("keyWord", keyWord);
				searchHandler.sendMessage(msg);
			}
		});
		thread.start();
	}

	/**
	 * Acts only while the area panel is showing, so further taps on the box change nothing.
	 */
	protected void showSearch() {

		if (areaContext.isShown()) {

			areaContext.setVisibility(View.GONE);
			searchContext.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
		}
	}

	// 查询全部地区，按名称排序
	private ArrayList<Area> queryAreas() {
		ArrayList<Area> areaList = new ArrayList<Area>();
		Cursor cursor = db.rawQuery(
				"SELECT * FROM welive2_area ORDER BY region_name",
				null);
		// Reads every row by position. Column indexes are looked up by name, so the column order
		// in the table does not matter.
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			Area area = new Area();
			area.setName(cursor.getString(cursor
					.getColumnIndex("region_name")));
			area.setId(cursor.getInt(cursor
					.getColumnIndex("region_id")));
			area.setParentId(cursor.getInt(cursor
					.getColumnIndex("parent_id")));
			areaList.add(area);
		}

		// Closed after all rows are read; a close failure is logged and the list is still
		// returned.
		try {
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			Log.e("ChooseAreaActivity", e.getMessage(), e);
		}
		return areaList;
	}

	/**
	 * Matches the keyword anywhere in region_name through a bound LIKE argument, so 'an' finds any
	 * name containing it, and a typed % or _ acts as a wildcard. Unlike queryAreas, the rows are
	 * not ordered. Called from search threads.
	 */
	public ArrayList<Area> searchAreas(String keyWord) {
		ArrayList<Area> areaList = new ArrayList<Area>();
		Cursor cursor = db.rawQuery(
				"SELECT * FROM welive2_area where region_name like ?",
				new String[] { "%" + keyWord + "%" });
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			Area area = new Area();
			area.setName(cursor.getString(cursor
					.getColumnIndex("region_name")));
			area.setId(cursor.getInt(cursor
					.getColumnIndex("region_id")));
			area.setParentId(cursor.getInt(cursor
					.getColumnIndex("parent_id")));
			areaList.add(area);
		}

		try {
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			Log.e("ChooseAreaActivity", e.getMessage(), e);
		}
		return areaList;
	}

	private HashMap<String, Integer> letterIndex;
	private TextView overlayText;
	private String[] sections;

	/**
	 * Creates the adapter only for a non-null list; the adapter itself reads the areas field, not
	 * this argument.
	 */
	private void setupAdapter(List<Area> list) {
		if (list != null) {
			areaAdapter = new AreaListAdapter(ChooseAreaActivity.this);
			areaList.setAdapter(areaAdapter);
		}
	}

	// 适配器
	private BaseAdapter areaAdapter;

	/**
	 * Serves the areas field by position, reusing row views through AreaViewHolder; only the name
	 * label is filled in.
	 */
	private class AreaListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public AreaListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);

			letterIndex = new HashMap<String, Integer>();
			sections = new String[areas.size()];

		}

		public int getCount() {
			return areas.size();
		}

		public Object getItem(int position) {
			return areas.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			AreaViewHolder holder = null;
			// A fresh row is inflated only when none is recycled; otherwise the holder stored in
			// the tag saves the view lookups.
			if (view == null) {
				view = this.inflater.inflate(R.layout.list_item, null);
				holder = new AreaViewHolder();
				holder.alphaLabel = (TextView) view.findViewById(R.id.alpha);
				holder.nameLabel = (TextView) view.findViewById(R.id.name);
				view.setTag(holder);
			} else {
				holder = (AreaViewHolder) view.getTag();

			}

			holder.nameLabel.setText(areas.get(position).getName());
			return view;
		}
	}

	private class HideLetterRunnable implements Runnable {
		@Override
		public void run() {
			overlayText.setVisibility(View.GONE);
		}
	}

	private class AreaViewHolder {
		TextView alphaLabel;
		TextView nameLabel;
	}

	/**
	 * A new instance is set for each accepted search, and it reads searchResults at call time.
	 */
	class SearchResultAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		SearchViewHolder holder;

		public SearchResultAdapter() {
			inflater = LayoutInflater.from(ChooseAreaActivity.this);
		}

		@Override
		public int getCount() {
			return searchResults.size();
		}

		@Override
		public Object getItem(int arg0) {
			return searchResults.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {

			if (arg1 == null) {
				arg1 = inflater.inflate(R.layout.popuwindow_list, null);

				holder = new SearchViewHolder();
				holder.searchText = (TextView) arg1
						.findViewById(R.id.search_text);
				arg1.setTag(holder);
			} else {
				holder = (SearchViewHolder) arg1.getTag();
			}
			String searchStr = searchResults.get(position).getName();
			// Only a non-empty name is written into the label.
			if (!"".equals(searchStr) && null != searchStr) {
				holder.searchText.setText(searchStr);
			}

			return arg1;
		}

		class SearchViewHolder {
			TextView searchText;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (searchContext.isShown()) {
				searchEdit.setText(null);
				searchEdit.clearFocus();
				searchContext.setVisibility(View.GONE);
				areaContext.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.GONE);

			} else {
				flag = super.onKeyDown(keyCode, event);
			}

		} else {

			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	class AreaItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SearchItem item = (SearchItem) areaList.getAdapter().getItem(
					position);
			Toast.makeText(ChooseAreaActivity.this, item.getName(), Toast.LENGTH_SHORT).show();
		}
	}

}

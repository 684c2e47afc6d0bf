/*
 * SQLiteOpenHelper that creates three tables and seeds the area and office rows from the constant
 * arrays the first time the database is created. Any version change drops all three tables and
 * recreates them, so rows stored in unreadquestion do not survive an upgrade.
 */
package com.galtalin.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：地区（welive2_area）、科室（ask_disease）、有新回复的问题（unreadquestion）
 */
public class ChinaCityDbHelper extends SQLiteOpenHelper {

	/**
	 * Each row is region_id, parent_id, region_name; all of these share parent_id 0.
	 */
	private static final Object[][] AREAS = {
			{ 1, 0, "北京" }, { 2, 0, "上海" }, { 3, 0, "广州" }, { 4, 0, "深圳" },
			{ 5, 0, "杭州" }, { 6, 0, "苏州" }, { 7, 0, "南京" }, { 8, 0, "成都" } };

	/**
	 * Each row is id and dis_name; MainActivity reads these into its office spinner.
	 */
	private static final Object[][] OFFICES = {
			{ 1, "内科" }, { 2, "外科" }, { 3, "妇产科" }, { 4, "儿科" }, { 5, "皮肤科" } };

	public ChinaCityDbHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE welive2_area (region_id INTEGER PRIMARY KEY, parent_id INTEGER, region_name TEXT)");
		db.execSQL("CREATE TABLE ask_disease (id INTEGER PRIMARY KEY, dis_name TEXT)");
		db.execSQL("CREATE TABLE unreadquestion (questionid TEXT)");
		for (Object[] area : AREAS) {
			// execSQL binds the array elements to the ? placeholders in order.
			db.execSQL("INSERT INTO welive2_area (region_id, parent_id, region_name) VALUES (?, ?, ?)", area);
		}
		for (Object[] office : OFFICES) {
			db.execSQL("INSERT INTO ask_disease (id, dis_name) VALUES (?, ?)", office);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS welive2_area");
		db.execSQL("DROP TABLE IF EXISTS ask_disease");
		db.execSQL("DROP TABLE IF EXISTS unreadquestion");
		onCreate(db);
	}
}

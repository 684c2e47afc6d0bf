/*
 * Static accessors over one private SharedPreferences file named settings, holding area id and
 * name, user id, password, token and last ask time, plus time helpers. Saves use commit, which
 * writes synchronously, so the next get sees the value. Times come in two units: getCurrentTime
 * returns minutes since the epoch, while formatTime expects server seconds; DragListView
 * multiplies minutes by 60 to bridge them.
 */
package com.galtalin.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.socialize.controller.UMSocialService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 本地保存的设置：地区、用户、上次提问时间
 */
public class AppSettings {

	private static final String PREFS = "settings";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static int getAreaId(Context context) {
		// 0 means no area chosen yet; MainActivity opens area selection when it sees it.
		return prefs(context).getInt("area_id", 0);
	}

	public static void saveAreaId(Context context, int id) {
		prefs(context).edit().putInt("area_id", id).commit();
	}

	public static String getAreaName(Context context) {
		return prefs(context).getString("area_name", "");
	}

	public static void saveAreaName(Context context, String name) {
		prefs(context).edit().putString("area_name", name).commit();
	}

	/** 没有登录界面：首次使用时生成本机用户的 id 并保存 */
	public static String getUserId(Context context) {
		String id = prefs(context).getString("user_id", null);
		if (id == null) {
			// A random UUID's 32 hex digits without dashes, cut to the first 12, e.g.
			// 1f0c3a9e-4b2d-... becomes 1f0c3a9e4b2d; generated once, then read back on every
			// later call.
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
			prefs(context).edit().putString("user_id", id).commit();
		}
		return id;
	}

	public static String getPassword(Context context) {
		return prefs(context).getString("password", "");
	}

	public static String getToken(Context context) {
		return prefs(context).getString("token", "");
	}

	/** 上次提问时间（分钟），没有提问过时为空串 */
	public static String getLastAskTime(Context context) {
		return prefs(context).getString("last_ask_time", "");
	}

	public static void saveLastAskTime(Context context, String minutes) {
		prefs(context).edit().putString("last_ask_time", minutes).commit();
	}

	/** 当前时间，以分钟计 */
	public static String getCurrentTime() {
		// Integer division drops the leftover seconds, e.g. 90000 ms gives "1".
		return Long.toString(System.currentTimeMillis() / 60000);
	}

	/** 后台的时间（秒）按 pattern 显示，pattern 为空时显示到分钟 */
	public static String formatTime(String seconds, String pattern) {
		try {
			// A null pattern means minute precision; Locale.CHINA fixes the locale used for
			// formatting.
			SimpleDateFormat format = new SimpleDateFormat(pattern == null ? "yyyy-MM-dd HH:mm" : pattern, Locale.CHINA);
			// Seconds are multiplied by 1000 because Date takes milliseconds.
			return format.format(new Date(Long.parseLong(seconds) * 1000));
		} catch (Exception e) {
			// Any failure, including null or non-numeric input, returns the input as is, so the UI
			// shows the raw value.
			return seconds;
		}
	}

	public static String formatDate(String seconds) {
		return formatTime(seconds, "yyyy-MM-dd");
	}

	public static UMSocialService getSocialService(Context context) {
		// Returns a new service on each call; context is not used.
		return new UMSocialService();
	}
}

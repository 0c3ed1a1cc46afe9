/*
 * Static helpers shared by the statistics code: logging that Constant.isLog switches on, typed
 * reads and writes of one private SharedPreferences file, device facts, and small value helpers.
 * Every preference method goes through getPreferences, which reads mActivity. AppActivity sets
 * mActivity first in onCreate, and a call before that throws NullPointerException.
 */
package com.redsdk.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.belvalix.statistics.Constant;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Shared helpers of the statistics code. The preferences live in the file named
 * Constant.settingName of mActivity, which the start sets.
 */
public class Tool {
	/**
	 * Assigned only from outside and never cleared in this class, so it holds its Context until
	 * replaced.
	 */
	public static Context mActivity;

	public static void log_v(String tag, String msg) {
		if (Constant.isLog) {
			Log.v(tag, msg);
		}
	}

	//===============LocalData======================
	private static SharedPreferences getPreferences() {
		return mActivity.getSharedPreferences(Constant.settingName, Context.MODE_PRIVATE);
	}

	public static String getStringForKey(String key) {
		// Missing keys read as the defaults: an empty string here, then 0, 0 and false below. A
		// stored zero or false can't be told from an absent key.
		return getPreferences().getString(key, "");
	}

	public static void putStringForKey(String key, String value) {
		// apply updates the in-memory preferences at once and writes to disk asynchronously.
		getPreferences().edit().putString(key, value).apply();
	}

	public static int getIntForKey(String key) {
		return getPreferences().getInt(key, 0);
	}

	public static void putIntForKey(String key, int value) {
		getPreferences().edit().putInt(key, value).apply();
	}

	public static long getLongForKey(String key) {
		return getPreferences().getLong(key, 0);
	}

	public static void putLongForKey(String key, long value) {
		getPreferences().edit().putLong(key, value).apply();
	}

	public static boolean getBooleanForKey(String key) {
		return getPreferences().getBoolean(key, false);
	}

	public static void putBooleanForKey(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).apply();
	}

	//===============Device=========================
	public static int getVersionCode(Context context) {
		try {
			// Any failure of the lookup, such as a package that can't be found, gives 0.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getDisplayScreenResolution(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Width first, then height, from the resources' display metrics, e.g. 1080x1920.
		return metrics.widthPixels + "x" + metrics.heightPixels;
	}

	public static boolean checkNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, hence the null check before
		// isConnected.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	//===============Values=========================
	public static long getCurTimeSec() {
		// Whole seconds since the epoch: integer division drops the milliseconds, so
		// 1,700,000,000,999 ms gives 1,700,000,000.
		return System.currentTimeMillis() / 1000L;
	}

	public static String createRandomUUID() {
		return UUID.randomUUID().toString();
	}

	public static int getIntForJSONObject(JSONObject json, String key) {
		// A missing key, or a value that can't be read as a number, gives 0.
		return json.optInt(key, 0);
	}

	public static String getRedEncode(String text) throws Exception {
		// getBytes("UTF-8") declares UnsupportedEncodingException, which is why the method throws
		// Exception.
		return Base64.encodeToString(text.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
	}
}

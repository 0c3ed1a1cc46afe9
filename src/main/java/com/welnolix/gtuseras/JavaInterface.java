/*
 * Static helpers for device facts, HTTP GET requests and string preferences. Every method except
 * the two version getters reads GTUserASHelper.mainActivity, so GTUserASHelper.init must have run
 * first. sendHttp performs its GET on a new thread and hands the body back through
 * GTUserASHelper.GTHttpResponse on the UI thread.
 */
package com.welnolix.gtuseras;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressWarnings("deprecation")
public class JavaInterface {

	private static String PreferencesKey = "GTUserASInfo";

	public static int getAndroidAPIVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	public static String getAndroidVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	// 获取设备分辨率
	public static String getDeviceResolution() {
		String reso = "";
		Display display = ((WindowManager) GTUserASHelper.mainActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// From API 17, getRealSize reports the full physical size including system bars. Older
		// versions use the deprecated getWidth and getHeight instead. The result looks like
		// 1080x1920.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Point realSize = new Point();
			display.getRealSize(realSize);
			reso = realSize.x + "x" + realSize.y;
		} else {
			reso = "" + display.getWidth() + "x" + display.getHeight();
		}
		return reso;
	}

	// 获取设备名称
	public static String getDeviceName() {
		return android.os.Build.MODEL;
	}

	static void sendHttp(final String url, int GTUrlState,
			final int opera, final int id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					URL murl = new URL(url);
					conn = (HttpURLConnection) murl.openConnection();
					conn.setRequestMethod("GET");
					conn.connect();
					// Only HTTP 200 triggers the callback. Any other status, or an exception,
					// means no response is delivered for this id.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						final String result = Utils.is2String(in);
						GTUserASHelper.mainActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								GTUserASHelper.GTHttpResponse(id, result);
							}
						});
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				} finally {
					// Disconnecting in finally releases the connection whether the request
					// succeeded or failed.
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	static void setStringForKey(String key, String value) {
		// apply writes to disk in the background, but the new value is visible to getStringForKey
		// immediately.
		GTUserASHelper.mainActivity.getSharedPreferences(PreferencesKey, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	static String getStringForKey(String key, String defValue) {
		return GTUserASHelper.mainActivity.getSharedPreferences(PreferencesKey, Context.MODE_PRIVATE).getString(key, defValue);
	}

}

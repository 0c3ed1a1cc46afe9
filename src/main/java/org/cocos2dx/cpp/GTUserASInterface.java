/*
 * Public static pass-through from the org.cocos2dx.cpp package to GTUserASHelper. Each method
 * forwards its arguments unchanged to the method of the same name, so init keeps its
 * must-run-first rule and every other call reaches native code.
 */
package org.cocos2dx.cpp;

import android.app.Activity;

import com.welnolix.gtuseras.GTUserASHelper;

public class GTUserASInterface {
	public static void init(Activity activity, String open_id, String app_id,
			String app_secret, int clientCode, int channel_id, String uuid,
			int gameVersionCode, int showLog, String region) {
		GTUserASHelper.init(activity, open_id,
				app_id, app_secret, clientCode, channel_id, uuid,
				gameVersionCode, showLog, region);
	}

	public static void GTOnResume() {
		GTUserASHelper.GTOnResume();
	}

	public static void GTOnPause() {
		GTUserASHelper.GTOnPause();
	}

	public static void onNetworkUsable() {
		GTUserASHelper.onNetworkUsable();
	}

	/**
	 * RedRecordLevelInfo calls this only when the next level exceeds the stored maximum.
	 * NetworkChangeReceiver uses onNetworkUsable.
	 */
	public static void GTSetMaxLv(int level) {
		GTUserASHelper.GTSetMaxLv(level);
	}

	public static void GTAddStartLevel(int level) {
		GTUserASHelper.GTAddStartLevel(level);
	}

	public static void GTAddWinLevel() {
		GTUserASHelper.GTAddWinLevel();
	}

	public static void GTAddFailLevel() {
		GTUserASHelper.GTAddFailLevel();
	}

	public static void GTAddReplayLevel() {
		GTUserASHelper.GTAddReplayLevel();
	}

	public static void GTShouldDisplayPlacement(String placement) {
		GTUserASHelper.GTShouldDisplayPlacement(placement);
	}

	public static void GTHasDisplayPlacement(String placement) {
		GTUserASHelper.GTHasDisplayPlacement(placement);
	}

	public static void GTClickPlacement(String placement) {
		GTUserASHelper.GTClickPlacement(placement);
	}

}

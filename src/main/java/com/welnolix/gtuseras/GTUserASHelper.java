/*
 * Java side of a native library that is loaded once when the class initializes. Every call except
 * init goes straight to native code. init must run first: it stores the activity, which
 * JavaInterface later uses for the display, preferences and UI-thread callbacks. init then passes
 * the context and asset manager to native code, and after that the account and app settings.
 */
package com.welnolix.gtuseras;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;

public class GTUserASHelper {
	private static AssetManager sAssetManager;
	public static Activity mainActivity;

	static {
		// If the library cannot be loaded, UnsatisfiedLinkError is thrown and the class fails to
		// initialize, so none of its members can be used.
		System.loadLibrary("gtuseras");
	}
	
	public static void init(Activity activity, String open_id, String app_id,
			String app_secret, int clientCode, int channel_id, String uuid,
			int gameVersionCode, int showLog, String region) {
		mainActivity = activity;
		sAssetManager = activity.getAssets();
		// The context and assets reach native code before the init settings do.
		nativeSetContext(activity, sAssetManager);
		GTInitUser(open_id, app_id, app_secret, clientCode, channel_id, uuid,
				gameVersionCode, showLog, region);
	}

	private native static void GTInitUser(String open_id, String app_id,
			String app_secret, int clientCode, int channel_id, String uuid,
			int gameVersionCode, int showLog, String region);

	private native static void nativeSetContext(Context pContext, AssetManager pAssetManager);
	
	/**
	 * 正在使用
	 */
	native public static void GTOnResume();

	/**
	 * 暂停使用
	 */
	native public static void GTOnPause();

	/**
	 * 网络变通使用
	 */
	native public static void onNetworkUsable();

	/**
	 * 设置最高关卡
	 * 
	 * @param pLevel
	 */
	native public static void GTSetMaxLv(int pLevel);

	/**
	 * 开始玩一个level
	 * 
	 * @param pLevel
	 */
	native public static void GTAddStartLevel(int pLevel);

	/**
	 * 赢了玩一个level
	 */
	native public static void GTAddWinLevel();

	/**
	 * 失败玩一个level
	 */
	native public static void GTAddFailLevel();

	/**
	 * 重玩玩一个level
	 */
	native public static void GTAddReplayLevel();

	/**
	 * 广告是否可见 placement要显示的广告名字
	 * 
	 * @param placement
	 */
	native public static void GTShouldDisplayPlacement(String placement);

	/**
	 * 是否显示广告 placement要显示的广告名字
	 * 
	 * @param placement
	 */
	native public static void GTHasDisplayPlacement(String placement);

	/**
	 * 点击广告 placement要显示的广告名字
	 * 
	 * @param placement
	 */
	native public static void GTClickPlacement(String placement);

	/**
	 * JavaInterface.sendHttp calls this on the UI thread, passing the request id it was given and
	 * the response body.
	 */
	native public static void GTHttpResponse(int id, String str);
}

package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

import com.belvalix.Return;
import com.belvalix.statistics.Statistics;
import com.redsdk.tool.Tool;

/**
 * The start: sets the statistics, retention and GT user services going. The game itself runs in
 * the native engine.
 */
public class AppActivity extends Activity {
	// This game's settings with the GT user service.
	private static final String GT_OPEN_ID = "";
	private static final String GT_APP_ID = "belvalix";
	private static final String GT_APP_SECRET = "";
	private static final int GT_CLIENT_CODE = 1;
	private static final int GT_CHANNEL_ID = 0;
	private static final int GT_SHOW_LOG = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tool.mActivity = this;
		Statistics.init(this);
		Return.init(this);
		GTUserASInterface.init(this, GT_OPEN_ID, GT_APP_ID, GT_APP_SECRET, GT_CLIENT_CODE,
				GT_CHANNEL_ID, Return.getRandomUUID(), Tool.getVersionCode(this), GT_SHOW_LOG,
				Return.getCountryCode());
	}

	@Override
	protected void onResume() {
		super.onResume();
		Return.onResume();
		GTUserASInterface.GTOnResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Return.onPause();
		GTUserASInterface.GTOnPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Return.onDestroy();
	}
}

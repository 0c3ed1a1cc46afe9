/*
 * Tests AppActivity's first run step by step. Creation alone sends the level-start report carrying
 * a new 36-character UUID and starts GT with the activity's settings. The first resume asks for
 * the server time (303) and sends the retention report (304) stamped with it. A second resume on
 * the same day sends no further retention report, and pausing tells GT.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvalix.Return;

import gateway.Gateway;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AppActivityTest extends AppHarness {

	@Test
	public void firstLaunchReportsLevelStartServerTimeAndRetentionOncePerDay() throws Exception {
		ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).create();
		String uuid = Return.getRandomUUID();
		assertEquals(36, uuid.length());
		Gateway.Request levelStart = awaitRequest("203");
		assertEquals(uuid, new JSONArray(levelStart.data).getJSONObject(0).getJSONArray("g").getString(0));
		awaitPrinted("gtuseras GTInitUser(, belvalix, , 1, 0, " + uuid + ", 1, 1, " + Return.getCountryCode() + ")");

		app.start().resume();
		JSONArray retention = info(awaitRequest("304"));
		// The exact order of acts so far is level start, server time, retention.
		assertEquals(List.of("203", "303", "304"), acts());
		assertEquals(uuid, retention.getString(0));
		assertEquals(Return.getServerLoginDate(), retention.getLong(1));
		// The Gateway answers 303 with its current time, so the server login date must be within a
		// minute of this machine's clock.
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - retention.getLong(1)) < 60);
		awaitPrinted("gtuseras GTOnResume()");

		// Waiting for the stored send day makes the second resume find today's report already
		// sent.
		waitUntil(() -> com.redsdk.tool.Tool.getLongForKey("ReturnIntervalSendDay2") != 0);
		app.pause();
		app.resume();
		settle();
		assertEquals(1, awaitRequests("304", 1).size());
		app.pause().stop().destroy();
		assertTrue(printed.contains("gtuseras GTOnPause()"));
	}
}

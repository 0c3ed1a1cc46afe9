/*
 * Tests how JavaInterface.CallJavaMethed dispatches the JSON commands that native code sends, by
 * their className. Level records update the max level, tell GT and send level reports (203). A
 * record with screen info adds one POSTed report carrying that record, once. A user behavior goes
 * to a spare slot of the retention report, and the safe quit kills the process. An unknown or
 * absent className does nothing and returns null.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvalix.statistics.Statistics;

import gateway.Gateway;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

public class JavaInterfaceTest extends AppHarness {

	private static String level(int state, int level, String screenInfo) {
		// Moves, score and star are fixed at 20, 900 and 3. The screen info is inserted without
		// escaping, so it must not contain a quote or backslash.
		return "{\"className\":\"RedRecordLevelInfo\",\"levelType\":0,\"level\":" + level
				+ ",\"levelState\":" + state + ",\"moves\":20,\"score\":900,\"star\":3,"
				+ "\"curLevelSkill\":0,\"skillLv\":0,\"screenInfo\":\"" + screenInfo
				+ "\",\"screenInfoLevel\":2,\"fps\":60}";
	}

	/** The f array of the count-th level report (the launch sends the first). */
	private static JSONArray levelReport(int count) throws Exception {
		Gateway.Request report = awaitRequests("203", count).get(count - 1);
		return new JSONArray(report.data).getJSONObject(0).getJSONArray("f");
	}

	@Test
	public void finishingALevelRaisesTheMaxLevelAndReportsIt() throws Exception {
		launch();
		// The call returns null even for a command it handles.
		assertNull(JavaInterface.CallJavaMethed(level(2, 7, "")));
		// Finishing level 7 raises the max level to 8, one past it.
		assertEquals(8, Statistics.getCurMaxLevel());
		JSONArray report = levelReport(2);
		// f[0] is the level, f[2] is 1, and f[3] is the level state 2.
		assertEquals(7, report.getInt(0));
		assertEquals(1, report.getInt(2));
		assertEquals(2, report.getInt(3));
		assertTrue(printed.contains("gtuseras GTSetMaxLv(8)"));
		assertTrue(printed.contains("gtuseras GTAddWinLevel()"));
	}

	@Test
	public void startAndRetryReportAsStartsAndQuitWithoutStartIsDropped() throws Exception {
		launch();
		JavaInterface.CallJavaMethed(level(1, 4, ""));
		assertTrue(printed.contains("gtuseras GTAddStartLevel(4)"));
		// f[3] reads 1 for both state 1 and state 5, and 3 for state 3.
		assertEquals(1, levelReport(2).getInt(3));
		JavaInterface.CallJavaMethed(level(5, 4, ""));
		assertTrue(printed.contains("gtuseras GTAddReplayLevel()"));
		assertEquals(1, levelReport(3).getInt(3));
		JavaInterface.CallJavaMethed(level(3, 4, ""));
		assertEquals(3, levelReport(4).getInt(3));

		JavaInterface.CallJavaMethed(level(4, 4, ""));
		settle();
		// State 4 sent nothing: the four 203 requests are the launch's and the three above.
		assertEquals(4, awaitRequests("203", 1).size());
		// Replaying the same level neither raises the max level nor tells GT again.
		assertEquals(4, Statistics.getCurMaxLevel());
		assertEquals(1, printed.stream().filter(line -> line.startsWith("gtuseras GTSetMaxLv")).count());
	}

	@Test
	public void acceptedReportRunsTheCallbackThatPostsTheScreenRecordOnce() throws Exception {
		launch();
		JavaInterface.CallJavaMethed(level(2, 3, "moves:1,2"));
		List<Gateway.Request> reports = awaitRequests("203", 3);
		// The plain report carries no r field; the record goes in a separate request.
		assertFalse(reports.get(1).data.contains("\"r\""));
		Gateway.Request record = reports.get(2);
		// The record goes by POST, with its data read from the form body.
		assertEquals("POST", record.method);
		JSONObject sent = new JSONArray(record.data).getJSONObject(0);
		// f[2] is -1 in the record report.
		assertEquals(-1, sent.getJSONArray("f").getInt(2));
		// The r field decodes through getStringForScreenRecord to group, fps, version and the
		// content as given. Comparing toString of both sides makes key order part of the check.
		assertEquals(new JSONObject("{\"group\":1,\"fps\":60,\"version\":1,\"content\":\"moves:1,2\"}").toString(),
				new JSONObject(Statistics.getStringForScreenRecord(sent.getString("r"))).toString());
		// The test waits until Statistics marks level 3's record as sent before finishing the
		// level again.
		waitUntil(() -> Statistics.isSendScreenRecordFinished(3));

		JavaInterface.CallJavaMethed(level(2, 3, "moves:1,2"));
		reports = awaitRequests("203", 5);
		// The fifth level report has no r field, so level 3's record is not posted a second time.
		assertFalse(reports.get(4).data.contains("\"r\""));
	}

	@Test
	public void userBehaviorGoesToItsSpareSlotAndSendsTheRetentionReport() throws Exception {
		launch();
		JavaInterface.CallJavaMethed("{\"className\":\"UserBehaviorRecorder\",\"behavior\":2,\"value\":5}");
		JSONArray retention = info(awaitRequests("304", 2).get(1));
		// Behavior 2 with value 5 lands at 26 + 10, while 26 + 3 stays 0.
		assertEquals(5, retention.getInt(26 + 10));
		assertEquals(0, retention.getInt(26 + 3));
	}

	@Test
	public void safeQuitKillsTheProcess() {
		launch();
		JavaInterface.CallJavaMethed("{\"className\":\"JavaSafeQuit\"}");
		// Robolectric records the kill instead of ending the JVM, so the test can check it.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void unknownOrMissingClassNameDoesNothing() throws Exception {
		launch();
		// The launch's requests and lines are dropped, so anything left comes from the two calls
		// below.
		gateway.clear();
		printed.clear();
		assertNull(JavaInterface.CallJavaMethed("{\"className\":\"NoSuchCommand\"}"));
		assertNull(JavaInterface.CallJavaMethed("{\"level\":3}"));
		settle();
		assertTrue(gateway.requests().isEmpty());
		// No kill shows that neither call was taken for the safe quit.
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}

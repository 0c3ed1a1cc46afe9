/*
 * Tests Return's retention and usage reports through the local Gateway. Values set from native
 * code appear at fixed indexes of the 304 report. The once-a-day send is recorded in the
 * preference ReturnIntervalSendDay2. The tests also cover the 305 daily usage report with its
 * login and time counters, and the country lookup that tries geo services in turn. Days are whole
 * days since the epoch, as today() computes them.
 */
package com.belvalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.redsdk.tool.Tool;

import gateway.Gateway;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Locale;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppHarness;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class ReturnTest extends AppHarness {

	@After
	public void forgetCountry() {
		// Tests may set the country the Gateway answers with; clearing it after every test gives
		// later tests the Gateway's default again.
		System.clearProperty("gateway.country");
	}

	private static long today() {
		// Seconds become whole days since the epoch by integer division at each step, e.g. 172,800
		// s is day 2.
		return Tool.getCurTimeSec() / 60 / 60 / 24;
	}

	@Test
	public void nativeSettersReachTheRetentionReportAndChangesSendAgain() throws Exception {
		launch();
		// None of these calls, nor handSendRequest, brings a second retention report: after
		// settling, only the launch's one is counted.
		Return.setChannel("");
		Return.setStringSpareListForIndex(5, "x");
		Return.setIntSpareListForIndex(50, 1);
		Return.setIntSpareValue(6, 1);
		Return.handSendRequest();
		settle();
		assertEquals(1, awaitRequests("304", 1).size());

		Return.setChannel("google_play");
		Return.setGoogleId("ad-id-1");
		Return.setStringSpareListForIndex(1, "vip #1 & \"gold+\"");
		Return.setIntSpareValue(9, 4);
		Return.setLevelType(3);
		Return.handSendRequest();
		// In the i array, the channel is at 19 and a value derived from the Google id is at 20.
		// String spare 1 is at 22, int spare value 9 is at 26 + 2 = 28, and the level type is at
		// 26 + 49 = 75.
		JSONArray retention = info(awaitRequests("304", 2).get(1));
		assertEquals("google_play", retention.getString(19));
		assertTrue(retention.getString(20).length() > 0);
		// The id is sent in a changed form, not as given.
		assertNotEquals("ad-id-1", retention.getString(20));
		// Quotes, '#', '&' and '+' come through unchanged, so the report survives URL encoding and
		// decoding.
		assertEquals("vip #1 & \"gold+\"", retention.getString(22));
		assertEquals(4, retention.getInt(26 + 2));
		assertEquals(3, retention.getInt(26 + 49));
	}

	@Test
	public void sameGoogleIdSetAgainAfterARestartKeepsTheDaySent() throws Exception {
		ActivityController<AppActivity> app = launch();
		Return.setGoogleId("ad-id-1");
		// The pause and resume give the app a chance to send; the wait is for today's day number
		// to be stored.
		app.pause().resume();
		waitUntil(() -> Tool.getLongForKey("ReturnIntervalSendDay2") == today());
		// The relaunch resets the statics but keeps what is stored, so setting the same id again
		// must leave the stored day at today.
		relaunch();
		Return.setGoogleId("ad-id-1");
		assertEquals(today(), Tool.getLongForKey("ReturnIntervalSendDay2"));
	}

	@Test
	public void dailyUsageReportSendsTheLastLoginDayOnANewDay() throws Exception {
		ActivityController<AppActivity> app = launch();
		long today = today();
		// Yesterday gets 600 s of use, two logins and group 4, and becomes the last login day, so
		// the resume sees a new day.
		Return.setLastLoginDay(today - 1);
		Return.addUseSceForDay(today - 1, 600);
		Return.addLoginNumForDay(today - 1);
		Return.addLoginNumForDay(today - 1);
		Return.setGroup1_10(4);
		app.pause().resume();

		JSONArray usage = info(awaitRequest("305"));
		assertEquals(Return.getRandomUUID(), usage.getString(0));
		// The usage report dates its day as the server login time minus exactly 86,400 s.
		assertEquals(Return.getServerLoginDate() - 24 * 60 * 60, usage.getLong(1));
		// Elements 2 to 4 are the seconds used, the login count and the group, compared together
		// as one JSON text.
		assertEquals("[600,2,4]", new JSONArray().put(usage.get(2)).put(usage.get(3)).put(usage.get(4)).toString());
		// Once the report is accepted, the last login day moves to today; the failure test below
		// shows it stays otherwise.
		waitUntil(() -> Return.getLastLoginDay() == today);
	}

	@Test
	public void usageCountsLoginsAfterTwoMinutesAwayAndTimeOnPause() throws Exception {
		ActivityController<AppActivity> app = launch();
		long today = today();
		assertEquals(1, Return.getLoginNumForDay(today));
		app.pause().resume();
		// A pause and resume right away adds no login.
		assertEquals(1, Return.getLoginNumForDay(today));
		app.pause();
		// Moving the exit time two minutes back makes the next resume count as a second login
		// today.
		Return.setExitGameSec(Tool.getCurTimeSec() - 2 * 60);
		app.resume();
		assertEquals(2, Return.getLoginNumForDay(today));

		int used = Return.getUseSecForDay(today);
		// Backdating the enter time by 30 s makes the pause add at least 30 s to today's use. The
		// test checks "at least" because the test's own run time adds more.
		Return.setEnterGameSec(Tool.getCurTimeSec() - 30);
		app.pause();
		assertTrue(Return.getUseSecForDay(today) >= used + 30);
	}

	@Test
	public void failedUsageReportKeepsTheLastLoginDay() throws Exception {
		ActivityController<AppActivity> app = launch();
		long yesterday = today() - 1;
		Return.setLastLoginDay(yesterday);
		String proxyPort = System.getProperty("http.proxyPort");
		// Closing this socket frees its port, so pointing the proxy there makes the app's HTTP
		// requests fail with a refused connection.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			app.pause().resume();
			settle();
		} finally {
			// The Gateway's port is restored even if the resume throws, or every later test would
			// fail.
			System.setProperty("http.proxyPort", proxyPort);
		}
		// The failed 305 report leaves yesterday stored as the last login day.
		assertEquals(yesterday, Return.getLastLoginDay());
	}

	@Test
	public void countryComesFromTheFirstGeoServiceThatAnswers() throws Exception {
		launch();
		System.setProperty("gateway.country", "FR");
		// The first three rows of the private urlCfg table are replaced with an address the
		// Gateway answers with 404, and each row's second element is kept. AppHarness restores the
		// original rows before the next test.
		Field services = Return.class.getDeclaredField("urlCfg");
		services.setAccessible(true);
		String[][] urlCfg = (String[][]) services.get(null);
		for (int i = 0; i < 3; i++) {
			urlCfg[i] = new String[] { "http://geo.example/missing", urlCfg[i][1] };
		}
		// Clearing the stored country forces a fresh lookup instead of a kept answer.
		Tool.putStringForKey("returnCountry", "");
		// With no country stored, getCountryCode gives the default locale's country.
		assertEquals(Locale.getDefault().getCountry(), Return.getCountryCode());
		gateway.clear();

		assertEquals("FR", Return.getCountryCodeForServer());
		// Three failed services plus the one that answered make four requests.
		assertEquals(4, gateway.requests().size());
		assertEquals("FR", Return.getCountryCodeForServer());
		// The second call asks no service because the answer is kept, and getCountryCode now
		// returns it too.
		assertEquals(4, gateway.requests().size());
		assertEquals("FR", Return.getCountryCode());
	}
}

/*
 * Tests what Statistics sends. Lua and C++ errors (acts 200 and 401) go to their own hosts. Level
 * events (103) and level reports (203) can be switched to the test host. Ad counters and spare
 * values appear in the next level report, and the counters survive a relaunch. Level reports are
 * triggered through JavaInterface.CallJavaMethed with a RedRecordLevelInfo JSON, as native code
 * would send it.
 */
package com.belvalix.statistics;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import gateway.Gateway;

import org.cocos2dx.cpp.AppHarness;
import org.cocos2dx.cpp.JavaInterface;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class StatisticsTest extends AppHarness {

	private static void level(int state, int level) {
		// Only level and levelState vary; every other field is zero or empty, and fps is 60.
		JavaInterface.CallJavaMethed("{\"className\":\"RedRecordLevelInfo\",\"levelType\":0,\"level\":" + level
				+ ",\"levelState\":" + state + ",\"moves\":0,\"score\":0,\"star\":0,\"curLevelSkill\":0,"
				+ "\"skillLv\":0,\"screenInfo\":\"\",\"screenInfoLevel\":0,\"fps\":60}");
	}

	private static JSONObject levelReport(int count) throws Exception {
		// Takes the count-th 203 request, counting the one the launch sends; its data is a JSON
		// array whose first object is the report.
		return new JSONArray(awaitRequests("203", count).get(count - 1).data).getJSONObject(0);
	}

	@Test
	public void luaAndCppErrorsAreReportedToTheirAddresses() throws Exception {
		launch();
		Statistics.luaErrorEvent("main.lua", "12", "attempt to call nil", "stack traceback: main.lua:12");
		Gateway.Request lua = awaitRequest("200");
		assertEquals("gateway.example", lua.host);
		// The Lua error arrives as URL-safe Base64 of a UTF-8 JSON object, with the package name
		// and version code added to the four given fields.
		JSONObject luaError = new JSONObject(new String(Base64.decode(lua.data, Base64.URL_SAFE), "UTF-8"));
		assertEquals("{\"packName\":\"com.belvalix\",\"pageName\":\"main.lua\",\"lineNum\":\"12\","
				+ "\"errorMsg\":\"attempt to call nil\",\"traceback\":\"stack traceback: main.lua:12\","
				+ "\"versionCode\":1}", luaError.toString());

		Statistics.request_sendCppErrMsg("Segmentation fault in Scene::update");
		Gateway.Request cpp = awaitRequest("401");
		assertEquals("errors.gateway.example", cpp.host);
		// The C++ error is a plain JSON object in which only the mes field is URL-safe Base64 of
		// the message.
		String message = new JSONObject(cpp.data).getString("mes");
		assertEquals("Segmentation fault in Scene::update",
				new String(Base64.decode(message, Base64.URL_SAFE), "UTF-8"));
	}

	@Test
	public void onEventReportsTheLevelStateAndTestModeMovesReportsToTheTestGateway() throws Exception {
		launch();
		// A level name containing '#', '&' and spaces must arrive intact, which holds only if the
		// app percent-encodes it for the URL.
		Statistics.onEvent("u-1", "1", "Forest #6 & more", Statistics.levelState_start, 3, 40);
		Gateway.Request event = awaitRequest("103");
		assertEquals("gateway.example", event.host);
		JSONObject info = new JSONArray(event.data).getJSONObject(0).getJSONObject("info");
		assertEquals("start", info.getString("levelState"));
		assertEquals("Forest #6 & more", info.getString("level"));

		// From here on, both event and level reports go to the test host.
		Statistics.setTestUrlMode();
		Statistics.onEvent("u-1", "1", "6", Statistics.levelState_finish, 3, 40);
		level(1, 6);
		assertEquals("test.gateway.example", awaitRequests("103", 2).get(1).host);
		assertEquals("test.gateway.example", awaitRequests("203", 2).get(1).host);
	}

	@Test
	public void countersAndSparesShowInTheNextLevelReportAndCountersPersist() throws Exception {
		launch();
		// These counters are set before the relaunch: two ad shows, one click of each kind, valid
		// clicks for two ad types, clicks for Admob, Facebook and type 4, max level 9 and two ad
		// clicks at level 4.
		Statistics.addAdShowNum();
		Statistics.addAdShowNum();
		Statistics.addInterstitialAdClickNum();
		Statistics.addBannerAdClickNum();
		Statistics.addInterstitialAdValidClickNum();
		Statistics.addInterstitialAdValidClickNumForType(Statistics.AdType_Admob);
		Statistics.addInterstitialAdValidClickNumForType(Statistics.AdType_Facebook);
		Statistics.addInterstitialAdClickNumForType(Statistics.AdType_Admob);
		Statistics.addInterstitialAdClickNumForType(Statistics.AdType_Facebook);
		Statistics.addInterstitialAdClickNumForType(4);
		Statistics.setCurMaxLevel(9);
		Statistics.addLevelAdClick(4);
		Statistics.addLevelAdClick(4);
		// The relaunch restores the statics, so the counters can only come back from stored
		// preferences; the spares are set after it.
		relaunch();
		Statistics.setLevelGameSpareForIndex(9, 17);
		Statistics.setLevelGameSpareForIndex(10, 18);
		Statistics.setPlayerGameSpareForIndex(0, 19);

		level(1, 5);
		JSONObject report = levelReport(2);
		JSONArray g = report.getJSONArray("g");
		// The counters read back at fixed g positions: 9, 2 and 1 at positions 1 to 3, and 1 at
		// each position from 8 to 12.
		assertEquals("[9,2,1]", new JSONArray().put(g.get(1)).put(g.get(2)).put(g.get(3)).toString());
		assertEquals("[1,1,1,1,1]", new JSONArray().put(g.get(8)).put(g.get(9)).put(g.get(10)).put(g.get(11))
				.put(g.get(12)).toString());
		// Player spare 0 is read at g[13].
		assertEquals(19, g.getInt(13));
		assertEquals(1, g.getInt(22));
		JSONArray f = report.getJSONArray("f");
		// Level spares start at f[20], so index 9 is f[29], the last of the 30 slots. Index 10
		// would be f[30], past the end, and doesn't appear.
		assertEquals(30, f.length());
		assertEquals(17, f.getInt(29));
		// The previous level's ad clicks are reported once.
		assertEquals(2, f.getInt(13));
		// f[13] holds the two clicks at level 4, and f[14] holds 1.
		assertEquals(1, f.getInt(14));
		// A second level report shows both at 0, so the clicks were cleared once sent.
		level(3, 5);
		f = levelReport(3).getJSONArray("f");
		assertEquals(0, f.getInt(13));
		assertEquals(0, f.getInt(14));
	}
}

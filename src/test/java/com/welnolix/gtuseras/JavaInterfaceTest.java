/*
 * Tests the GT side's JavaInterface. sendHttp passes the body to GTHttpResponse with the caller's
 * id only for a 200 answer. The device resolution and the string preferences it offers come from
 * the running activity.
 */
package com.welnolix.gtuseras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import org.cocos2dx.cpp.AppHarness;
import org.junit.Test;

public class JavaInterfaceTest extends AppHarness {

	@Test
	public void sendHttpHandsOnlyAnOkBodyToTheSdk() throws Exception {
		launch();
		JavaInterface.sendHttp("http://stats.example/gateway.php?act=303&data=1&test=1", 0, 0, 7);
		// Act 303 answers with the server time, so only the digits of data vary.
		waitUntil(() -> printed.stream().anyMatch(line -> line.matches("gtuseras GTHttpResponse\\(7, \\{\"status\":1,\"data\":\\d+}\\)")));

		JavaInterface.sendHttp("http://stats.example/missing", 0, 0, 8);
		// The 404 request has no act. Waiting for it and then settling gives a callback time to
		// appear before the test checks that none did.
		waitUntil(() -> gateway.requests().stream().anyMatch(request -> request.act == null));
		settle();
		assertTrue(printed.stream().noneMatch(line -> line.startsWith("gtuseras GTHttpResponse(8")));
	}

	@Test
	public void deviceInfoAndPreferencesComeFromTheRunningActivity() {
		launch();
		Point size = new Point();
		GTUserASHelper.mainActivity.getWindowManager().getDefaultDisplay().getRealSize(size);
		// The expected value is the display's real size, width then height.
		assertEquals(size.x + "x" + size.y, JavaInterface.getDeviceResolution());

		assertEquals("none", JavaInterface.getStringForKey("gt_token", "none"));
		JavaInterface.setStringForKey("gt_token", "abc");
		assertEquals("abc", JavaInterface.getStringForKey("gt_token", "none"));
	}
}

/*
 * Tests how the app reacts to connectivity broadcasts. A connected broadcast prints the GT network
 * notice, and it sends the retention report (act 304) again once a value has changed. A
 * disconnected broadcast, or one without network info, does neither. The count of printed notices
 * shows how many broadcasts reached GT.
 */
package com.belvalix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;

import org.cocos2dx.cpp.AppHarness;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class NetworkChangeReceiverTest extends AppHarness {

	private static void broadcast(DetailedState state, NetworkInfo.State simple) {
		Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// A null state sends the broadcast with no networkInfo extra at all.
		if (state != null) {
			intent.putExtra("networkInfo",
					ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, simple));
		}
		Context context = RuntimeEnvironment.getApplication();
		context.sendBroadcast(intent);
		// Idling the main looper runs the receivers queued for the broadcast before the test goes
		// on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static long usable() {
		return printed.stream().filter("gtuseras onNetworkUsable()"::equals).count();
	}

	@Test
	public void connectedSendsTheDueRetentionReportAndTellsGt() throws Exception {
		launch();
		broadcast(DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
		awaitPrinted("gtuseras onNetworkUsable()");
		settle();
		// The first connected broadcast adds no second 304 request. Only after the channel changes
		// does the next broadcast send one, carrying the channel at index 19.
		assertEquals(1, awaitRequests("304", 1).size());

		Return.setChannel("amazon");
		broadcast(DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
		assertEquals("amazon", info(awaitRequests("304", 2).get(1)).getString(19));
		// Both connected broadcasts reached GT, including the one that sent no report.
		assertEquals(2, usable());
	}

	@Test
	public void disconnectedOrNoNetworkInfoDoesNothing() throws Exception {
		launch();
		Return.setChannel("amazon");
		broadcast(DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
		broadcast(null, null);
		settle();
		assertEquals(1, awaitRequests("304", 1).size());
		// Only the launch's report is present, despite the channel change, and no network notice
		// was printed.
		assertEquals(0, usable());
	}
}

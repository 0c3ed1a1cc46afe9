/*
 * Base class for the app's Robolectric tests. The first test starts the Gateway, wraps System.out
 * so each printed line is kept in printed, and snapshots each non-final static of Return,
 * Statistics, HttpRequest and Tool. Before every test, those snapshots are restored and both logs
 * are emptied. The helpers poll through waitUntil, idling the main looper between checks so posted
 * work runs, and fail after ten seconds with both logs in the message.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvalix.Return;
import com.belvalix.statistics.HttpRequest;
import com.belvalix.statistics.Statistics;
import com.redsdk.tool.Tool;

import gateway.Gateway;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app as the start does, with the gateway stand-in behind the HTTP proxy and the lines
 * that the native stand-in prints kept. The app keeps its state in statics, so each test begins
 * from their first values.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	/**
	 * Only these classes' statics are reset; state held in other classes carries over between
	 * tests.
	 */
	private static final Class<?>[] STATEFUL = { Return.class, Statistics.class, HttpRequest.class, Tool.class };
	/**
	 * Each field maps to its value from before the first test; arrays are copied so later writes
	 * into them don't change the snapshot.
	 */
	private static final Map<Field, Object> firstValues = new HashMap<>();
	/**
	 * A thread-safe list, because lines arrive from the app's background threads and the Gateway's
	 * while tests read it.
	 */
	protected static final List<String> printed = new CopyOnWriteArrayList<>();
	protected static Gateway gateway;

	@Before
	public void resetApp() throws Exception {
		// These fields are static, so the Gateway, the System.out wrapper and the snapshot are
		// made only once per loaded class.
		if (gateway == null) {
			gateway = Gateway.start();
			// Autoflush pushes each println through, and LineKeeper still passes every byte on to
			// the real output.
			System.setOut(new PrintStream(new LineKeeper(System.out), true));
			for (Class<?> cls : STATEFUL) {
				for (Field field : cls.getDeclaredFields()) {
					// Final statics are left out because Field.set throws on them.
					if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
						field.setAccessible(true);
						firstValues.put(field, copy(field.get(null)));
					}
				}
			}
		}
		restoreStatics();
		gateway.clear();
		printed.clear();
	}

	private static void restoreStatics() throws IllegalAccessException {
		for (Map.Entry<Field, Object> first : firstValues.entrySet()) {
			// Copying again on restore keeps the snapshot's arrays untouched by the test that
			// follows.
			first.getKey().set(null, copy(first.getValue()));
		}
	}

	/** A later launch of the app in a new process: what is stored stays, the statics start over. */
	protected static ActivityController<AppActivity> relaunch() throws IllegalAccessException {
		restoreStatics();
		// Unlike launch, this waits for no report.
		return Robolectric.buildActivity(AppActivity.class).create().start().resume();
	}

	private static Object copy(Object value) {
		// Only arrays are copied, one level deep. A String[][] gets a new outer array whose rows
		// are the same objects, so replacing a row is undone but writing into one is not.
		if (value == null || !value.getClass().isArray()) return value;
		Object copy = Array.newInstance(value.getClass().getComponentType(), Array.getLength(value));
		System.arraycopy(value, 0, copy, 0, Array.getLength(value));
		return copy;
	}

	/** The first launch: created, then resumed once the level-start report is in. */
	protected static ActivityController<AppActivity> launch() {
		ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).create();
		// Waiting for the 203 report before resuming keeps the requests in the order later asserts
		// expect.
		awaitRequest("203");
		app.start().resume();
		awaitRequest("304");
		// A nonzero stored send day shows the retention report was recorded, so every test starts
		// with it done.
		waitUntil(() -> Tool.getLongForKey("ReturnIntervalSendDay2") != 0);
		return app;
	}

	protected static Gateway.Request awaitRequest(String act) {
		List<Gateway.Request> found = awaitRequests(act, 1);
		// The last match is the newest, since requests() lists the oldest first.
		return found.get(found.size() - 1);
	}

	protected static List<Gateway.Request> awaitRequests(String act, int count) {
		List<Gateway.Request> found = new ArrayList<>();
		waitUntil(() -> {
			// The list is cleared on each poll so it is rebuilt from the current requests, not
			// appended to.
			found.clear();
			for (Gateway.Request request : gateway.requests()) {
				if (act.equals(request.act)) found.add(request);
			}
			// At least count: extra matches also pass, and the caller gets all of them.
			return found.size() >= count;
		});
		return found;
	}

	protected static List<String> acts() {
		List<String> acts = new ArrayList<>();
		for (Gateway.Request request : gateway.requests()) {
			// Requests without an act, such as geo lookups, are skipped.
			if (request.act != null) acts.add(request.act);
		}
		return acts;
	}

	/** The "i" array of a retention (304) or daily usage (305) report. */
	protected static JSONArray info(Gateway.Request request) throws Exception {
		// data is a JSON array, and the report is its first object.
		return new JSONArray(request.data).getJSONObject(0).getJSONArray("i");
	}

	protected static void awaitPrinted(String line) {
		waitUntil(() -> printed.contains(line));
	}

	/** Lets background work finish where nothing is expected to arrive. */
	protected static void settle() throws InterruptedException {
		// A fixed one-second sleep, then the looper runs whatever was posted; it shows only that
		// nothing arrived in that time.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out; the gateway saw " + gateway.requests() + " and the app printed " + printed);
			}
			// Idling on each pass runs main-thread callbacks that some awaited conditions depend
			// on.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interruption fails the test instead of being swallowed.
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Lines split on \n only, so a \r before it stays in the line. Each byte is cast to a char, so
	 * only ASCII text is kept correctly; a two-byte UTF-8 character becomes two chars.
	 */
	private static final class LineKeeper extends OutputStream {
		private final PrintStream out;
		private final StringBuilder line = new StringBuilder();

		LineKeeper(PrintStream out) {
			this.out = out;
		}

		@Override
		public synchronized void write(int b) {
			out.write(b);
			if (b == '\n') {
				printed.add(line.toString());
				line.setLength(0);
			} else {
				// A line not yet ended by \n waits in the buffer and is not kept.
				line.append((char) b);
			}
		}
	}
}

package com.evsafen.taichungbrt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.WebStandIn;

/** The host's part in the tests: starting screens as Android would and letting the main thread run. */
final class Host {
	static ActivityController<? extends Activity> launch() throws Exception {
		// This gives null if the package declares no launcher activity, and the next line then
		// throws NullPointerException.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.evsafen.taichungbrt");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(main, intent).setup();
	}

	/** Writes data as the web stand-in's data file; a running stand-in reads it on its next request. */
	static File webData(String data) throws Exception {
		File file = new File(System.getProperty("java.io.tmpdir"), "web-standin.json");
		Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	static WebStandIn startWeb(String data) throws Exception {
		return WebStandIn.startAsProxy(webData(data));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread's work until condition holds, for at most 20 s of real time. */
	static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
		// The deadline is in wall-clock time because work on other threads needs real time to
		// finish. The condition is still checked once after the deadline passes, just before the
		// assertion fails.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}

package com.evsafen.taichungbrt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evsafen.acitvity.JieActivity;
import com.evsafen.data.DataParser;
import com.evsafen.utils.JieResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.WebStandIn;

/**
 * The host's part of the start command (./start.sh), no test: serves stubs/web/sample.json through
 * the web stand-in, puts the rows the app reads into Parse (the Update row at the app's version
 * over REST, the stops through the app's own DataParser.parseStop), launches MainActivity through
 * its launcher intent, waits for the first load and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		WebStandIn web = WebStandIn.startAsProxy(new File("stubs/web/sample.json"));
		try {
			Backend.clear();
			Backend.create("Update", "{\"version\":\"1\"}");
			Activity main = Host.launch().get();
			// parseStop runs on the launched activity itself, so the main activity must be a
			// JieActivity.
			DataParser.parseStop((JieActivity) main);

			ListView list = ScreensTest.loadedList(main);
			View screen = main.findViewById(android.R.id.content);
			// This moves the main looper's clock on by one second so delayed posts run before the
			// screen is read.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

			System.out.println("== " + text(screen, R.id.titleTextView));
			System.out.println("tabs: " + text(screen, R.id.tabTextView1) + " | " + text(screen, R.id.tabTextView2));
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				// Label and time are left-justified in eight-character columns, with the time text
				// trimmed first.
				System.out.println(String.format("  %-8s %-8s %s", text(row, R.id.labelTextView), text(row, R.id.timeTextView).trim(), text(row, R.id.cardTextView)));
			}
			System.out.println(text(main.findViewById(R.id.footLayout), R.id.labelTextView));
			StringBuilder menu = new StringBuilder("menu:");
			for (int i = 1; i <= 5; i++) {
				// Menu labels are looked up by resource name, menuTextView1 to menuTextView5.
				menu.append(" [").append(text(screen, JieResource.getIdByName(main, "menuTextView" + i))).append("]");
			}
			System.out.println(menu);
		} finally {
			web.stop();
		}
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}

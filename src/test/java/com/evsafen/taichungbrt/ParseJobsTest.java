/*
 * Robolectric tests of the work the app does against its backend: the version check on launch, the
 * near-stops screen and the list of stop rows that share one name. Each test seeds rows through
 * Backend and launches the main activity via Host. It then polls with Host.waitUntil for the
 * dialog, list or event that background work delivers. placeDevice gives the shadow
 * LocationManager a GPS fix and is also used by ScreensTest.
 */
package com.evsafen.taichungbrt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.evsafen.acitvity.JieActivity;
import com.evsafen.data.DataSource;
import com.evsafen.utils.JieEvent;
import com.evsafen.utils.JieObjectTools;
import com.evsafen.vo.Stop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicBoolean;

/** J4 version check, J10 near stops, J15 stops of one name: the app against the Parse backend. */
@RunWith(RobolectricTestRunner.class)
public class ParseJobsTest {

	@Before
	public void resetBackend() throws Exception {
		Backend.reset();
	}

	@Test
	public void sameVersionShowsItsMessageAndAHigherOneSendsToGooglePlay() throws Exception {
		// This is an Update row at version "1", the version StartApp also writes as the app's own,
		// so the launch shows only the row's message.
		purgeAndCreateUpdate("{\"version\":\"1\",\"message\":\"春節期間班次調整\"}");
		Activity main = Host.launch().get();
		// The message text is matched too, since the latest dialog can be null, or a different
		// dialog, while the check is still running.
		Host.waitUntil("the message", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "春節期間班次調整".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));

		// This is a higher version with its own package, so the dialog must send the user to that
		// package and not to this app.
		purgeAndCreateUpdate("{\"version\":\"2\",\"package\":\"com.evsafen.taichungbrt2\"}");
		main = Host.launch().get();
		Host.waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "發現新版本，請先下載更新喔！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shadowOf(update).isCancelable());
		// The neutral button opens the market page for the row's package and finishes the main
		// activity.
		update.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Host.idle();
		assertEquals("market://details?id=com.evsafen.taichungbrt2", shadowOf(main).getNextStartedActivity().getDataString());
		assertTrue(main.isFinishing());
	}

	@Test
	public void nearStopsAreTheNearestOnePerNameWithTheirDistance() throws Exception {
		// There are two 科博館 rows, dir 1 and dir 2, at slightly different points. The screen keeps
		// the nearer one: about 159 m from the fix at 24.1560,120.6650, against about 166 m for
		// the dir-2 row.
		Backend.stop("科博館", "BRT藍線 臺中火車站 - 靜宜大學", "880", 1, 24.1571, 120.6660);
		Backend.stop("科博館", "BRT藍線 臺中火車站 - 靜宜大學", "880", 2, 24.1569, 120.6663);
		Backend.stop("仁愛醫院", "BRT藍線 臺中火車站 - 靜宜大學", "880", 1, 24.1426, 120.6781);
		Backend.stop("靜宜大學", "BRT藍線 臺中火車站 - 靜宜大學", "880", 1, 24.2265, 120.5788);
		Host.launch();
		// The fix is placed before NearActivity is built, so it already exists when the screen
		// asks for a location.
		placeDevice(24.1560, 120.6650);

		Activity near = Robolectric.buildActivity(NearActivity.class).setup().get();
		ListView list = ScreensTest.loadedList(near);
		// Four rows give three names because 科博館 counts once. The order is by distance: 仁愛醫院 is
		// about 2 km away and 靜宜大學 about 12 km.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("科博館", CityWebTest.label(list, 0));
		assertEquals("仁愛醫院", CityWebTest.label(list, 1));
		assertEquals("靜宜大學", CityWebTest.label(list, 2));
		String distance = ((android.widget.TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.infoTextView)).getText().toString();
		assertTrue(distance, distance.matches("距離 \\d+ 公尺\\n"));

		// Position 1 is 仁愛醫院. The stop reaches PassActivity as a string in the STOP extra, which
		// JieObjectTools turns back into a Stop.
		list.performItemClick(null, 1, 1);
		Intent pass = shadowOf(near).getNextStartedActivity();
		assertEquals(PassActivity.class.getName(), pass.getComponent().getClassName());
		Stop stop = (Stop) JieObjectTools.stringToObject(pass.getStringExtra("STOP"), new Stop());
		assertEquals("仁愛醫院", stop.name);
		assertEquals(24.1426, stop.lat, 1e-9);
	}

	@Test
	public void noStoredStopTellsThatNoneIsNear() throws Exception {
		Host.launch();
		placeDevice(24.1560, 120.6650);
		Robolectric.buildActivity(NearActivity.class).setup();
		Host.waitUntil("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "目前定位系統偵測不到附近站牌。".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}

	@Test
	public void passStopListHoldsEveryRowOfThatName() throws Exception {
		Backend.stop("科博館", "BRT藍線 臺中火車站 - 靜宜大學", "880", 1, 24.1571, 120.6660);
		Backend.stop("科博館", "BRT藍線 臺中火車站 - 靜宜大學", "880", 2, 24.1569, 120.6663);
		Backend.stop("科博館", "300 臺中火車站 - 靜宜大學", "300", 1, 24.1573, 120.6657);
		Backend.stop("仁愛醫院", "BRT藍線 臺中火車站 - 靜宜大學", "880", 1, 24.1426, 120.6781);
		JieActivity main = (JieActivity) Host.launch().get();
		AtomicBoolean fired = new AtomicBoolean();
		// The listener is registered before the request is made, so the event cannot fire before
		// anything listens.
		main.addEventListener("PassStopListEvent", new JieEvent() {
			@Override
			public void onReceive(Context context, Intent intent) {
				fired.set(true);
			}
		});
		Stop stop = new Stop();
		stop.name = "科博館";
		// The rows land in the static DataSource.passStopList; the event only signals that they
		// are there.
		DataSource.getPassStopList(main, "PassStopListEvent", stop);
		Host.waitUntil("the event", fired::get);
		assertEquals(3, DataSource.passStopList.size());
		int brtBack = 0;
		for (Stop s : DataSource.passStopList) {
			assertEquals("科博館", s.name);
			if (s.routeId.equals("880") && s.dir == 2) brtBack++;
		}
		assertEquals(1, brtBack);
	}

	private static void purgeAndCreateUpdate(String row) throws Exception {
		Backend.clear();
		Backend.create("Update", row);
	}

	/**
	 * This enables the GPS provider, then simulates a fix stamped with the current time rather
	 * than a Location's default time of 0.
	 */
	static void placeDevice(double lat, double lng) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).simulateLocation(location);
	}
}

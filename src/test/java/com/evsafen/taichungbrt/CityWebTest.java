package com.evsafen.taichungbrt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evsafen.acitvity.EvsaFenActivity;
import com.evsafen.data.DataSource;
import com.evsafen.utils.JieLocationTools;
import com.evsafen.vo.Route;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import standin.WebStandIn;

/** J1 with the city site, J11 route search, J15 route list refresh, J16 geocoding. */
@RunWith(RobolectricTestRunner.class)
public class CityWebTest {

	@Before
	public void resetBackend() throws Exception {
		// Each test starts from an empty Stop class, so parseStop's count of six is exact.
		Backend.reset();
	}
	/**
	 * Route 880 covers every badge state the main screen draws, as the first test checks. Time "0"
	 * shows 進站中 in red with car KKA-1, and "2" shows 將到站 in orange. time2 "未發車" shows 未發車 in gray,
	 * and "real":"9" shows 9分 in green. "14:30" shows the clock time in green, and "-3" shows 末班駛離
	 * in gray.
	 */
	static final String ROUTE_880 = "{\"rid\":\"880\",\"name\":\"BRT藍線 臺中火車站 - 靜宜大學\","
			+ "\"go\":[{\"name\":\"臺中火車站\",\"lat\":24.137,\"lng\":120.686,\"time\":\"0\",\"time2\":\"null\",\"car\":\"KKA-1\"},"
			+ "{\"name\":\"科博館\",\"lat\":24.157,\"lng\":120.666,\"time\":\"2\",\"time2\":\"null\",\"car\":\"\"},"
			+ "{\"name\":\"秋紅谷\",\"lat\":24.167,\"lng\":120.639,\"time\":\"null\",\"time2\":\"未發車\",\"car\":\"\"},"
			+ "{\"name\":\"東海大學\",\"lat\":24.182,\"lng\":120.601,\"time\":\"null\",\"time2\":\"null\",\"car\":\"\",\"real\":\"9\"}],"
			+ "\"back\":[{\"name\":\"靜宜大學\",\"lat\":24.226,\"lng\":120.579,\"time\":\"14:30\",\"time2\":\"null\",\"car\":\"\"},"
			+ "{\"name\":\"仁愛醫院\",\"lat\":24.142,\"lng\":120.678,\"time\":\"-3\",\"time2\":\"null\",\"car\":\"\"}]}";
	/**
	 * Only route 880 has stops. Routes 160 and 35 exist for the search tests, and the one place
	 * entry serves the geocoding test.
	 */
	static final String DATA = "{\"routes\":[" + ROUTE_880 + ","
			+ "{\"rid\":\"160\",\"name\":\"160 高鐵臺中站 - 沙鹿\",\"go\":[],\"back\":[]},"
			+ "{\"rid\":\"35\",\"name\":\"35 綠川 - 僑光科技大學\",\"go\":[],\"back\":[]}],"
			+ "\"apps\":[],\"places\":[{\"address\":\"臺中火車站\",\"lat\":24.1372,\"lng\":120.6858}]}";

	private WebStandIn web;

	@After
	public void stopWeb() {
		if (web != null) web.stop();
	}

	@Test
	public void mainScreenShowsRoute880AndRefreshesEvery15Seconds() throws Exception {
		web = Host.startWeb(DATA);
		Activity main = Host.launch().get();
		ListView list = ScreensTest.loadedList(main);
		// The tab labels name the far end of each direction: outbound toward the last station in
		// the route name, return toward the first.
		assertEquals("去程(往靜宜大學)", ((TextView) main.findViewById(R.id.tabTextView1)).getText().toString());
		assertEquals("返程(往臺中火車站)", ((TextView) main.findViewById(R.id.tabTextView2)).getText().toString());

		assertRow(list, 0, "臺中火車站", " 進站中 ", R.color.red, "KKA-1");
		assertRow(list, 1, "科博館", " 將到站 ", R.color.orange, "");
		assertRow(list, 2, "秋紅谷", " 未發車 ", R.color.gray, "");
		assertRow(list, 3, "東海大學", " 9分 ", R.color.green, "");

		// Switching tabs shows the return stops; waitUntil waits for the adapter to hold those two
		// rows.
		main.findViewById(R.id.tabTextView2).performClick();
		Host.waitUntil("the back list", () -> list.getAdapter().getCount() == 2);
		assertRow(list, 0, "靜宜大學", " 14:30 ", R.color.green, "");
		assertRow(list, 1, "仁愛醫院", " 末班駛離 ", R.color.gray, "");

		TextView timer = ((ViewGroup) main.findViewById(R.id.footLayout)).findViewById(R.id.labelTextView);
		// After 5 of the 15 seconds, the footer counts 9 or 10 seconds left, depending on where
		// the tick falls.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(timer.getText().toString().matches("將於(9|10)秒後自動更新。"));
		// The served answer changes before the refresh fires, so the next load turns 靜宜大學's 14:30
		// into "1", which must then show 將到站 in orange.
		Host.webData(DATA.replace("\"14:30\"", "\"1\""));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Host.waitUntil("the refresh", () -> "已更新最新動態。".equals(ShadowToast.getTextOfLatestToast()));
		assertRow(list, 0, "靜宜大學", " 將到站 ", R.color.orange, "");
	}

	@Test
	public void refreshWithTheSiteOutOfReachKeepsTheRowsAndCountsDownAgain() throws Exception {
		web = Host.startWeb(DATA);
		Activity main = Host.launch().get();
		ListView list = ScreensTest.loadedList(main);
		web.stop();
		web = null;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		Host.waitUntil("the failure tip", () -> "載入失敗，請檢查網路連線。".equals(ShadowToast.getTextOfLatestToast()));
		assertRow(list, 0, "臺中火車站", " 進站中 ", R.color.red, "KKA-1");
		TextView timer = ((ViewGroup) main.findViewById(R.id.footLayout)).findViewById(R.id.labelTextView);
		assertTrue(timer.getText().toString(), timer.getText().toString().matches("將於\\d+秒後自動更新。"));
	}

	@Test
	public void aShortLiveRouteAnswerKeepsTheStopsPastIt() throws Exception {
		// Replacing the last outbound stop's real field with "live":false must still leave four
		// rows, with 東海大學 last.
		web = Host.startWeb(DATA.replace("\"real\":\"9\"", "\"live\":false"));
		Activity main = Host.launch().get();
		ListView list = ScreensTest.loadedList(main);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("東海大學", label(list, 3));
	}

	@Test
	public void aRefreshAnsweredAfterTheScreenStopsCountsDownOnlyOnResume() throws Exception {
		web = Host.startWeb(DATA);
		ActivityController<? extends Activity> main = Host.launch();
		ScreensTest.loadedList(main.get());
		stopWhileRefreshing(main);
	}

	/** Stops the loaded screen while its refresh fetches: the answer arms no countdown, resuming does. */
	static void stopWhileRefreshing(ActivityController<? extends Activity> screen) {
		// Swapping the AsyncTask executor for a list holds each fetch instead of running it, so
		// the test decides when it runs; after 15 seconds exactly one fetch is waiting.
		ArrayList<Runnable> fetches = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(fetches::add);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals(1, fetches.size());
		screen.pause().stop();
		// The fetch completes while the screen is stopped. The next 30 seconds then start no new
		// fetch, which shows that answer armed no countdown.
		fetches.remove(0).run();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(0, fetches.size());
		screen.start().resume();
		// Resuming arms a fresh 15-second countdown, which queues exactly one new fetch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals(1, fetches.size());
	}

	@Test
	public void searchFiltersTheCityRouteListKeptInALocalFile() throws Exception {
		web = Host.startWeb(DATA);
		Host.launch();
		// Clearing DataSource's cached list makes the new SearchActivity load the routes again
		// instead of reusing memory.
		setRouteCache(null);
		Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView list = ScreensTest.onlyList(search);
		assertEquals(3, list.getAdapter().getCount());

		SearchActivity searching = (SearchActivity) search;
		// Typing does nothing by itself; only the search icon runs searching, which keeps the one
		// route named with 沙鹿.
		searching.searchEditText.setText("沙鹿");
		search.findViewById(R.id.searchImageView).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("160 高鐵臺中站 - 沙鹿", label(list, 0));
		// An empty keyword brings back all three routes.
		searching.searchEditText.setText("");
		search.findViewById(R.id.searchImageView).performClick();
		assertEquals(3, list.getAdapter().getCount());

		// The ROUTE extra carries the tapped route, so its text contains that route's name.
		list.performItemClick(null, 2, 2);
		Intent route = shadowOf(search).getNextStartedActivity();
		assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
		assertTrue(route.getStringExtra("ROUTE").contains("35 綠川 - 僑光科技大學"));

		// With the site gone and the cache cleared again, the three routes still appear, in the
		// site's order, from the copy kept in a local file.
		web.stop();
		web = null;
		setRouteCache(null);
		Activity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView kept = ScreensTest.onlyList(again);
		assertEquals(3, kept.getAdapter().getCount());
		assertEquals("BRT藍線 臺中火車站 - 靜宜大學", label(kept, 0));
	}

	@Test
	public void updateRouteListAsksTheSiteAgain() throws Exception {
		web = Host.startWeb(DATA);
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		setRouteCache(null);
		assertEquals(3, DataSource.getRouteList(search).size());
		Host.webData(DATA.replace(",{\"rid\":\"35\",\"name\":\"35 綠川 - 僑光科技大學\",\"go\":[],\"back\":[]}", ""));
		// getRouteList answers from its cache, so removing route 35 from the site leaves the count
		// at 3. The count drops to 2 only when updateRouteList asks the site again.
		assertEquals(3, DataSource.getRouteList(search).size());
		ArrayList<Route> routes = DataSource.updateRouteList(search);
		assertEquals(2, routes.size());
		// Order follows the site's answer: 880 first, then 160.
		assertEquals("160", routes.get(1).rid);
	}

	@Test
	public void geocodingGivesTheKnownPositionOrZero() throws Exception {
		web = Host.startWeb(DATA);
		LatLng known = JieLocationTools.getLocationByAddress("臺中火車站");
		assertEquals(24.1372, known.latitude, 1e-9);
		assertEquals(120.6858, known.longitude, 1e-9);
		LatLng unknown = JieLocationTools.getLocationByAddress("無此地址");
		assertEquals(0.0, unknown.latitude, 0);
		assertEquals(0.0, unknown.longitude, 0);
	}

	@Test
	public void moreAppsShowsTheAppListWithIconsAndOpensGooglePlay() throws Exception {
		String apps = DATA.replace("\"apps\":[]", "\"apps\":[{\"name\":\"台中公車轉乘通\",\"package\":\"com.evsafen.taichungbus\",\"icon\":\"bus.png\"},"
				+ "{\"name\":\"天氣小幫手\",\"package\":\"com.example.weather\",\"icon\":\"bus.png\"}]");
		web = Host.startWeb(apps);
		java.nio.file.Files.copy(java.nio.file.Paths.get("stubs/web/app_bus.png"), Host.webData(apps).toPath().resolveSibling("bus.png"),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		Host.launch();
		Activity more = Robolectric.buildActivity(EvsaFenActivity.class).setup().get();
		android.widget.GridView grid = (android.widget.GridView) ((ViewGroup) more.findViewById(R.id.bodyLayout)).getChildAt(0);
		// The app list arrives later than the screen, so the grid has no adapter until then; the
		// icon image likewise fills in afterwards.
		Host.waitUntil("the app list", () -> grid.getAdapter() != null);
		assertEquals(2, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("台中公車轉乘通", ((TextView) cell.findViewById(R.id.labelTextView)).getText().toString());
		android.widget.ImageView icon = (android.widget.ImageView) ((ViewGroup) cell.findViewById(R.id.imageLayout)).getChildAt(0);
		Host.waitUntil("the icon", () -> icon.getDrawable() != null);

		// Tapping the second cell opens the store page for that app's package, not for this app's.
		grid.performItemClick(null, 1, 1);
		assertEquals("market://details?id=com.example.weather", shadowOf(more).getNextStartedActivity().getDataString());
	}

	@Test
	public void parseStopSavesTheFirstRoutesStopsWithTheirPositions() throws Exception {
		web = Host.startWeb(DATA);
		Activity main = Host.launch().get();
		setRouteCache(null);
		// parseStop works on the first route: its four outbound and two return stops make the six
		// rows waited for.
		com.evsafen.data.DataParser.parseStop((com.evsafen.acitvity.JieActivity) main);
		Host.waitUntil("the saved stops", () -> {
			try {
				// Counts rows by splitting on the objectId key, where n occurrences give n + 1
				// pieces. The count is polled rather than read once, so saves that land after
				// parseStop returns are waited for.
				return Backend.find("Stop", "{}").split("\"objectId\"").length - 1 == 6;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		String found = Backend.find("Stop", "{\"name\":\"東海大學\"}");
		// Outbound stops are stored with dir 1, the route's full name and id, and a GeoPoint
		// position.
		assertTrue(found, found.contains("\"routeId\":\"880\"") && found.contains("\"dir\":1")
				&& found.contains("\"route\":\"BRT藍線 臺中火車站 - 靜宜大學\"") && found.contains("\"latitude\":24.182"));
		String back = Backend.find("Stop", "{\"dir\":2}");
		assertTrue(back, back.contains("靜宜大學") && back.contains("仁愛醫院") && back.contains("\"longitude\":120.678"));
	}

	static void setRouteCache(ArrayList<Route> routes) throws Exception {
		// routeList is private and static in DataSource, so reflection sets it. null makes the
		// next getRouteList load afresh.
		java.lang.reflect.Field field = DataSource.class.getDeclaredField("routeList");
		field.setAccessible(true);
		field.set(null, routes);
	}

	/**
	 * Walks the view tree depth first and gathers every ListView, including ones nested in other
	 * groups.
	 */
	static void collect(View view, ArrayList<ListView> found) {
		if (view instanceof ListView) found.add((ListView) view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
		}
	}

	static String label(ListView list, int position) {
		// A fresh row is built with no recycled view, so the text read is exactly what the adapter
		// fills for that position.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.labelTextView)).getText().toString();
	}

	private static void assertRow(ListView list, int position, String stop, String time, int color, String car) {
		ListAdapter adapter = list.getAdapter();
		View row = adapter.getView(position, null, list);
		assertEquals(stop, ((TextView) row.findViewById(R.id.labelTextView)).getText().toString());
		TextView badge = row.findViewById(R.id.timeTextView);
		assertEquals(time, badge.getText().toString());
		assertNotNull(badge.getBackground());
		// The badge must be a GradientDrawable; only its single colour is compared with the
		// resource colour, not its shape.
		assertEquals(list.getContext().getResources().getColor(color), ((GradientDrawable) badge.getBackground()).getColor().getDefaultColor());
		assertEquals(car, ((TextView) row.findViewById(R.id.cardTextView)).getText().toString());
	}
}

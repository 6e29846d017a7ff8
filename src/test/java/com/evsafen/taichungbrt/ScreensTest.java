package com.evsafen.taichungbrt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsafen.acitvity.EvsaFenActivity;
import com.evsafen.data.DataSource;
import com.evsafen.utils.JieObjectTools;
import com.evsafen.vo.Route;
import com.evsafen.vo.Stop;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.WebStandIn;

/** J2 main menu, J3 arrival rows, J6 favourites, J7 route screen, J8 stop screen, J9 map screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * The tests expect the screens to derive labels from this name. The title is the part before
	 * the first space (BRT藍線), and the outbound label names the part after " - " (往靜宜大學).
	 */
	private static final String BRT = "BRT藍線 臺中火車站 - 靜宜大學";
	private WebStandIn web;

	@Before
	public void start() throws Exception {
		Backend.reset();
		web = Host.startWeb(CityWebTest.DATA);
	}

	@After
	public void stopWeb() {
		web.stop();
	}

	@Test
	public void mainMenuItemsDoTheirJobs() throws Exception {
		// The menu items are tested 1 to 5 in order. getNextStartedActivity removes the intent it
		// returns, so each assertion sees only what its own click started once idle has run the
		// click's posted work.
		Activity main = Host.launch().get();
		main.findViewById(R.id.menuLayout1).performClick();
		Host.idle();
		assertEquals(EvsaFenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.menuLayout2).performClick();
		Host.idle();
		// Item 2 starts no activity; it shows a dialog whose negative button reads 前往評分.
		assertEquals("前往評分", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		main.findViewById(R.id.menuLayout3).performClick();
		Host.idle();
		assertEquals("http://www.tcrtc.com.tw/mobile/news/mobile_news_v1.asp?id={A1A86553-1A46-453F-B089-A0B7D236B88F}",
				shadowOf(main).getNextStartedActivity().getDataString());
		main.findViewById(R.id.menuLayout4).performClick();
		Host.idle();
		assertEquals("market://details?id=com.evsafen.taichungbus", shadowOf(main).getNextStartedActivity().getDataString());
		main.findViewById(R.id.menuLayout5).performClick();
		Host.idle();
		assertEquals(LoveActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tappedStopTogglesItsFavouriteAndLooksItsPositionUp() throws Exception {
		Backend.stop("科博館", BRT, "880", 1, 24.1571, 120.6660);
		Activity main = Host.launch().get();
		ListView list = loadedList(main);
		list.performItemClick(null, 1, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message is the stop name, then the route's short name, then for dir 1 去程 with the
		// destination taken from after " - ".
		assertEquals("科博館\nBRT藍線 - 去程(往靜宜大學)", shadowOf(dialog).getMessage().toString());
		assertEquals("加入常用站牌", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		// The negative button adds the stop to the favourites and confirms with a toast.
		assertEquals("已加入常用站牌！", ShadowToast.getTextOfLatestToast());

		// A fresh launch now offers 取消常用站牌, so the favourite outlived the first activity.
		Activity again = Host.launch().get();
		ListView againList = loadedList(again);
		againList.performItemClick(null, 1, 1);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("取消常用站牌", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		// Cancelling empties DataSource.loveStop again.
		assertEquals(0, DataSource.loveStop.dataList.size());

		againList.performItemClick(null, 1, 1);
		// The positive button looks up the stop's position and opens PassActivity only once it has
		// it, hence the wait.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		Host.waitUntil("the stop screen", () -> shadowOf(again).peekNextStartedActivity() != null);
		Intent pass = shadowOf(again).getNextStartedActivity();
		assertEquals(PassActivity.class.getName(), pass.getComponent().getClassName());
		Stop stop = (Stop) JieObjectTools.stringToObject(pass.getStringExtra("STOP"), new Stop());
		assertEquals(24.1571, stop.lat, 1e-9);
		assertTrue(pass.getStringExtra("ROUTE").contains(BRT));
		// DIR is 0 for this dir-1 (去程) row, whereas the favourite marked #1# in the next test
		// gives DIR 1.
		assertEquals(0, pass.getIntExtra("DIR", -1));
	}

	@Test
	public void favouritesListOpensTheRouteAtTheStopAndRemovesOnLongPress() throws Exception {
		Host.launch();
		// A favourite entry is the serialized Route, then [SPLIT_TAG], then name#dir#label. It is
		// added straight to DataSource.loveStop after the launch and before LoveActivity reads it.
		DataSource.loveStop.add(JieObjectTools.objectToString(brt()) + "[SPLIT_TAG]仁愛醫院#1#返程(往臺中火車站)");
		Activity love = Robolectric.buildActivity(LoveActivity.class).setup().get();
		ListView list = onlyList(love);
		assertEquals("仁愛醫院\nBRT藍線 - 返程(往臺中火車站)", CityWebTest.label(list, 0));

		list.performItemClick(null, 0, 0);
		Intent route = shadowOf(love).getNextStartedActivity();
		assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
		// DIR 1 comes from the #1# part of the entry.
		assertEquals(1, route.getIntExtra("DIR", 0));
		assertEquals("仁愛醫院", ((Stop) JieObjectTools.stringToObject(route.getStringExtra("STOP"), new Stop())).name);

		// The long-click listener is called directly, and the dialog's negative button removes the
		// entry.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, list.getAdapter().getCount());
		// A new JieLocalData reads love_stop.data again, so this checks the stored file and not
		// just the adapter.
		assertEquals(0, new com.evsafen.utils.JieLocalData(love, "love_stop.data").dataList.size());
	}

	@Test
	public void routeScreenOpensOnTheStopsDirectionAndTogglesTheFavouriteRoute() throws Exception {
		// The main activity is left stopped before the route screen is built from its own intent.
		Host.launch().pause().stop();
		Stop stop = new Stop();
		stop.name = "仁愛醫院";
		Intent intent = new Intent().putExtra("ROUTE", JieObjectTools.objectToString(brt()))
				.putExtra("STOP", JieObjectTools.objectToString(stop));
		ActivityController<RouteActivity> screen = Robolectric.buildActivity(RouteActivity.class, intent).setup();
		Activity route = screen.get();
		assertEquals("BRT藍線", ((TextView) route.findViewById(R.id.titleTextView)).getText().toString());
		ListView list = loadedList(route);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is the intent's stop, drawn in theme_main_color.
		TextView highlighted = list.getAdapter().getView(1, null, list).findViewById(R.id.labelTextView);
		assertEquals("仁愛醫院", highlighted.getText().toString());
		assertEquals(route.getResources().getColor(R.color.theme_main_color), highlighted.getCurrentTextColor());

		ImageView love = route.findViewById(R.id.iconImageView1);
		assertEquals(R.drawable.jie_love_add_icon, shadowOf(love.getDrawable()).getCreatedFromResId());
		// Adding takes effect at once and swaps the icon. The second tap only asks 確定要取消最愛？, and
		// the negative button then removes the route.
		love.performClick();
		assertTrue(DataSource.loveRoute.checkInData(brt()));
		assertEquals(R.drawable.jie_love_check_icon, shadowOf(love.getDrawable()).getCreatedFromResId());
		love.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("確定要取消最愛？", shadowOf(confirm).getMessage().toString());
		click(confirm, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(DataSource.loveRoute.checkInData(brt()));
		assertEquals(R.drawable.jie_love_add_icon, shadowOf(love.getDrawable()).getCreatedFromResId());
		CityWebTest.stopWhileRefreshing(screen);

		Host.webData(CityWebTest.DATA.replace("\"go\":[],\"back\":[]", "\"go\":[{\"name\":\"高鐵臺中站\",\"time\":\"5\"}],\"back\":[]"));
		Route oneWay = new Route();
		oneWay.rid = "160";
		oneWay.name = "160 高鐵臺中站 - 沙鹿";
		Activity noBack = Robolectric.buildActivity(RouteActivity.class, new Intent().putExtra("ROUTE", JieObjectTools.objectToString(oneWay))
				.putExtra("STOP", JieObjectTools.objectToString(stop))).setup().get();
		assertEquals("高鐵臺中站", CityWebTest.label(loadedList(noBack), 0));
	}

	@Test
	public void stopScreenShowsTheStopAndHandsOnToGoogleMaps() throws Exception {
		Host.launch();
		ParseJobsTest.placeDevice(24.1560, 120.6650);
		Activity pass = Robolectric.buildActivity(PassActivity.class, stopIntent(24.1571, 120.6660)).setup().get();
		// The map opens on the stop itself at zoom 14.
		GoogleMap map = ((MapFragment) pass.getFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(24.1571, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(14, map.getCameraPosition().zoom, 0);
		// The URL writes 24.1560,120.6650 as 24.156,120.665 and 120.6660 as 120.666, the way Java
		// prints doubles without trailing zeros.
		String expected = "http://maps.google.com/maps?saddr=24.156,120.665&daddr=24.1571,120.666";
		tapMarkerAndInfoWindow(pass, expected);

		// Tab 1 repeats the directions link; tab 2 opens Street View at the stop.
		pass.findViewById(R.id.tabTextView1).performClick();
		Host.idle();
		assertEquals(expected, shadowOf(pass).getNextStartedActivity().getDataString());
		pass.findViewById(R.id.tabTextView2).performClick();
		Host.idle();
		assertEquals("google.streetview:cbll=24.1571,120.666", shadowOf(pass).getNextStartedActivity().getDataString());
		View tab = pass.findViewById(R.id.tabTextView1);
		// A press that is cancelled must leave the tab in theme_third_color.
		tab.dispatchTouchEvent(EngineControlsTest.touch(MotionEvent.ACTION_DOWN));
		tab.dispatchTouchEvent(EngineControlsTest.touch(MotionEvent.ACTION_CANCEL));
		assertEquals(pass.getResources().getColor(R.color.theme_third_color), EngineControlsTest.color(tab));

		// A stop at -1,-1 keeps its title but gets no map fragment and an empty body.
		Activity nowhere = Robolectric.buildActivity(PassActivity.class, stopIntent(-1.0, -1.0)).setup().get();
		assertEquals("科博館", ((TextView) nowhere.findViewById(R.id.titleTextView)).getText().toString());
		assertNull(nowhere.getFragmentManager().findFragmentById(R.id.map));
		assertEquals(0, ((ViewGroup) nowhere.findViewById(R.id.bodyLayout)).getChildCount());
	}

	@Test
	public void mapScreenShowsTheStopWithItsDistance() throws Exception {
		Host.launch();
		ParseJobsTest.placeDevice(24.1560, 120.6650);
		Activity map = Robolectric.buildActivity(MapActivity.class, stopIntent(24.1571, 120.6660)).setup().get();
		assertEquals("科博館", ((TextView) map.findViewById(R.id.titleTextView)).getText().toString());
		tapMarkerAndInfoWindow(map, "http://maps.google.com/maps?saddr=24.156,120.665&daddr=24.1571,120.666");
	}

	/**
	 * This relies on the stub map: child 0 of the map frame is the marker view, and child 1 is the
	 * info window added by the first tap. 科博館 lies about 159 m from the fix, hence the 1\d\d
	 * pattern. Tapping the window must then open the directions.
	 */
	private static void tapMarkerAndInfoWindow(Activity activity, String directions) {
		ViewGroup frame = (ViewGroup) activity.getFragmentManager().findFragmentById(R.id.map).getView();
		frame.getChildAt(0).performClick();
		Host.idle();
		TextView info = (TextView) frame.getChildAt(1);
		assertTrue(info.getText().toString(), info.getText().toString().matches("科博館\n距離 1\\d\\d 公尺"));
		info.performClick();
		Host.idle();
		assertEquals(directions, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	private static Intent stopIntent(double lat, double lng) {
		Stop stop = new Stop();
		stop.name = "科博館";
		stop.lat = lat;
		stop.lng = lng;
		return new Intent().putExtra("STOP", JieObjectTools.objectToString(stop));
	}

	private static Route brt() {
		Route route = new Route();
		route.rid = "880";
		route.name = BRT;
		return route;
	}

	/**
	 * It idles after the click so the work the button posts has run before the test looks.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		Host.idle();
	}

	/**
	 * It takes the first ListView found under bodyLayout through CityWebTest.collect; with none
	 * found, get(0) throws IndexOutOfBoundsException.
	 */
	static ListView onlyList(Activity activity) {
		return new ArrayList<ListView>() {{ CityWebTest.collect(activity.findViewById(R.id.bodyLayout), this); }}.get(0);
	}

	/**
	 * The adapter stays null until the data arrives, so this polls for up to 20 s.
	 */
	static ListView loadedList(Activity activity) throws Exception {
		ListView list = onlyList(activity);
		Host.waitUntil("the arrivals", () -> list.getAdapter() != null);
		return list;
	}
}

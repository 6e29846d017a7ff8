package com.evsafen.taichungbrt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evsafen.acitvity.EvsaFenActivity;
import com.evsafen.data.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** J1 without the city site, J12 bar and exit, J13 ads. */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

	@Before
	public void resetBackend() throws Exception {
		// Every test starts with an empty Stop class and a single Update row, so the app's version
		// check sees the same data each time.
		Backend.reset();
	}

	@Test
	public void mainScreenShowsItsFrameAndTellsWhenTheLoadFails() throws Exception {
		Activity main = Host.launch().get();
		assertTrue(main instanceof MainActivity);
		assertEquals("台中BRT公車動態", ((TextView) main.findViewById(R.id.titleTextView)).getText().toString());
		assertEquals("更多APP", text(main, R.id.menuTextView1));
		assertEquals("評分留言", text(main, R.id.menuTextView2));
		assertEquals("最新消息", text(main, R.id.menuTextView3));
		assertEquals("轉乘公車", text(main, R.id.menuTextView4));
		assertEquals("最愛站牌", text(main, R.id.menuTextView5));
		TextView footer = (TextView) ((android.view.ViewGroup) main.findViewById(R.id.footLayout)).findViewById(R.id.labelTextView);
		assertEquals("載入中...", footer.getText().toString());
		Host.waitUntil("the failure tip", () -> "載入失敗，請檢查網路連線。".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void backExitsInTwoStepsAndBarIconsOpenMoreAppsAndRating() throws Exception {
		Activity main = Host.launch().get();
		// The first back press leaves the screen open; only the second finishes it.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());

		main = Host.launch().get();
		// The bar's main icon starts EvsaFenActivity instead of opening a dialog.
		main.findViewById(R.id.iconImageView).performClick();
		assertEquals(EvsaFenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.iconImageView1).performClick();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button is the one labelled 前往評分 in showCommentAlert, so this click reaches
		// openGooglePlay with this app's own package.
		rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals("market://details?id=com.evsafen.taichungbrt", play.getDataString());

		// One favourite is added straight to the in-memory list, so LoveActivity has a row to
		// long-press.
		DataSource.loveStop.add("name#splitKeyValueTag#BRT藍線[SPLIT_TAG]仁愛醫院#1#返程");
		Activity love = Robolectric.buildActivity(LoveActivity.class).setup().get();
		ListView list = ScreensTest.onlyList(love);
		// The long press opens a dialog, which is cancelled rather than answered before the back
		// icon is tapped.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		love.findViewById(R.id.backImageView).performClick();
		assertTrue(love.isFinishing());
		// Tapped again while finishing: the dismissed dialog's event is still registered.
		love.findViewById(R.id.backImageView).performClick();
	}

	@Test
	public void bannerFallsBackToVponAndStopsAfterBothFail() throws Exception {
		// Old log lines are dropped so only this launch's ad traces are counted.
		ShadowLog.clear();
		Activity main = Host.launch().get();
		Host.waitUntil("no ad left", () -> ShadowLog.getLogsForTag("JieTrace").stream().anyMatch(l -> l.msg.equals("目前無AD可顯示。")));
		android.view.ViewGroup ads = main.findViewById(R.id.adLayout);
		assertEquals(1, ads.getChildCount());
		assertTrue(ads.getChildAt(0) instanceof com.vpadn.ads.VpadnBanner);
		// There is one failure trace per hand-over, two in all, and the banner left alone in
		// adLayout is the fallback one.
		long failures = ShadowLog.getLogsForTag("JieTrace").stream().filter(l -> l.msg.endsWith("載入失敗，啟動adMob") || l.msg.endsWith("載入失敗，啟動Vpon")).count();
		assertEquals(2, failures);
	}

	/**
	 * Reads a TextView's text by id; the cast fails if the id belongs to another kind of view.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}

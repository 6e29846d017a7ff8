/*
 * Robolectric tests that mount engine widgets and dialogs inside Probe, a bar screen that records
 * what reaches its callbacks. They cover SearchMenu's labels, open and closed sizes and tap tags,
 * and JieButtonView's pressed colour. They also cover JieAlert's input and item dialogs, whose
 * answers come back in an event intent that JieAlert's getters read.
 */
package com.evsafen.taichungbrt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.evsafen.acitvity.JieBarActivity;
import com.evsafen.utils.JieAlert;
import com.evsafen.view.JieButtonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J17: the engine's controls that no screen uses, inside a running screen. */
@RunWith(RobolectricTestRunner.class)
public class EngineControlsTest {

	/** A screen that keeps what reaches its callbacks. */
	public static class Probe extends JieBarActivity {
		/**
		 * The tag of the last view passed to clickCallback, null until a tap.
		 */
		Object clickedTag;
		/**
		 * The intent of the last event; eventCallback ignores the event name, so only the latest
		 * one survives.
		 */
		Intent event;

		@Override
		public void init() {}

		@Override
		public void initView() {}

		@Override
		public void clickCallback(View view) {
			clickedTag = view.getTag();
		}

		@Override
		public void itemClickCallback(AbsListView view, int position) {}

		@Override
		public void eventCallback(String eventName, Intent intent) {
			event = intent;
		}
	}

	@Test
	public void searchMenuShowsItsLabelsOpensClosesAndReportsTaps() {
		Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
		SearchMenu menu = new SearchMenu(probe);
		// Adding the menu to the body gives it the layout params that close and show resize.
		probe.bodyLayout.addView(menu);
		assertEquals("火車", ((TextView) menu.findViewById(R.id.menuTextView1)).getText().toString());
		assertEquals("▼", ((TextView) menu.findViewById(R.id.menuTextView20)).getText().toString());
		// close hides the menu and collapses its height to 0. show makes it visible at 32% of the
		// screen height, e.g. 256 px on an 800-pixel-tall screen.
		menu.close();
		assertEquals(View.INVISIBLE, menu.getVisibility());
		assertEquals(0, menu.getLayoutParams().height);
		menu.show();
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals((int) (probe.getResources().getDisplayMetrics().heightPixels * 0.32), menu.getLayoutParams().height);
		menu.findViewById(R.id.menuTextView7).performClick();
		// The tap reaches Probe.clickCallback with a tag that joins the menu name and the tapped
		// label with #.
		assertEquals("SearchMenu#沙鹿", probe.clickedTag);
	}

	@Test
	public void buttonTurnsBlackWhilePressed() {
		Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
		JieButtonView button = new JieButtonView(probe);
		probe.bodyLayout.addView(button);
		// The button's first child carries the coloured background that the touch events change.
		View face = button.getChildAt(0);
		int main = probe.getResources().getColor(R.color.theme_main_color);
		assertEquals(main, color(face));
		button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		assertEquals(probe.getResources().getColor(R.color.black), color(face));
		button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		assertEquals(main, color(face));
		button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		// A cancelled press restores the theme colour just as a release does.
		button.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL));
		assertEquals(main, color(face));
	}

	@Test
	public void inputAndItemDialogsDeliverTheAnswerThroughTheirEvent() {
		Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
		JieAlert.showInput(probe, "路線名稱？", "InputEvent", true);
		android.app.AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(input).getView()).setText("BRT");
		// Here the negative button is the one that submits the typed text.
		input.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		// getInput reads the answer back out of the delivered intent under the same event name.
		assertEquals("BRT", JieAlert.getInput("InputEvent", probe.event));

		JieAlert.showItems(probe, "方向", new String[] { "去程", "返程" }, "ItemsEvent", true);
		// Tapping item 1 selects 返程; the event carries both its index and its label.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Host.idle();
		assertEquals(1, JieAlert.getItemSelectedIndex("ItemsEvent", probe.event));
		assertEquals("返程", JieAlert.getItemSelected("ItemsEvent", probe.event));
	}

	static int color(View view) {
		// Works only for views whose background is a GradientDrawable with a solid colour.
		return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
	}

	static MotionEvent touch(int action) {
		long now = SystemClock.uptimeMillis();
		// A one-pointer event at (1, 1), with down time and event time both set to now.
		return MotionEvent.obtain(now, now, action, 1, 1, 0);
	}
}

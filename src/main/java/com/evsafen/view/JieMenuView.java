/*
 * A five-item menu inflated from jie_menu, whose item views are found by name. Each item's tag
 * holds its 0-based index. A touch shows black while pressed and the theme color on release. A
 * click dispatches eventName with the index as an int extra, which receivers read with
 * getItemSelectedIndex.
 */
package com.evsafen.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evsafen.acitvity.JieActivity;
import com.evsafen.jieappengine.R;
import com.evsafen.utils.JieEventTools;
import com.evsafen.utils.JieResource;

@SuppressLint("ViewConstructor")
public class JieMenuView extends JieLayout {

	public boolean enableTouchEffect = true;
	private View menuView = null;
	private String eventName = "";
	public JieMenuView(final JieActivity act, String eventName) {
		super(act);
		this.eventName = eventName;
		menuView = this.act.getLayoutInflater(R.layout.jie_menu);
		addView(menuView);
		// init items
		for (int i = 0; i < 5; i++) {
			LinearLayout menuLayout = this.act.getLinearLayout(menuView, JieResource.getIdByName(menuView.getContext(), "menuLayout" + (i + 1)));
			menuLayout.setTag(i);
			addClickListener(menuLayout);
			
			JieTextView menuTextView = this.act.getJieTextView(menuView, JieResource.getIdByName(menuView.getContext(), "menuTextView" + (i + 1)));
			menuTextView.setTextBold(true);
		}
	}
	private void addClickListener(final View v) {
		v.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// With the effect off, the background is left alone, but clicks still dispatch.
				if (enableTouchEffect) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setBackgroundColor(JieResource.getColor(act, R.color.black));
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						// Release always paints the theme color, whatever color the item had
						// before.
						v.setBackgroundColor(JieResource.getColor(act, R.color.theme_main_color));
					}
				}
				return false;
			}
		});
		act.addClickListener(v, new OnClickListener() {
			@Override
			public void onClick(View v) {
				act.addEventListener(eventName);
				Intent intent = new Intent();
				// The tag set in the constructor is an Integer, passed back through its string
				// form.
				intent.putExtra(eventName, Integer.parseInt(v.getTag().toString()));
				JieEventTools.dispatchEvent(act, eventName, intent);
			}
		});
	}
	/**
	 * number is 1-based to match the layout names, unlike the 0-based index sent in events.
	 */
	public void setMenuIcon(int number, int iconResourceId) {
		ImageView menuImageView = act.getImageView(menuView, JieResource.getIdByName(menuView.getContext(), "menuImageView" + number));
		menuImageView.setImageResource(iconResourceId);
	}
	public void setMenuLabel(int number, String label) {
		JieTextView menuTextView = act.getJieTextView(menuView, JieResource.getIdByName(menuView.getContext(), "menuTextView" + number));
		menuTextView.setText(label);
	}
	public static int getItemSelectedIndex(String eventName, Intent intent) {
		// Returns 0 when the extra is missing, which looks the same as selecting the first item.
		return intent.getIntExtra(eventName, 0);
	}
}

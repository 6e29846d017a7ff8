/*
 * A row of up to five tabs from jie_tab, labelled from the given array, with any unused slots
 * hidden. In single mode one tab shows currentBackgroundColor and the others black. In multi mode
 * every tab shows that color. A click updates the selection and dispatches eventName with the
 * tab's 0-based index. setBackgroundColor and setItemSelectedIndex repaint without sending an
 * event.
 */
package com.evsafen.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsafen.acitvity.JieActivity;
import com.evsafen.jieappengine.R;
import com.evsafen.utils.JieEventTools;
import com.evsafen.utils.JieResource;

import java.util.ArrayList;

@SuppressLint({ "ViewConstructor", "NewApi" })
public class JieTabView extends JieLayout {
	// Corner radius for every tab drawable. A change shows at the next repaint.
	public int radius = 10;
	private String eventName = "";
	private ArrayList<TextView> tabTextViewList = new ArrayList<TextView>();
	private boolean isSingleSelection = true;
	// A color resource id, not an ARGB value.
	private int currentBackgroundColor = R.color.theme_main_color;
	// The tab that single mode shows selected; the first one until a selection is made.
	private View selectedTabView = null;

	public JieTabView(final JieActivity act, String[] tabLabelArray,
			String eventName, boolean isSingleSelection) {

		super(act);
		this.eventName = eventName;
		this.isSingleSelection = isSingleSelection;
		View viewLayout = act.getLayoutInflater(R.layout.jie_tab);
		addView(viewLayout);
		int layoutId = 0;
		// hide unused tabLayout
		for (int i = 0; i < 5; i++) {
			layoutId = JieResource.getIdByName(viewLayout.getContext(),
					"tabLayout" + (i + 1));
			LinearLayout tabLayout = act.getLinearLayout(
					viewLayout, layoutId);
			if (i + 1 > tabLabelArray.length) {
				tabLayout.setVisibility(View.GONE);
			}
		}
		for (int j = 0; j < tabLabelArray.length; j++) {
			layoutId = JieResource.getIdByName(viewLayout.getContext(),
					"tabTextView" + (j + 1));
			TextView tabTextView = act.getTextView(viewLayout,
					layoutId);
			tabTextView.setTag(j);
			tabTextView.setText(tabLabelArray[j]);
			addClickListener(tabTextView);
			tabTextViewList.add(tabTextView);
		}
		// In single mode no background is set here, so tabs keep the layout default until a
		// selection or a setBackgroundColor call.
		if (!this.isSingleSelection) {
			for (TextView tabTextView : tabTextViewList) {
				setSelectedBackGround(act, tabTextView,
						currentBackgroundColor);
			}
		}
	}

	private void addClickListener(final View v) {
		v.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The pressed tab shows black. On release it is painted in the current color, and
				// the click handler then repaints the whole row in single mode. A cancelled press
				// repaints the row as it was.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setSelectedBackGround(act, v, R.color.black);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					setSelectedBackGround(act, v, currentBackgroundColor);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					setBackgroundColor(currentBackgroundColor);
				}
				return false;
			}
		});

		act.addClickListener(v, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repainted before dispatch, so handlers see the new selection drawn.
				setSelectedBackgroundColor(v);
				act.addEventListener(eventName);
				Intent intent = new Intent();
				intent.putExtra(eventName, Integer.parseInt(v.getTag()
						.toString()));
				JieEventTools.dispatchEvent(act, eventName, intent);
			}

		});
	}

	// Paints every tab black, then the chosen one in the current color. It does nothing in multi
	// mode.
	private void setSelectedBackgroundColor(View v) {
		if (isSingleSelection) {
			selectedTabView = v;
			for (TextView tabTextView : tabTextViewList) {
				setSelectedBackGround(act, tabTextView, R.color.black);
			}
			setSelectedBackGround(act, v, currentBackgroundColor);
		}
	}

	@Override
	public void setBackgroundColor(int color) {
		currentBackgroundColor = color;
		if (!isSingleSelection) {
			for (TextView tabTextView : tabTextViewList) {
				setSelectedBackGround(act, tabTextView,
						currentBackgroundColor);
			}
		} else {
			setSelectedBackGround(act, selectedTabView != null ? selectedTabView
					: tabTextViewList.get(0), currentBackgroundColor);
		}
	}

	// Matches by tag text, so index 2 finds tag "2". An index with no tab changes nothing, and no
	// event is sent either way.
	public void setItemSelectedIndex(int index) {
		for (TextView tabTextView : tabTextViewList) {
			if (tabTextView.getTag().toString().equals(index + "")) {
				setSelectedBackgroundColor(tabTextView);
				break;
			}
		}
	}

	public static int getItemSelectedIndex(String eventName, Intent intent) {
		return intent.getIntExtra(eventName, 0);
	}

	@SuppressLint("NewApi")
	private void setSelectedBackGround(JieActivity act, View v, int color) {
		// Rebuilds the drawable from the current radius and the resolved color resource.
		v.setBackground(JieResource.getRadiusDrawable(radius,
				JieResource.getColor(act, color)));
	}
}

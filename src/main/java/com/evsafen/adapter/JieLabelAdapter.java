/*
 * Fills each list cell's labelTextView with the toString of the matching data item, styled by
 * labelSize and labelColor.
 */
package com.evsafen.adapter;

import android.view.View;
import android.widget.TextView;

import com.evsafen.acitvity.JieActivity;
import com.evsafen.jieappengine.R;
import com.evsafen.utils.JieResource;

import java.util.ArrayList;

public class JieLabelAdapter extends JieAdapter {
	public TextView labelTextView = null;
	/**
	 * Passed to setTextSize as an int, which TextView takes as scaled pixels.
	 */
	public int labelSize = 18;
	/**
	 * A color resource id, not a color value; JieResource turns it into the color at fill time.
	 */
	public int labelColor = R.color.theme_default_label_color;

	public JieLabelAdapter(JieActivity act, ArrayList<?> dataList, int layoutId) {
		super(act, dataList, layoutId);
	}

	@Override
	public View setCellView(int index, View view) {
		// Reassigned on every call, so the field holds the text view of the last cell filled.
		labelTextView = act.getTextView(view, R.id.labelTextView);
		labelTextView.setText(dataList.get(index).toString());
		labelTextView.setTextSize(labelSize);
		labelTextView.setTextColor(JieResource.getColor(act, labelColor));
		return view;
	}
}

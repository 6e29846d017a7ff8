/*
 * Adds an icon to the label cell: after the parent fills the text, the cell's imageLayout gets a
 * JieImageView as its first child, created on first use, which shows either iconURL or iconId.
 */
package com.evsafen.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import com.evsafen.acitvity.JieActivity;
import com.evsafen.jieappengine.R;
import com.evsafen.view.JieImageView;

import java.util.ArrayList;

public class JieIconLabelAdapter extends JieLabelAdapter {
	public RelativeLayout imageLayout = null;
	public JieImageView imageView = null;

	public String iconURL = "";
	public int iconId = 0;

	public JieIconLabelAdapter(JieActivity act, ArrayList<?> dataList,
			int layoutId) {
		super(act, dataList, layoutId);
	}

	@Override
	public View setCellView(int index, View view) {
		view = super.setCellView(index, view);
		
		imageLayout = act.getRelativeLayout(view,
				R.id.imageLayout);
		// getChildAt returns null for an empty layout, so the first fill of a new cell creates the
		// image view and later fills reuse it.
		imageView = (JieImageView) imageLayout.getChildAt(0);
		if (imageView == null) {
			imageView = new JieImageView(act);
			imageLayout.addView(imageView);
		}

		// Exactly one source must be set. If both iconURL and iconId are set, or neither is, the
		// image is left as it was.
		if (!iconURL.equals("") && iconId == 0) {
			imageView.setImageURL(iconURL);
		} else if (iconURL.equals("") && iconId != 0) {
			imageView.setImageResource(iconId);
		}

		return view;
	}
}

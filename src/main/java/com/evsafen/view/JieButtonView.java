/*
 * A rounded, colored button inflated from jie_button, with a public icon and label. Color and
 * radius are kept in fields, and each setter rebuilds the inner view's drawable from both values,
 * so changing one keeps the other. A touch listener shows black while pressed and restores the
 * stored pair on release or cancel.
 */
package com.evsafen.view;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.evsafen.acitvity.JieActivity;
import com.evsafen.jieappengine.R;
import com.evsafen.utils.JieResource;

@SuppressLint({ "NewApi", "ViewConstructor", "ResourceAsColor" })
public class JieButtonView extends JieLayout {

	private View buttonView;
	// Holds a color resource id, resolved through JieResource.getColor each time the background is
	// drawn.
	private int currentBackgroundColor = 0;
	private int currentBackgroundRadius = 0;
	public ImageView iconImageView;
	public JieTextView labelTextView;

	public JieButtonView(JieActivity act) {
		super(act);
		buttonView = act.getLayoutInflater(R.layout.jie_button);
		addView(buttonView);
		iconImageView = act.getImageView(buttonView, R.id.iconImageView);
		labelTextView = act.getJieTextView(buttonView, R.id.labelTextView);
		labelTextView.setTextSizeFitSp(30.0F);
		//default ,可以再修改掉
		setBackgroundColor(R.color.theme_main_color);
		setBackgroundRadius(40);
		
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Pressing shows black with the current radius. Releasing, or a cancelled press,
				// redraws the stored color.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					buttonView.setBackground(JieResource.getRadiusDrawable(currentBackgroundRadius,JieResource.getColor(JieButtonView.this.act, R.color.black)));
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					// Both calls redraw from the stored fields, and the second drawable is the one
					// that remains.
					setBackgroundColor(currentBackgroundColor);
					setBackgroundRadius(currentBackgroundRadius);
				}
				// Returning false leaves the event unconsumed, so click handling still receives
				// it.
				return false;
			}
		});
	}
	@Override
	public void setBackgroundColor(int color){
		currentBackgroundColor = color;
		buttonView.setBackground(JieResource.getRadiusDrawable(currentBackgroundRadius,JieResource.getColor(act, currentBackgroundColor)));
	}
	public void setBackgroundRadius(int radius){
		currentBackgroundRadius = radius;
		buttonView.setBackground(JieResource.getRadiusDrawable(currentBackgroundRadius,JieResource.getColor(act, currentBackgroundColor)));
	}
}

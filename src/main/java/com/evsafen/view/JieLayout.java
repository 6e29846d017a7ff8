/*
 * Base RelativeLayout for the custom views, keeping the creating JieActivity in a public field
 * that subclasses use to inflate layouts and resolve resources.
 */
package com.evsafen.view;

import android.annotation.SuppressLint;
import android.widget.RelativeLayout;

import com.evsafen.acitvity.JieActivity;

@SuppressLint("ViewConstructor")
public class JieLayout extends RelativeLayout {
	public JieActivity act;
	public JieLayout(JieActivity act) {
		super(act);
		this.act = act;
	}

}

/*
 * Adds a search bar under the bar screen's head and passes the typed text to the subclass's
 * searching each time the search icon is tapped. searchEditText stays null until initLayout has
 * run.
 */
package com.evsafen.acitvity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.evsafen.jieappengine.R;

/**
 * A bar screen with a search box in its head. The search button hands the typed text to
 * searching.
 */
public abstract class JieSearchActivity extends JieBarActivity {

	public EditText searchEditText = null;

	@Override
	public void initLayout() {
		super.initLayout();

		View searchView = this.getLayoutInflater(R.layout.jie_search);
		this.headLayout.addView(searchView);
		this.searchEditText = this.getEditText(searchView, R.id.searchEditText);
		this.addClickListener(this.getImageView(searchView, R.id.searchImageView), new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The text is passed untrimmed and may be empty; searching decides what an empty
				// keyword means.
				JieSearchActivity.this.searching(JieSearchActivity.this.searchEditText.getText().toString());
			}
		});
	}

	/** 搜尋關鍵字 **/
	public abstract void searching(String keyword);

}

/*
 * Base class for a main screen. Before the ads start, it turns on both the entry and exit
 * full-screen ads, then hides the back button. The bar icon opens EvsaFenActivity. A Flurry
 * session is tied to onStart and onStop.
 */
package com.evsafen.acitvity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.flurry.android.FlurryAgent;
import com.evsafen.jieappengine.R;
import com.evsafen.utils.JieResource;

public abstract class JieMainActivity extends JieBarActivity {
	
	@Override
	public void initLayout() {
		
		// Set before super.initLayout, because initAD reads these flags during that call.
		super.showInterstitialAD = true;
		super.showExiterstitialAD = true;
		
		super.initLayout();
		
		this.removeBackImageView();
		
	}
	
	@Override
	public void setIconImageView() {
		
		// Searches the whole content view, which contains the bar, rather than just barView.
		this.iconImageView = this.getImageView(R.id.iconImageView);
		if(this.iconImageView!=null){
			this.addClickListener(this.iconImageView,new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					JieMainActivity.this.startActivity(new Intent(JieMainActivity.this.getApplicationContext(), EvsaFenActivity.class));
				}
			});
		}
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		String flurryID = JieResource.getString(this,R.string.flurry_id);
		FlurryAgent.onStartSession(this, flurryID);
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		FlurryAgent.onEndSession(this);
		
	}
	
}

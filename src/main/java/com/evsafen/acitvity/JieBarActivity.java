/*
 * Adds a title bar, inflated from jie_bar, to barLayout, with a theme-colored background. Each bar
 * view is wired through its own public setter, which a subclass can override. The back and icon
 * buttons follow the same exit rule as onBackPressed: show the exit ad once, then finish.
 */
package com.evsafen.acitvity;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evsafen.jieappengine.R;
import com.evsafen.utils.EvsaFenTools;
import com.evsafen.utils.JieResource;
import com.evsafen.view.JieTextView;

public abstract class JieBarActivity extends JieADActivity {
	
	public View barView = null;
	
	public ImageView backImageView = null;
	public ImageView iconImageView = null;
	public JieTextView titleTextView = null;
	public ImageView iconImageView1 = null;
	public ImageView iconImageView2 = null;
	public ImageView iconImageView3 = null;
	
	/**
	 * setBackground exists only from API level 16.
	 */
	@SuppressLint("NewApi")
	@Override
	public void initLayout(){
		// Must come first, because it sets barLayout and starts the ads.
		super.initLayout();
		
		this.barView = this.getLayoutInflater(R.layout.jie_bar);
		this.barLayout.addView(this.barView);
		
		RelativeLayout bgLayout = this.getRelativeLayout(this.barView,R.id.bgLayout);
		// The first four values are 20 and the last four are 0. In Android's corner-radius order
		// (top-left, top-right, bottom-right, bottom-left, x then y) that rounds only the top
		// corners.
		float[] outerRadius = { 20, 20, 20, 20, 0, 0, 0, 0 };
		bgLayout.setBackground(JieResource.getRadiusDrawable(outerRadius,JieResource.getColor(this,R.color.theme_main_color)));
		
		
		
		
		// A setter for a view missing from jie_bar leaves its field null, except setTitleTextView,
		// which dereferences its view.
		this.setBackImageView();
		this.setIconImageView();
		this.setTitleTextView();
		this.setIconImageView1();
		this.setIconImageView2();
		this.setIconImageView3();
		
	}
	
	public void setBackImageView(){
		this.backImageView = this.getImageView(this.barView, R.id.backImageView);
		if(this.backImageView!=null){
			this.addClickListener(this.backImageView,new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// On the first tap with the flag on, any exit ad is shown and the flag
					// cleared; the next tap finishes.
					if(JieBarActivity.this.showExiterstitialAD){
						
						if(JieBarActivity.this.adMobExiterstitial!=null) JieBarActivity.this.adMobExiterstitial.show();
						if(JieBarActivity.this.vponExiterstitial!=null) JieBarActivity.this.vponExiterstitial.show();
						JieBarActivity.this.showExiterstitialAD = false;
						
					}else{
						
						JieBarActivity.this.finish();
						
					}
				}
			});
		}
	}
	public void removeBackImageView(){
		// GONE also removes the button's space, so the other bar views can shift.
		if(this.backImageView!=null)this.backImageView.setVisibility(View.GONE);
	}
	
	public void setTitleTextView(){
		this.titleTextView = this.getJieTextView(this.barView,R.id.titleTextView);
		// jie_bar must contain titleTextView, or this line throws.
		this.titleTextView.setTextBold(true);
	}
	
	public void setIconImageView(){
		this.iconImageView = this.getImageView(this.barView, R.id.iconImageView);
		if(this.iconImageView!=null){
			this.addClickListener(this.iconImageView,new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(JieBarActivity.this.showExiterstitialAD){
						
						// Only the AdMob exit ad is shown here, whereas the back button also shows
						// a Vpon one.
						if(JieBarActivity.this.adMobExiterstitial!=null) JieBarActivity.this.adMobExiterstitial.show();
						JieBarActivity.this.showExiterstitialAD = false;
						
					}else{
						
						JieBarActivity.this.finish();
						
					}
				}
			});
		}
	}
	
	public void setIconImageView1(){
		this.iconImageView1 = this.getImageView(this.barView, R.id.iconImageView1);
		if(this.iconImageView1!=null){
			this.addClickListener(this.iconImageView1,new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					EvsaFenTools.showCommentAlert(JieBarActivity.this);
				}
			});
		}
	}
	
	public void setIconImageView2(){
		this.iconImageView2 = this.getImageView(this.barView, R.id.iconImageView2);
	}
	
	public void setIconImageView3(){
		this.iconImageView3 = this.getImageView(this.barView, R.id.iconImageVIew3);
	}
	
}

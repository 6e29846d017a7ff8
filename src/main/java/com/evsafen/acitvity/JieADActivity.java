/*
 * Puts a banner ad into adLayout. It can also add a full-screen ad that shows as soon as it loads,
 * and an exit ad that a back press shows. These come from AdMob or Vpon, chosen by the static
 * adType. A failed AdMob banner sets adMobFail, switches adType to "Vpon" and reruns initAD. A
 * failed Vpon entry interstitial does the reverse with vponFail. Once both flags are set, initAD
 * only logs. The lifecycle overrides pause, resume and destroy the ad objects that were created.
 */
package com.evsafen.acitvity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.evsafen.jieappengine.R;
import com.evsafen.utils.JieResource;
import com.evsafen.utils.JieTrace;

public abstract class JieADActivity extends JieActivity {

	// 廣告種類(adMob, Vpon)
	public static String adType = "";
	
	private com.google.android.gms.ads.AdView adMobBanner;
	private String adMobBannerID = "";
	/**
	 * Public so JieBarActivity's bar buttons can show the exit ads directly.
	 */
	public com.google.android.gms.ads.InterstitialAd adMobInterstitial;
	public com.google.android.gms.ads.InterstitialAd adMobExiterstitial;
	private String adMobInterstitialID = "";

	
	private com.vpadn.ads.VpadnBanner vponBanner;
	private String vponID = "";
	public com.vpadn.ads.VpadnInterstitialAd vponInterstitial;
	public com.vpadn.ads.VpadnInterstitialAd vponExiterstitial;
	
	
	
	
	
	// 全螢幕廣告開關
	public boolean showInterstitialAD = false;
	/**
	 * Subclasses set these before initLayout, because initAD reads them there. The first back
	 * press clears the exit flag, so the next back press, or closing the exit ad, finishes the
	 * screen.
	 */
	public boolean showExiterstitialAD = false;
	
	// 廣告載入失敗
	private boolean adMobFail = false;
	/**
	 * Each flag is set by only one failure listener: the AdMob banner for adMobFail and the Vpon
	 * entry interstitial for vponFail.
	 */
	private boolean vponFail = false;
	
	@Override
	public void initLayout() {
		super.initLayout();
		// adType is static and shared by every screen, so each new screen starts again with AdMob,
		// even if an earlier screen fell back to Vpon. This runs after super.initLayout because
		// the banners are added to adLayout.
		JieADActivity.adType = "adMob";
		this.initAD();	
	}

	
	/**
	 * Worked case: the AdMob banner fails, so adMobFail=true, adType="Vpon" and Vpon is set up. If
	 * its interstitial then fails, vponFail=true, adType="adMob" and this call only logs. Each
	 * retry also recreates the interstitials whose flags are on.
	 */
	private void initAD(){
		
		if(this.adMobFail&&this.vponFail){
			
			JieTrace.trace("目前無AD可顯示。");
			
		}else if(JieADActivity.adType.equals("Vpon")){
			
			this.vponID = JieResource.getString(this,R.string.vpon_banner_id);
			this.initVponBannerAd();
			
			if(this.showInterstitialAD){
				
				this.initVponInterstitialAD();
			
			}
			if(this.showExiterstitialAD){
				
				this.initVponExiterstitialAD();
				
			}
			
		}else{
			
			this.adMobBannerID = JieResource.getString(this,R.string.admob_banner_id);
			this.adMobInterstitialID = JieResource.getString(this,R.string.admob_interstitial_id);
			this.initAdMobBannerAD();
			
			if(this.showInterstitialAD){
				
				this.initAdMobInterstitialAD();
				
			}
			if(this.showExiterstitialAD){
				
				this.initAdMobExiterstitialAD();
				
			}
			
		}
		
	}
	
	private void initVponBannerAd(){
		
		this.vponBanner = new com.vpadn.ads.VpadnBanner(this,this.vponID,com.vpadn.ads.VpadnAdSize.SMART_BANNER,"TW");
		
		com.vpadn.ads.VpadnAdRequest vponAdRequest = new com.vpadn.ads.VpadnAdRequest();
		vponAdRequest.setEnableAutoRefresh(true);
		vponBanner.loadAd(vponAdRequest);
		
		
		this.adLayout.addView(vponBanner);

	}
	
	private void initVponInterstitialAD(){
		
		this.vponInterstitial = new com.vpadn.ads.VpadnInterstitialAd(this,JieResource.getString(this,R.string.vpon_interstitial_id),"TW");
		this.vponInterstitial.setAdListener(new com.vpadn.ads.VpadnAdListener() {
			@Override
			public void onVpadnReceiveAd(com.vpadn.ads.VpadnAd ad) {
				// Shows only when the received ad is this interstitial, immediately on arrival.
				if(ad==JieADActivity.this.vponInterstitial){
					
					JieADActivity.this.vponInterstitial.show();
					
				}
			}
			
			@Override
			public void onVpadnPresentScreen(com.vpadn.ads.VpadnAd arg0) {}
			
			@Override
			public void onVpadnLeaveApplication(com.vpadn.ads.VpadnAd arg0) {}
			
			@Override
			public void onVpadnFailedToReceiveAd(com.vpadn.ads.VpadnAd arg0, com.vpadn.ads.VpadnAdRequest.VpadnErrorCode arg1) {
			    
				JieTrace.trace("Vpon載入失敗，啟動adMob");
			 
				// The flag is set before initAD runs, so a later AdMob failure ends the fallback
				// chain instead of looping.
				JieADActivity.this.vponFail = true;
				JieADActivity.adType = "adMob";
				JieADActivity.this.initAD();
				
			}
			
			@Override
			public void onVpadnDismissScreen(com.vpadn.ads.VpadnAd arg0) {}
		});
		
		
		com.vpadn.ads.VpadnAdRequest vponAdRequest = new com.vpadn.ads.VpadnAdRequest();
		vponInterstitial.loadAd(vponAdRequest);
		
	}
	
	private void initVponExiterstitialAD(){
		
		this.vponExiterstitial = new com.vpadn.ads.VpadnInterstitialAd(this,JieResource.getString(this,R.string.vpon_exiterstitial_id),"TW");
		this.vponExiterstitial.setAdListener(new com.vpadn.ads.VpadnAdListener() {
			
			@Override
			public void onVpadnReceiveAd(com.vpadn.ads.VpadnAd arg0){}
			
			@Override
			public void onVpadnPresentScreen(com.vpadn.ads.VpadnAd arg0) {}
			
			@Override
			public void onVpadnLeaveApplication(com.vpadn.ads.VpadnAd arg0) {}
			
			@Override
			public void onVpadnFailedToReceiveAd(com.vpadn.ads.VpadnAd arg0, com.vpadn.ads.VpadnAdRequest.VpadnErrorCode arg1) {}
			
			@Override
			public void onVpadnDismissScreen(com.vpadn.ads.VpadnAd arg0) {
				// onBackPressed clears the flag before showing this ad, so closing it after a back
				// press ends the screen.
				if(!JieADActivity.this.showExiterstitialAD) JieADActivity.this.finish();
			}
		});
		
		com.vpadn.ads.VpadnAdRequest vponAdRequest = new com.vpadn.ads.VpadnAdRequest();
		this.vponExiterstitial.loadAd(vponAdRequest);
		
	}

	
	private void initAdMobBannerAD(){
		
		this.adMobBanner = new com.google.android.gms.ads.AdView(this);
		this.adMobBanner.setAdSize(AdSize.SMART_BANNER);
		this.adMobBanner.setAdUnitId(this.adMobBannerID);
		
		
		this.adMobBanner.loadAd(new AdRequest.Builder().build());
		this.adMobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				
				JieTrace.trace("adMob載入失敗，啟動Vpon");
				
				adMobFail = true;
				adType = "Vpon";
				JieADActivity.this.initAD();
				
			}
			
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// Clears adLayout first, so the loaded AdMob banner is the only view in it.
				adLayout.removeAllViews();
				adLayout.addView(adMobBanner);
			}
			
		});
		
	}
	
	private void initAdMobInterstitialAD(){
		
		this.adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
		this.adMobInterstitial.setAdUnitId(this.adMobInterstitialID);
		
		this.adMobInterstitial.loadAd(new AdRequest.Builder().build());
		this.adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adMobInterstitial.show();
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}
			
		});
		
	}
	
	private void initAdMobExiterstitialAD(){
		
		this.adMobExiterstitial = new com.google.android.gms.ads.InterstitialAd(this);
		// The exit ad reuses the entry interstitial's unit id.
		this.adMobExiterstitial.setAdUnitId(this.adMobInterstitialID);
		
		this.adMobExiterstitial.loadAd(new AdRequest.Builder().build());
		this.adMobExiterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdLoaded() {
				// Nothing is shown on load; the exit ad waits for the back press.
				super.onAdLoaded();
				
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				if(!JieADActivity.this.showExiterstitialAD)JieADActivity.this.finish();
			}
			
		});
		
	}
	
	@Override
	public void onBackPressed() {
		
		// First press with the flag on: show any exit ad that exists and clear the flag, without
		// finishing. Second press: finish. Both SDK objects are checked because a fallback may
		// have created either one, or both.
		if(this.showExiterstitialAD){
			
			if(this.adMobExiterstitial!=null) this.adMobExiterstitial.show();
			if(this.vponExiterstitial!=null) this.vponExiterstitial.show();
			this.showExiterstitialAD = false;
			
		}else{
			
			this.finish();
			
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(this.adMobBanner!=null) this.adMobBanner.resume();
		
	}
	
	@Override
	protected void onPause() {
		
		// The banner is paused before super.onPause, and resumed after super.onResume.
		if(this.adMobBanner!=null) this.adMobBanner.pause();
		
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		
		if(this.adMobBanner!=null) this.adMobBanner.destroy();
		
		if(this.vponBanner!=null){
			this.vponBanner.destroy();
			// Vpon references are set to null after destroy.
			this.vponBanner = null;
		}
		if(this.vponInterstitial!=null){
			this.vponInterstitial.destroy();
			this.vponInterstitial = null;
		}
		if(this.vponExiterstitial!=null){
			this.vponExiterstitial.destroy();
			this.vponExiterstitial = null;
		}
		
		super.onDestroy();
	}
	
}

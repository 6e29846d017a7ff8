/*
 * An ImageView that stretches images to its bounds (FIT_XY) and loads URLs through the shared
 * Universal Image Loader. The first instance sets up the loader with memory and disk caching, and
 * later instances reuse it.
 */
package com.evsafen.view;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class JieImageView extends ImageView {
	
	public static DisplayImageOptions options;
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	
	public JieImageView(Context context) {
		super(context);
		
		setScaleType(ScaleType.FIT_XY);

		//global settings
		if(JieImageView.options == null){
			JieImageView.options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();
			
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.defaultDisplayImageOptions(options)
		        .build();	
			imageLoader.init(config);
		}
	}
	public void setImageURL(String imageURL){
		ImageLoader.getInstance().displayImage(imageURL, this, options);
	}
	public void setImageURL(String imageURL,int placeHolder){
		// Replaces the static options shared by every instance, so later setImageURL(String) calls
		// anywhere also use this placeholder.
		options = new DisplayImageOptions.Builder()
		.showStubImage(placeHolder)
		.showImageForEmptyUri(placeHolder)
		.showImageOnFail(placeHolder)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		ImageLoader.getInstance().displayImage(imageURL, this, options);
	}
}

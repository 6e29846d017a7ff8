/*
 * Static shortcuts that read colours, strings and view ids from a Context's resources, and build
 * solid-colour rounded drawables for backgrounds.
 */
package com.evsafen.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

public class JieResource {
	public static int getColor(Context context, int colorId)
	{
		return context.getResources().getColor(colorId);
	}

	public static String getString(Context context, int stringId)
	{
		return context.getResources().getString(stringId);
	}

	/**
	 * The view id named name in the application's package, or 0 when there is none.
	 */
	public static int getIdByName(Context context, String name)
	{
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static GradientDrawable getRadiusDrawable(int radius, int color)
	{
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		// radius is in pixels and rounds all four corners alike.
		drawable.setCornerRadius(radius);
		return drawable;
	}

	/**
	 * radii holds four x/y pairs: top-left, top-right, bottom-right, bottom-left.
	 */
	public static GradientDrawable getRadiusDrawable(float[] radii, int color)
	{
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		// radii must hold eight values; {8,8,8,8,0,0,0,0} rounds only the top corners, by 8
		// pixels.
		drawable.setCornerRadii(radii);
		return drawable;
	}
}

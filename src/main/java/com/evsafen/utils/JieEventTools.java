/*
 * Sends app events as broadcasts whose action is the event name, limited to this app's package so
 * that only its own receivers get them.
 */
package com.evsafen.utils;

import android.content.Context;
import android.content.Intent;

public class JieEventTools {
	public static void dispatchEvent(Context context, String eventName)
	{
		dispatchEvent(context, eventName, null);
	}
	
	public static void dispatchEvent(Context context, String eventName, Intent intent)
	{
		if (intent == null)
			intent = new Intent();
		
		intent.setAction(eventName);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}

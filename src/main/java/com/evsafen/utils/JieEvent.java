/*
 * Declares a BroadcastReceiver with an empty onReceive and a public eventName field.
 */
package com.evsafen.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JieEvent extends BroadcastReceiver {
	public String eventName;

	@Override
    public void onReceive(Context context, Intent intent)
    {

    }  
}

/*
 * Base class for background jobs: subclasses put the work in load. start registers eventName with
 * the activity and runs load on a new thread, then dispatches eventName in finally, so the
 * listener is notified once per start even when load throws.
 */
package com.evsafen.utils;

import com.evsafen.acitvity.JieActivity;

public abstract class JieLoader {
	private JieActivity act;
	private String eventName;
	
	public JieLoader(JieActivity act, String eventName)
	{
		this.act = act;
		this.eventName = eventName;
	}
	
	public abstract void load();
	
	public void start()
	{
		act.addEventListener(eventName);
		
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					load();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					JieEventTools.dispatchEvent(act, eventName);
				}
			}
		}.start();
	}
}

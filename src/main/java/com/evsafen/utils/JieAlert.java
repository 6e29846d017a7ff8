/*
 * Shows modal dialogs (message, yes/no confirm, text input, item list) and toasts over a
 * JieActivity, and reports the user's choice back as an app-local broadcast. Each dialog method
 * registers the event name with the activity through addEventListener. It then builds a dialog
 * whose click handlers call JieEventTools.dispatchEvent with that name, carrying the answer in
 * Intent extras keyed by the event name. The receiver reads the answer with the matching static
 * getter: getConfirm, getInput, getItemSelectedIndex or getItemSelected. The builder and alert
 * fields are shared by every call, so each new dialog replaces the references to the previous one.
 */
package com.evsafen.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.widget.EditText;
import android.widget.Toast;

import com.evsafen.acitvity.JieActivity;
import com.evsafen.jieappengine.R;

public class JieAlert {
	/**
	 * Builder of the most recently shown dialog; every show method assigns a new one here.
	 */
	private static Builder builder;
	/**
	 * Most recently created dialog; overwritten by each show call, so it refers only to the latest
	 * dialog.
	 */
	private static AlertDialog alert;

	public static void show(final JieActivity act, String msg)
	{
		show(act, msg, null, false);
	}

	public static void show(final JieActivity act, String msg, String eventName)
	{
		show(act, msg, eventName, false);
	}

	public static void show(final JieActivity act, String msg, boolean cancelable)
	{
		show(act, msg, null, cancelable);
	}

	/**
	 * Every message overload ends in the five-argument version, with "確定" as the default button
	 * label.
	 */
	public static void show(final JieActivity act, String msg, String eventName, boolean cancelable)
	{
		show(act, msg, eventName, "確定", cancelable);
	}

	public static void show(final JieActivity act,
			String msg, 
			final String eventName, 
			String okLabel, 
			boolean cancelable)
	{
		// A listener is registered, and an event sent on click, only for a non-empty name, so a
		// plain message dialog needs no listener.
		if (eventName != null && !eventName.equals(""))
			act.addEventListener(eventName);

		// Message dialogs always use the light Holo dialog theme, while the other dialogs pick
		// their theme through getAlertStyle.
		builder = new AlertDialog.Builder(new ContextThemeWrapper(act, android.R.style.Theme_Holo_Light_Dialog));
		builder.setMessage(msg);     

		builder.setNeutralButton(okLabel, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancels the dialog whose button was pressed.
				dialog.cancel();

				if (eventName != null && !eventName.equals(""))
				{
					// Sent without extras: the receiver gets a bare Intent whose action is the
					// event name.
					JieEventTools.dispatchEvent(act, eventName);
				}
			}
		});
		// With cancelable false, the back key cannot close the dialog; when it is closed that way,
		// the empty cancel listener sends no event.
		builder.setCancelable(cancelable);
		builder.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});

		alert = builder.create();  
		alert.show();
	}

	public static void showConfirm(final JieActivity act, 
			String msg, 
			final String eventName, 
			boolean cancelable)
	{
		showConfirm(act, msg, eventName, cancelable, "確定", "取消");
	}

	public static void showConfirm(final JieActivity act, 
			String msg, 
			final String eventName, 
			boolean cancelable, 
			String okLabel, 
			String cancelLabel)
	{
		// Unlike show, there is no empty-name check here: the name is always registered and
		// dispatched.
		act.addEventListener(eventName);

		builder = new AlertDialog.Builder(new ContextThemeWrapper(act, getAlertStyle(act)));
		builder.setMessage(msg);  
		// The cancel label sits on the positive button and sends false, while the OK label sits on
		// the negative button and sends true; receivers read the value with getConfirm.
		builder.setPositiveButton(cancelLabel, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();

				Intent intent = new Intent().putExtra(eventName, false);
				JieEventTools.dispatchEvent(act, eventName, intent);
			}
		}).setNegativeButton(okLabel, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();

				Intent intent = new Intent().putExtra(eventName, true);
				JieEventTools.dispatchEvent(act, eventName, intent);
			}
		});
		builder.setCancelable(cancelable);
		builder.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});

		alert = builder.create();  
		alert.show();
	}

	public static boolean getConfirm(String eventName, Intent intent)
	{
		// Returns false when the extra is absent, the same as a press of cancel.
		return intent.getBooleanExtra(eventName, false);
	}

	public static void showInput(final JieActivity act, String msg, final String eventName, boolean cancelable)
	{
		showInput(act, msg, eventName, cancelable, false);
	}

	public static void showInput(final JieActivity act, 
			String msg, 
			final String eventName, 
			boolean cancelable,
			boolean isNumberOnly)
	{
		act.addEventListener(eventName);

		builder = new AlertDialog.Builder(new ContextThemeWrapper(act, getAlertStyle(act)));
		builder.setMessage(msg);  

		// The input field is read only when OK is pressed, so the text sent is whatever is in the
		// box at that moment.
		final EditText inputText = new EditText(act);
		inputText.setBackgroundResource(android.R.drawable.editbox_background_normal);

		// Restricts the soft keyboard and entry to digits.
		if (isNumberOnly)
			inputText.setInputType(InputType.TYPE_CLASS_NUMBER);

		builder.setView(inputText);  

		// Cancel only closes the dialog and sends no event; OK sends the typed text as a String
		// extra under the event name.
		builder.setPositiveButton("取消", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).setNegativeButton("確定", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				JieEventTools.dispatchEvent(act, eventName, new Intent().putExtra(eventName, inputText.getText().toString()));
			}
		});
		builder.setCancelable(cancelable);
		builder.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});

		alert = builder.create();  
		alert.show();
	}

	public static String getInput(String eventName, Intent intent)
	{
		// Returns null when the Intent has no such extra.
		return intent.getStringExtra(eventName);
	}

	public static void showItems(final JieActivity act, String title, final String[] itemsArray, final String eventName, boolean cancelable)
	{
		act.addEventListener(eventName);

		// The list dialog uses the activity's own theme instead of getAlertStyle.
		builder = new AlertDialog.Builder(act);
		builder.setTitle(title);  
		builder.setItems(itemsArray, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int index) {
				Intent intent = new Intent();
				// Two extras are keyed "<eventName>_INDEX" and "<eventName>_DATA". For example,
				// with eventName "PICK" and items {"A","B"}, tapping B sends PICK_INDEX=1 and
				// PICK_DATA="B".
				intent.putExtra(eventName + "_INDEX", index);
				intent.putExtra(eventName + "_DATA", itemsArray[index]);
				JieEventTools.dispatchEvent(act, eventName, intent);
			}
		});
		builder.setCancelable(cancelable);
		builder.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});

		alert = builder.create();  
		alert.show();
	}

	public static int getItemSelectedIndex(String eventName, Intent intent)
	{
		// Defaults to 0 when the extra is missing, which cannot be told apart from a choice of the
		// first item.
		return intent.getIntExtra(eventName + "_INDEX", 0);
	}

	public static String getItemSelected(String eventName, Intent intent)
	{
		return intent.getStringExtra(eventName + "_DATA");
	}

	public static void showTip(JieActivity act, String msg)
	{
		// A long toast with no event and no listener.
		Toast.makeText(act, msg, Toast.LENGTH_LONG).show();
	}

	@SuppressLint("InlinedApi") 
	public static int getAlertStyle(JieActivity act)
	{
		int alertStyle = android.R.style.Theme_Holo_Light_Dialog;
		// The alert_style string resource chooses the theme: "1" gives the dark Holo dialog, and
		// any other value keeps the light one.
		if (JieResource.getString(act, R.string.alert_style).toString().equals("1"))
			alertStyle = android.R.style.Theme_Holo_Dialog;

		return alertStyle;
	}
}

/*
 * Converts between Parse records and plain objects, and checks the app version against the server.
 * parseToObject and objectToParse walk the object's key list from JieObjectTools and copy each
 * value across. Both handle objectId, lat and lng apart from the other keys, and fold lat and lng
 * into one "location" geo point. checkAppVersion starts a background query on the "Update" class,
 * and its callback either shows a message or a blocking update dialog.
 */
package com.evsafen.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.evsafen.acitvity.JieActivity;
import com.evsafen.jieappengine.R;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

public class JieParseTools {

	/**
	 * Fills the passed object in place and returns that same instance. The object's declared type
	 * picks the getter: "double" uses getDouble, "int" uses getInt, and any other type is read
	 * with getString.
	 */
	public static Object parseToObject(ParseObject parseObject, Object object) {
		String[] keys = JieObjectTools.getKeyArray(object);
		for (String key : keys) {
			if (key.equals("objectId")) {
				JieObjectTools.setValueByKey(key, parseObject.getObjectId(), object);
			} else if (key.equals("lat")) {
				// lat and lng are read from the "location" geo point rather than from fields of
				// their own, matching how objectToParse writes them.
				JieObjectTools.setValueByKey("lat", parseObject.getParseGeoPoint("location").getLatitude(), object);
			} else if (key.equals("lng")) {
				JieObjectTools.setValueByKey("lng", parseObject.getParseGeoPoint("location").getLongitude(), object);
			} else {
				String type = JieObjectTools.getKeyType(key, object);
				if (type.equals("double")) {
					JieObjectTools.setValueByKey(key, parseObject.getDouble(key), object);
				} else if (type.equals("int")) {
					JieObjectTools.setValueByKey(key, parseObject.getInt(key), object);
				} else {
					JieObjectTools.setValueByKey(key, parseObject.getString(key), object);
				}
			}
		}
		return object;
	}

	public static ParseObject objectToParse(Object object, String table) {
		ParseObject parseObject = new ParseObject(table);
		String[] keys = JieObjectTools.getKeyArray(object);
		for (String key : keys) {
			// objectId is left to the server, and lat/lng are stored as the location point below
			// rather than as plain fields.
			if (!key.equals("objectId") && !key.equals("lat") && !key.equals("lng")) {
				parseObject.put(key, JieObjectTools.getValueByKey(key, object));
			}
		}
		// for location
		if (JieArrayTools.checkInArray("lat", keys) && JieArrayTools.checkInArray("lng", keys)) {
			// The casts require the object to hold lat and lng as boxed Double values.
			double lat = (Double) JieObjectTools.getValueByKey("lat", object);
			double lng = (Double) JieObjectTools.getValueByKey("lng", object);
			parseObject.put("location", new ParseGeoPoint(lat, lng));
		}
		return parseObject;
	}

	public static void checkAppVersion(final JieActivity act) {
		final String currentVersion = JieResource.getString(act, R.string.version_code);
		try {
			ParseQuery<ParseObject> query = ParseQuery.getQuery("Update");
			// done runs after checkAppVersion has returned, so no dialog or message exists when
			// the method exits.
			query.findInBackground(new FindCallback<ParseObject>() {
				@Override
				public void done(List<ParseObject> parseObjects, ParseException e) {
					if (e == null) {
						// Only the first Update record is read. Equal version text shows the
						// optional message. Otherwise both are parsed as integers, and only a
						// higher server version opens the dialog: server "12" against current "11"
						// prompts, and "10" does nothing.
						ParseObject parseObject = parseObjects.get(0);
						String parseVersion = parseObject.getString("version");
						if (parseVersion.equals(currentVersion)) {
							String message = parseObject.getString("message");
							if (message != null && !message.equals("")) {
								JieAlert.show(act, message);
							}
						} else if (Integer.parseInt(parseVersion) > Integer.parseInt(currentVersion)) {
							final String packageName = parseObject.getString("package");
							final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(act, android.R.style.Theme_Holo_Light_Dialog));
							builder.setMessage("發現新版本，請先下載更新喔！");
							builder.setNeutralButton("確定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									EvsaFenTools.openGooglePlay(act, packageName);
									act.finish();
								}
							});
							// Not cancelable, so the only way out is the button, which opens the
							// store page and finishes the activity.
							builder.setCancelable(false);
							builder.create().show();
						}
					} else {
						JieTrace.trace(e.getMessage());
					}
				}
			});
		} catch (Exception e) {
			// Only the query setup is covered here, since the callback runs later.
			e.printStackTrace();
		}
	}
}

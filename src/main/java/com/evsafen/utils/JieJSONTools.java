/*
 * Parses JSON text with json-simple and casts the result to an array or an object. The cast throws
 * if the text holds the other kind of value.
 */
package com.evsafen.utils;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class JieJSONTools {
	@SuppressWarnings("unchecked")
	public static JSONArray getJSONArray(String string)
	{ 
		return (JSONArray) JSONValue.parse(string);
	}
	
	@SuppressWarnings("unchecked")
	public static JSONObject getJSONObject(String string)
	{ 
		return (JSONObject) JSONValue.parse(string);
	}
}

package com.evsafen.utils;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Each method casts the parsed root, so a JSON root of the other kind throws ClassCastException.
 */
public class JieJSONTools {
	@SuppressWarnings("unchecked")
	public static JSONArray getJSONArray(String string)
	{ 
		JSONArray json;
	    json = (JSONArray) JSONValue.parse(string);
		return json;
	}
	
	@SuppressWarnings("unchecked")
	public static JSONObject getJSONObject(String string)
	{ 
		JSONObject json;
	    json = (JSONObject) JSONValue.parse(string);
		return json;
	}
}

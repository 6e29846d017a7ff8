/*
 * Makes a blocking HttpURLConnection call and reads the whole body into memory. GET passes no form
 * and POST passes the encoded form, and request picks the method by whether the form is null.
 * Every failure collapses into "" with a trace line, including a connection that won't open, a
 * timeout or an error status whose input stream throws. Callers therefore cannot tell an empty
 * body from a failed call.
 */
package com.evsafen.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Blocking HTTP calls that return the body as UTF-8 text, or "" when the request fails.
 */
public class JieHttpClient {
	/**
	 * Blocks until the whole answer is read, so call it off the main thread; there Android throws
	 * on network access, and the catch in request turns that into "".
	 */
	public static String GET(String url)
	{
		return request(url, null);
	}

	/**
	 * Sends paramsMap as an url-encoded form.
	 */
	public static String POST(String url, HashMap<String, String> paramsMap)
	{
		// Pairs are joined in the map's iteration order, so {a="b c"} gives "a=b+c". An empty map
		// gives "", which is not null, so request still sends a POST.
		StringBuilder form = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				if (form.length() > 0)
					form.append("&");
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(url, form.toString());
	}

	private static String request(String url, String form)
	{
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and each read wait at most 15 seconds before failing into the empty
			// answer.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (form != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) != -1)
				body.write(buffer, 0, length);
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			JieTrace.trace("連線失敗：" + url);
			return "";
		} finally {
			// The connection is released on both the success path and the failure path.
			if (connection != null)
				connection.disconnect();
		}
	}
}

/*
 * Test helper that talks straight to the Parse REST API. reset, clear, create, stop and find all
 * go through call. call sends the application id and master key headers and returns the answer
 * body as text whatever the status. Tests use it to seed and inspect Stop rows and to reset
 * Update.
 */
package com.evsafen.taichungbrt;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The tests' own rows in the Parse backend, over REST with the master key. */
final class Backend {
	private static final String SERVER = "http://127.0.0.1:1337/parse";

	/** Empties Stop and Update, then stores the Update row that the app's version check reads. */
	static void reset() throws Exception {
		// Order matters: the purge runs first, so the fresh Update row is the only one.
		clear();
		create("Update", "{\"version\":\"1\"}");
	}

	static void clear() throws Exception {
		call("DELETE", "/purge/Stop", null);
		call("DELETE", "/purge/Update", null);
	}

	static void create(String className, String json) throws Exception {
		call("POST", "/classes/" + className, json);
	}

	static void stop(String name, String route, String routeId, int dir, double lat, double lng) throws Exception {
		// The JSON is built by concatenation without escaping, so name, route and routeId must not
		// contain quotes or backslashes. The position is stored as a GeoPoint under location.
		create("Stop", "{\"name\":\"" + name + "\",\"route\":\"" + route + "\",\"routeId\":\"" + routeId + "\",\"dir\":" + dir
				+ ",\"location\":{\"__type\":\"GeoPoint\",\"latitude\":" + lat + ",\"longitude\":" + lng + "}}");
	}

	/** The rows of className that match the where clause, as the server's JSON answer. */
	static String find(String className, String where) throws Exception {
		// At most 1000 rows come back, sorted by name. The where JSON is URL-encoded, so {"dir":2}
		// travels as %7B%22dir%22%3A2%7D.
		return call("GET", "/classes/" + className + "?limit=1000&order=name&where=" + URLEncoder.encode(where, "UTF-8"), null);
	}

	private static String call(String method, String path, String body) throws Exception {
		// NO_PROXY keeps any system proxy from intercepting the local server.
		HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection(Proxy.NO_PROXY);
		connection.setRequestMethod(method);
		connection.setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID");
		// The key comes from PARSE_MASTER_KEY when that is set, with a fixed fallback for a local
		// server.
		connection.setRequestProperty("X-Parse-Master-Key", System.getenv().getOrDefault("PARSE_MASTER_KEY", "localMasterKey"));
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		int status = connection.getResponseCode();
		// An error status reads the error stream, so a failure comes back as the server's JSON
		// instead of an exception; only a connection failure throws.
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		// getErrorStream can be null when there is no body, which yields "".
		if (in != null) in.transferTo(answer);
		return answer.toString(StandardCharsets.UTF_8);
	}
}

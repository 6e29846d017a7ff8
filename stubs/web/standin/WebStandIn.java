// Stand-in for the web hosts the app reads and that can't be had here: the city bus site
// (citybus.taichung.gov.tw), the app-list page (applist.example), Google's geocoder
// (maps.googleapis.com) and the icon images. One small HTTP server renders their answers, in the
// formats that the app parses, from a JSON data file that is read again on every request:
//   {"routes": [{"rid", "name", "go": [stop, ...], "back": [stop, ...]}, ...],
//    "apps": [{"name", "package", "icon"}, ...], "places": [{"address", "lat", "lng"}, ...]}
// where a stop is {"name", "lat", "lng", "time", "time2", "car", "real", "live"}: "time" and
// "time2" are the estimate's ComeTime and ComeTime2, "real" the live-route answer's second field
// (time2 when absent); "live": false leaves the stop out of the live-route answer. Icons are files
// beside the data file. The app reaches it as the JVM's HTTP proxy.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class WebStandIn {
	private final File dataFile;
	private final HttpServer server;

	private WebStandIn(File dataFile) throws IOException {
		this.dataFile = dataFile;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Serves dataFile on a free port of 127.0.0.1 and makes it this JVM's HTTP proxy. */
	public static WebStandIn startAsProxy(File dataFile) throws IOException {
		WebStandIn standIn = new WebStandIn(dataFile);
		// Only http URLs go through this proxy: the JVM reads https.proxyHost for https URLs, and
		// that property stays unset, so https requests go straight to the real hosts.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(standIn.server.getAddress().getPort()));
		return standIn;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String host = uri.getHost() == null ? "" : uri.getHost();
			String path = uri.getPath();
			Map<String, String> params = parse(uri.getRawQuery());
			if (exchange.getRequestMethod().equals("POST")) {
				params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			}
			JSONObject data = (JSONObject) JSONValue.parse(Files.readString(dataFile.toPath()));
			if (host.equals("citybus.taichung.gov.tw") && path.endsWith("/businfo_roadname.aspx")) {
				send(exchange, "text/html", routePage(data));
			} else if (host.equals("citybus.taichung.gov.tw") && path.endsWith("/EstimateTime.aspx")) {
				send(exchange, "application/json", estimates(route(data, params.get("RouteID"))));
			} else if (host.equals("citybus.taichung.gov.tw") && path.endsWith("/RealRoute.ashx")) {
				String[] request = params.get("Data").split("_,");
				send(exchange, "text/plain", realRoute(route(data, request[0]), request[1]));
			} else if (host.equals("citybus.taichung.gov.tw") && path.endsWith("/GetStopEx.php")) {
				send(exchange, "application/json", stopPositions(route(data, params.get("routeIds"))));
			} else if (host.equals("applist.example") && path.startsWith("/icons/")) {
				File icon = new File(dataFile.getParentFile(), path.substring("/icons/".length()));
				send(exchange, "image/png", Files.readAllBytes(icon.toPath()));
			} else if (host.equals("applist.example")) {
				send(exchange, "text/html", appPage(data));
			} else if (host.equals("maps.googleapis.com") && path.equals("/maps/api/geocode/json")) {
				send(exchange, "application/json", geocode(data, params.get("address")));
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	private static String routePage(JSONObject data) {
		StringBuilder html = new StringBuilder("<html><body><table><tr><td id=\"ddlRoadName\" bgcolor=\"#EBF5FF\">");
		for (Object o : (JSONArray) data.get("routes")) {
			JSONObject route = (JSONObject) o;
			html.append("‧<a href=\"roadname_roadline.aspx?ChoiceRoute=0&line=").append(route.get("rid"))
					.append("&lang=CHT\">").append(route.get("name")).append("</a><br/>");
		}
		return html.append("</td></tr></table></body></html>").toString();
	}

	@SuppressWarnings("unchecked")
	private static String estimates(JSONObject route) {
		JSONArray rows = new JSONArray();
		String[] dirs = { "go", "back" };
		for (int d = 0; d < dirs.length; d++) {
			for (Object o : stops(route, dirs[d])) {
				JSONObject stop = (JSONObject) o;
				JSONObject row = new JSONObject();
				row.put("GoBack", String.valueOf(d + 1));
				row.put("StopName", stop.get("name"));
				row.put("ComeTime", value(stop, "time", "null"));
				row.put("ComeTime2", value(stop, "time2", "null"));
				row.put("CarID", value(stop, "car", ""));
				rows.add(row);
			}
		}
		return rows.toJSONString();
	}

	private static String realRoute(JSONObject route, String dir) {
		StringBuilder records = new StringBuilder();
		for (Object o : stops(route, dir.equals("1") ? "go" : "back")) {
			JSONObject stop = (JSONObject) o;
			if (Boolean.FALSE.equals(stop.get("live"))) continue;
			if (records.length() > 0) records.append("|");
			records.append(value(stop, "time", "null")).append("_,")
					.append(value(stop, "real", value(stop, "time2", "null")));
		}
		return records.toString();
	}

	@SuppressWarnings("unchecked")
	private static String stopPositions(JSONObject route) {
		JSONArray directions = new JSONArray();
		for (String dir : new String[] { "go", "back" }) {
			JSONArray stops = stops(route, dir);
			if (stops.isEmpty()) continue;
			JSONObject byNumber = new JSONObject();
			for (int i = 0; i < stops.size(); i++) {
				JSONObject stop = (JSONObject) stops.get(i);
				JSONArray fields = new JSONArray();
				fields.add(i + 1);
				fields.add(stop.get("name"));
				fields.add("");
				fields.add(stop.get("lat"));
				fields.add(stop.get("lng"));
				byNumber.put(String.valueOf(i + 1), fields);
			}
			directions.add(byNumber);
		}
		return directions.toJSONString();
	}

	private static String appPage(JSONObject data) {
		StringBuilder html = new StringBuilder("<html><body><table><tbody>");
		for (Object o : (JSONArray) data.get("apps")) {
			JSONObject app = (JSONObject) o;
			html.append("<tr><td><img src=\"http://applist.example/icons/").append(app.get("icon"))
					.append("\"></td><td><a href=\"https://play.google.com/store/apps/details?id=")
					.append(app.get("package")).append("\">").append(app.get("name")).append("</a></td></tr>");
		}
		return html.append("</tbody></table></body></html>").toString();
	}

	private static String geocode(JSONObject data, String address) {
		StringBuilder json = new StringBuilder("{\"results\":[");
		for (Object o : (JSONArray) data.get("places")) {
			JSONObject place = (JSONObject) o;
			// Only an exact, case-sensitive address string matches, and only the first matching
			// place is returned, whereas Google's geocoder matches loosely and may return several
			// results.
			if (place.get("address").equals(address)) {
				json.append("{\"geometry\":{\"location\":{\"lat\":").append(place.get("lat"))
						.append(",\"lng\":").append(place.get("lng")).append("}}}");
				break;
			}
		}
		// Status is always OK, even when no place matched or no address parameter came, where
		// Google's geocoder answers ZERO_RESULTS or INVALID_REQUEST; each result carries only
		// geometry.location, without formatted_address, address_components or the other fields
		// Google sends.
		return json.append("],\"status\":\"OK\"}").toString();
	}

	/** The route with that id; an unknown id has no stops. */
	private static JSONObject route(JSONObject data, String rid) {
		for (Object o : (JSONArray) data.get("routes")) {
			if (((JSONObject) o).get("rid").equals(rid)) return (JSONObject) o;
		}
		return new JSONObject();
	}

	private static JSONArray stops(JSONObject route, String dir) {
		JSONArray stops = (JSONArray) route.get(dir);
		return stops == null ? new JSONArray() : stops;
	}

	private static String value(JSONObject stop, String key, String absent) {
		Object value = stop.get(key);
		return value == null ? absent : value.toString();
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> params = new HashMap<>();
		if (query == null || query.isEmpty()) return params;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) continue;
			params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}

	private static void send(HttpExchange exchange, String type, String body) throws IOException {
		send(exchange, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

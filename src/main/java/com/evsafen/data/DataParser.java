/*
 * Copies bus stops of a route from a remote JSON service into Parse "Stop" objects. parseStop
 * takes the route list from DataSource, getStopLocation fetches that route's stops, and saveStop
 * turns each stop entry into a Stop and saves the batch in the background. The answer is an array
 * whose first element holds direction 1 and whose optional second element holds direction 2.
 */
package com.evsafen.data;

import com.evsafen.acitvity.JieActivity;
import com.evsafen.utils.JieHttpClient;
import com.evsafen.utils.JieJSONTools;
import com.evsafen.utils.JieParseTools;
import com.evsafen.utils.JieTrace;
import com.evsafen.vo.Route;
import com.evsafen.vo.Stop;
import com.parse.ParseObject;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class DataParser {
	public static void parseStop(JieActivity act) {
		ArrayList<Route> routeList = DataSource.getRouteList(act);

		for (Route route : routeList) {
			JieTrace.trace("route = "+route.name);
			getStopLocation(route);
			
			// only the first route is processed
			break;
		}
	}

	private static void getStopLocation(Route route) {
		String result = JieHttpClient
				.GET("http://citybus.taichung.gov.tw/tcbus2/GetStopEx.php?useXno=1&json=1&routeIds="
						+ route.rid);
		JSONArray jsonArray = JieJSONTools.getJSONArray(result);

		// The answer must hold at least one element; element 0 is saved as direction 1.
		JSONObject stopArrayObject = JieJSONTools.getJSONObject(jsonArray.get(
				0).toString());
		saveStop(route, stopArrayObject, 1);
		
		// A route with one direction has no second element, and the exception from get(1) is
		// dropped, so only direction 1 is saved.
		try{
			stopArrayObject = JieJSONTools.getJSONObject(jsonArray.get(1).toString());
			saveStop(route, stopArrayObject, 2);
		}catch(Exception e){
		}
	}
	
	private static void saveStop(Route route, JSONObject stopArrayObject, int dir){
		ArrayList<ParseObject> parseStopList = new ArrayList<ParseObject>();
		
		// Keys are ignored, and the JSON map sets the save order, not the service's stop sequence.
		for (Object key : stopArrayObject.keySet()) {
			JSONArray stopObject = JieJSONTools.getJSONArray(stopArrayObject.get(
					key).toString());

			Stop stop = new Stop();
			// Each stop value is itself an array: index 1 is the name, 3 is the latitude and 4 is
			// the longitude.
			stop.name = stopObject.get(1).toString();
			stop.lat = Double.parseDouble(stopObject.get(3).toString());
			stop.lng = Double.parseDouble(stopObject.get(4).toString());
			stop.route = route.name;
			stop.routeId = route.rid;
			stop.dir = dir;

			ParseObject parseStop = JieParseTools.objectToParse(stop, "Stop");
			parseStopList.add(parseStop);
		}
		// The save runs in the background, so failures are not reported here.
		ParseObject.saveAllInBackground(parseStopList);
		
		// Blocks the calling thread for three seconds after each batch, so a two-way route takes
		// at least six seconds.
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}

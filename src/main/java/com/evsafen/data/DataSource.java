/*
 * Loads bus data three ways: route lists scraped from a web page and kept in local storage, live
 * arrival tables from a JSON estimate service, and stop records from Parse. Routes stay in the
 * static routeList after the first getRouteList, and updateRouteList clears both that list and the
 * stored copy before it rebuilds them. The Parse lookups run in the background and report back by
 * registering an event name on the activity and dispatching it. Results come in the "STOP" extra
 * or in the static nearStopList and passStopList, which listeners read after the event.
 */
package com.evsafen.data;

import android.content.Intent;

import com.evsafen.acitvity.JieActivity;
import com.evsafen.utils.JieArrayTools;
import com.evsafen.utils.JieEventTools;
import com.evsafen.utils.JieHttpClient;
import com.evsafen.utils.JieJSONTools;
import com.evsafen.utils.JieLocalData;
import com.evsafen.utils.JieObjectTools;
import com.evsafen.utils.JieParseTools;
import com.evsafen.utils.JieStringTools;
import com.evsafen.utils.JieTrace;
import com.evsafen.vo.Route;
import com.evsafen.vo.Stop;
import com.evsafen.vo.Table;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class DataSource {
	public static JieLocalData loveRoute;
	public static JieLocalData loveStop;
	/**
	 * Opened by the first getRouteList; updateRouteList uses it, so getRouteList must have run at
	 * least once before.
	 */
	private static JieLocalData localRoute;
	private static ArrayList<Route> routeList;
	/**
	 * Set by the Parse callbacks below; read these only after the matching event fires.
	 */
	public static ArrayList<Stop> nearStopList;
	public static ArrayList<Stop> passStopList;

	/**
	 * The list is built once and cached in routeList, so later calls return the same list. An
	 * empty local store triggers a scrape of the route page, and the result is persisted for next
	 * time. A scrape that finds no route is not cached.
	 */
	public static ArrayList<Route> getRouteList(JieActivity act) {
		if (routeList == null) {
			routeList = new ArrayList<Route>();
			// Each stored entry is one Route serialized with JieObjectTools.
			localRoute = new JieLocalData(act, "loacl_route_data");
			
			if(localRoute.dataList.size() == 0){
				JieTrace.trace("loadRouteList from Server");
				String url = "http://citybus.taichung.gov.tw/iTravel/pda/aspx/businfomation/businfo_roadname.aspx?ChoiceRoute=0&lang=CHT";
				String result = JieHttpClient.GET(url);
				// Text before the route list cell is dropped. Each loop pass then reads the line
				// id up to the next '&', moves past the link prefix, takes the link text between
				// '>' and "</a>" as the name, and cuts after that "</a>" so the next pass finds
				// the next link. For example, "line=15&..." gives rid "15".
				result = JieStringTools
						.substringAfterFrom(
								result,
								"<td id=\"ddlRoadName\" bgcolor=\"#EBF5FF\">‧");

				while (result
						.indexOf("<a href=\"roadname_roadline.aspx?ChoiceRoute=0&line=") != -1) {
					Route route = new Route();
					route.rid = JieStringTools
							.substringAfterFromTo(
									result,
									"<a href=\"roadname_roadline.aspx?ChoiceRoute=0&line=",
									"&");

					result = JieStringTools
							.substringAfterFrom(
									result,
									"<a href=\"roadname_roadline.aspx?ChoiceRoute=0&line=");
					route.name = JieStringTools.substringAfterFromTo(result,
							">", "</a>");
					
					routeList.add(route);
					localRoute.dataList.add(JieObjectTools.objectToString(route));

					result = JieStringTools.substringAfterFrom(result, "</a>");
				}
				// The store is saved even when empty, so it still reads as size 0 and the next
				// call scrapes again.
				localRoute.save();
				// Nothing read, as when the site is out of reach: the next call asks again.
				if(routeList.size() == 0){
					routeList = null;
					return new ArrayList<Route>();
				}
			}else{
				JieTrace.trace("loadRouteList from local");
				// Stored entries are decoded into new Route objects in the order they were saved.
				for(int i=0; i<localRoute.dataList.size(); i++){
					Route route = (Route) JieObjectTools.stringToObject(localRoute.dataList.get(i), new Route());
					routeList.add(route);
				}
			}
		}

		return routeList;
	}
	
	/**
	 * Clears the memory list and the stored copy, so getRouteList scrapes the page again.
	 */
	public static ArrayList<Route> updateRouteList(JieActivity act){
		routeList = null;
		localRoute.dataList = new ArrayList<String>();
		localRoute.save();
		return getRouteList(act);
	}

	/**
	 * Labels default to plain go and back. A name with '-' is split there: the part after it
	 * becomes the go destination and the part before it the back destination, so a name ending
	 * "A-B" gives 去程(往B) and 返程(往A). Only the first two pieces are used.
	 */
	public static Table getTable(JieActivity act, Route route) {
		Table table = new Table();
		table.go = "去程";
		table.back = "返程";
		
		if (route.name.indexOf("-") != -1) {
			String name = JieStringTools.substringAfterFrom(route.name, " ");

			String[] dataArray = name.split("-");
			table.go = "去程(往" + dataArray[1].replace(" ", "") + ")";
			table.back = "返程(往" + dataArray[0].replace(" ", "") + ")";
		}

		String result = JieHttpClient
				.GET("http://citybus.taichung.gov.tw/itravel/ItravelAPI/ExpoAPI/EstimateTime.aspx?RouteID="
						+ route.rid + "&Type=2");
		JSONArray jsonArray = JieJSONTools.getJSONArray(result);
		// An answer that can't be read as the array (the site out of reach gives "") means no
		// table, so a refresh keeps the old one.
		if (jsonArray == null) {
			return null;
		}

		// Each record becomes "stop#time#carId". GoBack "1" goes to goList and any other value to
		// backList.
		for (int i = 0; i < jsonArray.size(); i++) {
			JSONObject jsonObject = JieJSONTools.getJSONObject(jsonArray.get(i)
					.toString());

			String dir = jsonObject.get("GoBack").toString();
			String name = jsonObject.get("StopName").toString();
			String time = jsonObject.get("ComeTime").toString();
			// When ComeTime reads "null", the time comes from ComeTime2.
			if(time.equals("null")){
				time = jsonObject.get("ComeTime2").toString();
			}
			String carId = jsonObject.get("CarID").toString();
			time = getTimeFormat(time);

			if (dir.equals("1")) {
				table.goList.add(name + "#" + time + "#" + carId);
			} else {
				table.backList.add(name + "#" + time + "#" + carId);
			}
		}
		
		// Route id 880 gets its missing times filled from a second service, with one request per
		// direction.
		if(route.rid.equals("880")){
			table.goList = fixBRTData(table.goList, 1);
			table.backList = fixBRTData(table.backList, 2);
		}
		
		return table;
	}
	
	/**
	 * Posts a fresh-data request for route 880 in the given direction. The answer is a list of
	 * records split on '|' with fields split on "_,"; the first field is the time, or the second
	 * when the first reads "null".
	 */
	private static ArrayList<String> fixBRTData(ArrayList<String> list, int dir){
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("BusType", "0");
		paramsMap.put("Data", "880_," + dir + "_,20");
		paramsMap.put("Lang", "Cht");
		paramsMap.put("Type", "GetFreshData");
		
		ArrayList<String> timeList = new ArrayList<String>();
		String[] resultArray = JieHttpClient
				.POST("http://citybus.taichung.gov.tw/iTravel/RealRoute/aspx/RealRoute.ashx", paramsMap).split("\\|");
		for(int i = 0; i<resultArray.length; i++){
			String[] dataArray = resultArray[i].split("_,");
			
			if(dataArray[0].equals("null")){
				timeList.add(getTimeFormat(dataArray[1]));
			}else{
				timeList.add(getTimeFormat(dataArray[0]));
			}
		}
		
		// Replacement is by position: entry i takes timeList[i], so both lists must be in the same
		// stop order. An entry past the answer's last record keeps its time.
		for(int i=0; i<list.size(); i++){
			String[] dataArray = list.get(i).split("#");
			String time = dataArray[1];
			// Only entries whose time still contains "null" are replaced; entries that already
			// have a time keep it.
			if(time.indexOf("null") != -1 && i < timeList.size()){
				list.set(i, list.get(i).replace(time, timeList.get(i)));
			}
		}
		
		return list;
	}
	
	private static String getTimeFormat(String time){
		// Values containing ':' pass through unchanged. Minute counts 0, 1 to 3 and -3 map to fixed
		// labels, and other numbers get the minute suffix, so "7" becomes "7分". Status words such
		// as "未發車" stay as they are.
		if (time.indexOf(":") == -1) {
			if (time.equals("0")) {
				time = "進站中";
			} else if(time.equals("1") || time.equals("2") || time.equals("3")){
				time = "將到站";
			}else if(time.equals("-3")){
				time = "末班駛離";
			} else if (JieObjectTools.isNumeric(time)) {
				time += "分";
			}
		}
		
		return time;
	}

	/**
	 * Looks up the first Parse Stop with this exact name, from the network first and from the
	 * cache if that fails. It dispatches eventName with the stop serialized in the "STOP" extra,
	 * or with no extra when nothing matches. On a query error nothing is dispatched, so listeners
	 * get no event.
	 */
	public static void getStopByName(final JieActivity act,
			final String eventName, String name) {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Stop");
		query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
		query.whereEqualTo("name", name);
		query.setLimit(1);

		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> list, ParseException e) {
				if (e == null) {
					if (list.size() > 0) {
						ParseObject parseStop = list.get(0);
						Stop stop = (Stop) JieParseTools.parseToObject(parseStop,
								new Stop());
						// The listener is registered inside the callback, just before the
						// dispatch, on each answer.
						act.addEventListener(eventName);
						JieEventTools.dispatchEvent(
								act,
								eventName,
								new Intent()
										.putExtra("STOP",
												JieObjectTools.objectToString(stop)));
					} else {
						act.addEventListener(eventName);
						JieEventTools.dispatchEvent(act, eventName);
					}
				} else {
					e.printStackTrace();
					return;
				}
			}
		});
	}
	
	/**
	 * Collects every Parse Stop with the given stop's name, up to 1000, such as the same stop
	 * saved for other routes and directions. passStopList is replaced only when the query
	 * succeeds, and an error leaves the old list and sends no event.
	 */
	public static void getPassStopList(final JieActivity act,
			final String eventName, Stop stop) {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Stop");
		query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
		query.whereEqualTo("name", stop.name);
		query.setLimit(1000);

		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> list, ParseException e) {
				if (e == null) {
					passStopList = new ArrayList<Stop>();
					for(int i = 0; i<list.size(); i++){
						ParseObject parseStop = list.get(i);
						Stop stop = (Stop) JieParseTools.parseToObject(parseStop,
								new Stop());
						passStopList.add(stop);
					}
					act.addEventListener(eventName);
					JieEventTools.dispatchEvent(act, eventName);
				} else {
					e.printStackTrace();
					return;
				}
			}
		});
	}

	/**
	 * The list is emptied at call time, so it reads empty until the event arrives. Up to 10 stops
	 * nearest the point are fetched by location, nearest first. A stop whose name is already
	 * listed is skipped, so a stop served by several routes appears once and fewer than 10 may
	 * remain.
	 */
	public static void getNearStopList(final JieActivity act,
			final String eventName, double lat, double lng) {
		nearStopList = new ArrayList<Stop>();
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Stop");
		query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
		query.whereNear("location", new ParseGeoPoint(lat, lng));
		query.setLimit(10);

		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> list, ParseException e) {
				if (e == null) {
					for(int i = 0; i<list.size(); i++){
						ParseObject parseStop = list.get(i);
						Stop stop = (Stop) JieParseTools.parseToObject(parseStop,
								new Stop());
						if (!JieArrayTools.checkInArrayByKey("name", stop.name, nearStopList)) {
							nearStopList.add(stop);
						}
					}
					act.addEventListener(eventName);
					JieEventTools.dispatchEvent(act, eventName);
				} else {
					e.printStackTrace();
					return;
				}
			}
		});
	}
}

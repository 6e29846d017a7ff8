/*
 * A plain holder for one stop; in the tests, parseStop stores dir 1 for outbound stops and dir 2
 * for return stops.
 */
package com.evsafen.vo;

/**
 * One stop of a route in one direction. A stop with no position keeps -1.0 in lat and lng.
 */
public class Stop {
	public String objectId;
	public String name;
	public double lat = -1.0;
	public double lng = -1.0;
	public String route;
	public String routeId;
	public int dir;
}

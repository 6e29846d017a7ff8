/*
 * A plain holder for a route's id and display name, with no behaviour.
 */
package com.evsafen.vo;

/**
 * One bus route: its id on the city site and its full name, e.g. "BRT藍線 臺中火車站 - 靜宜大學".
 */
public class Route {
	public String rid;
	public String name;
}

/*
 * A plain holder for one route's arrival rows, split by direction; both lists start empty rather
 * than null.
 */
package com.evsafen.vo;

import java.util.ArrayList;

/**
 * Arrivals of one route: the two direction labels and their rows, "stopName#time#carId".
 */
public class Table {
	public String go;
	public String back;
	public ArrayList<String> goList = new ArrayList<String>();
	public ArrayList<String> backList = new ArrayList<String>();
}

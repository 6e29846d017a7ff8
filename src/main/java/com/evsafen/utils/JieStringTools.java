/*
 * Cuts substrings around the first occurrence of marker strings using indexOf, and strips line
 * breaks or listed substrings.
 */
package com.evsafen.utils;

public class JieStringTools {
	/**
	 * Keeps text from the first fromString up to the first toString after it, e.g. "AAABBBccc333"
	 * with BBB and 333 gives "BBBccc". A missing marker makes indexOf return -1, and substring
	 * then throws.
	 */
	public static String substringFromTo(String string,String fromString,String toString) {
		String targetString = string;
		int startIndex = targetString.indexOf(fromString);
		targetString =targetString.substring(startIndex);
		// toString is searched only in the remainder, so a toString that occurs before fromString
		// is ignored.
		int endIndex = targetString.indexOf(toString);
		targetString =targetString.substring(0,endIndex);
		return targetString;
	}	
	//example : "AAABBBccc333444" => [fromString='BBB' toString='333'] => "ccc"
	public static String substringAfterFromTo(String string,String fromString,String toString) {
		String targetString = string;
		int startIndex = targetString.indexOf(fromString);
		// Skipping fromString's length drops the marker itself from the result.
		targetString =targetString.substring(startIndex+fromString.length());
		int endIndex = targetString.indexOf(toString);
		targetString =targetString.substring(0,endIndex);
		return targetString;
	}
	//example : "AAABBBC33CCC" => [fromString='BBB' includeToString='C33'] => "BBBC33"
	public static String substringFromIncludeTo(String string,String fromString,String toString) {
		String targetString = string;
		int startIndex = targetString.indexOf(fromString);
		targetString = targetString.substring(startIndex);
		int endIndex = targetString.indexOf(toString);
		// Adding toString's length keeps the end marker in the result.
		targetString = targetString.substring(0,endIndex + toString.length());
		return targetString;
	}
	public static String substringAfterFrom(String string,String fromString){
		String targetString = string;
		int startIndex = targetString.indexOf(fromString);
		targetString =targetString.substring(startIndex+fromString.length());
		return targetString;
	}
	public static String substringFrom(String string,String fromString){
		String targetString = string;
		int startIndex = targetString.indexOf(fromString);
		targetString =targetString.substring(startIndex);
		return targetString;
	}
	/**
	 * Returns the text before the first toString, e.g. "ab:cd" with ":" gives "ab".
	 */
	public static String substringTo(String string,String toString){
		String targetString = string;
		int startIndex = targetString.indexOf(toString);
		targetString =targetString.substring(0, startIndex);
		return targetString;
	}
	public static String removeNextLine(String string){
		// replaceAll takes a regular expression, so every CR and every LF is removed separately.
		return string.replaceAll("\n|\r", "");
	}
	public static String removeStrings(String string, String[] removeString) {
		String targetString = string;
		for(String r : removeString){
			// Literal removals run in array order, so one removal can join text into a new match:
			// "aXbb" with ["X","ab"] gives "abb", then "b".
			targetString =targetString.replace(r, "");
		}
		return targetString;
	}
}

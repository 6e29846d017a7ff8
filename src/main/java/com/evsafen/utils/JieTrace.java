/*
 * Writes values to the debug log under the "JieTrace" tag. Primitives become strings by
 * concatenation, and the collection overloads log one line per element.
 */
package com.evsafen.utils;

import android.util.Log;

import java.util.ArrayList;

public class JieTrace {

    public static void trace(int str) {
        Log.d("JieTrace",str+"");
    }
    public static void trace(double str) {
        Log.d("JieTrace",str+"");
    }
    public static void trace(float str) {
        Log.d("JieTrace",str+"");
    }    
    public static void trace(boolean str) {
        Log.d("JieTrace",str+"");
    }
    public static void trace(String str) {
        Log.d("JieTrace",str);
    }
    public static void trace(String[] strArray) {
        for (String string: strArray) {
        	trace(string);
        }
    }
    public static void trace(ArrayList<String> list) {
        for (String string: list) {
        	trace(string);
        }
    }
    public static void trace(String name,ArrayList<?> list) {
        for (Object object: list) {
        	// Logs the named field of each element, read through JieObjectTools. Concatenating
        	// with "" turns a null value into "null".
        	trace(JieObjectTools.getValueByKey(name,object)+"");
        }
    }
}

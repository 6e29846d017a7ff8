/*
 * Flattens an object's fields into a tagged string and writes such a string back, using
 * reflection. objectToString takes field names from getKeyArray and reads each value through
 * getValueByKey, which uses getField and so sees only public fields. stringToObject splits on the
 * two tags and assigns each value with setValueByKey, parsing int and double fields. Values must
 * not contain either tag to split back correctly.
 */
package com.evsafen.utils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class JieObjectTools {
    /**
     * Both tags are passed to String.split as regexes; they contain no regex metacharacters, so
     * they match literally.
     */
    public static String SPLIT_KEY_VALUE_TAG = "#splitKeyValueTag#";
    public static String SPLIT_OBJECT_TAG = "#splitObjectTag#";

    public static String objectToString(Object object)
    {
        String string = "";
        String[] keyArray = getKeyArray(object);

        for (int i = 0; i < keyArray.length; i++)
        {
            String key = keyArray[i];
            // Concatenating with "" turns null into "null", which is mapped to empty below. For
            // example, name=null and age=5 gives
            // "name#splitKeyValueTag##splitObjectTag#age#splitKeyValueTag#5".
            String value = "" + getValueByKey(key, object);

            if (value.equals("null"))
                value = "";

            if (i < keyArray.length - 1)
                string += key + SPLIT_KEY_VALUE_TAG + value + SPLIT_OBJECT_TAG;
            else
                string += key + SPLIT_KEY_VALUE_TAG + value;
        }
        return string;
    }

    public static String objectToStringByKey(Object object, String[] filterKeyArray)
    {
        String string = "";
        String[] keyArray = getKeyArray(object);

        for (int i = 0; i < keyArray.length; i++)
        {
            String key = keyArray[i];
            String value = "" + getValueByKey(key, object);

            if (value.equals("null"))
                value = "";

            // Only keys in the filter are written. The separator depends on the position in the
            // full key list, so excluding the last field leaves a trailing object tag, which split
            // later drops.
            if (JieArrayTools.checkInArray(key, filterKeyArray))
            {
                if (i < keyArray.length - 1)
                    string += key + SPLIT_KEY_VALUE_TAG + value + SPLIT_OBJECT_TAG;
                else
                    string += key + SPLIT_KEY_VALUE_TAG + value;
            }
        }
        return string;
    }

    public static Object stringToObject(String string, Object object)
    {
        String[] dataArray = string.split(SPLIT_OBJECT_TAG);

        for (int i = 0; i < dataArray.length; i++)
        {
            String[] keyValueArray = dataArray[i].split(SPLIT_KEY_VALUE_TAG);

            // An empty value splits into a single element because split drops trailing empty
            // strings, so that field is skipped and keeps its current value.
            if (keyValueArray.length == 2)
            {
                String key = keyValueArray[0];
                String value = keyValueArray[1];
                setValueByKey(key, value, object);
            }
        }
        return object;
    }

    public static String[] getKeyArray(Object object)
    {
        Class<? extends Object> clazz = object.getClass(); 
        // getDeclaredFields covers this class's own fields, private and static included, but not
        // inherited ones. The Parcelable CREATOR field is left out.
        Field[] fields = clazz.getDeclaredFields();
        ArrayList<String> list = new ArrayList<String>();

        for (int i = 0; i < fields.length; i++)
            if (!fields[i].getName().equals("CREATOR"))
                list.add(fields[i].getName());

        return JieArrayTools.listToStringArray(list);
    }

    public static Object getValueByKey(String key, Object object)
    {
        Class<? extends Object> clazz = object.getClass();
        Field field = null;
        Object value = null;

        try {
            // getField finds only public fields, inherited ones included.
            field = clazz.getField(key);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        try {
            value = field.get(object);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return value;
    }

    public static void setValueByKey(String key, Object value, Object object)
    {
        Class<? extends Object> clazz = object.getClass();
        Field field = null;

        try {
            field = clazz.getField(key);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        try {
            // Class.toString gives "double" or "int" for primitives, so only those are parsed from
            // text. Boxed or other types get the raw value through set.
            if (field.getType().toString().equals("double"))
                field.setDouble(object, Double.parseDouble(value.toString()));
            else if (field.getType().toString().equals("int"))
                field.setInt(object, Integer.parseInt(value.toString()));
            else
                field.set(object, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public static String getKeyType(String key, Object object)
    {
        Class<? extends Object> clazz = object.getClass();
        Field field = null;

        try {
            field = clazz.getField(key);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // Returns "int" or "double" for primitives and "class <name>" for other types.
        return field.getType().toString();
    }

    public static boolean isNumeric(String str)
    {
        try
        {
            // Also accepts surrounding whitespace, "NaN", "Infinity" and hex floating literals; a
            // null string throws NullPointerException, which is not caught here.
            Double.parseDouble(str);
        }
        catch(NumberFormatException nfe)
        {
            return false;
        }
        return true;
    }
}

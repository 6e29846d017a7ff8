/*
 * Converts between String arrays and ArrayLists, and searches, extracts and sorts object lists by
 * the value of a named public field read through JieObjectTools.getValueByKey. Searches are linear
 * and stop at the first equal match.
 */
package com.evsafen.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class JieArrayTools {
    public static String[] listToStringArray(ArrayList<String> list)
    {
        // Passing a correctly sized array lets toArray fill it and return it directly.
        return list.toArray(new String[list.size()]);
    }

    public static ArrayList<String> arrayToStringList(String[] array)
    {
        // Copies into a new ArrayList so the result can grow, unlike the fixed-size view that
        // Arrays.asList returns.
        return new ArrayList<String>(Arrays.asList(array));
    }

    public static String[] listToStringArrayByKey(String key, ArrayList<?> objectList)
    {
        return listToStringArray(getStringListByKey(key, objectList));
    }

    public static ArrayList<String> getStringListByKey(String key, ArrayList<?> objectList)
    {
        ArrayList<String> stringList = new ArrayList<String>();
        for (int i = 0; i < objectList.size(); i++)
        {
            // Each field value is stringified with toString, and the result keeps the list's
            // order.
            String value = JieObjectTools.getValueByKey(key, objectList.get(i)).toString();
            stringList.add(value);
        }
        return stringList;
    }

    public static boolean checkInArray(String string, String[] array)
    {
        return checkInArray(string, arrayToStringList(array));
    }

    public static boolean checkInArray(String string, ArrayList<String> list)
    {
        boolean inArray = false;

        for (int i = 0; i < list.size(); i++)
        {
            // equals is called on the searched string, so null entries in the list never match.
            if (string.equals(list.get(i)))
            {
                inArray = true;
                break;
            }
        }
        return inArray;
    }

    public static boolean checkInArrayByKey(String key, Object object, ArrayList<?> objectList)
    {
        boolean inArray = false;

        for (int i = 0; i < objectList.size(); i++)
        {
            Object value = JieObjectTools.getValueByKey(key, objectList.get(i));
            // equals is called on the field value, so the stored value's equals decides the match.
            if (value.equals(object))
            {
                inArray = true;
                break;
            }
        }
        return inArray;
    }

    public static Object getFromArrayByKey(String key, Object object, ArrayList<?> objectList)
    {
        // Stays null when no element's field equals the given object.
        Object obj = null;

        for (int i = 0; i < objectList.size(); i++)
        {
            Object value = JieObjectTools.getValueByKey(key, objectList.get(i));
            if (value.equals(object))
            {
                obj = objectList.get(i);
                break;
            }
        }
        return obj;
    }

    public static <E> ArrayList<?> bubbleOrderList(String key, ArrayList<E> list)
    {
        return bubbleOrderList(key, list, true);
    }

    public static <E> ArrayList<?> bubbleOrderList(String key, ArrayList<E> list, boolean asc)
    {
        // In-place bubble sort on the field value parsed as a double. For example, with values
        // "3","1","2", the first pass gives 1,3,2 and then 1,2,3. A pair where either value is not
        // numeric is never swapped.
        for (int i = 0; i < list.size() - 1; i++)
        {
            for (int j = 0; j < list.size() - i - 1; j ++)
            {
                E temp = null;
                String score2 = JieObjectTools.getValueByKey(key, list.get(j+1)).toString();
                String score1 = JieObjectTools.getValueByKey(key, list.get(j)).toString();
                if (JieObjectTools.isNumeric(score2) && JieObjectTools.isNumeric(score1))
                {
                    double de1 = Double.parseDouble(score2);
                    double de2 = Double.parseDouble(score1);
                    // Only a strictly smaller later value causes a swap, so elements with equal
                    // keys keep their order.
                    if (de1 < de2) {
                        temp = list.get(j+1);
                        list.set(j+1, list.get(j));
                        list.set(j, temp);
                    }
                }
            }
        }

        // Descending order comes from reversing the ascending result, which also reverses the
        // order of equal keys; the caller's own list is modified and returned.
        if (!asc)
            Collections.reverse(list);

        return list;
    }
}

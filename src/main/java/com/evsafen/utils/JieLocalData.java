/*
 * Keeps a list of strings in memory, mirrored to a private file through JieIOTools. Objects are
 * flattened to field strings by JieObjectTools, optionally limited to filter keys, and every add
 * or remove rewrites the whole file.
 */
package com.evsafen.utils;

import android.content.Context;

import java.util.ArrayList;

public class JieLocalData {
	public ArrayList<String> dataList;
	private String fileName;
	private Context context;
	
	public JieLocalData(Context context, String fileName)
	{
		this.context = context;
		this.fileName = fileName;
		// Loads the saved list; a missing file gives an empty list.
		dataList = JieIOTools.readSaveDataList(context, fileName);
		
		if (dataList == null)
			dataList = new ArrayList<String>();
	}
	
	public void add(Object object)
	{
		add(object, null);
	}
	
	public void remove(Object object)
	{
		remove(object, null);
	}
	
	public boolean checkInData(Object object)
	{
		return checkInData(object, null);
	}
	
	/**
	 * Duplicates are allowed: adding the same object twice stores two equal strings.
	 */
	public void add(Object object, String[] filterKeyArray)
	{
		String data = getObjectString(object, filterKeyArray);
		dataList.add(data);
		save();
	}
	
	public void add(String data)
	{
		dataList.add(data);
		save();
	}
	
	public void remove(Object object, String[] filterKeyArray)
	{
		String data = getObjectString(object, filterKeyArray);
		// ArrayList.remove drops only the first equal string, so one copy of a duplicate remains.
		dataList.remove(data);
		save();
	}
	
	public void remove(String data)
	{
		dataList.remove(data);
		save();
	}
	
	public boolean checkInData(Object object, String[] filterKeyArray)
	{
		String data = getObjectString(object, filterKeyArray);
		// The match is on the exact string, so the object must be flattened with the same filter
		// keys that were used when it was added.
		return JieArrayTools.checkInArray(data, dataList);
	}
	
	public boolean checkInData(String data)
	{
		return JieArrayTools.checkInArray(data, dataList);
	}
	
	public void save()
	{
		JieIOTools.writeSaveDataList(context, dataList, fileName);
	}
	
	private String getObjectString(Object object, String[] filterKeyArray)
	{
		String data;
		
		if (filterKeyArray == null)
			data = JieObjectTools.objectToString(object);
		else
			data = JieObjectTools.objectToStringByKey(object, filterKeyArray);
		
		return data;
	}
}

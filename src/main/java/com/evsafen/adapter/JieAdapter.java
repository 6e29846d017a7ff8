/*
 * Serves rows for a list or grid from dataList. getView inflates layoutId only when the list
 * offers no recycled view, and always hands the view to setCellView, which subclasses override to
 * fill it for that position. Positions double as item ids.
 */
package com.evsafen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evsafen.acitvity.JieActivity;

import java.util.ArrayList;

/**
 * Rows are inflated from layoutId, reused when the list recycles them, and filled by setCellView.
 */
public class JieAdapter extends BaseAdapter {
	public JieActivity act;
	public ArrayList<?> dataList;
	private int layoutId;

	public JieAdapter(JieActivity act, ArrayList<?> dataList, int layoutId) {
		this.act = act;
		this.dataList = dataList;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = act.getLayoutInflater(layoutId);
		return setCellView(position, convertView);
	}

	/**
	 * Returns the view unchanged here, so a row built by this class alone shows only its inflated
	 * layout.
	 */
	public View setCellView(int index, View view) {
		return view;
	}
}

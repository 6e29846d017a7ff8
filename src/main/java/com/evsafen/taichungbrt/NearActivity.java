/*
 * Lists bus stops near the device's position and opens one on tap. init asks JieLocation for a
 * fix, and initView builds a ListView, shows a progress message and requests nearby stops from
 * DataSource using JieLocation.lat/lng, tagging the request with this screen's event name.
 * eventCallback receives that event, takes DataSource.nearStopList, and either binds it to an
 * adapter that shows each stop's name and distance or shows an alert when it is empty. A row tap
 * serializes the chosen stop into the "STOP" extra and starts PassActivity.
 */
package com.evsafen.taichungbrt;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsafen.acitvity.JieBarActivity;
import com.evsafen.adapter.JieLabelAdapter;
import com.evsafen.data.DataSource;
import com.evsafen.utils.JieAlert;
import com.evsafen.utils.JieLocation;
import com.evsafen.utils.JieObjectTools;
import com.evsafen.vo.Stop;

import java.util.ArrayList;

public class NearActivity extends JieBarActivity {

	private ListView listView;

	/**
	 * Event name that routes the DataSource reply back to eventCallback.
	 */
	private static String NEAR_ACTIVITY_GET_NEAR_STOP_EVENT = "NearActivityGetNearStopEvent";

	private ArrayList<Stop> nearStopList;

	@Override
	public void init() {
		JieLocation.getLocation(this);
	}

	@Override
	public void initView() {
		titleTextView.setText("附近站牌");

		listView = new ListView(this);
		bodyLayout.addView(listView);
		addItemClickListener(listView);

		showProgress("正在搜尋附近站牌中...");
		DataSource.getNearStopList(this, NEAR_ACTIVITY_GET_NEAR_STOP_EVENT,
				JieLocation.lat, JieLocation.lng);
	}

	@Override
	public void clickCallback(View view) {

	}

	@Override
	public void itemClickCallback(AbsListView listView, int index) {

		// The adapter is built on this same list, so the clicked row index maps directly to its
		// Stop.
		Stop stop = nearStopList.get(index);
		Intent intent = new Intent(this.getApplicationContext(),
				PassActivity.class);
		// Sent as a string because PassActivity rebuilds it with JieObjectTools.stringToObject.
		intent.putExtra("STOP", JieObjectTools.objectToString(stop));
		startActivity(intent);

	}

	@Override
	public void eventCallback(String eventName, Intent intent) {
		if (eventName.equals(NEAR_ACTIVITY_GET_NEAR_STOP_EVENT)) {
			closeProgress();
			// Read from DataSource's static field, which holds the result the event announces.
			nearStopList = DataSource.nearStopList;
			if (nearStopList.size() > 0) {
				JieLabelAdapter adapter = new JieLabelAdapter(this,
						nearStopList, R.layout.cell_point) {
					@Override
					public View setCellView(int position, View cellView) {
						View view = super.setCellView(position, cellView);
						Stop stop = (Stop) this.dataList.get(position);
						this.labelTextView.setText(stop.name);
						TextView infoTextView = act.getTextView(
								cellView, R.id.infoTextView);
						// Distance is computed from the current JieLocation fix each time a cell
						// is drawn.
						infoTextView
								.setText(JieLocation.distanceString(
										JieLocation.lat, stop.lat,
										JieLocation.lng, stop.lng) + "\n");
						return view;
					}
				};
				listView.setAdapter(adapter);
			} else {
				JieAlert.show(this, "目前定位系統偵測不到附近站牌。");
			}

		}
	}

}

/*
 * Route keyword search. initView loads all routes from DataSource into a RouteAdapter list, and
 * searching replaces the shown list with the routes whose names contain the keyword. Tapping a row
 * opens RouteActivity with that route serialized.
 */
package com.evsafen.taichungbrt;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evsafen.acitvity.JieSearchActivity;
import com.evsafen.data.DataSource;
import com.evsafen.utils.JieObjectTools;
import com.evsafen.vo.Route;

import java.util.ArrayList;

public class SearchActivity extends JieSearchActivity {
	
	private ListView listView;
	private RouteAdapter adapter;
	private ArrayList<Route> routeList;
	private ArrayList<Route> searchList;

	@Override
	public void searching(String keyword) {
		// A new list is built on each search. An empty keyword matches every route, since
		// indexOf("") returns 0.
		searchList = new ArrayList<Route>();
		for(int i = 0;i < routeList.size();i++){
			if( routeList.get(i).name.indexOf(keyword) != -1)
				searchList.add( routeList.get(i) );
		}
		
		// Both the adapter and itemClickCallback read searchList, so a tapped position maps to the
		// route shown at that row.
		adapter.dataList = searchList;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void init() {
		
	}

	@Override
	public void initView() {
		titleTextView.setText("路線關鍵字搜尋");
		searchEditText.setHint("請輸入路線關鍵字");
		
		listView = new ListView(this);
		bodyLayout.addView(listView);
		addItemClickListener(listView);
		
		// 全部路線取得
		routeList = DataSource.getRouteList(this);
		// At first searchList is the same list object as routeList, so every route is shown.
		searchList = routeList;
		adapter = new RouteAdapter(this,searchList,R.layout.jie_cell_icon_label);
		listView.setAdapter(adapter);
	}

	@Override
	public void clickCallback(View view) {
		
	}

	@Override
	public void itemClickCallback(AbsListView l, int position) {
		Intent intent = new Intent(getApplicationContext(),RouteActivity.class);
		// No DIR extra is sent, so RouteActivity opens outbound.
		intent.putExtra("ROUTE", JieObjectTools.objectToString( searchList.get(position)) );
		startActivity(intent);
	}

	@Override
	public void eventCallback(String event_name, Intent data) {
		
	}

}

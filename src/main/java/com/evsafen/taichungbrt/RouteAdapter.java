/*
 * List adapter for Route objects. It picks a coloured icon from keywords in the route name, builds
 * the cell through the base adapter, labels it with the full name and sizes the icon to 18% by
 * 8.5% of the screen.
 */
package com.evsafen.taichungbrt;

import android.view.View;

import com.evsafen.acitvity.JieActivity;
import com.evsafen.adapter.JieIconLabelAdapter;
import com.evsafen.utils.JieScreenTools;
import com.evsafen.vo.Route;

import java.util.ArrayList;

public class RouteAdapter extends JieIconLabelAdapter {
	
	public RouteAdapter(JieActivity act, ArrayList<?> dataList, int layoutId) {
		super(act, dataList, layoutId);
		
		// Route labels are set to size 18, the same as the base adapter.
		labelSize = 18;
	}

	@Override
	public View setCellView(int position, View convertView) {
		
		Route route = (Route) dataList.get(position);
		
		// 依據路線名稱抓到對應圖示
		if(route.name.indexOf("藍") != -1){
			iconId = R.drawable.icon_blue;
		}else if(route.name.indexOf("火車") != -1){
			iconId = R.drawable.icon_red;
		}else if(route.name.indexOf("高鐵") != -1){
			iconId = R.drawable.icon_orange;
		}else if(route.name.indexOf("綠川") != -1){
			iconId = R.drawable.icon_green;
		}else if(route.name.indexOf("沙鹿") != -1){
			iconId = R.drawable.icon_brown;
		}else{
			iconId = R.drawable.icon_gray;
		}
		
		// iconId is a shared field, reassigned for every row before its cell is built.
		convertView = super.setCellView(position, convertView);
		labelTextView.setText(route.name);
		JieScreenTools.setViewScreenPercentageSize(act, imageView, 0.18, 0.085);
		
		return convertView;
	}

}

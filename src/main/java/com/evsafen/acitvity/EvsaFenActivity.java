/*
 * Shows a four-column grid of other apps that a user can open in Google Play. initView builds the
 * grid, then starts a JieLoader whose load() fills dataList from getAppDataList, and shows a
 * progress message. eventCallback reacts to the event name given to that loader by closing the
 * progress and attaching the adapter. Each entry in dataList is one string
 * "iconURL#appName#packageName". Both the cell renderer and the click handler split that string on
 * '#'.
 */
package com.evsafen.acitvity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.evsafen.adapter.JieIconLabelAdapter;
import com.evsafen.jieappengine.R;
import com.evsafen.utils.EvsaFenTools;
import com.evsafen.utils.JieHttpClient;
import com.evsafen.utils.JieLoader;
import com.evsafen.utils.JieScreenTools;
import com.evsafen.utils.JieStringTools;

import java.util.ArrayList;

public class EvsaFenActivity extends JieBarActivity {

	/**
	 * Event name handed to JieLoader; eventCallback compares against the same constant, so both
	 * must stay equal.
	 */
	private static String EVSA_FEN_ACTIVITY_LOAD_APP_DATA_COMPLETE_EVENT = "evsaFenActivityLoadAppDataCompleteEvent";
	
	
	private GridView gridView;
	/**
	 * Stays empty until the loader's load() replaces it; the adapter is only built after the
	 * completion event, so the grid never reads it half-filled.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();
	
	@Override
	public void init() {
	}
	
	@Override
	public void initView() {
		
		this.titleTextView.setText("更多免費好好用APP下載");

		this.gridView = new GridView(this);
		this.gridView.setNumColumns(4);
		this.gridView.setVerticalSpacing(5);
		this.bodyLayout.addView(this.gridView);
		
		this.addItemClickListener(this.gridView);
		
		JieLoader loader = new JieLoader(this, EVSA_FEN_ACTIVITY_LOAD_APP_DATA_COMPLETE_EVENT){

			@Override
			public void load() {
			
				EvsaFenActivity.this.dataList = EvsaFenActivity.this.getAppDataList();

			}
			
		};
		loader.start();
		
		this.showProgress("正在為您載入APP清單中...");
		
	}

	@Override
	public void clickCallback(View view) {}

	@Override
	public void itemClickCallback(AbsListView view, int position) {
		// Field 2 of "icon#name#package" is the package id. For example, "a.png#Notes#com.x.notes"
		// splits into three parts and opens com.x.notes.
		EvsaFenTools.openGooglePlay(this,dataList.get(position).toString().split("#")[2]);
	}
	
	@Override
	public void eventCallback(String eventName, Intent intent){
		
		if(eventName.equals(EvsaFenActivity.EVSA_FEN_ACTIVITY_LOAD_APP_DATA_COMPLETE_EVENT)){
			
			this.closeProgress();
			this.setGridViewAdapter();
			
		}
		
	}
	
	private void setGridViewAdapter(){
		
		// The adapter receives the list as it stands when the load event arrives; a later reload
		// would need a new adapter.
		JieIconLabelAdapter adapter = new JieIconLabelAdapter(EvsaFenActivity.this,this.dataList,R.layout.jie_cell_icon_label_vertical){
			
			@Override
			public View setCellView(int position, View convertView) {
				
				String[] dataArray = dataList.get(position).toString().split("#");
				// Set before super.setCellView so that call can read this row's icon address.
				this.iconURL = dataArray[0];
				
				View cellView = super.setCellView(position, convertView);
				// Applied after the base cell is built, so this text replaces any label the base
				// call set.
				this.labelTextView.setText(dataArray[1]);
				// The icon is sized as screen fractions, 0.175 and 0.1.
				JieScreenTools.setViewScreenPercentageSize(this.act,this.imageView,0.175, 0.1);
				
				return cellView;
				
			}
			
		};
		adapter.labelSize = 11;
		this.gridView.setAdapter(adapter);
		
	}
	
	private ArrayList<String> getAppDataList(){
		
		ArrayList<String> dataList = new ArrayList<String>();
		
		String templateStringData = JieHttpClient.GET("http://applist.example/blog/post/41097460");
		templateStringData = JieStringTools.substringAfterFromTo(templateStringData,"<tbody>","</tbody>");
		
		// Each pass reads the first row still left in the text, then drops everything up to the
		// first "</tr>". An empty table body gives an empty list.
		while(templateStringData.indexOf("<tr>")!=-1){
			
			String dataString = templateStringData;
			
			String imageURL = "";
			String packageName = "";
			String appName = "";
			
        	imageURL = JieStringTools.substringAfterFromTo(dataString,"src=\"","\"");
        	// Holds the anchor text from the href start up to "</a>". The name is the part after
        	// '>', and the link is the part before the closing quote.
        	packageName = JieStringTools.substringAfterFromTo(dataString,"<a href=\"","</a>");
        	appName = JieStringTools.substringAfterFrom(packageName,">");
        	packageName = JieStringTools.substringTo(packageName,"\"");
        	// Removing the store prefix leaves only the package id, which openGooglePlay receives.
        	packageName = packageName.replace("https://play.google.com/store/apps/details?id=","");
        	
        	// The entity contains '#'. Left in place, it would split the name into extra fields
        	// and move the package id away from index 2.
        	appName = appName.replace("&#12289;","、");
        	
			dataList.add(imageURL+"#"+appName+"#"+packageName);
			
        	templateStringData = JieStringTools.substringAfterFrom(dataString,"</tr>");
			
		}
		
		return dataList;
		
	}
	
}

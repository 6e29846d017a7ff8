/*
 * Shows one bus route's stops with their live arrival status for one direction, lets the user
 * switch between outbound and return with tabs, and refreshes the list on a 15-second countdown.
 * init reads the route, direction and optional stop from the intent, and initView builds the
 * title, favourite icon, footer and list, then starts the table load. That load's result comes
 * back to eventCallback, which builds the tabs and adapter, scrolls to the given stop and calls
 * countDownUpdate. When the countdown finishes it runs UpdateTableDataTask, which swaps in the new
 * table and starts the countdown again. onStop and onResume pause and resume this cycle through
 * isStopped and isCountingTime.
 */
package com.evsafen.taichungbrt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsafen.acitvity.JieBarActivity;
import com.evsafen.adapter.JieIconLabelAdapter;
import com.evsafen.data.DataSource;
import com.evsafen.utils.JieAlert;
import com.evsafen.utils.JieLoader;
import com.evsafen.utils.JieObjectTools;
import com.evsafen.utils.JieResource;
import com.evsafen.utils.JieStringTools;
import com.evsafen.view.JieTabView;
import com.evsafen.vo.Route;
import com.evsafen.vo.Stop;
import com.evsafen.vo.Table;

import java.util.ArrayList;

/**
 * 路線總覽 - TabView顯示去回程與狀態，點選可至PassActivity
 * 
 */
public class RouteActivity extends JieBarActivity {
	
	/**
	 * Event names that route asynchronous results and dialog answers to eventCallback, which tells
	 * them apart with equals, so each must be distinct.
	 */
	private static String ROUTE_ACTIVITY_GET_TABLE_EVENT = "RouteActivityGetTableEvent";
	private static String ROUTE_ACTIVITY_TAB_EVENT = "RouteActivityTabEvent";
	private static String ROUTE_ACTIVITY_GET_STOP_BY_NAME_EVENT = "RouteActivityGetStopByNameEvent";
	private static String ROUTE_ACTIVITY_REMOVE_LOVE_ROUTE_EVENT = "RouteActivityRemoveLoveRouteEvent";
	private static String ROUTE_ACTIVITY_CLICK_STOP_EVENT = "RouteActivityClickStopEvent";
	
	private JieTabView tabView;
	private ListView listView;
	
	private Route route;
	private Table table;
	private int dir = 0;	// 0:去程 1:回程
	/**
	 * Each row is "name#time" or "name#time#card", split on '#'. The field points at the current
	 * table's goList or backList and is reassigned on every direction change or refresh.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();
	private JieIconLabelAdapter adapter;
	private TextView timerTextView;
	private CountDownTimer timer;
	/**
	 * Tracks whether the timer is running. onResume restarts it only when this is false.
	 */
	private boolean isCountingTime = false;
	// True from onStop until onResume, so nothing counts down or refreshes in between.
	private boolean isStopped = false;
	/**
	 * Stop passed in by the caller. When set, its row is coloured differently and scrolled to.
	 */
	private Stop currentStop;
	private String currentSelectedStopName;
	/**
	 * Key stored in loveStop: the serialized route, "[SPLIT_TAG]", then stop name#dir#direction
	 * label.
	 */
	private String currentSelectedStopData;
	
	@Override
	public void init() {
		// 取得路線與方向
		route = (Route) JieObjectTools.stringToObject( getIntent().getStringExtra("ROUTE"), new Route());
		// A missing extra falls back to 0, outbound.
		dir = getIntent().getIntExtra("DIR", 0);
		
		// 若有 Stop 資料
		if(getIntent().getStringExtra("STOP") != null)
			currentStop = (Stop) JieObjectTools.stringToObject( getIntent().getStringExtra("STOP"), new Stop());
	}

	@Override
	public void initView() {
		// 顯示路線
		String title = route.name;
		try{
			// The title is the first space-separated word of the name, shortened at a '(' when
			// there is one. Any exception here leaves the full name as the title.
			title = route.name.split(" ")[0];
			if(title.indexOf("(") != -1)
				title = JieStringTools.substringTo(title, "(");
		}catch(Exception e){}
		titleTextView.setText(title);
		
		// 最愛路線按鈕：圖示顯示是否已加入
		addClickListener(iconImageView1);
		// The icon reflects whether the route is already a favourite route.
		iconImageView1.setImageResource(DataSource.loveRoute.checkInData(route) ? R.drawable.jie_love_check_icon : R.drawable.jie_love_add_icon);
		
		// Footer : 顯示倒數計時
		initTimerTextView();
		
		// 主要列表
		listView = new ListView(this);
		bodyLayout.addView(listView);
		addItemClickListener(listView);
		
		// 異步取得 Table
		getTable();
		
	}
	
	private void getTable(){
		showProgress("正在載入公車動態中...");
		// The loader's event name brings completion to eventCallback. A null table there means the
		// load failed.
		JieLoader loader = new JieLoader(this, ROUTE_ACTIVITY_GET_TABLE_EVENT){
			@Override
			public void load() {
				table = DataSource.getTable(RouteActivity.this, route);
			}
		};
		loader.start();
	}

	@Override
	public void clickCallback(View view) {
		// 新增愛心
		if(view.equals(iconImageView1) ){
			
			// Removal waits for the confirm dialog and happens in eventCallback. Adding is
			// immediate.
			if(DataSource.loveRoute.checkInData(route)){
				JieAlert.showConfirm(this, "確定要取消最愛？",ROUTE_ACTIVITY_REMOVE_LOVE_ROUTE_EVENT, true);
			}else{
				DataSource.loveRoute.add(route);
				iconImageView1.setImageResource(R.drawable.jie_love_check_icon);
				JieAlert.showTip(this, "已加入最愛路線！");
			}
		}
	}

	@Override
	public void itemClickCallback(AbsListView view, int position) {
		// The stop name is the text before the first '#' of the tapped row.
		currentSelectedStopName = dataList.get(position).split("#")[0];
		String msg =	currentSelectedStopName + "\n" +
						route.name.split(" ")[0]+" - "+ (dir == 0 ? table.go : table.back);
		// 常用站牌資料：路線 + 站牌名 + 方向
		currentSelectedStopData = JieObjectTools.objectToString(route) + "[SPLIT_TAG]" +
								  currentSelectedStopName+"#"+dir+"#"+(dir == 0 ? table.go : table.back);
		
		// A true answer from this dialog toggles the favourite stop. The other button returns
		// false and triggers the stop location lookup in eventCallback.
		if(DataSource.loveStop.checkInData(currentSelectedStopData) )
			JieAlert.showConfirm(this, msg,ROUTE_ACTIVITY_CLICK_STOP_EVENT, true,"取消常用站牌","查詢站牌位置");
		else
			JieAlert.showConfirm(this, msg,ROUTE_ACTIVITY_CLICK_STOP_EVENT, true,"加入常用站牌","查詢站牌位置");
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void eventCallback(String event_name, Intent data) {
		// 取得Table，製作去回程Tab、回程沒有才不顯示
		if(event_name.equals(ROUTE_ACTIVITY_GET_TABLE_EVENT) ){
			closeProgress();
			
			// On failure no countdown starts, so nothing refreshes automatically.
			if(table != null){
				// TabView
				if(table.go.indexOf("HTML") == -1 && table.back.indexOf("HTML") == -1 && table.backList.size() > 0){
					
					String[] tabLabelArray = {table.go,table.back};
					tabView = new JieTabView(this, tabLabelArray, ROUTE_ACTIVITY_TAB_EVENT, true);
					tabView.setBackgroundColor(R.color.theme_third_color);
					headLayout.addView(tabView);
					// Selects the tab matching the direction taken from the intent.
					tabView.setItemSelectedIndex(dir);
				}
				
				// 主列表
				if(dir == 0)
					dataList = table.goList;
				else if(dir == 1)
					dataList = table.backList;
				
				// 主要列表自訂 Adapter
				adapter = new JieIconLabelAdapter(this,dataList,R.layout.cell_table){
					@Override
					public View setCellView(final int position,View convertView) {
						View cellView = super.setCellView(position, convertView);
						
						// Field [0] is the stop name, [1] the status or time, and an optional [2]
						// the card number.
						String[] dataArray = dataList.get(position).toString().split("#");
						
						// 站牌名
						labelTextView.setText( dataArray[0] );
						// 若 Stop 存在表示點進來的，則顯示字體顏色不同
						if(currentStop != null){
							// 與指定的站牌，字型不同
							if(dataArray[0].equals(currentStop.name))
								labelTextView.setTextColor( JieResource.getColor(act,R.color.theme_main_color) );
							else
								labelTextView.setTextColor( JieResource.getColor(act,R.color.black) );
						}
						
						// 時間
						String time = dataArray[1];
						TextView timeTextView = act.getTextView(convertView, R.id.timeTextView);
						timeTextView.setText(" "+time+" ");
						
						// 依據狀況設置顏色
						int color = R.color.green;
						if(time.equals("未發車") || time.equals("末班駛離") || time.equals("今日未營運") || time.equals("交管不停") || time.equals("已離站")){
							color = R.color.gray;
						}else if(time.equals("將到站")){
							color = R.color.orange;
						}else if(time.equals("進站中")){
							color = R.color.red;
						}
						timeTextView.setBackgroundDrawable(JieResource.getRadiusDrawable(10, JieResource.getColor(act,color)));
						
						// 卡號
						TextView cardTextView = act.getTextView(convertView, R.id.cardTextView);
						// The card field is cleared when absent, because recycled views may still
						// hold an old value.
						if(dataArray.length == 3)
							cardTextView.setText(dataArray[2]);
						else
							cardTextView.setText("");
						
						return cellView;
					}
				};
				// Every row shows the same map icon.
				adapter.iconId = R.drawable.map_icon;
				listView.setAdapter(adapter);
				
				if(currentStop != null){
					int selectedIndex = getCurrentStopIndex();
						
					listView.setSelection(selectedIndex);
					// getCurrentStopIndex returns 0 both for a match at row 0 and for no match. If
					// row 0 is not the stop, it is not on this direction's list, so switch to the
					// other direction when the route has one (a tab).
					if(tabView != null && selectedIndex == 0 && !dataList.get(0).split("#")[0].equals(currentStop.name) ){
						// Flips 0 to 1 or 1 to 0, then reloads the list for the other direction.
						dir = (dir == 0) ? 1 : 0;
						tabView.setItemSelectedIndex(dir);
						changeDir();
					}
				}
				
				// 倒數更新
				countDownUpdate();
				
			}else{
				JieAlert.showTip(this, "載入失敗，請檢查網路連線。");
			}
			
		// Tab 切換事件取得
		}else if(event_name.equals(ROUTE_ACTIVITY_TAB_EVENT) ){
			// Reads the tapped tab's index from the event data. The index doubles as the
			// direction.
			dir = JieTabView.getItemSelectedIndex(event_name, data);
			changeDir();
		// 取得站牌資料
		}else if(event_name.equals(ROUTE_ACTIVITY_GET_STOP_BY_NAME_EVENT) ){
			closeProgress();
			
			// The stop arrives serialized, is deserialized, then is serialized again for
			// PassActivity together with the route and the current direction.
			String data_string = data.getStringExtra("STOP");
			Stop stop  = (Stop) JieObjectTools.stringToObject(data_string, new Stop());
			
			Intent intent = new Intent(getApplicationContext(),PassActivity.class);
			intent.putExtra("STOP", JieObjectTools.objectToString(stop) );
			intent.putExtra("ROUTE", JieObjectTools.objectToString(route) );
			intent.putExtra("DIR", dir);
			
			startActivity(intent);
		// 移除最愛路線
		}else if(event_name.equals(ROUTE_ACTIVITY_REMOVE_LOVE_ROUTE_EVENT) ){
			// True only when the user accepted the removal.
			boolean confirm = JieAlert.getConfirm(event_name, data);
			if(confirm){
				DataSource.loveRoute.remove(route);
				iconImageView1.setImageResource(R.drawable.jie_love_add_icon);
				JieAlert.showTip(this, "已取消最愛路線！");
			}
		}else if(event_name.equals(ROUTE_ACTIVITY_CLICK_STOP_EVENT)){
			boolean confirm = JieAlert.getConfirm(event_name, data);
			if(confirm){
				// Removes the stop if it is stored and adds it otherwise, using the key built in
				// itemClickCallback.
				if(DataSource.loveStop.checkInData(currentSelectedStopData) ){
					DataSource.loveStop.remove(currentSelectedStopData);
					JieAlert.showTip(this, "已取消常用站牌！");
				}else{
					DataSource.loveStop.add(currentSelectedStopData);
					JieAlert.showTip(this, "已加入常用站牌！");
				}
			}else{
				// The lookup result returns under the get-stop-by-name event, which opens
				// PassActivity.
				showProgress("正在載入站牌路線資料中...");
				// 異步載入Stop資料
				DataSource.getStopByName(this, ROUTE_ACTIVITY_GET_STOP_BY_NAME_EVENT,currentSelectedStopName);
			}
		}
	}
	
	/**切換 dir 後，變更直接 list view 相對的內容*/
	private void changeDir(){
		// Requires table and adapter to exist, which is true only after a successful table load.
		if(dir == 0)
			dataList = table.goList;
		else if(dir == 1)
			dataList = table.backList;
		
		// The adapter holds its own reference, so it must be pointed at the newly chosen list
		// before it is notified.
		adapter.dataList = dataList;
		adapter.notifyDataSetChanged();
		
		// 若有 Stop 資料，則列表 Focus current stop
		if(currentStop != null)
			listView.setSelection( getCurrentStopIndex() );
		else
			listView.setSelection(0);
	}
	
	/**初始化倒數計時器*/
	private void initTimerTextView(){
		// The footer is one label cell with right-aligned white text. The countdown writes into
		// it.
		View cellView = getLayoutInflater(R.layout.jie_cell_label);
		cellView.setBackgroundColor( JieResource.getColor(this, R.color.theme_main_color) );
		timerTextView = getTextView(cellView, R.id.labelTextView);
		timerTextView.setTextColor( JieResource.getColor(this, R.color.white) );
		timerTextView.setTextSize(12);
		timerTextView.setText("載入中...");
		timerTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		
		footLayout.addView(cellView);
	}
	
	/**倒數計時 15 秒後更新*/
	private void countDownUpdate(){
		// Cancels any earlier timer before replacing it, so only one countdown runs at a time.
		if(timer != null){
			isCountingTime = false;
			timer.cancel();
		}
		
		isCountingTime = true;
		// Runs 15000 ms in 1 s ticks. onTick shows whole seconds, so 14999 ms remaining displays
		// as 14.
		timer = new CountDownTimer(15*1000, 1*1000) {

		     public void onTick(long millisUntilFinished) {
		    	 timerTextView.setText("將於" + millisUntilFinished / 1000 + "秒後自動更新。");
		     }

		     // The refresh task restarts the countdown when it finishes, whether it succeeds or
		     // fails, unless the screen has stopped. Updates therefore repeat every 15 s plus
		     // fetch time.
		     public void onFinish() {
		    	 timerTextView.setText("正在更新動態中...");
		    	 UpdateTableDataTask task = new UpdateTableDataTask();
		    	 task.execute();
		     }
		  };
		  
		timer.start();
		// A load that ends after onStop leaves the countdown to onResume.
		if(isStopped){
			isCountingTime = false;
			timer.cancel();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Makes new countdowns and finishing refresh tasks stay idle until onResume.
		isStopped = true;
		if(timer != null){
			isCountingTime = false;
			timer.cancel();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isStopped = false;
		// Restarts the existing timer from its full 15 s when it is not already counting.
		if(timer != null && !isCountingTime){
			timer.start();
			isCountingTime = true;
		}
	}
	
	/**取得目前站牌所在位置*/
	private int getCurrentStopIndex(){
		// Returns the first matching row, or 0 when none matches. The caller tells these apart by
		// checking row 0's name.
		int index = 0;
		for(int i = 0;i < dataList.size();i++){
			if( dataList.get(i).split("#")[0].equals(currentStop.name) ){
				index = i;
				break;
			}
		}
		return index;
	}
	
	
	/**
	 * Fetches the table in the background and applies it on the UI thread.
	 */
	private class UpdateTableDataTask extends AsyncTask<Void,Void,Table>{

		@Override
		protected Table doInBackground(Void... arg0) {
			return DataSource.getTable(RouteActivity.this, route);
		}
		
		@Override
		protected void onPostExecute(Table result) {
			// Stopped meanwhile: onResume starts the countdown again.
			if(isStopped){
				return;
			}
			// 更新失敗時保留舊資料，繼續倒數
			if(result == null){
				countDownUpdate();
				return;
			}
			// 查訊結果
			table = result;
	    	// 依據 dir 改變 dataList 資料
	    	if(dir == 0)
				dataList = table.goList;
			else if(dir == 1)
				dataList = table.backList;
	    	// 更新 Adapter 資料
	    	adapter.dataList = dataList;
			// The list redraws with the refreshed table for the current direction.
			adapter.notifyDataSetChanged();
			 
			JieAlert.showTip(RouteActivity.this, "已更新最新動態。");
			 
			// Starts the next 15 s cycle after each successful refresh.
			countDownUpdate(); 
		}
	}

}

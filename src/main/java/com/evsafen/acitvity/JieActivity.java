/*
 * Gives subclasses the fixed regions of jie_activity, typed findViewById shortcuts, and listeners
 * that route clicks and list taps to the abstract callbacks. It also wraps JieTrace and
 * JieProgress. Broadcasts are received by JieEvent receivers, which forward the event name and
 * intent to eventCallback. addEventListener(String) gives a receiver that removes itself after its
 * first broadcast.
 */
package com.evsafen.acitvity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsafen.jieappengine.R;
import com.evsafen.utils.JieArrayTools;
import com.evsafen.utils.JieEvent;
import com.evsafen.utils.JieProgress;
import com.evsafen.utils.JieTrace;
import com.evsafen.view.JieTextView;

import java.util.ArrayList;

/**
 * Base activity. onCreate runs init, setContentView, initLayout, initView in that order. Receivers
 * added through addEventListener are kept in eventList and unregistered in finish or onDestroy.
 */
public abstract class JieActivity extends Activity {
	
	/**
	 * Holds every receiver this activity still has registered. A one-shot receiver removes itself
	 * here when it fires.
	 */
	private ArrayList<JieEvent> eventList = new ArrayList<JieEvent>();
	
	/**
	 * These stay null until initLayout runs after setContentView. Code in init() must not use
	 * them.
	 */
	public LinearLayout adLayout = null;
	public RelativeLayout barLayout = null;
	public RelativeLayout bodyLayout = null;
	public RelativeLayout headLayout = null;
	public RelativeLayout footLayout = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.init();
		
		this.setContentView(R.layout.jie_activity);
		
		// initLayout needs the content view, because findViewById returns null before
		// setContentView.
		this.initLayout();
		
		this.initView();
	}
	
	/** 初始化參數 **/
	public abstract void init();
	
	/** 初始化Layout **/
	public void initLayout(){
		
		// A missing id gives null, and a view of another type throws ClassCastException.
		this.adLayout = this.getLinearLayout(R.id.adLayout);
		this.barLayout = this.getRelativeLayout(R.id.barLayout);
		this.bodyLayout = this.getRelativeLayout(R.id.bodyLayout);
		this.headLayout = this.getRelativeLayout(R.id.headLayout);
		this.footLayout = this.getRelativeLayout(R.id.footLayout);
		
	}
	
	/** 初始化View **/
	public abstract void initView();
	
	/** 事件觸發 **/
	public abstract void clickCallback(View view);
	
	/** ListView/GridView AdapterView觸發 **/
	public abstract void itemClickCallback(AbsListView view,int position);
	
	/** Event被接受時的事件觸發 **/
	public abstract void eventCallback(String eventName,Intent intent);
	
	/**
	 * Plain pass-throughs to JieTrace. The two list overloads are static, so they work without an
	 * instance.
	 */
	public void trace(int var){
		
		JieTrace.trace(var);
	}
	
	public void trace(double var){
		
		JieTrace.trace(var);
	}
	
	public void trace(float var){
		
		JieTrace.trace(var);
	}
	
	public void trace(boolean var){
		
		JieTrace.trace(var);
	}
	
	public void trace(String var){
		
		JieTrace.trace(var);
	}
	
	public void trace(String[] var){
		
		JieTrace.trace(var);
	}
	
	public static void trace(ArrayList<String> vars){
		
		JieTrace.trace(vars);
	}
	
	public static void trace(String key,ArrayList<?> vars){
		
		JieTrace.trace(key,vars);
	}
	
	public View getLayoutInflater(int id){
		
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root, the inflated layout's own layout_* attributes are not applied; the
		// caller supplies params when adding it.
		return inflater.inflate(id,null);
		
	}
	
	/** getLinearLayout(ID) **/
	public LinearLayout getLinearLayout(int id){
		return (LinearLayout)this.findViewById(id);
	}
	
	/** getRelativeLayout(ID) **/
	public RelativeLayout getRelativeLayout(int id){
		return (RelativeLayout)this.findViewById(id);
	}
	
	/** getView(ID) **/
	public View getView(int id){
		return this.findViewById(id);
	}
	
	/** getImageView(ID) **/
	public ImageView getImageView(int id){
		return (ImageView)this.findViewById(id);
	}
	
	/** getListView(ID) **/
	public ListView getListView(int id){
		return (ListView)this.findViewById(id);
	}
	
	/** getGridView(ID) **/
	public GridView getGridView(int id){
		return (GridView)this.findViewById(id);
	}
	
	/** getTextView(ID) **/
	public TextView getTextView(int id){
		return (TextView)this.findViewById(id);
	}
	
	/** getJieTextView(ID) **/
	public JieTextView getJieTextView(int id){
		return (JieTextView)this.findViewById(id);
	}
	
	/** getEditText(ID) **/
	public EditText getEditText(int id){
		return (EditText)this.findViewById(id);
	}
	
	/** getLinearLayout(View,ID) **/
	public LinearLayout getLinearLayout(View view,int id){
		// The (View, id) overloads search only that view's subtree, such as an inflated bar or
		// cell.
		return (LinearLayout)view.findViewById(id);
	}
	
	/** getRelativeLayout(View,ID) **/
	public RelativeLayout getRelativeLayout(View view,int id){
		return (RelativeLayout)view.findViewById(id);
	}
	
	/** getView(View,ID) **/
	public View getView(View view,int id){
		return view.findViewById(id);
	}
	
	/** getImageView(View,ID) **/
	public ImageView getImageView(View view,int id){
		return (ImageView)view.findViewById(id);
	}
	
	/** getListView(View,ID) **/
	public ListView getListView(View view,int id){
		return (ListView)view.findViewById(id);
	}
	
	/** getGridView(View,ID) **/
	public GridView getGridView(View view,int id){
		return (GridView)view.findViewById(id);
	}
	
	/** getTextView(View,ID) **/
	public TextView getTextView(View view,int id){
		return (TextView)view.findViewById(id);
	}
	
	/** getJieTextView(View,ID) **/
	public JieTextView getJieTextView(View view,int id){
		return (JieTextView)view.findViewById(id);
	}
	
	/** getEditText(View,ID) **/
	public EditText getEditText(View view,int id){
		return (EditText)view.findViewById(id);
	}
	
	/** 客制化View事件(點擊) **/
	public void addClickListener(View view){
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View layout) {
				// Passes the clicked view, so one clickCallback can handle several views by
				// checking which one fired.
				JieActivity.this.clickCallback(layout);
			}
		});
	}
	
	/** 客制化View事件(點擊) **/
	public void addClickListener(View view,OnClickListener listener){
		// Skips clickCallback; only the given listener runs.
		view.setOnClickListener(listener);
	}
	
	/** 客制化ListView點擊事件(點擊) **/
	public void addItemClickListener(final AbsListView listView){
		listView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Passes the list itself and the position; the row view and id are dropped.
				JieActivity.this.itemClickCallback(listView,position);
			}
			
		});
	}
	
	/** 客制化ListView點擊事件(點擊) **/
	public void addItemClickListener(final AbsListView listView,OnItemClickListener listener){
		listView.setOnItemClickListener(listener);
	}
	
	/** 增加監聽事件 **/
	public void addEventListener(String eventName){
		
		// Does nothing when eventList already holds a receiver for this name. The check is done by
		// JieArrayTools on the eventName field.
		if(!JieArrayTools.checkInArrayByKey("eventName",eventName,this.eventList)){
			
			JieEvent event = new JieEvent(){
				public void onReceive(Context context,Intent intent){
					// The callback runs before this receiver leaves eventList. If eventCallback
					// calls addEventListener with the same name, the call is skipped.
					JieActivity.this.eventCallback(this.eventName,intent);
					JieActivity.this.unregisterReceiver(this);
					// Removing it here keeps finish from unregistering it a second time.
					JieActivity.this.eventList.remove(this);
				}
			};
			event.eventName = eventName;
			this.registerReceiver(event,new IntentFilter(eventName));
			this.eventList.add(event);
			
		}
		
	}
	
	/** 增加監聽事件 **/
	public void addEventListener(String eventName,JieEvent event){
		
		// No duplicate check here, and the receiver stays registered until finish or onDestroy
		// unless its own onReceive removes it.
		event.eventName = eventName;
		// Unlike the one-argument form, the same name can be registered more than once.
		this.registerReceiver(event,new IntentFilter(eventName));
		this.eventList.add(event);
		
	}
	
	/** 顯示進度條 **/
	public void showProgress(){
		JieProgress.show(JieActivity.this);
	}
	
	public void showProgress(String message){
		JieProgress.show(JieActivity.this,message);
	}
	
	/** 關閉進度條 **/
	public void closeProgress(){
		// Takes no activity, so it closes whatever JieProgress is currently holding.
		JieProgress.close();
	}
	
	@Override
	public void finish() {
		
		// Every entry left in eventList must still be registered. unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not, so the list is emptied for a
		// second call.
		this.unregisterEvents();
		
		super.finish();
		
	}
	
	@Override
	protected void onDestroy() {
		
		// A screen destroyed without finish, as on rotation, still holds its receivers.
		this.unregisterEvents();
		
		super.onDestroy();
		
	}
	
	private void unregisterEvents(){
		for(JieEvent e : eventList){
			this.unregisterReceiver(e);
		}
		// Clearing the list means onDestroy after finish finds nothing left to unregister.
		this.eventList.clear();
	}

}

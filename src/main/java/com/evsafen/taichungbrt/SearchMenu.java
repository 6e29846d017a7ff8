/*
 * Keypad-like panel inflated from serach_menu with 20 labelled text buttons. Each is tagged
 * "SearchMenu#"+label and registered with the activity's click listener, so the activity handles
 * the taps. show and close toggle visibility and resize the panel to 32% or 0% of screen height.
 */
package com.evsafen.taichungbrt;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.evsafen.acitvity.JieActivity;
import com.evsafen.utils.JieResource;
import com.evsafen.utils.JieScreenTools;
import com.evsafen.view.JieLayout;

@SuppressLint({ "ViewConstructor", "ResourceAsColor" })
public class SearchMenu extends JieLayout {
	
	// Twenty labels. Entry i-1 goes to the view with id menuTextView i.
	private String[] menuLabelArray = {
		"火車","藍","1","2","3","綠川","沙鹿", "4",
		"5","6","高鐵","豐原","7","8","9", "更多",
		"東勢","0","重設","▼"
	};

	public SearchMenu(JieActivity act) {
		super(act);
		
		View searchMenuView = act.getLayoutInflater(R.layout.serach_menu);
		addView(searchMenuView);
		
		// 一次新增 20 項按鈕並且設置
		for(int i = 1;i <= 20;i++){
			TextView menuTextView = act.getTextView(searchMenuView, JieResource.getIdByName(act, "menuTextView"+i) );
			menuTextView.setTag("SearchMenu#"+menuLabelArray[i-1]);
			menuTextView.setText(menuLabelArray[i-1]);
			act.addClickListener(menuTextView);
		}
		
	}
	
	/**顯示選單*/
	public void show(){
		// Acts only from INVISIBLE, so a GONE panel is left unchanged.
		if(getVisibility() == View.INVISIBLE){
			setVisibility(View.VISIBLE);
			JieScreenTools.setViewScreenPercentageSize(act, this, 1.0, 0.32);
		}
	}
	
	/**關閉選單*/
	public void close(){
		if(getVisibility() == View.VISIBLE){
			setVisibility(View.INVISIBLE);
			// Zero height keeps the hidden panel from taking layout space.
			JieScreenTools.setViewScreenPercentageSize(act, this, 1.0, 0.0);
		}
	}

}

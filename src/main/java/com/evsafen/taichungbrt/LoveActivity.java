/*
 * Lists the stops saved as favourites in DataSource.loveStop, opens RouteActivity for a tapped
 * entry, and removes an entry after a long press and a confirm dialog. Each stored entry is a
 * serialized Route, the marker "[SPLIT_TAG]", then stopName#dir#destination, the format
 * MainActivity writes. The cell renderer and the click handler both split it the same way. A long
 * press stores the row in currentSelectedIndex, and eventCallback reads it back when the dialog
 * answers. onResume refreshes the list so entries added on other screens appear.
 */
package com.evsafen.taichungbrt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsafen.acitvity.JieBarActivity;
import com.evsafen.adapter.JieIconLabelAdapter;
import com.evsafen.data.DataSource;
import com.evsafen.utils.JieAlert;
import com.evsafen.utils.JieObjectTools;
import com.evsafen.utils.JieResource;
import com.evsafen.utils.JieStringTools;
import com.evsafen.vo.Route;
import com.evsafen.vo.Stop;

public class LoveActivity extends JieBarActivity {
	/**
	 * Pairs the confirm dialog opened on long press with its answer in eventCallback.
	 */
	private static String LOVE_ACTIVITY_CONFIRM_REMOVE_LOVE_EVENT = "LoveActivityConfirmRemoveLoveEvent";

	/**
	 * Written by the long-press listener and read when the confirm answer arrives. It stays 0
	 * until the first long press.
	 */
	private int currentSelectedIndex = 0;
	private JieIconLabelAdapter adapter;
	private ListView listView;

	@Override
	public void init() {
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void initView() {
		titleTextView.setText("最愛站牌");

		listView = new ListView(this);
		bodyLayout.addView(listView);
		addItemClickListener(listView);
		addItemLongClickListener(listView);

		View cellView = this.getLayoutInflater(R.layout.jie_cell_label);
		cellView.setBackgroundColor(JieResource.getColor(this, R.color.gray));
		TextView descTextView = this.getTextView(cellView, R.id.labelTextView);
		descTextView.setText("※.長按可取消最愛。");
		descTextView.setTextColor(JieResource.getColor(this, R.color.white));
		descTextView.setTextSize(12);
		footLayout.addView(cellView);

		// The adapter is given DataSource.loveStop.dataList itself. Removing an entry and calling
		// notifyDataSetChanged is therefore enough to update the rows.
		adapter = new JieIconLabelAdapter(this, DataSource.loveStop.dataList,
				R.layout.jie_cell_icon_label) {
			@Override
			public View setCellView(int index, View view) {
				iconId = R.drawable.map_icon;
				View v = super.setCellView(index, view);
				// Example: "<route>[SPLIT_TAG]Stop A#0#Dest" shows "Stop A" over "<route name up
				// to its first space> - Dest".
				String data = dataList.get(index).toString();
				String routeData = JieStringTools.substringTo(data,
						"[SPLIT_TAG]");
				Route route = (Route) JieObjectTools.stringToObject(routeData,
						new Route());

				String[] dataArray = JieStringTools
						.substringAfterFrom(data, "[SPLIT_TAG]").split(
								"#");
				labelTextView.setText(dataArray[0] + "\n"
						+ route.name.split(" ")[0] + " - " + dataArray[2]);
				return v;
			}
		};

		listView.setAdapter(adapter);
	}

	@Override
	public void clickCallback(View view) {
	}

	@Override
	public void itemClickCallback(AbsListView view, int index) {
		Intent i = new Intent(this.getApplicationContext(), RouteActivity.class);
		String data = DataSource.loveStop.dataList.get(index).toString();
		String routeData = JieStringTools.substringTo(data,
				"[SPLIT_TAG]");
		String[] dataArray = JieStringTools
				.substringAfterFrom(data, "[SPLIT_TAG]").split("#");

		// Only the stop name is filled in. RouteActivity also receives the direction from the
		// second field and the serialized route text exactly as it was stored.
		Stop stop = new Stop();
		stop.name = dataArray[0];
		i.putExtra("STOP",
				JieObjectTools.objectToString(stop));
		// parseInt throws if the second field is not a number. MainActivity writes 0 or 1 there.
		i.putExtra("DIR", Integer.parseInt(dataArray[1]));
		i.putExtra("ROUTE", routeData);

		startActivity(i);
	}

	@Override
	public void eventCallback(String eventName, Intent intent) {
		if (eventName.equals(LOVE_ACTIVITY_CONFIRM_REMOVE_LOVE_EVENT)) {
			boolean confirm = JieAlert.getConfirm(eventName, intent);
			if (confirm) {
				String stop = DataSource.loveStop.dataList
						.get(currentSelectedIndex);
				DataSource.loveStop.remove(stop);
				JieAlert.showTip(this, "已取消最愛！");
			}
			// The list is refreshed whether or not the removal was confirmed.
			adapter.notifyDataSetChanged();
		}
	}

	private void addItemLongClickListener(ListView listView) {
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View v,
					int index, long arg3) {
				currentSelectedIndex = index;
				JieAlert.showConfirm(LoveActivity.this, "確定要取消最愛嗎？",
						LOVE_ACTIVITY_CONFIRM_REMOVE_LOVE_EVENT, true);
				// Consume the long press so the item click does not also fire
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Guards against onResume running before initView has built the adapter.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}

/*
 * Shows live arrival status for one fixed BRT route, with one tab per direction, automatic
 * refresh, favourite-stop toggling and menu links to other screens. init sets up Parse and the
 * favourite stores. initView builds the footer and the list, then starts the first table load
 * through a JieLoader. That load's event creates the tabs and the adapter and starts a 15-second
 * CountDownTimer. When the timer finishes it runs UpdateTableDataTask, whose onPostExecute swaps
 * in the new table and arms the timer again. onStop and onResume pause and resume this cycle
 * through isStopped and isCountingTime.
 */
package com.evsafen.taichungbrt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evsafen.acitvity.EvsaFenActivity;
import com.evsafen.acitvity.JieMainActivity;
import com.evsafen.adapter.JieIconLabelAdapter;
import com.evsafen.data.DataSource;
import com.evsafen.utils.JieAlert;
import com.evsafen.utils.EvsaFenTools;
import com.evsafen.utils.JieLoader;
import com.evsafen.utils.JieLocalData;
import com.evsafen.utils.JieObjectTools;
import com.evsafen.utils.JieParseTools;
import com.evsafen.utils.JieResource;
import com.evsafen.view.JieMenuView;
import com.evsafen.view.JieTabView;
import com.evsafen.vo.Route;
import com.evsafen.vo.Stop;
import com.evsafen.vo.Table;
import com.parse.Parse;

import java.util.ArrayList;

public class MainActivity extends JieMainActivity {
	/**
	 * Each name routes one kind of callback to its branch in eventCallback.
	 */
	private static String MAIN_ACTIVITY_MENU_VIEW_EVENT = "MainActivityMenuViewEvent";
	private static String MAIN_ACTIVITY_GET_TABLE_EVENT = "MainActivityGetTableEvent";
	private static String MAIN_ACTIVITY_TAB_EVENT = "MainActivityTabEvent";
	private static String MAIN_ACTIVITY_GET_STOP_BY_NAME_EVENT = "MainActivityGetStopByNameEvent";
	private static String MAIN_ACTIVITY_REMOVE_LOVE_ROUTE_EVENT = "MainActivityRemoveLoveRouteEvent";
	private static String MAIN_ACTIVITY_CLICK_STOP_EVENT = "MainActivityClickStopEvent";

	/**
	 * 0 selects table.goList and table.go; 1 selects table.backList and table.back.
	 */
	private int dir = 0;
	/**
	 * Set in itemClickCallback and read later, when the confirm dialog's answer arrives in
	 * eventCallback.
	 */
	private String currentSelectedStopName;
	private String currentSelectedStopData;

	private JieTabView tabView;
	private JieIconLabelAdapter adapter;
	/**
	 * Each row reads "name#time" or "name#time#card". The field is pointed at one of the table's
	 * lists rather than filled.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();

	/**
	 * When non-null, its name picks the highlighted row and the initial scroll position.
	 */
	private Stop currentStop;
	private Table table;
	private Route route;
	private ListView listView;
	private JieMenuView menuView;
	private TextView timerTextView;
	private CountDownTimer timer;

	/**
	 * True while the timer runs. onResume restarts the timer only when this is false.
	 */
	private boolean isCountingTime = false;
	/** True from onStop until onResume, so nothing counts down or refreshes in between. */
	private boolean isStopped = false;

	@Override
	public void init() {
		// The server is the app's own setting; the SDK's built-in server is gone. The SDK is set
		// up once a process and refuses a second call, which a relaunched screen makes.
		try {
			Parse.initialize(new Parse.Configuration.Builder(this)
					.applicationId("YOUR_PARSE_APPLICATION_ID")
					.clientKey("YOUR_PARSE_CLIENT_KEY")
					.server(JieResource.getString(this, R.string.parse_server_url)).build());
		} catch (IllegalStateException e) {
		}
		JieParseTools.checkAppVersion(this);

		// LoveActivity reads DataSource.loveStop, which is assigned here.
		DataSource.loveRoute = new JieLocalData(this, "love_route.data");
		DataSource.loveStop = new JieLocalData(this, "love_stop.data");
		// The route is fixed, and every table fetch and favourite entry uses it.
		route = new Route();
		route.rid = "880";
		route.name = "BRT藍線 臺中火車站 - 靜宜大學";
	}

	@Override
	public void initView() {
		LinearLayout menulayout = new LinearLayout(this);
		menulayout.setOrientation(LinearLayout.VERTICAL);

		View cellView = this.getLayoutInflater(R.layout.jie_cell_label);
		cellView.setBackgroundColor(JieResource.getColor(this,
				R.color.theme_third_color));
		timerTextView = this.getTextView(cellView, R.id.labelTextView);
		timerTextView.setTextColor(JieResource.getColor(this, R.color.white));
		timerTextView.setTextSize(12);
		timerTextView.setText("載入中...");
		timerTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		menulayout.addView(cellView);

		menuView = new JieMenuView(this, MAIN_ACTIVITY_MENU_VIEW_EVENT);
		menuView.setMenuLabel(3, "最新消息");
		menuView.setMenuLabel(4, "轉乘公車");
		menuView.setMenuLabel(5, "最愛站牌");
		menuView.setMenuIcon(3, R.drawable.jie_doc_icon);
		menulayout.addView(menuView);
		footLayout.addView(menulayout);

		listView = new ListView(this);
		bodyLayout.addView(listView);
		addItemClickListener(listView);

		// The list already exists here, so the load's result event can attach an adapter to it.
		getTable();
	}

	private void getTable() {
		showProgress("正在載入BRT動態中...");
		JieLoader loader = new JieLoader(this, MAIN_ACTIVITY_GET_TABLE_EVENT) {
			@Override
			public void load() {
				table = DataSource.getTable(MainActivity.this, route);
			}
		};
		loader.start();
	}

	@Override
	public void clickCallback(View view) {
	}

	@Override
	public void itemClickCallback(AbsListView view, int index) {
		currentSelectedStopName = dataList.get(index).split("#")[0];
		// Example: for row "Stop A#..." with dir 0, the message is "Stop A", a newline, then
		// "BRT藍線 - " and table.go, because the name is cut at its first space.
		String message = currentSelectedStopName
				+ "\n"
				+ route.name.split(" ")[0]
				+ " - "
				+ ((dir == 0) ? table.go : table.back);
		// Stored as: serialized route, "[SPLIT_TAG]", then stopName#dir#destination
		currentSelectedStopData = JieObjectTools.objectToString(route)
				+ "[SPLIT_TAG]" + currentSelectedStopName + "#" + dir
				+ "#" + ((dir == 0) ? table.go : table.back);
		// The first button's label shows whether the stop is already a favourite, and a confirm
		// toggles it. The other button looks up the stop's location.
		if (DataSource.loveStop.checkInData(currentSelectedStopData)) {
			JieAlert.showConfirm(this, message, MAIN_ACTIVITY_CLICK_STOP_EVENT,
					true, "取消常用站牌", "查詢站牌位置");
		} else {
			JieAlert.showConfirm(this, message, MAIN_ACTIVITY_CLICK_STOP_EVENT,
					true, "加入常用站牌", "查詢站牌位置");
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void eventCallback(String eventName, Intent intent) {
		if (eventName.equals(MAIN_ACTIVITY_MENU_VIEW_EVENT)) {
			// Menu indexes 0 to 4 open the about screen, the comment dialog, the news page, the
			// bus app's store page and LoveActivity.
			int index = JieMenuView.getItemSelectedIndex(eventName, intent);
			switch (index) {
			case 0:
				startActivity(new Intent(this.getApplicationContext(),
						EvsaFenActivity.class));
				break;
			case 1:
				EvsaFenTools.showCommentAlert(this);
				break;
			case 2:
				EvsaFenTools
						.openURL(
								this,
								"http://www.tcrtc.com.tw/mobile/news/mobile_news_v1.asp?id={A1A86553-1A46-453F-B089-A0B7D236B88F}");
				break;
			case 3:
				EvsaFenTools.openGooglePlay(this, "com.evsafen.taichungbus");
				break;
			case 4:
				startActivity(new Intent(this.getApplicationContext(),
						LoveActivity.class));
				break;
			}

		} else if (eventName.equals(MAIN_ACTIVITY_GET_TABLE_EVENT)) {
			closeProgress();

			if (table != null) {
				// Tabs are added only when neither direction label contains "HTML" and backList
				// has rows. Otherwise only the current direction's list is shown.
				if (table.go.indexOf("HTML") == -1
						&& table.back.indexOf("HTML") == -1
						&& table.backList.size() > 0) {
					String[] tabLabelArray = { table.go, table.back };
					tabView = new JieTabView(this, tabLabelArray,
							MAIN_ACTIVITY_TAB_EVENT, true);
					tabView.setBackgroundColor(R.color.theme_third_color);
					headLayout.addView(tabView);
					tabView.setItemSelectedIndex(dir);
				}

				if (dir == 0) {
					dataList = table.goList;
				} else if (dir == 1) {
					dataList = table.backList;
				}

				// Inside this subclass, dataList is the adapter's own field, which changeDir and
				// onPostExecute reassign.
				adapter = new JieIconLabelAdapter(this, dataList,
						R.layout.cell_table) {
					@Override
					public View setCellView(int index, View view) {
						View v = super.setCellView(index, view);
						String[] dataArray = dataList.get(index).toString()
								.split("#");
						labelTextView.setText(dataArray[0]);

						if (currentStop != null) {
							if (dataArray[0].equals(currentStop.name)) {
								labelTextView
										.setTextColor(JieResource.getColor(act,
												R.color.theme_third_color));
							} else {
								labelTextView
										.setTextColor(JieResource.getColor(act,
												R.color.black));
							}
						}

						String time = dataArray[1];
						TextView timeTextView = act.getTextView(view,
								R.id.timeTextView);
						timeTextView.setText(" " + time + " ");

						// The default is green. The five listed not-running statuses turn gray,
						// and the two arrival statuses turn orange and red.
						int color = R.color.green;
						if (time.equals("未發車") || time.equals("末班駛離")
								|| time.equals("今日未營運") || time.equals("交管不停")
								|| time.equals("已離站")) {
							color = R.color.gray;
						} else if (time.equals("將到站")) {
							color = R.color.orange;
						} else if (time.equals("進站中")) {
							color = R.color.red;
						}
						timeTextView.setBackgroundDrawable(JieResource
								.getRadiusDrawable(10, JieResource.getColor(
										act, color)));

						TextView cardTextView = act.getTextView(view,
								R.id.cardTextView);
						// The card field is optional, so a two-field row clears the text left over
						// from a reused view.
						if (dataArray.length == 3) {
							cardTextView.setText(dataArray[2]);
						} else {
							cardTextView.setText("");
						}

						return v;
					}

				};
				adapter.iconId = R.drawable.map_icon;
				listView.setAdapter(adapter);

				if (currentStop != null) {
					int selectedIndex = getCurrentStopIndex();
					listView.setSelection(selectedIndex);
					// getCurrentStopIndex also returns 0 when nothing matches. If row 0 is not the
					// stop, it is taken to be on the back direction, so the screen switches to dir
					// 1.
					if (selectedIndex == 0
							&& !dataList.get(0).split("#")[0]
									.equals(currentStop.name)) {
						dir = 1;
						tabView.setItemSelectedIndex(1);
						changeDir();
					}
				}
				// The refresh cycle starts only after a successful first load. A null table shows
				// a tip and arms no timer.
				countDownUpdate();
			} else {
				JieAlert.showTip(this, "載入失敗，請檢查網路連線。");
			}
		} else if (eventName.equals(MAIN_ACTIVITY_TAB_EVENT)) {
			dir = JieTabView.getItemSelectedIndex(eventName, intent);
			changeDir();
		} else if (eventName.equals(MAIN_ACTIVITY_REMOVE_LOVE_ROUTE_EVENT)) {
			boolean confirm = JieAlert.getConfirm(eventName, intent);
			if (confirm) {
				DataSource.loveRoute.remove(route);
				iconImageView1.setImageResource(R.drawable.jie_love_add_icon);
				JieAlert.showTip(this, "已取消最愛路線！");
			}
		} else if (eventName.equals(MAIN_ACTIVITY_CLICK_STOP_EVENT)) {
			// A confirm adds or removes the favourite. Any other answer fetches the stop by name,
			// and the result arrives as MAIN_ACTIVITY_GET_STOP_BY_NAME_EVENT with a serialized
			// Stop in "STOP".
			boolean confirm = JieAlert.getConfirm(eventName, intent);
			if (confirm) {
				if (DataSource.loveStop.checkInData(currentSelectedStopData)) {
					DataSource.loveStop.remove(currentSelectedStopData);
					JieAlert.showTip(this, "已取消常用站牌！");
				} else {
					DataSource.loveStop.add(currentSelectedStopData);
					JieAlert.showTip(this, "已加入常用站牌！");
				}
			} else {
				showProgress("正在載入站牌路線資料中...");
				DataSource.getStopByName(this,
						MAIN_ACTIVITY_GET_STOP_BY_NAME_EVENT,
						currentSelectedStopName);
			}
		} else if (eventName.equals(MAIN_ACTIVITY_GET_STOP_BY_NAME_EVENT)) {
			closeProgress();
			String data = intent.getStringExtra("STOP");
			Stop stop = (Stop) JieObjectTools.stringToObject(data, new Stop());

			Intent i = new Intent(this.getApplicationContext(),
					PassActivity.class);
			i.putExtra("STOP",
					JieObjectTools.objectToString(stop));
			i.putExtra("ROUTE",
					JieObjectTools.objectToString(route));
			i.putExtra("DIR", this.dir);
			startActivity(i);
		}
	}

	/**
	 * Swaps the row list the adapter reads but keeps the same adapter. It then scrolls to the
	 * current stop, or to the top when there is none.
	 */
	private void changeDir() {
		if (dir == 0) {
			dataList = table.goList;
		} else if (dir == 1) {
			dataList = table.backList;
		}
		adapter.dataList = dataList;
		adapter.notifyDataSetChanged();

		if (currentStop != null) {
			listView.setSelection(this.getCurrentStopIndex());
		} else {
			listView.setSelection(0);
		}
	}

	/**
	 * Cancels any earlier timer before creating a new one, so only one countdown runs at a time.
	 */
	private void countDownUpdate() {
		if (timer != null) {
			isCountingTime = false;
			timer.cancel();
		}

		isCountingTime = true;
		timer = new CountDownTimer(15000, 1000) {

			public void onTick(long millisUntilFinished) {
				// Integer division shows whole seconds, so 9800 ms remaining reads as 9.
				timerTextView.setText("將於"
						+ (millisUntilFinished / 1000) + "秒後自動更新。");
			}

			// The next countdown is armed only in onPostExecute, unless the screen has stopped.
			// The interval is therefore 15 seconds plus the fetch time.
			public void onFinish() {
				timerTextView.setText("正在更新動態中...");
				UpdateTableDataTask task = new UpdateTableDataTask();
				task.execute();
			}
		}.start();
		// A load that ends after onStop leaves the countdown to onResume.
		if (isStopped) {
			isCountingTime = false;
			timer.cancel();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Set before cancelling, so a fetch still in flight sees it in onPostExecute and does not
		// arm a new timer.
		isStopped = true;
		if (timer != null) {
			isCountingTime = false;
			timer.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.isStopped = false;
		// CountDownTimer.start restarts the same timer at the full 15 seconds, not at the time
		// that was left.
		if (this.timer != null && !this.isCountingTime) {
			this.timer.start();
			this.isCountingTime = true;
		}
	}

	/**
	 * Returns the first row whose name matches currentStop, or 0 when none does.
	 */
	private int getCurrentStopIndex() {
		int index = 0;
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).split("#")[0].equals(currentStop.name)) {
				index = i;
				break;
			}
		}
		return index;
	}

	private class UpdateTableDataTask extends AsyncTask<Void, Void, Table> {

		@Override
		protected Table doInBackground(Void... params) {
			// Runs off the UI thread and returns null on failure, which onPostExecute checks.
			return DataSource.getTable(MainActivity.this, route);
		}

		@Override
		protected void onPostExecute(Table result) {
			// Stopped meanwhile: onResume starts the countdown again.
			if (isStopped) {
				return;
			}
			if (result == null) {
				JieAlert.showTip(MainActivity.this, "載入失敗，請檢查網路連線。");
				// On failure the old table stays on screen and a retry is armed for the next
				// countdown.
				countDownUpdate();
				return;
			}
			table = result;
			if (dir == 0) {
				dataList = table.goList;
			} else if (dir == 1) {
				dataList = table.backList;
			}

			adapter.dataList = dataList;
			adapter.notifyDataSetChanged();
			JieAlert.showTip(MainActivity.this, "已更新最新動態。");
			countDownUpdate();
		}
	}
}

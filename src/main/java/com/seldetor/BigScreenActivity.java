/*
 * Shows an airport's departure or arrival board, one page at a time, in two parallel columns.
 * airportCode, isDeparture, flightNo and page make up the query. Every control changes one of them
 * and calls load, which fetches the page on a worker handler and then redraws both columns.
 * pageCount comes from the last reply and bounds the page buttons.
 */
package com.seldetor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContext;
import app.HttpUtils;
import app.ProgressDialogTool;
import app.WZJsonUtils;

import com.welrofen.android.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import views.MenuView;

import vm.BigScreenItemVM;

/**
 * An airport's departures or arrivals board, a page at a time: the flight and its state on the
 * left, its times, the other airport and the terminal on the right. The airport, the direction
 * and a flight number to look for can be chosen.
 */
public class BigScreenActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Every board request goes to this one endpoint; its query depends on the fields below.
	 */
	private static final String URL = HttpUtils.BASE_URL + "/3gWeb/api/bigScreen.jsp";
	private String airportCode;
	private boolean isDeparture = true;
	private int page = 1;
	/**
	 * Starts at 1 so the next-page button does nothing until a reply reports more pages.
	 */
	private int pageCount = 1;
	/**
	 * Empty means no flight-number filter is typed; it is sent as an empty flightNo parameter.
	 */
	private String flightNo = "";
	private LinearLayout leftContainer;
	private LinearLayout rightContainer;
	private Button inOrOutBtn;
	private Button selectAirportBtn;
	private ImageButton showOrHideIBt;
	private MenuView menuView;
	private View pageMask;
	/**
	 * Tracks whether the fan menu is open; it drives the mask, the menu animation and the toggle
	 * icon together.
	 */
	private boolean isMenuShown;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.big_screen_main);
		SharedPreferences defaultAirport = getSharedPreferences("defaultAirport", MODE_PRIVATE);
		// Uses the saved startCode, or PEK if none is saved; the button label is read from
		// startAirport in the same way.
		airportCode = defaultAirport.getString("startCode", "PEK");
		leftContainer = (LinearLayout) findViewById(R.id.big_screen_left_container);
		rightContainer = (LinearLayout) findViewById(R.id.big_screen_right_container);
		inOrOutBtn = (Button) findViewById(R.id.inOrOutBtn);
		selectAirportBtn = (Button) findViewById(R.id.selectAirportBtn);
		selectAirportBtn.setText(defaultAirport.getString("startAirport", "北京首都"));
		showOrHideIBt = (ImageButton) findViewById(R.id.showOrHideIBt);
		menuView = (MenuView) findViewById(R.id.menuView);
		pageMask = findViewById(R.id.pageMask);
		// Sends all eight controls to onClick, which switches on the view id.
		for (int id : new int[] { R.id.inOrOutBtn, R.id.selectAirportBtn, R.id.refreshBtn, R.id.prePageBtn,
				R.id.nextPageBtn, R.id.searchFlightBtn, R.id.showOrHideIBt, R.id.pageMask }) {
			findViewById(id).setOnClickListener(this);
		}
		// Loads page 1 of departures for the default airport as soon as the screen opens.
		load();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inOrOutBtn:
			isDeparture = !isDeparture;
			inOrOutBtn.setText(isDeparture ? "出港" : "进港");
			// Goes back to page 1 because the other direction may have fewer pages.
			page = 1;
			load();
			break;
		case R.id.selectAirportBtn:
			// Clears both indicated airports before opening the picker.
			SelectAirportActivity.indicatedDepartureAirport = null;
			SelectAirportActivity.indicatedArrivalAirport = null;
			// The picker reports back through this static handler, so it must be set before
			// startActivity; the choice is read from SelectAirportActivity.selectedAirport.
			SelectAirportActivity.airportSelectionHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					airportCode = SelectAirportActivity.selectedAirport.id;
					selectAirportBtn.setText(SelectAirportActivity.selectedAirport.name);
					page = 1;
					load();
				}
			};
			startActivity(new Intent(this, SelectAirportActivity.class));
			break;
		case R.id.refreshBtn:
			load();
			break;
		case R.id.prePageBtn:
			// Stays within 1..pageCount, so no request is sent past either end.
			if (page > 1) {
				page--;
				load();
			}
			break;
		case R.id.nextPageBtn:
			if (page < pageCount) {
				page++;
				load();
			}
			break;
		case R.id.searchFlightBtn:
			View search = LayoutInflater.from(this).inflate(R.layout.big_screen_search_flight_et, null);
			final EditText searchEt = (EditText) search.findViewById(R.id.bigScreenSearchEt);
			searchEt.setText(flightNo);
			new AlertDialog.Builder(this).setTitle("航班号").setView(search)
					.setPositiveButton("查询", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Trims and upper-cases the number, so " ca123 " is sent as CA123; an
							// empty entry clears the filter.
							flightNo = searchEt.getText().toString().trim().toUpperCase();
							page = 1;
							load();
						}
					}).setNegativeButton("取消", null).show();
			break;
		case R.id.showOrHideIBt:
		case R.id.pageMask:
			// The toggle button opens the menu when closed and closes it when open; a tap on the
			// mask is always false here and closes the menu.
			isMenuShown = !isMenuShown && v.getId() == R.id.showOrHideIBt;
			pageMask.setVisibility(isMenuShown ? View.VISIBLE : View.GONE);
			if (isMenuShown) {
				menuView.fanOut();
			} else {
				menuView.fanIn();
			}
			showOrHideIBt.setImageResource(isMenuShown ? R.drawable.bottom_menu_btn2 : R.drawable.bottom_menu_btn1);
			break;
		}
	}

	/**
	 * Builds the query from the current fields, so callers change the fields first and then call
	 * load.
	 */
	private void load() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("airportCode", airportCode));
		params.add(new BasicNameValuePair("type", isDeparture ? "D" : "A"));
		params.add(new BasicNameValuePair("flightNo", flightNo));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));
		// show cancels any earlier box first, so quick repeated loads leave a single box.
		ProgressDialogTool.show(this, "正在努力加载...");
		HttpUtils.getString(URL, params, HttpUtils.METHOD_GET, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Closes the box on every reply, success or failure.
				ProgressDialogTool.cancel();
				// On failure, the old board and pageCount stay as they were.
				if (msg.what != HttpUtils.HTTP_RESPONSE_OK) {
					Toast.makeText(BigScreenActivity.this, "访问网络失败", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					// pageCount is set before flightList is read, so a reply whose list fails to
					// parse still changes the page bounds while the board keeps its old rows.
					pageCount = json.getInt("pageCount");
					JSONArray items = json.getJSONArray("flightList");
					List<BigScreenItemVM> flights = new ArrayList<BigScreenItemVM>();
					for (int i = 0; i < items.length(); i++) {
						// Each row becomes a BigScreenItemVM from the fields of the same name;
						// missing or null values keep their defaults.
						flights.add(WZJsonUtils.createObject(BigScreenItemVM.class, items.getJSONObject(i)));
					}
					show(flights);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Clears both columns and adds one left and one right row per flight, so row i of each column
	 * belongs to the same flight.
	 */
	private void show(List<BigScreenItemVM> flights) {
		leftContainer.removeAllViews();
		rightContainer.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (BigScreenItemVM flight : flights) {
			// Inflates with the container as parent but not attached, so the row gets its layout
			// params and is added only after it is filled.
			View left = inflater.inflate(R.layout.big_screen_left, leftContainer, false);
			text(left, R.id.big_screen_fno, flight.flightNo);
			text(left, R.id.big_screen_fState, flight.status);
			leftContainer.addView(left);
			View right = inflater.inflate(R.layout.big_screen_right, rightContainer, false);
			// The same row slots change meaning with direction: departures show the actual
			// departure time, the arrival airport and terminalA; arrivals show the planned
			// departure time, the departure airport and terminalB.
			text(right, R.id.big_screen_real_dept, isDeparture ? flight.actualDepartureTime : flight.plannedDepartureTime);
			text(right, R.id.big_screen_plan_arr, flight.plannedArrivalTime);
			text(right, R.id.big_screen_real_arr, flight.actualArrivalTime);
			text(right, R.id.big_screen_arr_airport, isDeparture ? flight.arrivalAirport : flight.departureAirport);
			text(right, R.id.big_screen_Terminal, isDeparture ? flight.terminalA : flight.terminalB);
			rightContainer.addView(right);
		}
	}

	/**
	 * Assumes the id names a TextView inside the row.
	 */
	private static void text(View row, int id, String text) {
		((TextView) row.findViewById(id)).setText(text);
	}
}

/*
 * Shows the cabins of one flight within an order-filling scenario, lets the user follow or
 * unfollow that flight, and moves the scenario forward when a cabin is picked. The
 * FillOrderScenario comes from ScenarioTracker.current or, after recreation, from the saved
 * bundle, in which case it is also written back to the tracker. Its return-journey flags decide
 * whether the leave or the return flight and date are shown. The follow button sends an HTTP
 * request whose reply reaches mAttentionHandler, and on success type flips between "PM" and "C"
 * and the local table of followed flights is updated to match.
 */
package com.seldetor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContext;
import app.HttpUtils;
import app.ProgressDialogTool;
import app.Times;

import calendar.Date;

import com.welrofen.android.R;

import db.AttentivedFlightDB;
import db.Entity;

import java.util.ArrayList;
import java.util.List;

import logics.FillOrderScenario;
import logics.ScenarioTracker;

import models.Cabin;
import models.Flight;
import models.Journey;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import response.FlightDynamicUtils;

import views.CabinCell;
import views.ItemsListAdapter;

import vm.FlightDynamicFlightVM;

public class SelectCabinActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private FillOrderScenario fillOrder;
	private Flight flight;
	private Button attentionBtn;
	private FlightDynamicFlightVM dynamicFlightVM;
	private Handler mAttentionHandler;
	/**
	 * "C" when the flight is found in the local followed-flight table and "PM" otherwise. It is
	 * sent with the request and flipped only after the server reports success.
	 */
	private String type = "";
	private String attentionMessage = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_cabin_activity);
		// After recreation, the scenario from the bundle is put back into ScenarioTracker, so
		// onItemClick, which reads the tracker, sees the same object as this activity.
		if (savedInstanceState != null) {
			this.fillOrder = (FillOrderScenario) savedInstanceState.get("fillOrder");
			ScenarioTracker.current = this.fillOrder;
		} else {
			this.fillOrder = (FillOrderScenario) ScenarioTracker.current;
		}
		// Either flag means this screen is for the return leg. bind checks the same condition to
		// choose the return flight id row and the date.
		if (fillOrder.isSearchingReturnJourney || fillOrder.isSearchedReturnJourney) {
			this.flight = this.fillOrder.returnFlight;
		} else {
			this.flight = this.fillOrder.leaveFlight;
		}
		// mAttentionHandler is created in initData, which still runs within onCreate, so it exists
		// before any button click can call attentive.
		bind();
		this.initView();
		this.initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The scenario is saved under the same key that onCreate reads back.
		outState.putSerializable("fillOrder", this.fillOrder);
		super.onSaveInstanceState(outState);
	}

	private void initView() {
		ListView cabinListView = (ListView) findViewById(R.id.cabin_listView);
		ItemsListAdapter adapter = new ItemsListAdapter(this.flight.cabins, CabinCell.class);
		cabinListView.setAdapter(adapter);

		// 关注航班
		attentionBtn = (Button) findViewById(R.id.add_flight_btn);

		// 如果当前的航班已经被关注，更新关注按钮
		Entity e = AppContext.db.selectAttentivedFlight(this.flight.flightID, this.flight.date);
		if (e != null) {
			attentionBtn.setText("取消关注");
			attentionBtn.setBackgroundResource(R.drawable.btn_cancel);
			type = "C";
		} else {
			attentionBtn.setText("添加关注");
			attentionBtn.setBackgroundResource(R.drawable.btn_attention);
			type = "PM";
		}
		attentionBtn.setOnClickListener(this);
		// 选择舱位
		cabinListView.setOnItemClickListener(this);

		super.setTitleText("选择舱位");
		findViewById(R.id.queryhistory).setVisibility(View.GONE);
	}

	/**
	 * add request to add attentive flight
	 */
	private void attentive() {

		// The progress dialog is cancelled first in mAttentionHandler, whatever the reply message
		// is.
		ProgressDialogTool.show(this, AppContext.loadingMessages.find("03_03"));

		SharedPreferences pref = this.getSharedPreferences("login", MODE_PRIVATE);
		// memberId is an empty string when no "memberId" is stored in the login preferences.
		String memberId = pref.getString("memberId", "");
		List<BasicNameValuePair> params = new ArrayList<>();
		dynamicFlightVM = new FlightDynamicFlightVM();

		dynamicFlightVM.flightNum = flight.flightID;
		dynamicFlightVM.deptDate = flight.date;
		dynamicFlightVM.flightDepcode = flight.departureAirportID;
		dynamicFlightVM.flightArrcode = flight.arrivalAirportID;
		dynamicFlightVM.deptTime = flight.departureTime;
		dynamicFlightVM.arrTime = flight.arrivalTime;
		dynamicFlightVM.token = "";

		params = FlightDynamicUtils.prepareParametersForAttention(dynamicFlightVM, AppContext.hardwareId, type,
				memberId);

		String url = "http://api.flight-service.example/3GPlusPlatform/Flight/BookFlightMovement.json";
		// The request runs asynchronously. Its reply arrives as a Message to mAttentionHandler,
		// with what set to HTTP_RESPONSE_OK and the body string in obj, or set to
		// HTTP_RESPONSE_FAIL.
		HttpUtils.getStringWhileWaiting(url, params, HttpUtils.METHOD_GET, mAttentionHandler);
	}

	/**
	 * init handler for attentive operation
	 */
	private void initData() {
		// Created on the UI thread, so the button and toast updates in handleMessage run there.
		mAttentionHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ProgressDialogTool.cancel();
				switch (msg.what) {

				case HttpUtils.HTTP_RESPONSE_OK:
					String result = (String) msg.obj;
					Log.i("info", "关注航班：" + result);
					try {
						JSONObject json = new JSONObject(result);
						// Expects {"result":{"resultCode":...,"message":...}}. A missing key
						// throws JSONException, which is caught and only logged, so no toast
						// appears and the button keeps its state.
						JSONObject jsonObject = (JSONObject) json.get("result");
						String resultCode = (String) jsonObject.get("resultCode");
						String message = (String) jsonObject.get("message");
						// A resultCode that is blank after trimming counts as success; any other
						// value shows the server's message and leaves type unchanged.
						if ("".equals(resultCode.trim())) {
							// type names the operation that just succeeded: "PM" was an add, so a
							// row is saved; anything else was a removal, so the row is deleted.
							// This keeps the lookup in initView in step with the server.
							if ("PM".equals(type)) {
								attentionBtn.setText("取消关注");
								attentionBtn.setBackgroundResource(R.drawable.btn_cancel);
								type = "C";
								attentionMessage = "关注成功!";
								// 添加关注，同时本地数据库中添加该下条数据
								AttentivedFlightDB attentivedFlight = new AttentivedFlightDB();
								attentivedFlight.flightNum = flight.flightID;
								attentivedFlight.deptDate = flight.date;
								attentivedFlight.save();
							} else {
								attentionBtn.setText("添加关注");
								attentionBtn.setBackgroundResource(R.drawable.btn_attention);
								type = "PM";
								AppContext.db.deleteAttentivedFlight(flight.flightID, flight.date);
								attentionMessage = "已取消关注";
							}
							Toast.makeText(SelectCabinActivity.this, attentionMessage, 3000).show();
						} else {
							Toast.makeText(SelectCabinActivity.this, message, 3000).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case HttpUtils.HTTP_RESPONSE_FAIL:
					Toast.makeText(SelectCabinActivity.this, "访问网络失败！", 3000).show();
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * set param to view
	 */
	private void bind() {
		((TextView) findViewById(R.id.oneOrBack_text)).setText(this.fillOrder.isOneWay ? "单程" : "往返");
		((TextView) findViewById(R.id.flight_code_text)).setText(this.fillOrder.leaveFlight.flightID);
		// The return flight id row is shown only on the return leg and hidden otherwise.
		if (fillOrder.isSearchingReturnJourney || fillOrder.isSearchedReturnJourney) {
			((TextView) findViewById(R.id.returnFlightIDTextView)).setText(this.fillOrder.returnFlight.flightID);
		} else {
			((TextView) findViewById(R.id.returnFlightIDTextView)).setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.airlineName_text)).setText(AppContext.airlineCompanies
				.find(this.flight.companyCode).acronym);
		((TextView) findViewById(R.id.airType_text))
				.setText(new StringBuilder().append(this.flight.planeType).append(this.flight.planeSize).toString());
		Date date;
		if (fillOrder.isSearchingReturnJourney || fillOrder.isSearchedReturnJourney) {
			date = this.fillOrder.returnDate;
		} else {
			date = this.fillOrder.leaveDate;
		}
		((TextView) findViewById(R.id.date_text)).setText(new StringBuilder().append(date.toString(".")).append(date.getChineseWeekday()).toString());

		((TextView) findViewById(R.id.startTime_text)).setText(this.flight.departureTime);
		((TextView) findViewById(R.id.airportName_text))
				.setText(new StringBuilder().append(AppContext.airports.Find(this.flight.departureAirportID).name)
						.append("机场").append(this.flight.departureTerminal).toString());

		((TextView) findViewById(R.id.downTime_text)).setText(this.flight.arrivalTime);
		((TextView) findViewById(R.id.downAirportName_text))
				.setText(new StringBuilder().append(AppContext.airports.Find(this.flight.arrivalAirportID).name).append("机场")
						.append(this.flight.arrivalTerminal).toString());
		TextView arrivalDateTextView = (TextView) findViewById(R.id.down_date_day_text);
		// When Times.isSameDay reports the departure and arrival times on different days, the
		// arrival day is the shown date plus one. For example, a date with day 5 gives 6, printed
		// in a field two characters wide.
		if (Times.isSameDay(this.flight.departureTime, this.flight.arrivalTime)) {
			arrivalDateTextView.setVisibility(View.GONE);
		} else {
			// A copy is made so that addDays does not change the scenario's leave or return date.
			Date arrivalDay = new Date(date.year, date.month, date.day);
			arrivalDay.addDays(1);
			arrivalDateTextView.setText(String.format("(%2d\u65c41\ufffd7)", arrivalDay.day));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_flight_btn:
			attentive();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The scenario is taken from ScenarioTracker at click time, and the new Journey is stored
		// in its order.
		FillOrderScenario fo = (FillOrderScenario) ScenarioTracker.current;
		Cabin cabin = this.flight.cabins.get(position);

		// One-way trip: the leave journey is complete, so the order form opens at once.
		if (fo.isOneWay) {
			fo.order.leaveJourney = new Journey(fo.leaveDate, cabin, this.flight);
			Intent intent = new Intent(this, FillOrderActivity.class);
			startActivity(intent);
		} else {
			// First leg of a round trip: the leave journey is stored and isSearchingReturnJourney
			// is set before popping. The next time this activity is created, onCreate therefore
			// picks returnFlight.
			if (fo.isSearchingReturnJourney == false && fo.isSearchedReturnJourney == false) {
				fo.order.leaveJourney = new Journey(fo.leaveDate, cabin, this.flight);
				fo.isSearchingReturnJourney = true;
				pop();
			} else {
				// Second leg: the flags move from searching to searched, and the return journey
				// uses returnDate before the order form opens.
				fo.isSearchingReturnJourney = false;
				fo.isSearchedReturnJourney = true;
				fo.order.returnJourney = new Journey(fo.returnDate, cabin, this.flight);
				Intent intent = new Intent(this, FillOrderActivity.class);
				startActivity(intent);
			}
		}
	}
}

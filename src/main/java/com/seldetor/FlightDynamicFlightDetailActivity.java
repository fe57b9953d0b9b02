/*
 * Shows a flight passed in the intent: its numbers, airports, terminals, planned and real times,
 * and the weather at both ends when given. Whether the flight is followed depends on whether an
 * AttentivedFlightDB row exists for its flight number and departure date. The button sends a
 * follow or stop request, and only after the server confirms does it add or delete that row and
 * refresh the button text. The SMS view opens FlightDynamicSmsRemindActivity with the same flight.
 */
package com.seldetor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContext;
import app.HttpUtils;
import app.ProgressDialogTool;

import com.welrofen.android.R;

import db.AttentivedFlightDB;

import org.json.JSONException;
import org.json.JSONObject;

import response.FlightDynamicUtils;

import vm.FlightDynamicFlightVM;
import vm.FlightDynamicWeatherVm;

/**
 * One flight's status: times planned and real, terminals, the weather at both ends. The flight
 * can be followed or no longer followed, and SMS notices of it asked for.
 */
public class FlightDynamicFlightDetailActivity extends BaseActivity implements View.OnClickListener {

	private static final String ATTENTION_URL = "http://platform.flights.example/3GPlusPlatform/Flight/BookFlightMovement.json";
	private FlightDynamicFlightVM flight;
	private Button attentionBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flight_dynamic_flight_detail);
		Intent intent = getIntent();
		// The "dynamicFlightVM" extra must be present; its fields are read right away for the
		// title and labels.
		flight = (FlightDynamicFlightVM) intent.getSerializableExtra("dynamicFlightVM");
		setTitleText(flight.flightNum);
		show(R.id.flight_dynamic_flight_detail_one_flightNum, flight.flightNum);
		show(R.id.flight_dynamic_flight_detail_one_flightCompany, flight.flightCompany);
		show(R.id.flight_dynamic_flight_detail_one_date, flight.deptDate);
		show(R.id.flight_dynamic_flight_detail_one_state, flight.flightState);
		show(R.id.flight_dynamic_flight_detail_fromAirport, flight.deptAirport);
		show(R.id.flight_dynamic_flight_detail_toAirport, flight.arrAirport);
		show(R.id.flight_dynamic_flight_detail_three_flightTerminal, flight.flightTerminal);
		show(R.id.flight_dynamic_flight_detail_three_flightHTerminal, flight.flightHTerminal);
		show(R.id.flight_dynamic_flight_detail_four_planDepartTime, flight.deptTime);
		show(R.id.flight_dynamic_flight_detail_four_realDepartTime, flight.realDeptTime);
		show(R.id.flight_dynamic_flight_detail_four_planArrTime, flight.arrTime);
		show(R.id.flight_dynamic_flight_detail_four_realArrTime, flight.realArrTime);
		FlightDynamicWeatherVm from = (FlightDynamicWeatherVm) intent.getSerializableExtra("fromDynamicWeatherVm");
		FlightDynamicWeatherVm to = (FlightDynamicWeatherVm) intent.getSerializableExtra("toDynamicWeatherVm");
		// Weather is shown only when both ends were passed; otherwise the layout's own text stays
		// in all four fields.
		if (from != null && to != null) {
			show(R.id.flight_dynamic_flight_detail_weather_fromCity, from.weatherName);
			show(R.id.flight_dynamic_flight_detail_weather_fromCity_temperature, from.temperature);
			show(R.id.flight_dynamic_flight_detail_weather_toCity, to.weatherName);
			show(R.id.flight_dynamic_flight_detail_weather_toCity_temperature, to.temperature);
		}
		attentionBtn = (Button) findViewById(R.id.flight_dynamic_flight_detail_attenation_btn);
		attentionBtn.setOnClickListener(this);
		showAttention();
		findViewById(R.id.flight_dynamic_flight_detail_sms_view).setOnClickListener(this);
	}

	private void show(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	private boolean isAttentived() {
		// The lookup uses flight number and date together, so the same flight number on another
		// day counts as a separate followed flight.
		return AppContext.db.selectAttentivedFlight(flight.flightNum, flight.deptDate) != null;
	}

	private void showAttention() {
		attentionBtn.setText(isAttentived() ? "取消关注" : "添加关注");
	}

	@Override
	public void onClick(View v) {
		// One listener serves two views: the SMS view returns here, and every other click is
		// treated as the follow button.
		if (v.getId() == R.id.flight_dynamic_flight_detail_sms_view) {
			startActivity(new Intent(this, FlightDynamicSmsRemindActivity.class).putExtra("dynamicFlightVM", flight));
			return;
		}
		// The state is captured at click time, so the handler saves or deletes according to what
		// was requested, not according to the table when the reply comes.
		final boolean follow = !isAttentived();
		// When no member is signed in, an empty memberId is sent.
		String memberId = getSharedPreferences("login", MODE_PRIVATE).getString("memberId", "");
		ProgressDialogTool.show(this, AppContext.loadingMessages.find("03_03"));
		HttpUtils.getString(ATTENTION_URL, FlightDynamicUtils.prepareParametersForAttention(flight,
				AppContext.hardwareId, follow ? "PM" : "C", memberId), HttpUtils.METHOD_POST, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ProgressDialogTool.cancel();
				if (msg.what != HttpUtils.HTTP_RESPONSE_OK) {
					Toast.makeText(FlightDynamicFlightDetailActivity.this, "访问网络失败！", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject result = new JSONObject((String) msg.obj).getJSONObject("result");
					// A non-empty resultCode shows the server's message and leaves the local row
					// and the button text unchanged.
					if (result.getString("resultCode").length() > 0) {
						Toast.makeText(FlightDynamicFlightDetailActivity.this, result.getString("message"),
								Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Unparsable JSON shows nothing and changes nothing.
					return;
				}
				if (follow) {
					AttentivedFlightDB attentived = new AttentivedFlightDB();
					attentived.flightNum = flight.flightNum;
					attentived.deptDate = flight.deptDate;
					attentived.save();
				} else {
					AppContext.db.deleteAttentivedFlight(flight.flightNum, flight.deptDate);
				}
				// This is reached only after a confirmed change.
				AppContext.flightDynamicAttentivedIsByBack = false;
				showAttention();
				Toast.makeText(FlightDynamicFlightDetailActivity.this, follow ? "关注成功!" : "已取消关注",
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}

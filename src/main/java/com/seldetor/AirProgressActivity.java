/*
 * Shows one passenger's check-in details, each passed in as an intent string extra, in the
 * matching TextView.
 */
package com.seldetor;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.welrofen.android.R;

/** Where a passenger's check-in stands: the passenger, the flight and route, the seat and the ticket. */
public class AirProgressActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_progress);
		setTitleText("值机进度");
		// Extras are read by fixed key names (passName, certNo, airrecord, line, takeoffDateTime,
		// seatNo, et_No, recordCount), which the launching screen must use.
		Intent intent = getIntent();
		show(R.id.tv_passName, intent.getStringExtra("passName"));
		show(R.id.tv_cert, intent.getStringExtra("certNo"));
		show(R.id.tv_airrecord, intent.getStringExtra("airrecord"));
		show(R.id.tv_line, intent.getStringExtra("line"));
		show(R.id.tv_begindate, intent.getStringExtra("takeoffDateTime"));
		show(R.id.tv_seatNo, intent.getStringExtra("seatNo"));
		show(R.id.tv_ticketnum, intent.getStringExtra("et_No"));
		show(R.id.tv_airaddbeginnum, intent.getStringExtra("recordCount"));
	}

	/**
	 * Looks up the view by id and casts it to TextView, so each id must name a TextView in
	 * air_progress.
	 */
	private void show(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}
}

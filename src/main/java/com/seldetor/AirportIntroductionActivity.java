/*
 * Shows one airport's introduction. The name passed in the intent is shown at once; the service
 * request is sent on create. The reply, arriving through onComplete, replaces the name and fills
 * in the text.
 */
package com.seldetor;

import android.os.Bundle;
import android.widget.TextView;

import app.AppContext;

import com.welrofen.android.R;

import response.AirportIntroductionResponse;
import response.Response;

import service.IRequestDelegate;
import service.ServiceMethod;
import service.ServiceShell;

/** The introduction of the airport the secretary screen is on. */
public class AirportIntroductionActivity extends BaseActivity implements IRequestDelegate {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airport_introduction);
		setTitleText("机场介绍");
		((TextView) findViewById(R.id.airport_name)).setText(getIntent().getStringExtra("airportName"));
		// The six values before the delegate match, by count, the six slots of the
		// AirportIntroduction URL pattern in Urls.
		ServiceShell.getAirportIntroduction("AirportIntroduction", getIntent().getStringExtra("airportCode"),
				AppContext.hardwareId, "01", AppContext.Source, "v1.0", this);
	}

	@Override
	public void onComplete(ServiceMethod serviceMethod, Response response) {
		// The cast assumes the reply class registered for AirportIntroduction in Urls.
		AirportIntroductionResponse introduction = (AirportIntroductionResponse) response;
		((TextView) findViewById(R.id.airport_name)).setText(introduction.airportName);
		((TextView) findViewById(R.id.text_info)).setText(introduction.introduction);
	}
}

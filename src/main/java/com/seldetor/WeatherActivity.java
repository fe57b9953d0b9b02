/*
 * Takes the city name for the title and the airport code from the intent. It requests the weather
 * service with that code, the device hardware id and the source, and the handler receives a
 * WeatherResponse. The first entry of its list fills the today panel and the rest go to the list
 * view. A missing or empty list shows the no-result text instead.
 */
package com.seldetor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.AppContext;
import app.HttpUtils;
import app.Weathers;

import com.welrofen.android.R;

import java.util.ArrayList;
import java.util.List;

import models.WeatherNew;

import org.apache.http.message.BasicNameValuePair;

import response.WeatherResponse;

import service.ServiceMethod;

import views.WeatherAdapter;

/** The weather of the airport's city: today, then the days after. */
public class WeatherActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather);
		Intent intent = getIntent();
		String cityName = intent.getStringExtra("airportCityName");
		((TextView) findViewById(R.id.weather_title)).setText(cityName + "天气");

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("airportCode", intent.getStringExtra("airportCode")));
		params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));
		params.add(new BasicNameValuePair("source", AppContext.Source));
		// The address is looked up in AppContext.urls under ServiceMethod.Weather.
		HttpUtils.getResponse(AppContext.urls.findUrl(ServiceMethod.Weather), params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				show(((WeatherResponse) msg.obj).weatherList);
			}
		});
	}

	private void show(ArrayList<WeatherNew> weatherList) {
		// Both visibilities are set on every call, so each outcome shows exactly one of the two
		// areas.
		boolean found = weatherList != null && !weatherList.isEmpty();
		findViewById(R.id.tv_weather_no_result).setVisibility(found ? View.GONE : View.VISIBLE);
		findViewById(R.id.rl_today_content).setVisibility(found ? View.VISIBLE : View.GONE);
		if (!found) {
			return;
		}
		// The icon is chosen from the weather name. The list view gets a copy of the entries after
		// the first, so with a single entry it gets an empty list.
		WeatherNew today = weatherList.get(0);
		((TextView) findViewById(R.id.tv_weather_today_date)).setText(today.date);
		((TextView) findViewById(R.id.tv_weather_today_weekday)).setText(today.week);
		((TextView) findViewById(R.id.tv_weather_today_temperature)).setText(today.temp);
		((TextView) findViewById(R.id.tv_weather_today_weather_name)).setText(today.weather);
		((TextView) findViewById(R.id.tv_weather_today_wind)).setText(today.wind);
		((ImageView) findViewById(R.id.iv_weather_today)).setImageResource(
				Weathers.getWeatherImgResId(today.weather, this));
		((ListView) findViewById(R.id.lv_weather)).setAdapter(new WeatherAdapter(this,
				new ArrayList<WeatherNew>(weatherList.subList(1, weatherList.size()))));
	}
}

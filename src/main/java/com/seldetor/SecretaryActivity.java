/*
 * Shows a list of six airport-service entries under a button that names the current airport, and
 * tapping an entry opens the matching screen with that airport's name, code and city as extras.
 * Until the user picks an airport, those values come from the "defaultAirport" preferences. The
 * button opens SelectAirportActivity, which reports the choice back through a static Handler
 * installed here. That handler copies the static selectedAirport into this activity and clears
 * isDefault, so later taps send the picked airport instead.
 */
package com.seldetor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.AppContext;

import com.welrofen.android.R;

import models.Airport;

public class SecretaryActivity extends BaseActivity {

	private Button selectAirport;
	/**
	 * Set only by the selection handler and read only when isDefault is false, so it is non-null
	 * whenever the item click reads it.
	 */
	private Airport airport;

	private ListView list;
	/**
	 * One Intent is shared by every item click; each click puts the same three extra keys again
	 * and resets the target class, so values from an earlier click are replaced.
	 */
	private Intent intent;

	private SharedPreferences pre;
	/**
	 * True until a selection arrives, and it chooses where the item click takes the airport extras
	 * from: the preferences or the airport field.
	 */
	private boolean isDefault = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.travel_secretary);
		init();

	}

	private void init() {
		pre = getSharedPreferences("defaultAirport", MODE_PRIVATE);
		selectAirport = (Button) findViewById(R.id.select_airport);
		// The button label falls back to a fixed airport name when the preference is missing,
		// while the item click falls back to empty strings.
		selectAirport.setText(pre.getString("startAirport", "北京首都"));
		list = (ListView) findViewById(R.id.secretary_list);
		Adapter adapter = new Adapter();
		list.setAdapter(adapter);
		intent = new Intent();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (isDefault) {
					intent.putExtra("airportName", pre.getString("startAirport", ""));
					intent.putExtra("airportCode", pre.getString("startCode", ""));
					intent.putExtra("airportCityName", pre.getString("startCity", ""));
				} else {
					intent.putExtra("airportName", airport.name);
					intent.putExtra("airportCode", airport.id);
					intent.putExtra("airportCityName", airport.cityName);
				}

				// Positions match the adapter's parallel arrays, from 0 (the first icon and label)
				// to 5 (weather). getCount is 6, so only these positions reach the switch.
				switch (position) {

				case 0:
					intent.setClass(SecretaryActivity.this, AirportIntroductionActivity.class);
					break;
				case 1:
					intent.setClass(SecretaryActivity.this, AirPortTransporationActivity.class);
					break;
				case 2:
					intent.setClass(SecretaryActivity.this, Check_in_GuideActivity.class);
					break;
				case 3:
					intent.setClass(SecretaryActivity.this, CommonPhonesActivity.class);
					break;
				case 4:
					intent.setClass(SecretaryActivity.this, AirCompanyActivity.class);
					break;
				case 5:
					intent.setClass(SecretaryActivity.this, WeatherActivity.class);
					break;

				default:
					break;
				}
				startActivity(intent);
			}
		});

		selectAirport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A fresh handler is installed on every button tap, because SelectAirportActivity
				// sends its message and then sets this static field to null. It is created on the
				// UI thread, so handleMessage can update the button directly.
				SelectAirportActivity.airportSelectionHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);

						airport = SelectAirportActivity.selectedAirport;
						selectAirport.setText(airport.name);
						isDefault = false;
					}
				};
				// The flag tells the picker to skip its check that the departure and arrival
				// airports differ. The picker sets it back to false once a selection succeeds.
				AppContext.isFromSecretaryActivity = true;
				Intent intent = new Intent(SecretaryActivity.this, SelectAirportActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * Backs the list with two parallel arrays in which index i gives the icon and label of entry
	 * i. getCount uses sign.length, so both arrays must stay the same length and in the order the
	 * click switch expects.
	 */
	class Adapter extends BaseAdapter {

		int[] sign = { R.drawable.icon_orders, R.drawable.ic_traffic, R.drawable.ic_checkin, R.drawable.ic_telphone,
				R.drawable.ic_distributed, R.drawable.icon_weather };

		String[] item = { "机场介绍", "机场交通", "值机柜台", "常用电话", "航空公司分布", "机场天气" };

		@Override
		public int getCount() {
			return sign.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the drawable resource id of the row's icon, boxed, rather than a model
			// object.
			return sign[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on each call, and its icon, label, text size and trailing
			// arrow are set from position.
			View view = LayoutInflater.from(SecretaryActivity.this).inflate(R.layout.travel_secretary_list_item, null);
			ImageView signBitmap = (ImageView) view.findViewById(R.id.sign);
			TextView itemName = (TextView) view.findViewById(R.id.item_name);
			ImageView rightSign = (ImageView) view.findViewById(R.id.right_sign);

			signBitmap.setBackgroundResource(sign[position]);
			itemName.setText(item[position]);
			itemName.setTextSize(17);
			rightSign.setBackgroundResource(R.drawable.arrowhead);

			return view;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}

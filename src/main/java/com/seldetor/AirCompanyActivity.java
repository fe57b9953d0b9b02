/*
 * Lists the airline companies at one airport in a grid and lets the user phone a company by
 * tapping it. onCreate sets the title from the airportName extra and calls init. init builds the
 * Handler, posts the request with the airportCode extra and installs the grid click listener. The
 * handler fills airlineAirways and the adapter from the reply, and the click listener reads the
 * same list by position.
 */
package com.seldetor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import app.HttpUtils;

import com.welrofen.android.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import models.AirlineAirway;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import response.CommonParser;
import response.SearchAirCompany;

import views.AirportCompanyAdapter;

public class AirCompanyActivity extends BaseActivity {
	private Handler handler;
	private InputStream responseInputStream;
	private TextView airport;
	private GridView gridView;
	private AirportCompanyAdapter adapter;
	private List<AirlineAirway> airlineAirways;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aircompany);
		airport = (TextView) findViewById(R.id.airport);
		airport.setText(getIntent().getStringExtra("airportName"));
		gridView = (GridView) findViewById(R.id.gridview);
		// A ColorDrawable of 0 is fully transparent, so tapping a cell shows no selector
		// highlight.
		gridView.setSelector(new ColorDrawable(0));
		init();
	}

	private void init() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HttpUtils.HTTP_RESPONSE_OK:
					try {
						String jsonStr = (String) msg.obj;
						JSONObject jsonObject = new JSONObject(jsonStr);
						SearchAirCompany response = new SearchAirCompany();
						boolean haveInfo = CommonParser.commonParser(AirCompanyActivity.this, jsonObject, response);
						if (haveInfo) {
							airlineAirways = response.airCompanies;
							// The adapter is set only for a non-empty list, so grid cells, and
							// with them taps, exist only once airlineAirways holds entries.
							if(airlineAirways!=null&&airlineAirways.size()!=0){
								adapter = new AirportCompanyAdapter(airlineAirways,AirCompanyActivity.this);
								gridView.setAdapter(adapter);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case HttpUtils.HTTP_RESPONSE_FAIL:
					Toast.makeText(AirCompanyActivity.this, "访问网络失败", 3000).show();
					break;
				}
			}
		};
		String uri = "http://api.flight.example/3gWeb/api/airportLine.jsp";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("RequestType", "AirlineAirway"));
		// The airport code from the launching intent is sent under the ArilineCode key.
		params.add(new BasicNameValuePair("ArilineCode", getIntent().getStringExtra("airportCode")));
		params.add(new BasicNameValuePair("hwId", "123"));
		params.add(new BasicNameValuePair("serviceCode", "01"));
		params.add(new BasicNameValuePair("source", "android"));
		params.add(new BasicNameValuePair("edition", "v1.0"));
		HttpUtils.getString(uri, params, HttpUtils.METHOD_POST, handler);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// position is final so the positive-button callback can look up the same entry
				// after the dialog is answered.
				Dialog alertDialog = new AlertDialog.Builder(AirCompanyActivity.this).setTitle("是否拨打电话？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL places the call straight away rather than just opening the
						// dialer.
						Intent intent = new Intent(Intent.ACTION_CALL,  
				                Uri.parse("tel:" + airlineAirways.get(position).serviceTel)); 
						startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					// Left empty; AlertDialog buttons close the dialog on their own, so cancelling
					// needs no code.
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
				alertDialog.show();
			}
		});
	}

}

/*
 * Shows check-in counter details for the airport named in the starting intent's extras. init posts
 * a request carrying the airportCode extra through HttpUtils.getString and passes a Handler, which
 * receives the reply as a message whose what field selects parsing or an error toast. On success
 * the JSON goes through CommonParser into a Check_in_GuideResponse. The inner Adapter then fills
 * the grid from the resulting check_in_guides list and looks up each logo in CompanyCodeAndLogoVM.
 */
package com.seldetor;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.HttpUtils;

import com.welrofen.android.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import models.Check_in_guide;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import response.Check_in_GuideResponse;
import response.CommonParser;

import vm.CompanyCodeAndLogoVM;

public class Check_in_GuideActivity extends BaseActivity {

	private TextView airport;
	private GridView gridView;
	private Handler handler;
	private InputStream responseInputStream;
	private CompanyCodeAndLogoVM codeAndLogoVM;
	List<Check_in_guide> check_in_guides;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.check_in_guide);
		init();
	}

	private void init() {
		this.airport = (TextView) findViewById(R.id.airport);
		this.airport.setText(getIntent().getStringExtra("airportName"));

		gridView = (GridView) findViewById(R.id.gridview);
		// A transparent selector keeps the grid from drawing a highlight on pressed cells.
		gridView.setSelector(new ColorDrawable(0));

		codeAndLogoVM = new CompanyCodeAndLogoVM();

		// Created on the UI thread inside onCreate, so handleMessage runs there and can set the
		// adapter and show toasts directly.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {

				case HttpUtils.HTTP_RESPONSE_OK:
					try {
						String in = (String) msg.obj;
						JSONObject jsonObject = new JSONObject(in);
						Check_in_GuideResponse check_in_GuideResponse = new Check_in_GuideResponse();
						// commonParser reports whether the JSON holds data. The adapter is
						// attached only when the list is non-null and non-empty, and the Adapter's
						// getCount relies on that.
						boolean haveInfo = CommonParser.commonParser(
								Check_in_GuideActivity.this, jsonObject,
								check_in_GuideResponse);
						if (haveInfo) {
							check_in_guides = check_in_GuideResponse.check_in_guides;
							Adapter adapter = new Adapter();
							if (check_in_guides != null
									&& check_in_guides.size() != 0)
								gridView.setAdapter(adapter);
						}
					} catch (Exception e) {
						// A parse failure is only printed, and the grid stays empty.
						e.printStackTrace();
					}
					break;
				case HttpUtils.HTTP_RESPONSE_FAIL:
					Toast.makeText(Check_in_GuideActivity.this, "访问网络失败",
							3000).show();
					break;
				}
			}
		};

		String uri = "http://flightinfo.example/3gWeb/api/counter.jsp";

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("RequestType", "CUSS"));
		Log.d("this is airportCode", getIntent()
				.getStringExtra("airportCode"));
		// The airportCode extra is sent under the parameter name ArilineCode.
		params.add(new BasicNameValuePair("ArilineCode", getIntent()
				.getStringExtra("airportCode")));
		params.add(new BasicNameValuePair("hwId", "123"));
		params.add(new BasicNameValuePair("serviceCode", "01"));
		params.add(new BasicNameValuePair("source", "android-myflight-vendor-v3.0.0"));
		params.add(new BasicNameValuePair("edition", "v1.0"));

		HttpUtils.getString(uri, params, HttpUtils.METHOD_POST, handler);

	}

	/**
	 * Reads the activity's check_in_guides field directly, so it shows whatever list the last
	 * successful response stored.
	 */
	class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return check_in_guides.size();
		}

		@Override
		public Object getItem(int position) {
			return check_in_guides.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new cell is inflated on every call and convertView is not reused. The logo
			// resource comes from codeAndLogo, keyed by the entry's pic value.
			View view = LayoutInflater.from(Check_in_GuideActivity.this)
					.inflate(R.layout.gridview_item, null);
			ImageView companySign = (ImageView) view
					.findViewById(R.id.company_logo_img);
			TextView aircompany = (TextView) view
					.findViewById(R.id.company_name_text);
			TextView terminal = (TextView) view
					.findViewById(R.id.terminal_text);

			companySign.setBackgroundResource(codeAndLogoVM.codeAndLogo
					.get(check_in_guides.get(position).pic));
			aircompany.setText(check_in_guides.get(position).airlineAirway);
			terminal.setText(check_in_guides.get(position).terminal + "航站楼");
			return view;
		}

	}
}

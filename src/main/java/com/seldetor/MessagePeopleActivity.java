/*
 * Collects a passenger's name and ID number and sends one of two queries: the banli_bt button asks
 * for the passenger's flight segments, and the jindu_rl row asks for progress records. Both
 * replies arrive at the one handler built in oninitDate, and intentype records which query was
 * sent last so that handler knows how to parse the reply. A segment reply opens
 * CheckFlightActivity with a SaveMessageVM of parsed SegVM entries. A progress reply opens
 * AirProgressActivity with fields of the first cussInfo record as extras.
 */
package com.seldetor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.HttpUtils;
import app.WZJsonUtils;

import com.welrofen.android.R;

import java.util.ArrayList;
import java.util.List;

import models.Airport;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import views.SpIdTypetAdapeter;

import vm.SaveMessageVM;
import vm.SegVM;

/**
 * 告诉乘机人相关信息
 * 
 */
public class MessagePeopleActivity extends BaseActivity implements
		View.OnClickListener {
	Handler handler;
	RelativeLayout jindu_rl;
	Button bt_banli;
	EditText et_username;
	EditText et_idcrad;
	Spinner sp_idtype;
	/**
	 * 1 means segment query and 2 means progress query; set just before each request and read when
	 * the reply arrives, so a second request sent before the first reply changes how that reply is
	 * parsed.
	 */
	int intentype;
	SaveMessageVM savevm;
	String username;
	Intent intent;
	Bundle bundle;
	String url;
	List<BasicNameValuePair> params;
	TextView tv_name_airport;
	Airport airport;
	LinearLayout ll_selectairport;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosepeople);
		jindu_rl = (RelativeLayout) findViewById(R.id.jindu_rl);
		bt_banli = (Button) findViewById(R.id.banli_bt);
		jindu_rl.setOnClickListener(this);
		bt_banli.setOnClickListener(this);
		sp_idtype = (Spinner) findViewById(R.id.sp_idtype);
		ll_selectairport = (LinearLayout) findViewById(R.id.ll_selectairport);
		et_username = (EditText) findViewById(R.id.et_username);
		et_idcrad = (EditText) findViewById(R.id.et_idcard);
		tv_name_airport = (TextView) findViewById(R.id.tv_name_airport);
		View bt_true = findViewById(R.id.bt_safe_true);
		bt_true.setVisibility(View.GONE);
		// Must run before any click, because the requests pass this handler to HttpUtils.
		oninitDate();
		ll_selectairport.setOnClickListener(this);
		sp_idtype.setAdapter(new SpIdTypetAdapeter(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_selectairport:
			// Replaces the static handler on SelectAirportActivity before opening it; when this
			// handler gets a message it reads the static selectedAirport and shows its name.
			SelectAirportActivity.airportSelectionHandler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					airport = SelectAirportActivity.selectedAirport;
					tv_name_airport.setText(airport.name);

				}

			};
			intent = new Intent(this, SelectAirportActivity.class);
			startActivity(intent);
			break;

		case R.id.banli_bt:
			// The request is skipped only when both fields are empty; one filled field is enough
			// to send it.
			if (et_username.getText().toString().equals("")
					&& et_idcrad.getText().toString().equals("")) {
				Toast.makeText(MessagePeopleActivity.this, "请您填写信息", Toast.LENGTH_SHORT).show();
			} else {
				url = "https://my.flightapp.example/web/phone/prod/flight/huet/getCussSegHandler.jsp";
				params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("passName", et_username
						.getText().toString()));
				params.add(new BasicNameValuePair("idNo", et_idcrad.getText()
						.toString()));
				params.add(new BasicNameValuePair("depCity", "PEK"));
				params.add(new BasicNameValuePair("source", "0"));
				params.add(new BasicNameValuePair("hwId", ""));
				params.add(new BasicNameValuePair("isLogined", "0"));

				intentype = 1;
				// Segments are fetched with GET, while the progress query below uses POST.
				HttpUtils.getString(url, params, HttpUtils.METHOD_GET, handler);
				break;
			}
			break;
		case R.id.jindu_rl:

			if (et_username.getText().toString().equals("")
					&& et_idcrad.getText().toString().equals("")) {
				Toast.makeText(MessagePeopleActivity.this, "请您填写信息", Toast.LENGTH_SHORT).show();
			} else {

				url = "https://my.flightapp.example/web/phone/prod/flight/huet/getCussQueryHandler.jsp";
				params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("org", "PEK"));
				params.add(new BasicNameValuePair("orgId", "HUAIRNEW"));
				params.add(new BasicNameValuePair("passName", et_username
						.getText().toString()));
				params.add(new BasicNameValuePair("idNo", et_idcrad.getText()
						.toString()));
				params.add(new BasicNameValuePair("currentPageNo", "1"));
				// Set before sending so the reply is parsed by case 2.
				intentype = 2;
				HttpUtils.getString(url, params, HttpUtils.METHOD_POST, handler);
				break;

			}
		}

	}

	private void oninitDate() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				
				Log.i("info", "CNM");
				// Only success and failure codes are handled; any other msg.what is ignored.
				switch (msg.what) {
				case HttpUtils.HTTP_RESPONSE_OK:
					switch (intentype) {

					case 1:
						try {
							String jsonStr = msg.obj.toString();
							Log.i("info", jsonStr);
							JSONObject json = new JSONObject(jsonStr);
							JSONObject jsonresult = json.getJSONObject("result");
							String s = jsonresult.getString("message");

							// A non-empty result message is treated as a server error: it is shown
							// as a toast and no screen opens.
							if (!"".equals(s)) {
								Toast.makeText(MessagePeopleActivity.this, s, Toast.LENGTH_SHORT).show();
								return;
							}
							System.out.println(jsonStr);
							JSONArray jsonArray = (JSONArray) json.get("segs");
							username = (String) json.get("passName");

							if (jsonArray == null) {
								Toast.makeText(MessagePeopleActivity.this,
										"你填写的信息有误", Toast.LENGTH_SHORT).show();

							} else {
								savevm = new SaveMessageVM();
								// Each element of segs is turned into a SegVM by
								// WZJsonUtils.createObject and appended to the list inside savevm.
								for (int i = 0; i < jsonArray.length(); i++) {
									SegVM seg = WZJsonUtils.createObject(
											SegVM.class,
											(JSONObject) jsonArray.get(i));
									savevm.getSegs().add(seg);
									System.out.println(savevm.getSegs()
											.size());
								}
								intent = new Intent(MessagePeopleActivity.this,
										CheckFlightActivity.class);
								bundle = new Bundle();
								// The whole SaveMessageVM travels as one Serializable extra,
								// alongside the typed ID number and the passenger name from the
								// reply.
								bundle.putSerializable("segs", savevm);

								intent.putExtras(bundle);
								intent.putExtra("idcard", et_idcrad.getText()
										.toString());
								intent.putExtra("passname", username);
								startActivity(intent);

							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						break;

					case 2:

						String jsonStr = msg.obj.toString();
						Log.i("info", jsonStr);
						String line, airline, airrecord;
						try {
							JSONObject jsonObject = new JSONObject(jsonStr);
							System.out.println(jsonStr);
							JSONObject result = (JSONObject) jsonObject
									.get("result");
							String mess = result.get("message").toString();
							if (!"".equals(mess)) {
								Toast.makeText(MessagePeopleActivity.this,
										mess, Toast.LENGTH_SHORT).show();
								return;
							}

							JSONArray cussInfo = (JSONArray) jsonObject
									.get("cussInfo");
							// Only the first record is used; an empty cussInfo throws a
							// JSONException, which is caught below, and no screen opens.
							JSONObject cuss = (JSONObject) cussInfo.get(0);

							String orgId = jsonObject.getString("orgId");
							String recNo = cuss.getString("recNo");
							String pwId = cuss.getString("pwId");
							String et_No = cuss.getString("etNo");
							String certNo = cuss.get("certNo").toString();
							String recordCount = (String) jsonObject
									.get("recordCount");
							// Airline code and flight number are joined with no separator, for
							// example "AB" and "123" give "AB123"; airrecord adds a fixed Chinese
							// prefix to that value.
							airline = (String) cuss.get("airlinecode")
									+ (String) cuss.get("airlineNo");
							String seatNo = (String) cuss.get("seatNo");
							String passName = (String) jsonObject
									.get("passName");
							// The route reads as departure city, hyphen, arrival city, both taken
							// from the Chinese-name fields.
							line = (String) cuss.get("departure_cn") + "-"
									+ (String) cuss.get("arrival_cn");
							airrecord = "海航" + airline;
							String takeoffDateTime = (String) cuss
									.get("takeoffDateTime");
							String departure = (String) cuss.get("departure");
							
							intent = new Intent(MessagePeopleActivity.this,
									AirProgressActivity.class);
							bundle = new Bundle();
							intent.putExtra("orgId", orgId);
							intent.putExtra("pwId", pwId);
							intent.putExtra("recNo", recNo);
							intent.putExtra("et_No", et_No);
							intent.putExtra("certNo", certNo);
							intent.putExtra("recordCount", recordCount);
							intent.putExtra("airline", airline);
							intent.putExtra("seatNo", seatNo);
							intent.putExtra("passName", passName);
							intent.putExtra("line", line);
							intent.putExtra("airrecord", airrecord);
							intent.putExtra("takeoffDateTime", takeoffDateTime);
							intent.putExtra("departure", departure);
							startActivity(intent);
						} catch (JSONException e) {
							
							e.printStackTrace();
						}

						break;
					default:
						break;
					}
					break;
				case HttpUtils.HTTP_RESPONSE_FAIL:
					// Shown for a network failure of either query.
					Toast.makeText(MessagePeopleActivity.this, "访问网络失败1", Toast.LENGTH_SHORT).show();
					break;
				
				default:
					break;
				}

			}

		};

	}
}

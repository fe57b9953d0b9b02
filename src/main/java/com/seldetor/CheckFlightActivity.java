/*
 * Shows the passenger name, the ID number and the flight segments passed in through the intent,
 * with the segments listed by AirFlightListAdapeter. When true_bt is tapped and the adapter holds
 * a selected seg, it sends a GET request to the check-in endpoint through HttpUtils.getString,
 * passing handler. The handler assigned in oninitDate during onCreate parses the JSON reply into a
 * CussSegVM and opens SeatMapActivity with it under the "cussseg" extra.
 */
package com.seldetor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.HttpUtils;

import com.welrofen.android.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import views.AirFlightListAdapeter;

import vm.CussSegVM;
import vm.SaveMessageVM;
import vm.SegVM;

public class CheckFlightActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout title_chooseair;
	RelativeLayout syc_use;
	TextView name_banli_tv;
	TextView  tv_certificates;
	Button  true_bt;
	ListView   lv_myflightlist;
	RelativeLayout rl_body1 ;
	RelativeLayout  message_rltwo;
	CussSegVM  cussseg;
	Bundle bundle;
	Intent  intent;
	SegVM seg = new SegVM();
	AirFlightListAdapeter airflightlistadapeter;
	/**
	 * The msg.what value that triggers the list-height calculation in the first handler.
	 */
	private static final int ListHEIGHT=0;
	String idcard;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chooseair);
		oninitDate();
		name_banli_tv=(TextView) findViewById(R.id.name_banli_tv);
		tv_certificates=(TextView) findViewById(R.id.tv_certificates);
		true_bt=(Button) findViewById(R.id.true_bt);
		syc_use=(RelativeLayout) findViewById(R.id.syc_use);
		message_rltwo=(RelativeLayout) findViewById(R.id.message_rltwo);
		lv_myflightlist=(ListView) findViewById(R.id.lv_myflightlist);
		rl_body1=(RelativeLayout) findViewById(R.id.rl_body1);
		title_chooseair=(RelativeLayout) findViewById(R.id.title_chooseair);
		true_bt.setOnClickListener(this);
		
		// The launching screen must supply "segs", because getSegs is called without a null check.
		// "passname" and "idcard" are expected as String extras.
		SaveMessageVM savevm=(SaveMessageVM) getIntent().getSerializableExtra("segs");
		String  passname=(String) getIntent().getSerializableExtra("passname");
		idcard=(String) getIntent().getSerializableExtra("idcard");
		List<SegVM> list=savevm.getSegs();
		
		name_banli_tv.setText(passname);
		tv_certificates.setText(idcard);
		
		
		airflightlistadapeter = new AirFlightListAdapeter(
				this,list);
		lv_myflightlist.setAdapter(airflightlistadapeter);
		
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ListHEIGHT) {
				int bodyHeight=rl_body1.getHeight();
				int  titleHeight=title_chooseair.getHeight();
				int  useHeight=syc_use.getHeight();
				int buttonHeight=true_bt.getHeight();
				System.out.println(bodyHeight-titleHeight-useHeight-buttonHeight);
				// The list gets whatever height remains in the body after the title, the passenger
				// row, the button and an 80-pixel margin. For example, heights of 1200, 100, 150
				// and 90 give 1200-100-150-90-80 = 780.
				lv_myflightlist.setLayoutParams(new RelativeLayout.LayoutParams(lv_myflightlist.getWidth(),rl_body1.getHeight()-title_chooseair.getHeight()-syc_use.getHeight()-true_bt.getHeight()-80));
			}
			super.handleMessage(msg);
		}
	};

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.true_bt:
		// Nothing is sent until a segment has been selected in the adapter, which fills seg. Until
		// then only the toast appears.
		if(airflightlistadapeter.seg!=null) {
			String url = "https://my.flight.example/web/phone/prod/flight/huet/cussCheckHandler.jsp";
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("tktno", airflightlistadapeter.seg.tktNo.toString()));
			params.add(new BasicNameValuePair("passName", name_banli_tv.getText().toString()));
			params.add(new BasicNameValuePair("id", idcard));
			params.add(new BasicNameValuePair("segIndex", airflightlistadapeter.seg.segIndex));
			params.add(new BasicNameValuePair("source", "0"));
			params.add(new BasicNameValuePair("hwId", ""));
			params.add(new BasicNameValuePair("isLogined", "0"));
			// The request runs asynchronously, and its outcome arrives as an HTTP_RESPONSE_OK or
			// HTTP_RESPONSE_FAIL message on handler.
			HttpUtils.getString(url,params, HttpUtils.METHOD_GET, handler);		
			}else {
				Toast.makeText(this, "还没有选择要值机的机票", 3000).show();
			}
			break;
		default:
			break;
		}
	}
	private void oninitDate() {
		// onCreate calls this before setting the click listener, so the Handler given to HttpUtils
		// in onClick is the one created here.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.i("info", "CNM");
				switch (msg.what) {
				case HttpUtils.HTTP_RESPONSE_OK:
					try {
						String str = msg.obj.toString();
						Log.i("info", str);
						JSONObject jsonObject = new JSONObject(str);
						if (jsonObject != null) {
							cussseg=new CussSegVM();
							// Each value is cast to String. A missing key throws JSONException and
							// a non-string value throws ClassCastException. Either is caught
							// below, so SeatMapActivity is not started.
							cussseg.tktno=(String) jsonObject.get("tktNo");
							cussseg.passName=(String) jsonObject.get("passName");
							cussseg.id=(String) jsonObject.get("id");
							cussseg.segIndex=(String) jsonObject.get("segIndex");
							cussseg.airline=(String) jsonObject.get("airline");
							cussseg.org=(String) jsonObject.get("org");
							cussseg.orgId=(String) jsonObject.get("orgId");
							cussseg.symbols=(String) jsonObject.get("symbols");
							
							// The parsed segment is passed on as a Serializable extra under the
							// "cussseg" key.
							intent=new Intent(CheckFlightActivity.this,SeatMapActivity.class);
							bundle=new Bundle();
							bundle.putSerializable("cussseg", cussseg);
							intent.putExtras(bundle);
							startActivity(intent);
							
							
						
						} else {
							Toast.makeText(CheckFlightActivity.this, "你选择的信息有误", 3000).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case HttpUtils.HTTP_RESPONSE_FAIL:
					Toast.makeText(CheckFlightActivity.this, "访问网络失败2", 3000).show();
					break;

				}
			}

		};

	}

}

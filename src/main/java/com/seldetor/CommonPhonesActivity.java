/*
 * Shows a list of phone contacts for the airport code passed in the launching intent, and lets the
 * user call one of them. init sends a GET request through HttpUtils.getString and passes it a
 * Handler. The handler parses the JSON reply with CommonParser into a CommonPhoneResponse, stores
 * its commonPhones and binds the inner Adapter to the ListView. Tapping a row opens a confirmation
 * dialog whose positive button starts an ACTION_CALL intent for that row's phone. The Adapter and
 * the click listener both read the shared commonPhones field, so rows appear only once a
 * successful reply has filled it.
 */
package com.seldetor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.HttpUtils;

import com.welrofen.android.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import models.CommonPhone;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import response.CommonParser;
import response.CommonPhoneResponse;

/**电话联系集合**/
public class CommonPhonesActivity extends BaseActivity{
	private InputStream responseInputStream;
	private Handler handler;
	private ListView list;
	/**
	 * Filled only from a parsed reply; both the Adapter and the call dialog index into it by list
	 * position.
	 */
	private List<CommonPhone>  commonPhones;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_phone);
		init();
		
	}
	
	private void init(){
		list =(ListView) findViewById(R.id.call_list);
		// Receives the HTTP outcome: msg.what selects success or failure, and on success msg.obj
		// carries the reply body as a String.
		handler = new Handler(){
			public void handleMessage(Message msg){
			switch (msg.what) {
			case HttpUtils.HTTP_RESPONSE_OK:
				try {
					String jsonStr = (String)msg.obj;
					JSONObject jsonObject = new JSONObject(jsonStr);
					CommonPhoneResponse response = new CommonPhoneResponse();
					// commonParser fills response and returns whether it holds usable data; on
					// false the list is left as it was.
					boolean haveInfo =  CommonParser.commonParser(CommonPhonesActivity.this, jsonObject, response);
					
			
					if(haveInfo){
						commonPhones =  response.commonPhones;
						Adapter adapter = new  Adapter();
						// A null or empty phone list sets no adapter, so the ListView keeps what
						// it already showed, which is nothing on the first load.
						if(commonPhones ==null || commonPhones.size() ==0){
							
						}else{
							Adapter a = new Adapter();
							list.setAdapter(a);
							
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case HttpUtils.HTTP_RESPONSE_FAIL:
				Toast.makeText(CommonPhonesActivity.this, "访问网络失败", 3000).show();
				break;
			default:
				break;
			}
			}
		};
		String uri = "http://tel.flightinfo.example/3gWeb/api/tel.jsp";
		List<BasicNameValuePair>  params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("telType",""));
		// The airport code is read from the launching intent's extra of the same name.
		params.add(new BasicNameValuePair("airportCode",getIntent().getStringExtra("airportCode")));
		params.add(new BasicNameValuePair("hwId","123"));
		params.add(new BasicNameValuePair("serviceCode","01"));
		params.add(new BasicNameValuePair("source","android-myflight-app-v3.0.0"));
		params.add(new BasicNameValuePair("edition","v1.0"));
		// The reply is delivered to the handleMessage above rather than returned here.
		HttpUtils.getString(uri, params, HttpUtils.METHOD_GET, handler);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				Dialog alertDialog = new AlertDialog.Builder(CommonPhonesActivity.this)
	            .setTitle("是否拨打电话？")
	            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    
	            		// position is the tapped row index, which lines up with commonPhones
	            		// because getItem and getItemId use the same index.
	            		Intent intent = new Intent(Intent.ACTION_CALL ,Uri.parse("tel:"+commonPhones.get(position).phone));
	                    startActivity(intent);
	              		
	                }
	            })
	            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) { 

	                }
	            })
	            .create();
			    alertDialog.show();
			}

			
			
		});
	}
	
     /**
      * Reads commonPhones directly; getCount uses its size, so this is bound only after the list
      * is known to be non-null and non-empty.
      */
     class Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			return commonPhones.size();
		}

		@Override
		public Object getItem(int position) {
			return commonPhones.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = LayoutInflater.from(CommonPhonesActivity.this).inflate(R.layout.common_phone_item, null);
			TextView departMent = (TextView) row.findViewById(R.id.t_number_text);
			TextView number = (TextView) row.findViewById(R.id.phone_number);
			ImageView view = (ImageView) row.findViewById(R.id.call_btn_img);
			// Each row shows the entry's title followed by a colon, with its phone number beside
			// it.
			departMent.setText(commonPhones.get(position).title+":");
			number.setText(commonPhones.get(position).phone);
			return row;
		}
		 
	 }
}

/*
 * Lets the user build a list of up to ten recipients for flight-status SMS reminders and submit it
 * for the flight passed in through the intent. Recipients live in contactVMs. They come either
 * from the system contact picker, handled in onActivityResult, or from numbers typed into
 * mNumberEt and confirmed with Enter; in both paths isExists rejects a number already in the list.
 * createViews rebuilds one row per recipient in linearLayoutContacts from that list, and a long
 * press on a row removes it from both the view and the list. The send button posts the parameters
 * built by prepareParameters and prepareSendTo, and mHandler turns the JSON reply into a toast and
 * closes the progress dialog.
 */
package com.seldetor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContext;
import app.HttpUtils;
import app.ProgressDialogTool;

import com.welrofen.android.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import vm.FlightDynamicFlightVM;
import vm.FlightDynamicSmsRemindContactVM;

/**
 * 航班动态订阅短信->页面
 */
public class FlightDynamicSmsRemindActivity extends BaseActivity {
	
	private Button mSelectContactBtn; // 选择联系人
	private EditText mNumberEt; // 号码输入框
	private Button mSendRemindSmsBtn; // 发送短信
	/**
	 * Receives the reply to the subscription POST. HttpUtils reports it with what set to
	 * HTTP_RESPONSE_OK, where obj holds the body as a String, or to HTTP_RESPONSE_FAIL.
	 */
	private Handler mHandler;
	
	/**
	 * Holds the recipient rows built by createViews; each child row carries its recipient's number
	 * as its tag.
	 */
	private LinearLayout linearLayoutContacts;
	
	/** 接收传来的数据 */
	private FlightDynamicFlightVM dynamicFlightVM;
	
	/** 联系人列表 */
	private List<FlightDynamicSmsRemindContactVM> contactVMs;
	
	/**
	 * Endpoint that the send button posts the subscription parameters to with
	 * HttpUtils.METHOD_POST.
	 */
	String uri = "http://api.example/3GPlusPlatform/Flight/BookFlightMovement.json";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.flight_dynamic_sms_remind);
		
		// Flight the reminder is for; prepareParameters reads its flight number, date, departure
		// and arrival codes and planned times from it.
		dynamicFlightVM = (FlightDynamicFlightVM) getIntent().getSerializableExtra("dynamicFlightVM");

		// initViews runs first because initListeners attaches listeners to the buttons and field
		// it finds. initData creates contactVMs before onResume first calls createViews.
		initViews();
		initData();
		initListeners();
	}
	
	/** 初始化界面控件 */
	private void initViews() {
		mSelectContactBtn = (Button) findViewById(R.id.flight_dynamic_sms_remind_choice_contact);
		mSendRemindSmsBtn = (Button) findViewById(R.id.flight_dynamic_sms_remind_sendSmsBtn);
		linearLayoutContacts = (LinearLayout) findViewById(R.id.flight_dynamic_sms_remind_contacts_linearLayout);
		mNumberEt = (EditText) findViewById(R.id.flight_dynamic_sms_remind_numberEt);
	}

	/** 初始化数据 */
	private void initData() {
		// 联系人列表
		contactVMs = new ArrayList<FlightDynamicSmsRemindContactVM>();
		// 用于接收返回数据
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HttpUtils.HTTP_RESPONSE_OK:
					String jsoStr = (String) msg.obj;
					try {
						// The reply is expected as an object with a nested "result" object whose
						// "resultCode" is a string.
						JSONObject jsonObject = new JSONObject(jsoStr);
						JSONObject resultObject = (JSONObject) jsonObject.get("result");
						String resultCode = (String) resultObject.get("resultCode");
						// An empty code means success, "ERROR.BOOK.FLIGHTDYNAMIC.10002" means the
						// subscription already exists, and any other code counts as a failure.
						if ("".equals(resultCode.trim())) {// 成功
							Toast.makeText(FlightDynamicSmsRemindActivity.this, "提醒成功！", 3000).show();
						} else if ("ERROR.BOOK.FLIGHTDYNAMIC.10002".equals(resultCode.trim())) {// 重复提醒
							Toast.makeText(FlightDynamicSmsRemindActivity.this, "您已经订制过了！", 3000).show();
						} else {// 提醒失败
							Toast.makeText(FlightDynamicSmsRemindActivity.this, "提醒失败！", 3000).show();
						}
					} catch (JSONException e) {
						// A malformed body only prints the stack trace and shows no toast, but the
						// dialog is still cancelled below.
						e.printStackTrace();
					}
					break;
				case HttpUtils.HTTP_RESPONSE_FAIL:// 网络问题
					Toast.makeText(FlightDynamicSmsRemindActivity.this, "访问网络失败！", 3000).show();
					break;
				}
				// Placed after the switch so the progress dialog shown by the send button closes
				// whatever the outcome, including an unexpected what value.
				ProgressDialogTool.cancel();
			}
		};
	}
	
	/**
	 * 在这个生命周期方法中动态添加控件
	 */
	public void onResume() {
		super.onResume();

		// Rebuilding here is what makes a picked contact appear, because Android delivers
		// onActivityResult before onResume when the picker returns.
		createViews();
	}

	/**
	 * 动态添加 LinearLayout 控件
	 */
	private void createViews() {

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// Clearing first keeps repeated calls from stacking rows; with two contacts, a second call
		// still leaves two children, not four.
		linearLayoutContacts.removeAllViews();//先清空所有view
		
		for (final FlightDynamicSmsRemindContactVM remindContactVM : contactVMs) {
			Log.i("info", "添加一个联系人");
			final View relativeLayout = LayoutInflater.from(this).inflate(R.layout.flight_dynamic_sms_remind_list_item, null);
			relativeLayout.setLayoutParams(layoutParams);
			// The number doubles as the row's key: the delete dialog reads it back to remove the
			// matching entry from contactVMs.
			relativeLayout.setTag(remindContactVM.number);
			TextView tvName = (TextView) relativeLayout.findViewById(R.id.flight_dynamic_sms_remind_contact_displayName);
			TextView tvNumber = (TextView) relativeLayout.findViewById(R.id.flight_dynamic_sms_remind_contact_number);

			tvName.setText(remindContactVM.displayName);
			tvNumber.setText(remindContactVM.number);

			/** 长按删除 */
			relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(final View v) {
					new AlertDialog.Builder(FlightDynamicSmsRemindActivity.this)
							.setMessage("您确认删除该项？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {

											// The view and the list entry are removed together, so
											// the screen and contactVMs stay in step without a
											// full rebuild.
											linearLayoutContacts.removeView(v);

											// 根据唯一标识 number 删除联系人，更新数据
											removeFromContactListByNumber(v.getTag().toString());
										}
									}).setNegativeButton("取消", null).create()
							.show();
					// Returning true marks the long press as consumed.
					return true;
				}
			});

			linearLayoutContacts.addView(relativeLayout);
		}

		Log.i("info", "数量：" + linearLayoutContacts.getChildCount());
	}
	
	/**
	 * 根据number删除联系人
	 * @param number
	 */
	private void removeFromContactListByNumber(String number) {
		for (FlightDynamicSmsRemindContactVM contactVM : contactVMs) {
			// Both add paths check isExists, so numbers are unique and removing the first match is
			// enough. The break also ends the for-each straight after remove, before its iterator
			// touches the changed list.
			if (number.equals(contactVM.number)) {
				contactVMs.remove(contactVM);
				break;
			}
		}
	}

	/**
	 * 初始化事件
	 */
	private void initListeners() {
		// 选择联系人
		mSelectContactBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 人数是否超过10人
				if (contactVMs.size() >= 10) {
					// The limit is checked before the picker opens: with ten recipients a dialog
					// is shown, while with nine one more can still be picked.
					new AlertDialog.Builder(FlightDynamicSmsRemindActivity.this)
					.setMessage("抱歉\n同一航班最多定制10个人")
					.setPositiveButton("确定", null)
					.create().show();
				} else {
					Intent i = new Intent();
					i.setAction(Intent.ACTION_PICK);
					i.setData(ContactsContract.Contacts.CONTENT_URI);
					// Request code 1 is the value onActivityResult matches to recognise the
					// picker's result.
					FlightDynamicSmsRemindActivity.this.startActivityForResult(i, 1);
				}
				
			}
		});
		
		// 发送
		mSendRemindSmsBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// 至少选择1个
				if(contactVMs.size() < 1){
					Toast.makeText(FlightDynamicSmsRemindActivity.this, "请选择联系人", 3000).show();
					return;
				}
				
				// 组装参数
				HttpUtils.getString(uri, prepareParameters(dynamicFlightVM, contactVMs), HttpUtils.METHOD_POST, mHandler);
				ProgressDialogTool.show(FlightDynamicSmsRemindActivity.this, AppContext.loadingMessages.find("03_03"));
			}
		});
		
		mNumberEt.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on key release means one Enter press adds one number, not one for
				// key-down and another for key-up.
				if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){
					String number = mNumberEt.getText() + "";
					if("".equals(number.trim())){
						Toast.makeText(FlightDynamicSmsRemindActivity.this, "号码不能为空！", 3000).show();
						return false;
					}
					
					FlightDynamicSmsRemindContactVM contactVM = new FlightDynamicSmsRemindContactVM();
					contactVM.displayName = "";
					// A typed number keeps its raw text with an empty display name, whereas a
					// picked number is passed through phoneNumberFormat.
					contactVM.number = number;
					
					if(!(isExists(number))){
						mNumberEt.setText("");
						contactVMs.add(contactVM);
						// Called directly because no lifecycle callback follows a key press to
						// redraw the list.
						createViews();
					}
					else{
						Toast.makeText(FlightDynamicSmsRemindActivity.this, "该号码已存在！", 3000).show();
					}
				}
				
				// Returning false leaves the event unconsumed, so the EditText still processes the
				// key itself.
				return false;
			}
		});
	}

	/**
	 * 获取联系人信息
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String name = "";
		String phoneNumber = "";
		// Only a successful result for request code 1 is processed; a cancelled pick or any other
		// code goes straight to super.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 1:
				if (data == null)
					return;
				Uri contactData = data.getData();
				if (contactData == null)
					return;
				Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
				if (cursor.moveToFirst()) {
					name = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
					String hasPhone = cursor.getString(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
					// The contact's _ID is used below to query that contact's rows in the phone
					// table.
					String id = cursor.getString(cursor.getColumnIndex(Contacts._ID));
					// 条件
					if (hasPhone.equalsIgnoreCase("1")) {
						hasPhone = "true";
					} else {
						hasPhone = "false";
					}

					if (Boolean.parseBoolean(hasPhone)) {
						Cursor phones = getContentResolver().query(Phone.CONTENT_URI, null,
								Phone.CONTACT_ID + " = " + id, null, null);
						while (phones.moveToNext()) {
							// When a contact has several numbers, each pass overwrites
							// phoneNumber, so the last row returned is kept and is also shown as
							// the window title.
							phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
							setTitle(phoneNumber);
						}
						phones.close();
					}
					cursor.close();
				}
				phoneNumber = phoneNumberFormat(phoneNumber);
				Log.i("info", "发送短信 : " + name + "--" + phoneNumberFormat(phoneNumber));

				FlightDynamicSmsRemindContactVM contactVM = new FlightDynamicSmsRemindContactVM();
				contactVM.displayName = name;
				contactVM.number = phoneNumber;
				
				// Duplicates are compared after formatting, so picking the same contact twice adds
				// it only once.
				if(!isExists(phoneNumber)){
					contactVMs.add(contactVM);
				}
				else{
					Toast.makeText(FlightDynamicSmsRemindActivity.this, "该号码已存在！", 3000).show();
				}
				
				break;
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 手机号码格式化，去除 "+86",空格，"-"
	 * 
	 * @param phoneNumber
	 * @return
	 */
	private String phoneNumberFormat(String phoneNumber) {
		// Example: "+86 123-4567 890" loses the prefix to become " 123-4567 890", and the loop
		// then drops the spaces and hyphens, giving "1234567890".
		if (phoneNumber.startsWith("+86")) {
			phoneNumber = phoneNumber.substring(3);
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < phoneNumber.length(); i++) {

			char c = phoneNumber.charAt(i);
			if (c != ' ' && c != '-')
				sb.append(c);
		}

		return sb.toString();
	}
	
	/**
	 * 判断号码是否存在联系人中
	 * @param number
	 * @return
	 */
	private boolean isExists(String number){
		
		for (FlightDynamicSmsRemindContactVM contactVM : contactVMs) {
			// The comparison is exact, so "123 456" and "123456" count as different numbers.
			if(contactVM.number.equals(number))
				return true;
		}
		
		return false;
	}
	
	/** 设置POST参数 */
	private List<BasicNameValuePair> prepareParameters(FlightDynamicFlightVM dynamicFlightVM/*航班信息*/,List<FlightDynamicSmsRemindContactVM> contactVMs/*联系人列表*/ ) {
		// memberId, dptName, arrName and message are sent as empty strings; every other value
		// comes from the flight, the recipient list or the device.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("hwId", getDeviceId_2()));// 设备号
		Log.i("info", "MIEI码为：" + getDeviceId_2());
		params.add(new BasicNameValuePair("memberId", ""));// 会员编号
		params.add(new BasicNameValuePair("orgSource", "51YOU"));// 来源
		params.add(new BasicNameValuePair("fno", dynamicFlightVM.flightNum));// 航班号
		params.add(new BasicNameValuePair("fdate", dynamicFlightVM.deptDate));// 起飞日期
		params.add(new BasicNameValuePair("dpt", dynamicFlightVM.flightDepcode));// 起飞城市
		params.add(new BasicNameValuePair("arr", dynamicFlightVM.flightArrcode));// 到达城市
		params.add(new BasicNameValuePair("dptTime", dynamicFlightVM.deptTime));// 计划起飞时间
		params.add(new BasicNameValuePair("arrTime", dynamicFlightVM.arrTime));// 计划到达时间
		params.add(new BasicNameValuePair("dptName", ""));// 起飞城市中文名
		params.add(new BasicNameValuePair("arrName", ""));// 到达城市中文名
		params.add(new BasicNameValuePair("type", "M"));// 提醒方式,M:短信
		params.add(new BasicNameValuePair("sendTo", prepareSendTo(contactVMs)));// 接收人手机号(多个用;隔开)
		params.add(new BasicNameValuePair("message", ""));// 短信模板
		// The token is the literal "token" followed by AppContext.hardwareId.
		params.add(new BasicNameValuePair("token", "token"+AppContext.hardwareId));//token = "token"+硬件标识号
		params.add(new BasicNameValuePair("source", "0"));
		params.add(new BasicNameValuePair("serviceCode", "01"));
		
		return params;
	}
	
	/**
	 * 组装 sendTo参数
	 * 
	 * @param contactVMs
	 * @return
	 */
	private String prepareSendTo(List<FlightDynamicSmsRemindContactVM> contactVMs) {

		StringBuilder sb = new StringBuilder();

		for (FlightDynamicSmsRemindContactVM contactVM : contactVMs) {

			// Each recipient becomes "S-name-number". For example, ("A", "123") and ("", "456")
			// produce "S-A-123;S--456;" before the trim.
			sb.append("S").append("-").append(contactVM.displayName).append("-")
					.append(contactVM.number).append(";");
		}
		
		String sendToStr = sb.toString();
		// Drops the separator after the last entry. An empty list gives "", though the send button
		// never calls this with an empty list.
		if(sendToStr.endsWith(";")){
			sendToStr = sendToStr.substring(0, sendToStr.length() - 1);
		}
		
		Log.i("info", "sendTo:" + sendToStr);

		return sendToStr;
	}

	/** 获取设备号 */
	private String getDeviceId_2() {
		TelephonyManager telephonemanage = (TelephonyManager) getWindow().getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// TelephonyManager.getDeviceId returns the device identifier and needs the
		// READ_PHONE_STATE permission.
		return telephonemanage.getDeviceId();
	}
}

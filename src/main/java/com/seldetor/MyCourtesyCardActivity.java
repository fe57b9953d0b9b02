/*
 * Shows the user's coupons in three tabs and lets them activate a new one by its code. One list
 * request, getConnection, fills three lists from a MyCourtesyResponse, and Page_ID picks which
 * list backs the ListView. Activation reuses the same handler, and the isJihuo flag tells the two
 * replies apart; a successful activation hides the input panel and calls getConnection again to
 * refresh. Tapping a row opens a dialog with that coupon's details.
 */
package com.seldetor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContext;
import app.HttpUtils;
import app.ProgressDialogTool;

import com.welrofen.android.R;

import java.util.ArrayList;
import java.util.List;

import models.MyCourtesy;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import response.CommonParser;
import response.MyCourtesyResponse;

import views.MyCourtesyCardView;

public class MyCourtesyCardActivity extends BaseActivity implements View.OnClickListener{
	private TextView page1,page2,page3;
	private LinearLayout pageMask;
	private RelativeLayout addCourtesy;
	/**
	 * Page_ID is the tab currently shown, from 1 to 3; Pre_ID holds the previously shown tab and
	 * is passed to MyCourtesyCardView.clickPage along with the new one.
	 */
	private int Page_ID = 1;
	private int Pre_ID = 1;
	private EditText number;
	private Button sure;
	private ListView list;
	private Handler handler;
	private Button add;
	private MyCourtesyResponse courtesyResponse;
	private List<MyCourtesy> myUseCourtesies;
	private List<MyCourtesy> myExPiredCourtesies;
	private List<MyCourtesy> myNouseCourtesies;
	/**
	 * isJihuo is true from the moment an activation request is sent until its successful reply is
	 * handled, and it decides how the handler reads the next reply.
	 */
	private boolean isJihuo = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_courtesy_card_activity);
		init();
	}

	private void init() {
		number = (EditText)findViewById(R.id.type_courtesy);
		sure = (Button)findViewById(R.id.type_sure);
		add = (Button)findViewById(R.id.add);
		list = (ListView)findViewById(R.id.courtesy_ist);
		page1 = (TextView)findViewById(R.id.page1);
		page2 = (TextView)findViewById(R.id.page2);
		page3 = (TextView)findViewById(R.id.page3);
		addCourtesy = (RelativeLayout)findViewById(R.id.add_courtesy);
		pageMask = (LinearLayout)findViewById(R.id.pageMask);
		page1.setOnClickListener(this);
		page2.setOnClickListener(this);
		page3.setOnClickListener(this);
		add.setOnClickListener(this);
		handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HttpUtils.HTTP_RESPONSE_OK:
					try {
						String jsonStr = (String) msg.obj;
						JSONObject jsonObject = new JSONObject(jsonStr);
						// An activation reply is parsed with a null target, so only success
						// matters; a list reply fills a fresh MyCourtesyResponse.
						if(isJihuo==true){
							courtesyResponse = null;
						}else{
							courtesyResponse = new MyCourtesyResponse();
						}
						boolean haveInfo = CommonParser.commonParser(MyCourtesyCardActivity.this,jsonObject,courtesyResponse);
						if(haveInfo){
							if(isJihuo==true){
								addCourtesy.setVisibility(View.GONE);
								pageMask.setVisibility(View.GONE);
								Toast.makeText(MyCourtesyCardActivity.this, "激活成功！", Toast.LENGTH_LONG).show();
								// The flag is cleared before the refetch so that the list reply
								// goes down the else branch.
								isJihuo = false;
								getConnection();
							}else{
								myUseCourtesies = courtesyResponse.myUseCourtesies;
								myExPiredCourtesies = courtesyResponse.myExPiredCourtesies;
								myNouseCourtesies = courtesyResponse.myNouseCourtesies;
								// Only the tab named by Page_ID is bound now; the other two lists
								// are kept for later tab clicks. For example, with Page_ID 2 the
								// used list is shown. A null list leaves whatever adapter was
								// already set.
								switch (Page_ID) {
								case 1:
									if(myNouseCourtesies!=null){
										Adapter adapter = new Adapter(myNouseCourtesies);
										list.setAdapter(adapter);
										list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> arg0,
													View arg1, int arg2, long arg3) {
												showDialog(myNouseCourtesies,arg2);
											}
										});
									}
									break;

								case 2:
									if(myUseCourtesies!=null){
										Adapter adapter = new Adapter(myUseCourtesies);
										list.setAdapter(adapter);
										list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> arg0,
													View arg1, int arg2, long arg3) {
												showDialog(myUseCourtesies,arg2);
											}
										});
									}
									break;
								case 3:
									if(myExPiredCourtesies!=null){
										Adapter adapter = new Adapter(myExPiredCourtesies);
										list.setAdapter(adapter);
										list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> arg0,
													View arg1, int arg2, long arg3) {
												showDialog(myExPiredCourtesies,arg2);
											}
										});
									}
									break;
								default:
									break;
								}
							}
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case HttpUtils.HTTP_RESPONSE_FAIL:
					Toast.makeText(MyCourtesyCardActivity.this, "访问网络失败", 3000).show();
					break;
				default:
					break;
				}
				// The progress dialog is cancelled after every message, failures included.
				ProgressDialogTool.cancel();
			};
		};
		
		// The handler must already be assigned here because it is passed into the request.
		getConnection();
		
		// This empty listener takes the clicks on the mask, so views behind it do not respond
		// while the activation panel is shown.
		pageMask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//不让点击背后页面
			}
		});
	}

	private void getConnection() {
		String uri = "https://my.flightapp.example/web/phone/active/coupon/personList.jsp";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
		params.add(new BasicNameValuePair("memberId",preferences.getString("memberId", null)));
		params.add(new BasicNameValuePair("source", preferences.getString("source", null)));
		// The sign is read as stored in preferences rather than computed here.
		params.add(new BasicNameValuePair("sign", preferences.getString("sign", null)));
		params.add(new BasicNameValuePair("serviceCode","01"));
		params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));
		HttpUtils.getString(uri,params,HttpUtils.METHOD_POST,handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.page1:
			// Clicking the tab that is already shown does nothing. Order matters: from tab 1 to
			// tab 3, Page_ID becomes 3, clickPage(3, 1) is called, and only then does Pre_ID
			// become 3.
			if (Page_ID != 1) {
				//未使用
				if(myNouseCourtesies!=null){
					Adapter adapter = new Adapter(myNouseCourtesies);
					list.setAdapter(adapter);
					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							showDialog(myNouseCourtesies,arg2);
						}
					});
				}
				Page_ID = 1;
				MyCourtesyCardView.clickPage(Page_ID, Pre_ID);
				Pre_ID = 1;
			}
			break;
		case R.id.page2:
			if (Page_ID != 2) {
				//已使用
				if(myUseCourtesies!=null){
					Adapter adapter = new Adapter(myUseCourtesies);
					list.setAdapter(adapter);
					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							showDialog(myUseCourtesies,arg2);
						}
					});
				}
				Page_ID = 2;
				MyCourtesyCardView.clickPage(Page_ID, Pre_ID);
				Pre_ID = 2;
			}
			break;
		case R.id.page3:
			if (Page_ID != 3) {
				//已过期
				if(myExPiredCourtesies!=null){
					Adapter adapter = new Adapter(myExPiredCourtesies);
					list.setAdapter(adapter);
					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							showDialog(myExPiredCourtesies,arg2);
						}
					});
				}
				Page_ID = 3;
				MyCourtesyCardView.clickPage(Page_ID, Pre_ID);
				Pre_ID = 3;
			}
			break;
		case R.id.add:
			// 激活优惠券
			pageMask.setVisibility(View.VISIBLE);
			addCourtesy.setVisibility(View.VISIBLE);
			// The soft keyboard is toggled so the code can be typed into the panel.
			InputMethodManager  imm  = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			// The listener is set again on each add click, replacing the previous one, so one
			// click on sure sends one request.
			sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a completely empty field is refused; text made only of spaces is still
					// sent.
					if(number.getText().toString().equalsIgnoreCase("")){
						Toast.makeText(MyCourtesyCardActivity.this, "请输入号码！", 3000).show();
					}else{
						// The flag is set before sending so the handler parses the reply as an
						// activation.
						isJihuo = true;
						String uri = "https://my.flightapp.example/web/phone/active/coupon/activation.jsp";
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
						params.add(new BasicNameValuePair("memberId", preferences.getString("memberId", null)));
						params.add(new BasicNameValuePair("captcha", number.getText().toString()));
						params.add(new BasicNameValuePair("sign", preferences.getString("sign", null)));
						params.add(new BasicNameValuePair("source", preferences.getString("source", null)));
						params.add(new BasicNameValuePair("serviceCode", "01"));
						params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));
						HttpUtils.getString(uri,params,HttpUtils.METHOD_POST,handler);
					}
				}
			});
			break;
		}

	}
	/**
	 * position is the row index from the click, used against the list that was bound when that
	 * click listener was set.
	 */
	private void showDialog(List<MyCourtesy> courtesies, int position) {
		// The window's content is replaced only after show(), and the findViewById calls below
		// then look up views in the custom layout.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.my_courtesy_card_dialog);
		
		TextView name = (TextView)window.findViewById(R.id.name);
		TextView code = (TextView)window.findViewById(R.id.code);
		TextView price = (TextView)window.findViewById(R.id.price);
		TextView dateStart = (TextView)window.findViewById(R.id.dateStart);
		TextView dateEnd = (TextView)window.findViewById(R.id.dateEnd);
		TextView rule = (TextView)window.findViewById(R.id.rule);
		name.setText(courtesies.get(position).name);
		code.setText(courtesies.get(position).code);
		price.setText(courtesies.get(position).price);
		dateStart.setText(courtesies.get(position).dateStart);
		dateEnd.setText(courtesies.get(position).dateEnd);
		rule.setText(courtesies.get(position).rule);
		//btn
		Button sure = (Button)window.findViewById(R.id.sure);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// If the activation panel is showing, Back closes it and the mask and skips the
			// default handling, so the user stays on this screen; otherwise Back behaves normally.
			if(addCourtesy.getVisibility()!=View.GONE){
				pageMask.setVisibility(View.GONE);
				addCourtesy.setVisibility(View.GONE);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Adapter wraps one coupon list; getCount, getItem and getView all read from that list.
	 */
	class Adapter extends BaseAdapter{
		List<MyCourtesy> courtesies;
		
		public Adapter(List<MyCourtesy> courtesies) {
			this.courtesies = courtesies;
		}

		@Override
		public int getCount() {
			return courtesies.size();
		}

		@Override
		public Object getItem(int position) {
			return courtesies.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is simply the row position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused.
			LayoutInflater inflater = LayoutInflater.from(MyCourtesyCardActivity.this);
			View view = inflater.inflate(R.layout.my_courtesy_card_listitem, null);
			TextView info = (TextView)view.findViewById(R.id.info);
			TextView time = (TextView)view.findViewById(R.id.time);
			TextView money = (TextView)view.findViewById(R.id.money);
			// Each row shows the name, the price with a yuan sign, and the start and end dates
			// joined into a single validity line.
			info.setText(courtesies.get(position).name + " 面值：");
			money.setText("￥" + courtesies.get(position).price);
			time.setText("有效期:  " + courtesies.get(position).dateStart + "至" + courtesies.get(position).dateEnd);
			return view;
		}
		
	}
}

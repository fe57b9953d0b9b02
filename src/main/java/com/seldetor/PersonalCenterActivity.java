/*
 * Builds the personal center screen from one of two layouts, chosen by the saved login flag.
 * Signed out, it counts unpaid local orders from the database that are under thirty minutes old.
 * Signed in, it wires the navigation rows, builds two Handlers, then starts two HTTP requests
 * whose replies fill the profile fields and the unpaid-order count. Both requests sign with an MD5
 * of memberId, source and token read from the "login" preferences, and a good profile reply saves
 * that sign for later screens. Both layouts share the menu toggle set up at the end of onCreate.
 */
package com.seldetor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContext;
import app.ApplicationContext;
import app.HttpUtils;

import com.welrofen.android.R;
import com.ndktools.javamd5.Mademd5;

import db.Entity;
import db.OrderDB;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import response.CommonParser;
import response.GetOrderCountResponse;
import response.PersonalCenterResponse;

import views.MenuView;

public class PersonalCenterActivity extends BaseActivity {

	/**
	 * Receives the profile reply started by getConnection; it is assigned only on the signed-in
	 * path.
	 */
	private Handler handler;

	private SharedPreferences preferences;
	private ProgressDialog progressDialog;

	/**
	 * MD5 of memberId + source + token. Both request methods write it, and it is stored under
	 * "sign" once the profile reply parses.
	 */
	private String signMd5;

	private TextView orderNumber;

	/**
	 * Receives the reply started by getOrderCount.
	 */
	private Handler handlerGetcount;
	
	/**
	 * Unpaid-order count: summed from local orders when signed out, or replaced by the server's
	 * count when signed in.
	 */
	private int count = 0;
	/**
	 * True while the fan menu is closed; flipped after each toggle click.
	 */
	private boolean isMenuHidden = true;
	private MenuView menuView;
	private ImageButton showOrHideIBt;
	private LinearLayout pageMask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		preferences = getSharedPreferences("login", MODE_PRIVATE);

		// A missing "isLogin" reads as false, so a first launch lands on the signed-out layout.
		Boolean isLogin = preferences.getBoolean("isLogin", false);
		if (!isLogin) {
			setContentView(R.layout.personal_center_activity);
			init();
		} else {
			setContentView(R.layout.logined_personal_center_activity);

			// One editor is shared by the logout button and the profile handler, and both commit
			// through it.
			final Editor editor = preferences.edit();

			Button exit_login = (Button) findViewById(R.id.exit_login);
			exit_login.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing the flag before opening LoginActivity makes the next visit to this
					// screen take the signed-out path.
					editor.putBoolean("isLogin", false);
					editor.commit();

					Intent intentLogin = new Intent(PersonalCenterActivity.this, LoginActivity.class);
					startActivity(intentLogin);
					pop();
				}
			});

			RelativeLayout personalData = (RelativeLayout) findViewById(R.id.personal_data_layout);
			RelativeLayout commonPassenger = (RelativeLayout) findViewById(R.id.common_passenger);
			RelativeLayout myCoupon = (RelativeLayout) findViewById(R.id.my_coupon_layout);
			RelativeLayout lowLine = (RelativeLayout) findViewById(R.id.my_order_low_line);
			RelativeLayout myOrder = (RelativeLayout) findViewById(R.id.my_order_layout);
			RelativeLayout recharge = (RelativeLayout) findViewById(R.id.recharge_layout);
			final TextView code = (TextView) findViewById(R.id.code);
			final TextView account = (TextView) findViewById(R.id.account);
			final TextView xlgb = (TextView) findViewById(R.id.xlgb);
			final TextView xlyb = (TextView) findViewById(R.id.xlyb);
			orderNumber = (TextView) findViewById(R.id.order);

			personalData.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentData = new Intent(PersonalCenterActivity.this, PersonalDataActivity.class);
					startActivity(intentData);
				}
			});

			commonPassenger.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PersonalCenterActivity.this, CommonPassengerActivity.class);
					startActivity(intent);
				}
			});

			myCoupon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PersonalCenterActivity.this, MyCourtesyCardActivity.class);
					startActivity(intent);
				}
			});

			lowLine.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PersonalCenterActivity.this, LowOrderMyActivity.class);
					startActivity(intent);
				}
			});

			myOrder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PersonalCenterActivity.this, MyOrderActivity.class);
					startActivity(intent);
				}
			});

			recharge.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PersonalCenterActivity.this, TravelcardRechargeActivity.class);
					startActivity(intent);
				}
			});

			// Created before getConnection and getOrderCount are called at the end of this branch,
			// since each passes its handler field at call time.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case HttpUtils.HTTP_RESPONSE_OK: {
						try {
							String jsonStr = (String) msg.obj;

							Log.i("info", "个人中心资料：" + jsonStr);

							JSONObject jsonObject = new JSONObject(jsonStr);

							PersonalCenterResponse response = new PersonalCenterResponse();
							// A true result from CommonParser is taken as a valid profile in
							// response.personalCenter; false is handled below as a lost session.
							boolean haveInfo = CommonParser.commonParser(PersonalCenterActivity.this, jsonObject,
									response);

							if (haveInfo) {
								// Stored globally so PersonalDataActivity and
								// PersonalDataEditActivity can show and prefill the profile
								// without another request.
								ApplicationContext.personalCenterData = response.personalCenter;

								boolean isThirdLogin = getSharedPreferences("login",
										MODE_PRIVATE).getBoolean("isThirdLogin", false);
								// Third-party accounts show their code; other accounts show the
								// mobile field instead.
								if (isThirdLogin) {
									code.setText(response.personalCenter.code);
								} else {
									code.setText(response.personalCenter.mobile);
								}

								account.setText("¥" + response.personalCenter.account);
								xlgb.setText("¥" + response.personalCenter.xlgb);
								xlyb.setText("¥" + response.personalCenter.xlyb);

								// Saved only after a good reply, so the edit screen signs its
								// update with the value this request just used.
								editor.putString("sign", signMd5);
								editor.commit();

							} else {

								// Any reply the parser rejects clears the login flag and sends the
								// user to the login screen.
								editor.putBoolean("isLogin", false);
								editor.commit();

								Intent intent = new Intent(PersonalCenterActivity.this, LoginActivity.class);
								startActivity(intent);
								pop();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
						break;
					// A network failure also opens LoginActivity, but this activity is not popped
					// here and isLogin is left unchanged.
					case HttpUtils.HTTP_RESPONSE_FAIL: {
						Toast.makeText(PersonalCenterActivity.this, "访问网络失败", 3000).show();
						Intent intent = new Intent(PersonalCenterActivity.this, LoginActivity.class);
						startActivity(intent);
						break;
					}
					default:
						break;
					}
				}
			};

			handlerGetcount = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case HttpUtils.HTTP_RESPONSE_OK: {
						try {
							String jsonStr = (String) msg.obj;

							JSONObject jsonObject = new JSONObject(jsonStr);

							GetOrderCountResponse response = new GetOrderCountResponse();
							boolean haveInfo = CommonParser.commonParser(PersonalCenterActivity.this, jsonObject,
									response);

							// The label changes only when the parser accepts the reply; otherwise
							// the layout's own text stays.
							if (haveInfo) {
								count = response.count;
								orderNumber.setText("未支付订单(" + count + ")");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
						break;
					case HttpUtils.HTTP_RESPONSE_FAIL: {
						Toast.makeText(PersonalCenterActivity.this, "访问网络失败", 3000).show();
						break;
					}
					default:
						break;
					}
				}
			};

			getConnection();
			getOrderCount();
		}
		
		// These views are looked up after the branch, so both layouts must include showOrHideIBt,
		// menuView and pageMask, or the lookups return null.
		showOrHideIBt = (ImageButton) findViewById(R.id.showOrHideIBt);
		menuView = (MenuView) findViewById(R.id.menuView);
		pageMask = (LinearLayout) findViewById(R.id.pageMask);

		showOrHideIBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opening shows the mask, fans the menu out and switches to the alternate icon;
				// closing reverses all three.
				if (isMenuHidden) {
					pageMask.setVisibility(View.VISIBLE);
					menuView.fanOut();
					showOrHideIBt.setImageResource(R.drawable.bottom_menu_btn2);
				} else {
					pageMask.setVisibility(View.GONE);
					menuView.fanIn();
					showOrHideIBt.setImageResource(R.drawable.bottom_menu_btn1);
				}
				isMenuHidden = !isMenuHidden;
			}
		});

		// An empty listener makes the mask clickable, so taps on it are consumed instead of
		// reaching the views underneath.
		pageMask.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * Signed-out setup: keeps local orders under thirty minutes old, counts states "0" and "2" as
	 * unpaid, and wires three navigation rows.
	 */
	private void init() {
		ArrayList<OrderDB> allDBs = new ArrayList<OrderDB>();

		ArrayList<Entity> entitys = AppContext.db.getAllLocalOrder();
		// Must match the stored order time text exactly: year/month/day, then
		// hours:minutes:seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		for (Entity entity : entitys) {
			OrderDB orderDB = (OrderDB) entity;
			if (!isOut(orderDB, sdf)) {
				allDBs.add(orderDB);
			}
		}

		for (int i = 0; i < allDBs.size(); i++) {
			// States "0" and "2" add to count and all others are skipped. With three fresh orders
			// in states 0, 1 and 2, the label reads 未支付订单(2).
			if (allDBs.get(i).orderstate.equals("0") || allDBs.get(i).orderstate.equals("2")) {
				count++;
			}
		}

		RelativeLayout turnToLogin = (RelativeLayout) findViewById(R.id.turn_to_login);
		turnToLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalCenterActivity.this, LoginActivity.class);
				startActivity(intent);
				// This row finishes the screen when going to login, unlike the other rows, which
				// leave it underneath.
				PersonalCenterActivity.this.finish();
			}
		});

		RelativeLayout myLocalOrder = (RelativeLayout) findViewById(R.id.my_local_order);
		myLocalOrder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalCenterActivity.this, MyLocalOrderActivity.class);
				startActivity(intent);
			}
		});

		RelativeLayout rlMyLowPreBook = (RelativeLayout) findViewById(R.id.rl_personal_center_low_book);
		rlMyLowPreBook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalCenterActivity.this, LowOrderMyActivity.class);
				startActivity(intent);
			}
		});

		TextView localOrder = (TextView) findViewById(R.id.local_order);
		localOrder.setText("未支付订单(" + count + ")");
	}

	/**
	 * Posts the member id, source, hardware id and signature to the member info endpoint; the
	 * reply arrives on handler.
	 */
	private void getConnection() {
		String uri = "https://my.booking.example/web/phone/member/member_info_search.jsp";

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		// The parts are joined with no separator, and a missing preference adds the text "null"
		// through string concatenation.
		String signSrc = preferences.getString("memberId", null) + preferences.getString("source", null)
				+ preferences.getString("token", null);
		Mademd5 md5 = new Mademd5();
		signMd5 = md5.toMd5(signSrc);

		params.add(new BasicNameValuePair("memberId", preferences.getString("memberId", null)));
		params.add(new BasicNameValuePair("source", preferences.getString("source", null)));
		params.add(new BasicNameValuePair("hwId", AppContext.hardwareId));
		params.add(new BasicNameValuePair("sign", signMd5));
		params.add(new BasicNameValuePair("edition", "v1.0"));

		HttpUtils.getString(uri, params, HttpUtils.METHOD_POST, handler);
	}

	/*
	 * 访问网络获取已预订订单数量
	 */
	private void getOrderCount() {
		// Uses the same signature recipe as getConnection, so signMd5 holds the same value
		// whichever method ran last.
		String uri = "https://my.booking.example/web/phone/order/flight/orderFlightSearch.jsp";

		String signSrc = preferences.getString("memberId", null) + preferences.getString("source", null)
				+ preferences.getString("token", null);
		Mademd5 md5 = new Mademd5();
		signMd5 = md5.toMd5(signSrc);

		List<BasicNameValuePair> parmas = new ArrayList<BasicNameValuePair>();
		parmas.add(new BasicNameValuePair("memberId", preferences.getString("memberId", null)));
		parmas.add(new BasicNameValuePair("currentPage", "1"));
		parmas.add(new BasicNameValuePair("rowsOfPage", "100000"));
		parmas.add(new BasicNameValuePair("sign", signMd5));
		parmas.add(new BasicNameValuePair("source", preferences.getString("source", null)));
		parmas.add(new BasicNameValuePair("edition", "v1.0"));

		// Unlike the profile request, this one uses GET; its reply goes to handlerGetcount.
		HttpUtils.getString(uri, parmas, HttpUtils.METHOD_GET, handlerGetcount);
	}

	/*
	 * 判断是否过期
	 * 
	 * @param orderDB本地订单数据
	 * 
	 * @param sdf时间格式化
	 */
	private boolean isOut(OrderDB orderDB, SimpleDateFormat sdf) {
		// Compares the order time with now minus thirty minutes. An order made at 10:00 counts as
		// out once the clock passes 10:30, because the cutoff then falls after it.
		Date date = null;
		try {
			date = sdf.parse(orderDB.time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = Calendar.getInstance();
		// 30 * 60 * 1000 is thirty minutes in milliseconds, and the product fits in an int.
		calendar.setTimeInMillis(System.currentTimeMillis() - 30 * 60 * 1000);
		Calendar c = Calendar.getInstance();
		c.setTime(date);

		boolean out = false;
		if (c.before(calendar)) {
			Log.i("info", "过时：" + orderDB.time);

			out = true;
		}

		return out;
	}

	@Override
	public void onBackPressed() {
		Log.i("info", "按返回键");
		super.onBackPressed();

		// After the default back handling, System.exit ends the whole process, not only this
		// activity.
		System.exit(0);
	}
}

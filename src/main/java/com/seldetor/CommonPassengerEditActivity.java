/*
 * Edits one saved common passenger passed in through the intent extra "commonPassenger". onCreate
 * looks up the views, fills both spinners and the text fields from the stored codes, and then
 * installs the listeners. The person-type spinner swaps the card-type adapter between the three
 * adult options and the two child options, and the spinner listeners keep personTypeStr
 * ("01"/"02") and cardTypeStr ("0", "1", "9") matched to the selection. Save reads both codes
 * again from the spinners and validates the name and number. It then sends the change to the
 * server if the user is logged in, or writes the local table if not; delete splits the same way.
 * Server replies arrive on two Handlers that parse the JSON "result" object and, on success, set
 * AppContext.isByBack and close the screen.
 */
package com.seldetor;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContext;
import app.HttpUtils;
import app.ProgressDialogTool;

import com.welrofen.android.R;
import com.ndktools.javamd5.Mademd5;

import db.CommonPassengerLocalDB;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import models.CommonPassenger;

import org.json.JSONException;
import org.json.JSONObject;

import response.CommonPassengerUtils;

/**
 * 常用联系人 编辑
 * 
 * */
public class CommonPassengerEditActivity extends BaseActivity {
	private CommonPassenger commonPassenger;
	private Button nameQuestionBtn;
	private Button saveBtn;
	private Button delBtn;
	private DatePickerDialog datePickerDialog;
	/**
	 * Counts card-type selection callbacks for the log only; onDestroy resets it.
	 */
	private int count = 0;
	/** 证件类型 Spinner Adapter */
	private CardTypeAdapter cardTypeAdapter;
	private Spinner personTypeSp;
	private Spinner cardTypeSp;
	private EditText nameEt;
	private EditText cardIdEt;
	private TextView cardIdOrBirthdayTv;
	private String[] adultCardTypes;
	private String[] childCardTypes;
	private AlertDialog alertDialog;
	private PopupWindow popupWindow;
	private LayoutInflater inflater;
	private String passengerName;
	private String cardId;
	private String birthday;
	private PersonTypeAdapter personTypeAdapter;
	private String[] personTypes;
	private Handler delHandler;
	private Handler updateToNetHandler;
	/**
	 * Last position seen by the card-type listener, starting at 0; used to decide whether a type
	 * change clears the number field.
	 */
	private int cardTypePosition;
	/**
	 * Person and certificate codes sent to the server or the local table; they stay null until a
	 * spinner callback or save fills them.
	 */
	private String personTypeStr;
	private String cardTypeStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_passenger_edit);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The extra is required, because initData reads its type, certType, certNo and name
		// directly.
		commonPassenger = (CommonPassenger) getIntent().getSerializableExtra(
				"commonPassenger");
		Log.i("info", "初始 身份:" + commonPassenger.type + "  证件类型："
				+ commonPassenger.certType);
		// initViews must run first because initData sets adapters and text on the views it looks
		// up.
		initViews();
		initData();
		initListeners();
	}

	/*
	 * 当从选择联系人 过来的是 就 不能删除
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (AppContext.isFromSelectToEdit) {
			delBtn.setEnabled(false);
			delBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity dismisses the popup if it is showing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		count = 0;
	}

	private void initViews() {
		personTypeSp = (Spinner) findViewById(R.id.common_passenger_edit_type_sp);
		cardTypeSp = (Spinner) findViewById(R.id.common_passenger_edit_type_IDCARD);
		nameEt = (EditText) findViewById(R.id.common_passenger_edit_name);
		cardIdEt = (EditText) findViewById(R.id.common_passenger_edit_card_id);
		cardIdOrBirthdayTv = (TextView) findViewById(R.id.common_passenger_edit_card_id_tv);
		saveBtn = (Button) findViewById(R.id.common_passenger_edit_save_edit);
		delBtn = (Button) findViewById(R.id.common_passenger_edit_del);
		nameQuestionBtn = (Button) findViewById(R.id.common_passenger_edit_name_wenhao);
	}

	/**
	 * Maps the stored certType to a spinner position. For adults, "0" gives 0, "1" gives 1 and any
	 * other value gives 2. For children, "0" gives 0 and anything else gives 1. A type other than
	 * "01" or "02" leaves the selection unchanged.
	 */
	private void setCardTypeSp() {
		if ("01".equals(commonPassenger.type)) {// 01 成人
			if ("0".equals(commonPassenger.certType)) {
				cardTypeSp.setSelection(0);
			} else if ("1".equals(commonPassenger.certType)) {
				cardTypeSp.setSelection(1);
			} else {
				cardTypeSp.setSelection(2);
			}
		} else if ("02".equals(commonPassenger.type)) {// 02 儿童
			if ("0".equals(commonPassenger.certType)) {
				cardTypeSp.setSelection(0);
			} else {
				cardTypeSp.setSelection(1);// 出生日期
			}
		}
	}

	private void initData() {
		inflater = LayoutInflater.from(this);
		View popView = inflater.inflate(R.layout.common_passenger_pop_window,
				null);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup is not focusable, so it does not take input focus from the edit fields.
		popupWindow.setFocusable(false);
		alertDialog = new AlertDialog.Builder(this).setTitle("注意：")
				.setMessage("1  乘机人姓名请输入中文姓名。\n2  如为英文姓名，则需用/分割，姓在前，名在后，如hill/jiang。\n"
						+ "3  如遇到生僻字，请用拼音代替，如 降feng。")
				.setPositiveButton("确定", null).create();

		updateToNetHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HttpUtils.HTTP_RESPONSE_OK:
					String returnStr = (String) msg.obj;
					JSONObject json;
					try {
						json = new JSONObject(returnStr);
						JSONObject result = (JSONObject) json.get("result");
						String resultCode = result.getString("resultCode");
						String resultMessage = result.getString("message");
						// Success needs both a blank resultCode and the message exactly "success".
						// Any other reply shows the failure toast and keeps the screen open.
						if ("".equals(resultCode.trim())
								&& "success".equals(resultMessage)) {
							// 成功
							Toast.makeText(CommonPassengerEditActivity.this, "修改成功",
									Toast.LENGTH_SHORT).show();
							AppContext.isByBack = true;
							CommonPassengerEditActivity.this.finish();
						} else {
							// 失败
							Toast.makeText(CommonPassengerEditActivity.this, "修改失败",
									Toast.LENGTH_SHORT).show();
							Log.i("info", resultMessage);
						}
					} catch (JSONException e) {
						// A malformed reply is only printed. The progress dialog is still
						// cancelled after the switch, whatever the message type.
						e.printStackTrace();
					}

					break;
				default:
					break;
				}
				ProgressDialogTool.cancel();
			}
		};

		delHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HttpUtils.HTTP_RESPONSE_OK:
					String str = (String) msg.obj;
					JSONObject json;
					try {
						json = new JSONObject(str);
						JSONObject result = (JSONObject) json.get("result");
						String resultCode = (String) result.get("resultCode");
						// Unlike update, delete success only checks for a blank resultCode.
						if ("".equals(resultCode.trim())) {
							Toast.makeText(CommonPassengerEditActivity.this, "删除成功!",
									Toast.LENGTH_SHORT).show();
							AppContext.isByBack = true;// 删除后 标志位 置为true
							// Returns to the passenger list, or to the selection screen when the
							// edit was opened from there. No progress dialog is shown for delete.
							Intent intent = new Intent(
									CommonPassengerEditActivity.this,
									CommonPassengerActivity.class);
							// 从选择联系人界面跳转过来
							if (AppContext.isFromSelectToEdit) {
								intent = new Intent(CommonPassengerEditActivity.this,
										SelectCommonPassengerActivity.class);
							}
							CommonPassengerEditActivity.this.startActivity(intent);
							CommonPassengerEditActivity.this.finish();
						} else {
							Toast.makeText(CommonPassengerEditActivity.this, "删除失败!",
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case HttpUtils.HTTP_RESPONSE_FAIL:
					Toast.makeText(CommonPassengerEditActivity.this, "删除失败!",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			};
		};
		// Array order is significant: position 0/1 maps to "01"/"02", and the card positions map
		// to codes in the listeners and in getCardTypeSpSelected.
		personTypes = new String[] { "成人", "儿童" };
		personTypeAdapter = new PersonTypeAdapter(this, personTypes);
		personTypeSp.setAdapter(personTypeAdapter);

		adultCardTypes = new String[] { "身份证", "护照", "其他" };
		childCardTypes = new String[] { "身份证", "出生日期" };
		cardTypeAdapter = new CardTypeAdapter(this, adultCardTypes);
		cardTypeSp.setAdapter(cardTypeAdapter);

		/** 按已存储的信息设置选项 */
		if ("01".equals(commonPassenger.type)) {
			// Any stored type other than "01" is shown as a child, and the field is relabelled as
			// a birth date.
			personTypeSp.setSelection(0);
		} else {
			personTypeSp.setSelection(1);
			cardIdOrBirthdayTv.setText("出生日期");
		}
		setCardTypeSp();
		Log.i("info", "证件号码：" + commonPassenger.certNo);
		cardIdEt.setText(commonPassenger.certNo);
		nameEt.setText(commonPassenger.name);

		/* 出生日期选择 */
		datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, hence the +1. Nothing is zero-padded, so
						// picking month index 4, day 3 gives "Y-5-3", which the lenient yyyy-MM-dd
						// parse in validateCardId still accepts.
						cardIdEt.setText(new StringBuilder().append(year)
								.append("-").append((monthOfYear + 1))
								.append("-").append(dayOfMonth));
					}
				}, 1980, 0, 1);
	}

	private void updateToNet() {
		SharedPreferences prefences = getSharedPreferences("login",
				MODE_PRIVATE);
		// Missing preference values come back as null and are concatenated as the text "null" when
		// the signature input is built.
		String mId = prefences.getString("memberId", null);
		String token = prefences.getString("token", null);
		String memberCode = prefences.getString("memberCode", null);
		String source = prefences.getString("source", null);
		String orig = mId + source + token;
		Mademd5 md = new Mademd5();
		String sign_md5 = md.toMd5(orig);// 得到签名
		Log.i("info", "马上修改  name=" + passengerName + "  type=" + personTypeStr
				+ "  certType=" + cardTypeStr + "  certNo=" + cardId);
		// The dialog shown here is cancelled by updateToNetHandler once any message arrives.
		ProgressDialogTool.show(this, "努力加载中,请稍后...");
		CommonPassengerUtils.updateToNet(mId, token, memberCode, sign_md5,
				AppContext.hardwareId, commonPassenger.id, passengerName,
				personTypeStr, cardTypeStr, cardId, source, updateToNetHandler);
	}

	private void updateToLocalDB() {
		CommonPassengerLocalDB commonPassengerLocalDB = new CommonPassengerLocalDB();
		commonPassengerLocalDB.certNo = cardId;
		commonPassengerLocalDB.certType = cardTypeStr;
		commonPassengerLocalDB.name = passengerName;
		commonPassengerLocalDB.type = personTypeStr;
		// Carries the edited passenger's autoID, so the saved record refers to the same local
		// entry.
		commonPassengerLocalDB.autoID = commonPassenger.autoID;
		commonPassengerLocalDB.save();
	}

	private void initListeners() {
		personTypeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					personTypeStr = "01";
					cardIdOrBirthdayTv.setText("证件号码");// 从儿童到成人 切换
					cardIdEt.setHint("请输入证件号码");// 从儿童到成人 切换
					// Swapping in childCardTypes leaves two items, so position 2 ("other", "9") can
					// only be chosen for adults.
					cardTypeAdapter.onDataSetChange(adultCardTypes);
					break;
				case 1:
					cardTypeAdapter.onDataSetChange(childCardTypes);
					// Runs before personTypeStr becomes "02", so it detects a switch from adult
					// with passport selected. Position 1 now means birth date, so the passport
					// number is cleared and the code becomes "9".
					if ("01".equals(personTypeStr) && cardTypeSp.getSelectedItemPosition() == 1) {// 成人的护照 换成 出生日期
						cardTypeStr = "9";
						cardIdOrBirthdayTv.setText("出生日期");
						cardIdEt.setHint("请选择出生日期");
						cardIdEt.setText("");
					}
					personTypeStr = "02";
					break;
				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		cardTypeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					cardTypeStr = "0";// 身份证
					break;
				case 1:
					// What position 1 means depends on personTypeStr. If the person listener has
					// not yet set it, neither branch runs and cardTypeStr keeps its earlier value.
					if ("01".equals(personTypeStr)) {
						cardTypeStr = "1";// 护照
					}
					if ("02".equals(personTypeStr)) {
						cardTypeStr = "9";// 出生日期
						cardIdOrBirthdayTv.setText("出生日期");
						cardIdEt.setHint("请选择出生日期");
					}
					break;
				case 2:
					cardTypeStr = "9";// 其他
					break;
				default:
					break;
				}
				// Clears the number only when moving between two positions and the previous one
				// was not 0. Going 1→2 clears it, while 0→1 and 1→1 keep it. Because the field
				// starts at 0, the first callback after loading never wipes the stored number.
				if (!(cardTypePosition == 0)) {
					if (!(position == cardTypePosition)) {
						Log.i("info", "设置证件号 空");
						cardIdEt.setText("");
					}
				}
				cardTypePosition = position;
				count = count + 1;
				Log.i("info", "证件类型改变:" + count);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Codes are taken from the spinners again at save time. The card type is resolved
				// with the personTypeStr left by the listener, before getTypeSelected refreshes
				// it.
				getCardTypeSpSelected();
				getTypeSelected();
				passengerName = nameEt.getText() + "";
				if (!CommonPassengerUtils.validateName(passengerName)) {
					// 姓名格式不正确
					Toast.makeText(CommonPassengerEditActivity.this, "姓名格式不正确,请检查",
							Toast.LENGTH_SHORT).show();
					return;
				}
				cardId = cardIdEt.getText() + "";
				// The passport format check applies only to code "1"; validateCardId then runs for
				// every type.
				if ("1".equals(cardTypeStr)) {
					if (!CommonPassengerUtils.checkPassportNo(cardId)) {
						// 护照格式不正确
						Toast.makeText(CommonPassengerEditActivity.this, "护照格式不正确",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				if (!validateCardId()) {// 验证身份证号 是否格式正确
					return;
				}

				Log.i("info", "准备修改  name=" + passengerName + "  type=" + personTypeStr
						+ "  certType=" + cardTypeStr + "  certNo=" + cardId);
				// 如果用户登录了 就更新网络
				if (CommonPassengerUtils
						.isLogin(CommonPassengerEditActivity.this)) {
					updateToNet();
				} else {
					updateToLocalDB();
					AppContext.isByBack = true;
					Intent intent = new Intent(CommonPassengerEditActivity.this,
							CommonPassengerActivity.class);
					CommonPassengerEditActivity.this.startActivity(intent);
					CommonPassengerEditActivity.this.finish();
				}

			}

			
		});

		delBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonPassengerUtils
						.isLogin(CommonPassengerEditActivity.this)) {
					delFromNet();
				} else {
					delFromLocalDB();
					AppContext.isByBack = true;
					Intent intent = new Intent(CommonPassengerEditActivity.this,
							CommonPassengerActivity.class);
					CommonPassengerEditActivity.this.startActivity(intent);
					CommonPassengerEditActivity.this.finish();
				}
			}

			
		});

		cardIdEt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean consumed = false;
				// For a child with a birth date, a touch opens the picker and is consumed, so the
				// field is filled only through the dialog. In every other case the EditText
				// handles the touch normally.
				if ("02".equals(personTypeStr)
						&& "9".equals(cardTypeStr)) {
					datePickerDialog.show();
					consumed = true;
				}
				return consumed;
			}

		});

		nameQuestionBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.show();
			}
		});
	}

	private void delFromNet() {
		/* 网络 */
		SharedPreferences prefences = CommonPassengerEditActivity.this
				.getSharedPreferences("login", MODE_PRIVATE);
		String memberId = prefences.getString("memberId", null);
		String source = prefences.getString("source", null);// 来源
		String token = prefences.getString("token", null);
		// Signed the same way as updateToNet, from memberId + source + token passed through
		// Mademd5.toMd5.
		String orig = memberId + source + token;
		Mademd5 md = new Mademd5();
		String sign_md5 = md.toMd5(orig);// 得到签名
		String interfaceVersion = "a000002e521811";
		CommonPassengerUtils.deleteFromNet(memberId, sign_md5,
				interfaceVersion, commonPassenger.id, source, delHandler);
	}

	private void delFromLocalDB() {
		/* 本地 */
		AppContext.db.deleteCommonPassengerLocalDBByAutoId(commonPassenger.autoID);
	}

	/**
	 * Repeats the card listener's code mapping without clearing the field or changing labels. An
	 * adult passport selection also shows a short toast.
	 */
	private void getCardTypeSpSelected() {
		switch (cardTypeSp.getSelectedItemPosition()) {
		case 0:
			cardTypeStr = "0";// 身份证
			break;
		case 1:
			if ("01".equals(personTypeStr)) {
				cardTypeStr = "1";// 护照
				Toast.makeText(this, "护照", Toast.LENGTH_SHORT).show();
			}
			if ("02".equals(personTypeStr)) {
				cardTypeStr = "9";// 出生日期
			}
			break;
		case 2:
			cardTypeStr = "9";// 其他
			break;

		default:
			break;
		}
	}

	private void getTypeSelected() {
		switch (personTypeSp.getSelectedItemPosition()) {
		case 0:
			personTypeStr = "01";
			break;
		case 1:
			personTypeStr = "02";
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order. An empty value is rejected. An ID card ("0") needs exactly 18
	 * characters. A child with an ID card, or with a birth date ("9"), must then pass isChild.
	 * Adults with a passport or other type only need a non-empty value.
	 */
	private boolean validateCardId() { // 验证 证件号码
		boolean isOk = false;
		if (cardId.length() == 0) {
			Toast.makeText(this, "您的证件格式不对，请检查!", Toast.LENGTH_SHORT).show();
		} else if ("0".equals(cardTypeStr) &&// 长度等于0 或者
												// 长度不等于18 不行
				cardId.length() != 18) {
			isOk = false;
			Toast.makeText(this, "您的证件格式不对，请重试!", Toast.LENGTH_SHORT).show();
		} else {
			boolean birthdayMatches = true;
			if ("02".equals(personTypeStr)
					&& "0".equals(cardTypeStr)) {
				// In an 18-character resident ID, indices 6 to 13 hold the birth date as yyyyMMdd.
				String birthdayStr = cardId.substring(6, 14);// 得到身份证中
																// 的出生日期 20080501
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");// 格式化
				Date dt = null;
				try {
					dt = sdf.parse(birthdayStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// A parse failure leaves dt null, which is rejected in the same way as a wrong
				// age.
				birthdayMatches = dt != null && isChild(dt);
				if (!birthdayMatches) {
					Toast.makeText(this, "您是天山童老？ 出生日期或证件号与您的身份不符，请检查",
							Toast.LENGTH_SHORT).show();
					return isOk;
				}
				Log.i("info", "身份证生日：" + birthdayStr);
			}
			if ("02".equals(personTypeStr)
					&& "9".equals(cardTypeStr)) {// 02 9 出生日期
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date dt = null;
				try {
					// Parses the raw field text, which the date picker filled in the form
					// year-month-day.
					dt = sdf.parse(cardIdEt.getText().toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				birthdayMatches = dt != null && isChild(dt);
				if (!birthdayMatches) {
					Toast.makeText(this, "您是天山童老？ 出生日期或证件号与您的身份不符，请检查",
							Toast.LENGTH_SHORT).show();
					return isOk;
				}
			}
			isOk = true;
		}
		return isOk;
	}
	    
	/**
	 * Accepts ages from the second birthday through the day of the twelfth birthday. With a
	 * birthday of month 6, day 15: two years later, month 6 day 14 gives false and day 15 gives
	 * true. Twelve years later, day 15 gives true and day 16 gives false.
	 */
	private boolean isChild(Date birthdayDate) {
		boolean isChild = false;
		// Date.getYear counts from 1900 and getMonth is zero-based, hence the +1900 and +1.
		int birthday_y = birthdayDate.getYear() + 1900;
		int birthday_m = birthdayDate.getMonth() + 1;
		int birthday_d = birthdayDate.getDate();
		Date date = new Date();// 当前时间
		int now_y = date.getYear() + 1900;
		int now_m = date.getMonth() + 1;
		int now_d = date.getDate();
		Log.i("info", "出生日期:" + birthday_y + "年" + birthday_m + "月" + birthday_d
				+ "  当前：" + now_y + "年" + now_m + "月" + now_d);
		// Year differences from 2 to 12 pass first; only the two boundary years then compare month
		// and day.
		if (now_y - birthday_y >= 2 && now_y - birthday_y <= 12) {
			isChild = true;
			if ((now_y - birthday_y) == 2) {// 满2周岁
				if (now_m < birthday_m || ((now_m == birthday_m) && (now_d < birthday_d))) {
					isChild = false;
				}
			} else if ((now_y - birthday_y) == 12) {// 12岁 不满 12周岁
				if (now_m > birthday_m|| ((now_m == birthday_m) && (now_d > birthday_d))) {
					isChild = false;
				}
			}
		}
		return isChild;
	}
}

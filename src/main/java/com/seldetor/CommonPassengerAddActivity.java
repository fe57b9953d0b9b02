/*
 * Form that adds a frequent passenger from a name, a passenger type, a certificate type and a
 * certificate number. Picking a passenger type swaps the certificate list between the adult and
 * child lists and resets it to the first entry. Picking a certificate changes the label of the
 * number field. Save checks the input, then either posts it with the credentials kept in the
 * "login" preferences or writes a CommonPassengerLocalDB row. On success it sets
 * AppContext.isByBack and closes the screen.
 */
package com.seldetor;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContext;
import app.HttpUtils;
import app.ProgressDialogTool;

import com.ndktools.javamd5.Mademd5;
import com.welrofen.android.R;

import db.CommonPassengerLocalDB;

import org.json.JSONException;
import org.json.JSONObject;

import response.CommonPassengerUtils;

/**
 * Adds a frequent passenger: to the member's list on the server when signed in, else to the
 * list kept on the device. The list screen under it reloads (AppContext.isByBack).
 */
public class CommonPassengerAddActivity extends BaseActivity {

	/**
	 * Index 0 is adult and index 1 is child. isChildPassenger tests for position 1, and save maps
	 * that to type "02" (adult is "01").
	 */
	private static final String[] PERSON_TYPES = { "成人", "儿童" };
	private static final String[] ADULT_CARD_TYPES = { "身份证", "护照", "其他" };
	/**
	 * This list has only two entries, so for a child position 1 gives cert type "9". For an adult,
	 * position 1 gives passport "1" and position 2 gives "9".
	 */
	private static final String[] CHILD_CARD_TYPES = { "身份证", "出生日期" };

	private Spinner personTypeSp;
	private Spinner cardTypeSp;
	private CardTypeAdapter cardTypeAdapter;
	private EditText nameEt;
	private EditText cardIdEt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_passenger_add);
		setTitleText("添加常用乘机人");
		nameEt = (EditText) findViewById(R.id.common_passenger_add_name);
		cardIdEt = (EditText) findViewById(R.id.common_passenger_add_card_id);
		final TextView cardIdTv = (TextView) findViewById(R.id.common_passenger_add_card_id_tv);
		personTypeSp = (Spinner) findViewById(R.id.common_passenger_type_sp);
		cardTypeSp = (Spinner) findViewById(R.id.common_passenger_type_IDCARD);
		personTypeSp.setAdapter(new PersonTypeAdapter(this, PERSON_TYPES));
		cardTypeAdapter = new CardTypeAdapter(this, ADULT_CARD_TYPES);
		cardTypeSp.setAdapter(cardTypeAdapter);
		personTypeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Resetting to entry 0 after the swap means no position is kept from the other
				// list, such as adult position 2 when the child list has only two entries.
				cardTypeAdapter.onDataSetChange(position == 0 ? ADULT_CARD_TYPES : CHILD_CARD_TYPES);
				cardTypeSp.setSelection(0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		cardTypeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The label becomes birth date only for a child's second entry. An adult's "other"
				// also gives cert type "9" but keeps the plain number label.
				cardIdTv.setText("9".equals(getCertType()) && isChildPassenger() ? "出生日期" : "证件号码");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		findViewById(R.id.common_passenger_add_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private boolean isChildPassenger() {
		return personTypeSp.getSelectedItemPosition() == 1;
	}

	/** "0" ID card, "1" passport, "9" other or a child's birth date. */
	private String getCertType() {
		int position = cardTypeSp.getSelectedItemPosition();
		// Worked cases: adult at position 2 gives "9"; child at position 1 gives "9"; either type
		// at position 0 gives "0".
		return position == 0 ? "0" : position == 1 && !isChildPassenger() ? "1" : "9";
	}

	private void save() {
		String name = nameEt.getText().toString();
		// Only the number is trimmed; the name is checked as typed.
		String certNo = cardIdEt.getText().toString().trim();
		String certType = getCertType();
		String type = isChildPassenger() ? "02" : "01";
		// Checks run in order and stop at the first failure: name, then a number that is empty or
		// is an ID card whose length is not 18, then the passport format. Other cert types need
		// only a non-empty number.
		if (!CommonPassengerUtils.validateName(name)) {
			Toast.makeText(this, "姓名格式不正确,请检查", Toast.LENGTH_SHORT).show();
		} else if (certNo.length() == 0 || "0".equals(certType) && certNo.length() != 18) {
			Toast.makeText(this, "您的证件格式不对，请检查!", Toast.LENGTH_SHORT).show();
		} else if ("1".equals(certType) && !CommonPassengerUtils.checkPassportNo(certNo)) {
			Toast.makeText(this, "护照格式不正确", Toast.LENGTH_SHORT).show();
		} else if (CommonPassengerUtils.isLogin(this)) {
			addToNet(name, type, certType, certNo);
		} else {
			CommonPassengerLocalDB passenger = new CommonPassengerLocalDB();
			passenger.name = name;
			passenger.type = type;
			passenger.certType = certType;
			passenger.certNo = certNo;
			passenger.save();
			AppContext.isByBack = true;
			finish();
		}
	}

	private void addToNet(String name, String type, String certType, String certNo) {
		SharedPreferences login = getSharedPreferences("login", MODE_PRIVATE);
		String memberId = login.getString("memberId", null);
		String token = login.getString("token", null);
		String source = login.getString("source", null);
		// The sign is the MD5 of memberId, source and token joined in that order. A missing
		// preference joins as the text "null".
		String sign = new Mademd5().toMd5(memberId + source + token);
		ProgressDialogTool.show(this, "努力加载中,请稍后...");
		CommonPassengerUtils.updateToNet(memberId, token, login.getString("memberCode", null), sign,
				AppContext.hardwareId, null, name, type, certType, certNo, source, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						ProgressDialogTool.cancel();
						try {
							// Success means an OK status and a resultCode that is empty after
							// trimming. A non-OK status, a non-empty code or unparsable JSON all
							// reach the failure toast. The dialog is cancelled first in every
							// case.
							if (msg.what == HttpUtils.HTTP_RESPONSE_OK && new JSONObject((String) msg.obj)
									.getJSONObject("result").getString("resultCode").trim().length() == 0) {
								AppContext.isByBack = true;
								finish();
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Toast.makeText(CommonPassengerAddActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
}

/*
 * Builds a query for a flight to follow, by departure and arrival airport or by flight number,
 * plus a date that defaults to tomorrow. The starting airports come from the "defaultAirport"
 * preferences. The airport and date pickers are separate activities. This screen hands them its
 * current choice, and they return the new one, through static fields and a static Handler it
 * installs just before each launch. The two mode tabs flip selectedByFromTo and the visible input
 * block, and the query button reads that flag to choose which extras go to
 * FlightDynamicQueryListActivity.
 */
package com.seldetor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContext;

import calendar.Date;

import com.welrofen.android.R;

import views.FlightDynamicAttentiveByCityOrFnoView;

/**
 *添加关注界面Activity
 */
	
public class FlightDynamicAddAttentionActivity extends BaseActivity implements View.OnClickListener{
	// 顶部标题部分
	private Button mQueryBtn,mCancleBtn;
	/**
	 * These hold the airport inputs and the flight-number input; only one is visible at a time.
	 */
	private View mAddAttentionByCity,mAddAttentionByFlihtNum;
	
	//根据机场
	private View fromView, toView, flightDateView;
	private TextView flightDateTv;
	// 默认和查询
	private String fromCode = "PEK", toCode = "SHA";
	private Date selectDate;
	private TextView mTvDay;
	
	private TextView mByFromTo,mByFno,
					 mFromTv,mToTv;
	private TextView mFno;
	//是否是按起降地查询
	private boolean selectedByFromTo = true;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, which is why it sits between super.onCreate and the
		// layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		//content view
		setContentView(R.layout.flight_dynamic_add_attention_by_from_to_or_fno);
		//init views
		initViews();
		//set listeners
		initListeners();
		
	}

	private void initViews() {
		mAddAttentionByCity = findViewById(R.id.flight_dynamic_addAttentionByCity);
		mAddAttentionByFlihtNum = findViewById(R.id.flight_dynamic_addAttention_flightNumSelect);
		
		mQueryBtn = (Button) findViewById(R.id.flight_dynamic_addAttention_query_btn);
		mCancleBtn = (Button) findViewById(R.id.addAttentionFlightsCancle);
		fromView = findViewById(R.id.flight_dynamic_addAttention_from_view);
		toView = findViewById(R.id.flight_dynamic_addAttention_to_view);
		flightDateView = findViewById(R.id.flight_dynamic_addAttention_dateSelect);
		
		flightDateTv = (TextView) findViewById(R.id.flight_dynamic_addAttention_dateSelect_tvDate);
		//设置日期，默认明天
		selectDate = Date.today();
		// today() plus one day gives tomorrow. The same Date object is later handed to the date
		// picker as its starting value.
		selectDate.addDays(1);
		flightDateTv.setText(selectDate.toString());
		
		mTvDay = (TextView) findViewById(R.id.flight_dynamic_addAttention_dateSelect_tvDay);
		mTvDay.setText(selectDate.getChineseWeekday());
		
		
		//按起降地查询或者按班次查询选择按钮
		mByFromTo = (TextView) findViewById(R.id.flight_dynamic_add_attention_ByFromToOrFno_byFromTo);
		mByFno = (TextView)findViewById(R.id.flight_dynamic_add_attention_ByFromToOrFno_byFno);
		mFromTv = (TextView) findViewById(R.id.flight_dynamic_addAttention_from);
		mToTv = (TextView) findViewById(R.id.flight_dynamic_addAttention_to);
		mFno = (TextView)findViewById(R.id.flight_dynamic_addAttention_flightNumSelect_tvflightNum);
		//设置默认机场
		setDefaultAirport();
	}
	
	/** 
	 * @method: setDefaultAirport 
	 * @returrn void
	 * @function 设置默认机场
	 */
	private void setDefaultAirport(){
		 //get the default airport here
		 SharedPreferences preference = getSharedPreferences("defaultAirport", MODE_PRIVATE);
		 // The stored start and arrive codes fall back to PEK and SHA. Each matching airport
		 // supplies its name for the label and its id for the query field.
		 mFromTv.setText(AppContext.airports.Find(preference.getString("startCode","PEK")).name);
		 mToTv.setText(AppContext.airports.Find(preference.getString("arriveCode","SHA")).name);
		 fromCode = AppContext.airports.Find(preference.getString("startCode","PEK")).id;
		 toCode = AppContext.airports.Find(preference.getString("arriveCode","SHA")).id;
	}

	private void initListeners() {
		
		mQueryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FlightDynamicAddAttentionActivity.this,FlightDynamicQueryListActivity.class);
				//当前按起降机场查询
				if(selectedByFromTo){
					Log.i("info"," 按起降地");
					intent.putExtra("isByFromTo", true);
					intent.putExtra("fromCode", fromCode);
					intent.putExtra("toCode", toCode);
				}else{
					//按班次查询
					Log.i("info"," 按航班号");
					//检查输入框是否正确,'CA1501'
					String fno = mFno.getText().toString();
					System.out.println("==="+isFnoRight(fno));
					// A rejected number shows a toast and returns before startActivity, so nothing
					// is launched.
					if(!isFnoRight(fno)){
						Toast.makeText(FlightDynamicAddAttentionActivity.this, "航班号输入不正确，应为2个字母4个数字！", 3000).show();
						return;
					}
					intent.putExtra("isByFromTo",false);
					intent.putExtra("fno", fno);
				}
				
				Log.i("info","查询日期："+flightDateTv.getText().toString());
				// The date extra is taken from the label text, which is the toString of the latest
				// selection.
				intent.putExtra("flightDate", flightDateTv.getText().toString());
				startActivity(intent);
			}
		});

		mCancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				// Called right after finish so that the custom slide-out animation applies to this
				// closing.
				overridePendingTransition(0,R.anim.flight_dynamic_attentived_act_out2);
			}
		});
		
		// 按机场查询
		fromView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The picker reports back through this static handler. It is replaced before each
				// launch so the result updates the departure side; handleMessage then reads
				// SelectAirportActivity.selectedAirport.
				SelectAirportActivity.airportSelectionHandler = new Handler() {
					public void handleMessage(Message msg) {
						fromCode = SelectAirportActivity.selectedAirport.id;
						mFromTv.setText(SelectAirportActivity.selectedAirport.name);
					}
				};
				// Both current airports are passed so the picker sees the existing pair.
				SelectAirportActivity.indicatedDepartureAirport = AppContext.airports.Find(fromCode);
				SelectAirportActivity.indicatedArrivalAirport = AppContext.airports.Find(toCode);
				Intent intent = new Intent(FlightDynamicAddAttentionActivity.this, SelectAirportActivity.class);
				startActivity(intent);
			}
		});

		toView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same as the departure flow, but this handler routes the picked airport into
				// toCode and the arrival label.
				SelectAirportActivity.airportSelectionHandler = new Handler() {
					public void handleMessage(Message msg) {
						toCode = SelectAirportActivity.selectedAirport.id;
						mToTv.setText(SelectAirportActivity.selectedAirport.name);
					}
				};
				SelectAirportActivity.indicatedDepartureAirport = AppContext.airports.Find(fromCode);
				SelectAirportActivity.indicatedArrivalAirport = AppContext.airports.Find(toCode);
				Intent intent = new Intent(FlightDynamicAddAttentionActivity.this, SelectAirportActivity.class);
				startActivity(intent);
			}
		});

		// 按时间查询
		flightDateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Installed before the launch so that the picked date lands in selectDate and in
				// both labels.
				SelectDateActivity.dateSelectionHandler = new Handler() {
					public void handleMessage(Message msg) {
						selectDate = SelectDateActivity.selectedDate;
						flightDateTv.setText(SelectDateActivity.selectedDate.toString());
						mTvDay.setText(SelectDateActivity.selectedDate.getChineseWeekday());
					}
				};
				// Seeds the picker with the current selection, so reopening it starts from the
				// last chosen date.
				SelectDateActivity.selectedDate = selectDate;
				Intent intent = new Intent(FlightDynamicAddAttentionActivity.this, SelectDateActivity.class);
				startActivity(intent);
			}
		});
		
		mByFromTo.setOnClickListener(this);
		mByFno.setOnClickListener(this);
	}
	
	/** 
	 * @method: isFnoRight 
	 * @returrn boolean
	 * @function 检查航班号是否正确：必须是6位的，第一二位为字母或者数字，后四位为数字
	 */
	private boolean isFnoRight(String fno) {
		// Exactly six characters are required; null or any other length fails at once. For
		// example, "CA1501" passes this check and "CA150" fails it.
		if(fno==null || fno.length() != 6 )
			return false;
		for(int i=0;i<fno.length();i++){
			char ch = fno.charAt(i);
			// The break only leaves the switch, so the loop moves on to the next position, while a
			// failing position returns false at once. Positions 0–1 accept ASCII letters of either
			// case or digits, and positions 2–5 accept only digits. So "3U8881" passes and
			// "CAA501" fails at index 2.
			switch (i){
			case 0:
			case 1:
				if((ch>='A' && ch<='Z') || (ch>='a' && ch<='z') || (ch>='0' && ch <='9'))
					break;
				else
					return false;
			case 2:
			case 3:
			case 4:
			case 5:
				if(ch>='0' && ch <='9')
					break;
				else
					return false;
			}
		}
		return true;
	}
  
	/**
	 * method: cityOrFlightNumChange
	 * @returrn 
	 * @function 切换按起降地查询与按航班号查询的布局
	 */
	private void cityOrFlightNumChange(){
		// Shows exactly one of the two input blocks, based on the current mode.
		if(selectedByFromTo){
			//按城市查询
			mAddAttentionByCity.setVisibility(View.VISIBLE);
			mAddAttentionByFlihtNum.setVisibility(View.GONE);
		}else {
			//按班次查询
			mAddAttentionByCity.setVisibility(View.GONE);
			mAddAttentionByFlihtNum.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.flight_dynamic_add_attention_ByFromToOrFno_byFromTo:
			// This branch acts only when switching from the other mode; tapping the tab that is
			// already selected does nothing. The flag is false here, so the ternary sets it to
			// true before the layout and tab styling update.
			if(!selectedByFromTo){
				selectedByFromTo = !selectedByFromTo? true:false;
				
				//改变其布局
				cityOrFlightNumChange();
				
				//界面选中与取消
				FlightDynamicAttentiveByCityOrFnoView.clickByFromTo();
			}
			break;
		case R.id.flight_dynamic_add_attention_ByFromToOrFno_byFno:
			if(selectedByFromTo){
				// The flag is true here, so it becomes false before the flight-number block and
				// its tab styling are shown.
				selectedByFromTo = !selectedByFromTo? true:false;
				
				//改变布局
				cityOrFlightNumChange();
				//界面选中与取消
				FlightDynamicAttentiveByCityOrFnoView.clickByFno();
				
			}
			break;
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Puts the mode flag back to airport mode as the screen is torn down.
		selectedByFromTo = true;
	}
}

/*
 * Books a low-price alert for one fixed route that the caller passes in as departure and arrival
 * airport IDs. The user picks a date window and a discount ceiling and enters a phone number.
 * Dates are chosen in SelectDateActivity, which reports back through a static handler set just
 * before it starts. orderFlight gathers everything into form parameters, adds a signed member
 * identity when logged in, and posts them to the AddPreBook service.
 */
package com.seldetor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContext;
import app.HttpUtils;

import calendar.Date;

import com.welrofen.android.R;
import com.ndktools.javamd5.Mademd5;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import service.ServiceMethod;

import views.BaseSpinnerAdapter;

public class LowOrderActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvEarliestContent, tvLatestContent, tvOrderFlightName;;
    private Spinner spDiscount;//折扣
    private EditText etPhone;//手机号

    private ArrayList<String> discounts;
    private String departureAirportID = "", arrivalAirportID = "";
    /**
     * Both start as today; initData moves them forward before they are shown.
     */
    private Date earliestDate = Date.today(), latestDate = Date.today();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.low_price_order_main);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.title_bar_right_btn).setVisibility(View.GONE);
        setTitleText("预约该航班");
        tvEarliestContent = (TextView) findViewById(R.id.tv_earliest_content);
        tvEarliestContent.setOnClickListener(this);
        tvLatestContent = (TextView) findViewById(R.id.tv_latest_content);
        tvLatestContent.setOnClickListener(this);
        findViewById(R.id.order_flight_btn).setOnClickListener(this);
        tvOrderFlightName = (TextView) findViewById(R.id.tv_order_flight_name);
        etPhone = (EditText) findViewById(R.id.et_number_input);
        spDiscount = (Spinner) findViewById(R.id.sp_zhekou_content);
    }

    private void initData() {
        Intent intent = getIntent();
        departureAirportID = intent.getStringExtra("departureAirportID");
        arrivalAirportID = intent.getStringExtra("arrivalAirportID");
        // Expects both intent IDs to resolve in AppContext.airports; the title is the two airport
        // names joined by a dash.
        tvOrderFlightName.setText(AppContext.airports.Find(departureAirportID).name + " - " + AppContext.airports.Find(arrivalAirportID).name);
        // addDays is applied to each Date object itself, one day on for the earliest and two for
        // the latest, before its text is set.
        earliestDate.addDays(1);
        tvEarliestContent.setText(earliestDate.toString());
        latestDate.addDays(2);
        tvLatestContent.setText(latestDate.toString());

        // Order matters: orderFlight sends 7 minus the selected position, so these five entries
        // map to 7 down to 3.
        discounts = new ArrayList<String>();
        discounts.add("7折及以下");
        discounts.add("6折及以下");
        discounts.add("5折及以下");
        discounts.add("4折及以下");
        discounts.add("3折及以下");
        spDiscount.setAdapter(new BaseSpinnerAdapter(discounts, this));
        // Default is index 2, sent as discount 7 - 2 = 5.
        spDiscount.setSelection(2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_earliest_content:
                // The static handler is replaced on each tap, so only the field tapped last gets
                // the picked date; the Date from SelectDateActivity is kept by reference.
                SelectDateActivity.dateSelectionHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        tvEarliestContent.setText(SelectDateActivity.selectedDate.toString());
                        earliestDate = SelectDateActivity.selectedDate;
                    }
                };
                Intent intent1 = new Intent(this, SelectDateActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_latest_content:
                SelectDateActivity.dateSelectionHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        tvLatestContent.setText(SelectDateActivity.selectedDate.toString());
                        latestDate = SelectDateActivity.selectedDate;
                    }
                };
                Intent intent2 = new Intent(this, SelectDateActivity.class);
                startActivity(intent2);
                break;
            case R.id.order_flight_btn:
                orderFlight();
                break;
            default:
                break;

        }
    }

    private void orderFlight() {
        String hwId = AppContext.hardwareId;
        String source = "android-myflight-51you";
        SharedPreferences prefences = getSharedPreferences("login", MODE_PRIVATE);
        String memberId = prefences.getString("memberId", null);
        // Concatenates two preference reads around the source, then MD5-hashes the result; it is
        // always computed but sent only when the guard below passes.
        String sign = prefences.getString("memberId", null) + source + prefences.getString("token", null);
        Mademd5 md5 = new Mademd5();

        String signMd5 = md5.toMd5(sign);

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // When not logged in, no memberId or sign is sent, only the device id, route, dates,
        // discount and phone.
        if (AppContext.isLogin && memberId != null) {
            params.add(new BasicNameValuePair("memberId", memberId));
            params.add(new BasicNameValuePair("sign", signMd5));
        }
        params.add(new BasicNameValuePair("hwId", hwId));
        params.add(new BasicNameValuePair("source", source));
        params.add(new BasicNameValuePair("dpt", departureAirportID));
        params.add(new BasicNameValuePair("arr", arrivalAirportID));

        params.add(new BasicNameValuePair("startDate", earliestDate.toString()));
        params.add(new BasicNameValuePair("endDate", latestDate.toString()));
        // Position 0 gives 7, position 4 gives 3.
        params.add(new BasicNameValuePair("discount", (7 - spDiscount.getSelectedItemPosition()) + ""));
        params.add(new BasicNameValuePair("mobile", etPhone.getText().toString()));

        // The handler runs the same steps for whatever message arrives: it sets
        // AppContext.isNewLowPreBook, shows the success toast and closes the screen.
        HttpUtils.getResponse(AppContext.urls.findUrl(ServiceMethod.AddPreBook), params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AppContext.isNewLowPreBook = true;
                Toast.makeText(LowOrderActivity.this, "预约成功", Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

}

/*
 * Collects a mobile number and a six-character card segment for the order held in the OrderPay
 * fields, and posts them together with the order data to a payment servlet. The screen first shows
 * the order code, amount and amount to pay. A click on submit checks the input, shows a progress
 * dialog and starts the request in icbcPay. icbcHandler closes the dialog, and when resultCode is
 * empty it copies the dates and serial numbers from the reply into IcbcPay fields before opening
 * IcbcMsgActivity.
 */
package com.seldetor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.HttpUtils;
import app.ProgressDialogTool;

import com.welrofen.android.R;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;
import java.util.List;

import models.IcbcPay;
import models.OrderPay;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中国工商银行收集信息页面
 */
public class IcbcEditInfoActivity extends BaseActivity {

    private EditText mobileEt;  // 用户输入手机号控件
    private EditText cardNum6Et;  // 用户输入卡号六位控件
    private Button submitBtn;  // 签约提交按钮

    private TextView orderCodeTv;
    private TextView moneyTv;
    private TextView payMoneyTv;

    /**
     * Receives the reply of the request started in icbcPay, with what set to
     * HttpUtils.HTTP_RESPONSE_OK or HTTP_RESPONSE_FAIL.
     */
    private Handler icbcHandler;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icbc_edit);
        initViews();
        initData();
        initListeners();

        // Must follow initViews, because it writes into the TextViews found there.
        setViews();

        // Keeps the soft keyboard hidden when the screen opens, even though it has input fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    // 初始化控件
    private void initViews(){
        mobileEt = (EditText) findViewById(R.id.mobile);
        cardNum6Et = (EditText) findViewById(R.id.cardNum6);
        submitBtn = (Button) findViewById(R.id.submit);

        orderCodeTv = (TextView)findViewById(R.id.ordercode_tv);
        moneyTv = (TextView)findViewById(R.id.money_tv);
        payMoneyTv = (TextView)findViewById(R.id.pay_money_tv);
    }

    private void setViews(){
        orderCodeTv.setText(OrderPay.orderCode);
        moneyTv.setText(OrderPay.money);
        payMoneyTv.setText(OrderPay.actualPay);
    }

    // 初始化数据
    private void initData(){
        icbcHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Cancelling first closes the dialog even when the check below returns early.
                ProgressDialogTool.cancel();
                switch (msg.what) {
                    case HttpUtils.HTTP_RESPONSE_OK :
                        try {
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());
                            String resultCode = ((JSONObject) jsonObject.get("result")).getString("resultCode");
                            // A non-empty resultCode shows a toast and returns, which also skips
                            // the log line at the end of this method.
                            if (!"".equals(resultCode)) {
                                Toast.makeText(IcbcEditInfoActivity.this, "验证失败",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // These values are written before IcbcMsgActivity is started, so they
                            // are already set when that screen opens.
                            IcbcPay.tranDate = jsonObject.getString("tranDate"); // 交易日期
                            IcbcPay.signDate = jsonObject.getString("signDate"); // 签约日期
                            IcbcPay.paySerialNo = jsonObject.getString("paySerialNo"); // 流水号
                            IcbcPay.fSeqno = jsonObject.getString("fSeqno"); // 序列号
                            IcbcPay.orderNo = jsonObject.getString("orderNo"); // 支付凭证号

                            Intent intent = new Intent(IcbcEditInfoActivity.this,IcbcMsgActivity.class);
                            startActivity(intent);

                        } catch (JSONException e) {
                            // A malformed reply shows no message and does not move on to the next
                            // screen.
                            e.printStackTrace();
                        }
                        break;
                    case HttpUtils.HTTP_RESPONSE_FAIL :
                        Toast.makeText(IcbcEditInfoActivity.this, "网络不稳定",
                                Toast.LENGTH_SHORT).show();
                        break;
                }
                Log.i("info", "工行返回消息：" + msg.obj.toString());
            }
        };
    }

    private void initListeners(){
        submitBtn.setOnClickListener(new View.OnClickListener() { // 验证输入的信息（手机号，卡号六位）
            @Override
            public void onClick(View v) {
                String mobile = mobileEt.getText().toString();
                String cardNum6 = cardNum6Et.getText().toString();
                // The mobile number must be non-empty and the card field exactly six characters
                // long; for example, "12345" is rejected with a toast.
                if (("").equals(mobile) || cardNum6.length() != 6) {
                    Toast.makeText(IcbcEditInfoActivity.this, "输入不正确",
                            Toast.LENGTH_SHORT).show();

                } else { // 输入无误，交给后台验证
                    icbcPay(mobile, cardNum6);
                }
            }
        });
    }

    // 第一次请求，交易发起并返回签约验证消息，即短信、信息验证
    private void icbcPay(String mobile,String cardNum6) {

        String uri = "https://eai.example/EPayICBCWapTradeServlet";

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();  // 传递信息
        // goodsPrice is sent as OrderPay.money, the amount shown in moneyTv, not the actualPay
        // value.
        params.add(new BasicNameValuePair("goodsPrice", OrderPay.money));// 商品价钱
        params.add(new BasicNameValuePair("memberId",OrderPay.memberId)); // 会员ID
        params.add(new BasicNameValuePair("prodType",OrderPay.prodType)); // 商品类别
        params.add(new BasicNameValuePair("orderNum",OrderPay.orderCode)); // 订单号
        params.add(new BasicNameValuePair("mobile",mobileEt.getText().toString())); // 用户输入手机号
        params.add(new BasicNameValuePair("cusAcctNo",cardNum6Et.getText().toString())); // 用户输入的卡号六位

        // The dialog is shown before the request starts, and icbcHandler cancels it as soon as it
        // receives a reply.
        ProgressDialogTool.show(IcbcEditInfoActivity.this, "正在获取流水号");
        HttpUtils.getStringWhileWaiting(uri, params, HttpUtils.METHOD_POST, icbcHandler);
    }

}

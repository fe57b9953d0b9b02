/*
 * Collects the one-time dynamic password and resubmits an ICBC payment with it, then reports
 * success or failure. onCreate binds the views, builds the reply handler and attaches the submit
 * listener. A tap runs pay, which checks the input, shows a progress dialog and sends a GET
 * through HttpUtils with the handler as callback. The handler closes the dialog and reads
 * result.resultCode from the JSON reply.
 */
package com.seldetor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.HttpUtils;
import app.ProgressDialogTool;

import com.welrofen.android.R;

import java.util.ArrayList;

import models.IcbcPay;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/** 输入动态密码, 再次提交工行支付 **/
public class IcbcMsgActivity extends BaseActivity {

    /**
     * Created in onCreate without a Looper, so it runs on the UI thread and may show toasts;
     * HttpUtils delivers its reply here.
     */
    private Handler handler;

    private Button submitBtn;
    private EditText msgEt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icbc_msg_layout);
        initViews();
        initData();
        initListeners();
    }

    private void initViews(){
        msgEt = (EditText) findViewById(R.id.msg_et);
        submitBtn = (Button) findViewById(R.id.submit_msg);
    }

    private void initData(){
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Closed before the switch, so the dialog goes away for every reply code; codes
                // other than HTTP_RESPONSE_OK do nothing else.
                ProgressDialogTool.cancel();
                switch (msg.what) {
                    case HttpUtils.HTTP_RESPONSE_OK:
                        try {
                            JSONObject obj = new JSONObject(msg.obj.toString());
                            JSONObject result = (JSONObject) obj.get("result");
                            String resultCode = result.getString("resultCode");
                            // 空的 resultCode 表示支付成功
                            if ("".equals(resultCode)) {
                                Toast.makeText(IcbcMsgActivity.this, "支付成功", Toast.LENGTH_SHORT).show();;
                            } else {
                                Toast.makeText(IcbcMsgActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A reply without result or resultCode only prints the trace, and the
                            // user sees no toast.
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
    }

    private void initListeners(){
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    private void pay() {
        String msg = msgEt.getText().toString();
        // An empty field returns before the dialog is shown, so no dialog is left open.
        if(msg.length() == 0){
            Toast.makeText(this, "请输入动态密码", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = "https://pay.example/EPayICBCWapTradeAgainServlet";
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // These order fields are read from IcbcPay's static values at tap time, so they must be
        // set before submitting; only password comes from this screen.
        params.add(new BasicNameValuePair("tranDate",IcbcPay.tranDate));
        params.add(new BasicNameValuePair("signDate", IcbcPay.signDate));
        params.add(new BasicNameValuePair("paySerialNo", IcbcPay.paySerialNo));
        params.add(new BasicNameValuePair("orderNo", IcbcPay.orderNo));
        params.add(new BasicNameValuePair("password", msg));
        params.add(new BasicNameValuePair("fSeqno",IcbcPay.fSeqno));
        ProgressDialogTool.show(this, "正在支付...");
        HttpUtils.getString(url, params, HttpUtils.METHOD_GET,
                handler);
    }
}

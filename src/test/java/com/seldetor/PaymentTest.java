/*
 * Robolectric tests that take a guest booking to the payment screen and try each payment channel.
 * They check the intents the screen starts, the OrderPay fields it fills and the paths the backend
 * records in its secure list. An unpaid outcome must leave the screen open with the amount due
 * unchanged, and back must hand the unpaid order to the detail screen only once. The last test
 * signs in, recharges the balance with a travel card and reads the new balance from a fresh
 * personal centre.
 */
package com.seldetor;

import static com.seldetor.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.umpay.creditcard.android.UmpayActivity;
import com.welrofen.android.R;

import java.util.Arrays;

import models.OrderPay;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	/**
	 * Each test starts from the fixed device id and from the backend instance whose secure list
	 * some tests check.
	 */
	@Before
	public void phone() throws Exception {
		AppHost.setDeviceId(AppHost.DEVICE_ID);
		AppHost.backend();
	}

	/** A guest's booking of CA1519 (1310 due), which opens the payment screen. */
	private static PayActivity payScreen() throws Exception {
		// Starts from a booking made without signing in, and checks the amount due so that every
		// test begins at ￥1310.
		FillOrderActivity order = guestBooking();
		PayActivity pay = (PayActivity) AppHost.startNext(order);
		assertEquals("还需支付：￥1310元", text(pay, R.id.tv_actualPay));
		return pay;
	}

	private static void waitForToast(String text) throws Exception {
		AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aCardPaymentLeftUnpaidKeepsTheAmountDue() throws Exception {
		PayActivity pay = payScreen();
		pay.findViewById(R.id.umpay_btn).performClick();
		Intent card = AppHost.nextStarted(pay);
		assertEquals(UmpayActivity.class.getName(), card.getComponent().getClassName());
		// The trade number starts with "UM" followed by the order code.
		assertTrue(card.getStringExtra("tradNo").startsWith("UM" + OrderPay.orderCode));
		assertEquals(9, card.getIntExtra("payType", 0));
		assertTrue(AppHost.backend().secure.contains("/web/phone/pay/fPhonePay.jsp"));

		// Runs the card screen itself. It ends with a cancelled result, which is handed back to
		// the payment screen as its activity result.
		ShadowActivity umpay = shadowOf(AppHost.start(card));
		assertEquals(Activity.RESULT_CANCELED, umpay.getResultCode());
		shadowOf(pay).receiveResult(card, umpay.getResultCode(), umpay.getResultIntent());
		assertFalse(pay.isFinishing());
		assertEquals("还需支付：￥1310元", text(pay, R.id.tv_actualPay));
	}

	@Test
	public void anAlipayQuickPaymentEndsUnpaid() throws Exception {
		PayActivity pay = payScreen();
		pay.findViewById(R.id.zfb_quick).performClick();
		// The quick payment reports its outcome in a dialog, so the wait polls the latest dialog's
		// message.
		AppHost.waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && "支付失败。交易状态码:6001".equals(String.valueOf(shadowOf(dialog).getMessage()));
		});
	}

	@Test
	public void bankAndAlipayWebPaymentsOpenTheirPages() throws Exception {
		PayActivity pay = payScreen();
		String code = OrderPay.orderCode;
		pay.findViewById(R.id.zhao_hang_btn).performClick();
		assertEquals(PayWebViewActivity.class.getName(), AppHost.nextStarted(pay).getComponent().getClassName());
		// Each channel overwrites OrderPay.uri, so each set of checks follows its own click. The
		// bill number is the order code without its first character, e.g. F400007 gives 400007.
		assertTrue(OrderPay.uri.startsWith("http://pay.example/cmbPay.jsp?MfcISAPICommand="));
		assertTrue(OrderPay.uri.contains("&BillNo=" + code.substring(1) + "&"));
		assertTrue(OrderPay.uri.contains("&Amount=1310&"));

		pay.findViewById(R.id.pu_fa_btn).performClick();
		// This channel's page is started here, and its URL carries the whole order code.
		assertEquals(PayWebViewActivity.class, AppHost.startNext(pay).getClass());
		assertTrue(OrderPay.uri.startsWith("https://eai.travel.example/web/phone/pay/fPhonePay.jsp?"));
		assertTrue(OrderPay.uri.contains("payType=spdbwappay&orderCode=" + code));

		pay.findViewById(R.id.zfb_wap).performClick();
		assertEquals(PayWebViewActivity.class.getName(), AppHost.nextStarted(pay).getComponent().getClassName());
		assertTrue(OrderPay.uri.startsWith("https://eai.travel.example/ALIWAPPaymentServlet?"));
		assertTrue(OrderPay.uri.contains("orderNum=" + code));
	}

	@Test
	public void anIcbcPaymentChecksItsStepsAndEndsUnpaid() throws Exception {
		PayActivity pay = payScreen();
		pay.findViewById(R.id.icbc_e_btn).performClick();
		Activity details = AppHost.startNext(pay);
		assertEquals(OrderPay.orderCode, text(details, R.id.ordercode_tv));
		assertEquals("1310", text(details, R.id.pay_money_tv));
		// A full mobile with a 4-digit card part fails the input check at once. A 7-digit mobile
		// with 6 digits gets past it but fails verification and opens nothing.
		type(details, R.id.mobile, "13900001111");
		type(details, R.id.cardNum6, "1234");
		details.findViewById(R.id.submit).performClick();
		assertEquals("输入不正确", ShadowToast.getTextOfLatestToast());
		type(details, R.id.mobile, "1390000");
		type(details, R.id.cardNum6, "123456");
		details.findViewById(R.id.submit).performClick();
		waitForToast("验证失败");
		assertNull(shadowOf(details).getNextStartedActivity());

		// The full mobile with 6 digits reaches the code screen. There an empty code is refused,
		// and a typed code ends in a failed payment after both ICBC servlets were called.
		type(details, R.id.mobile, "13900001111");
		details.findViewById(R.id.submit).performClick();
		Activity code = AppHost.startNext(details);
		code.findViewById(R.id.submit_msg).performClick();
		assertEquals("请输入动态密码", ShadowToast.getTextOfLatestToast());
		type(code, R.id.msg_et, "246810");
		code.findViewById(R.id.submit_msg).performClick();
		waitForToast("支付失败");
		assertTrue(AppHost.backend().secure.containsAll(Arrays.asList("/EPayICBCWapTradeServlet", "/EPayICBCWapTradeAgainServlet")));
	}

	@Test
	public void backOnThePaymentScreenShowsTheUnpaidOrder() throws Exception {
		PayActivity pay = payScreen();
		// Sends a full back press, down then up. The detail receives the order as JSON with its
		// code, amount and status.
		pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Intent detail = AppHost.nextStarted(pay);
		assertEquals(MyOrderInfoActivity.class.getName(), detail.getComponent().getClassName());
		JSONObject order = new JSONObject(detail.getStringExtra("detailInfo"));
		assertEquals(OrderPay.orderCode, order.getString("code"));
		assertEquals("1310", order.getString("actualMoney"));
		assertEquals("00", order.getString("sts"));
		// one press opens the detail once
		AppHost.idle(500);
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	@Test
	public void rechargeTheBalanceWithATravelCardOnce() throws Exception {
		Activity center = center(searchForm(true));
		AppHost.waitFor(() -> text(center, R.id.account).length() > 0);
		// Drops the leading currency sign, e.g. "¥1200" becomes 1200.
		int balance = Integer.parseInt(text(center, R.id.account).substring(1));
		center.findViewById(R.id.recharge_layout).performClick();
		Activity recharge = AppHost.startNext(center);
		type(recharge, R.id.login_card_number, "TC20260001");
		type(recharge, R.id.card_password, "000000");
		recharge.findViewById(R.id.recharge).performClick();
		waitForToast("卡号或密码错误");
		// A wrong password shows the error toast and starts the personal centre from the recharge
		// screen. The same recharge screen is still used for the retry.
		assertEquals(PersonalCenterActivity.class.getName(), AppHost.nextStarted(recharge).getComponent().getClassName());

		type(recharge, R.id.card_password, "888888");
		recharge.findViewById(R.id.recharge).performClick();
		// The right password adds 500, and using the same card again is then refused.
		waitForToast("充值成功500元");
		assertTrue(AppHost.backend().secure.contains("/web/phone/pay/fPhoneRechargeWish.jsp"));
		recharge.findViewById(R.id.recharge).performClick();
		waitForToast("该卡已使用");

		Activity again = center(searchForm(true));
		AppHost.waitFor(() -> text(again, R.id.account).length() > 0);
		// A fresh centre shows the old balance plus 500, e.g. ¥1200 becomes ¥1700.
		assertEquals("¥" + (balance + 500), text(again, R.id.account));
	}
}

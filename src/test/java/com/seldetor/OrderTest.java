/*
 * Robolectric tests that sign seeded members in through the search form and personal centre. They
 * then drive the order list tabs, the order detail with its cancel and pay buttons, the lookup of
 * an order stored on the phone, and the low-fare alert screens. Helpers turn list rows into joined
 * strings, so assertions compare plain text. The orders and myAlerts helpers wait for the list's
 * adapter before they return. waitFor polls for toasts and rows that arrive after backend replies,
 * and screens opened by a tap are picked up with AppHost.startNext on the activity that started
 * them.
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
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import app.AppContext;

import calendar.Date;

import com.welrofen.android.R;

import db.OrderDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import models.ModelCouponOrCoins;
import models.OrderPay;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	/** The seed's members with orders (E) and with orders to cancel and pay (F), and with alerts (G). */
	private static final String E = "100005", F = "100006", G = "100007";

	/**
	 * Runs before every test, so each test starts with the fixed device id and with the backend
	 * instance whose recorded requests some tests inspect.
	 */
	@Before
	public void phone() throws Exception {
		AppHost.setDeviceId(AppHost.DEVICE_ID);
		AppHost.backend();
	}

	/** The member's order list, from the personal centre. */
	private static Activity orders(String memberId) throws Exception {
		// Signs in with a token made of "token" plus the member id, e.g. "token100005" for E, and
		// opens the personal centre from that search form.
		Activity center = center(searchForm(memberId, "token" + memberId));
		center.findViewById(R.id.my_order_layout).performClick();
		Activity orders = AppHost.startNext(center);
		ListView list = (ListView) orders.findViewById(R.id.List);
		// Waits until the list has an adapter, so callers read rows only after it is set.
		AppHost.waitFor(() -> list.getAdapter() != null);
		return orders;
	}

	/** Each row of the list: route, total and status. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row view is built with a null convertView, so it is inflated fresh. Its route,
			// total and status are then joined with single spaces, e.g. "PEK-SHA ￥1310 待支付".
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.Airport) + " " + text(row, R.id.totalMoney) + " " + text(row, R.id.payStsCh));
		}
		return rows;
	}

	/** Taps the row of the total and opens the order detail it loads. */
	private static MyOrderInfoActivity open(Activity orders, String total) throws Exception {
		ListView list = (ListView) orders.findViewById(R.id.List);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Matching the currency sign, the total and a trailing space keeps "810" from matching
			// "￥1810 " or "￥8100 ". Every row that matches is tapped.
			if (rows(list).get(i).contains("￥" + total + " ")) {
				tap(list, i);
			}
		}
		// Returns the activity the tap started. Called twice on one list, it gives two separate
		// detail screens of the same order.
		return (MyOrderInfoActivity) AppHost.startNext(orders);
	}

	private static void confirmCancel(Activity detail) {
		detail.findViewById(R.id.myorderinfo_cancle_order).performClick();
		// Accepts the confirmation dialog that the cancel button shows, so the cancel goes ahead.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static void waitForToast(String text) throws Exception {
		// Polls until the newest toast has exactly this text, because toasts that follow a backend
		// reply appear later.
		AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Today moved by the given number of days, e.g. 1 gives tomorrow, in the form the alert
	 * screens show dates.
	 */
	private static Date day(int fromToday) {
		Date date = Date.today();
		date.addDays(fromToday);
		return date;
	}

	@Test
	public void myOrdersInThreeTabs() throws Exception {
		Activity orders = orders(E);
		ListView list = (ListView) orders.findViewById(R.id.List);
		assertEquals(Arrays.asList("PEK-SHA ￥1310 待支付", "PEK-SHA ￥1310 待支付"), rows(list));
		// Switching tabs refills the same ListView, so rows(list) reads the new tab without
		// looking the list up again.
		orders.findViewById(R.id.page2).performClick();
		assertEquals(Arrays.asList("PEK-SHA ￥1310 已出票"), rows(list));
		orders.findViewById(R.id.page3).performClick();
		// The third tab holds four orders. Only its last row is checked, which is the SHA-PEK
		// trip.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("SHA-PEK ￥1310 已出票", rows(list).get(3));
	}

	@Test
	public void openAnOrderAndSeeItsDetail() throws Exception {
		Activity orders = orders(E);
		tap((ListView) orders.findViewById(R.id.List), 0);
		// nextStarted gives the intent without building the screen. This lets the JSON under
		// "detailInfo" be checked before AppHost.start builds the detail from it.
		Intent opened = AppHost.nextStarted(orders);
		JSONObject order = new JSONObject(opened.getStringExtra("detailInfo"));
		assertEquals("F400002", order.getString("code"));
		Activity detail = AppHost.start(opened);
		assertEquals("F400002", text(detail, R.id.T_Info11));
		assertEquals("待支付", text(detail, R.id.T_Info13));
		assertEquals("CA1501", text(detail, R.id.T_Info31));
		// The unpaid order hides the booking flight block and shows the bottom bar. The issued
		// order opened below hides that bar.
		assertEquals(View.GONE, detail.findViewById(R.id.inBookingFlight).getVisibility());
		// Passengers are children of the detail's own List view, and the first passenger's name
		// sits in T_Info51.
		assertEquals("孙丽", text(((android.view.ViewGroup) detail.findViewById(R.id.List)).getChildAt(0), R.id.T_Info51));
		assertEquals("13800138004", text(detail, R.id.T_Info72));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.myorderinfo_bottom).getVisibility());

		orders.findViewById(R.id.page2).performClick();
		tap((ListView) orders.findViewById(R.id.List), 0);
		Activity paid = AppHost.startNext(orders);
		assertEquals("已出票", text(paid, R.id.T_Info13));
		assertEquals(View.GONE, paid.findViewById(R.id.myorderinfo_bottom).getVisibility());
	}

	@Test
	public void cancelAnUnpaidOrder() throws Exception {
		// Cancels F's ￥810 unpaid order. The status field and bottom bar update in place, without
		// reopening the screen.
		MyOrderInfoActivity detail = open(orders(F), "810");
		confirmCancel(detail);
		waitForToast("订单取消成功");
		assertEquals("已取消", text(detail, R.id.T_Info13));
		assertEquals(View.GONE, detail.findViewById(R.id.myorderinfo_bottom).getVisibility());
	}

	@Test
	public void anOrderCancelledOnAnotherScreenCanNeitherBeCancelledNorPaid() throws Exception {
		Activity orders = orders(F);
		MyOrderInfoActivity first = open(orders, "750");
		// Two detail screens of the one ￥750 order. The first cancels it, so the second holds a
		// stale unpaid state.
		MyOrderInfoActivity second = open(orders, "750");
		confirmCancel(first);
		waitForToast("订单取消成功");

		// The second screen still shows the order unpaid, but cancel and pay are both refused, and
		// the pay button starts no activity.
		confirmCancel(second);
		waitForToast("该订单不能取消");
		assertEquals("待支付", text(second, R.id.T_Info13));
		second.findViewById(R.id.myorderinfo_pay).performClick();
		waitForToast("该订单已取消");
		assertNull(shadowOf(second).getNextStartedActivity());
	}

	@Test
	public void payAnUnpaidOrder() throws Exception {
		MyOrderInfoActivity detail = open(orders(F), "1310");
		detail.findViewById(R.id.myorderinfo_pay).performClick();
		// with no own funds only paying online opens
		assertEquals(PayActivity.class.getName(), AppHost.nextStarted(detail).getComponent().getClassName());
		// Idles so that a second start from the same click would have time to appear, then checks
		// that none did.
		AppHost.idle(300);
		assertNull(shadowOf(detail).getNextStartedActivity());
		// The click fills the static OrderPay fields: code, id, amount, actual pay and member.
		assertEquals(Arrays.asList("F400007", "400007", "1310", "1310", F),
				Arrays.asList(OrderPay.orderCode, OrderPay.orderId, OrderPay.money, OrderPay.actualPay, OrderPay.memberId));
	}

	@Test
	public void payingAgainListsEachCouponOnce() throws Exception {
		// the seed's unpaid order of a member with coupons
		MyOrderInfoActivity detail = open(orders("100009"), "1310");
		// Pays twice from the same screen and records how many coupons each coupon screen
		// receives. Equal counts show that the second click does not add the list again.
		int[] coupons = new int[2];
		for (int i = 0; i < 2; i++) {
			detail.findViewById(R.id.myorderinfo_pay).performClick();
			Intent use = AppHost.nextStarted(detail);
			assertEquals(UseCouponOrCoinsActivity.class.getName(), use.getComponent().getClassName());
			coupons[i] = ((ModelCouponOrCoins) use.getSerializableExtra("modelCouponOrCoins")).getList().size();
		}
		assertTrue(coupons[0] > 0);
		assertEquals(coupons[0], coupons[1]);
	}

	@Test
	public void openAnOrderMadeOnThisPhoneWithItsContactPhone() throws Exception {
		Activity form = AppHost.openSearch();
		OrderDB local = new OrderDB();
		local.orderid = "400008";
		local.ordercode = "F400008";
		local.leaveairport = "SHA";
		local.arriveairport = "PEK";
		local.price = "1310";
		local.orderstate = "0";
		// Stamps the local order five minutes back (300000 ms) in the yyyy/MM/dd HH:mm:ss form.
		local.time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - 300000));
		// Saves the order to the phone's own order store, which the local order list then shows.
		local.save();
		Activity center = center(form);
		center.findViewById(R.id.my_local_order).performClick();
		Activity device = AppHost.startNext(center);
		ListView list = (ListView) device.findViewById(R.id.my_local_list);
		View row = list.getAdapter().getView(0, null, list);
		// The row shows airport names instead of codes, and the saved state "0" shows as unpaid.
		assertEquals("上海虹桥 - 北京首都", text(row, R.id.airport_name));
		assertEquals("￥1310", text(row, R.id.money));
		assertEquals("未支付", text(row, R.id.payfor));

		// Counts backend requests, so the empty-phone case can prove that no request was sent.
		int before = AppHost.backend().requests.size();
		// Tries an empty phone, a wrong one and the order's contact phone in turn. Only the last
		// may open the detail, which is picked up after the loop.
		for (String phone : new String[] { "", "13900000000", "13911112222" }) {
			tap(list, 0);
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			((android.widget.EditText) ask.findViewById(R.id.contact_number)).setText(phone);
			ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// A short idle lets a toast raised straight from the click land before the checks.
			AppHost.idle(50);
			if (phone.isEmpty()) {
				assertEquals("校验码为空", ShadowToast.getTextOfLatestToast());
				assertEquals(before, AppHost.backend().requests.size());
			} else if (!phone.equals("13911112222")) {
				waitForToast("订单不存在");
				assertNull(shadowOf(device).getNextStartedActivity());
			}
		}
		Activity detail = AppHost.startNext(device);
		assertEquals("F400008", text(detail, R.id.T_Info11));

		// signed out, the order list has nothing to show
		detail.onBackPressed();
		Activity orders = AppHost.startNext(detail);
		waitForToast("会员不存在");
		assertNull(((ListView) orders.findViewById(R.id.List)).getAdapter());
	}

	@Test
	public void anAlertForTheSearchedRouteNeedsAMobile() throws Exception {
		// The results' right title button opens the alert form, prefilled with the searched route,
		// tomorrow to the day after, and the preset discount.
		QueryFlightResultActivity results = search((CheckTicketActivity) AppHost.openSearch());
		results.findViewById(R.id.title_bar_right_btn).performClick();
		Activity alert = AppHost.startNext(results);
		assertEquals("北京首都 - 上海虹桥", text(alert, R.id.tv_order_flight_name));
		assertEquals(day(1).toString(), text(alert, R.id.tv_earliest_content));
		assertEquals(day(2).toString(), text(alert, R.id.tv_latest_content));
		assertEquals("5折及以下", ((Spinner) alert.findViewById(R.id.sp_zhekou_content)).getSelectedItem());
		alert.findViewById(R.id.order_flight_btn).performClick();
		// Submitting without a mobile keeps the form open. With a mobile it reports success and
		// finishes.
		waitForToast("请输入手机号");
		assertFalse(alert.isFinishing());

		type(alert, R.id.et_number_input, "13900002222");
		alert.findViewById(R.id.order_flight_btn).performClick();
		waitForToast("预约成功");
		assertTrue(alert.isFinishing());
	}

	@Test
	public void addAnAlertForAnyRouteFromMyAlerts() throws Exception {
		Activity center = center(AppHost.openSearch());
		center.findViewById(R.id.rl_personal_center_low_book).performClick();
		Activity alerts = AppHost.startNext(center);
		alerts.findViewById(R.id.queryhistory).performClick();
		Activity add = AppHost.startNext(alerts);
		assertEquals("北京首都", text(add.findViewById(R.id.selectAirportBox), R.id.departureAirport));
		((Spinner) add.findViewById(R.id.sp_zhekou_content)).setSelection(4);
		type(add, R.id.et_number_input, "13900003333");
		add.findViewById(R.id.btn_order_flight).performClick();
		waitForToast("预约成功");
		assertTrue(add.isFinishing());

		// Returns to the alerts list, and the wait allows the new row time to appear.
		AppHost.backTo(alerts);
		ListView list = (ListView) alerts.findViewById(R.id.lv_low_price_of_my);
		AppHost.waitFor(() -> alertRows(list).contains("北京首都-上海虹桥（订阅：3折以下）"));
	}

	/** Each alert of the list: route and discount. */
	private static List<String> alertRows(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter alerts = list.getAdapter();
		// A missing adapter yields an empty list, so waitFor can poll this before the list loads.
		for (int i = 0; alerts != null && i < alerts.getCount(); i++) {
			View row = alerts.getView(i, null, list);
			rows.add(text(row, R.id.tv_low_price_item_departure_airport) + "-"
					+ text(row, R.id.tv_low_price_item_arrival_airport) + text(row, R.id.tv_low_price_item_discount));
		}
		return rows;
	}

	private static ListView myAlerts(String memberId) throws Exception {
		Activity center = center(searchForm(memberId, "token" + memberId));
		center.findViewById(R.id.my_order_low_line).performClick();
		// Opens the alerts screen from the centre and waits for its adapter, as orders does for
		// the order list.
		ListView list = (ListView) AppHost.startNext(center).findViewById(R.id.lv_low_price_of_my);
		AppHost.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void myAlertsShowTheCheapestFareFound() throws Exception {
		ListView list = myAlerts(G);
		List<String> rows = alertRows(list);
		// Rows are found by their text, so the checks do not depend on list order. The 8折 alert
		// has tomorrow's fare of 680 at a 5.5 discount.
		View withFare = list.getAdapter().getView(rows.indexOf("北京首都-上海虹桥（订阅：8折以下）"), null, list);
		assertEquals(day(1).toString(), text(withFare, R.id.tv_low_price_item_start_date));
		assertEquals("680", text(withFare, R.id.tv_low_price_item_price));
		assertEquals("5.5", text(withFare, R.id.tv_low_price_item_true_discount));
		View noFare = list.getAdapter().getView(rows.indexOf("北京首都-广州白云（订阅：7折以下）"), null, list);
		// The alert with no fare found hides its fare block.
		assertEquals(View.GONE, noFare.findViewById(R.id.rl_low_price_item_below).getVisibility());
	}

	@Test
	public void deleteAnAlert() throws Exception {
		ListView list = myAlerts(G);
		int row = alertRows(list).indexOf("北京首都-深圳宝安（订阅：5折以下）");
		// The delete button sits in the row view built here. The wait ends once that row leaves
		// the list, and the other alert must remain.
		list.getAdapter().getView(row, null, list).findViewById(R.id.btn_low_price_item_delete).performClick();
		AppHost.waitFor(() -> !alertRows(list).contains("北京首都-深圳宝安（订阅：5折以下）"));
		assertTrue(alertRows(list).contains("北京首都-上海虹桥（订阅：8折以下）"));
	}
}

/*
 * Robolectric tests of booking from the order form to payment against the stub backend: passengers
 * and the contact, insurance, the itinerary and its mailing fee, the member's activity, paying
 * with coupons, silver, balance or online, coupon activation and the form's refusals. Each test
 * builds a search form with the Steps helpers and walks the screens through AppHost. The amounts
 * follow the seed's prices: one adult in cabin 2 of MU5101 comes to 810, to which insurance and
 * mailing each add 20. AddressBook serves the contacts provider so a contact can be picked from
 * it.
 */
package com.seldetor;

import static com.seldetor.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import app.AppContext;

import com.ndktools.javamd5.Mademd5;
import com.welrofen.android.R;

import db.FillOrderCallPeopleDB;
import db.OrderDB;

import models.ModelCouponOrCoins;
import models.OrderPay;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	/** The phone's address book: one contact with a number. */
	public static class AddressBook extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Contact queries get the one contact with id 7; any other query is for phone numbers
			// and returns the number only when the selection names that contact, else an empty
			// cursor.
			if (uri.getPath().startsWith("/contacts")) {
				MatrixCursor contacts = new MatrixCursor(new String[] { "_id", "display_name", "has_phone_number" });
				contacts.addRow(new Object[] { "7", "王 芳", "1" });
				return contacts;
			}
			MatrixCursor phones = new MatrixCursor(new String[] { "data1" });
			// The selection must be exactly "contact_id = 7", so this matches the app's phone
			// query word for word.
			if ("contact_id = 7".equals(selection)) {
				phones.addRow(new Object[] { "139 1111 2222" });
			}
			return phones;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void phone() throws Exception {
		// Each test starts with the device id set and the stub backend started before any screen
		// opens.
		AppHost.setDeviceId(AppHost.DEVICE_ID);
		AppHost.backend();
	}

	/** Books with a typed contact and returns the screen for paying with own funds. */
	private static UseCouponOrCoinsActivity book(FillOrderActivity order) throws Exception {
		// Both contact fields are filled, since a form without a contact is refused, as
		// theFormRefusesNoContactNoAdultAndTooFewSeats checks.
		type(order, R.id.et_people_name, "陈晨");
		type(order, R.id.et_people_phone, "13800138003");
		// The pay button books the order; the cast expects the own-funds screen, which a member's
		// booking opens.
		order.findViewById(R.id.rl_pay_fill).performClick();
		return (UseCouponOrCoinsActivity) AppHost.startNext(order);
	}

	private static void switchOn(View toggle) {
		// Sends a down and an up at x 90, y 10, so the toggle is turned on through its touch
		// handling.
		toggle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 90, 10, 0));
		toggle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 90, 10, 0));
	}

	/** Chooses the coupon of the price in the list useCoupon opens. */
	private static void chooseCoupon(UseCouponOrCoinsActivity use, String price) throws Exception {
		use.findViewById(R.id.useCoupon).performClick();
		Activity choose = AppHost.startNext(use);
		ListView coupons = (ListView) choose.findViewById(R.id.tochoosecouponlist);
		for (int i = 0; i < coupons.getCount(); i++) {
			View row = coupons.getAdapter().getView(i, null, coupons);
			// Each row is built from the adapter to read its captcha_price text, ￥ followed by the
			// price, for example ￥100.
			if (("￥" + price).equals(text(row, R.id.captcha_price))) {
				row.findViewById(i).performClick();
			}
		}
		// Confirms the choice and idles so the paying screen can update before its text is read.
		choose.findViewById(R.id.bt_safe_true).performClick();
		AppHost.idle(50);
	}

	private static void waitForToast(String text) throws Exception {
		// Toasts for wrong codes or passwords follow a backend reply, so the latest toast text is
		// polled rather than read at once.
		AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String opens(Activity screen) throws Exception {
		return AppHost.nextStarted(screen).getComponent().getShortClassName();
	}

	@Test
	public void choosePassengersFromTheMembersList() throws Exception {
		FillOrderActivity order = orderForm(searchForm(true), "MU5101", 2);
		// Chooses the member's passengers 0 and 2, an adult and a child, shown in that order.
		choosePassengers(order, 0, 2);
		ViewGroup people = (ViewGroup) order.findViewById(R.id.lv_flypeople);
		assertEquals(2, people.getChildCount());
		assertEquals("陈晨(成人)", text(people.getChildAt(0), R.id.tv_name_peo));
		assertEquals("440305199001011234", text(people.getChildAt(0), R.id.tv_id_peo));
		assertEquals("陈小宝(儿童)", text(people.getChildAt(1), R.id.tv_name_peo));
		// the adult: 740 + 50 + 20; the child: 620 + 0 + 10
		assertEquals("￥1440.0", text(order, R.id.tv_money));
		// tv_allprice holds the same total without the ￥ sign.
		assertEquals("1440.0", text(order, R.id.tv_allprice));
		// The chosen passengers are also kept in the local database.
		assertEquals(2, AppContext.db.getAllSelectedCommonPassengers().size());
	}

	@Test
	public void pickTheContactFromTheAddressBook() throws Exception {
		// Registers AddressBook under the contacts authority so the app's contact queries reach
		// it.
		Robolectric.buildContentProvider(AddressBook.class).create("com.android.contacts");
		FillOrderActivity order = orderForm(searchForm(false), "MU5101", 2);
		order.findViewById(R.id.bt_addressbook).performClick();
		Intent pick = AppHost.nextStarted(order);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returns the picked contact's address to the form, as the phone's contacts screen would.
		shadowOf(order).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
		assertEquals("王 芳", text(order, R.id.et_people_name));
		assertEquals("139 1111 2222", text(order, R.id.et_people_phone));
		FillOrderCallPeopleDB kept = (FillOrderCallPeopleDB) AppContext.db.getAllFillOrderCallPeopleDB().get(0);
		// The kept name loses its space while the form shows it with it: 王 芳 is shown, 王芳 is
		// stored.
		assertEquals("王芳", kept.name);
		assertEquals("139 1111 2222", kept.phone);
	}

	@Test
	public void insuranceCostsTwentyAPassengerALeg() throws Exception {
		CheckTicketActivity form = searchForm(true);
		// Switches the search to a return trip, so two legs are booked.
		form.findViewById(R.id.backAndForth_txv).performClick();
		QueryFlightResultActivity results = search(form);
		// Taps the third cabin of MU5101 for the outward leg, then goes back to the results to
		// choose the return flight.
		tap(cabinList(cabins(results, "MU5101")), 2);
		AppHost.backTo(results);
		waitForFlights(results);
		SelectCabinActivity returnCabins = cabins(results, "CA1502");
		tap(cabinList(returnCabins), 0);
		FillOrderActivity order = opened(returnCabins);
		choosePassengers(order, 0);
		// The total for one adult over both legs, before insurance.
		assertEquals("2120.0", text(order, R.id.tv_allprice));

		order.findViewById(R.id.rl_choose_safe).performClick();
		Activity insurance = AppHost.startNext(order);
		switchOn(insurance.findViewById(R.id.toggle));
		assertEquals(View.VISIBLE, insurance.findViewById(R.id.ll_sufe).getVisibility());
		// a quick second tap too
		insurance.findViewById(R.id.bt_safe_true).performClick();
		// The second tap must not add the fee twice: 20 a passenger a leg, for 1 passenger and 2
		// legs, gives 2120 + 40 = 2160.
		insurance.findViewById(R.id.bt_safe_true).performClick();
		AppHost.idle(50);
		assertEquals("20元/份*1人", text(order, R.id.tv_safe_mess));
		assertEquals("2160.0", text(order, R.id.tv_allprice));
		book(order);
		// OrderPay.money holds the booked total as a whole number string.
		assertEquals("2160", OrderPay.money);
	}

	@Test
	public void mailTheItineraryOrTakeItAtTheAirport() throws Exception {
		FillOrderActivity order = orderForm(searchForm(true), "MU5101", 2);
		choosePassengers(order, 0);
		// Each pair is a radio button's id name and the text the order form shows after it is
		// confirmed.
		String[][] choices = { { "radioBtn2", "机场自取" }, { "radioBtn1", "不需要行程单报销凭证" } };
		for (String[] choice : choices) {
			order.findViewById(R.id.rl_roadlist).performClick();
			Activity itinerary = AppHost.startNext(order);
			// The id is looked up by its name, since the choices hold ids as strings.
			itinerary.findViewById(itinerary.getResources().getIdentifier(choice[0], "id", itinerary.getPackageName()))
					.performClick();
			itinerary.findViewById(R.id.bt_safe_true).performClick();
			AppHost.idle(50);
			assertEquals(choice[1], text(order, R.id.tv_roadlistneed));
		}

		Activity itinerary = mailing(order);
		itinerary.findViewById(R.id.bt_safe_true).performClick();
		// Confirming mailing with the address fields empty is refused with a toast, and the screen
		// stays open.
		assertEquals("你的信息没有填全", ShadowToast.getTextOfLatestToast());
		assertFalse(itinerary.isFinishing());

		mailTo(itinerary);
		assertEquals("深圳", text(itinerary, R.id.travel_itinerary_down_city));
		assertEquals("邮寄行程单", text(order, R.id.tv_roadlistneed));
		// Mailing adds 20 to the 810 of one adult, giving 830.
		assertEquals("830.0", text(order, R.id.tv_allprice));
		// taking it at the airport after all drops the mailing from both totals
		order.findViewById(R.id.rl_roadlist).performClick();
		Activity pickUp = AppHost.startNext(order);
		pickUp.findViewById(R.id.radioBtn2).performClick();
		pickUp.findViewById(R.id.bt_safe_true).performClick();
		AppHost.idle(50);
		assertEquals("810.0", text(order, R.id.tv_allprice));
		assertEquals("￥810.0", text(order, R.id.tv_money));

		// a province's first city, the city wheel left as it is, is mailed to as shown
		mailTo(mailing(order), false);
		assertEquals("830.0", text(order, R.id.tv_allprice));
		book(order);
		assertEquals("830", OrderPay.money);
		// The booking path is recorded in the backend's secure list, so the order was sent there.
		assertTrue(AppHost.backend().secure.contains("/web/phone/order/flight/flightBooking.jsp"));
	}

	/** The itinerary screen from the order form, its provinces shown and mailing chosen. */
	private static Activity mailing(FillOrderActivity order) throws Exception {
		order.findViewById(R.id.rl_roadlist).performClick();
		Activity itinerary = AppHost.startNext(order);
		// Waits until the province wheel is filled from the backend, since mailTo clicks its
		// second province.
		AppHost.waitFor(() -> ((ViewGroup) itinerary.findViewById(R.id.country)).getChildCount() > 0);
		itinerary.findViewById(R.id.radioBtn3).performClick();
		return itinerary;
	}

	/** Fills in the address in 深圳 and confirms mailing. */
	private static void mailTo(Activity itinerary) throws Exception {
		mailTo(itinerary, true);
	}

	/** Fills in an address in 广东, in 深圳 if the city wheel is turned to it, else in the province's first city, and confirms mailing. */
	private static void mailTo(Activity itinerary, boolean cityWheel) throws Exception {
		type(itinerary, R.id.travel_itinerary_down_name, "陈晨");
		itinerary.findViewById(R.id.rl_choosecity).performClick();
		((ViewGroup) itinerary.findViewById(R.id.country)).getChildAt(1).performClick();
		if (cityWheel) {
			((ViewGroup) itinerary.findViewById(R.id.city)).getChildAt(1).performClick();
		}
		itinerary.findViewById(R.id.bt_true_city).performClick();
		type(itinerary, R.id.travel_itinerary_down_postAddress, "深圳市南山区科技园4号");
		type(itinerary, R.id.travel_itinerary_down_tel, "13800138003");
		itinerary.findViewById(R.id.bt_safe_true).performClick();
		AppHost.idle(50);
	}

	@Test
	public void theNextOrderIsNotMailedTheLastOnesItinerary() throws Exception {
		CheckTicketActivity form = searchForm(true);
		// Books a first order mailed, at 830, so the next form can be checked to start with no
		// itinerary.
		FillOrderActivity order = chosen(form, "MU5101", 2);
		mailTo(mailing(order));
		book(order);
		assertEquals("830", OrderPay.money);

		// the passenger chosen last is still chosen
		FillOrderActivity next = orderForm(form, "MU5101", 2);
		assertEquals("不需要行程单报销凭证", text(next, R.id.tv_roadlistneed));
		assertEquals("810.0", text(next, R.id.tv_allprice));
		// Backing out of the own-funds screen opens the order detail, which shows no delivery and
		// 810 without the mailing fee.
		UseCouponOrCoinsActivity use = book(next);
		use.onBackPressed();
		Activity detail = AppHost.startNext(use);
		AppHost.waitFor(() -> text(detail, R.id.T_Info61).length() > 0);
		assertEquals("无需配送", text(detail, R.id.T_Info61));
		assertEquals("￥810", text(detail, R.id.T_Info15));
	}

	@Test
	public void aMembersBookingShowsTheActivityAndOpensPayingWithOwnFunds() throws Exception {
		FillOrderActivity order = orderForm(searchForm(true), "MU5101", 2);
		choosePassengers(order, 0);
		// The activity banner appears after a backend reply, so it is waited for.
		AppHost.waitFor(() -> order.findViewById(R.id.rl_huodong_fill).getVisibility() == View.VISIBLE);
		assertEquals("订单满500元送100银币", text(order, R.id.tv_huodong));

		UseCouponOrCoinsActivity use = book(order);
		ModelCouponOrCoins funds = (ModelCouponOrCoins) use.getIntent().getSerializableExtra("modelCouponOrCoins");
		// The own-funds screen gets the member, the amount due and the code of the order just
		// booked.
		assertEquals(MEMBER, funds.getMemberId());
		assertEquals("810", funds.getPayAmount());
		assertEquals(OrderPay.orderCode, funds.getOrderCode());
		assertEquals("810", OrderPay.actualPay);
	}

	@Test
	public void aGuestBooksWithThePassengersKeptOnThePhoneAndPaysOnline() throws Exception {
		FillOrderActivity order = guestBooking();
		// with no own funds only paying online opens
		assertEquals("com.seldetor.PayActivity", opens(order));
		// Idles and checks that no other screen opens after the online paying screen.
		AppHost.idle(300);
		assertNull(shadowOf(order).getNextStartedActivity());
		OrderDB kept = (OrderDB) AppContext.db.selectOrderDB(OrderPay.orderCode);
		// A guest's order is kept on the phone in state 0 with its total.
		assertEquals("0", kept.orderstate);
		assertEquals("1310", kept.price);
		assertEquals("1310", OrderPay.actualPay);
	}

	@Test
	public void payPartWithACouponAndTheRestOnline() throws Exception {
		UseCouponOrCoinsActivity use = book(chosen(searchForm(true), "MU5101", 2));
		switchOn(use.findViewById(R.id.use_coupon_or_coins_toggle));
		assertEquals(View.VISIBLE, use.findViewById(R.id.ll_youhuimoney).getVisibility());
		// With the 100 coupon chosen, 810 - 100 leaves 710 to pay online.
		chooseCoupon(use, "100");
		assertEquals("￥900元", text(use, R.id.tv_pepmoney));
		use.findViewById(R.id.bt_safe_true).performClick();
		assertEquals("com.seldetor.PayActivity", opens(use));
		assertEquals("710", OrderPay.actualPay);
	}

	@Test
	public void payAllWithSilverThenSeeTheOrder() throws Exception {
		UseCouponOrCoinsActivity use = book(chosen(searchForm(true), "CA1501", 1));
		// CA1501 cabin 1 for one adult costs 750, which the member's silver covers in full.
		assertEquals("使用银币750元", text(use, R.id.tv_xlyb));
		use.findViewById(R.id.useSilverCoin).performClick();
		use.findViewById(R.id.bt_safe_true).performClick();
		// A fully covered order opens its detail instead of online paying, with 0 actual money.
		Intent detail = AppHost.nextStarted(use);
		assertEquals(MyOrderInfoActivity.class.getName(), detail.getComponent().getClassName());
		JSONObject order = new JSONObject(detail.getStringExtra("detailInfo"));
		assertEquals(OrderPay.orderCode, order.getString("code"));
		assertEquals("0", order.getString("actualMoney"));

		// Backing out afterwards opens the same order detail.
		use.onBackPressed();
		assertEquals("com.seldetor.MyOrderInfoActivity", opens(use));
	}

	@Test
	public void theBalanceNeedsTheRightPayPassword() throws Exception {
		UseCouponOrCoinsActivity use = book(chosen(searchForm(true), "MU5101", 2));
		use.findViewById(R.id.bt_usemoney_true).performClick();
		assertEquals(View.VISIBLE, use.findViewById(R.id.ll_zijin).getVisibility());
		use.findViewById(R.id.bt_true_zijin).performClick();
		// An empty pay password is refused at once; a wrong one only after the backend's answer,
		// hence the wait below.
		assertEquals("支付密码不能为空", ShadowToast.getTextOfLatestToast());
		type(use, R.id.et_num_zijin, "123456");
		use.findViewById(R.id.bt_true_zijin).performClick();
		waitForToast("支付密码错误");
		type(use, R.id.et_num_zijin, "666888");
		use.findViewById(R.id.bt_true_zijin).performClick();
		// The balance button reads 已使用 once the right password is accepted.
		AppHost.waitFor(() -> "已使用".equals(text(use, R.id.bt_usemoney_true)));
	}

	/** Pays the order from the balance with the pay password, and returns the screen opened next. */
	private static Intent payFromTheBalance(UseCouponOrCoinsActivity use, String payPassword) throws Exception {
		// Opens the balance panel, types the password, confirms, waits until the balance is used,
		// then confirms the payment.
		use.findViewById(R.id.bt_usemoney_true).performClick();
		type(use, R.id.et_num_zijin, payPassword);
		use.findViewById(R.id.bt_true_zijin).performClick();
		AppHost.waitFor(() -> "已使用".equals(text(use, R.id.bt_usemoney_true)));
		use.findViewById(R.id.bt_safe_true).performClick();
		return AppHost.nextStarted(use);
	}

	/** The balance the personal centre shows the member. */
	private static String balance(String memberId, String token) throws Exception {
		Activity center = center(searchForm(memberId, token));
		AppHost.waitFor(() -> text(center, R.id.account).length() > 0);
		return text(center, R.id.account);
	}

	@Test
	public void aBalanceThatCoversTheOrderPaysIt() throws Exception {
		// the seed's member with a balance of 1280 and the pay password 112233
		UseCouponOrCoinsActivity use = book(chosen(searchForm("100001", "token100001"), "MU5101", 2));
		ModelCouponOrCoins funds = (ModelCouponOrCoins) use.getIntent().getSerializableExtra("modelCouponOrCoins");
		// The balance the member had before paying, read from the extra the screen was given.
		int balance = Integer.parseInt(funds.getBalance_P());
		Intent detail = payFromTheBalance(use, "112233");
		assertEquals(MyOrderInfoActivity.class.getName(), detail.getComponent().getClassName());
		JSONObject order = new JSONObject(detail.getStringExtra("detailInfo"));
		assertEquals("0", order.getString("actualMoney"));
		// Paid in full from the balance, the order has nothing left due and state 02.
		assertEquals("02", order.getString("sts"));
		// The personal centre then shows the balance less the order's 810, with the ¥ sign.
		assertEquals("¥" + (balance - 810), balance("100001", "token100001"));
	}

	@Test
	public void aBalanceShortOfTheOrderLowersWhatIsDueByAllOfIt() throws Exception {
		// the seed's member with a balance of 300, no gold and the pay password 135790
		UseCouponOrCoinsActivity use = book(chosen(searchForm("100008", "token100008"), "MU5101", 2));
		PayActivity pay = (PayActivity) AppHost.start(payFromTheBalance(use, "135790"));
		// A balance of 300 against 810 leaves 510 to pay online.
		assertEquals("还需支付：￥510元", text(pay, R.id.tv_actualPay));
		pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back from online paying opens the order detail with 510 still due, state 00 and the
		// balance used up.
		pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		JSONObject order = new JSONObject(AppHost.nextStarted(pay).getStringExtra("detailInfo"));
		assertEquals("510", order.getString("actualMoney"));
		assertEquals("00", order.getString("sts"));
		assertEquals("¥0", balance("100008", "token100008"));
	}

	@Test
	public void aCouponAndABalanceShortOfTheRestLeaveDueWhatTheBackendAsks() throws Exception {
		// the seed's member with a balance of 300, coupons of 100 and 50 and the pay password 246802
		UseCouponOrCoinsActivity use = book(chosen(searchForm("100009", "token100009"), "MU5101", 2));
		switchOn(use.findViewById(R.id.use_coupon_or_coins_toggle));
		chooseCoupon(use, "100");
		PayActivity pay = (PayActivity) AppHost.start(payFromTheBalance(use, "246802"));
		pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		JSONObject order = new JSONObject(AppHost.nextStarted(pay).getStringExtra("detailInfo"));
		// The amount left is whatever the backend's order detail says, shown in the same wording
		// on the paying screen.
		assertEquals("还需支付：￥" + order.getString("actualMoney") + "元", text(pay, R.id.tv_actualPay));
	}

	@Test
	public void activateACouponByItsCode() throws Exception {
		UseCouponOrCoinsActivity use = book(chosen(searchForm(true), "MU5101", 2));
		use.findViewById(R.id.useCoupon).performClick();
		Activity choose = AppHost.startNext(use);
		choose.findViewById(R.id.bt_writecp).performClick();
		// The code field shows only after its button is tapped.
		assertEquals(View.VISIBLE, choose.findViewById(R.id.write_coupon).getVisibility());
		choose.findViewById(R.id.bt_true_cp).performClick();
		// An empty code is refused at once; NOSUCH is refused by the backend.
		assertEquals("优惠劵不能为空", ShadowToast.getTextOfLatestToast());
		type(choose, R.id.et_num_cp, "NOSUCH");
		choose.findViewById(R.id.bt_true_cp).performClick();
		waitForToast("优惠券无效");

		type(choose, R.id.et_num_cp, "ACT30A");
		choose.findViewById(R.id.bt_true_cp).performClick();
		ListView coupons = (ListView) choose.findViewById(R.id.tochoosecouponlist);
		// The activated ￥30 coupon must show as the list's last row together with the success
		// toast.
		AppHost.waitFor(() -> "激活成功".equals(ShadowToast.getTextOfLatestToast()) && coupons.getCount() > 0
				&& "￥30".equals(text(coupons.getAdapter().getView(coupons.getCount() - 1, null, coupons), R.id.captcha_price)));
	}

	@Test
	public void theFormRefusesNoContactNoAdultAndTooFewSeats() throws Exception {
		FillOrderActivity order = orderForm(searchForm(true), "CA1501", 1);
		order.findViewById(R.id.rl_pay_fill).performClick();
		// Booking with no contact is refused before passengers are checked.
		assertEquals("还没选择联系人", ShadowToast.getTextOfLatestToast());
		type(order, R.id.et_people_name, "陈晨");
		type(order, R.id.et_people_phone, "13800138003");
		choosePassengers(order, 2);
		order.findViewById(R.id.rl_pay_fill).performClick();
		// Passenger 2 alone is a child, so the form asks for an adult.
		assertEquals("乘客至少包含一名成人", ShadowToast.getTextOfLatestToast());

		choosePassengers(order, 0, 1);
		order.findViewById(R.id.rl_pay_fill).performClick();
		// With passengers 0 and 1 on CA1501 cabin 1 the backend answers 余票不足 and no screen opens.
		waitForToast("余票不足");
		assertNull(shadowOf(order).getNextStartedActivity());
	}

	@Test
	public void theNextOrderSendsNoCouponOfTheLastOne() throws Exception {
		CheckTicketActivity form = searchForm(true);
		UseCouponOrCoinsActivity use = book(chosen(form, "MU5101", 2));
		// The 50 coupon is chosen for the first order only.
		chooseCoupon(use, "50");
		use.findViewById(R.id.bt_safe_true).performClick();
		assertEquals("com.seldetor.PayActivity", opens(use));

		// the passenger chosen last is still chosen
		use = book(orderForm(form, "MU5101", 2));
		use.findViewById(R.id.bt_safe_true).performClick();
		assertEquals("com.seldetor.PayActivity", opens(use));
		// The second order, booked with no coupon chosen, pays the full 810.
		assertEquals("810", OrderPay.actualPay);
	}

	/** The order form with the member's first passenger chosen. */
	private static FillOrderActivity chosen(CheckTicketActivity form, String flightID, int cabin) throws Exception {
		FillOrderActivity order = orderForm(form, flightID, cabin);
		choosePassengers(order, 0);
		return order;
	}
}

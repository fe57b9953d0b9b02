/*
 * Tests a member's passengers, a guest's passengers kept on the phone, courtesy cards, and the
 * club sign-in and partner sites. Most tests sign in member 13800138000 through the login screen
 * and then read passenger rows, which are built as name plus type plus certificate text. The seed
 * rows are shared: one test restores a name it changed, and another finds its row by certificate
 * so that it does not depend on the name. Requests are checked through AppHost.backend(), which
 * logs every path and keeps a separate set of secure ones.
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
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.welrofen.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;

/**
 * The runner provides the toast and dialog shadows whose latest entries the assertions read.
 */
@RunWith(RobolectricTestRunner.class)
public class TravellersTest {

	@Before
	public void phone() throws Exception {
		// The same device id and backend are set up before every test.
		AppHost.setDeviceId(AppHost.DEVICE_ID);
		AppHost.backend();
	}

	/** The signed-in member's passenger list, from the personal centre. */
	private static Activity passengers() throws Exception {
		// The seed row for 王小明 appearing marks the member's list as loaded.
		Activity passengers = passengers(signedIn("13800138000", "abc123"));
		waitForRow(passengers, "王小明(成人)110101198506061234");
		return passengers;
	}

	/** The passenger list that the personal centre opens. */
	private static Activity passengers(Activity center) throws Exception {
		// The common_passenger entry in the personal centre opens the list.
		center.findViewById(R.id.common_passenger).performClick();
		return AppHost.startNext(center);
	}

	private static List<String> rows(Activity passengers) {
		ListView list = (ListView) passengers.findViewById(R.id.commom_passenger_list);
		List<String> rows = new ArrayList<String>();
		// A list without an adapter yields no rows rather than failing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Each row key joins three texts. For example, 王小明, (成人) and 110101198506061234 give
			// the key waited for above.
			rows.add(text(row, R.id.name) + text(row, R.id.type) + text(row, R.id.certNo));
		}
		return rows;
	}

	private static void waitForRow(Activity passengers, String row) throws Exception {
		AppHost.waitFor(() -> rows(passengers).contains(row));
	}

	/** Taps the passenger's row and opens the edit screen. */
	private static Activity edit(Activity passengers, String row) throws Exception {
		// The row must be listed, since its index in rows() is the position tapped.
		tap((ListView) passengers.findViewById(R.id.commom_passenger_list), rows(passengers).indexOf(row));
		return AppHost.startNext(passengers);
	}

	private static void waitForToast(String text) throws Exception {
		// The test polls until the latest toast has exactly this text.
		AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void listTheMembersPassengersOrSayThereAreNone() throws Exception {
		// A child row shows a birth date where an adult row shows a certificate number.
		assertTrue(rows(passengers()).contains("王乐乐(儿童)2019-3-8"));
		// The list request must be among the backend's secure requests.
		assertTrue(AppHost.backend().secure.contains("/web/phone/member/passenger/list.jsp"));

		// Member 100005 is signed in through the preferences with its own token and has no
		// passengers.
		Activity none = passengers(center(searchForm("100005", "token100005")));
		AppHost.waitFor(() -> none.findViewById(R.id.null_message).getVisibility() == View.VISIBLE);
	}

	@Test
	public void theNextMemberSignedInSeesTheirOwnPassengers() throws Exception {
		Activity center = signedIn("13800138000", "abc123");
		waitForRow(passengers(center), "王小明(成人)110101198506061234");
		center.findViewById(R.id.exit_login).performClick();
		// After signing out, the next screen is the login screen, where the second account signs
		// in.
		Activity next = memberShown(signIn(AppHost.startNext(center), "13800138001", "pass001"));
		Activity none = passengers(next);
		AppHost.waitFor(() -> none.findViewById(R.id.null_message).getVisibility() == View.VISIBLE);
		// None of the previous member's rows may remain.
		assertTrue(rows(none).isEmpty());
	}

	@Test
	public void addAPassenger() throws Exception {
		Activity passengers = passengers();
		passengers.findViewById(R.id.add_passenger).performClick();
		Activity add = AppHost.startNext(passengers);
		type(add, R.id.common_passenger_add_name, "钱多多");
		type(add, R.id.common_passenger_add_card_id, "110101199208081234");
		// Only a name and an ID number are typed. The row's type comes out as (成人).
		add.findViewById(R.id.common_passenger_add_save).performClick();
		// The add screen finishing marks the save as done, and the list is then shown again.
		AppHost.waitFor(add::isFinishing);
		AppHost.backTo(passengers);
		waitForRow(passengers, "钱多多(成人)110101199208081234");
	}

	@Test
	public void editAPassengerWithAValidName() throws Exception {
		Activity passengers = passengers();
		Activity edit = edit(passengers, "刘洋(成人)G12345678");
		assertEquals("刘洋", text(edit, R.id.common_passenger_edit_name));
		assertEquals("G12345678", text(edit, R.id.common_passenger_edit_card_id));
		// The request count taken before the save shows whether the invalid name ever reached the
		// backend.
		int before = AppHost.backend().requests.size();
		type(edit, R.id.common_passenger_edit_name, "liu1");
		edit.findViewById(R.id.common_passenger_edit_save_edit).performClick();
		assertEquals("姓名格式不正确,请检查", ShadowToast.getTextOfLatestToast());
		AppHost.idle(200);
		// After 200 ms, the request count is unchanged, so the name is refused on the phone alone.
		assertEquals(before, AppHost.backend().requests.size());

		type(edit, R.id.common_passenger_edit_name, "刘阳");
		edit.findViewById(R.id.common_passenger_edit_save_edit).performClick();
		waitForToast("修改成功");
		// A successful save closes the edit screen.
		assertTrue(edit.isFinishing());
		AppHost.backTo(passengers);
		waitForRow(passengers, "刘阳(成人)G12345678");
	}

	@Test
	public void editASavedChildKeepingItsBirthDate() throws Exception {
		Activity passengers = passengers();
		Activity edit = edit(passengers, "王乐乐(儿童)2019-3-8");
		// The certificate field holds the child's birth date.
		assertEquals("2019-3-8", text(edit, R.id.common_passenger_edit_card_id));
		type(edit, R.id.common_passenger_edit_name, "王乐");
		edit.findViewById(R.id.common_passenger_edit_save_edit).performClick();
		waitForToast("修改成功");
		AppHost.backTo(passengers);
		waitForRow(passengers, "王乐(儿童)2019-3-8");
		// the seed's name again, for the list test
		edit = edit(passengers, "王乐(儿童)2019-3-8");
		type(edit, R.id.common_passenger_edit_name, "王乐乐");
		edit.findViewById(R.id.common_passenger_edit_save_edit).performClick();
		waitForToast("修改成功");
	}

	@Test
	public void aPassengerMadeAChildNeedsABirthDateThatMakesAChild() throws Exception {
		Activity passengers = passengers();
		// the adult with a passport, whatever another test has named him
		Activity edit = edit(passengers, rows(passengers).stream().filter(row -> row.endsWith("G12345678")).findFirst().get());
		((Spinner) edit.findViewById(R.id.common_passenger_edit_type_sp)).setSelection(1);
		// Switching the type to index 1 (child) relabels the field 出生日期 and clears it.
		AppHost.idle(100);
		assertEquals("出生日期", text(edit, R.id.common_passenger_edit_card_id_tv));
		assertEquals("", text(edit, R.id.common_passenger_edit_card_id));

		Spinner certificate = (Spinner) edit.findViewById(R.id.common_passenger_edit_type_IDCARD);
		// The certificate spinner is set to index 0 before an ID number is typed.
		certificate.setSelection(0);
		AppHost.idle(100);
		// a birth date part that is no date, then the ID number kept as the birth date
		type(edit, R.id.common_passenger_edit_card_id, "1101012019AB081234");
		edit.findViewById(R.id.common_passenger_edit_save_edit).performClick();
		assertEquals("您是天山童老？ 出生日期或证件号与您的身份不符，请检查", ShadowToast.getTextOfLatestToast());
		// Toasts are reset, so the next assertion cannot pass on the first refusal's toast.
		ShadowToast.reset();
		type(edit, R.id.common_passenger_edit_card_id, "110101201903081234");
		// With index 1, the same digits are taken as a birth date. They are still refused, and the
		// screen stays open.
		certificate.setSelection(1);
		AppHost.idle(100);
		edit.findViewById(R.id.common_passenger_edit_save_edit).performClick();
		assertEquals("您是天山童老？ 出生日期或证件号与您的身份不符，请检查", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void deleteAPassengerThenAStaleScreenCannotSaveOrDelete() throws Exception {
		Activity passengers = passengers();
		Activity first = edit(passengers, "赵敏(成人)110101198707071234");
		// Two edit screens are opened on the same passenger. The second goes stale once the first
		// deletes the passenger.
		Activity stale = edit(passengers, "赵敏(成人)110101198707071234");
		first.findViewById(R.id.common_passenger_edit_del).performClick();
		waitForToast("删除成功!");
		// The delete starts a reloaded list, which no longer shows 赵敏.
		Activity reloaded = AppHost.startNext(first);
		AppHost.waitFor(() -> rows(reloaded).contains("王小明(成人)110101198506061234"));
		assertFalse(rows(reloaded).contains("赵敏(成人)110101198707071234"));

		stale.findViewById(R.id.common_passenger_edit_save_edit).performClick();
		// A save and a delete from the stale screen both fail with toasts, and the screen stays
		// open.
		waitForToast("修改失败");
		stale.findViewById(R.id.common_passenger_edit_del).performClick();
		waitForToast("删除失败!");
		assertFalse(stale.isFinishing());
	}

	@Test
	public void aGuestEditsAPassengerKeptOnThePhone() throws Exception {
		FillOrderActivity order = orderForm(searchForm(false), "MU5101", 2);
		// The passenger is stored after the order form opens and before the picker list opens, so
		// the picker lists it.
		keepPassengerOnThePhone();
		order.findViewById(R.id.rl_flypeople).performClick();
		Activity select = AppHost.startNext(order);
		// a long press asks to delete the row and does not open it
		ListView picker = (ListView) select.findViewById(R.id.select_common_passenger_lv);
		// The real first child is used, so the touch lands inside that row's bounds.
		View row = picker.getChildAt(0);
		long time = SystemClock.uptimeMillis();
		picker.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, row.getTop() + 5, 0));
		// Holding the press for 600 ms before lifting makes it a long press.
		AppHost.idle(600);
		picker.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, row.getTop() + 5, 0));
		AppHost.idle(300);
		AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(delete.isShowing());
		// The long press shows a delete dialog and starts nothing.
		assertNull(shadowOf(select).getNextStartedActivity());
		// The negative button keeps the passenger, so the tap below can still open that row.
		delete.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		tap(picker, 0);
		Activity edit = AppHost.startNext(select);
		type(edit, R.id.common_passenger_edit_name, "周洁");
		edit.findViewById(R.id.common_passenger_edit_save_edit).performClick();
		Activity list = AppHost.startNext(edit);
		// Saving a guest's edit opens a list that shows the renamed passenger with the same
		// certificate.
		assertEquals(Arrays.asList("周洁(成人)310101198502021234"), rows(list));
	}

	/** The member's courtesy cards, from the personal centre. */
	private static Activity cards() throws Exception {
		Activity center = signedIn("13800138000", "abc123");
		center.findViewById(R.id.my_coupon_layout).performClick();
		Activity cards = AppHost.startNext(center);
		// An adapter on courtesy_ist marks the cards as loaded, and cardRows relies on that
		// adapter.
		AppHost.waitFor(() -> ((ListView) cards.findViewById(R.id.courtesy_ist)).getAdapter() != null);
		return cards;
	}

	private static List<String> cardRows(Activity cards) {
		ListView list = (ListView) cards.findViewById(R.id.courtesy_ist);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Each key is the info text plus the money text, then a space and the validity text.
			rows.add(text(row, R.id.info) + text(row, R.id.money) + " " + text(row, R.id.time));
		}
		return rows;
	}

	@Test
	public void courtesyCardsByStateWithTheirDetail() throws Exception {
		Activity cards = cards();
		assertTrue(cardRows(cards).contains("新年机票代金券 面值：￥80 有效期:  2026-01-01至2099-12-31"));
		// Tabs page2 and page3 show other card states. Each has one seed card.
		cards.findViewById(R.id.page2).performClick();
		assertEquals(Arrays.asList("暑期机票代金券 面值：￥50 有效期:  2026-06-01至2099-12-31"), cardRows(cards));
		cards.findViewById(R.id.page3).performClick();
		assertEquals(Arrays.asList("春节机票代金券 面值：￥30 有效期:  2024-01-01至2025-02-28"), cardRows(cards));

		// Tapping a card opens a detail dialog with its code and rule, and the sure button closes
		// it.
		tap((ListView) cards.findViewById(R.id.courtesy_ist), 0);
		AlertDialog detail = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("CARD1003", text(detail.getWindow().getDecorView(), R.id.code));
		assertEquals("单张订单限用一张", text(detail.getWindow().getDecorView(), R.id.rule));
		detail.findViewById(R.id.sure).performClick();
		assertFalse(detail.isShowing());
	}

	@Test
	public void activateACourtesyCardByItsCode() throws Exception {
		Activity cards = cards();
		cards.findViewById(R.id.add).performClick();
		View panel = cards.findViewById(R.id.add_courtesy);
		assertEquals(View.VISIBLE, panel.getVisibility());
		int before = AppHost.backend().requests.size();
		// An empty code is refused with a toast, and no request is sent.
		cards.findViewById(R.id.type_sure).performClick();
		assertEquals("请输入号码！", ShadowToast.getTextOfLatestToast());
		AppHost.idle(200);
		assertEquals(before, AppHost.backend().requests.size());
		type(cards, R.id.type_courtesy, "NOPE");
		cards.findViewById(R.id.type_sure).performClick();
		waitForToast("优惠券无效");
		// An invalid code leaves the panel open for another try.
		assertEquals(View.VISIBLE, panel.getVisibility());

		type(cards, R.id.type_courtesy, "CARD1004");
		cards.findViewById(R.id.type_sure).performClick();
		waitForToast("激活成功！");
		assertTrue(AppHost.backend().secure.contains("/web/phone/active/coupon/personList.jsp"));
		// A successful activation hides the panel and adds the card to the list.
		assertEquals(View.GONE, panel.getVisibility());
		AppHost.waitFor(() -> cardRows(cards).contains("会员专享代金券 面值：￥60 有效期:  2026-01-01至2099-12-31"));
	}

	/** The club screen, as MoreActivity starts it. */
	private static Activity clubs() throws Exception {
		// The app is launched before the club screen is started directly.
		AppHost.launch();
		return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CommonTravelerActivity.class));
	}

	@Test
	public void signInToTheClubAndSeeTheMiles() throws Exception {
		Activity clubs = clubs();
		clubs.findViewById(R.id.jinpeng).performClick();
		Activity login = AppHost.startNext(clubs);
		type(login, R.id.account, "CA888000111");
		type(login, R.id.password, "wrong");
		login.findViewById(R.id.login).performClick();
		waitForToast("卡号或密码错误");
		// A wrong password shows a toast and starts no member screen.
		assertNull(shadowOf(login).getNextStartedActivity());

		type(login, R.id.password, "club123");
		((CheckBox) login.findViewById(R.id.remember_password)).setChecked(true);
		login.findViewById(R.id.login).performClick();
		Activity member = AppHost.startNext(login);
		// The member search must go through the secure channel.
		assertTrue(AppHost.backend().secure.contains("/3GPlusPlatform/User/SearchFfpMember.json"));
		assertEquals("CA888000111", text(member, R.id.u_number));
		assertEquals("王小明", text(member, R.id.u_name));
		assertEquals("52340", text(member, R.id.u_distance));
		assertEquals("club123", login.getSharedPreferences("jinpeng", Context.MODE_PRIVATE).getString("password", null));

		member.findViewById(R.id.mminfoquery).performClick();
		Activity miles = AppHost.startNext(member);
		assertEquals("金卡", text(miles, R.id.u_grade));
		assertEquals("36", text(miles, R.id.u_upgradeSegments));
		miles.findViewById(R.id.return_btn).performClick();
		// The miles screen's return button finishes it.
		assertTrue(miles.isFinishing());
		member.findViewById(R.id.teltojinpeng).performClick();
		Intent call = AppHost.nextStarted(member);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The club's phone number is called directly with ACTION_CALL.
		assertEquals("tel:5550100", call.getDataString());
		member.findViewById(R.id.exit).performClick();
		assertTrue(member.isFinishing());
	}

	@Test
	public void partnerClubsOpenTheirSites() throws Exception {
		Activity clubs = clubs();
		// Each entry is a view id name, the expected title, and the address the web view must
		// load.
		String[][] partners = { { "zhiyin", "知音会员", "http://ffp.airchina.com.cn/index.html" },
				{ "dongfang", "明珠俱乐部会员", "http://skypearl.csair.com/cn/index.html" } };
		for (String[] partner : partners) {
			// The view id is looked up by name in the app's package.
			clubs.findViewById(clubs.getResources().getIdentifier(partner[0], "id", clubs.getPackageName())).performClick();
			Activity site = AppHost.startNext(clubs);
			assertEquals(partner[1], text(site, R.id.title));
			// Only the last URL the web view was asked to load is checked, not the page it shows.
			assertEquals(partner[2], shadowOf((WebView) site.findViewById(R.id.common_web)).getLastLoadedUrl());
		}
	}
}

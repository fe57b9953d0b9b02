/*
 * Drives the member screens under Robolectric against a fake backend: sign-in by account and
 * password or through the Sina, Tencent and QQ parties, binding and unbinding those parties,
 * registering and resetting a password with an SMS code, the personal centre, editing personal
 * data, changing the password, signing out, and a session the server rejects. Each test clicks
 * views, follows the activities the app starts through AppHost and then checks the "login" shared
 * preferences the app writes. Many tests also check the paths and SMS codes recorded by the
 * backend that the setup takes before every test.
 */
package com.seldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.seldetor.Steps.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.AppContext;
import app.ApplicationContext;

import com.ndktools.javamd5.Mademd5;
import com.welrofen.android.R;

import db.OrderDB;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MemberTest {

	/**
	 * Fake server for the current test; assertions read its secure path list, its raw request list
	 * and the SMS codes it sent per phone number.
	 */
	private Backend backend;

	/**
	 * Runs before every test, setting the device id to AppHost's fixed value and then taking the
	 * backend that the assertions inspect.
	 */
	@Before
	public void phone() throws Exception {
		AppHost.setDeviceId(AppHost.DEVICE_ID);
		backend = AppHost.backend();
	}

	private static SharedPreferences login() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	/**
	 * Clicks the view with this id and returns the class name of the intent the screen launched,
	 * so several rows of one screen can be checked in turn.
	 */
	private static String opened(Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		return AppHost.nextStarted(screen).getComponent().getClassName();
	}

	/** Lets a third party's sign-in screen answer and hands its result back. */
	private static void authorize(Activity screen) throws Exception {
		// The request the screen just launched is started as an activity so that its shadow can
		// report the result code and intent that screen set.
		Intent request = AppHost.nextStarted(screen);
		ShadowActivity authorization = shadowOf(AppHost.start(request));
		// Feeds that result back to the calling screen, which is then able to go on to the member
		// screen.
		shadowOf(screen).receiveResult(request, authorization.getResultCode(), authorization.getResultIntent());
	}

	/**
	 * Waits through AppHost.waitFor, because the toasts waited for this way come after a backend
	 * reply rather than straight from the click.
	 */
	private static void waitForToast(String text) throws Exception {
		AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void signInWithAccountAndPassword() throws Exception {
		Activity login = loginScreen();
		// Remember-password is checked on arrival, and with it checked the account and password
		// are expected among the stored values below.
		assertTrue(((CheckBox) login.findViewById(R.id.remember_password)).isChecked());
		assertEquals(PersonalCenterActivity.class, signIn(login, "13800138000", "abc123").getClass());
		SharedPreferences prefs = login();
		assertTrue(prefs.getBoolean("isLogin", false));
		assertFalse(prefs.getBoolean("isThirdLogin", true));
		assertEquals("100001", prefs.getString("memberId", null));
		assertEquals("MF100001", prefs.getString("memberCode", null));
		assertEquals("13800138000", prefs.getString("mobile", null));
		assertEquals(AppContext.Source, prefs.getString("source", null));
		// The token's value is not fixed by the test, only its length of 32 characters.
		assertEquals(32, prefs.getString("token", "").length());
		assertEquals("13800138000", prefs.getString("account", null));
		assertEquals("abc123", prefs.getString("password", null));
		assertTrue(backend.secure.contains("/web/phone/member/login.jsp"));
	}

	@Test
	public void signInWithSinaWeibo() throws Exception {
		Activity login = loginScreen();
		login.findViewById(R.id.weibo_login).performClick();
		Activity center = memberShown(AppHost.startNext(login));
		// The code shown on the centre must equal the code that sign-in stored; the source string
		// names the party used.
		assertEquals(login().getString("memberCode", null), text(center, R.id.code));
		assertTrue(login().getBoolean("isThirdLogin", false));
		assertEquals("android-flight-sina-v3.0", login().getString("source", null));
	}

	@Test
	public void signInWithSinaWeiboAfterUnbindingReachesTheSameMember() throws Exception {
		Activity login = loginScreen();
		login.findViewById(R.id.weibo_login).performClick();
		Activity center = memberShown(AppHost.startNext(login));
		String memberId = login().getString("memberId", null);

		// Menu button 6 opens More, whose bind row leads to the binding screen; clicking the Weibo
		// box there unbinds Sina.
		Activity more = section(center, 6);
		more.findViewById(R.id.bind).performClick();
		Activity bind = AppHost.startNext(more);
		bind.findViewById(R.id.check_weibo).performClick();
		assertFalse(login().getBoolean("isBindSina", true));
		center.findViewById(R.id.exit_login).performClick();
		login = AppHost.startNext(center);
		login.findViewById(R.id.weibo_login).performClick();
		memberShown(AppHost.startNext(login));
		// Unbinding Sina and signing out must not change which member a later Weibo sign-in
		// reaches.
		assertEquals(memberId, login().getString("memberId", null));
	}

	@Test
	public void signInWithTencentWeiboAgainReachesTheSameMember() throws Exception {
		Activity login = loginScreen();
		login.findViewById(R.id.tencent_login).performClick();
		// Unlike Weibo, Tencent hands over to an authorization screen whose result must be fed
		// back before the centre opens.
		authorize(login);
		Activity center = memberShown(AppHost.startNext(login));
		assertEquals(login().getString("memberCode", null), text(center, R.id.code));
		assertEquals("android-flight-tencent-v3.0", login().getString("source", null));
		String memberId = login().getString("memberId", null);

		center.findViewById(R.id.exit_login).performClick();
		login = AppHost.startNext(center);
		login.findViewById(R.id.tencent_login).performClick();
		authorize(login);
		assertEquals(PersonalCenterActivity.class.getName(), AppHost.nextStarted(login).getComponent().getClassName());
		assertEquals(memberId, login().getString("memberId", null));
	}

	@Test
	public void signInWithQQAgainReachesTheSameMember() throws Exception {
		Activity login = loginScreen();
		login.findViewById(R.id.qq_login).performClick();
		// Two activities follow the QQ click: the first one started from the login screen is
		// discarded, and the second is the centre.
		AppHost.startNext(login);
		Activity center = AppHost.startNext(login);
		String memberId = login().getString("memberId", null);
		assertTrue(login().getBoolean("isBindQQ", false));

		center.findViewById(R.id.exit_login).performClick();
		login = AppHost.startNext(center);
		login.findViewById(R.id.qq_login).performClick();
		assertEquals(PersonalCenterActivity.class.getName(), AppHost.nextStarted(login).getComponent().getClassName());
		assertEquals(memberId, login().getString("memberId", null));
	}

	@Test
	public void bindAndUnbindThePartiesThenSignInWithABoundOne() throws Exception {
		// The app is launched first and the binding screen then started directly rather than
		// through the menu.
		AppHost.launch();
		Activity bind = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), BindActivity.class));
		bind.findViewById(R.id.check_weibo).performClick();
		bind.findViewById(R.id.check_tencent).performClick();
		authorize(bind);
		bind.findViewById(R.id.check_qq).performClick();
		// QQ binding launches its own activity; after it is started, 100 is passed to AppHost.idle
		// before the stored tokens are read.
		AppHost.startNext(bind);
		AppHost.idle(100);
		SharedPreferences prefs = login();
		// Each of the six token and id keys must hold a non-empty string; the key itself is the
		// failure message.
		for (String key : new String[] { "useIdSina", "access_tokenSina", "accessTokenTencent", "openIdTencent",
				"qqToken", "qqUseId" }) {
			assertTrue(key, prefs.getString(key, "").length() > 0);
		}
		assertTrue(prefs.getBoolean("isBindSina", false));
		assertTrue(prefs.getBoolean("isBindTencent", false));
		assertTrue(prefs.getBoolean("isBindQQ", false));

		// A second click on a checked box unbinds that party; Tencent stays bound.
		bind.findViewById(R.id.check_weibo).performClick();
		bind.findViewById(R.id.check_qq).performClick();
		assertFalse(prefs.getBoolean("isBindSina", true));
		assertFalse(prefs.getBoolean("isBindQQ", true));

		Activity login = loginScreen();
		login.findViewById(R.id.tencent_login).performClick();
		memberShown(AppHost.startNext(login));
		// Signing in with the still-bound Tencent must reach a member whose stored code equals the
		// stored Tencent open id.
		assertEquals(prefs.getString("openIdTencent", null), prefs.getString("memberCode", null));
	}

	@Test
	public void registerWithTheSmsCodeThenSignIn() throws Exception {
		Activity login = loginScreen();
		login.findViewById(R.id.regeist).performClick();
		Activity register = AppHost.startNext(login);
		String phone = "13912345678";
		type(register, R.id.account_regeist, phone);
		register.findViewById(R.id.get_captcha).performClick();
		// the code is on its way once the button counts down
		AppHost.waitFor(() -> !register.findViewById(R.id.get_captcha).isEnabled());
		type(register, R.id.password_regeist, "reg123");
		// Appending "1" to the code the backend sent makes it wrong whatever its digits, so the
		// app must toast the error and start nothing.
		type(register, R.id.edit_captcha_regeist, backend.members.smsCodes.get(phone) + "1");
		register.findViewById(R.id.regeist).performClick();
		waitForToast("验证码错误");
		assertNull(shadowOf(register).getNextStartedActivity());

		type(register, R.id.edit_captcha_regeist, backend.members.smsCodes.get(phone));
		register.findViewById(R.id.regeist).performClick();
		Activity signIn = AppHost.startNext(register);
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.secure.contains("/web/phone/register.jsp"));
		// The account just registered must be able to sign in with the chosen password.
		assertEquals(PersonalCenterActivity.class, signIn(signIn, phone, "reg123").getClass());
	}

	@Test
	public void resetThePasswordWithTheSmsCodeThenSignIn() throws Exception {
		Activity login = loginScreen();
		login.findViewById(R.id.find_psw).performClick();
		Activity find = AppHost.startNext(login);
		String phone = "13800138001";
		type(find, R.id.phone_number, phone);
		find.findViewById(R.id.next).performClick();
		// Threads alive before the code screen opens are recorded, so its countdown can be picked
		// out as the one new thread named "Timer-", the prefix java.util.Timer gives its threads.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		Activity code = AppHost.startNext(find);
		Thread countdown = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).findFirst().get();
		type(code, R.id.edit_captcha, backend.members.smsCodes.get(phone) + "1");
		code.findViewById(R.id.next).performClick();
		waitForToast("验证码错误");
		assertNull(shadowOf(code).getNextStartedActivity());

		type(code, R.id.edit_captcha, backend.members.smsCodes.get(phone));
		code.findViewById(R.id.next).performClick();
		Activity reset = AppHost.startNext(code);
		// leaving the code screen stops its countdown
		AppHost.close(code);
		// Waits up to two seconds for the timer thread to end after its screen is closed.
		countdown.join(2000);
		assertFalse(countdown.isAlive());
		type(reset, R.id.new_psw, "newpass1");
		reset.findViewById(R.id.submit).performClick();
		Activity signIn = AppHost.startNext(reset);
		assertTrue(backend.secure.containsAll(Arrays.asList("/web/phone/member/verCodeIsRight.jsp", "/web/phone/member/get_password.jsp")));
		// After the reset the new password is what the login preferences hold.
		assertEquals("newpass1", login().getString("password", null));
		assertEquals(PersonalCenterActivity.class, signIn(signIn, phone, "newpass1").getClass());
	}

	@Test
	public void thePersonalCentreCountsLocalOrdersAndOpensItsRows() throws Exception {
		Activity form = AppHost.openSearch();
		SimpleDateFormat time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String[][] orders = { { "0", "5" }, { "2", "5" }, { "0", "40" }, { "1", "5" } };
		for (String[] order : orders) {
			OrderDB local = new OrderDB();
			local.orderstate = order[0];
			local.time = time.format(new Date(System.currentTimeMillis() - Integer.parseInt(order[1]) * 60000L));
			local.save();
		}
		Activity center = center(form);
		// Before sign-in the centre counts local orders; after sign-in its figures come from
		// member_info_search.
		assertEquals("未支付订单(2)", text(center, R.id.local_order));
		assertEquals("com.seldetor.MyLocalOrderActivity", opened(center, R.id.my_local_order));
		assertEquals("com.seldetor.LowOrderMyActivity", opened(center, R.id.rl_personal_center_low_book));

		center = signedIn("13800138000", "abc123");
		// A separate variable holds the centre, because center is reassigned and a lambda may
		// capture only a variable that is never reassigned.
		Activity signedIn = center;
		AppHost.waitFor(() -> text(signedIn, R.id.order).length() > 0);
		assertEquals("13800138000", text(center, R.id.code));
		assertEquals("¥1280.00", text(center, R.id.account));
		assertEquals("¥150", text(center, R.id.xlgb));
		assertEquals("¥320", text(center, R.id.xlyb));
		assertEquals("未支付订单(0)", text(center, R.id.order));
		assertTrue(backend.secure.contains("/web/phone/member/member_info_search.jsp"));
		SharedPreferences prefs = login();
		// The stored sign must be the MD5, computed by Mademd5, of memberId, source and token
		// joined in that order.
		assertEquals(new Mademd5().toMd5(prefs.getString("memberId", null) + prefs.getString("source", null)
				+ prefs.getString("token", null)), prefs.getString("sign", null));
		// rows and screens are paired by index: rows[i] must open screens[i].
		int[] rows = { R.id.personal_data_layout, R.id.common_passenger, R.id.my_coupon_layout, R.id.my_order_low_line,
				R.id.my_order_layout, R.id.recharge_layout };
		String[] screens = { "com.seldetor.PersonalDataActivity", "com.seldetor.CommonPassengerActivity", "com.seldetor.MyCourtesyCardActivity",
				"com.seldetor.LowOrderMyActivity", "com.seldetor.MyOrderActivity", "com.seldetor.TravelcardRechargeActivity" };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(screens[i], opened(center, rows[i]));
		}
	}

	@Test
	public void editThePersonalData() throws Exception {
		Activity center = signedIn("13800138000", "abc123");
		center.findViewById(R.id.personal_data_layout).performClick();
		Activity data = AppHost.startNext(center);
		assertEquals("MF100001", text(data, R.id.login_name));
		assertEquals("王小明", text(data, R.id.name_show));

		data.findViewById(R.id.edit).performClick();
		Activity edit = AppHost.startNext(data);
		assertEquals("男", text(edit, R.id.sex_edit));
		type(edit, R.id.name_edit, "王大明");
		type(edit, R.id.sex_edit, "女");
		type(edit, R.id.address_edit, "北京市海淀区中关村大街5号");
		// Saving must send member_info_update, show the edited values on the next screen and
		// update ApplicationContext.personalCenterData.
		edit.findViewById(R.id.save).performClick();
		Activity shown = AppHost.startNext(edit);
		assertEquals("王大明", text(shown, R.id.name_show));
		assertEquals("女", text(shown, R.id.sex_show));
		assertEquals("北京市海淀区中关村大街5号", text(shown, R.id.address_show));
		assertEquals("王大明", ApplicationContext.personalCenterData.name);
		assertTrue(backend.secure.contains("/web/phone/member/member_info_update.jsp"));
	}

	@Test
	public void changeThePasswordOnceTheOldOneIsRightAndTheNewOneRepeated() throws Exception {
		Activity center = signedIn("13800138002", "pass002");
		center.findViewById(R.id.personal_data_layout).performClick();
		Activity data = AppHost.startNext(center);
		data.findViewById(R.id.motify_password).performClick();
		Activity change = AppHost.startNext(data);
		// The new-password field is disabled before the old password is typed; typing the right
		// one makes code_fit visible.
		assertFalse(change.findViewById(R.id.new_code_edit).isEnabled());
		type(change, R.id.code_edit, "pass002");
		assertEquals(View.VISIBLE, change.findViewById(R.id.code_fit).getVisibility());
		type(change, R.id.new_code_edit, "pass003");
		int before = backend.requests.size();
		// A repeat that differs, even only in letter case as "PASS003", must send no request and
		// clear the repeat field; idling gives any request time to show up.
		for (String repeated : new String[] { "pass004", "PASS003" }) {
			type(change, R.id.repeat_code_edit, repeated);
			change.findViewById(R.id.save_newcode).performClick();
			AppHost.idle(300);
			assertEquals(before, backend.requests.size());
			assertEquals("", text(change, R.id.repeat_code_edit));
		}

		type(change, R.id.repeat_code_edit, "pass003");
		change.findViewById(R.id.save_newcode).performClick();
		assertEquals(PersonalCenterActivity.class.getName(), AppHost.nextStarted(change).getComponent().getClassName());
		assertEquals("pass003", login().getString("password", null));
		assertTrue(backend.secure.contains("/web/phone/member/member_password_update.jsp"));
	}

	@Test
	public void logOut() throws Exception {
		Activity center = signedIn("13800138000", "abc123");
		center.findViewById(R.id.exit_login).performClick();
		assertFalse(login().getBoolean("isLogin", true));
		assertEquals(LoginActivity.class.getName(), AppHost.nextStarted(center).getComponent().getClassName());
	}

	@Test
	public void signInRefusesAnEmptyAccountAndAWrongPassword() throws Exception {
		Activity login = loginScreen();
		// The request count is taken first so that only requests made after it are searched for
		// login.jsp.
		int before = backend.requests.size();
		type(login, R.id.password, "abc123");
		login.findViewById(R.id.login).performClick();
		// The empty-account toast appears at once on the click, so it is read without waiting.
		assertEquals("账号为空!", ShadowToast.getTextOfLatestToast());
		AppHost.idle(200);
		assertFalse(backend.requests.subList(before, backend.requests.size()).contains("/web/phone/member/login.jsp"));

		type(login, R.id.account, "13800138000");
		type(login, R.id.password, "wrong");
		login.findViewById(R.id.login).performClick();
		waitForToast("密码错误");
		assertFalse(login().getBoolean("isLogin", false));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aSessionTheServerDoesNotKnowIsSignedOut() throws Exception {
		Activity form = AppHost.openSearch();
		// A signed-in flag with a member id the backend does not know: opening the centre must
		// lead to the login screen and clear the flag.
		login().edit().putBoolean("isLogin", true).putString("memberId", "999999").commit();
		Activity center = center(form);
		assertEquals(LoginActivity.class.getName(), AppHost.nextStarted(center).getComponent().getClassName());
		assertFalse(login().getBoolean("isLogin", true));
	}
}

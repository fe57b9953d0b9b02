/*
 * Drives the fan-out menu and the More section under Robolectric: the menu's buttons, More's rows,
 * the push and SMS switches and default airports in settings, the About screen with dial, mail,
 * update check, feedback, recommended apps and sharing, and the promotions list. Tests move
 * between screens by clicking views and starting, through AppHost, the activities the app
 * launched. They then assert on intents, toasts, dialogs, shared preferences and what the fake
 * backend recorded.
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
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.welrofen.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	/**
	 * Fake server for the current test; assertions read its request list, its secure path list and
	 * the feedback it received.
	 */
	private Backend backend;

	@Before
	public void phone() throws Exception {
		AppHost.setDeviceId(AppHost.DEVICE_ID);
		backend = AppHost.backend();
	}

	/**
	 * Menu button 6 opens the More section.
	 */
	private static Activity more(Activity host) throws Exception {
		return section(host, 6);
	}

	/**
	 * Clicks a row and starts the activity that click launched, returning it so calls chain, as in
	 * row(row(more(...), R.id.aboutus), R.id.feedback).
	 */
	private static Activity row(Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		return AppHost.startNext(screen);
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** A finger put down at the switch's left end and lifted there: the switch slides off. */
	private static void slideOff(View toggle) {
		long time = SystemClock.uptimeMillis();
		toggle.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 5, 0));
		// The up event keeps the down time and is stamped 100 ms later, so both events form one
		// gesture at x 1, y 5.
		toggle.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 1, 5, 0));
	}

	/**
	 * Share and mail actions come wrapped in a system chooser; this checks the wrapper and returns
	 * the intent inside it.
	 */
	private static Intent chosen(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void theMenuFansOutAndEachButtonOpensItsSectionInsteadOfTheHost() throws Exception {
		Activity host = AppHost.openSearch();
		ViewGroup menu = openMenu(host);
		assertEquals(View.VISIBLE, host.findViewById(R.id.pageMask).getVisibility());
		// The opened menu has at least seven children, and the last one, at index 6, is visible.
		assertEquals(View.VISIBLE, menu.getChildAt(6).getVisibility());
		// Button 3 starts nothing and leaves the host running, which is why its slot in the table
		// below is null.
		menu.getChildAt(3).performClick();
		assertNull(shadowOf(host).getNextStartedActivity());
		assertFalse(host.isFinishing());
		host.findViewById(R.id.showOrHideIBt).performClick();
		assertEquals(View.GONE, host.findViewById(R.id.pageMask).getVisibility());

		// Indexed by menu child; each non-null class is what that button must open, on a fresh
		// search screen each time.
		Class<?>[] sections = { ChooseAirListActivity.class, BigScreenActivity.class, FlightDynamicAttentivedActivity.class,
				null, PersonalCenterActivity.class, PromotionListActivity.class, MoreActivity.class };
		for (int button = 0; button < sections.length; button++) {
			if (sections[button] != null) {
				Activity search = AppHost.openSearch();
				openMenu(search).getChildAt(button).performClick();
				Intent opened = AppHost.nextStarted(search);
				assertEquals(sections[button].getName(), opened.getComponent().getClassName());
				// No extras are passed and the search screen finishes, so the section takes its
				// place.
				assertNull(opened.getExtras());
				assertTrue(search.isFinishing());
			}
		}
	}

	@Test
	public void moreOpensItsSevenRows() throws Exception {
		Activity more = more(AppHost.openSearch());
		int[] rows = { R.id.secretary, R.id.order_line, R.id.common_passenger, R.id.setup, R.id.bind, R.id.guide, R.id.aboutus };
		List<String> opened = new ArrayList<String>();
		for (int row : rows) {
			more.findViewById(row).performClick();
			opened.add(AppHost.nextStarted(more).getComponent().getShortClassName());
		}
		assertEquals(Arrays.asList("com.seldetor.SecretaryActivity", "com.seldetor.LowOrderMyActivity",
				"com.seldetor.CommonTravelerActivity", "com.seldetor.SetupActivity", "com.seldetor.BindActivity",
				"com.seldetor.NewFunctionActivity", "com.seldetor.AboutUsActivity"), opened);
	}

	@Test
	public void aSignedInMembersSwitchIsStoredAsTheServerKeepsItButNotSignedOut() throws Exception {
		Activity setup = row(more(searchForm(true)), R.id.setup);
		slideOff(setup.findViewById(R.id.switchButton_push));
		// Sliding the push switch off stores "0" after the server answers, while the SMS setting
		// stays "1".
		AppHost.waitFor(() -> "0".equals(prefs("login").getString("ReceivePUSH", null)));
		assertEquals("1", prefs("login").getString("ReceiveSMS", null));

		Activity guest = row(more(AppHost.openSearch()), R.id.setup);
		// With memberId and token removed, sliding the SMS switch must toast a sign-in prompt and
		// leave the stored value at "1".
		prefs("login").edit().remove("memberId").remove("token").commit();
		slideOff(guest.findViewById(R.id.switchButton_sms));
		AppHost.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", prefs("login").getString("ReceiveSMS", null));
	}

	@Test
	public void aDefaultAirportIsStoredThoughTheFormsRouteHoldsItButNotTheOtherSidesAndClearingResetsTheLabels() throws Exception {
		CheckTicketActivity form = searchForm(true);
		// the form's route is now 广州白云 to 北京大兴
		pickAirport(form, R.id.startairport, "白云");
		pickAirport(form, R.id.endariport, "大兴");
		assertEquals("北京大兴", text(form, R.id.arrivalAirport));
		Activity setup = row(more(form), R.id.setup);
		// A default start airport stores its name, code and city in the defaultAirport
		// preferences.
		pickAirport(setup, R.id.select_start_airport, "白云");
		assertEquals("广州白云", text(setup, R.id.start_airport_name));
		assertEquals(Arrays.asList("广州白云", "CAN", "广州"), Arrays.asList(prefs("defaultAirport").getString("startAirport", null),
				prefs("defaultAirport").getString("startCode", null), prefs("defaultAirport").getString("startCity", null)));

		// Choosing the start airport again for arrival is refused with a toast and the label keeps
		// its default.
		pickAirport(setup, R.id.select_arrive_airport, "白云");
		assertEquals("出发机场与到达机场相同，请重新选择！", ShadowToast.getTextOfLatestToast());
		assertEquals("上海虹桥", text(setup, R.id.arrive_airport_name));
		// The read defaults to "SHA", so it passes whether arriveCode is absent or holds SHA.
		assertEquals("SHA", prefs("defaultAirport").getString("arriveCode", "SHA"));

		// Clear empties the login preferences and resets the start label to its initial airport.
		setup.findViewById(R.id.clear).performClick();
		assertEquals("清除完毕！", ShadowToast.getTextOfLatestToast());
		assertTrue(prefs("login").getAll().isEmpty());
		assertEquals("北京首都", text(setup, R.id.start_airport_name));
	}

	@Test
	public void aboutShowsTheVersionAndOpensDialMailAndItsPages() throws Exception {
		Activity about = row(more(AppHost.openSearch()), R.id.aboutus);
		assertEquals("版本号： 1.0", text(about, R.id.versionName_tv));
		about.findViewById(R.id.service_tel).performClick();
		Intent dial = AppHost.nextStarted(about);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000-000-000", dial.getDataString());
		about.findViewById(R.id.service_post).performClick();
		assertEquals(Intent.ACTION_SEND, chosen(AppHost.nextStarted(about)).getAction());
		int[] pages = { R.id.feedback, R.id.recommend_friend, R.id.recommend_soft };
		Class<?>[] opened = { FeedBackActivity.class, RecommendFriendsInstallActivity.class, RecommendSoftActivity.class };
		for (int i = 0; i < pages.length; i++) {
			about.findViewById(pages[i]).performClick();
			assertEquals(opened[i].getName(), AppHost.nextStarted(about).getComponent().getClassName());
		}
	}

	@Test
	public void aNewerVersionIsOfferedAndTheLatestOneOnlyToldSo() throws Exception {
		Activity about = row(more(AppHost.openSearch()), R.id.aboutus);
		about.findViewById(R.id.check_updata).performClick();
		// Waits until the latest dialog is the offer, recognised by having a sure button.
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sure) != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("有最新版本，是否更新？", text(offer.getWindow().getDecorView(), R.id.title));
		assertTrue(backend.secure.contains("/web/phone/download/checkUpdate.jsp"));
		// a phone with another browser than the stock one
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With activity checking on, a browser registered for http VIEW intents lets the download
		// intent resolve; it must be implicit, with no component.
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		shadowOf(about.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(about.getPackageManager()).addIntentFilterForActivity(browser, web);
		offer.findViewById(R.id.sure).performClick();
		Intent download = AppHost.nextStarted(about);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertNull(download.getComponent());
		assertEquals("http://my.flight.example/download/myflight-1.1.apk", download.getDataString());
		offer.findViewById(R.id.chanel).performClick();
		assertFalse(offer.isShowing());

		// Raising the installed versionCode to 2 makes the same check report an up-to-date app
		// with only a toast and no offer dialog.
		shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName()).versionCode = 2;
		about.findViewById(R.id.check_updata).performClick();
		AppHost.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.sure) != null);
	}

	@Test
	public void feedbackIsSentOnceWrittenAndLeadsBackToAbout() throws Exception {
		Activity about = row(more(AppHost.openSearch()), R.id.aboutus);
		Activity feedback = row(about, R.id.feedback);
		int before = backend.requests.size();
		// Empty feedback must toast and send nothing, so the request count is unchanged after
		// idling.
		feedback.findViewById(R.id.submit).performClick();
		assertEquals("没有内容啊，说点什么吧。谢谢！", ShadowToast.getTextOfLatestToast());
		AppHost.idle(200);
		assertEquals(before, backend.requests.size());

		type(feedback, R.id.edit_info, "希望增加选座");
		// The counter shows characters left: six typed leaves 494, so the limit is 500.
		assertEquals("您还可以输入494个字", text(feedback, R.id.text));
		type(feedback, R.id.contact_information, "13900139000");
		feedback.findViewById(R.id.submit).performClick();
		assertEquals(AboutUsActivity.class.getName(), AppHost.nextStarted(feedback).getComponent().getClassName());
		assertEquals("谢谢！", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
		// The backend records the text and the contact joined by " / ".
		assertTrue(backend.feedbacks.contains("希望增加选座 / 13900139000"));
	}

	@Test
	public void recommendedAppsShowWithTheirLogosAndOpenTheirAddress() throws Exception {
		Activity apps = row(row(more(AppHost.openSearch()), R.id.aboutus), R.id.recommend_soft);
		ListView list = (ListView) apps.findViewById(R.id.soft_list);
		// The adapter appears once the list has loaded; a row built with a null convertView shows
		// the first app's name.
		AppHost.waitFor(() -> list.getAdapter() != null);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("MY火车票", text(first, R.id.soft_name));
		AppHost.waitFor(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.image)).getDrawable() != null);
		// Tapping the second row opens that app's address as a VIEW intent.
		tap(list, 1);
		Intent open = AppHost.nextStarted(apps);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://my.flightapp.example/download/hotel.apk", open.getDataString());
	}

	@Test
	public void friendsAreToldOfTheFirstAppBySmsWeiboWeixinOrMail() throws Exception {
		Activity share = row(row(more(AppHost.openSearch()), R.id.aboutus), R.id.recommend_friend);
		AppHost.idle(500);
		String text = "火车票查询、预订，余票提醒,下载地址：http://my.flightapp.example/download/train.apk";
		share.findViewById(R.id.send_sms).performClick();
		Intent sms = AppHost.nextStarted(share);
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(text, sms.getStringExtra("sms_body"));
		// Weibo and Weixin both go through a chooser carrying the same text as EXTRA_TEXT.
		for (int id : new int[] { R.id.send_weibo, R.id.send_weixin }) {
			share.findViewById(id).performClick();
			assertEquals(text, chosen(AppHost.nextStarted(share)).getStringExtra(Intent.EXTRA_TEXT));
		}
		share.findViewById(R.id.send_email).performClick();
		// Mail also goes through a chooser, with the first app's name as the subject.
		assertEquals("MY火车票", chosen(AppHost.nextStarted(share)).getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void promotionsListAndOpenTheirPageOrAddress() throws Exception {
		// Menu button 5 opens the promotions list, which is waited on until it holds two entries.
		Activity promotions = section(AppHost.openSearch(), 5);
		ListView list = (ListView) promotions.findViewById(R.id.list);
		AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("冬季特惠：北京—上海低至3折", text(first, R.id.title_show));
		AppHost.waitFor(() -> ((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.image_show)).getDrawable() != null);

		tap(list, 0);
		Activity page = AppHost.startNext(promotions);
		assertEquals("冬季特惠：北京—上海低至3折", text(page, R.id.title_text));
		WebView web = (WebView) page.findViewById(R.id.webView_promomtion);
		// The first promotion loads its page content as HTML data, while the second loads a URL.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("数量有限"));
		tap(list, 1);
		WebView address = (WebView) AppHost.startNext(promotions).findViewById(R.id.webView_promomtion);
		assertEquals("http://my.flightapp.example/active/member.html", shadowOf(address).getLastLoadedUrl());
	}
}

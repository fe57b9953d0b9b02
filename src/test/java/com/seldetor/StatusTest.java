/*
 * Tests the flight status feature: the followed-flights list from the search form's menu, the
 * status search by route or by flight number, its results, a flight's status page with follow and
 * SMS reminder, and deleting a followed flight. Helpers chain in one order: followedFlights, then
 * statusSearch, then results, then statusPage. Each helper takes the activity the previous one
 * returned and waits for the wait box to close. The backend field is refreshed before each test,
 * and its request log is counted to detect reloads. Some checks also read the phone's
 * AttentivedFlightDB records through AppContext.db.
 */
package com.seldetor;

import static com.seldetor.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.AppContext;

import calendar.Date;

import com.welrofen.android.R;

import db.AttentivedFlightDB;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import host.AppHost;
import views.FlightDynamicPullDownListView;

/**
 * The runner provides the toast, dialog and started-activity shadows used in the assertions.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {

	/**
	 * The request path whose count in backend.requests shows that the followed list was reloaded.
	 */
	private static final String FOLLOWED = "/3GPlusPlatform/Flight/GetBookFlightMovement.json";
	/**
	 * This field is set in phone(), so each test reads the request log of the backend fetched for
	 * it.
	 */
	private Backend backend;

	@Before
	public void phone() throws Exception {
		AppHost.setDeviceId(AppHost.DEVICE_ID);
		backend = AppHost.backend();
	}

	/** The followed flights, from the search form's menu, of the member (null: signed out). */
	private static Activity followedFlights(String memberId) throws Exception {
		// A null member gives the guest form. Otherwise the member is signed in with an empty
		// token through the login preferences.
		CheckTicketActivity form = memberId == null ? searchForm(false) : searchForm(memberId, "");
		// Menu button 2 opens the followed flights.
		Activity followed = section(form, 2);
		AppHost.waitFor(() -> !waitBoxShown());
		// The wait box closing is followed by a short idle, which lets the list adapter be filled.
		AppHost.idle(100);
		return followed;
	}

	private static ListView followedList(Activity followed) {
		// The pull-down view wraps its list in its mListView field, and rows are read from that
		// field.
		return ((FlightDynamicPullDownListView) followed.findViewById(R.id.sreach_list)).mListView;
	}

	private static List<String> followedRows(Activity followed) {
		return texts(followedList(followed), R.id.flight_dynamic_listview_item_flightNum_tv);
	}

	private static View followedRow(Activity followed, String flightNum) {
		ListView list = followedList(followed);
		// The list's adapter is a HeaderViewListAdapter (the pull-down header), so rows are built
		// from the wrapped adapter. The flight must be among followedRows for indexOf to give a
		// row.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return adapter.getView(followedRows(followed).indexOf(flightNum), null, list);
	}

	/** The status search, by flight number unless it is null, opened from the followed flights. */
	private static Activity statusSearch(Activity followed, String flightNum) throws Exception {
		followed.findViewById(R.id.addAttentionFlights).performClick();
		Activity search = AppHost.startNext(followed);
		// Without a flight number, the search stays on its default route mode.
		if (flightNum != null) {
			// The by-number tab is chosen before typing, because the number field belongs to it.
			search.findViewById(R.id.flight_dynamic_add_attention_ByFromToOrFno_byFno).performClick();
			type(search, R.id.flight_dynamic_addAttention_flightNumSelect_tvflightNum, flightNum);
		}
		return search;
	}

	private static Activity results(Activity search) throws Exception {
		search.findViewById(R.id.flight_dynamic_addAttention_query_btn).performClick();
		Activity results = AppHost.startNext(search);
		// The results count as loaded when the wait box is gone, followed by a short idle.
		AppHost.waitFor(() -> !waitBoxShown());
		AppHost.idle(100);
		return results;
	}

	private static List<String> resultRows(Activity results) {
		return texts((ListView) results.findViewById(R.id.flight_dynamic_flightLists), R.id.flight_dynamic_query_list_flightNum);
	}

	/** The status page of the result at the row. */
	private static Activity statusPage(Activity results, int row) throws Exception {
		tap((ListView) results.findViewById(R.id.flight_dynamic_flightLists), row);
		return AppHost.startNext(results);
	}

	private static String tomorrow() {
		Date date = Date.today();
		// Date.today() returns a Date that addDays changes in place, and toString gives the same
		// format the screens show.
		date.addDays(1);
		return date.toString();
	}

	/** A finger put on the list's first row and drawn down by 300 pixels. */
	private static void pullDown(View view) {
		// All three events share one down time. Their event times are 0, 100 and 200 ms later.
		long time = SystemClock.uptimeMillis();
		// The finger starts at y 20, on the first row, and moves to y 320, a pull of 300 pixels,
		// then lifts there.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 40, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 40, 320, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, 40, 320, 0));
	}

	@Test
	public void aMembersFollowedFlightsReloadWhenPulledAndAPastOneIsNotOpened() throws Exception {
		Activity followed = followedFlights("100001");
		// Member 100001's seed has two flights. CA1501 is past, so its state shows 过期.
		assertEquals(Arrays.asList("MU5101", "CA1501"), followedRows(followed));
		assertEquals("过期", text(followedRow(followed, "CA1501"), R.id.flight_dynamic_flightState));
		assertEquals(View.GONE, followed.findViewById(R.id.flight_dynamic_noAttentived).getVisibility());

		int loads = Collections.frequency(backend.requests, FOLLOWED);
		pullDown(followed.findViewById(R.id.sreach_list));
		// Exactly one more request is expected, so the pull reloads the list once.
		AppHost.waitFor(() -> Collections.frequency(backend.requests, FOLLOWED) == loads + 1);
		AppHost.idle(200);
		assertEquals(Arrays.asList("MU5101", "CA1501"), followedRows(followed));

		// The past flight shows a toast and opens nothing. The idle gives a delayed start time to
		// show up before the check.
		followedRow(followed, "CA1501").performClick();
		assertEquals("航班已过期", ShadowToast.getTextOfLatestToast());
		AppHost.idle(300);
		assertNull(shadowOf(followed).getNextStartedActivity());
	}

	@Test
	public void aRouteSearchListsTomorrowsFlightsSortedByDepartureOnAsk() throws Exception {
		Activity followed = followedFlights(null);
		assertEquals(View.VISIBLE, followed.findViewById(R.id.flight_dynamic_noAttentived).getVisibility());

		Activity search = statusSearch(followed, null);
		// The route search starts from 北京首都, and its date defaults to tomorrow.
		assertEquals("北京首都", text(search, R.id.flight_dynamic_addAttention_from));
		assertEquals(tomorrow(), text(search, R.id.flight_dynamic_addAttention_dateSelect_tvDate));
		Activity results = results(search);
		// Results come unsorted until sortByDeptTime is tapped, which puts them in departure-time
		// order.
		assertEquals(Arrays.asList("CA1501", "CA1519", "HU7605", "MU5101"), resultRows(results));
		results.findViewById(R.id.flight_dynamic_query_list_sortByDeptTime).performClick();
		assertEquals(Arrays.asList("MU5101", "CA1501", "HU7605", "CA1519"), resultRows(results));
	}

	@Test
	public void aFollowedFlightsPageHasItsStatusAndWeatherAndFollowingItAgainIsRefused() throws Exception {
		Activity followed = followedFlights("100001");
		// A followed row opens that flight's status page, which holds flight fields and the
		// weather of both cities.
		followedRow(followed, "MU5101").performClick();
		Activity page = AppHost.startNext(followed);
		assertEquals("MU5101", text(page, R.id.flight_dynamic_flight_detail_one_flightNum));
		assertEquals(tomorrow(), text(page, R.id.flight_dynamic_flight_detail_one_date));
		assertEquals("07:30", text(page, R.id.flight_dynamic_flight_detail_four_planDepartTime));
		assertEquals("T2", text(page, R.id.flight_dynamic_flight_detail_three_flightTerminal));
		assertEquals("晴", text(page, R.id.flight_dynamic_flight_detail_weather_fromCity));
		assertEquals("4℃~9℃", text(page, R.id.flight_dynamic_flight_detail_weather_toCity_temperature));

		// followed by the member on another phone: this one has no record of it
		assertEquals("添加关注", text(page, R.id.flight_dynamic_flight_detail_attenation_btn));
		page.findViewById(R.id.flight_dynamic_flight_detail_attenation_btn).performClick();
		// The refusal is shown only as a toast, and the button text stays 添加关注.
		AppHost.waitFor(() -> "该航班已关注".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("添加关注", text(page, R.id.flight_dynamic_flight_detail_attenation_btn));
	}

	@Test
	public void aFlightFollowedFromItsPageShowsInTheFollowedFlights() throws Exception {
		Activity followed = followedFlights("100003");
		assertEquals(View.VISIBLE, followed.findViewById(R.id.flight_dynamic_noAttentived).getVisibility());
		// The lowercase number still finds CA1519.
		Activity results = results(statusSearch(followed, "ca1519"));
		assertEquals(Arrays.asList("CA1519"), resultRows(results));
		Activity page = statusPage(results, 0);
		page.findViewById(R.id.flight_dynamic_flight_detail_attenation_btn).performClick();
		// The button's label switching to 取消关注 marks the follow as done. The phone's database then
		// has the flight under tomorrow's date.
		AppHost.waitFor(() -> "取消关注".equals(text(page, R.id.flight_dynamic_flight_detail_attenation_btn)));
		assertEquals("关注成功!", ShadowToast.getTextOfLatestToast());
		assertNotNull(AppContext.db.selectAttentivedFlight("CA1519", tomorrow()));

		AppHost.backTo(followed);
		// Going back reloads the followed list, which now holds only CA1519.
		AppHost.waitFor(() -> followedRows(followed).equals(Arrays.asList("CA1519")));
		AppHost.waitFor(() -> !waitBoxShown());
		assertEquals(View.GONE, followed.findViewById(R.id.flight_dynamic_noAttentived).getVisibility());
		assertEquals(View.VISIBLE, followedList(followed).getVisibility());
	}

	@Test
	public void deletingAFollowedFlightRemovesItEverywhere() throws Exception {
		Activity followed = followedFlights("100002");
		// A local record is saved first, so the check below can show that deleting the row also
		// removes the phone's copy.
		AttentivedFlightDB attentived = new AttentivedFlightDB();
		attentived.flightNum = "CA1519";
		attentived.deptDate = tomorrow();
		attentived.save();
		followedRow(followed, "CA1519").findViewById(R.id.flight_dynamic_listview_item_delete_btn).performClick();
		AppHost.waitFor(() -> followedRows(followed).isEmpty());
		assertNull(AppContext.db.selectAttentivedFlight("CA1519", tomorrow()));

		// Reopening the list as the same member finds nothing, so the backend's copy is gone too.
		Activity again = followedFlights("100002");
		assertEquals(View.VISIBLE, again.findViewById(R.id.flight_dynamic_noAttentived).getVisibility());
	}

	@Test
	public void smsNoticesGoToTypedNumbersOnce() throws Exception {
		Activity results = results(statusSearch(followedFlights(null), null));
		Activity page = statusPage(results, 0);
		// The SMS view on the first result's page opens the reminder screen.
		page.findViewById(R.id.flight_dynamic_flight_detail_sms_view).performClick();
		Activity remind = AppHost.startNext(page);
		remind.findViewById(R.id.flight_dynamic_sms_remind_sendSmsBtn).performClick();
		// Sending with no contact is refused by a toast.
		assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());

		EditText number = (EditText) remind.findViewById(R.id.flight_dynamic_sms_remind_numberEt);
		number.setText("13900139000");
		// Releasing Enter in the number field adds the typed number as a contact row.
		number.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		ViewGroup contacts = (ViewGroup) remind.findViewById(R.id.flight_dynamic_sms_remind_contacts_linearLayout);
		assertEquals(1, contacts.getChildCount());
		assertEquals("13900139000", text(contacts.getChildAt(0), R.id.flight_dynamic_sms_remind_contact_number));
		remind.findViewById(R.id.flight_dynamic_sms_remind_sendSmsBtn).performClick();
		AppHost.waitFor(() -> "提醒成功！".equals(ShadowToast.getTextOfLatestToast()));

		// A second send for the same number and flight is refused.
		remind.findViewById(R.id.flight_dynamic_sms_remind_sendSmsBtn).performClick();
		AppHost.waitFor(() -> "您已经订制过了！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aShortFlightNumberIsNotSearchedAndAnUnknownOneFindsNothing() throws Exception {
		Activity search = statusSearch(followedFlights(null), "CA15");
		// CA15 fails the check for two letters and four digits, so no results screen starts.
		search.findViewById(R.id.flight_dynamic_addAttention_query_btn).performClick();
		assertEquals("航班号输入不正确，应为2个字母4个数字！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		type(search, R.id.flight_dynamic_addAttention_flightNumSelect_tvflightNum, "ZZ9999");
		Activity results = results(search);
		assertEquals(View.VISIBLE, results.findViewById(R.id.flight_dynamic_query_list_noResultView).getVisibility());

		// results left before they come start no timer
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		search.findViewById(R.id.flight_dynamic_addAttention_query_btn).performClick();
		Activity left = AppHost.startNext(search);
		left.finish();
		// The results are finished and closed before their reply can arrive.
		AppHost.close(left);
		AppHost.waitFor(() -> !waitBoxShown());
		AppHost.idle(300);
		// No new live thread named Timer- may be left behind by the abandoned results.
		assertTrue(Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().startsWith("Timer-") && !before.contains(t) && t.isAlive()));

		// a wider screen slides the flight-number marker further
		float narrow = slide(search);
		// The landscape qualifier widens the screen for the next search screen.
		RuntimeEnvironment.setQualifiers("+land");
		assertTrue(slide(statusSearch(followedFlights(null), "CA1501")) > narrow);
	}

	/** How far the marker under the search's two ways has slid. */
	private static float slide(Activity search) {
		// The bt marker's animation is driven by hand rather than by drawing.
		Animation slide = search.findViewById(R.id.bt).getAnimation();
		// Sizes of zero are enough, because only the translation is read.
		slide.initialize(0, 0, 0, 0);
		Transformation end = new Transformation();
		// The first call at time 0 sets the start. The second, at a time far past any duration,
		// gives the end state.
		slide.getTransformation(0, end);
		slide.getTransformation(Long.MAX_VALUE / 4, end);
		float[] matrix = new float[9];
		end.getMatrix().getValues(matrix);
		// The x translation of the final matrix is the slide distance.
		return matrix[Matrix.MTRANS_X];
	}
}

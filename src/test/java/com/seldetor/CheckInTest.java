/*
 * Drives the check-in flow through Robolectric: the airline list reached from the search form, the
 * passenger form, the passenger's segment list and the seat map. Private helpers chain these
 * screens, and each one clicks a button and takes the activity it started with AppHost.startNext,
 * so a test can enter at any depth by calling a deeper helper. Assertions read toasts, started
 * intents, the drawable ids behind seat cells and the request paths the backend recorded, which
 * also shows that refused actions send nothing.
 */
package com.seldetor;

import static com.seldetor.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welrofen.android.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

	/**
	 * Tests count this path in backend.requests to show that a refused confirmation added no
	 * check-in request.
	 */
	private static final String CHECK_IN = "/web/phone/prod/flight/huet/getPaHandler.jsp";

	private Backend backend;

	@Before
	public void phone() throws Exception {
		AppHost.setDeviceId(AppHost.DEVICE_ID);
		backend = AppHost.backend();
	}

	/** The airlines' check-in list, from the search form's menu. */
	private static Activity airlines() throws Exception {
		CheckTicketActivity form = searchForm(false);
		return section(form, 0);
	}

	private static Activity passengerForm() throws Exception {
		Activity airlines = airlines();
		// Row 0 is the airline handled inside the app, and tapping it starts the passenger form.
		tap((ListView) airlines.findViewById(R.id.lv_airchooselist), 0);
		return AppHost.startNext(airlines);
	}

	private static void fillIn(Activity form, String name, String idNo) {
		type(form, R.id.et_username, name);
		type(form, R.id.et_idcard, idNo);
	}

	private static Activity segments(Activity form, String name, String idNo) throws Exception {
		fillIn(form, name, idNo);
		form.findViewById(R.id.banli_bt).performClick();
		return AppHost.startNext(form);
	}

	/** Ticks the segment at the row. */
	private static void tick(Activity segments, int row) {
		// The row is built through the adapter instead of being looked up among the list's
		// children, so this works before the list has been laid out. The row's first child takes
		// the click that ticks the segment.
		ListView list = (ListView) segments.findViewById(R.id.lv_myflightlist);
		((ViewGroup) list.getAdapter().getView(row, null, list)).getChildAt(0).performClick();
	}

	/** 确定 on the ticked segment, and its seat map once drawn. */
	private static Activity seatMap(Activity segments) throws Exception {
		segments.findViewById(R.id.true_bt).performClick();
		Activity map = AppHost.startNext(segments);
		// The grid fills only after the seat map arrives, so the helper waits until seats_ll has
		// children before returning the screen.
		AppHost.waitFor(() -> ((ViewGroup) map.findViewById(R.id.seats_ll)).getChildCount() > 0);
		return map;
	}

	private static View seat(Activity map, String seatNo) {
		// Seat cells carry their seat number, such as "31A", as their tag, so a seat with no
		// tagged cell gives null here.
		return map.findViewById(R.id.seats_ll).findViewWithTag(seatNo);
	}

	private static int art(View cell) {
		// The resource id that the background was created from, read through the Robolectric
		// shadow, tells which seat image a cell shows.
		return shadowOf(cell.getBackground()).getCreatedFromResId();
	}

	@Test
	public void hainanChecksInInTheAppAndOtherAirlinesOnTheirSites() throws Exception {
		Activity airlines = airlines();
		ListView list = (ListView) airlines.findViewById(R.id.lv_airchooselist);
		// Row 0 opens the in-app passenger screen, and row 1 opens an ACTION_VIEW intent to that
		// airline's own site.
		assertEquals(6, list.getAdapter().getCount());
		tap(list, 0);
		assertEquals(MessagePeopleActivity.class.getName(), AppHost.nextStarted(airlines).getComponent().getClassName());
		tap(list, 1);
		Intent site = AppHost.nextStarted(airlines);
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://mcki.airchina.com/mcki/versionJump.do?sysName=CAP2C", site.getDataString());
	}

	@Test
	public void aPassengerChecksInOnAFreeSeatWhichIsThenTaken() throws Exception {
		Activity segments = segments(passengerForm(), "李娜", "310101199002022345");
		assertEquals("李娜", text(segments, R.id.name_banli_tv));
		assertTrue(backend.secure.contains("/web/phone/prod/flight/huet/getCussSegHandler.jsp"));
		segments.findViewById(R.id.true_bt).performClick();
		assertEquals("还没有选择要值机的机票", ShadowToast.getTextOfLatestToast());

		tick(segments, 0);
		// the passenger's ID number is not printed
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured with autoflush during the click that loads the seat map. It is
		// restored in finally, so a throwing click cannot leave the stream redirected for later
		// tests.
		System.setOut(new PrintStream(printed, true));
		Activity map;
		try {
			segments.findViewById(R.id.true_bt).performClick();
			map = AppHost.startNext(segments);
		} finally {
			System.setOut(out);
		}
		assertFalse(printed.toString().contains("310101199002022345"));
		// confirming before the seat map is there, or with no seat chosen, asks for a seat and sends nothing
		int checkIns = Collections.frequency(backend.requests, CHECK_IN);
		map.findViewById(R.id.bt_seatmao_true).performClick();
		assertEquals("你还没选择座位", ShadowToast.getTextOfLatestToast());
		// The toast is reset once the grid is drawn, so the second assertion cannot pass on the
		// first toast.
		AppHost.waitFor(() -> ((ViewGroup) map.findViewById(R.id.seats_ll)).getChildCount() > 0);
		ShadowToast.reset();
		map.findViewById(R.id.bt_seatmao_true).performClick();
		assertEquals("你还没选择座位", ShadowToast.getTextOfLatestToast());
		// The idle gives any request the click started time to reach the backend before the counts
		// are compared.
		AppHost.idle(300);
		assertEquals(checkIns, Collections.frequency(backend.requests, CHECK_IN));
		assertNull(shadowOf(map).getNextStartedActivity());

		// Cells also have view id row × 100 + column, so 1 * 100 + 1 = 101 is row 1, column 1,
		// which shows the no-seat image.
		assertEquals(R.drawable.no_seat, art(map.findViewById(R.id.seats_ll).findViewById(1 * 100 + 1)));
		// a wide cabin: choosing another seat frees the first one
		seat(map, "31A").performClick();
		seat(map, "31C").performClick();
		// Clicking 31C puts 31A back to the free image, so only one seat is held at a time.
		assertEquals(R.drawable.seat1, art(seat(map, "31A")));
		assertEquals(R.drawable.pitch_on, art(seat(map, "31C")));
		map.findViewById(R.id.bt_seatmao_true).performClick();
		assertEquals(MessagePeopleActivity.class.getName(), AppHost.nextStarted(map).getComponent().getClassName());
		assertEquals("值机成功", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.secure.containsAll(Arrays.asList("/web/phone/prod/flight/huet/cussCheckHandler.jsp",
				"/web/phone/prod/flight/huet/getSeatMapHandler.jsp", CHECK_IN)));

		// Reopening the map from the same segment list shows the new state. 31C has no tagged
		// cell, and cell 2 * 100 + 2 = 202 shows no_seat and takes no clicks.
		Activity again = seatMap(segments);
		assertNull(seat(again, "31C"));
		View taken = again.findViewById(R.id.seats_ll).findViewById(2 * 100 + 2);
		assertEquals(R.drawable.no_seat, art(taken));
		assertFalse(taken.hasOnClickListeners());
	}

	@Test
	public void aSegmentCheckedInAlreadyIsRefused() throws Exception {
		// This passenger's segment is already checked in. The refusal toast arrives asynchronously
		// and names the seat already held, and nothing is started.
		Activity segments = segments(passengerForm(), "张伟", "110101198001011234");
		tick(segments, 0);
		Activity map = seatMap(segments);
		seat(map, "33A").performClick();
		map.findViewById(R.id.bt_seatmao_true).performClick();
		AppHost.waitFor(() -> "该航段已办理值机，座位31C".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(map).getNextStartedActivity());
	}

	@Test
	public void theProgressShowsTheCheckInOrTheRefusalWhenThereIsNone() throws Exception {
		Activity form = passengerForm();
		fillIn(form, "张伟", "110101198001011234");
		form.findViewById(R.id.jindu_rl).performClick();
		Activity progress = AppHost.startNext(form);
		assertEquals("张伟", text(progress, R.id.tv_passName));
		assertEquals("海航HU7181", text(progress, R.id.tv_airrecord));
		assertEquals("北京首都-海口美兰", text(progress, R.id.tv_line));
		assertEquals("31C", text(progress, R.id.tv_seatNo));
		assertEquals("880-2100000001", text(progress, R.id.tv_ticketnum));
		assertEquals("1", text(progress, R.id.tv_airaddbeginnum));
		assertTrue(backend.secure.contains("/web/phone/prod/flight/huet/getCussQueryHandler.jsp"));

		fillIn(form, "王芳", "E12345678");
		form.findViewById(R.id.jindu_rl).performClick();
		AppHost.waitFor(() -> "没有查到您的值机记录".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void anEmptyFormIsNotSentAndAnUnknownPassengerIsRefused() throws Exception {
		Activity form = passengerForm();
		// This is the request count before the empty submission. The idle below lets a stray
		// request land before the counts are compared.
		int before = backend.requests.size();
		form.findViewById(R.id.banli_bt).performClick();
		assertEquals("请您填写信息", ShadowToast.getTextOfLatestToast());
		AppHost.idle(300);
		assertEquals(before, backend.requests.size());

		// a name with a space, sent in the query
		fillIn(form, "ZHAO LIU", "110101199901011111");
		form.findViewById(R.id.banli_bt).performClick();
		AppHost.waitFor(() -> "没有找到该旅客的客票，请核对姓名和证件号码".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(form).getNextStartedActivity());
	}
}

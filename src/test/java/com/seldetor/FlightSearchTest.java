/*
 * Drives the ticket-search screens through Robolectric. This covers the airport picker (located
 * airport, hot list, letter bar, text filter), the calendar date picker, the one-way and
 * round-trip panels, and the results list with sorting, airline filter and day paging. It also
 * covers the cabin screen, the order scenario it hands on, following a flight, and the route
 * history kept in AppContext.db. Private helpers find airports and calendar cells by walking
 * adapters and view trees, while search, flightIDs, cabins and waitForFlights come from Steps.
 * Tests read toasts, intents, views, the database and the request paths the backend recorded.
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
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import app.AppContext;

import calendar.CalendarView;
import calendar.Date;
import calendar.MonthDayCell;

import com.welrofen.android.R;

import db.CheckTicketHistoryDB;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import logics.FillOrderScenario;
import logics.ScenarioTracker;

import models.Flight;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import host.AppHost;
import views.AirportCell;
import views.SelectDateBox;
import vm.AirportVM;

@RunWith(RobolectricTestRunner.class)
public class FlightSearchTest {

	private Backend backend;

	@Before
	public void phone() throws Exception {
		// Each test starts with the default device id. The sold-out test sets it to null so that
		// following a flight is refused.
		AppHost.setDeviceId(AppHost.DEVICE_ID);
		backend = AppHost.backend();
	}

	private static CheckTicketActivity form() throws Exception {
		return (CheckTicketActivity) AppHost.openSearch();
	}

	private static Date day(int fromToday) {
		// A date from today() is shifted in place by addDays and returned, so day(1) is tomorrow
		// and day(-1) is yesterday.
		Date date = Date.today();
		date.addDays(fromToday);
		return date;
	}

	private static String monthDay(Date date) {
		// This is the form the date boxes display, e.g. a Date with month 3 and day 7 gives
		// "3月7日".
		return date.month + "月" + date.day + "日";
	}

	private static int airport(ListAdapter airports, String id) {
		// Rows are scanned from the top with no upper bound, so the id must be listed. Header rows
		// that are not AirportVM, such as the hot-list title String, are skipped.
		for (int i = 0;; i++) {
			if (airports.getItem(i) instanceof AirportVM && ((AirportVM) airports.getItem(i)).id.equals(id)) {
				return i;
			}
		}
	}

	/** Taps a date box (or the results' date bar) and picks the day in the calendar that opens. */
	private static SelectDateActivity pickDate(Activity screen, View dateBox, Date date) throws Exception {
		// The tapped box opens a SelectDateActivity. The idle lets the picker hand the chosen day
		// back before the caller checks the box.
		dateBox.performClick();
		SelectDateActivity picker = (SelectDateActivity) AppHost.startNext(screen);
		dayCell(picker, date).performClick();
		AppHost.idle(50);
		return picker;
	}

	private static MonthDayCell dayCell(SelectDateActivity picker, Date date) {
		// The month views sit three levels below the first child of calendarContainer, and the
		// view reached here holds one child per month.
		ViewGroup months = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) picker
				.findViewById(R.id.calendarContainer)).getChildAt(0)).getChildAt(0)).getChildAt(0);
		for (int i = 0; i < months.getChildCount(); i++) {
			// A month is matched by its header, which is the year, 年, the month and 月.
			if (text(months.getChildAt(i), R.id.monthTextView).equals(date.year + "年" + date.month + "月")) {
				ViewGroup days = (ViewGroup) months.getChildAt(i).findViewById(R.id.containerView);
				for (int j = 0; j < days.getChildCount(); j++) {
					MonthDayCell cell = (MonthDayCell) days.getChildAt(j);
					// Grayed cells fill the grid with days of neighbouring months, so skipping
					// them keeps a day number from matching in the wrong month.
					if (!cell.getIsGrayed() && text(cell, R.id.dayTextView).equals(String.valueOf(date.day))) {
						return cell;
					}
				}
			}
		}
		// This is reached when the day lies outside the shown months or appears only grayed.
		throw new AssertionError("no day " + date);
	}

	private static List<String> list(String... items) {
		return java.util.Arrays.asList(items);
	}

	private static FillOrderScenario scenario() {
		// Holds the scenario that a cabin tap leaves in ScenarioTracker.current. The cast fits
		// once a cabin has opened the order form.
		return (FillOrderScenario) ScenarioTracker.current;
	}

	@Test
	public void pickAnAirportFromTheLocatedOneTheHotListOrALetterAndSwap() throws Exception {
		CheckTicketActivity form = form();
		// the phone's network location is on
		shadowOf((LocationManager) form.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		View box = form.findViewById(R.id.panel1_selectAirportBox);
		box.findViewById(R.id.startairport).performClick();
		SelectAirportActivity picker = (SelectAirportActivity) AppHost.startNext(form);

		Location shanghai = new Location(LocationManager.NETWORK_PROVIDER);
		shanghai.setLongitude(121.47);
		shanghai.setLatitude(31.23);
		// The fix at 31.23, 121.47 is delivered to the picker, which then shows SHA as the located
		// airport.
		shadowOf((LocationManager) picker.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(shanghai);
		AppHost.idle(100);
		AirportCell located = (AirportCell) picker.findViewById(R.id.locatedAirport);
		assertEquals(View.VISIBLE, located.getVisibility());
		assertEquals("SHA", text(located, R.id.idTextView));

		ListView list = (ListView) picker.findViewById(R.id.listView);
		ListAdapter airports = list.getAdapter();
		// Row 0 is the hot-list title. The form's departure PEK carries the departure mark and its
		// arrival SHA carries the arrival mark.
		assertEquals("热门机场", airports.getItem(0));
		View departure = airports.getView(airport(airports, "PEK"), null, list);
		assertEquals(View.VISIBLE, departure.findViewById(R.id.departureIndicator).getVisibility());
		View arrival = airports.getView(airport(airports, "SHA"), null, list);
		assertEquals(View.VISIBLE, arrival.findViewById(R.id.arrivalIndicator).getVisibility());

		View bar = picker.findViewById(R.id.jumpListBar);
		// The bar is split into 27 equal slots using integer division. With a height of 540, 540 /
		// 27 = 20 px per slot, so y = 7.5 × 20 = 150, the middle of slot 7, which the assertions
		// expect to be G.
		float letterG = (7 + 0.5f) * (bar.getHeight() / 27);
		bar.findViewById(R.id.container).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, letterG, 0));
		AppHost.idle(100);
		assertEquals("G", text(picker, R.id.categorizerMessage));
		assertEquals("G", airports.getItem(list.getFirstVisiblePosition()));
		// lifted past the bar's end
		bar.findViewById(R.id.container).dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, bar.getHeight() + 40, 0));
		assertEquals(View.GONE, picker.findViewById(R.id.categorizerMessage).getVisibility());

		tap(list, airport(airports, "CAN"));
		AppHost.idle(50);
		// Tapping CAN closes the picker and sets it as departure while the arrival SHA stays, so
		// the swap gives 上海虹桥 to 广州白云.
		assertTrue(picker.isFinishing());
		assertEquals("广州白云", text(box, R.id.departureAirport));

		box.findViewById(R.id.swapButton).performClick();
		assertEquals("上海虹桥", text(box, R.id.departureAirport));
		assertEquals("广州白云", text(box, R.id.arrivalAirport));
	}

	@Test
	public void findAnAirportByCodePinyinNameOrCity() throws Exception {
		CheckTicketActivity form = form();
		View box = form.findViewById(R.id.panel1_selectAirportBox);
		box.findViewById(R.id.endariport).performClick();
		SelectAirportActivity picker = (SelectAirportActivity) AppHost.startNext(form);
		EditText search = (EditText) picker.findViewById(R.id.search_edit);
		ListView found = (ListView) picker.findViewById(R.id.filteredAirports);
		// Each row holds a query followed by the ids expected, in order. Code, pinyin, airport
		// name and city are tried, and the city query matches two airports.
		String[][] searches = { { "kmg", "KMG" }, { "xiamen", "XMN" }, { "虹桥", "SHA" }, { "上海", "SHA", "PVG" } };
		for (String[] expected : searches) {
			search.setText(expected[0]);
			List<String> ids = new ArrayList<String>();
			for (int i = 0; i < found.getAdapter().getCount(); i++) {
				ids.add(((AirportVM) found.getAdapter().getItem(i)).id);
			}
			// subList(1, ...) drops the query, so only the expected ids are compared.
			assertEquals(list(expected).subList(1, expected.length), ids);
		}
		assertEquals(View.VISIBLE, found.getVisibility());
		assertEquals(View.GONE, picker.findViewById(R.id.airportJumpList).getVisibility());

		// Row 1 of the last result is PVG. It becomes the arrival because the picker was opened
		// from the arrival side.
		tap(found, 1);
		AppHost.idle(50);
		assertEquals("上海浦东", text(box, R.id.arrivalAirport));
	}

	@Test
	public void pickADateFromTheCalendarAndTheReturnFollows() throws Exception {
		CheckTicketActivity form = form();
		View leave = form.findViewById(R.id.panel1_selectLeaveDateBox);
		SelectDateBox returnBox = (SelectDateBox) form.findViewById(R.id.panel2_selectReturnDateBox);

		leave.performClick();
		SelectDateActivity picker = (SelectDateActivity) AppHost.startNext(form);
		ViewGroup months = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) picker
				.findViewById(R.id.calendarContainer)).getChildAt(0)).getChildAt(0)).getChildAt(0);
		assertEquals(7, months.getChildCount());
		Date today = Date.today();
		String lunar = null;
		// Today's lunar label is read from the raw calendar file. Its matching line starts with
		// year-month-day and a space, and the label is the text after the last space. lunar stays
		// null if no line matches.
		for (String line : Files.readAllLines(Paths.get("src/main/res/raw/calendar"))) {
			if (line.startsWith(today.year + "-" + today.month + "-" + today.day + " ")) {
				lunar = line.substring(line.lastIndexOf(' ') + 1);
			}
		}
		assertEquals(lunar, text(dayCell(picker, today), R.id.textTextView));
		assertFalse(dayCell(picker, today).getIsDisabled());
		ViewGroup firstMonth = (ViewGroup) months.getChildAt(0).findViewById(R.id.containerView);
		for (int j = 0; j < firstMonth.getChildCount(); j++) {
			MonthDayCell cell = (MonthDayCell) firstMonth.getChildAt(j);
			int day = Integer.parseInt(text(cell, R.id.dayTextView));
			// In the first month, a day that is not grayed is disabled exactly when it falls
			// before today.
			assertTrue(cell.getIsGrayed() || cell.getIsDisabled() == (day < today.day));
		}
		dayCell(picker, day(2)).performClick();
		AppHost.idle(50);
		assertTrue(picker.isFinishing());
		assertEquals(monthDay(day(2)), text(leave, R.id.date));
		assertEquals("后天", text(leave, R.id.friendlyTip));
		// Leaving on day(2) moves the return to day(3). Picking day(1) later leaves the return
		// there because it still follows the leave date.
		assertEquals(day(3), returnBox.getSelectedDate());

		pickDate(form, leave, day(1));
		assertEquals("明天", text(leave, R.id.friendlyTip));
		assertEquals(day(3), returnBox.getSelectedDate());

		// a second date screen over one still open, for a box built in code, and another calendar
		leave.performClick();
		// The first picker is started and left open. A second one, opened from a box built in
		// code, must still finish after a pick.
		AppHost.startNext(form);
		assertTrue(pickDate(form, new SelectDateBox(form), day(4)).isFinishing());
		// A CalendarView made in code takes today's date, and it is enough that the call
		// completes.
		new CalendarView(form).setDate(today.year, today.month, today.day);
	}

	@Test
	public void switchBetweenOneWayAndRoundTrip() throws Exception {
		CheckTicketActivity form = form();
		ViewSwitcher panels = (ViewSwitcher) form.findViewById(R.id.viewSwitcher);
		// The round-trip tab shows panel 1, which is filled with the default route, tomorrow and
		// the day after.
		form.findViewById(R.id.backAndForth_txv).performClick();
		assertEquals(1, panels.getDisplayedChild());
		View route = form.findViewById(R.id.panel2_selectAirportBox);
		assertEquals("北京首都", text(route, R.id.departureAirport));
		assertEquals("上海虹桥", text(route, R.id.arrivalAirport));
		assertEquals(monthDay(day(1)), text(form.findViewById(R.id.panel2_selectLeaveDateBox), R.id.date));
		assertEquals(monthDay(day(2)), text(form.findViewById(R.id.panel2_selectReturnDateBox), R.id.date));

		form.findViewById(R.id.oneWay_txv).performClick();
		assertEquals(0, panels.getDisplayedChild());
	}

	@Test
	public void searchListsTheFlightsByTimeAndKeepsTheRoute() throws Exception {
		CheckTicketActivity form = form();
		// The default route and tomorrow yield four flights, ordered by departure time.
		QueryFlightResultActivity results = search(form);
		assertEquals(list("MU5101", "CA1501", "HU7605", "CA1519"), flightIDs(results));
		assertEquals("北京首都 - 上海虹桥", text(results, R.id.title_text));
		assertEquals(monthDay(day(1)), text(results, R.id.date_text));
		assertEquals(day(1).getChineseWeekday(), text(results, R.id.week_text));

		ListView list = flightList(results);
		View first = list.getAdapter().getView(0, null, list);
		String[] shown = { text(first, R.id.fly_time), text(first, R.id.down_time), text(first, R.id.flight_code),
				text(first, R.id.airline_name), text(first, R.id.aircraft_type), text(first, R.id.ticket_price),
				text(first, R.id.ticket_count), text(first, R.id.position) };
		assertEquals(list("07:30", "09:40", "MU5101", "东航", "333机型", "¥740", "3张", "6折/K"), list(shown));
		// Row 2 is sold out and shows that in place of its discount and cabin.
		assertEquals("已售空", text(list.getAdapter().getView(2, null, list), R.id.position));

		// One search stores one route in the history table.
		List<?> history = AppContext.db.getAllCheckTicketHistory();
		assertEquals(1, history.size());
		assertEquals("PEK", ((CheckTicketHistoryDB) history.get(0)).departureAirportID);
		assertEquals("SHA", ((CheckTicketHistoryDB) history.get(0)).arrivalAirportID);
	}

	@Test
	public void theHistoryKeepsFiveRoutesWithoutRepeats() throws Exception {
		CheckTicketActivity form = form();
		View box = form.findViewById(R.id.panel1_selectAirportBox);
		// Seven searches go to six distinct arrivals. The repeated SHA is stored once, and of the
		// six routes the oldest, SHA, is dropped to keep five, listed oldest first.
		for (String arrival : list("SHA", "SHA", "CAN", "SZX", "CTU", "CKG", "HGH")) {
			((views.SelectAirportBox) box).SetArrival(AppContext.airports.Find(arrival));
			form.findViewById(R.id.query_btn).performClick();
		}
		List<String> kept = new ArrayList<String>();
		for (Object record : AppContext.db.getAllCheckTicketHistory()) {
			kept.add(((CheckTicketHistoryDB) record).arrivalAirportID);
		}
		assertEquals(list("CAN", "SZX", "CTU", "CKG", "HGH"), kept);
	}

	@Test
	public void sortByPrice() throws Exception {
		QueryFlightResultActivity results = search(form());
		// sequence_btn opens the sort list. Row 1 sorts by price, which puts CA1501 ahead of
		// MU5101 and closes the list.
		results.findViewById(R.id.sequence_btn).performClick();
		ListView sorts = (ListView) results.findViewById(R.id.sequenceList);
		assertEquals(View.VISIBLE, results.findViewById(R.id.sequence_layout).getVisibility());
		assertEquals("时间从早到晚", sorts.getAdapter().getItem(0));
		assertEquals("价格从低到高", sorts.getAdapter().getItem(1));

		tap(sorts, 1);
		assertEquals(list("CA1501", "MU5101", "HU7605", "CA1519"), flightIDs(results));
		assertEquals(View.GONE, results.findViewById(R.id.sequence_layout).getVisibility());
	}

	@Test
	public void filterByAirline() throws Exception {
		QueryFlightResultActivity results = search(form());
		results.findViewById(R.id.select_com_btn).performClick();
		ListView airlines = (ListView) results.findViewById(R.id.companyFilterList);
		// There are four rows: the unfiltered row 0 plus the three airlines among the results. Row
		// 2 shows drawable l_ca as its logo.
		assertEquals(4, airlines.getAdapter().getCount());
		assertEquals("不限航空公司", text(airlines.getAdapter().getView(0, null, airlines), R.id.tv_filter_item));
		View ca = airlines.getAdapter().getView(2, null, airlines);
		assertEquals("中国国际航空", text(ca, R.id.tv_filter_item));
		assertEquals(R.drawable.l_ca, shadowOf(((android.widget.ImageView) ca.findViewById(R.id.iv_company_icon))
				.getDrawable()).getCreatedFromResId());

		tap(airlines, 2);
		assertEquals(list("CA1501", "CA1519"), flightIDs(results));
		// After filtering, row 1 is CA1519, so list positions follow the filtered flights.
		tap(flightList(results), 1);
		SelectCabinActivity cabins = (SelectCabinActivity) AppHost.startNext(results);
		assertEquals("CA1519", text(cabins, R.id.flight_code_text));
	}

	@Test
	public void changeTheDayByButtonsCalendarOrFling() throws Exception {
		QueryFlightResultActivity results = search(form());
		results.findViewById(R.id.next_day).performClick();
		// The reloaded list is awaited, and the first flight's date field follows the shown day.
		waitForFlights(results);
		assertEquals(monthDay(day(2)), text(results, R.id.date_text));
		assertEquals(day(2).toString(), ((Flight) flightList(results).getAdapter().getItem(0)).date);

		results.findViewById(R.id.before_day).performClick();
		waitForFlights(results);
		results.findViewById(R.id.before_day).performClick();
		waitForFlights(results);
		assertEquals(monthDay(day(0)), text(results, R.id.date_text));
		// Once the list is back on today, the previous-day button is disabled, so no earlier day
		// can be reached.
		assertFalse(results.findViewById(R.id.before_day).isEnabled());

		pickDate(results, results.findViewById(R.id.select_date), day(3));
		waitForFlights(results);
		assertEquals(day(3).toString(), ((Flight) flightList(results).getAdapter().getItem(0)).date);
		// today can be picked too
		pickDate(results, results.findViewById(R.id.select_date), day(0));
		AppHost.waitFor(() -> monthDay(day(0)).equals(text(results, R.id.date_text)));
		waitForFlights(results);
		pickDate(results, results.findViewById(R.id.select_date), day(3));
		waitForFlights(results);

		// A leftward swipe from x 300 to x 50 within 40 ms, 200 px below the container's top,
		// counts as a fling to the next day.
		long now = SystemClock.uptimeMillis();
		float y = results.findViewById(R.id.container).getTop() + 200;
		results.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, y, 0));
		results.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 200, y, 0));
		results.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 50, y, 0));
		// The fling does not reload in place. It starts a new results screen with move 1 and
		// finishes this one, and the new screen shows day(3) + 1 = day(4).
		Intent next = AppHost.nextStarted(results);
		assertEquals(1, next.getIntExtra("move", 0));
		assertTrue(results.isFinishing());
		Activity nextDay = AppHost.start(next);
		waitForFlights(nextDay);
		assertEquals(monthDay(day(4)), text(nextDay, R.id.date_text));
	}

	@Test
	public void seeTheCabinsOfAFlightAndUnfoldTheirRules() throws Exception {
		SelectCabinActivity cabins = cabins(search(form()), "MU5101");
		assertEquals("MU5101", text(cabins, R.id.flight_code_text));
		assertEquals("东航", text(cabins, R.id.airlineName_text));
		assertEquals("333(大)", text(cabins, R.id.airType_text));
		assertEquals(day(1).toString(".") + day(1).getChineseWeekday(), text(cabins, R.id.date_text));
		assertEquals("北京首都机场T2", text(cabins, R.id.airportName_text));

		ListView list = cabinList(cabins);
		// The flight has three cabins. Ticking the economy row's checkbox unfolds its change and
		// refund rules.
		assertEquals(3, list.getCount());
		View economy = list.getAdapter().getView(1, null, list);
		assertEquals("经济舱", text(economy, R.id.cabinName));
		assertEquals("¥1240.0", text(economy, R.id.price));
		assertEquals(">9张", text(economy, R.id.count));
		assertEquals("全价/Y", text(economy, R.id.discount));
		economy.findViewById(R.id.checkBox).performClick();
		assertEquals(View.VISIBLE, economy.findViewById(R.id.changeInfoContainer).getVisibility());
		assertEquals("起飞前免费改期；退票收取票面价5%的手续费", text(economy, R.id.changeInfo));
	}

	@Test
	public void aCabinOfAOneWayFlightOpensTheOrderForm() throws Exception {
		SelectCabinActivity cabins = cabins(search(form()), "CA1501");
		// Row 1 of CA1501's cabins is cabin V. Tapping it opens the order form and leaves the
		// journey in the current scenario.
		tap(cabinList(cabins), 1);
		assertEquals(FillOrderActivity.class.getName(), AppHost.nextStarted(cabins).getComponent().getClassName());
		FillOrderScenario scenario = scenario();
		assertEquals(day(1), scenario.order.leaveJourney.date);
		assertEquals("V", scenario.order.leaveJourney.cabin.cabinCode);
		assertEquals("CA1501", scenario.order.leaveJourney.flight.flightID);

		// the order form covers this screen, which keeps the booking in its saved state
		Bundle state = new Bundle();
		// Saving the state and writing it to a Parcel makes the test throw if the saved booking
		// holds a value a Parcel cannot write.
		cabins.onSaveInstanceState(state);
		Parcel parcel = Parcel.obtain();
		state.writeToParcel(parcel, 0);
		parcel.recycle();
	}

	@Test
	public void aRoundTripPicksTheReturnFlightAfterTheLeaveOne() throws Exception {
		CheckTicketActivity form = form();
		form.findViewById(R.id.backAndForth_txv).performClick();
		QueryFlightResultActivity results = search(form);
		SelectCabinActivity cabins = cabins(results, "MU5101");
		// In a round trip, picking the leave cabin (row 2 of MU5101, cabin K) finishes the cabin
		// screen instead of opening the order form.
		tap(cabinList(cabins), 2);
		assertTrue(cabins.isFinishing());

		// Back on the results screen, the list reloads for the return leg with the route reversed,
		// day(2) and two flights.
		AppHost.backTo(results);
		waitForFlights(results);
		assertEquals("上海虹桥 - 北京首都", text(results, R.id.title_text));
		assertEquals(monthDay(day(2)), text(results, R.id.date_text));
		assertEquals(list("MU5102", "CA1502"), flightIDs(results));
		cabins = cabins(results, "CA1502");
		// The return flight's cabin screen names it, and its row 0 (cabin Y) opens the order form
		// with both journeys set.
		assertEquals("CA1502", text(cabins, R.id.returnFlightIDTextView));
		tap(cabinList(cabins), 0);
		assertEquals(FillOrderActivity.class.getName(), AppHost.nextStarted(cabins).getComponent().getClassName());
		FillOrderScenario scenario = scenario();
		assertEquals("K", scenario.order.leaveJourney.cabin.cabinCode);
		assertEquals("MU5101", scenario.order.leaveJourney.flight.flightID);
		assertEquals(day(2), scenario.order.returnJourney.date);
		assertEquals("CA1502", scenario.order.returnJourney.flight.flightID);
		assertEquals("Y", scenario.order.returnJourney.cabin.cabinCode);
	}

	@Test
	public void followAFlightAndStopFollowingIt() throws Exception {
		SelectCabinActivity cabins = cabins(search(form()), "CA1519");
		TextView follow = (TextView) cabins.findViewById(R.id.add_flight_btn);
		assertEquals("添加关注", follow.getText().toString());
		follow.performClick();
		// Following completes asynchronously. The button text flips, and the flight is stored
		// under its id and day(1).toString().
		AppHost.waitFor(() -> "取消关注".equals(follow.getText().toString()));
		assertEquals("关注成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(AppContext.db.selectAttentivedFlight("CA1519", day(1).toString()) != null);

		follow.performClick();
		AppHost.waitFor(() -> "添加关注".equals(follow.getText().toString()));
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
		assertNull(AppContext.db.selectAttentivedFlight("CA1519", day(1).toString()));
	}

	@Test
	public void reuseARouteFromTheHistoryAndClearIt() throws Exception {
		CheckTicketActivity form = form();
		form.findViewById(R.id.backAndForth_txv).performClick();
		// This is a round trip with the route swapped, so the history records 上海虹桥 to 北京首都.
		form.findViewById(R.id.panel2_selectAirportBox).findViewById(R.id.swapButton).performClick();
		form.findViewById(R.id.query_btn).performClick();
		// nextStarted takes the results intent off the queue, so the following startNext gets the
		// history screen.
		AppHost.nextStarted(form);
		form.findViewById(R.id.queryhistory).performClick();
		Activity history = AppHost.startNext(form);
		ListView routes = (ListView) history.findViewById(R.id.lv_check_ticket_history);
		View route = routes.getAdapter().getView(0, null, routes);
		assertEquals("上海虹桥", text(route, R.id.tv_history_dpt_name));
		assertEquals("北京首都", text(route, R.id.tv_history_arr_name));

		// Tapping a route finishes the history screen. It starts a search form in the round-trip
		// panel with that route, leaving today and returning tomorrow.
		tap(routes, 0);
		assertTrue(history.isFinishing());
		Activity reused = AppHost.startNext(history);
		assertEquals(1, ((ViewSwitcher) reused.findViewById(R.id.viewSwitcher)).getDisplayedChild());
		assertEquals("上海虹桥", text(reused.findViewById(R.id.panel2_selectAirportBox), R.id.departureAirport));
		assertEquals(monthDay(day(0)), text(reused.findViewById(R.id.panel2_selectLeaveDateBox), R.id.date));
		assertEquals(monthDay(day(1)), text(reused.findViewById(R.id.panel2_selectReturnDateBox), R.id.date));

		reused.findViewById(R.id.queryhistory).performClick();
		history = AppHost.startNext(reused);
		// The right title button clears the history, which empties the list and shows the
		// no-result text.
		history.findViewById(R.id.title_bar_right_btn).performClick();
		routes = (ListView) history.findViewById(R.id.lv_check_ticket_history);
		assertEquals(0, routes.getAdapter().getCount());
		assertEquals(View.VISIBLE, history.findViewById(R.id.tv_check_ticket_history_no_result).getVisibility());
	}

	@Test
	public void theFormRefusesAReturnBeforeTheLeaveAndTheSameAirportTwice() throws Exception {
		CheckTicketActivity form = form();
		form.findViewById(R.id.backAndForth_txv).performClick();
		// Leaving in five days and returning in two is refused with a toast, and no screen starts.
		pickDate(form, form.findViewById(R.id.panel2_selectLeaveDateBox), day(5));
		pickDate(form, form.findViewById(R.id.panel2_selectReturnDateBox), day(2));
		form.findViewById(R.id.query_btn).performClick();
		assertEquals("往返时间选择有误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());

		View box = form.findViewById(R.id.panel2_selectAirportBox);
		box.findViewById(R.id.startairport).performClick();
		SelectAirportActivity picker = (SelectAirportActivity) AppHost.startNext(form);
		ListView list = (ListView) picker.findViewById(R.id.listView);
		// Taking the current arrival SHA as departure is refused. The picker stays open and the
		// departure keeps its value.
		tap(list, airport(list.getAdapter(), "SHA"));
		AppHost.idle(50);
		assertEquals("出发机场和到达机场不能相同!", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		assertEquals("北京首都", text(box, R.id.departureAirport));

		// with no arrival yet, another departure is taken
		((views.SelectAirportBox) box).SetArrival(null);
		box.findViewById(R.id.startairport).performClick();
		ListView next = (ListView) AppHost.startNext(form).findViewById(R.id.listView);
		tap(next, airport(next.getAdapter(), "SHA"));
		AppHost.idle(50);
		assertEquals("上海虹桥", text(box, R.id.departureAirport));
	}

	@Test
	public void aRefusedSearchShowsTheMessageAndAnEmptyOneShowsNoResults() throws Exception {
		CheckTicketActivity form = form();
		((SelectDateBox) form.findViewById(R.id.panel1_selectLeaveDateBox)).setDate(day(-1));
		// With yesterday as the leave date, the results screen still opens. The refusal arrives as
		// a toast, and both the list and the no-results view stay hidden.
		form.findViewById(R.id.query_btn).performClick();
		Activity refused = AppHost.startNext(form);
		AppHost.waitFor(() -> "日期有误，只能查询今天及以后的航班".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, refused.findViewById(R.id.flight_list).getVisibility());
		assertEquals(View.GONE, refused.findViewById(R.id.noResults).getVisibility());

		((SelectDateBox) form.findViewById(R.id.panel1_selectLeaveDateBox)).setDate(day(1));
		((views.SelectAirportBox) form.findViewById(R.id.panel1_selectAirportBox)).SetArrival(AppContext.airports.Find("LJG"));
		// A route with no flights, to LJG, shows the no-results view instead of the list.
		Activity empty = search(form);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.noResults).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.flight_list).getVisibility());
	}

	@Test
	public void aSoldOutFlightOpensNoCabinsAndAFollowWithoutAPhoneIdIsRefused() throws Exception {
		AppHost.setDeviceId(null);
		QueryFlightResultActivity results = search(form());
		int before = backend.requests.size();
		// HU7605 is the sold-out flight. The 500 ms idle gives any request time to arrive, and no
		// cabins request is sent and nothing starts.
		tap(flightList(results), flightIDs(results).indexOf("HU7605"));
		AppHost.idle(500);
		assertFalse(backend.requests.subList(before, backend.requests.size()).contains("/api/cabins.json"));
		assertNull(shadowOf(results).getNextStartedActivity());

		SelectCabinActivity cabins = cabins(results, "CA1501");
		cabins.findViewById(R.id.add_flight_btn).performClick();
		// With no device id the follow is refused with a toast. The button keeps its text and
		// nothing is stored.
		AppHost.waitFor(() -> "设备标识无效".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("添加关注", text(cabins, R.id.add_flight_btn));
		assertNull(AppContext.db.selectAttentivedFlight("CA1501", day(1).toString()));
	}
}

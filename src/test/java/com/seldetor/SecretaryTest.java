/*
 * Drives the airport secretary screen and the services its rows open, checking them against the
 * backend that AppHost provides. Row 0 opens the introduction, 1 transport, 2 check-in counters, 3
 * airport phones, 4 airlines and 5 weather. Each test reaches its screen the same way: the search
 * form is opened, SecretaryActivity is started, a row is tapped and the next activity is taken.
 * Screens load asynchronously, so results are read only after AppHost.waitFor sees an adapter, a
 * text or a visibility change. The last test reaches the flight board through the search form's
 * menu instead.
 */
package com.seldetor;

import static com.seldetor.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import calendar.Date;

import com.welrofen.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
 * The Robolectric runner supplies the shadows used below, which give the latest dialog, the latest
 * toast and the next started activity.
 */
@RunWith(RobolectricTestRunner.class)
public class SecretaryTest {

	@Before
	public void phone() throws Exception {
		// The device id is set before the backend is fetched. Every test starts from this state.
		AppHost.setDeviceId(AppHost.DEVICE_ID);
		// The returned backend is not kept here. Tests that inspect requests call
		// AppHost.backend() again.
		AppHost.backend();
	}

	/** The travel secretary, as the More screen starts it, on the default airport. */
	private static Activity secretary() throws Exception {
		// The search form is opened first, and the secretary starts from the state it leaves.
		// Tests then expect 北京首都 (PEK) as the airport.
		AppHost.openSearch();
		return openSecretary();
	}

	private static Activity openSecretary() throws Exception {
		// SecretaryActivity is started directly with an explicit intent rather than through a
		// menu.
		return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SecretaryActivity.class));
	}

	/** Opens the service at the row and returns its screen. */
	private static Activity service(Activity secretary, int row) throws Exception {
		// The row index picks the service, for example 5 for weather. The screen that the tap
		// started is then taken as the result.
		tap((ListView) secretary.findViewById(R.id.secretary_list), row);
		return AppHost.startNext(secretary);
	}

	/** Taps the row, confirms the call, and returns what the phone was asked to dial. */
	private static Intent call(AdapterView<?> list, int row) throws Exception {
		// A fresh row view is built for the click, and both the position and the id are set to the
		// row. Only the click listener's reaction matters here, not the on-screen view.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// This gives the positive button's handler time to post the dial before the started intent
		// is read.
		AppHost.idle(50);
		// The list's context is the hosting activity. getNextStartedActivity consumes the intent
		// it returns.
		return shadowOf((Activity) list.getContext()).getNextStartedActivity();
	}

	@Test
	public void theServicesOpenForTheDefaultAirportOrThePickedOne() throws Exception {
		// the search form's route, PEK to SHA, was looked at in the airport list first
		Activity form = AppHost.openSearch();
		// The end-airport box is inside panel1_selectAirportBox. The picker it opens is closed
		// without a pick, so the form's airports stay unchanged.
		form.findViewById(R.id.panel1_selectAirportBox).findViewById(R.id.endariport).performClick();
		AppHost.startNext(form).finish();
		Activity secretary = openSecretary();
		// Looking at the picker does not move the secretary off its default airport.
		assertEquals("北京首都", text(secretary, R.id.select_airport));
		tap((ListView) secretary.findViewById(R.id.secretary_list), 0);
		// Only the intent is checked here, so the introduction screen itself is never loaded.
		Intent introduction = AppHost.nextStarted(secretary);
		assertEquals(AirportIntroductionActivity.class.getName(), introduction.getComponent().getClassName());
		assertEquals("PEK", introduction.getStringExtra("airportCode"));

		// Picking 虹桥 changes the airport that later service intents carry, as the weather extras
		// show.
		pickAirport(secretary, R.id.select_airport, "虹桥");
		assertEquals("上海虹桥", text(secretary, R.id.select_airport));
		tap((ListView) secretary.findViewById(R.id.secretary_list), 5);
		Intent weather = AppHost.nextStarted(secretary);
		assertEquals(WeatherActivity.class.getName(), weather.getComponent().getClassName());
		assertEquals(Arrays.asList("上海虹桥", "SHA", "上海"), Arrays.asList(weather.getStringExtra("airportName"),
				weather.getStringExtra("airportCode"), weather.getStringExtra("airportCityName")));
	}

	@Test
	public void theWeatherShowsTodayThenTheNextDaysOrThatThereIsNone() throws Exception {
		Activity secretary = secretary();
		Activity weather = service(secretary, 5);
		// An adapter on lv_weather marks the forecast as loaded.
		AppHost.waitFor(() -> ((ListView) weather.findViewById(R.id.lv_weather)).getAdapter() != null);
		assertEquals(View.VISIBLE, weather.findViewById(R.id.rl_today_content).getVisibility());
		assertEquals("北京天气", text(weather, R.id.weather_title));
		// Today's date is formatted by calendar.Date, so this assertion follows the run's clock.
		assertEquals(Date.today().toString(), text(weather, R.id.tv_weather_today_date));
		assertEquals("晴", text(weather, R.id.tv_weather_today_weather_name));
		assertEquals("北风3-4级", text(weather, R.id.tv_weather_today_wind));
		// The list holds only the following days' temperature ranges. Today's forecast is in the
		// separate rl_today_content block.
		assertEquals(Arrays.asList("-5℃~4℃", "-8℃~-1℃"),
				texts((ListView) weather.findViewById(R.id.lv_weather), R.id.tv_weather_item_tmp));

		pickAirport(secretary, R.id.select_airport, "白云");
		// The same secretary is reused. Only its picked airport, 白云, differs, and that airport has
		// no weather, so the no-result text must show.
		Activity none = service(secretary, 5);
		AppHost.waitFor(() -> none.findViewById(R.id.tv_weather_no_result).getVisibility() == View.VISIBLE);
	}

	@Test
	public void theIntroductionShowsTheAirportsText() throws Exception {
		Activity introduction = service(secretary(), 0);
		// A non-empty text_info marks the introduction as loaded.
		AppHost.waitFor(() -> text(introduction, R.id.text_info).length() > 0);
		assertEquals("北京首都", text(introduction, R.id.airport_name));
		assertEquals("北京首都国际机场位于北京市东北郊，距市中心约25公里，有T1、T2、T3三座航站楼。", text(introduction, R.id.text_info));
	}

	@Test
	public void transportListsBusesBothWaysTrainsAndTaxisOrNothingForAnAirportWithout() throws Exception {
		Activity secretary = secretary();
		Activity transport = service(secretary, 1);
		ListView lines = (ListView) transport.findViewById(R.id.lv_starts);
		AppHost.waitFor(() -> lines.getAdapter() != null);
		// The title reads city to airport by default, and tapping it reverses the direction (see
		// below).
		assertEquals("市区—北京首都", text(transport, R.id.transporation_titletext));
		assertEquals(Arrays.asList("机场巴士方庄线", "机场巴士西单线"), texts(lines, R.id.tv_begin));
		View bus = lines.getAdapter().getView(0, null, lines);
		// Tapping a bus row expands its small list of stops.
		bus.performClick();
		assertEquals(View.VISIBLE, bus.findViewById(R.id.rl_small_list).getVisibility());
		assertEquals("方庄—潘家园—大北窑—首都机场", text(bus, R.id.tv_stopstation));
		// back on the buses before the trains come, the buses stay
		int asked = Collections.frequency(AppHost.backend().requests, "/3gWeb/api/traffic.jsp");
		transport.findViewById(R.id.page2).performClick();
		transport.findViewById(R.id.page1).performClick();
		// The script waits for a new traffic request, then idles 300 ms so that any late train
		// reply would have arrived. The bus rows must still be shown afterwards.
		AppHost.waitFor(() -> Collections.frequency(AppHost.backend().requests, "/3gWeb/api/traffic.jsp") > asked);
		AppHost.idle(300);
		assertEquals(Arrays.asList("机场巴士方庄线", "机场巴士西单线"), texts(lines, R.id.tv_begin));

		transport.findViewById(R.id.transporation_titletext).performClick();
		assertEquals("北京首都—市区", text(transport, R.id.transporation_titletext));
		// In the reversed direction, the stops come back in reverse order.
		AppHost.waitFor(() -> texts(lines, R.id.tv_stopstation).equals(Arrays.asList("首都机场—大北窑—潘家园—方庄")));
		transport.findViewById(R.id.page2).performClick();
		AppHost.waitFor(() -> texts(lines, R.id.tv_stopstation_tran).equals(Arrays.asList("T3—T2—三元桥—东直门")));
		transport.findViewById(R.id.page3).performClick();
		AppHost.waitFor(() -> texts(lines, R.id.tv_name_taxi).equals(Arrays.asList("参考路线", "机场出租车位置", "计价方式")));
		// The taxi tab's second row, 机场出租车位置, holds its own nested list of stands.
		ListView stands = (ListView) lines.getAdapter().getView(1, null, lines).findViewById(R.id.lv_taxi);
		assertEquals(Arrays.asList("航站楼一层3号门外", "航站楼一层7号门外"), texts(stands, R.id.tv_item_three));

		pickAirport(secretary, R.id.select_airport, "白云");
		Activity none = service(secretary, 1);
		AppHost.waitFor(() -> "暂无该机场的信息".equals(ShadowToast.getTextOfLatestToast()));
		// For an airport without data, a toast is the only output and the list never gets an
		// adapter.
		assertNull(((ListView) none.findViewById(R.id.lv_starts)).getAdapter());
	}

	@Test
	public void theAirlinesThereCanBeCalled() throws Exception {
		Activity airlines = service(secretary(), 4);
		AdapterView<?> grid = (AdapterView<?>) airlines.findViewById(R.id.gridview);
		AppHost.waitFor(() -> grid.getAdapter() != null);
		// The grid lists four airlines in the backend's order. Row 0 is called below.
		assertEquals(Arrays.asList("中国国际航空", "中国东方航空", "海南航空", "中国南方航空"), texts(grid, R.id.company_name_text));
		// call() confirms the dialog, so an ACTION_CALL intent, not a dial, is expected.
		Intent call = call(grid, 0);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:95583", call.getDataString());
	}

	@Test
	public void theAirportsPhonesCanBeCalled() throws Exception {
		Activity phones = service(secretary(), 3);
		ListView list = (ListView) phones.findViewById(R.id.call_list);
		AppHost.waitFor(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("机场问询:", "失物招领:", "机场巴士:"), texts(list, R.id.t_number_text));
		// Row 1 is 失物招领, so its number is dialled.
		assertEquals("tel:010-64599523", call(list, 1).getDataString());
	}

	@Test
	public void theCheckInCountersShowTheirTerminals() throws Exception {
		Activity counters = service(secretary(), 2);
		AdapterView<?> grid = (AdapterView<?>) counters.findViewById(R.id.gridview);
		AppHost.waitFor(() -> grid.getAdapter() != null);
		assertEquals("北京首都", text(counters, R.id.airport));
		// One terminal can appear more than once, as T2 does for two airlines.
		assertEquals(Arrays.asList("T3航站楼", "T2航站楼", "T1航站楼", "T2航站楼"), texts(grid, R.id.terminal_text));
		View cz = ((ListAdapter) grid.getAdapter()).getView(3, null, grid);
		// The fourth counter's logo must come from the l_cz drawable resource.
		assertEquals(R.drawable.l_cz, shadowOf(cz.findViewById(R.id.company_logo_img).getBackground()).getCreatedFromResId());
	}

	/** The flight numbers on the board once it has loaded. */
	private static List<String> board(Activity screen) throws Exception {
		// The board is read only after the wait box closes. An empty left column yields an empty
		// list.
		AppHost.waitFor(() -> !waitBoxShown());
		// Only the left container's rows are read, one flight number from each child.
		ViewGroup left = (ViewGroup) screen.findViewById(R.id.big_screen_left_container);
		List<String> flights = new ArrayList<String>();
		for (int i = 0; i < left.getChildCount(); i++) {
			flights.add(text(left.getChildAt(i), R.id.big_screen_fno));
		}
		return flights;
	}

	@Test
	public void theBoardPagesDeparturesAndArrivalsAndFindsAFlight() throws Exception {
		Activity form = AppHost.openSearch();
		// Menu button 1 of the search form opens the board.
		Activity board = section(form, 1);
		assertEquals(Arrays.asList("MU5101", "CA1501", "HU7605"), board(board));
		board.findViewById(R.id.nextPageBtn).performClick();
		// The departures fit on two pages: three flights, then one.
		assertEquals(Arrays.asList("CA1519"), board(board));
		board.findViewById(R.id.prePageBtn).performClick();
		assertEquals(Arrays.asList("MU5101", "CA1501", "HU7605"), board(board));

		// inOrOutBtn switches to arrivals, which have their own flights.
		board.findViewById(R.id.inOrOutBtn).performClick();
		assertEquals(Arrays.asList("MU5102", "CA1502"), board(board));
		board.findViewById(R.id.searchFlightBtn).performClick();
		AlertDialog search = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.bigScreenSearchEt)).setText("zz999");
		search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(50);
		// A number matching no flight leaves the board empty.
		assertEquals(Arrays.asList(), board(board));

		board.findViewById(R.id.searchFlightBtn).performClick();
		search = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.bigScreenSearchEt)).setText("");
		// An empty search clears the filter before the airport is changed.
		search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(50);
		pickAirport(board, R.id.selectAirportBtn, "虹桥");
		assertEquals(Arrays.asList("MU5101", "CA1501", "HU7605"), board(board));
		board.findViewById(R.id.refreshBtn).performClick();
		// Refreshing keeps the picked airport.
		assertEquals("上海虹桥", text(board, R.id.selectAirportBtn));
		assertEquals(Arrays.asList("MU5101", "CA1501", "HU7605"), board(board));
	}
}

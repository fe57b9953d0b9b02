/*
 * Robolectric tests of app start against the stub backend, driven through AppHost. A first launch
 * with a device id loads airports and airlines from the seed into the local database and opens the
 * feature tour; a later launch opens the search form straight away with no request; a push
 * registration refused for want of a device id is sent again at the next launch. Backend.requests
 * records request paths and is read under its own lock.
 */
package com.seldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import app.AppContext;

import com.welrofen.android.R;

import db.AirlineCompanyDB;
import db.AirportDB;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/**
	 * Copies the paths recorded from index from on while holding the list's lock, so requests
	 * added by other threads during the copy cannot break it.
	 */
	private static List<String> requestsSince(Backend backend, int from) {
		synchronized (backend.requests) {
			return new ArrayList<String>(backend.requests.subList(from, backend.requests.size()));
		}
	}

	/**
	 * The push token the app keeps in the token preferences; empty means none was stored.
	 */
	private static String pushToken() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE)
				.getString("token", "");
	}

	@Test
	public void firstLaunchLoadsTheStoreAndOpensTheTourWhoseLastPageOpensTheSearch() throws Exception {
		// Tests set the device id before launching, since push registration depends on it.
		AppHost.setDeviceId(AppHost.DEVICE_ID);
		Activity tour = AppHost.launch();
		assertEquals(NewFunctionActivity.class, tour.getClass());

		JSONObject seed = new JSONObject(new String(java.nio.file.Files.readAllBytes(
				java.nio.file.Paths.get("stubs/backend/seed.json")), "UTF-8"));
		// Counts the airports of all seed cities, since the database holds one row per airport,
		// not per city.
		int airports = 0;
		for (int i = 0; i < seed.getJSONArray("cities").length(); i++) {
			airports += seed.getJSONArray("cities").getJSONObject(i).getJSONArray("airports").length();
		}
		assertEquals(airports, AppContext.db.all(AirportDB.class).size());
		assertEquals(seed.getJSONArray("companies").length(), AppContext.db.all(AirlineCompanyDB.class).size());
		assertEquals("北京首都", AppContext.airports.Find("PEK").name);
		assertEquals("国航", AppContext.airlineCompanies.find("CA").acronym);
		assertTrue(AppContext.db.getSettings().isPrerequisitesLoaded);
		// The first launch also stores SHA as the default arrival code in defaultAirport.
		assertEquals("SHA", tour.getSharedPreferences("defaultAirport", Context.MODE_PRIVATE).getString("arriveCode", null));

		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) tour.findViewById(R.id.vp);
		// Jumps straight to the last tour page, where the experience button is; idling lets the
		// pager settle before the click.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		AppHost.idle(100);
		tour.findViewById(R.id.btn_experience).performClick();
		Intent next = AppHost.nextStarted(tour);
		assertEquals(CheckTicketActivity.class.getName(), next.getComponent().getClassName());
		// The tour finishes itself as it opens the search, so back does not return to it.
		assertTrue(tour.isFinishing());
	}

	@Test
	public void laterLaunchesGoStraightToTheSearchWithoutFetchingAgain() throws Exception {
		AppHost.setDeviceId(AppHost.DEVICE_ID);
		Backend backend = AppHost.backend();
		AppHost.launch();
		// Registration answers off the main thread, so the test polls up to 100 rounds of idle(50)
		// until a token is stored.
		for (int i = 0; i < 100 && pushToken().length() == 0; i++) {
			AppHost.idle(50);
		}
		// The stub backend answers registration with "token" followed by the device id.
		assertEquals("token" + AppHost.DEVICE_ID, pushToken());

		// Marks the request count before the second launch so only its requests are compared; an
		// empty list proves nothing was fetched again.
		int before = backend.requests.size();
		Activity search = AppHost.launch();
		AppHost.idle(300);
		assertEquals(CheckTicketActivity.class, search.getClass());
		assertEquals(new ArrayList<String>(), requestsSince(backend, before));
		// The airports shown come from the data stored by the earlier launch.
		assertEquals("北京首都", ((TextView) search.findViewById(R.id.panel1_selectAirportBox)
				.findViewById(R.id.departureAirport)).getText().toString());
		assertEquals("上海虹桥", ((TextView) search.findViewById(R.id.panel1_selectAirportBox)
				.findViewById(R.id.arrivalAirport)).getText().toString());
		calendar.Date tomorrow = calendar.Date.today();
		tomorrow.addDays(1);
		TextView date = (TextView) search.findViewById(R.id.panel1_selectLeaveDateBox).findViewById(R.id.date);
		// The leave date defaults to tomorrow, shown as month, 月, day, 日 with no leading zeros.
		assertEquals(tomorrow.month + "月" + tomorrow.day + "日", date.getText().toString());
	}

	@Test
	public void aRefusedPushRegistrationStoresNoTokenSoTheNextLaunchSendsItAgain() throws Exception {
		// A null device id makes the registration fail, so no token is stored.
		AppHost.setDeviceId(null);
		Backend backend = AppHost.backend();
		int before = backend.requests.size();
		AppHost.launch();
		AppHost.idle(500);
		assertTrue(requestsSince(backend, before).contains("/api/bookPush.jsp"));
		assertEquals("", pushToken());

		before = backend.requests.size();
		AppHost.launch();
		AppHost.idle(500);
		assertTrue(requestsSince(backend, before).contains("/api/bookPush.jsp"));
		// The second launch retries push registration but does not fetch the airports again.
		assertFalse(requestsSince(backend, before).contains("/api/airports.json"));
	}
}

package com.seldetor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.AppContext;

import com.ndktools.javamd5.Mademd5;
import com.welrofen.android.R;

import db.CommonPassengerLocalDB;

import java.util.ArrayList;
import java.util.List;

import models.Flight;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;

/** What a user does on the app's screens, step by step. */
final class Steps {

	/** The seed's member with passengers, coupons, silver and a balance, and the token sign-in gives it. */
	static final String MEMBER = "100004";
	static final String TOKEN = "5f1c2a7e9b3d4c6a8e0f1a2b3c4d5e6f";

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Queries the search form and waits for the flights. */
	static QueryFlightResultActivity search(CheckTicketActivity form) throws Exception {
		form.findViewById(R.id.query_btn).performClick();
		QueryFlightResultActivity results = (QueryFlightResultActivity) AppHost.startNext(form);
		waitForFlights(results);
		return results;
	}

	static void waitForFlights(Activity results) throws Exception {
		AppHost.waitFor(() -> results.findViewById(R.id.flight_list).getVisibility() == View.VISIBLE
				|| results.findViewById(R.id.noResults).getVisibility() == View.VISIBLE);
	}

	static ListView flightList(Activity results) {
		return (ListView) results.findViewById(R.id.flight_list);
	}

	static List<String> flightIDs(Activity results) {
		List<String> ids = new ArrayList<String>();
		ListAdapter flights = flightList(results).getAdapter();
		for (int i = 0; i < flights.getCount(); i++) {
			ids.add(((Flight) flights.getItem(i)).flightID);
		}
		return ids;
	}

	/** Taps the flight and waits for its cabins. */
	static SelectCabinActivity cabins(Activity results, String flightID) throws Exception {
		tap(flightList(results), flightIDs(results).indexOf(flightID));
		SelectCabinActivity cabins = (SelectCabinActivity) AppHost.startNext(results);
		// the cabins' waiting box closes
		AppHost.idle(100);
		return cabins;
	}

	static ListView cabinList(Activity cabins) {
		return (ListView) cabins.findViewById(R.id.cabin_listView);
	}

	/** The search form, the member signed in as sign-in leaves the "login" preferences, or a guest. */
	static CheckTicketActivity searchForm(boolean member) throws Exception {
		return member ? searchForm(MEMBER, TOKEN) : (CheckTicketActivity) AppHost.openSearch();
	}

	static CheckTicketActivity searchForm(String memberId, String token) throws Exception {
		CheckTicketActivity form = (CheckTicketActivity) AppHost.openSearch();
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putBoolean("isLogin", true).putString("memberId", memberId).putString("token", token)
				.putString("source", AppContext.Source)
				.putString("sign", new Mademd5().toMd5(memberId + AppContext.Source + token)).commit();
		return form;
	}

	/** The order form as picking the flight's cabin (at row) opens it, one way. */
	static FillOrderActivity orderForm(CheckTicketActivity form, String flightID, int cabin) throws Exception {
		SelectCabinActivity cabins = cabins(search(form), flightID);
		tap(cabinList(cabins), cabin);
		return opened(cabins);
	}

	static FillOrderActivity opened(Activity cabins) throws Exception {
		FillOrderActivity order = (FillOrderActivity) AppHost.startNext(cabins);
		AppHost.waitFor(() -> !waitBoxShown());
		return order;
	}

	/** Keeps an adult passenger, 周杰, on the phone, as a guest's passengers are kept. */
	static void keepPassengerOnThePhone() {
		CommonPassengerLocalDB passenger = new CommonPassengerLocalDB();
		passenger.name = "周杰";
		passenger.type = "01";
		passenger.certType = "0";
		passenger.certNo = "310101198502021234";
		passenger.save();
	}

	/** A guest books CA1519 (1310 due) for a passenger kept on the phone, who is also the contact. */
	static FillOrderActivity guestBooking() throws Exception {
		FillOrderActivity order = orderForm(searchForm(false), "CA1519", 0);
		keepPassengerOnThePhone();
		choosePassengers(order, 0);
		type(order, R.id.et_people_name, "周杰");
		type(order, R.id.et_people_phone, "13900001111");
		order.findViewById(R.id.rl_pay_fill).performClick();
		return order;
	}

	static boolean waitBoxShown() {
		Dialog box = ShadowDialog.getLatestDialog();
		return box != null && box.isShowing();
	}

	/** Ticks the passengers at these rows of the list rl_flypeople opens, and confirms. */
	static void choosePassengers(FillOrderActivity order, int... rows) throws Exception {
		order.findViewById(R.id.rl_flypeople).performClick();
		Activity select = AppHost.startNext(order);
		ListView list = (ListView) select.findViewById(R.id.select_common_passenger_lv);
		AppHost.waitFor(() -> list.getAdapter().getCount() > 0);
		for (int row : rows) {
			list.getAdapter().getView(row, null, list).findViewById(R.id.select_common_passenger_item_ckb).performClick();
		}
		select.findViewById(R.id.select_common_passenger_ok_btn).performClick();
		AppHost.idle(100);
		AppHost.waitFor(() -> !waitBoxShown());
	}

	/** The host's bottom menu, its buttons fanned out. */
	static ViewGroup openMenu(Activity host) throws Exception {
		host.findViewById(R.id.showOrHideIBt).performClick();
		AppHost.idle(300);
		return (ViewGroup) host.findViewById(R.id.menuView);
	}

	/** The section that the menu's button at the index opens from the host. */
	static Activity section(Activity host, int button) throws Exception {
		openMenu(host).getChildAt(button).performClick();
		return AppHost.startNext(host);
	}

	/** The personal centre, from the search form's menu. */
	static Activity center(Activity form) throws Exception {
		return section(form, 4);
	}

	/** Opens the airport picker from the view and picks the airport that a search for the text finds first. */
	static void pickAirport(Activity screen, int viewId, String search) throws Exception {
		screen.findViewById(viewId).performClick();
		Activity picker = AppHost.startNext(screen);
		((EditText) picker.findViewById(R.id.search_edit)).setText(search);
		tap((ListView) picker.findViewById(R.id.filteredAirports), 0);
		AppHost.idle(50);
	}

	/** The texts of the view with the id in each row of the list, footers aside (null in rows without it). */
	static List<String> texts(AdapterView<?> list, int id) {
		ListAdapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : (ListAdapter) list.getAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			texts.add(row.findViewById(id) == null ? null : text(row, id));
		}
		return texts;
	}

	static Activity loginScreen() throws Exception {
		Activity center = center(AppHost.openSearch());
		center.findViewById(R.id.turn_to_login).performClick();
		return AppHost.startNext(center);
	}

	static Activity signIn(Activity login, String account, String password) throws Exception {
		type(login, R.id.account, account);
		type(login, R.id.password, password);
		login.findViewById(R.id.login).performClick();
		return AppHost.startNext(login);
	}

	/** Signs in and waits for the personal centre's member data. */
	static Activity signedIn(String account, String password) throws Exception {
		return memberShown(signIn(loginScreen(), account, password));
	}

	/** Waits for the personal centre to show the member's data. */
	static Activity memberShown(Activity center) throws Exception {
		AppHost.waitFor(() -> text(center, R.id.code).length() > 0);
		return center;
	}
}

package com.seldetor;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welrofen.android.R;

import java.util.ArrayList;
import java.util.List;

import models.Flight;

import host.AppHost;

/** What a user does on the app's screens, step by step. */
final class Steps {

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
}

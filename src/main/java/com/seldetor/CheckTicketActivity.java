/*
 * Builds the flight query screen, with a one-way panel and a round-trip panel inside a
 * ViewSwitcher, each holding airport and date pickers. The toggle callbacks copy shared values
 * into the panel being switched to, so entries survive the switch. The query button copies the
 * visible panel into a new FillOrderScenario, publishes it as ScenarioTracker.current, records the
 * airport pair in the search history table and opens the results screen. onResume refills both
 * panels from a saved search when the history screen has set AppContext.isFromHistory and
 * historyID.
 */
package com.seldetor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import app.AppContext;

import calendar.Date;

import com.welrofen.android.R;

import db.CheckTicketHistoryDB;
import db.Entity;

import java.util.ArrayList;

import logics.FillOrderScenario;
import logics.ScenarioTracker;

import views.MenuView;
import views.OneWayAndBackAndForthView;
import views.SelectAirportBox;
import views.SelectDateBox;
import views.ToggleButtonListener;

public class CheckTicketActivity extends BaseActivity implements
		ToggleButtonListener {
	private Button historyBtn;
	private Button queryBtn;
	private Button return_btn;
	private OneWayAndBackAndForthView toggleButton;
	private ViewSwitcher viewSwitcher;

	private SelectAirportBox panel1SelectAirportBox;
	private SelectDateBox panel1SelectLeaveDateBox;

	private SelectAirportBox panel2SelectAirportBox;
	private SelectDateBox panel2SelectLeaveDateBox;
	private SelectDateBox panel2SelectReturnDateBox;

	private ImageButton showOrHideIBt;
	private MenuView menuView;
	private LinearLayout pageMask;

	private boolean isMenuHidden = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The screen metrics go into the shared AppContext so other code can read them, before any
		// layout is inflated.
		AppContext.metrics = metrics;

		this.setContentView(R.layout.check_ticket_activity);
		// init looks up the buttons, menu and mask, so it must follow setContentView; the
		// listeners below attach to the fields it fills.
		init();

		toggleButton = (OneWayAndBackAndForthView) findViewById(R.id.one_and_back_btn);
		toggleButton.SetListener(this);

		// The panel fields this handler reads are assigned further down in onCreate; that works
		// because the handler only runs on a later tap.
		queryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FillOrderScenario scenario = new FillOrderScenario();
				ScenarioTracker.current = scenario;

				// The first toggle option builds a one-way scenario from panel 1; otherwise panel
				// 2 supplies both dates and isOneWay is not set in this branch.
				if (toggleButton.getIsFirstSelected()) {
					scenario.departureAirportID = panel1SelectAirportBox
							.getDeparture().id;
					scenario.arrivalAirportID = panel1SelectAirportBox
							.getArrival().id;
					scenario.leaveDate = panel1SelectLeaveDateBox
							.getSelectedDate();
					scenario.isOneWay = true;
				} else {
					scenario.departureAirportID = panel2SelectAirportBox
							.getDeparture().id;
					scenario.arrivalAirportID = panel2SelectAirportBox
							.getArrival().id;
					scenario.leaveDate = panel2SelectLeaveDateBox
							.getSelectedDate();
					scenario.returnDate = panel2SelectReturnDateBox
							.getSelectedDate();
					// Compares year, then month, then day, so a leave date after the return date
					// is rejected. For example, with the same year and month, leave day 12 and
					// return day 10 show the toast and return before any history is saved or the
					// results screen opens. Equal dates pass.
					if (scenario.leaveDate.year > scenario.returnDate.year
							|| (scenario.leaveDate.year == scenario.returnDate.year && scenario.leaveDate.month > scenario.returnDate.month)
							|| (scenario.leaveDate.year == scenario.returnDate.year
									&& scenario.leaveDate.month == scenario.returnDate.month && scenario.leaveDate.day > scenario.returnDate.day)) {
						Toast.makeText(CheckTicketActivity.this, "往返时间选择有误",
								Toast.LENGTH_LONG).show();
						return;
					}

				}

				// The history record keeps only the airport pair and trip type; no dates are
				// stored, and ids and names are read back through AppContext.airports.Find.
				CheckTicketHistoryDB record = new CheckTicketHistoryDB();
				record.arrivalAirportID = AppContext.airports
						.Find(scenario.arrivalAirportID).id;
				record.departureAirportID = AppContext.airports
						.Find(scenario.departureAirportID).id;
				record.arrivalAirportName = AppContext.airports
						.Find(scenario.arrivalAirportID).name;
				record.departureAirportName = AppContext.airports
						.Find(scenario.departureAirportID).name;
				// The trip type is stored as the text "true" or "false", and onResume and isInDB
				// compare against these exact strings.
				if (scenario.isOneWay) {
					record.isOneWay = "true";
				} else {
					record.isOneWay = "false";
				}
				// Skips the insert when a row with the same airports and trip type already exists,
				// so repeating a search adds no duplicate.
				if (!isInDB(record)) {
					insertHistory(record);
				}

				Intent intent = new Intent(CheckTicketActivity.this,
						QueryFlightResultActivity.class);
				startActivity(intent);
			}
		});

		historyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CheckTicketActivity.this,
						CheckTicketHistiryActivity.class);
				startActivity(intent);
			}
		});

		return_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);

		panel1SelectAirportBox = (SelectAirportBox) findViewById(R.id.panel1_selectAirportBox);
		panel1SelectLeaveDateBox = (SelectDateBox) findViewById(R.id.panel1_selectLeaveDateBox);

		panel2SelectAirportBox = (SelectAirportBox) findViewById(R.id.panel2_selectAirportBox);
		panel2SelectLeaveDateBox = (SelectDateBox) findViewById(R.id.panel2_selectLeaveDateBox);
		panel2SelectReturnDateBox = (SelectDateBox) findViewById(R.id.panel2_selectReturnDateBox);

		setPreferredAirports();

		// Each default date is a new Date built from today's fields and then advanced with
		// addDays, which leaves today unchanged: both leave boxes get today plus one and the
		// return box gets today plus two.
		calendar.Date today = calendar.Date.today();
		calendar.Date tomorrow = new Date(today.year, today.month, today.day);
		tomorrow.addDays(1);
		calendar.Date theDayAfterTomorrow = new Date(today.year, today.month,
				today.day);
		theDayAfterTomorrow.addDays(2);

		panel1SelectLeaveDateBox.setDate(tomorrow);
		panel2SelectLeaveDateBox.setDate(tomorrow);
		panel2SelectReturnDateBox.setDate(theDayAfterTomorrow);

		showOrHideIBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isMenuHidden is true while the menu is closed; each tap flips it.
				if (isMenuHidden) {
					pageMask.setVisibility(View.VISIBLE);
					menuView.fanOut();
					showOrHideIBt
							.setImageResource(R.drawable.bottom_menu_btn2);
				} else {
					pageMask.setVisibility(View.GONE);
					menuView.fanIn();
					showOrHideIBt
							.setImageResource(R.drawable.bottom_menu_btn1);
				}
				isMenuHidden = !isMenuHidden;
			}
		});

		// Setting a listener makes the mask clickable, so taps on it while the menu is open are
		// consumed instead of reaching the form underneath.
		pageMask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// The history screen sets this flag before starting this activity. Both panels get the
		// saved airports, while dates restart at today and tomorrow because history rows hold no
		// dates.
		if (AppContext.isFromHistory) {
			CheckTicketHistoryDB record = AppContext.db
					.getCheckTicketHistoryDBByAutoId(AppContext.historyID);
			if (record != null) {
				panel1SelectAirportBox.SetDeparture(AppContext.airports
						.Find(record.departureAirportID));
				panel1SelectAirportBox.SetArrival(AppContext.airports
						.Find(record.arrivalAirportID));

				panel2SelectAirportBox.SetDeparture(AppContext.airports
						.Find(record.departureAirportID));
				panel2SelectAirportBox.SetArrival(AppContext.airports
						.Find(record.arrivalAirportID));

				calendar.Date today = calendar.Date.today();
				panel1SelectLeaveDateBox.setDate(today);
				panel2SelectLeaveDateBox.setDate(today);
				calendar.Date tomorrow = new Date(today.year, today.month,
						today.day);
				tomorrow.addDays(1);
				panel2SelectReturnDateBox.setDate(tomorrow);

				if ("true".equals(record.isOneWay)) {
					toggleButton.resetView(true);
				} else {
					toggleButton.resetView(false);
				}
			}
		}
		// Cleared on every resume, so a later return to this screen keeps the current entries
		// instead of reapplying the saved search.
		AppContext.isFromHistory = false;
	}

	/**
	 * Reads airport codes from the "defaultAirport" preferences, falls back to fixed codes when a
	 * key is absent, and gives both panels the same pair. It must run after the panel lookups in
	 * onCreate.
	 */
	private void setPreferredAirports() {
		SharedPreferences preferences = this.getSharedPreferences(
				"defaultAirport", MODE_PRIVATE);
		panel1SelectAirportBox.SetDeparture(AppContext.airports.Find(preferences
				.getString("startCode", "PEK")));
		panel1SelectAirportBox.SetArrival(AppContext.airports.Find(preferences
				.getString("arriveCode", "SHA")));
		panel2SelectAirportBox.SetDeparture(AppContext.airports.Find(preferences
				.getString("startCode", "PEK")));
		panel2SelectAirportBox.SetArrival(AppContext.airports.Find(preferences
				.getString("arriveCode", "SHA")));
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
	}

	private void init() {
		historyBtn = (Button) findViewById(R.id.queryhistory);
		queryBtn = (Button) findViewById(R.id.query_btn);
		return_btn = (Button) findViewById(R.id.return_btn);
		showOrHideIBt = (ImageButton) findViewById(R.id.showOrHideIBt);
		menuView = (MenuView) findViewById(R.id.menuView);
		pageMask = (LinearLayout) findViewById(R.id.pageMask);
	}

	/**
	 * Copies panel 2's airports and leave date into panel 1 before showing the next view. The
	 * return date has no counterpart in panel 1 and is dropped.
	 */
	@Override
	public void leftButtonClicked() {

		panel1SelectAirportBox.SetDeparture(panel2SelectAirportBox
				.getDeparture());
		panel1SelectAirportBox.SetArrival(panel2SelectAirportBox.getArrival());
		panel1SelectLeaveDateBox.setDate(panel2SelectLeaveDateBox
				.getSelectedDate());

		Animation inAnimation = AnimationUtils.loadAnimation(this,
				R.anim.activity_right_in);
		Animation outAnimation = AnimationUtils.loadAnimation(this,
				R.anim.activity_left_out);

		viewSwitcher.setInAnimation(inAnimation);
		viewSwitcher.setOutAnimation(outAnimation);
		viewSwitcher.showNext();
	}

	/**
	 * Mirrors leftButtonClicked: panel 1 values go into panel 2, whose return date keeps its old
	 * value, and the switcher moves back with the opposite animations.
	 */
	@Override
	public void rightButtonClicked() {
		panel2SelectAirportBox.SetDeparture(panel1SelectAirportBox
				.getDeparture());
		panel2SelectAirportBox.SetArrival(panel1SelectAirportBox.getArrival());
		panel2SelectLeaveDateBox.setDate(panel1SelectLeaveDateBox
				.getSelectedDate());

		Animation inAnimation = AnimationUtils.loadAnimation(this,
				R.anim.activity_left_in);
		Animation outAnimation = AnimationUtils.loadAnimation(this,
				R.anim.activity_right_out);

		viewSwitcher.setInAnimation(inAnimation);
		viewSwitcher.setOutAnimation(outAnimation);
		viewSwitcher.showPrevious();
	}

	/**
	 * Scans every stored history row; a match needs the same arrival id, departure id and
	 * trip-type string.
	 */
	private boolean isInDB(CheckTicketHistoryDB record) {
		ArrayList<Entity> items = AppContext.db.getAllCheckTicketHistory();
		for (Entity item : items) {
			CheckTicketHistoryDB history = (CheckTicketHistoryDB) item;
			if (record.arrivalAirportID.equals(history.arrivalAirportID)
					&& record.departureAirportID
							.equals(history.departureAirportID)
					&& record.isOneWay.equals(history.isOneWay)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Keeps the table at no more than five rows. With five already stored, the first entry
	 * returned by getAllCheckTicketHistory is deleted by autoID before the insert, so the count
	 * stays at five.
	 */
	private void insertHistory(CheckTicketHistoryDB record) {
		ArrayList<Entity> items = AppContext.db.getAllCheckTicketHistory();
		if (items.size() < 5) {
			AppContext.db.insert(record);
		} else {
			AppContext.db
					.deleteCheckTicketHistoryDBByAutoId(items.get(0).autoID);
			AppContext.db.insert(record);
		}
	}

	public void onBackPressed() {
		Log.i("info", "按返回键");
		super.onBackPressed();
		System.exit(0);
	}
}

/*
 * Shows the flight search results for one leg of the order held in ScenarioTracker.current, a
 * FillOrderScenario, and lets the user filter them by airline, sort them and move between days. A
 * search goes out through fillOrder.search, and searchFlightHandler fills the list, rebuilds the
 * airline list and sorts by departure time. Tapping a row with seats left asks for that flight's
 * cabins, and getCabinsHandler stores the flight as the leave or return flight before opening
 * SelectCabinActivity. Day changes come from buttons, the date picker or a horizontal fling. A
 * fling relaunches this activity with a "move" extra, which onCreate applies to fillOrder before
 * anything is shown.
 */
package com.seldetor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContext;

import calendar.Date;
import calendar.DateUtil;

import com.welrofen.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import logics.FillOrderScenario;
import logics.ScenarioTracker;

import models.Flight;

import response.GetCabinsResponse;
import response.SearchFlightResponse;

import service.ServiceMethod;

import views.CompanyFilterAdapter;
import views.FlightCell;
import views.ItemsListAdapter;
import views.NoResults;
import views.SortFilghtsAdapter;

public class QueryFlightResultActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Radio groups for airline filter and sort order; their listeners share filterFlights with the
	 * list views below.
	 */
	private RadioGroup companyFilterContainer, sortFilterContainer;
	private ListView flightResult_listView, companyFilterList, sequenceList;
	/**
	 * flights holds the full response. filterFlights is what the result list shows and what row
	 * taps index into. After each search both point at the same list object, so sorting one also
	 * reorders the other.
	 */
	private ArrayList<Flight> flights, filterFlights;
	public static final String UNLIMIT_FLIGHT = "unlimit";
	/**
	 * Airline code of the current filter. UNLIMIT_FLIGHT means no airline filter; it is also the
	 * first entry of every airline list.
	 */
	private String selectCompany = UNLIMIT_FLIGHT;
	private FlightsCollectionView flightsCollectionView;
	private LinearLayout pageMask;
	private RelativeLayout select_com_btn, sequence_btn;
	private LinearLayout select_com_layout, sequence_layout;
	private NoResults noResults;
	private TextView date_text, week_text;
	private RelativeLayout container, select_date;
	private Flight selectedFlight;
	private GestureDetector detector;
	private Handler searchFlightHandler, getCabinsHandler;
	private FillOrderScenario fillOrder;
	public static final int SORT_BY_TIME = 0;
	public static final int SORT_BY_PRICE = 1;
	/**
	 * Sort order in use, one of the SORT_BY_* constants. Its values double as row positions in
	 * sequenceList.
	 */
	private int sortType = SORT_BY_TIME;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.queryflight_result_activity);

		fillOrder = (FillOrderScenario) ScenarioTracker.current;
		// The "move" extra is 1 or -1 when a fling relaunched this screen. Any other value,
		// including an absent extra, leaves the current day alone.
		int moveType = getIntent().getIntExtra("move", 0);

		if (moveType == 1) {
			fillOrder.moveCurrentDayToNext();
		} else if (moveType == -1) {
			fillOrder.moveCurrentDayToPrevious();
		}

		detector = new GestureDetector(new FlingGestureDetector());
		// init must run before the listeners below are set, because it looks up the views they
		// attach to.
		init();
		if (!fillOrder.isSearchingReturnJourney
				&& !fillOrder.isSearchedReturnJourney)
			updateSelectDate(fillOrder.leaveDate);
		else
			updateSelectDate(fillOrder.returnDate);

		// Runs when fillOrder.search delivers a SearchFlightResponse in msg.obj. It refreshes the
		// date bar first, then replaces the result list.
		searchFlightHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (!fillOrder.isSearchingReturnJourney
						&& !fillOrder.isSearchedReturnJourney)
					updateSelectDate(fillOrder.leaveDate);
				else
					updateSelectDate(fillOrder.returnDate);
				SearchFlightResponse response = (SearchFlightResponse) msg.obj;
				flights = response.flights;
				// An empty result hides the list and shows the NoResults view instead. The airline
				// list is still rebuilt, holding only UNLIMIT_FLIGHT.
				if (flights.size() == 0) {
					flightResult_listView.setVisibility(View.GONE);
					noResults.setVisibility(View.VISIBLE);
				} else {

					flightResult_listView.setVisibility(View.VISIBLE);
					noResults.setVisibility(View.GONE);
					// filterFlights shares the list object with flights here. Sorting it by time
					// therefore also sorts the list passed to the adapter on the next line.
					filterFlights = flights;
					sortFlight(SORT_BY_TIME);

					flightResult_listView.setAdapter(new ItemsListAdapter(
							flights, FlightCell.class));
				}
				flightsCollectionView = new FlightsCollectionView(flights);
				initData();
			}
		};

		// Runs with the GetCabinsResponse for selectedFlight, which must be set by the row click
		// before the request goes out. The flight is stored as the return flight while a return
		// journey is being or has been searched, and as the leave flight otherwise.
		getCabinsHandler = new Handler() {
			public void handleMessage(Message msg) {
				GetCabinsResponse response = (GetCabinsResponse) msg.obj;
				selectedFlight.cabins = response.cabins;

				FillOrderScenario fillOrder = ((FillOrderScenario) ScenarioTracker.current);
				if (fillOrder.isSearchingReturnJourney
						|| fillOrder.isSearchedReturnJourney) {
					fillOrder.returnFlight = selectedFlight;
				} else {
					fillOrder.leaveFlight = selectedFlight;
				}
				System.out.println("show SelectCabinActivity");
				Intent intent = new Intent(QueryFlightResultActivity.this,
						SelectCabinActivity.class);
				startActivity(intent);
			}
		};

		flightResult_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes filterFlights, so every adapter given to the result list must
				// be built from that same list.
				selectedFlight = filterFlights.get(position);
				// seatCount is either "A" or a number string. A flight with "0" seats is ignored.
				// Any other non-numeric value makes Integer.parseInt throw NumberFormatException.
				if (selectedFlight.seatCount.equals("A")
						|| Integer.parseInt(selectedFlight.seatCount) != 0) {
					System.out.println("search cabin: "
							+ selectedFlight.flightID);
					AppContext.urls.findUrl(ServiceMethod.GetCabins).send(
							getCabinsHandler,
							selectedFlight.departureAirportID,
							selectedFlight.arrivalAirportID,
							selectedFlight.date, selectedFlight.flightID, 1);

				}
			}
		});

		sortFilterContainer
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// An id matching neither radio button keeps the previous sortType, and the
						// list is re-sorted with it.
						switch (checkedId) {
						case R.id.time_sequence_rbt:
							sortType = SORT_BY_TIME;
							break;
						case R.id.price_sequence_rbt:
							sortType = SORT_BY_PRICE;
							break;
						}
						sortFlight(sortType);
						flightResult_listView
								.setAdapter(new ItemsListAdapter(filterFlights,
										FlightCell.class));
						closeMenus();
					}
				});

		companyFilterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes flightsCollectionView.companies, whose entry 0 is
				// UNLIMIT_FLIGHT. Choosing it shows the full list again. Any other code keeps only
				// that airline's flights, in their current order.
				String companyCode = flightsCollectionView.companies
						.get(position);
				selectCompany = companyCode;

				filterFlights = flights;
				if (!companyCode.equals(UNLIMIT_FLIGHT)) {
					filterFlights = filterFlights(companyCode);
				}

				flightResult_listView
						.setAdapter(new ItemsListAdapter(filterFlights,
								FlightCell.class));
				closeMenus();
			}
		});
		sequenceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 means time and row 1 means price, matching both the SORT_BY_* values and
				// the label order built in onClick for sequence_btn.
				sortType = position;
				sortFlight(sortType);
				flightResult_listView
						.setAdapter(new ItemsListAdapter(filterFlights,
								FlightCell.class));
				closeMenus();
			}
		});
		companyFilterContainer
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The company code is read from the tag of the checked child. The result is
						// filtered from the full list and kept in filterFlights, which row taps read.
						String companyCode = group.findViewById(checkedId).getTag()
								.toString();
						filterFlights = filterFlights(companyCode);
						flightResult_listView
								.setAdapter(new ItemsListAdapter(filterFlights,
										FlightCell.class));
						closeMenus();
					}
				});

		// With a round trip that is already on its return leg, no search starts here. onResume or
		// a day change starts it instead.
		if (!fillOrder.isOneWay && (fillOrder.isSearchingReturnJourney || fillOrder.isSearchedReturnJourney)) {

		} else {
			System.out.println("position1");
			search();
		}
	}

	/**
	 * Rebuilds the airline list from flights and gives it to the filter list. The adapter gets
	 * selectCompany so it can show the current choice. Before the first response flights is null,
	 * and the list holds only UNLIMIT_FLIGHT.
	 */
	private void initData() {
		flightsCollectionView = new FlightsCollectionView(flights);
		companyFilterList.setAdapter(new CompanyFilterAdapter(this,
				flightsCollectionView.companies, selectCompany));
	}

	/**
	 * Each return to this screen resets the filter and sort choices. When the return leg is wanted
	 * but not yet searched, the return date is shown and a new search starts.
	 */
	public void onResume() {
		super.onResume();
		selectCompany = UNLIMIT_FLIGHT;
		sortType = SORT_BY_TIME;

		AppContext.currentActivity = this;
		FillOrderScenario fillOrder = (FillOrderScenario) ScenarioTracker.current;
		if (fillOrder.isSearchingReturnJourney
				&& !fillOrder.isSearchedReturnJourney) {
			System.out.println("position4");
			updateSelectDate(fillOrder.returnDate);
			initData();
			search();
		}
	}

	/**
	 * Hides both the list and the no-results view until searchFlightHandler answers. The title
	 * becomes the two airport names joined by " - ".
	 */
	private void search() {
		flightResult_listView.setVisibility(View.GONE);
		noResults.setVisibility(View.GONE);
		setTitleText(String.format("%s %s %s",
				AppContext.airports.Find(fillOrder.getCurrentDepartureAirportID()).name, "-",
				AppContext.airports.Find(fillOrder.getCurrentArrivalAirportID()).name));
		fillOrder.search(searchFlightHandler);
	}

	/**
	 * Back first closes an open filter or sort panel, and in that case returns false. It reaches
	 * the default handling only when both panels are already gone.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (select_com_layout.getVisibility() != View.GONE || sequence_layout
						.getVisibility() != View.GONE)) {
			closeMenus();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	/**
	 * Hides the dim mask and both panels together, so none stays visible without the others.
	 */
	private void closeMenus() {
		pageMask.setVisibility(View.GONE);
		select_com_layout.setVisibility(View.GONE);
		sequence_layout.setVisibility(View.GONE);
	}

	/**
	 * Builds a new list of the flights whose companyCode equals the given code exactly. It reads
	 * from the full flights list, not the current filter, and returns an empty list when nothing
	 * matches.
	 */
	private ArrayList<Flight> filterFlights(String companyCode) {
		ArrayList<Flight> companyFlights = new ArrayList<Flight>();
		for (Flight flight : flights) {
			if (flight.companyCode.equals(companyCode)) {
				companyFlights.add(flight);
			}
		}
		return companyFlights;
	}

	// Sort the flight list by type
	private void sortFlight(int sortType) {
		switch (sortType) {
		case SORT_BY_TIME:
			if (filterFlights != null && filterFlights.size() > 0) {
				// Sorts in place with the natural order of departureTime.
				Collections.sort(filterFlights, new Comparator<Flight>() {
					public int compare(Flight object1, Flight object2) {
						return object1.departureTime
								.compareTo(object2.departureTime);
					}
				});
			}


			break;
		case SORT_BY_PRICE:
			if (filterFlights != null && filterFlights.size() > 0) {
				Collections.sort(filterFlights, new Comparator<Flight>() {
					public int compare(Flight object1, Flight object2) {
						// Compares prices in tenths, cast to int. For example, "680.5" against
						// "620" gives 6805 - 6200 = 605, so the first sorts later. Prices closer
						// than 0.1 compare as equal: 100.05 against 100.0 gives 0.5, which
						// truncates to 0.
						return (int) (Double.parseDouble(object1.lowestPrice) * 10 - Double
								.parseDouble(object2.lowestPrice) * 10);
					}
				});
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Holds a flight list and the distinct airline codes found in it, for the airline filter.
	 */
	class FlightsCollectionView {
		private ArrayList<Flight> originalList;
		private ArrayList<String> companies = new ArrayList<String>();

		public FlightsCollectionView(ArrayList<Flight> flights) {
			originalList = flights;

			distillCompanies();
		}

		public ArrayList<String> getCompanies() {
			return companies;
		}

		/**
		 * Puts UNLIMIT_FLIGHT first, then each code in order of first appearance. For example,
		 * flights coded X, Y, X give [unlimit, X, Y]. A null or empty list leaves only
		 * UNLIMIT_FLIGHT.
		 */
		private void distillCompanies() {
			companies.add(UNLIMIT_FLIGHT);
			if (originalList != null && originalList.size() > 0) {
				for (Flight flight : originalList) {
					if (!companies.contains(flight.companyCode)) {
						companies.add(flight.companyCode);
					}
				}
			}
		}
	}

	/**
	 * Writes the date as month, "月", day, "日", so month 3 day 8 becomes "3月8日", and shows the
	 * Chinese weekday. The previous-day button is disabled when the date shown is today.
	 */
	private void updateSelectDate(Date date) {
		date_text
				.setText(new StringBuilder(date.month + "").append("月")
						.append(date.day).append("日").toString());
		week_text.setText(date.getChineseWeekday());

		if (date.equals(Date.today())) {
			findViewById(R.id.before_day).setEnabled(false);
		} else {
			findViewById(R.id.before_day).setEnabled(true);
		}
	}

	/**
	 * Looks up every view and sets this activity as the click listener for the buttons, the mask
	 * and the date bar. Both result views start hidden until a search answers.
	 */
	private void init() {
		select_com_btn = (RelativeLayout) findViewById(R.id.select_com_btn);
		select_com_btn.setOnClickListener(this);
		sequence_btn = (RelativeLayout) findViewById(R.id.sequence_btn);
		sequence_btn.setOnClickListener(this);
		select_com_layout = (LinearLayout) findViewById(R.id.select_com_layout);
		sequence_layout = (LinearLayout) findViewById(R.id.sequence_layout);
		flightResult_listView = (ListView) findViewById(R.id.flight_list);

		noResults = (NoResults) findViewById(R.id.noResults);

		pageMask = (LinearLayout) findViewById(R.id.pageMask);
		pageMask.setOnClickListener(this);

		date_text = (TextView) findViewById(R.id.date_text);
		week_text = (TextView) findViewById(R.id.week_text);

		companyFilterContainer = (RadioGroup) findViewById(R.id.companyFilterContainer);
		sortFilterContainer = (RadioGroup) findViewById(R.id.sortFilterContainer);
		findViewById(R.id.before_day).setOnClickListener(this);
		findViewById(R.id.next_day).setOnClickListener(this);
		findViewById(R.id.title_bar_right_btn).setOnClickListener(this);
		select_date = (RelativeLayout) findViewById(R.id.select_date);
		select_date.setOnClickListener(this);

		companyFilterList = (ListView) findViewById(R.id.companyFilterList);
		sequenceList = (ListView) findViewById(R.id.sequenceList);

		flightResult_listView.setVisibility(View.GONE);
		noResults.setVisibility(View.GONE);

		container = (RelativeLayout) findViewById(R.id.container);

		initData();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pageMask) {
			closeMenus();
		} else if (v.getId() == R.id.before_day) {
			// Blocks going back a day when the leave date is today on a one-way trip, or on the
			// outbound leg of a round trip.
			if ((fillOrder.isOneWay 
					&& fillOrder.leaveDate.equals(Date.today()))
					|| (!fillOrder.isOneWay && !fillOrder.isSearchingReturnJourney && fillOrder.leaveDate
					.equals(Date.today()))) {
				Toast.makeText(QueryFlightResultActivity.this, "出发日期只能选择为今天及以后", Toast.LENGTH_SHORT)
						.show();// 出发/返程日期选择异常提醒
			} else {
				// While on the return leg, moving back is refused if the return date is the day
				// after the leave date. For example, a leave date of the 10th and a return date of
				// the 11th cannot step back.
				Date date = new Date(fillOrder.leaveDate.year, fillOrder.leaveDate.month,
						fillOrder.leaveDate.day);
				date.addDays(1);
				if ((!fillOrder.isOneWay && fillOrder.isSearchingReturnJourney)
						&& (fillOrder.returnDate.day == date.day
								&& fillOrder.returnDate.month == date.month
								&& fillOrder.returnDate.year == date.year)) {
					Toast.makeText(QueryFlightResultActivity.this, "返程日期不能早于出发日期", Toast.LENGTH_SHORT)
							.show();// 出发/返程日期选择异常提醒
				} else {
					if (!fillOrder.isOneWay
							&& fillOrder.isSearchingReturnJourney) {
						fillOrder.isSearchingReturnJourney = true;
						fillOrder.isSearchedReturnJourney = false;
					}

					selectCompany = UNLIMIT_FLIGHT;
					sortType = SORT_BY_TIME;

					// Resets the filter and sort choices, shifts the current day back one, then
					// searches again.
					fillOrder.moveCurrentDayToPrevious();
					if (fillOrder.isOneWay
							|| fillOrder.isSearchingReturnJourney)
						updateSelectDate(fillOrder.leaveDate);
					else
						updateSelectDate(fillOrder.returnDate);
					System.out.println("position2");
					search();
				}
			}
		} else if (v.getId() == R.id.next_day) {
			if (!fillOrder.isOneWay) {
				// On the outbound leg of a round trip, moving forward is refused if the leave date
				// is the day before the return date. For example, a leave date of the 10th and a
				// return date of the 11th cannot step forward.
				Date date = new Date(fillOrder.returnDate.year,
						fillOrder.returnDate.month, fillOrder.returnDate.day);
				date.substractDays(1);
				if ((!fillOrder.isOneWay && !fillOrder.isSearchingReturnJourney)
						&& (fillOrder.leaveDate.day == date.day
								&& fillOrder.leaveDate.month == date.month && fillOrder.leaveDate.year == date.year)) {
					Toast.makeText(QueryFlightResultActivity.this, "出发日期不能晚于返程日期", Toast.LENGTH_SHORT)
							.show(); // 出发/返程日期选择异常提醒
					return;
				}
			}
			if (!fillOrder.isOneWay
					&& fillOrder.isSearchingReturnJourney) {
				fillOrder.isSearchingReturnJourney = true;
				fillOrder.isSearchedReturnJourney = false;
			}
			selectCompany = UNLIMIT_FLIGHT;
			sortType = SORT_BY_TIME;

			fillOrder.moveCurrentDayToNext();
			if (fillOrder.isOneWay
					|| fillOrder.isSearchingReturnJourney)
				updateSelectDate(fillOrder.leaveDate);
			else
				updateSelectDate(fillOrder.returnDate);
			System.out.println("position3");
			search();
		} else if (v.getId() == R.id.select_com_btn) {
			// Rebuilds the airline adapter with the current selectCompany before opening the
			// panel, and hides the sort panel so only one shows at a time.
			companyFilterList.setAdapter(new CompanyFilterAdapter(
					QueryFlightResultActivity.this,
					flightsCollectionView.companies, selectCompany));
			pageMask.setVisibility(View.VISIBLE);
			select_com_layout.setVisibility(View.VISIBLE);
			sequence_layout.setVisibility(View.GONE);
		} else if (v.getId() == R.id.sequence_btn) {
			// Label order must match SORT_BY_TIME = 0 and SORT_BY_PRICE = 1, because sequenceList
			// uses the row position as the sort type.
			ArrayList<String> allSortTypes = new ArrayList<String>();
			allSortTypes.add("时间从早到晚");
			allSortTypes.add("价格从低到高");
			pageMask.setVisibility(View.VISIBLE);
			sequenceList.setAdapter(new SortFilghtsAdapter(
					QueryFlightResultActivity.this, allSortTypes, sortType));
			sequence_layout.setVisibility(View.VISIBLE);
			select_com_layout.setVisibility(View.GONE);
		} else if (v.getId() == R.id.title_bar_right_btn) {
			// Passes the order's departure and arrival airport IDs to LowOrderActivity.
			Intent intent = new Intent(QueryFlightResultActivity.this,
					LowOrderActivity.class);
			intent.putExtra("departureAirportID", fillOrder.departureAirportID);
			intent.putExtra("arrivalAirportID", fillOrder.arrivalAirportID);
			startActivity(intent);
		} else if (v.getId() == R.id.select_date) {

			// The static handler must be set before SelectDateActivity starts, because that
			// activity reports the chosen date through it and through its static selectedDate.
			SelectDateActivity.dateSelectionHandler = new Handler() {
				public void handleMessage(Message msg) {
					AppContext.currentActivity = QueryFlightResultActivity.this;
					Date selectDate = new Date(
							SelectDateActivity.selectedDate.year,
							SelectDateActivity.selectedDate.month,
							SelectDateActivity.selectedDate.day);
					// Outbound dates before today are rejected, as are outbound dates on or
					// after the return date. Return dates on or before the leave date are
					// rejected. Each rejection puts selectedDate back to the current leg's date.
					if (fillOrder.isOneWay
							&& DateUtil
									.compareTime(selectDate, Date.today()) == -1) {
						Toast.makeText(QueryFlightResultActivity.this,
								"出发日期只能选择为今天及以后", Toast.LENGTH_SHORT).show();// 出发/返程日期选择异常提醒
						SelectDateActivity.selectedDate = fillOrder.leaveDate;
					} else if (!fillOrder.isOneWay
							&& !fillOrder.isSearchingReturnJourney
							&& DateUtil
									.compareTime(selectDate, Date.today()) == -1) {
						Toast.makeText(QueryFlightResultActivity.this,
								"出发日期只能选择为今天及以后", Toast.LENGTH_SHORT).show();// 出发/返程日期选择异常提醒
						SelectDateActivity.selectedDate = fillOrder.leaveDate;
					} else if (!fillOrder.isOneWay
							&& !fillOrder.isSearchingReturnJourney
							&& (selectDate.equals(fillOrder.returnDate) || DateUtil
									.compareTime(selectDate,
											fillOrder.returnDate) == 1)) {
						Toast.makeText(QueryFlightResultActivity.this,
								"出发日期不能晚于返回日期", Toast.LENGTH_SHORT).show();// 出发/返程日期选择异常提醒
						SelectDateActivity.selectedDate = fillOrder.leaveDate;
					} else if (!fillOrder.isOneWay
							&& fillOrder.isSearchingReturnJourney
							&& (selectDate.equals(fillOrder.leaveDate) || DateUtil
									.compareTime(selectDate,
											fillOrder.leaveDate) == -1)) {
						Toast.makeText(QueryFlightResultActivity.this,
								"返程日期不能早于出发日期", Toast.LENGTH_SHORT).show();// 出发/返程日期选择异常提醒
						SelectDateActivity.selectedDate = fillOrder.returnDate;
					} else {

						// An accepted date is shown, becomes the current day of the order, and
						// resets filter and sort before a new search.
						updateSelectDate(selectDate);
						fillOrder.moveCurrentDayTo(selectDate);

						selectCompany = UNLIMIT_FLIGHT;
						sortType = SORT_BY_TIME;
						search();
					}

				}
			};

			Intent intent = new Intent(QueryFlightResultActivity.this,
					SelectDateActivity.class);
			startActivity(intent);

		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	/**
	 * Every touch goes to the fling detector first. Only touches it does not consume reach the
	 * child views. The detector is created here if a touch arrives before onCreate has made it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (detector == null) {
			detector = new GestureDetector(new FlingGestureDetector());
		}
		if (detector.onTouchEvent(ev)) {
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	class FlingGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Flings that start or end within the title bar and date bar, plus 10 pixels, are
			// ignored. Those areas keep their own taps.
			int unListenHeight = findViewById(R.id.titleBar).getHeight()
					+ findViewById(R.id.date_select).getHeight() + 10;
			if (e1.getY() < unListenHeight || e2.getY() < unListenHeight) {
			} else if (e2.getX() - e1.getX() > 100) {
				if (fillOrder.isOneWay
						&& fillOrder.leaveDate
								.equals(Date.today())
						|| (!fillOrder.isOneWay && !fillOrder.isSearchingReturnJourney && fillOrder.leaveDate
								.equals(Date.today()))) {
					Toast.makeText(QueryFlightResultActivity.this, "出发日期只能选择为今天及以后", Toast.LENGTH_SHORT)
							.show();// 出发/返程日期选择异常提醒
					return super.onFling(e1, e2, velocityX, velocityY);
				} else {
					Date date = new Date(fillOrder.leaveDate.year, fillOrder.leaveDate.month,
							fillOrder.leaveDate.day);
					date.addDays(1);
					if ((!fillOrder.isOneWay && fillOrder.isSearchingReturnJourney)
							&& (fillOrder.returnDate.day == date.day
									&& fillOrder.returnDate.month == date.month
									&& fillOrder.returnDate.year == date.year)) {
						Toast.makeText(QueryFlightResultActivity.this, "返程日期不能早于出发日期",
								Toast.LENGTH_SHORT).show();// 出发/返程日期选择异常提醒
						return super.onFling(e1, e2, velocityX, velocityY);
					}
					if (!fillOrder.isOneWay
							&& fillOrder.isSearchingReturnJourney) {
						fillOrder.isSearchingReturnJourney = true;
						fillOrder.isSearchedReturnJourney = false;
					}

					Intent intent = new Intent(QueryFlightResultActivity.this,
							QueryFlightResultActivity.class);
					intent.putExtra("move", -1);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.activity_left_in,
							R.anim.activity_right_out);
				}
			} else if (e1.getX() - e2.getX() > 100) {
				if (!fillOrder.isOneWay) {
					Date date = new Date(fillOrder.returnDate.year,
							fillOrder.returnDate.month, fillOrder.returnDate.day);
					date.substractDays(1);
					if ((!fillOrder.isOneWay && !fillOrder.isSearchingReturnJourney)
							&& (fillOrder.leaveDate.day == date.day
									&& fillOrder.leaveDate.month == date.month && fillOrder.leaveDate.year == date.year)) {
						Toast.makeText(QueryFlightResultActivity.this,
								"出发日期不能晚于返程日期", Toast.LENGTH_SHORT).show();
						return super.onFling(e1, e2, velocityX, velocityY);
					}
				}
				if (!fillOrder.isOneWay
						&& fillOrder.isSearchingReturnJourney) {
					fillOrder.isSearchingReturnJourney = true;
					fillOrder.isSearchedReturnJourney = false;
				}
				Intent intent = new Intent(QueryFlightResultActivity.this,
						QueryFlightResultActivity.class);
				intent.putExtra("move", 1);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.activity_right_in,
						R.anim.activity_left_out);
			}

			return super.onFling(e1, e2, velocityX, velocityY);
		}

	}

}

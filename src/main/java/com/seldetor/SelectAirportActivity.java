/*
 * Lets the user choose an airport from a jump list, from a list filtered by typed text, or from an
 * airport found by location, and returns the choice through static fields. Before starting this
 * activity, callers set airportSelectionHandler and may set the indicated departure and arrival
 * airports. selectAirport stores the pick in selectedAirport, sends an empty message to the
 * handler, clears the handler and pops the screen. afterTextChanged switches between list mode and
 * search mode. The shared LocationService either supplies an airport it has already located or is
 * started with this activity as its listener, and it is stopped in onStop.
 */
package com.seldetor;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContext;
import app.ListExtensions;
import app.ListMappingConverter;
import app.LocationService;
import app.LocationServiceListener;

import com.welrofen.android.R;

import java.util.ArrayList;

import models.Airport;

import views.AirportCell;
import views.AirportJumpList;
import views.ItemsListAdapter;
import views.JumpListListener;

import vm.AirportVM;

public class SelectAirportActivity extends BaseActivity
        implements JumpListListener, LocationServiceListener, View.OnClickListener, TextWatcher {
    /**
     * Static, so it outlives each activity instance: an airport located on an earlier visit is
     * reused through isAirportLocated without starting the service again.
     */
    private static LocationService locationService = new LocationService();

    private AirportJumpList jumpList;
    private EditText searchAirportEditText;
    private TextView locationServiceMessageTextView;
    private AirportCell locatedAirportCell;
    /**
     * The last filter text applied, or null after the field is cleared. It lets afterTextChanged
     * skip filtering again when the text has not changed.
     */
    private String searchText;
    private boolean isSearchMode;
    // user has selected one in the airport list
    public static Airport selectedAirport;
    public static Handler airportSelectionHandler;
    // departure airport and arrival airport that indicated by user choice
    public static Airport indicatedDepartureAirport;
    public static Airport indicatedArrivalAirport;

    private ListView filteredAirportsListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_airport_activity);

        // prevent soft input be shown when loaded at the first time
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        TextView titleTextView = (TextView) findViewById(R.id.title_text);
        titleTextView.setText("机场选择");
        findViewById(R.id.queryhistory).setVisibility(View.GONE);

        this.jumpList = (AirportJumpList) findViewById(R.id.airportJumpList);
        this.jumpList.SetListener(this);
        // Either indicated airport may be null here, for example when the caller is
        // SecretaryActivity.
        this.jumpList.buildAirports(indicatedDepartureAirport, indicatedArrivalAirport);

        this.filteredAirportsListView = (ListView) findViewById(R.id.filteredAirports);
        this.searchAirportEditText = (EditText) findViewById(R.id.search_edit);
        this.searchAirportEditText.addTextChangedListener(this);

        this.searchAirportEditText.setInputType(InputType.TYPE_CLASS_TEXT);

        this.locationServiceMessageTextView = (TextView) findViewById(R.id.locationServiceMessage);
        this.locatedAirportCell = (AirportCell) findViewById(R.id.locatedAirport);

        // If the service already has a result, it is shown at once; otherwise this activity
        // becomes the listener, and the result arrives through messageReceived and airportLocated.
        if (locationService.isAirportLocated) {
            setLocatedAirport(locationService.getLocatedAirport());
        } else {
            this.locationServiceMessageTextView.setText("正在定位机场");
            locationService.setListener(this);
            locationService.start();
        }

        // isSearchMode is false on a new instance, so this call returns at its guard and the jump
        // list stays the visible layout.
        switchToListMode();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The service is stopped every time the screen leaves view. A later onCreate starts it
        // again only if no airport was located.
        locationService.stop();
    }

    @Override
    public void onItemClick(Object item) {
        AirportVM vm = (AirportVM) item;
        selectAirport(vm.model);
    }

    private void selectAirport(Airport airport) {
        // && binds tighter than ||, so each null check guards only its own id comparison. Example:
        // the caller indicated departure "X", and the user picks "X" while not coming from the
        // secretary screen. A toast is shown and the method returns, and the handler, the flag and
        // selectedAirport stay untouched.
        if (!AppContext.isFromSecretaryActivity && (indicatedDepartureAirport != null
                && airport.id.equals(indicatedDepartureAirport.id)
                || indicatedArrivalAirport != null && airport.id.equals(indicatedArrivalAirport.id))) {
            Toast.makeText(SelectAirportActivity.this, "出发机场和到达机场不能相同!", Toast.LENGTH_LONG).show();
            return;
        }
        // The flag is reset so the next caller that is not SecretaryActivity gets the equality
        // check again.
        AppContext.isFromSecretaryActivity = false;
        selectedAirport = airport;
        // Precondition: the caller must have set airportSelectionHandler. It is cleared after the
        // message so that a stale handler is not used by a later selection.
        airportSelectionHandler.sendEmptyMessage(0);
        airportSelectionHandler = null;
        pop();
    }

    @Override
    public void messageReceived(String message) {
        locationServiceMessageTextView.setText(message);
    }

    @Override
    public void airportLocated(Airport airport) {
        setLocatedAirport(airport);
    }

    private void setLocatedAirport(Airport locatedAirport) {
        // A null airport leaves the cell in its current state and shows a failure message instead.
        if (locatedAirport != null) {
            locationServiceMessageTextView.setVisibility(View.GONE);
            locatedAirportCell.setVisibility(View.VISIBLE);
            // A click on the cell goes to onClick, which takes the airport from the service again
            // instead of from the bound view model.
            locatedAirportCell.setOnClickListener(this);
            locatedAirportCell.bind(new AirportVM(locatedAirport));
        } else {
            locationServiceMessageTextView.setText("定位机场失败");
        }
    }

    @Override
    public void onClick(View view) {
        // Only locatedAirportCell registers this activity as its click listener, so no view id
        // check is needed.
        selectAirport(locationService.getLocatedAirport());
    }

    private void switchToSearchMode() {
        if (isSearchMode) return;

        jumpList.setVisibility(View.GONE);
        filteredAirportsListView.setVisibility(View.VISIBLE);
        isSearchMode = true;
    }

    private void switchToListMode() {
        // Both mode switches return early when already in the target mode, so calling them again
        // is harmless.
        if (!isSearchMode) return;

        jumpList.scrollToTop();
        jumpList.setVisibility(View.VISIBLE);
        filteredAirportsListView.setVisibility(View.GONE);
        // reset list
        filteredAirportsListView.setAdapter(new ItemsListAdapter(new ArrayList<>(), AirportCell.class));
        isSearchMode = false;
    }

    private void filterAirports(String filterText) {
        switchToSearchMode();

        // Each filter pass replaces the adapter with AppContext.airports.filter(filterText), with
        // each airport wrapped in an AirportVM for AirportCell.
        filteredAirportsListView.setAdapter(new ItemsListAdapter(
                ListExtensions.map(AppContext.airports.filter(filterText),
                        new ListMappingConverter() {
                            @Override
                            public Object convert(Object item) {
                                return new AirportVM((Airport) item);
                            }
                        }), AirportCell.class));

        // Clicks on filtered rows go to the jump list object, which this activity registered
        // itself on as JumpListListener in onCreate.
        filteredAirportsListView.setOnItemClickListener(jumpList);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable ignored) {
        // The text is read from the field rather than from the callback argument.
        String currentSearchText = searchAirportEditText.getText().toString();

        // Example: typing "a" filters once; deleting it sets searchText to null and returns to
        // list mode, so typing "a" again filters again instead of being skipped as unchanged.
        if (currentSearchText.length() == 0) {
            searchText = null;
            switchToListMode();
        } else if (!currentSearchText.equals(searchText)) {
            searchText = currentSearchText;
            filterAirports(currentSearchText);
        }
    }
}

package logics;

import java.io.Serializable;

import models.Flight;
import models.Journey;

import service.ServiceMethod;

import android.os.Handler;

import app.AppContext;

import calendar.Date;

/**
 * Booking a ticket: the route and dates searched, the flights and cabins picked, one way or
 * return. On a return trip the return leg is the current one once it is being searched.
 */
public class FillOrderScenario implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The journeys picked for the order. */
	public static class Order implements Serializable {
		private static final long serialVersionUID = 1L;
		public Journey leaveJourney;
		public Journey returnJourney;
	}

	public String departureAirportID;
	public String arrivalAirportID;
	public Date leaveDate;
	public Date returnDate;
	public boolean isOneWay;
	public boolean isSearchingReturnJourney;
	public boolean isSearchedReturnJourney;
	public Flight leaveFlight;
	public Flight returnFlight;
	public final Order order = new Order();

	private boolean isReturnLeg() {
		return isSearchingReturnJourney || isSearchedReturnJourney;
	}

	public String getCurrentDepartureAirportID() {
		return isReturnLeg() ? arrivalAirportID : departureAirportID;
	}

	public String getCurrentArrivalAirportID() {
		return isReturnLeg() ? departureAirportID : arrivalAirportID;
	}

	public void moveCurrentDayToNext() {
		moveCurrentDay(1);
	}

	public void moveCurrentDayToPrevious() {
		moveCurrentDay(-1);
	}

	private void moveCurrentDay(int days) {
		Date current = isReturnLeg() ? returnDate : leaveDate;
		Date moved = new Date(current.year, current.month, current.day);
		moved.addDays(days);
		moveCurrentDayTo(moved);
	}

	public void moveCurrentDayTo(Date date) {
		if (isReturnLeg()) {
			returnDate = date;
		} else {
			leaveDate = date;
		}
	}

	/** Searches the flights of the current leg on its day; the handler gets a SearchFlightResponse as msg.obj. */
	public void search(Handler handler) {
		Date date = isReturnLeg() ? returnDate : leaveDate;
		AppContext.urls.findUrl(ServiceMethod.SearchFlight).send(handler, getCurrentDepartureAirportID(),
				getCurrentArrivalAirportID(), date.toString());
	}
}

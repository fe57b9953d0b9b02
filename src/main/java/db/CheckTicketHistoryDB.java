package db;

/** A flight search the user made, kept for the search history. */
public class CheckTicketHistoryDB extends Entity {
	public String departureAirportID;
	public String arrivalAirportID;
	public String departureAirportName;
	public String arrivalAirportName;
	public String isOneWay;
}

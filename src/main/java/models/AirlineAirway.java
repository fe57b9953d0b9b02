package models;

/** An airline's counter at an airport: its name, logo, service phone and terminal. */
public class AirlineAirway {
	public String airlineAirwayName;
	public String pic;
	public String serviceTel;
	public String terminal;
}

package models;

/** Where an airline checks in at an airport: the airline (its code names its logo, pic) and the terminal. */
public class Check_in_guide {
	public String airlineAirway;
	public String pic;
	public String terminal;
}

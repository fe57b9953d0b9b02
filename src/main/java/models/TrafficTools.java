package models;

/** A bus, rail or taxi line to or from an airport. */
public class TrafficTools {
	public String airportCode;
	public String hints;
	public String firstBus;
	public String lastBus;
	public String lineFares;
	public String lineIntervalTime;
	public String lineName;
	public String lineOperationTime;
	public String lineStops;
	public String phone;
	public String trafficLine;
	public String trafficType;
}

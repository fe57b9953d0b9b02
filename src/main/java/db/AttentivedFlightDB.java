package db;

/** A flight the user follows. */
public class AttentivedFlightDB extends Entity {
	public String flightNum;
	public String deptDate;
}

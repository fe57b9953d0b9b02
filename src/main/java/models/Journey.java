package models;

import java.io.Serializable;

import calendar.Date;

/** One leg of an order: the day, the flight and the cabin picked. */
public class Journey implements Serializable {

	private static final long serialVersionUID = 1L;

	public Date date;
	public Cabin cabin;
	public Flight flight;

	public Journey(Date date, Cabin cabin, Flight flight) {
		this.date = date;
		this.cabin = cabin;
		this.flight = flight;
	}
}

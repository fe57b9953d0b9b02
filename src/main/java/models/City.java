package models;

import java.util.ArrayList;

/** A city served by air, with its airports. x and y are its longitude and latitude. */
public class City {
	public String name;
	public String code;
	/** 1 for a city in the hot list. */
	public int hotcity;
	public String pinyin;
	public String weatherCode;
	public double x;
	public double y;
	public ArrayList<Airport> airports = new ArrayList<Airport>();
}

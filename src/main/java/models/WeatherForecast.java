package models;

import java.util.ArrayList;
import java.util.List;

/** The forecast for two cities, A and B. */
public class WeatherForecast {
	public String cityName;
	public String cityCode;
	public String cityNameB;
	public String cityCodeB;
	public String firstDate;
	public List<WeatherList> weatherLists = new ArrayList<WeatherList>();
}

package models;

/** One day of a two-city forecast: the weather in city A and in city B (the fields ending in B). */
public class WeatherList {
	public String index;
	public String date;
	public String weekdate;
	public String weatherName;
	public String weatherEName;
	public String temperature;
	public String weatherNameB;
	public String weatherENameB;
	public String temperatureB;
}

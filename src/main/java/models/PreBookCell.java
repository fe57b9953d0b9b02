package models;

/** A fare found for a low-price alert: the day, its discount and price. */
public class PreBookCell {
	public String startDate;
	public String discount;
	public String price;
}

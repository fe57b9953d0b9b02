package models;

/** A coupon that can pay part of an order. */
public class Captcha {
	public String id;
	public String name;
	public String price;
	/** yyyy-MM-dd... */
	public String startDate;
	public String endDate;
}

package models;

/** A courtesy (discount) card of the member. */
public class MyCourtesy {
	public String name;
	public String code;
	public String price;
	public String dateStart;
	public String dateEnd;
	public String rule;
}

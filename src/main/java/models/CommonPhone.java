package models;

/** A useful phone number at an airport. */
public class CommonPhone {
	public String title;
	public String phone;
}

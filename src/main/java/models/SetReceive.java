package models;

/** A notification setting: type "P" for push, "M" for SMS; value "1" on. */
public class SetReceive {
	public String type;
	public String value;
}

package db;

/** The contact person last entered on the order form. */
public class FillOrderCallPeopleDB extends Entity {
	public String name;
	public String phone;
}

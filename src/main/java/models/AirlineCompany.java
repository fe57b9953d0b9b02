package models;

import db.AirlineCompanyDB;

/** An airline: its two-letter code, full name and short name. */
public class AirlineCompany implements java.io.Serializable {
	public String code;
	public String name;
	public String acronym;

	public AirlineCompanyDB toDB() {
		AirlineCompanyDB db = new AirlineCompanyDB();
		db.code = code;
		db.name = name;
		db.acronym = acronym;
		return db;
	}
}

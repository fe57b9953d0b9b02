package models;

import java.util.HashMap;

import app.AppContext;

import db.AirlineCompanyDB;

/** The airlines kept in the local store, by code. */
public class AirlineCompanies {

	private final HashMap<String, AirlineCompany> companies = new HashMap<String, AirlineCompany>();

	public AirlineCompanies() {
		for (AirlineCompanyDB db : AppContext.db.all(AirlineCompanyDB.class)) {
			AirlineCompany company = new AirlineCompany();
			company.code = db.code;
			company.name = db.name;
			company.acronym = db.acronym;
			companies.put(company.code, company);
		}
	}

	/** The airline of the code, or null if the store has none. */
	public AirlineCompany find(String code) {
		return companies.get(code);
	}
}

package models;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.AppContext;

import db.AirportDB;

/** The airports kept in the local store, in the order they were stored. */
public class Airports {

	public final ArrayList<Airport> all = new ArrayList<Airport>();

	public Airports() {
		for (AirportDB db : AppContext.db.all(AirportDB.class)) {
			Airport airport = new Airport();
			airport.id = db.id;
			airport.name = db.name;
			airport.pinyin = db.pinyin;
			airport.sequence = db.sequence;
			airport.cityName = db.cityName;
			airport.isHot = db.isHot;
			all.add(airport);
		}
	}

	/** The airport of the code, or null. */
	public Airport Find(String id) {
		for (Airport airport : all) {
			if (airport.id.equals(id)) {
				return airport;
			}
		}
		return null;
	}

	/** The airports whose code, pinyin, name or city contains the text, ignoring case. */
	public List<Airport> filter(String text) {
		String key = text.toUpperCase(Locale.ROOT);
		List<Airport> found = new ArrayList<Airport>();
		for (Airport airport : all) {
			if (airport.id.toUpperCase(Locale.ROOT).contains(key)
					|| airport.pinyin.toUpperCase(Locale.ROOT).contains(key) || airport.name.contains(text)
					|| airport.cityName != null && airport.cityName.contains(text)) {
				found.add(airport);
			}
		}
		return found;
	}
}

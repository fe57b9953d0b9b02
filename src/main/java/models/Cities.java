/*
 * Builds one City from each stored city row when constructed, copying its name, code, hot flag,
 * pinyin, weather code and coordinates. The airports list of each city is left empty here.
 */
package models;

import java.util.ArrayList;

import app.AppContext;

import db.CityDB;

/** The cities kept in the local store. */
public class Cities {

	public final ArrayList<City> all = new ArrayList<City>();

	public Cities() {
		// The store is read once, in the constructor, so rows added later are not in this list.
		for (CityDB db : AppContext.db.all(CityDB.class)) {
			City city = new City();
			city.name = db.name;
			city.code = db.code;
			city.hotcity = db.hotcity;
			city.pinyin = db.pinyin;
			city.weatherCode = db.weatherCode;
			city.x = db.x;
			city.y = db.y;
			all.add(city);
		}
	}
}

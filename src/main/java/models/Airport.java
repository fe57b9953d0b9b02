package models;

import java.io.Serializable;

import db.AirportDB;

/** An airport: its three-letter code (id), name, pinyin, its city and its place in the lists. */
public class Airport implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String pinyin;
	/** Higher comes first. */
	public int sequence;
	public String cityName;
	public boolean isHot;

	public AirportDB toDB() {
		AirportDB db = new AirportDB();
		db.id = id;
		db.name = name;
		db.pinyin = pinyin;
		db.sequence = sequence;
		db.cityName = cityName;
		db.isHot = isHot;
		return db;
	}
}

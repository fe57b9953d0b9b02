/*
 * Each public field becomes a column of table AirportDB; isHot is stored as 1 or 0.
 */
package db;

/** A stored airport (models.Airport). */
public class AirportDB extends Entity {
	public String id;
	public String name;
	public String pinyin;
	public int sequence;
	public String cityName;
	public boolean isHot;
}

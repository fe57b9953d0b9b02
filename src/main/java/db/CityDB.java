/*
 * Each public field becomes a column of table CityDB, with the doubles stored as REAL.
 */
package db;

/** A stored city (models.City). */
public class CityDB extends Entity {
	public String name;
	public String code;
	public int hotcity;
	public String pinyin;
	public String weatherCode;
	public double x;
	public double y;
}

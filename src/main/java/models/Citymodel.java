package models;

/** A city of the itinerary-delivery address picker, under its province (parent). */
public class Citymodel {
	public String code;
	public String hotcity;
	public String name;
	public String parentCode;
	public String parentName;
	public String pinyin;
}

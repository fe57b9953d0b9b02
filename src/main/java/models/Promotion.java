package models;

/** A promotion: its title, picture, time and page (content). */
public class Promotion {
	public String title;
	public String img;
	public String startTime;
	public String endTime;
	public String content;
}

package models;

/** An app recommended for download. */
public class RecommendSoft {
	public String path;
	public String logoPath;
	public String name;
	public String detail;
}

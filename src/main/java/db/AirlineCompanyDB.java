package db;

/** A stored airline company (models.AirlineCompany). */
public class AirlineCompanyDB extends Entity {
	public String code;
	public String name;
	public String acronym;
}

/*
 * A passenger chosen for the order, copied field by field from a CommonPassenger.
 */
package db;

import models.CommonPassenger;

/** A passenger chosen for the order being filled in. */
public class SelectedComonPassengerDB extends Entity {
	public String id;
	public String name;
	public String type;
	public String certType;
	public String certNo;

	/**
	 * Database.query creates rows through this no-argument constructor, so removing it would break
	 * reading the table.
	 */
	public SelectedComonPassengerDB() {
	}

	public SelectedComonPassengerDB(CommonPassenger commonPassenger) {
		id = commonPassenger.id;
		name = commonPassenger.name;
		type = commonPassenger.type;
		certType = commonPassenger.certType;
		certNo = commonPassenger.certNo;
	}
}

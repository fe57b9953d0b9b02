package db;

import models.CommonPassenger;

/** A frequent passenger of the signed-in member, as the server last gave it. */
public class CommonPassengerDB extends Entity {
	public String id;
	public String name;
	public String type;
	public String certType;
	public String certNo;

	public void commonPassenger2DB(CommonPassenger commonPassenger) {
		id = commonPassenger.id;
		name = commonPassenger.name;
		type = commonPassenger.type;
		certType = commonPassenger.certType;
		certNo = commonPassenger.certNo;
	}
}

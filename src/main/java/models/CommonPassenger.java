package models;

import java.io.Serializable;

import db.CommonPassengerDB;
import db.CommonPassengerLocalDB;

/** A frequent passenger. Two are equal when id, name, type and certificate are. */
public class CommonPassenger implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The server's id, null for one kept only on the device. */
	public String id;
	/** The row in the local store. */
	public int autoID;
	public String name;
	/** "01" adult, "02" child. */
	public String type;
	/** "0" ID card, "1" passport, "9" other (certNo is then the birth date). */
	public String certType;
	public String certNo;

	public void commonPassengerDB2CommonPassenger(CommonPassengerDB db) {
		id = db.id;
		autoID = db.autoID;
		name = db.name;
		type = db.type;
		certType = db.certType;
		certNo = db.certNo;
	}

	public void commonPassengerLocalDB2CommonPassenger(CommonPassengerLocalDB db) {
		autoID = db.autoID;
		name = db.name;
		type = db.type;
		certType = db.certType;
		certNo = db.certNo;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof CommonPassenger)) {
			return false;
		}
		CommonPassenger passenger = (CommonPassenger) other;
		return same(id, passenger.id) && same(name, passenger.name) && same(type, passenger.type)
				&& same(certType, passenger.certType) && same(certNo, passenger.certNo);
	}

	@Override
	public int hashCode() {
		return (name == null ? 0 : name.hashCode()) * 31 + (certNo == null ? 0 : certNo.hashCode());
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}

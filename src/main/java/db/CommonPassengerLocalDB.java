package db;

/** A frequent passenger kept on the device while no member is signed in. */
public class CommonPassengerLocalDB extends Entity {
	public String name;
	public String type;
	public String certType;
	public String certNo;
}

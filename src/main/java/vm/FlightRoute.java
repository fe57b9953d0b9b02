/*
 * One point on a route: latitude, longitude and a type, as strings.
 */
package vm;

public class FlightRoute {
	public String latitude;
	public String longitude;	//经度
    public String type;
}

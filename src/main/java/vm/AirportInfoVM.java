/*
 * Holds one private air code string as an airport view model.
 */
package vm;

public class AirportInfoVM  {
		
	private String airCode;
}

/*
 * Holds a passenger's names, um flag, ffp number and seat number.
 */
package vm;

public class wsPrPassengerVM {
	public String name;
	public String nameCh;
	public Boolean um;
	public String ffpNumber;
	public String seatNo;
}

/*
 * Bundles one passenger's seat data: flight, cabin, departure time and airports, ticket and
 * segment, seat numbers, ffp and identity fields. The segment index is an Integer and um a
 * Boolean, so either may be null.
 */
package vm;

public class SeatMapRSVM {
	public String name;
    public String cabin;
    public String flightNo;
    public String airline;
    public String baseCabin;
    public String depTime;
    public String seatNos;
    public String seatNo;
    public Integer segIndex;
    public String tktno;
    public Boolean um;
    public String nameCh;
    public String passName;
    public String ffpNumber;
    public String depAirportCode;
    public String arrAirportCode;
    public String ffpAirline;
    public String ffpNum;
    public String idInfo;
    public String idInfoType;
    public String org;
    public String symbols;
	public String orgId;
}

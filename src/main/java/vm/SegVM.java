/*
 * Serializable description of one itinerary segment: departure and arrival cities with their
 * codes, segment index and type, takeoff time, airline, flight, ticket number, cabin, and the cpnr
 * and bpnr strings. SaveMessageVM keeps a list of these. Every field, the index and takeoff time
 * included, is a string.
 */
package vm;

import java.io.Serializable;

public class SegVM implements Serializable {

    /**
     * arCity
     */
    public String arCity;

    /**
     * arCityCode
     */
    public String arCityCode;

    /**
     * segIndex
     */
    public String segIndex;

    /**
     * deCity
     */
    public String deCity;

    /**
     * deCityCode
     */
    public String deCityCode;

    /**
     * segType
     */
    public String segType;

    /**
     * takeoffDateTime
     */
    public String takeoffDateTime;

    /**
     * airline
     */
    public String airline;

    /**
     *  departure
     */
    public String departure;

    /**
     * arrival
     */
    public String arrival;

    /**
     * flightNo
     */
    public String flightNo;

    /**
     * tktNo
     */
    public String tktNo;

    /**
     * cpnr
     */
    public String cpnr;

    /**
     * bpnr
     */
    public String bpnr;
    
    public String cabin;
}

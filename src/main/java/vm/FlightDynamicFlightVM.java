/*
 * Serializable record of one flight's live status: airline, date, departure and arrival airports
 * with planned, expected and actual times, terminals, state and a token. Every value, times
 * included, is kept as a string. Any parsing, comparison or formatting of these times therefore
 * falls to the code that reads them.
 */
package vm;

import java.io.Serializable;

public class FlightDynamicFlightVM  implements Serializable {
    public String flightCompany;
    /**
     * Stored as a string in whatever format its producer writes.
     */
    public String deptDate;
    
    /**
     * 机场三字码
     */
    public String deptAirport;
    
    /**
     * 实际出发时间
     */
    public String realDeptTime;
    
    /**
     * 计划出发时间
     */
    public String deptTime;
    
    /**
     * 航站楼
     */
    public String flightTerminal;
    
    /**
     * 候机楼
     */
    public String flightHTerminal;
    
    /**
     * 机场三字码
     */
    public String arrAirport;
    
    /**
     * 实际到达时间
     */
    public String realArrTime;
    
    /**
     * 计划到达时间
     */
    public String arrTime;
    
    /**
     * 计划出发城市二字码
     */
    public String flightDepcode;

    /**
     * 计划到达城市二字码
     */
    public String flightArrcode;
    
    /**
     * 飞行状态
     */
    public String flightState;
    
    /**
     * 预计起飞时间
     */
    public String expectedDeptTime;
    
    /**
     * 预计到达时间
     */
    public String expectedArrTime;
    
    /**
     * token
     */
    public String token;

    /**
     * 航班编号
     */
	public String flightNum;



}

package vm;

/**
 * One row of a flight status board; every field is a plain string.
 */
public class BigScreenItemVM {
	public String departureAirport; // 出发城市
	public String arrivalAirport; // 到达地
	public String flightNo; // 航班号
	public String plannedDepartureTime; // 计划离港时间
	public String plannedArrivalTime; // 计划到达时间
	public String actualDepartureTime; // 实际离港时间
	public String actualArrivalTime; // 实际落地时间
	public String status; // 状态
	public String terminalA; // A站
	public String terminalB; // B站
}

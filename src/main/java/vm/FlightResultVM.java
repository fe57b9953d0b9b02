/*
 * Holds one flight search result together with an advertisement: the ad link and title, route
 * codes, date and time, cabin, carrier, insurance price and cap, and a promotion message. Every
 * field is a string.
 */
package vm;

public class FlightResultVM {
	/**
	 * 跳转页链接
	 */
    public String adLink;
    
    /**
     * 广告页描述
     */
    public String adTitle;
    
    /**
     * 目的地三字码
     */
    public String arr;

    /**
     * 舱位
     */
    public String cabin;

    /**
     *航空公司代码
     */
    public String carrier;

    /**
     * 日期
     */
    public String date;

    /**
     * 出发地三字码
     */
    public String dpt;

    /**
     *出发时间
     */
    public String dptTime;

    /**
     *保险费
     */
    public String insurancePrice;

    /**
     *保险份数上限
     */
    public String maxInsuranceNum;

    /**
     * 折扣信息
     */
    public String promotionMessage;
}

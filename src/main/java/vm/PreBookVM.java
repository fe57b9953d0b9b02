/*
 * Collects a chosen flight's route, date, times, price, cabin and both discount strings before
 * booking.
 */
package vm;

public class PreBookVM {
    public String arrCN;
    public String dptDate;
    public String dptCN;
    public String price;
    public String discount;
    public String cabinCode;
    public String endDate; // 到达时间
    public String startDate; // 出发时间
    public String code;    //航班号
    public String realDiscount;
}

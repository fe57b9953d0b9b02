/*
 * Holds one cabin offer for display: the source Cabin model alongside string copies of prices,
 * discounts, seat count, delivery, insurance and child fares. Nothing here fills the fields, so
 * callers set each one.
 */
package vm;

import models.Cabin;

public class FlightCabinVM {
    public String cabinDiscount;
    public String deliveryTypes;
    public String changeInfo;
    public String insuranceTypes;
    public String insuranceMessage;
    public String insuranceNum;
    
    public String childPrice;
    public String childPricePar;
    
    public Cabin model;
    public String cabinCode;
    public String cabinCN;
    public String flightOrgin;
    public String price;
    public String pricePar;
    public String discount;
    public String tempPrice;
    public String seatNum;
    public String commissionRate;
    
    public String pCode;
    
    public String sCabinCN;
    
}

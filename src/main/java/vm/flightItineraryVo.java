/*
 * Keeps delivery contact details in static fields, so one shared set exists across the whole
 * process.
 */
package vm;

public class flightItineraryVo {
    public static String address = "";
    public static String city = "";
    public static String catchUser = "";
    /**
     * Starts as "0", while every other field starts empty.
     */
    public static String deliveryType = "0";
    public static String isPromptMailCost = "";
    public static String mobile = "";
    public static String postCode = "";

}

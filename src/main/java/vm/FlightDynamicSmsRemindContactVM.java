/*
 * Pairs a contact's phone number with its display name for SMS reminders.
 */
package vm;

public class FlightDynamicSmsRemindContactVM {
    /**
     * 号码
     */
    public String number;
    /**
     * 联系人名称
     */
    public String displayName;
}

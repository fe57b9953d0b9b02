/*
 * Serializable weather entry for one date: a weekdate string, an index, and temperature and
 * weather-name fields each with a B-suffixed twin, all held as strings.
 */
package vm;

import java.io.Serializable;

public class FlightDynamicWeatherVm  implements Serializable {
    /**
     * date
     */
    public String date;
    
    public String weekdate;
    
    public String index;
    
    public String temperature;
    
    public String temperatureB;
    
    public String weatherName;
    
    public String weatherNameB;
    
    public String weatherEName;
    
    public String weatherENameB;
}

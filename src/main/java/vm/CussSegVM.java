/*
 * Serializable carrier for one passenger's ticket segment that keeps every value, including the
 * segment index, as a string.
 */
package vm;

import java.io.Serializable;

public class CussSegVM implements Serializable {
    /**
    * id
    */
    public String id;
    
    public String symbols;
    /**
    * tickeNo
    */
    public String tktno;
    /**
    * passName
    */
    
    public String passName;
    /**
    * segIndex
    */
    public String segIndex;
    
    public String org;
    
    public String orgId;
    
    public String airline;
}

/*
 * Serializable holder for a list of SegVM segments.
 */
package vm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SaveMessageVM implements Serializable {
    /**
     * Returns the live list, which starts empty, so callers add segments through it.
     */
    public List<SegVM> getSegs() {
		return segs;
	}

	private List<SegVM> segs = new ArrayList<SegVM>();

}

package com.drasalor.peterhahn;

import com.drasalor.lago.model.datasets.BldData;

/**
 * Constants for this client; the BLD field name is resolved once, when the class loads.
 */
public class PeterHahnConstants {
	
	/** BLD field name for GUID ID */
	public static final String BLD_FIELD_GUID = BldData.getBldFieldName(17); 
	
    private PeterHahnConstants() {
        // class cannot be instantiated
    }

}

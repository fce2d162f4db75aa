package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * PgmdataRef stub to document possible table references
 * 
 */
public final class PgmDataRef {    
    
    /**
     * Array of Table References
     * The parts of a data set that reference other tables.
     */
    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
       
    };
}

/*
 * Holds the foreign-key links of table rfk as a static TableRefInfo array, which
 * RfkData.getTableRefInfo returns unchanged.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Referenced Table Information for RfkData
 * 
 */
public final class RfkDataRef {

    /**
     * Each entry pairs field indices of the other table (first argument) with rfk field indices
     * (second): kty field 0 to rfkktykeyi, and raf field 10 to rfkkeyi.
     */
    public static final TableRefInfo[] TABLEREFINFO = {
        /*
         kty --> rfk
        */
        new TableRefInfo(
                KtyData.TABLEINFO.getTableInfo(new int[] {0}),
                RfkData.TABLEINFO.getTableInfo(new int[] {RfkData.RFK_RFKKTYKEYI_IDX})
            ),
        
        /*
         raf --> rfk
        */
        new TableRefInfo(
                RafData.TABLEINFO.getTableInfo(new int[] {10}),
                RfkData.TABLEINFO.getTableInfo(new int[] {RfkData.RFK_RFKKEYI_IDX})
            )
        
    };
    
}

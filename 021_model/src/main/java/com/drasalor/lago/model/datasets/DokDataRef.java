/*
 * Declares, in a holder class, a fixed array of nineteen TableRefInfo entries. Each entry pairs a
 * column projection of another dataset's table info with a column projection of DokData's table
 * info. Every projection comes from calling getTableInfo with column indexes on a class's static
 * TABLEINFO. Loading this class therefore initializes DokData and each of the nineteen other
 * dataset classes it names.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class DokDataRef {
	/**
	 * The constructor is private and empty, so the class is never instantiated from outside and
	 * TABLEREFINFO is read statically.
	 */
	private DokDataRef() {
	}

    /**
     * In every entry the two sides name the same number of columns. One example is Kat column 0
     * against Dok column 2, and another is Rfa columns {2, 1} against Dok columns {0, 1}. WobData
     * is the only entry that passes two one-index arrays, {4} and {6}, against the two Dok columns
     * {0, 1}.
     */
    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] { 
    	new TableRefInfo(KatData.TABLEINFO.getTableInfo(new int[] {0}), DokData.TABLEINFO.getTableInfo(new int[] {2})), 
    	new TableRefInfo(DvaData.TABLEINFO.getTableInfo(new int[] {1}), DokData.TABLEINFO.getTableInfo(new int[] {0})), 
    	new TableRefInfo(DvfData.TABLEINFO.getTableInfo(new int[] {2}), DokData.TABLEINFO.getTableInfo(new int[] {1})), 
    	new TableRefInfo(DveData.TABLEINFO.getTableInfo(new int[] {0, 1}), DokData.TABLEINFO.getTableInfo(new int[] {0, 1})), 
    	new TableRefInfo(DpgData.TABLEINFO.getTableInfo(new int[] {0, 1}), DokData.TABLEINFO.getTableInfo(new int[] {0, 1})), 
    	new TableRefInfo(WobData.TABLEINFO.getTableInfo(new int[] {4}, new int[] {6}), DokData.TABLEINFO.getTableInfo(new int[] {0, 1})), 
    	new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[] {0}), DokData.TABLEINFO.getTableInfo(new int[] {1})), 
    	new TableRefInfo(RfaData.TABLEINFO.getTableInfo(new int[] {2, 1}), DokData.TABLEINFO.getTableInfo(new int[] {0, 1})), 
    	new TableRefInfo(DdaData.TABLEINFO.getTableInfo(new int[] {0, 1}), DokData.TABLEINFO.getTableInfo(new int[] {0, 1})), 
    	new TableRefInfo(KdcData.TABLEINFO.getTableInfo(new int[] {2, 4}), DokData.TABLEINFO.getTableInfo(new int[] {4, 1})), 
    	new TableRefInfo(DpeData.TABLEINFO.getTableInfo(new int[] {0, 1}), DokData.TABLEINFO.getTableInfo(new int[] {0, 1})), 
    	new TableRefInfo(PagData.TABLEINFO.getTableInfo(new int[] {0}), DokData.TABLEINFO.getTableInfo(new int[] {0})), 
    	new TableRefInfo(DpcData.TABLEINFO.getTableInfo(new int[] {1}), DokData.TABLEINFO.getTableInfo(new int[] {1})), 
    	new TableRefInfo(ObzData.TABLEINFO.getTableInfo(new int[] {0, 2}), DokData.TABLEINFO.getTableInfo(new int[] {0, 1})), 
    	new TableRefInfo(VgbData.TABLEINFO.getTableInfo(new int[] {0}), DokData.TABLEINFO.getTableInfo(new int[] {3})), 
    	new TableRefInfo(SdaData.TABLEINFO.getTableInfo(new int[] {0, 1}), DokData.TABLEINFO.getTableInfo(new int[] {0, 1})), 
    	new TableRefInfo(DklData.TABLEINFO.getTableInfo(new int[] {1}), DokData.TABLEINFO.getTableInfo(new int[] {0})), 
    	new TableRefInfo(ProData.TABLEINFO.getTableInfo(new int[] {8, 1}), DokData.TABLEINFO.getTableInfo(new int[] {0, 1})), 
    	new TableRefInfo(ChzData.TABLEINFO.getTableInfo(new int[] {0, 2}), DokData.TABLEINFO.getTableInfo(new int[] {0, 1}))
	};
}

// end of DokDataRef.java

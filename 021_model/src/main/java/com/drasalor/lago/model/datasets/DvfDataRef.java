/*
 * Holds one static array of six relation descriptors for the DVF dataset. Each entry pairs a field
 * selection from another dataset's table info with a field selection of DvfData's table info. The
 * first five entries use the two-argument form. The last passes TableRefInfo.Type.CONSISTENCY and
 * ties field 0 of LfiData to field 0 of DvfData.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class DvfDataRef {

    /**
     * The constructor is package-private and empty, so only classes in this package can create an
     * instance, and an instance has no state of its own.
     */
    DvfDataRef() {
    }
    /**
     * 0: DOK relation
     * 1: DVA relation
     * 2: BVW relation
     * 3: THN relation
     * 4: KAV relation
     * 5: Consistence LFI relation
     */
    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[]{
    	    //relation
    	    new TableRefInfo(
    	    		DokData.TABLEINFO.getTableInfo(new int[]{1}),
    	    		DvfData.TABLEINFO.getTableInfo(new int[]{2})
    	    ),
    	    //relation
    	    new TableRefInfo(
    	    		DvaData.TABLEINFO.getTableInfo(new int[]{0}),
    	    		DvfData.TABLEINFO.getTableInfo(new int[]{1})
    	    ),
    	    //relation
            new TableRefInfo(
            		BvwData.TABLEINFO.getTableInfo(new int[]{0,2}), 
            		DvfData.TABLEINFO.getTableInfo(new int[]{0,2})
            ),
            //relation
            new TableRefInfo(
            		ThnData.TABLEINFO.getTableInfo(new int[]{0,2}),
            		DvfData.TABLEINFO.getTableInfo(new int[]{0,2}) 
            ),
            //relation
       	    new TableRefInfo(
           		KavData.TABLEINFO.getTableInfo(new int[]{0}),
            		DvfData.TABLEINFO.getTableInfo(new int[]{2}) 
            ),
            //consistence LFI
       	    new TableRefInfo(
       	    		TableRefInfo.Type.CONSISTENCY,
       	    		LfiData.TABLEINFO.getTableInfo(new int[]{0}),
       	    		DvfData.TABLEINFO.getTableInfo(new int[]{0})
            )
    };
}

/*
 * Holds, in one static array, the seven TableRefInfo pairs that BvwData.getTableRefInfo returns.
 * Each pair joins field indexes of another data class with field indexes of bvw.
 */
package com.drasalor.lago.model.datasets;

public final class BvwDataRef {

    /**
     * Private, so the class serves only as a holder for the static array.
     */
    private BvwDataRef() {
    }
    
	/**
	 * Both index arrays in each pair have the same length. In BvwData, index 0 is bvwobjkeyi, 2 is
	 * bvwkavkeyi and 3 is bvwbldkeyi. Dvf, Kom, Kyp and Lva map onto 0 and 2, Kav and Kvt onto 2
	 * alone, and Bld onto 3.
	 */
	public static final com.drasalor.common.tools.dataset.TableRefInfo[] TABLEREFINFO =  {
		new com.drasalor.common.tools.dataset.TableRefInfo(
			com.drasalor.lago.model.datasets.DvfData.TABLEINFO.getTableInfo(new int[]{ 0,2 }), 
			com.drasalor.lago.model.datasets.BvwData.TABLEINFO.getTableInfo(new int[]{ 0,2 })
		),
		new com.drasalor.common.tools.dataset.TableRefInfo(
			com.drasalor.lago.model.datasets.KomData.TABLEINFO.getTableInfo(new int[]{ 0,1 }), 
			com.drasalor.lago.model.datasets.BvwData.TABLEINFO.getTableInfo(new int[]{ 0,2 })
		),
		new com.drasalor.common.tools.dataset.TableRefInfo(
			com.drasalor.lago.model.datasets.KypData.TABLEINFO.getTableInfo(new int[]{ 0,1 }), 
			com.drasalor.lago.model.datasets.BvwData.TABLEINFO.getTableInfo(new int[]{ 0,2 })
		),
		new com.drasalor.common.tools.dataset.TableRefInfo(
			com.drasalor.lago.model.datasets.KavData.TABLEINFO.getTableInfo(new int[]{ 0 }), 
			com.drasalor.lago.model.datasets.BvwData.TABLEINFO.getTableInfo(new int[]{ 2 })
		),
		new com.drasalor.common.tools.dataset.TableRefInfo(
			com.drasalor.lago.model.datasets.KvtData.TABLEINFO.getTableInfo(new int[]{ 0 }), 
			com.drasalor.lago.model.datasets.BvwData.TABLEINFO.getTableInfo(new int[]{ 2 })
		),
		new com.drasalor.common.tools.dataset.TableRefInfo(
			com.drasalor.lago.model.datasets.BldData.TABLEINFO.getTableInfo(new int[]{ 0 }), 
			com.drasalor.lago.model.datasets.BvwData.TABLEINFO.getTableInfo(new int[]{ 3 })
		),
		new com.drasalor.common.tools.dataset.TableRefInfo(
			com.drasalor.lago.model.datasets.LvaData.TABLEINFO.getTableInfo(new int[]{ 0,1 }), 
			com.drasalor.lago.model.datasets.BvwData.TABLEINFO.getTableInfo(new int[]{ 0,2 })
		)
	};
	
}

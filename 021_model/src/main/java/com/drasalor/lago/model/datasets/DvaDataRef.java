/*
 * Holds the static relation list that DvaData.getTableRefInfo returns. Each TableRefInfo pairs a
 * field projection of another table's TABLEINFO with a projection of DvaData.TABLEINFO, each
 * selected by field index. Seven entries are listed: the first ties a DokData field to DVADOKKEYI,
 * and the other six tie fields of DvfData, DvsData, DpcData, KorData, KdcData and RpdData to the
 * key DVAKEYI.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Definiert die Relationen zu Fremdtabellen.
 * <P>
 * Auf eigenes Risiko veraendern.
 */
public final class DvaDataRef 
{
	/**
	 * Private, because the class only carries the static array, and TABLEREFINFO is read without
	 * an instance.
	 */
	private DvaDataRef()
	{
		// should not be instantiated
	}

    /**
     * Definiert die Relationen zu Fremdtabellen.
     * <P>
     * Auf eigenes Risiko veraendern.
     */
    public static final TableRefInfo[] TABLEREFINFO =
    {
        	  new TableRefInfo(DokData.TABLEINFO.getTableInfo(new int[] {0}), DvaData.TABLEINFO.getTableInfo(new int[] {DvaData.DVA_DVADOKKEYI_IDX})),
 	  new TableRefInfo(DvfData.TABLEINFO.getTableInfo(new int[] {1}), DvaData.TABLEINFO.getTableInfo(new int[] {DvaData.DVA_DVAKEYI_IDX})),
 	  new TableRefInfo(DvsData.TABLEINFO.getTableInfo(new int[] {1}), DvaData.TABLEINFO.getTableInfo(new int[] {DvaData.DVA_DVAKEYI_IDX})),
 	  new TableRefInfo(DpcData.TABLEINFO.getTableInfo(new int[] {0}), DvaData.TABLEINFO.getTableInfo(new int[] {DvaData.DVA_DVAKEYI_IDX})),
 	  new TableRefInfo(KorData.TABLEINFO.getTableInfo(new int[] {2}), DvaData.TABLEINFO.getTableInfo(new int[] {DvaData.DVA_DVAKEYI_IDX})),
 	  new TableRefInfo(KdcData.TABLEINFO.getTableInfo(new int[] {2}), DvaData.TABLEINFO.getTableInfo(new int[] {DvaData.DVA_DVAKEYI_IDX})),
 	  new TableRefInfo(RpdData.TABLEINFO.getTableInfo(new int[] {1}), DvaData.TABLEINFO.getTableInfo(new int[] {DvaData.DVA_DVAKEYI_IDX})),

    };
}

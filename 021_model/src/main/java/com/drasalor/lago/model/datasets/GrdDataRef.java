package com.drasalor.lago.model.datasets;

/** Referencing information for dataset <code>grd</code>. */
public final class GrdDataRef
{
    /** Array of reference information: <code>grd</code> field 1 references <code>kty</code> field 0 */
    public static final com.drasalor.common.tools.dataset.TableRefInfo[] TABLEREFINFO = {
        new com.drasalor.common.tools.dataset.TableRefInfo( com.drasalor.lago.model.datasets.KtyData.TABLEINFO.getTableInfo( new int[] { 0 } ) , com.drasalor.lago.model.datasets.GrdData.TABLEINFO.getTableInfo( new int[] { com.drasalor.lago.model.datasets.GrdData.GRD_GRDKTYKEYI_IDX } ) ) };

}

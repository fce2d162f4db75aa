/*
 * Builds the one reference entry that GtaData reports from getTableRefInfo: a TableRefInfo pairing
 * a goz TableInfo holding the first entry of GozData.FIELDINFO with a gta TableInfo holding the
 * gtakeyi field info.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;

public final class GtaDataRef {

    /** REFERENCED TABLE FIELDINFO */
    private static final FieldInfo[] REF_GTA_GOZ_FIELDINFO1 = {GozData.FIELDINFO[0]};
    /**
     * Picks the gta key field by its named index rather than a literal position.
     */
    private static final FieldInfo[] REF_GTA_GOZ_FIELDINFO2 = {GtaData.FIELDINFO[GtaData.GTA_GTAKEYI_IDX]};

    /** REFERENCED TABLE INFO */
    private static final TableInfo REF_GTA_GOZ_TABLEINFO1 = new TableInfo("goz", REF_GTA_GOZ_FIELDINFO1);
    private static final TableInfo REF_GTA_GOZ_TABLEINFO2 = new TableInfo("gta", REF_GTA_GOZ_FIELDINFO2);

    /** ALL REFERENCED TABLE INFOS */
    public static final TableRefInfo[] TABLEREFINFO = {
        new TableRefInfo(REF_GTA_GOZ_TABLEINFO1, REF_GTA_GOZ_TABLEINFO2)
    };
}

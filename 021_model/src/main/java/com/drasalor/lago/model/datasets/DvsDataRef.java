/*
 * Lists the three relations that DvsData.getTableRefInfo reports. Field 0 of DvaData and of
 * KavData is matched against the DVS reference columns, which are named by DvsData's index
 * constants. A CONSISTENCY entry ties field 0 of LfiData to the DVS key.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * No constructor is declared, so the default public one applies.
 */
public final class DvsDataRef {

    /**
     * Foreign Keys of DVS
     */
    public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[]{
            //relation
              new TableRefInfo(
                      DvaData.TABLEINFO.getTableInfo(new int[]{0}),
                      DvsData.TABLEINFO.getTableInfo(new int[]{DvsData.DVS_DVSDVAKEYI_IDX})
                ),
            //relation
              new TableRefInfo(
                      KavData.TABLEINFO.getTableInfo(new int[]{0}),
                      DvsData.TABLEINFO.getTableInfo(new int[]{DvsData.DVS_DVSKAVKEYI_IDX})
                ),
            //consistence LFI
       	    new TableRefInfo(
       	    		TableRefInfo.Type.CONSISTENCY,
       	    		LfiData.TABLEINFO.getTableInfo(new int[]{0}),
       	    		DvsData.TABLEINFO.getTableInfo(new int[]{DvsData.DVS_DVSKEYI_IDX})
            )

    };


}

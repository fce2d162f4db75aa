/*
 * Lists the references from fcz: field 0 of AtyData, FtyData and ChzData, matched to FczData's
 * fczatykeyi, fczftykeyi and fczkeyi respectively. FczData.getTableRefInfo returns this shared
 * array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class FczDataRef
{
  // Referenced Datasets and Key Fields
  public final static TableRefInfo[] TABLEREFINFO = 
  { 
    new TableRefInfo(AtyData.TABLEINFO.getTableInfo(new int[] { 0 }),
                     FczData.TABLEINFO.getTableInfo(new int[] { FczData.FCZ_FCZATYKEYI_IDX })),
    		
    new TableRefInfo(FtyData.TABLEINFO.getTableInfo(new int[] { 0 }),
                     FczData.TABLEINFO.getTableInfo(new int[] { FczData.FCZ_FCZFTYKEYI_IDX })),
    new TableRefInfo(ChzData.TABLEINFO.getTableInfo(new int[] { 0 }),
			               FczData.TABLEINFO.getTableInfo(new int[] { FczData.FCZ_FCZKEYI_IDX })),
    		};
}

/*
 * Lists two table references, each pairing field 0 of KtyData or KatData with OcmData's ocmobjkeyi
 * field through TableInfo.getTableInfo.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class OcmDataRef
{
public static final TableRefInfo[] TABLEREFINFO=new TableRefInfo[]{
                                        new TableRefInfo(KtyData.TABLEINFO.getTableInfo(new int[]{0}), OcmData.TABLEINFO.getTableInfo(new int[]{OcmData.OCM_OCMOBJKEYI_IDX}))
									,new TableRefInfo(KatData.TABLEINFO.getTableInfo(new int[]{0}), OcmData.TABLEINFO.getTableInfo(new int[]{OcmData.OCM_OCMOBJKEYI_IDX}))

										    };
}

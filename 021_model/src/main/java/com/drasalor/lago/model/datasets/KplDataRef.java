/*
 * Lists the references of KplData to other tables, returned by KplData.getTableRefInfo.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * class containing array of all relations references in KplData
 *
 */
public final class KplDataRef {
	/**
	 * Each entry pairs field 0 of another table with one KplData key field: KavData with
	 * kplkavkeyi, StaData with kplstakeys.
	 */
	public static final TableRefInfo[] TABLEREFINFO = { 
		new TableRefInfo(
			KavData.TABLEINFO.getTableInfo(new int[] { 
				0 
			}), 
			KplData.TABLEINFO.getTableInfo(new int[] { 
				KplData.KPL_KPLKAVKEYI_IDX 
			})
		),
		new TableRefInfo(
			StaData.TABLEINFO.getTableInfo(new int[] { 
				0 
			}), 
			KplData.TABLEINFO.getTableInfo(new int[] { 
				KplData.KPL_KPLSTAKEYS_IDX 
			})
		)
	};

}

/*
 * Declares one table reference that pairs kor fields 0 and 1 with the krkkorkeyi and krksdskeyi
 * fields of krk.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class KrkDataRef {
	
	public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
		new TableRefInfo(
			KorData.TABLEINFO.getTableInfo(new int[] {0, 1}), 
			KrkData.TABLEINFO.getTableInfo(new int[] {KrkData.KRK_KRKKORKEYI_IDX, KrkData.KRK_KRKSDSKEYI_IDX})
		)};
}

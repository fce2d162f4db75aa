/*
 * Lists two references from LgoData field 0 into llz, one without an explicit type on llzlgokeyi
 * and one of type CONSISTENCY on llzsubkeyi; LlzData.getTableRefInfo returns this array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class LlzDataRef {

	// unique static constants for predefined object references
	public final static TableRefInfo TABLEREFINFO[] = {
		new TableRefInfo(LgoData.TABLEINFO.getTableInfo(new int[] {0}), LlzData.TABLEINFO.getTableInfo(new int[] {LlzData.LLZ_LLZLGOKEYI_IDX})),
		new TableRefInfo(TableRefInfo.Type.CONSISTENCY, LgoData.TABLEINFO.getTableInfo(new int[] {0}), LlzData.TABLEINFO.getTableInfo(new int[] {LlzData.LLZ_LLZSUBKEYI_IDX}))
	};
}

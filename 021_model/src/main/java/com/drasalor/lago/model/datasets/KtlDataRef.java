/*
 * Lists two table references for ktl: column 0 of KtyData's table paired with ktlktykeyi, and
 * column 0 of KtfData's table paired with ktlkeyi.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Holds the references of CObject KTL
 */
public final class KtlDataRef
{

	public static final TableRefInfo TABLEREFINFO[] = {
		new TableRefInfo(KtyData.TABLEINFO.getTableInfo(new int[] { 0 }),
			KtlData.TABLEINFO.getTableInfo(new int[] {KtlData.KTL_KTLKTYKEYI_IDX })),
		new TableRefInfo(KtfData.TABLEINFO.getTableInfo(new int[] { 0 }),
			KtlData.TABLEINFO.getTableInfo(new int[] {KtlData.KTL_KTLKEYI_IDX }))
		};

}

package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/** 
 * Class representing the kaz references.
 **/
public final class KazDataRef {

	/**
	 * In each entry the two index lists pair up position by position. For example, fields 4, 5 and
	 * 6 of kazh line up with kom, art and kav of kaz, so both lists must keep the same length and
	 * order.
	 */
	public final static TableRefInfo[] TABLEREFINFO = {

		// ArtData references this KazData

		new TableRefInfo(ArtData.TABLEINFO.getTableInfo(new int[]{0}), KazData.TABLEINFO.getTableInfo(new int[]{KazData.KAZ_KAZARTKEYI_IDX})),

		// KomData references this KazData

		new TableRefInfo(KomData.TABLEINFO.getTableInfo(new int[]{0}), KazData.TABLEINFO.getTableInfo(new int[]{KazData.KAZ_KAZKOMKEYI_IDX})),

		// KazhData references this KazData

		new TableRefInfo(KazhData.TABLEINFO.getTableInfo(new int[]{4, 5, 6}), KazData.TABLEINFO.getTableInfo(new int[]{KazData.KAZ_KAZKOMKEYI_IDX, KazData.KAZ_KAZARTKEYI_IDX, KazData.KAZ_KAZKAVKEYI_IDX}))

	};

}

/*
 * Declares a single reference pairing KomData columns 0 and 1 with KomhData columns 4 and 6.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class KomhDataRef {

	public static final TableRefInfo TABLEREFINFO[] = new TableRefInfo[] { 
	new TableRefInfo(KomData.TABLEINFO.getTableInfo(new int[] { 0, 1 } ), 
	KomhData.TABLEINFO.getTableInfo(new int[] { 4, 6 }) )
	};


}

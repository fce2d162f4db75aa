/*
 * Lists, in one static array, the references between table "tcz" and four other tables. Each
 * TableRefInfo pairs a column selection from another table's TABLEINFO with a selection of TczData
 * key columns, tczcobkeyi with tczvarkeyi, or tczvarkeyi alone. TczData.getTableRefInfo returns
 * this shared array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class TczDataRef {

	public static final TableRefInfo[]	TABLEREFINFO = {
		
			new TableRefInfo(KomData.TABLEINFO.getTableInfo(new int[] {0 }, new int[] {1	}), TczData.TABLEINFO.getTableInfo(new int[] {TczData.TCZ_TCZCOBKEYI_IDX, TczData.TCZ_TCZVARKEYI_IDX}   )	),
			new TableRefInfo(KypData.TABLEINFO.getTableInfo(new int[] {0}, new int[] {1	}), TczData.TABLEINFO.getTableInfo(new int[] {TczData.TCZ_TCZCOBKEYI_IDX, TczData.TCZ_TCZVARKEYI_IDX} )	),
			new TableRefInfo(KavData.TABLEINFO.getTableInfo(new int[] {0}), TczData.TABLEINFO.getTableInfo(new int[] {TczData.TCZ_TCZVARKEYI_IDX}	)	),
			new TableRefInfo(KvtData.TABLEINFO.getTableInfo(new int[] {0}), TczData.TABLEINFO.getTableInfo(new int[] {TczData.TCZ_TCZVARKEYI_IDX}	)	),
			

	};

}

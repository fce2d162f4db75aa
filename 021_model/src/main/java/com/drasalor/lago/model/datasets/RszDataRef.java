/*
 * Holds the two table references of the rsz table, which RszData.getTableRefInfo returns. The
 * first pairs KtyData's field 0 with RszData's rszktykeyi field. The second pairs RafData's field
 * 2 with RszData's key field.
 */
package com.drasalor.lago.model.datasets;

public final class RszDataRef
{
	public final static com.drasalor.common.tools.dataset.TableRefInfo[] TABLEREFINFO = new com.drasalor.common.tools.dataset.TableRefInfo[] {
			new com.drasalor.common.tools.dataset.TableRefInfo(
					KtyData.TABLEINFO
							.getTableInfo(new int[] {
								0
							}),
					RszData.TABLEINFO.getTableInfo(new int[] {
						RszData.RSZ_RSZKTYKEYI_IDX
					})),
			new com.drasalor.common.tools.dataset.TableRefInfo(
					RafData.TABLEINFO
							.getTableInfo(new int[] {
								2
							}),
					RszData.TABLEINFO.getTableInfo(new int[] {
						RszData.RSZ_RSZKEYI_IDX
					}))};

}

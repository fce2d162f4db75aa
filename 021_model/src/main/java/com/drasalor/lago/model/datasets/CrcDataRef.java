/*
 * Holds the foreign key references of table crc, which CrcData.getTableRefInfo returns; each entry
 * pairs a column of another table with crc's key column crckeyi.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Representation of table crc foreign key references
 */
public final class CrcDataRef {
	/**
	 * Column index 1 of JczData and column index 0 of CmzData are each paired with
	 * CrcData.CRC_CRCKEYI_IDX.
	 */
	public static final TableRefInfo[] TABLEREFINFO = {
		new TableRefInfo(
			JczData.TABLEINFO.getTableInfo(new int[] {
				1
			}),

			CrcData.TABLEINFO.getTableInfo(new int[] {
				CrcData.CRC_CRCKEYI_IDX
			})
		),
		new TableRefInfo(
			CmzData.TABLEINFO.getTableInfo(new int[] {
				0
			}),

			CrcData.TABLEINFO.getTableInfo(new int[] {
				CrcData.CRC_CRCKEYI_IDX
			})
		),
	};
}

/*
 * Copies hierarchy entries through the base copier with a filter that accepts every entry and
 * changes nothing on the copy, and returns the new keys as an array.
 */
package com.drasalor.lago.lfc.hierarchy.threading;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.hierarchy.HirCopier;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;

import java.util.List;

/**
 * kopiert die Suchordner anhand eines Filters
 */
public class HirCopierSearchfolder extends HirCopier {

	public HirCopierSearchfolder(SQLAccess sqlAcc) {
		super(sqlAcc, createFilter());
	}

	/**
	 * Every entry is copied, and applyChangesOnCopy leaves the copied data as it is.
	 */
	private final static HirCopierFilter createFilter() {
		return new HirCopierFilter() {

			@Override
			public boolean shouldBeCopied(HirData hirdata) {
				return true;
			}

			@Override
			public void applyChangesOnCopy(HirData hirdata) {

			}
		};
	}

	public HirKeyObj[] copy(String newName, String hirOwner, HirKeyObj key, KatKeyObj newHirMasterKey, HirKeyObj newhirParentKey, boolean detectPositionNumber) throws ComoException {

		// Only the katkeyi of the new master key is passed on; a null or empty result gives null
		// rather than an empty array.
		List<HirKeyObj> list = copy(key, newName, newHirMasterKey.getKatkeyi(), newhirParentKey, detectPositionNumber);

		if (null == list || list.isEmpty()) {
			return null;
		}
		return list.toArray(new HirKeyObj[list.size()]);

	}

}

/*
 * Replaces the icf rows of one element variant with a given list, writing only what differs. The
 * current rows are loaded, and nothing is written when the sequence of field codes is unchanged.
 * Rows with the same icfnums and field code are kept, other old rows are deleted, and the new
 * entries are inserted. The pro row's change date is then updated. create runs this inside the
 * caller's transaction, or inside its own when none is open.
 */
package com.drasalor.lago.lfc.element.configuration;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.IcfData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ElementConfigurationCreator {

	public static void create(SQLAccess sqlAcc, ProKeyObj proKey,
			IcfData[] icfDataList) throws ComoException {
		if (sqlAcc.isInTransaction()) {
			create0(sqlAcc, proKey, icfDataList);
		} else {
			sqlAcc.beginWork();
			// commit becomes true only after create0 returns, so any exception leaves it false and
			// the finally block rolls back.
			boolean commit = false;
			try {
				create0(sqlAcc, proKey, icfDataList);
				commit = true;
			} finally {
				if (commit) {
					sqlAcc.commit();
				} else {
					sqlAcc.rollBack();
				}
			}
		}
	}

	private static void create0(SQLAccess sqlAcc, ProKeyObj proKey,
			IcfData[] newIcfDataList) throws ComoException {
		Date timeOfCreation = sqlAcc.getCurrentDate();
		Map<Short, IcfData> lookUp = new HashMap<Short, IcfData>();
		List<String> oldOrder = new ArrayList<String>();
		for (IcfData icfData : ElementConfigurationLoader.load(sqlAcc, proKey)) {
			oldOrder.add(icfData.getIcffldc());
			lookUp.put(icfData.getIcfnums(), icfData);
		}
		List<String> newOrder = new ArrayList<String>();
		for (IcfData icfData : newIcfDataList) {
			newOrder.add(icfData.getIcffldc());
		}
		// Only field codes are compared, in icfnums order from the loader; equal lists cause no
		// delete, insert or pro update.
		if (oldOrder.equals(newOrder)) {
			return;
		}
		List<IcfData> insList = new ArrayList<IcfData>();
		// Example: old {1:A, 2:B} and new {1:A, 2:C}. Entry 1 is removed from lookUp, C is queued
		// for insert, and B remains in lookUp and is deleted.
		for (IcfData newIcfData : newIcfDataList) {
			IcfData oldIcfData = lookUp.get(newIcfData.getIcfnums());
			if (oldIcfData != null
					&& oldIcfData.getIcffldc().equals(newIcfData.getIcffldc())) {
				lookUp.remove(newIcfData.getIcfnums());
			} else {
				insList.add(newIcfData);
			}
		}
		// DEL all no longer needed elements
		for (IcfData icfData : lookUp.values()) {
			DataHandler.delRow(icfData, sqlAcc);
		}
		// INS (all) necessary elements
		for (IcfData icfData : insList) {
			// Inserted rows always take their element, variant and date from proKey and
			// timeOfCreation, whatever the caller set.
			icfData.setIcfprokeyi(proKey.getProkeyi());
			icfData.setIcfkavkeyi(proKey.getProkavkeyi());
			icfData.setIcfdlad(timeOfCreation);
			icfData.setIcfkeyi(0);
			DataHandler.insRow(icfData, sqlAcc, true);
		}
		// Add "change" of pro element
		if (insList.size() > 0 || lookUp.size() > 0) {
			ProData proData = new ProData();
			proData.setProkeyi(proKey.getProkeyi());
			proData.setProkavkeyi(proKey.getProkavkeyi());
			proData.setProdlad(sqlAcc.getCurrentDate());
			DataHandler.updRow(proData, proData.getKeyList(new int[] { 42 }),
					sqlAcc);
		}
	}
}

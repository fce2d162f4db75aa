/*
 * Copies component history records from a source component onto target components. For each target
 * key, run loads the component, takes its source component key from getKomkopi and getKomkaci, and
 * loads the history of both components. It then rekeys the source history for the target and
 * passes the result to the provider's saveHistory and saveComponent. New components are handled
 * before updated ones; both use the same provider and log through the handler, falling back to
 * standard output.
 */
package com.drasalor.lago.lfc.pickup.comphistorycopier;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KomhData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class CompHistoryCopier {

	private ICompSyncDataProvider loader;
	private Set<KomKeyObj> updCmps;
	private Set<KomKeyObj> newCmps;
	private ILoggingHandler loggingHandler;

	/**
	 * @param updCmps
	 *            Components that needs their history copied.
	 * @param newCmps
	 *            Components that copies of all of the history of their source components.
	 */
	public CompHistoryCopier(ICompSyncDataProvider loader, Set<KomKeyObj> updCmps, Set<KomKeyObj> newCmps, ILoggingHandler loggingHandler) {
		this.loader = loader;
		// Null sets become empty sets, so run can iterate without null checks.
		this.updCmps = updCmps == null ? Collections.<KomKeyObj> emptySet() : updCmps;
		this.newCmps = newCmps == null ? Collections.<KomKeyObj> emptySet() : newCmps;
		this.loggingHandler = loggingHandler;
	}

	public void run() throws ComoException {
		if (updCmps.isEmpty() && newCmps.isEmpty()) {
			// This only logs; the loops below still run and simply do nothing.
			log("No components have been picked up. Skipping synchronization of components history.");
		}
		for (KomKeyObj newCmp : newCmps) {
			syncHistory(newCmp, true);
		}
		for (KomKeyObj updCmp : updCmps) {
			syncHistory(updCmp, false);
		}
	}

	private void syncHistory(KomKeyObj targetCmp, boolean newCmp) throws ComoException {

		KomData targetCmpData = (KomData) loader.load(targetCmp);
		// A target that the loader cannot find is logged and skipped, and the remaining components
		// are still processed.
		if (targetCmpData == null) {
			log("Component " + targetCmp + " not found in database.");
			return;
		}

		getTargetProject(targetCmpData.getKomprokeyi());

		KomKeyObj srcCmp = new KomKeyObj(targetCmpData.getKomkopi(), targetCmpData.getKomkaci());
		List<KomhData> srcCompHistory = loader.loadComponentHistory(srcCmp);
		List<KomhData> targetCompHistory = loader.loadComponentHistory(targetCmp);

		List<KomhData> newTargetHistory;
		if (newCmp) {
			// The version argument is not used when newCmp is true, so -1 has no effect here.
			newTargetHistory = rekey(srcCompHistory, targetCmp, srcCmp, true, (short) -1);
		} else {
			// The target's highest existing version number becomes the offset added to each copied
			// entry's version.
			short version = getHighestVersion(targetCompHistory);
			newTargetHistory = rekey(srcCompHistory, targetCmp, srcCmp, false, version);
		}
		storeHistoryInDb(newTargetHistory, targetCmpData);
	}

	private KatKeyObj getTargetProject(int prokeyi) throws ComoException {

		return loader.getCatalogOfElement(prokeyi);
	}

	private void storeHistoryInDb(List<KomhData> newTargetHistory, KomData targetCmp) throws ComoException {
		loader.saveHistory(newTargetHistory);
		loader.saveComponent(targetCmp);
	}

	/**
	 * @param version
	 *            The number by which the version of was is incremented.
	 */
	public static List<KomhData> rekey(List<KomhData> compHistory, KomKeyObj targetCmp, KomKeyObj srcCmp, boolean newCmp, short version) {

		List<KomhData> rekeyed = new ArrayList<KomhData>();

		for (KomhData komh : compHistory) {
			if (newCmp) {
				KomhData clone = komh.clone();
				rekeyed.add(clone);
				clone.setKomhkeyi(targetCmp.getKomkeyi()); //We update the komk key with the new component key.
				clone.setKomhkavkeyi(targetCmp.getKomkavkeyi());
				KomhData newest = getNewest(compHistory);
				if (newest != null && komh.getKomhvnrs() != newest.getKomhvnrs()) {
					clone.setKomhkopi(srcCmp.getKomkeyi());
					clone.setKomhkaci(srcCmp.getKomkavkeyi());
				}
			} else {
				List<KomhData> srcComChanged = getHistoryBetweenNewestAndKomKatChange(compHistory);
				if (srcComChanged.contains(komh)) {
					KomhData clone = komh.clone();
					rekeyed.add(clone);
					clone.setKomhkeyi(targetCmp.getKomkeyi()); //We update the komk key with the new component key.
					clone.setKomhkavkeyi(targetCmp.getKomkavkeyi());
					// The sum is cast to short, so a result above 32767 wraps to a negative
					// number.
					clone.setKomhvnrs((short) (clone.getKomhvnrs() + version));
				}
			}
		}

		return rekeyed;
	}

	public static KomhData getNewest(List<KomhData> compHistory) {
		if (compHistory == null || compHistory.isEmpty()) {
			return null;
		}
		KomhData newest = compHistory.get(0);
		for (KomhData k : compHistory) {
			// The comparison is strict, so among entries sharing the highest version the earliest
			// one in the list is kept.
			if (k.getKomhvnrs() > newest.getKomhvnrs()) {
				newest = k;
			}
		}
		return newest;
	}

	public static short getHighestVersion(List<KomhData> compHistory) {
		KomhData newest = getNewest(compHistory);
		if (newest != null) {
			return newest.getKomhvnrs();
		}
		// An empty or null history yields 0, so copied versions keep their original numbers.
		return 0;
	}

	private void log(String msg) {
		// The handler is not null-checked, so a null handler passed to the constructor fails here.
		if (loggingHandler.isLogging()) {
			loggingHandler.log(msg);
		} else {
			System.out.println(msg);
		}
	}

	/**
	 * Not implemented yet; always returns an empty list.
	 */
	public static List<KomhData> getHistoryBetweenNewestAndKomKatChange(List<KomhData> srcCompHistory) {

		List<KomhData> changed = new ArrayList<KomhData>();

		return changed;
	}

}

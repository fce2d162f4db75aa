/*
 * Collects correction records grouped by document and returns the ones still marked new for a
 * chosen document. addCorrection builds a CorrDocID from the record's object key, variant key and
 * spread number. It files a clone of the record under its getKorvf1c string. getNewCorrections
 * later reads that map back for one document.
 */
package com.drasalor.schawk.corrdocuments;

import com.drasalor.lago.model.datasets.KorData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class DataModel {

	/**
	 * Outer key is the document ID and inner key is the getKorvf1c string, so each document holds
	 * at most one entry per string and a later record with the same string can replace an earlier
	 * one.
	 */
	private final Map<CorrDocID, Map<String, Corr>> dataMap;

	DataModel() {

		dataMap = new HashMap<CorrDocID, Map<String, Corr>>();
	}

	void addCorrections(KorData[] corrDatas) {

		for (KorData corrData : corrDatas) {
			addCorrection(corrData);
		}
	}

	void addCorrection(KorData corrData) {

		CorrDocID docId = new CorrDocID(corrData.getKorobjkeyi(), corrData.getKorvarkeyi(), corrData.getKorsnrs());
		Map<String, Corr> corrMap = dataMap.get(docId);
		if (corrMap == null) {
			corrMap = new HashMap<String, Corr>();
			dataMap.put(docId, corrMap);
		}

		// A record with a nonzero key always replaces any entry for its string. A zero-key record
		// is stored only when no entry exists yet, so it never overwrites a stored record.
		if (corrData.getKorkeyi() != 0) {
			corrMap.put(corrData.getKorvf1c(), new Corr(corrData.clone(), false));
		}
		else {
			Corr corr = corrMap.get(corrData.getKorvf1c());
			if (corr != null) {
				corr.isTouched = true;
			}
			else {
				corrMap.put(corrData.getKorvf1c(), new Corr(corrData.clone(), true));
			}
		}
	}

	KorData[] getNewCorrections(CorrDocID corrDocId) {

		List<KorData> corrList = new ArrayList<KorData>();
		Map<String, Corr> corrMap = dataMap.get(corrDocId);
		if (corrMap != null) {
			Iterator<Corr> iter = corrMap.values().iterator();
			while (iter.hasNext()) {
				Corr corr = iter.next();
				// Only entries whose stored record has key 0 are returned, in HashMap iteration
				// order, which is unspecified; an unknown document yields an empty array.
				if (corr.corrData.getKorkeyi() == 0) {
					corrList.add(corr.corrData);
				}
			}
		}
		return corrList.toArray(new KorData[corrList.size()]);
	}

	private static final class Corr {

		private KorData corrData;
		private boolean isTouched;

		private Corr(KorData corrData, boolean isTouched) {

			this.corrData = corrData;
			this.isTouched = isTouched;
		}
	}
}

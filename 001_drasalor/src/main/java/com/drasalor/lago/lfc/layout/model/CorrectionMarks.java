/*
 * Holds correction marks keyed by KorKeyObj, plus a list of removed marks that were not new.
 * deleteCorrectionMark takes a mark out of the map and records it in that list unless it is new.
 * getModifiedCorrectionMarks and getDeletedCorrectionsMarks together then give every change.
 */
package com.drasalor.lago.lfc.layout.model;

import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KorKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CorrectionMarks {
	private final Map<KorKeyObj, LayoutCorrectionMark> correctionMarks = new HashMap<KorKeyObj, LayoutCorrectionMark>();
	private final List<LayoutCorrectionMark> deletedCorrectionsMarks = new ArrayList<LayoutCorrectionMark>();
	
	public boolean contains(KorKeyObj korKey) {
		return correctionMarks.containsKey(korKey);
	}
	
	public void add(LayoutCorrectionMark correctionMark) {
		KorKeyObj korKey = correctionMark.getKey();

		if (!contains(korKey)) {
			correctionMarks.put(korKey, correctionMark);
		}
	}

	public LayoutCorrectionMark get(KorKeyObj korKey) {
		return correctionMarks.get(korKey);
	}
	
	public LayoutCorrectionMark remove(KorKeyObj korKey) {
		return correctionMarks.remove(korKey);
	}

	public List<LayoutCorrectionMark> getCorrectionMarks(DvaKeyObj dvaKey) {
		List<LayoutCorrectionMark> result = new ArrayList<LayoutCorrectionMark>();

		for (Map.Entry<KorKeyObj, LayoutCorrectionMark> entry : correctionMarks.entrySet()) {
			LayoutCorrectionMark correctionMark = entry.getValue();

			// Builds an edited KorData for each mark to read its korobjkeyi, then compares that
			// with the variant's dvakeyi. The result order follows HashMap iteration, so it is
			// unspecified.
			if (correctionMark.createEditedKorData().getKorobjkeyi() == dvaKey.getDvakeyi()) {
				result.add(correctionMark);
			}
		}
		
		return result;
	}

	public List<LayoutCorrectionMark> getModifiedCorrectionMarks() {
		List<LayoutCorrectionMark> modified = new ArrayList<LayoutCorrectionMark>();
		
		for (Map.Entry<KorKeyObj, LayoutCorrectionMark> entry : correctionMarks.entrySet()) {
			if (entry.getValue().isModified() || entry.getValue().isNew()) {
				modified.add(entry.getValue());
			}
		}
		
		return modified;
	}
	
	public final List<LayoutCorrectionMark> getDeletedCorrectionsMarks() {
		// Returns the internal list itself; only clear empties it.
		return deletedCorrectionsMarks;
	}
	
	public void deleteCorrectionMark(LayoutCorrectionMark correctionMark) {
		if (contains(correctionMark.getKey())) {
			remove(correctionMark.getKey());
			
			// A new mark never reached storage, so taking it out of the map is enough.
			if (!correctionMark.isNewCorrectionMark) {
				deletedCorrectionsMarks.add(correctionMark);
			}
		}
	}

	public void clear() {
		correctionMarks.clear();
		deletedCorrectionsMarks.clear();
	}
}

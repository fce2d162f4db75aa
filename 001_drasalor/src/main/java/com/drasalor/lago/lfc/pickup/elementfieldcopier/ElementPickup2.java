/*
 * Copies configured fields from similar source elements onto target elements and writes the
 * changes. run asks the similarity search for target/source pairs, groups the sources under each
 * target key, and loads both sides as datasets. For each target, vote then chooses one source by
 * the configured mode. copyFields works on a clone of the target, so each changed element is saved
 * next to its unchanged original through an array updater. After that, the changed keys are
 * recorded in the change log.
 */
package com.drasalor.lago.lfc.pickup.elementfieldcopier;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.FieldCopier;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.element.Element;
import com.drasalor.lago.lfc.element.ElementArrayUpdater;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.element.similaritysearch.ElementSimilaritySearch;
import com.drasalor.lago.lfc.element.similaritysearch.FoundElementPairs;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.pickup.article.AbstractPickup;
import com.drasalor.lago.lfc.pickup.config.ElementVotingMode;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.List;

public class ElementPickup2 extends AbstractPickup {
	/**
	 * Accumulates the keys of every element saved by this instance, across all calls to run.
	 */
	private ElementChangeLog elementChangeLog = new ElementChangeLog();
	private ElementSimilaritySearch similaritySearch;
	private ElePickupSettings elePickupSettings;

	public ElementPickup2(SQLAccess sqlAcc, IMasterDataAccessor masterDataCache, ElePickupSettings settings) {
		super(sqlAcc, masterDataCache, null);
		this.similaritySearch = new ElementSimilaritySearch(this.sqlAcc, "ElementFieldCopier");
		this.elePickupSettings = settings;
	}

	public void run(int[] targetElementKeys, KavKeyObj[] targetVariants) throws ComoException {
		// look for elements to be updated (target) and similar elements (source)
		FoundElementPairs elePairs = this.similaritySearch.getSimilarElements(targetElementKeys, targetVariants);

		// create a list mapping target to source elements
		ListMap<ProKeyObj, ProKeyObj> elePairsKeyMap = new ListMap<>();

		// One target may be paired with several sources; they are collected in the target's list
		// for the vote below.
		for (int i = 0; i < elePairs.getPairCount(); i++) {
			ProKeyObj targetElement = elePairs.getTargetElement(i);
			ProKeyObj sourceElement = elePairs.getSourceElement(i);
			elePairsKeyMap.add(targetElement, sourceElement);
		}

		// mapping original pairs to be changed as targets and their similar sources
		ListMap<ProData, ProData> elePairsMap = this.loadDataSets(elePairsKeyMap);

		// copy contents from source to target elements
		List<ProData> elementsToSave = new ArrayList<>();
		// Kept in step with elementsToSave: both are appended together, so index i in each refers
		// to the same element before and after copying.
		List<ProData> originalElements = new ArrayList<>();

		for (ProData targetElement : elePairsMap.keySet()) {
			List<ProData> sourceElementCandidates = elePairsMap.get(targetElement);
			// vote for source element
			ProData sourceElement = vote(sourceElementCandidates);

			// A target whose candidate list is empty gets no vote and is neither changed nor
			// saved.
			if (sourceElement != null) {
				ProData targetElementChanged = copyFields(targetElement, sourceElement);
				elementsToSave.add(targetElementChanged);
				originalElements.add(targetElement);
			}
		}

		// save changes to db
		saveToDb(originalElements, elementsToSave);
	}

	/**
	 * Returns null for an empty list. In last-updated mode the candidate with the latest PRODLAD
	 * time wins; in any other mode the highest PROKEYI wins. Replacement needs a strictly greater
	 * value, so ties keep the earlier candidate, e.g. PROKEYI 12, 15, 15 returns the first 15.
	 */
	private ProData vote(List<ProData> sourceElementCandidates) {
		ProData voted = null;

		for (ProData candidate : sourceElementCandidates) {
			// vote for the last updated elements
			if (this.elePickupSettings.getElementFilter() == ElementVotingMode.VOTE_FOR_LAST_UPDATED) {
				if (voted == null || voted.getProdlad().getTime() < candidate.getProdlad().getTime()) {
					voted = candidate;
				}
			} else {
				// vote for the newest elements
				if (voted == null || voted.getProkeyi() < candidate.getProkeyi()) {
					voted = candidate;
				}
			}

		}
		return voted;
	}

	private ProData copyFields(ProData targetElement, ProData sourceElement) {
		// The clone receives the copied values, leaving targetElement as the unchanged original
		// that is passed to the updater alongside it.
		ProData changed = targetElement.clone();

		log(Logger.APPLICATION,
				3,
				"Copying element fields " + changed.getProkeyi() + ", " + changed.getProkavkeyi() + " <- " +
						sourceElement.getProkeyi() + ", " + sourceElement.getProkavkeyi());

		// Each configured name is resolved and copied on its own; a failure is logged and the loop
		// goes on, so a bad name leaves just that field unchanged.
		for (String copyProField : this.elePickupSettings.getPickupElementFields()) {
			try {
				int proFldIdx = ProData.findProField(copyProField);
				FieldCopier.copyField(proFldIdx, sourceElement, changed);
			} catch (IllegalArgumentException e) {
				Logger.APPLICATION.error("Wrong element field specified in setting 'pickupElementFields'.",
						e);
			} catch (Exception e) {
				Logger.APPLICATION.error("Error on copying fields.", e);
			}
		}

		return changed;
	}

	private void saveToDb(List<ProData> originalElements, List<ProData> elementsToSave) throws ComoException {
		ElementArrayUpdater updater = new ElementArrayUpdater(this.sqlAcc, false, false, false, false);

		Element[] originalArray = new Element[originalElements.size()];
		Element[] savedArray = new Element[elementsToSave.size()];

		for (int i = 0; i < originalArray.length; i++) {
			originalArray[i] = new Element(originalElements.get(i), null);
		}

		for (int i = 0; i < savedArray.length; i++) {
			savedArray[i] = new Element(elementsToSave.get(i), null);
		}

		// Originals and changed elements are handed over as parallel arrays of equal length, built
		// from the aligned lists.
		updater.setElements(originalArray, savedArray);
		updater.update();

		// add the successfully changed elements keys to the elementChangeLog
		for (ProData element : elementsToSave) {
			this.elementChangeLog.addChangedProKey(element.createKeyObj());
		}
	}
}

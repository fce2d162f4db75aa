package com.drasalor.lago.lfc.pickup.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.pickup.component.elementvoter.LegendenElementHelper;
import com.drasalor.lago.lfc.pickup.component.elementvoter.SourceElements;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Obtains list of copyable pages corresponding to the input transfer request.
 */
public class PageElementHelper {

	private SQLAccess sqlAcc;
	private LegendenElementHelper legendenElementHelper;

	/**
	 * Creates a page helper.
	 * @param sqlAcc the SQL access
	 * @param legendenElementHelper helper to skip legend elements, may be null
	 */
	public PageElementHelper(SQLAccess sqlAcc, LegendenElementHelper legendenElementHelper) {
		this.sqlAcc = sqlAcc;
		this.legendenElementHelper = legendenElementHelper;
	}
	
	/**
	 * Returns the pairs of source and target page elements for the pages
	 * whose elements are completely covered by the given element pairs.
	 * @param elements the source/target element pairs
	 * @return list of source page elements and corresponding target page elements
	 * @throws ComoException
	 */
	public SourceElements prepareCopyPageElements(SourceElements elements) throws ComoException {
		ListMap<DokKeyObj, ProKeyObj> targetElementsToDok = new ListMap<>();
		ListMap<DokKeyObj, ProKeyObj> sourceElementsToDok = new ListMap<>();
		DocumentLoader docLoader = new DocumentLoader(sqlAcc);
		Set<ProKeyObj> doneProKeys = new HashSet<>();
		
		for (int i = 0; i < elements.size(); i++) {
			ProKeyObj currTargetEle = elements.getTargetElement(i);
			if(currTargetEle != null) {
				DokKeyObj[] dokKeys = docLoader.getDocuments(currTargetEle);
				for(DokKeyObj d : dokKeys) {
					targetElementsToDok.add(d, currTargetEle);
				}					
				List<ProKeyObj> sourceElements = elements.getSourceElements(currTargetEle);
				if (sourceElements != null)
					for (ProKeyObj currSourceEle : sourceElements) {
						// A source equal to its own target is ignored. Each source is looked up
						// only once, even when it is paired with several targets.
						if(currSourceEle.equals(currTargetEle) || doneProKeys.contains(currSourceEle)) continue;
						dokKeys = docLoader.getDocuments(currSourceEle);
						for(DokKeyObj d : dokKeys) {
							sourceElementsToDok.add(d, currSourceEle);
						}	
						doneProKeys.add(currSourceEle);
					}
			}
		}
		
		ListMap<DokKeyObj, ProKeyObj> existingTargetElementsToDok = new ListMap<>();
		ListMap<DokKeyObj, ProKeyObj> existingSourceElementsToDok = new ListMap<>();
		ElementLoader eleLoader = new ElementLoader(sqlAcc);
		for(DokKeyObj targetDoc : targetElementsToDok.keySet()) {
			ProKeyObj[] elementsInDoc = eleLoader.getElements(targetDoc, true);
			for(ProKeyObj p : elementsInDoc) {
				// Null entries returned for a document are skipped.
				if(p == null) continue;
				// Legend elements are left out, so they neither block a page nor count towards
				// completeness.
				if(legendenElementHelper == null || !legendenElementHelper.isLegendenElement(p))
					existingTargetElementsToDok.add(targetDoc, p);
			}
		}
		
		for(DokKeyObj sourceDoc : sourceElementsToDok.keySet()) {
			ProKeyObj[] elementsInDoc = eleLoader.getElements(sourceDoc, true);
			for(ProKeyObj p : elementsInDoc) {
				if(p == null) continue;
				if(legendenElementHelper == null || !legendenElementHelper.isLegendenElement(p))
					existingSourceElementsToDok.add(sourceDoc, p);
			}
		}
		
		ListMap<DokKeyObj, ProKeyObj> completeTargetElementsToDok = new ListMap<>();
		for(DokKeyObj targetDoc : targetElementsToDok.keySet()) {
			// Only identical keys pass the equals test, so this inner loop acts as a key lookup.
			for(DokKeyObj existingDoc : existingTargetElementsToDok.keySet()) {
				if(targetDoc.equals(existingDoc)) { //document exists and if we have targetElements that are in it
						//check that no other targetElements are in this document
					if(PageElementHelper.isEquivalent(targetElementsToDok.get(targetDoc), existingTargetElementsToDok.get(existingDoc))) {
						for(ProKeyObj p : targetElementsToDok.get(targetDoc))
							completeTargetElementsToDok.add(targetDoc, p);
					}
				}	
			}
		}
		
		ListMap<DokKeyObj, ProKeyObj> completeSourceElementsToDok = new ListMap<>();
		for(DokKeyObj sourceDoc : sourceElementsToDok.keySet()) {
			for(DokKeyObj existingDoc : existingSourceElementsToDok.keySet()) {
				if(sourceDoc.equals(existingDoc)) { //document exists and if we have sourceElements that are in it
						//check that no other sourceElements are in this document
					if(PageElementHelper.isEquivalent(sourceElementsToDok.get(sourceDoc), existingSourceElementsToDok.get(existingDoc))) {
						for(ProKeyObj p : sourceElementsToDok.get(sourceDoc))
							completeSourceElementsToDok.add(sourceDoc, p);
					}
				}	
			}
		}
		
		SourceElements pageElements = new SourceElements();
		//Follow the DokKey and then get the prokeys for each						
		for(DokKeyObj targetDok : completeTargetElementsToDok.keySet()) {
			List<ProKeyObj> eleForTargetPage = completeTargetElementsToDok.get(targetDok);
			// Every complete source page is tested against every complete target page, so one
			// target page may be paired with several source pages.
			for(DokKeyObj sourceDok : completeSourceElementsToDok.keySet()) {
				List<ProKeyObj> eleForSourcePage = completeSourceElementsToDok.get(sourceDok);
				//check that each source in this page matches the corresponding targets
				if(PageElementHelper.isDocMatch(eleForTargetPage, eleForSourcePage, elements)) {
					//add the source and target page element pair
					pageElements = getPageElements(targetDok, sourceDok, pageElements);
				}
			}
		}
		
		return pageElements;
	}

	private static boolean isEquivalent(List<ProKeyObj> first, List<ProKeyObj> second) {
		// Sizes count duplicates but sets do not. So [A, A] and [A, B] differ, while [A, A, B] and
		// [A, B, B] count as equal.
		if (first.size() != second.size())
			return false;
		Set<ProKeyObj> firstSet = new HashSet<>(first);
		Set<ProKeyObj> secondSet = new HashSet<>(second);
		return firstSet.equals(secondSet);
	}

	/**
	 * Every target on the target page needs at least one of its sources on the source page.
	 * Targets without sources are ignored, so a page whose targets all lack sources matches any
	 * source page.
	 */
	private static boolean isDocMatch(List<ProKeyObj> eleForTargetPage, List<ProKeyObj> eleForSourcePage, SourceElements elements) {
		for(ProKeyObj target : eleForTargetPage) {
			if(target == null) continue;
			List<ProKeyObj> sources = elements.getSourceElements(target);
			boolean contained = false;
			if(sources == null) continue;
			for(ProKeyObj s : sources) {
				if(eleForSourcePage.contains(s)) {
					contained = true;
					break;
				}
			}
			if(!contained) return false;
		}
		return true;
	}
	

	private SourceElements getPageElements(DokKeyObj targetDok, DokKeyObj sourceDok,
			SourceElements pageElements) throws ComoException {
		ElementLoader eleLoader = new ElementLoader(sqlAcc);
		ProKeyObj targetPageEle = eleLoader.getPageElement(targetDok);
		// A pair is added only when both documents have a page element. Otherwise the collection
		// is returned unchanged.
		if(targetPageEle == null) return pageElements;
		ProKeyObj sourcePageEle = eleLoader.getPageElement(sourceDok);
		if (sourcePageEle != null)
			pageElements.add(sourcePageEle, targetPageEle);
		return pageElements;
	}
}

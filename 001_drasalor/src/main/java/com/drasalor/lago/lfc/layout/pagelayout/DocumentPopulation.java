/*
 * Builds an index of which active elements sit in which raster field on which layout page, for
 * every variant of one document base. From it, it answers whether a variant, a field, or a group
 * of variants sharing a layout is empty, partly filled, filled or crowded. setDocument must run
 * first: it clears and refills every map, and the query methods only read them. Each page index
 * holds a RasterPage with per-variant field contents and layout keys. preferredPageIndex sends the
 * offsets covered by a multi-page layout to the RasterPage of its first page.
 */
package com.drasalor.lago.lfc.layout.pagelayout;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.layout.pagelayout.model.MElement;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPage;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocumentPopulation {

	/**
	 * EMPTY means every field seen has no element, POPULATED means every field has at least one,
	 * and PARTIAL is a mix of both. MISSING means no field was seen. The CROWDED forms add that
	 * some field holds more than one element.
	 */
	public enum PopulationState {
		POPULATED, POPULATED_CROWDED, PARTIAL, PARTIAL_CROWDED, EMPTY, MISSING
	}

	/**
	 * Representation of a raster page (page offset)
	 */
	private class RasterPage {
		// variantKey -> (rasterFieldNumber -> elementKeys[])
		public final Map<KavKeyObj, ListMap<Integer, ProKeyObj>> elements;
		// variantKey -> pageLayoutKey
		public final Map<KavKeyObj, RasKeyObj> layout;

		public RasterPage() {
			elements = new HashMap<>();
			layout = new HashMap<>();
		}

		/**
		 * Records the field number even when no element passes isActive, so a field without active
		 * elements still shows up as an empty row in getVariantState. Calls for the later pages of
		 * one layout append to the same field number.
		 */
		public void add(KavKeyObj variantKey, int rasterFieldNumber, List<MElement> assignments) {

			ListMap<Integer, ProKeyObj> map = elements.get(variantKey);
			if (map == null) {
				map = new ListMap<>();
				elements.put(variantKey, map);
			}

			Integer key = rasterFieldNumber;
			map.add(key);
			for (MElement mElement : assignments)
				if (isActive(mElement))
					map.add(key, mElement.getElementKey());

		}

		public ListMap<Integer, ProKeyObj> get(KavKeyObj variantKey) {
			return elements.get(variantKey);
		}

		public List<ProKeyObj> get(KavKeyObj variantKey, int rasterFieldNumber) {
			ListMap<Integer, ProKeyObj> map = get(variantKey);
			if (map != null)
				return map.get(rasterFieldNumber);
			return Collections.emptyList();
		}

		/**
		 * Walks one variant's fields on this page. The first field fixes POPULATED or EMPTY, and a
		 * later field of the other kind turns the state to PARTIAL, which stays. Fields with 2, 0
		 * and 1 elements give POPULATED, then PARTIAL, then PARTIAL. An unknown variant gives
		 * MISSING.
		 */
		public PopulationState getVariantState(KavKeyObj variantKey) {

			ListMap<Integer, ProKeyObj> list = get(variantKey);
			if (list == null || list.isEmpty())
				return PopulationState.MISSING;
			PopulationState state = PopulationState.MISSING;
			for (Integer key : list.keySet()) {
				if (list.get(key).size() > 0) { // any element assigned
					if (state == PopulationState.MISSING) {
						// no rows yet
						state = PopulationState.POPULATED;
					} else if (state == PopulationState.EMPTY) {
						// rows before are empty
						state = PopulationState.PARTIAL;
					}
				} else { // no element assigned
					if (state == PopulationState.MISSING) {
						// no rows yet
						state = PopulationState.EMPTY;
					} else if (state == PopulationState.POPULATED) {
						// rows before have elements
						state = PopulationState.PARTIAL;
					}
				}
			}
			return state;

		}

		/**
		 * Only the first layout key given for a variant on this page is kept.
		 */
		public void setLayout(KavKeyObj variantKey, int pageLayoutKey) {

			if (!layout.containsKey(variantKey))
				layout.put(variantKey, new RasKeyObj(pageLayoutKey));

		}

		@Override
		public String toString() {
			return elements.toString();
		}

	}

	/**
	 * Active element keys per raster field, gathered over all variants.
	 */
	private final ListMap<MRasterField, ProKeyObj> elementsLookUp;
	/**
	 * An element found in several fields keeps the last field visited.
	 */
	private final Map<ProKeyObj, MRasterField> rasterFieldLookUp = new HashMap<>();
	private final Map<Integer, RasterPage> pages = new HashMap<>();
	/**
	 * Per variant, maps a page offset to the key in pages that holds that offset's elements.
	 */
	private final Map<KavKeyObj, Map<Integer, Integer>> preferredPageIndex = new HashMap<>();
	/**
	 * Removed fields per variant; they are left out of pages and both look-ups.
	 */
	private final ListMap<KavKeyObj, MRasterField> deletedFields = new ListMap<>();
	private final Set<KavKeyObj> variants = new HashSet<>();

	
	private final LayoutModel model;
	private final int pageElementRasterFieldNumber;

	public DocumentPopulation(LayoutModel model, int pageElementRasterFieldNumber) {

		this.model = model;
		this.pageElementRasterFieldNumber = pageElementRasterFieldNumber;
		elementsLookUp = new ListMap<>();

	}

	/**
	 * Resets all state, then walks every page of each variant's page layout model. For a layout
	 * spanning pageCount pages, the elements of pages i to i+pageCount-1 are merged into the
	 * RasterPage at i, and those offsets are mapped to i. With pageCount 2 at i 4, offsets 4 and 5
	 * both lead to page 4. When a later page writes the same offset, that later mapping wins.
	 */
	public void setDocument(int documentBaseKey) {

		variants.clear();
		elementsLookUp.clear();
		rasterFieldLookUp.clear();
		pages.clear();
		preferredPageIndex.clear();
		deletedFields.clear();

		for (DokKeyObj documentKey : model.getDocumentVariants(documentBaseKey)) {

			KavKeyObj variantKey = new KavKeyObj(documentKey.getDokkavkeyi());
			variants.add(variantKey);
			LayoutDocument document = model.getDocument(documentKey);

			// Page Layout Model
			MDocument mDocument = model.getPageLayoutModel(document);
			ElementRasterFieldsAssignments assignments = model.getRasterFieldAssignments(mDocument, document);

			int n = mDocument.getPageCount();
			for (int i = 0; i < n; i++) {

				Integer key = i;

				RasterPage rPage = pages.get(key);
				if (rPage == null) {
					rPage = new RasterPage();
					pages.put(key, rPage);
				}

				MPage mPage = mDocument.getPage(i);
				int pageCount = mPage.getLayout().getNumberOfPages();

				for (MRasterField mRf : mPage.getLayout().getRasterFields()) {
					if (mRf.isRemovedField()) {
						deletedFields.add(variantKey, mRf);
					} else {
						if (mRf.getRasterFieldNumber() != pageElementRasterFieldNumber) {

							rPage.setLayout(variantKey, mRf.getPageLayoutKey());
							for (int k = 0; k < pageCount; k++) {
								List<MElement> elements = assignments.getElements(i + k, mRf);
								rPage.add(variantKey, mRf.getRasterFieldNumber(), elements);

								Map<Integer, Integer> map = preferredPageIndex.get(variantKey);
								if (map == null) {
									map = new HashMap<Integer, Integer>();
									preferredPageIndex.put(variantKey, map);
								}
								map.put(i + k, key);

								for (MElement element : elements) {
									if (isActive(element)) {
										rasterFieldLookUp.put(element.getElementKey(), mRf);
										elementsLookUp.put(mRf, element.getElementKey());
									}
								}
							}
						}
					}
				} // fields

			} // pages
		} // variants

	}

	/**
	 * An element counts only if the model still knows it, it is not a page element, and its
	 * deletion status is Active.
	 */
	private boolean isActive(MElement mElement) {

		ProKeyObj elementKey = mElement.getElementKey();
		LayoutElement element = model.getElement(elementKey);
		if (element == null) {
			return false;
		}
		if (element.isPageElement()) {
			return false;
		}
		if (element.getDeletionStatus() != ElementDeletionStatusEnum.Active) {
			return false;
		}
		return true;

	}

	public MRasterField getRasterField(ProKeyObj elementKey) {

		return rasterFieldLookUp.get(elementKey);

	}

	/**
	 * Returns the offset unchanged if the variant has no redirect map, but null if it has one
	 * without that offset. Callers treat null as nothing found.
	 */
	private Integer getKey(int pageOffset, KavKeyObj variantKey) {

		Integer key = pageOffset;
		Map<Integer, Integer> preferred = preferredPageIndex.get(variantKey);
		if (preferred != null)
			key = preferred.get(key);
		return key;

	}

	public List<ProKeyObj> getElementsOfRaster(int rasterFieldNumber, int rasterFieldPageOffset, KavKeyObj variantKey) {
		
		Integer key = getKey(rasterFieldPageOffset, variantKey);
		if (key != null) {
			RasterPage rPage = pages.get(key);
			if (rPage != null)
				return rPage.get(variantKey, rasterFieldNumber);
		}
		return Collections.emptyList();

	}

	/**
	 * Matches raster fields by number and page offset across all variants, not by field identity.
	 * It then keeps only elements whose working page range equals wpFrom to wpTo exactly, so an
	 * element spanning 3 to 5 is not returned for 3 to 4.
	 */
	public List<ProKeyObj> getElementsOfRaster(MRasterField rasterField, int wpFrom, int wpTo) {

		if (rasterField == null)
			return Collections.emptyList();

		List<MRasterField> rasterFields = elementsLookUp.keySet().stream()
				.filter(rF -> rF.getRasterFieldNumber() == rasterField.getRasterFieldNumber() &&
						rF.getPageOffset() == rasterField.getPageOffset())
				.toList();

		List<LayoutElement> layoutElements = rasterFields.stream().flatMap(rF -> elementsLookUp.get(rF).stream())
				.map(model::getElement).toList();

		List<ProKeyObj> elementKeys = layoutElements.stream()
				.filter(layoutElement -> layoutElement.getWorkingPageFrom() == wpFrom &&
						layoutElement.getWorkingPageTo() == wpTo)
				.map(LayoutElement::getKey).toList();

		if (elementKeys == null)
			return Collections.emptyList();
		return elementKeys;
		
	}

	/**
	 * Combines the per-page states in the iteration order of pages. POPULATED and EMPTY pages mix
	 * into PARTIAL, a PARTIAL page forces PARTIAL, and MISSING pages are ignored. On each page,
	 * the first field with more than one element turns POPULATED into POPULATED_CROWDED or PARTIAL
	 * into PARTIAL_CROWDED, and the loop moves to the next page.
	 */
	public PopulationState getVariantState(KavKeyObj variantKey) {

		PopulationState state = PopulationState.MISSING;
		population: for (RasterPage rPage : pages.values()) {
			switch (rPage.getVariantState(variantKey)) {
				case POPULATED:
					if (state == PopulationState.MISSING) {
						// no rows yet
						state = PopulationState.POPULATED;
					} else if (state == PopulationState.EMPTY) {
						// rows before are empty
						state = PopulationState.PARTIAL;
					}
					break;
				case PARTIAL:
					state = PopulationState.PARTIAL;
					break;
				case EMPTY:
					if (state == PopulationState.MISSING) {
						// no rows yet
						state = PopulationState.EMPTY;
					} else if (state == PopulationState.POPULATED || state == PopulationState.POPULATED_CROWDED) {
						// rows before have elements
						state = PopulationState.PARTIAL;
					}
					break;
				default:
					break;
			}

			// check for crowding
			ListMap<Integer, ProKeyObj> elements = rPage.get(variantKey);
			if (elements != null) {
				for (Integer rasterFieldNumber : elements.keySet()) {
					if (elements.get(rasterFieldNumber).size() > 1) {
						switch (state) {
							case POPULATED:
								state = PopulationState.POPULATED_CROWDED;
								continue population;
							case PARTIAL:
								state = PopulationState.PARTIAL_CROWDED;
								continue population;
							default:
								continue population;
						}
					}
				}
			}
		}
		return state;

	}

	/**
	 * Checks the field in every variant that shares the reference variant's page layout at that
	 * offset, skipping variants where the field is removed. Three such variants holding 2, 0 and 1
	 * elements give PARTIAL. The result is MISSING when the reference variant has no page or
	 * layout there.
	 */
	public PopulationState getRasterFieldState(int rasterFieldNumber, int rasterFieldPageOffset,
			KavKeyObj referenceVariantKey) {

		PopulationState state = PopulationState.MISSING;

		// ListMap< layoutKey, variantKey[] >
		ListMap<RasKeyObj, KavKeyObj> groups = getLayoutGroups(rasterFieldPageOffset);

		Integer key = getKey(rasterFieldPageOffset, referenceVariantKey);
		if (key == null)
			return state;

		RasterPage rPage = pages.get(key);
		if (rPage == null)
			return state;

		RasKeyObj layoutKey = rPage.layout.get(referenceVariantKey);
		if (layoutKey == null)
			return state;

		for (KavKeyObj variantKey : groups.get(layoutKey)) {
			if (isDeletedField(variantKey, rasterFieldNumber, rasterFieldPageOffset))
				continue;
			List<ProKeyObj> elementKeys = getElementsOfRaster(rasterFieldNumber, rasterFieldPageOffset, variantKey);
			if (elementKeys.isEmpty()) {
				if (state == PopulationState.POPULATED) {
					// rows before have elements
					state = PopulationState.PARTIAL;
				} else if (state == PopulationState.MISSING) {
					// no rows yet
					state = PopulationState.EMPTY;
				}
			} else {
				if (state == PopulationState.MISSING) {
					// no rows yet
					state = PopulationState.POPULATED;
				} else if (state == PopulationState.EMPTY) {
					// rows before are empty
					state = PopulationState.PARTIAL;
				}
			}
		}

		return state;

	}

	private boolean isDeletedField(KavKeyObj variantKey, int rasterFieldNumber, int rasterFieldPageOffset) {

		boolean deleted = false;
		for (MRasterField field : deletedFields.get(variantKey)) {
			if (field.getRasterFieldNumber() == rasterFieldNumber &&
					field.getPageOffset() == rasterFieldPageOffset) {
				deleted = true;
				break;
			}
		}
		return deleted;

	}

	/**
	 * True when any variant sharing the reference variant's layout at that offset has more than
	 * one element in the field. Removed fields are not skipped here.
	 */
	public boolean isRasterFieldCrowded(int rasterFieldNumber, int rasterFieldPageOffset,
			KavKeyObj referenceVariantKey) {

		boolean bCrowded = false;

		// ListMap< layoutKey, variantKey[] >
		ListMap<RasKeyObj, KavKeyObj> groups = getLayoutGroups(rasterFieldPageOffset);

		Integer key = getKey(rasterFieldPageOffset, referenceVariantKey);
		if (key == null)
			return bCrowded;

		RasterPage rPage = pages.get(key);
		if (rPage == null)
			return bCrowded;

		RasKeyObj layoutKey = rPage.layout.get(referenceVariantKey);
		if (layoutKey == null)
			return bCrowded;

		for (KavKeyObj variantKey : groups.get(layoutKey)) {
			if (getElementsOfRaster(rasterFieldNumber, rasterFieldPageOffset, variantKey).size() > 1) {
				bCrowded = true;
				break;
			}
		}

		return bCrowded;

	}

	/**
	 * Groups variants by the layout key on the page their offset resolves to. Variants whose
	 * offset does not resolve, or that have no layout there, are left out.
	 */
	public ListMap<RasKeyObj, KavKeyObj> getLayoutGroups(int pageOffset) {

		// KEY: layout, VALUE: variants[]
		ListMap<RasKeyObj, KavKeyObj> groups = new ListMap<>();

		for (KavKeyObj variantKey : variants) {
			Integer key = getKey(pageOffset, variantKey);
			if (key != null) {
				RasterPage rPage = pages.get(key);
				if (rPage != null) {
					RasKeyObj layoutKey = rPage.layout.get(variantKey);
					if (layoutKey != null) {
						groups.add(layoutKey, variantKey);
					}
				}
			}
		}

		return groups;

	}

}

/*
 * Decides whether the elements assigned to a prelayout raster field should be merged or split
 * across catalog variants, and carries out that operation through the layout data provider.
 * executeManualSplitOrMerge checks the edit right and that the raster field exists in every
 * editable variant. It then loads the element records (ProData) for the field's raster number,
 * narrows them to editable variants and evaluates whether a merge or a split is possible. It
 * either hands over to doSplitOrMergeElement or throws a ComoException naming the reason.
 * doSplitOrMergeElement issues merge and split calls and collects one ElementSplitChangeLog per
 * call, and it may also rewrite position fields and clear the manual split flag. Every step reads
 * its data through the single LayoutInteractionModel given to the constructor.
 */
package com.drasalor.lago.lfc.interaction.layout.handlers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.element.split.ElementSplitChangeLog;
import com.drasalor.lago.lfc.interaction.layout.ElementMergeData;
import com.drasalor.lago.lfc.interaction.layout.ElementSplitMergeEntriesCreator;
import com.drasalor.lago.lfc.interaction.layout.IElementSplitMergeDataProvider;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModel;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPage;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPageLayout;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;
import com.drasalor.lago.model.enums.ProFlags;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class ManualElementSplitOrMergeHandler {

	/**
	 * Shared source of the data provider, layout model, assembly data supplier, variant accessor
	 * and current catalog key for every method below.
	 */
	protected final LayoutInteractionModel model;
	
	public ManualElementSplitOrMergeHandler(LayoutInteractionModel model) {
		SafeGuard.notNull(model);
		this.model = model;
	}
	
	/**
	 * Runs the checks in a fixed order, so the caller gets the first failing reason: no field, no
	 * assigned elements, no permission, then the field missing from some editable variant. Only
	 * after these checks is any element data loaded.
	 */
	public List<ElementSplitChangeLog> executeManualSplitOrMerge(PrelayoutRasterField prelayoutRasterField) throws ComoException {
		if(prelayoutRasterField == null) {
			throw new ComoException(ErrorType.NO_SELECTED_RASTERFIELD_AVAILABLE);
		}
		List<ProKeyObj> assignedElementKeys = prelayoutRasterField.getAssignedElements();
		if(assignedElementKeys.isEmpty()) {
			throw new ComoException(ErrorType.SELECTED_RASTERFIELD_HAS_NO_ASSIGNED_ELEMENTS);
		}
		if(!mayEditMasterCatalog()) {
			throw new ComoException(ErrorType.NO_PERMISSION);
		}
		// These variants come from the variant accessor; from the next check on, they are replaced
		// by the document's editable variants in which the raster field is actually adjusted.
		List<KavKeyObj> editableVariants = model.getVariantInfoAccessor().getEditableVariants();
		if(!existsInAllEditableVariants(prelayoutRasterField, editableVariants)) {
			throw new ComoException(ErrorType.RASTERFIELD_EXISTS_NOT_IN_ALL_EDITABLE_VARIANTS);
		}
		editableVariants = getEditableVariantKeysWithEquivalences(prelayoutRasterField);
		// Loads the records for the raster number across all catalog variants. The merge check
		// sees only the editable subset, while the split check needs the non-editable records as
		// well.
		Set<ProData> allElementDataSets = loadElementDataSet(prelayoutRasterField);
		Set<ProData> editableElementDataSet = getEditableElementDataSet(prelayoutRasterField.getDocumentKey(), allElementDataSets);
		ErrorType elemMergeEval = isElementMergePossible(prelayoutRasterField, editableElementDataSet, editableVariants);
		ErrorType elemSplitEval = isElementSplitPossible(prelayoutRasterField, allElementDataSets);
		// A possible merge and a possible split lead to the same call; doSplitOrMergeElement
		// itself decides between them from the existing split assignments.
		if(elemMergeEval == null) {
			return doSplitOrMergeElement(prelayoutRasterField, editableElementDataSet, editableVariants);
		}
		if(elemSplitEval == null) {
			return doSplitOrMergeElement(prelayoutRasterField, editableElementDataSet, editableVariants);
		}
		if(elemMergeEval != null) {
			// The raster field number in the message is read from whichever record the set yields
			// first.
			ProData referencedElementDataSet = editableElementDataSet.iterator().next();
			List<KavKeyObj> notMergableElementVariantKeys = getNotMergeableVariantKeys(editableElementDataSet);
			// Turns the variant keys reported by getNotMergeableVariantKeys into a comma-separated
			// list of variant names, taken from all variants of the current catalog.
			String notMergeableVariantNames = model.getLayoutDataProvider().getCatalogVariantsData(model.getKatKey())
					.stream()
					.filter(kavData -> notMergableElementVariantKeys.contains(new KavKeyObj(kavData.getKavkeyi())))
					.map(KavData::getKavbezc)
					.collect(Collectors.joining(","));
			int rfaNum = referencedElementDataSet.getProrfns();
			final String errorMessage =  "The element merge will cause a double assignment of elements in raster field number [%d] in variants [%s]";
			// Only the two double-assignment results stop here with a formatted message;
			// ELEMENT_MERGE_NOT_POSSIBLE falls through to the split check below.
			switch(elemMergeEval) {
				case PARTLY_MERGEABLE_WITH_DOUBLE_ELEMENT_ASSIGNMENT:
					throw new ComoException(
							String.format(errorMessage, rfaNum, notMergeableVariantNames),
							ErrorType.PARTLY_MERGEABLE_WITH_DOUBLE_ELEMENT_ASSIGNMENT);
				case DOUBLE_ELEMENT_ASSIGNMENT:
					throw new ComoException(
							String.format(errorMessage, rfaNum, notMergeableVariantNames),
							ErrorType.DOUBLE_ELEMENT_ASSIGNMENT);
				default:
					break;
			}
		}
		// When neither operation is possible, the combined error is chosen if the merge was also
		// rejected as impossible; otherwise the split error alone is reported.
		if(elemSplitEval != null && ErrorType.ELEMENT_SPLIT_NOT_POSSIBLE.equals(elemSplitEval)) {
			throw ErrorType.ELEMENT_MERGE_NOT_POSSIBLE.equals(elemMergeEval)
					? new ComoException(ErrorType.NO_MANUAL_ELEMENT_SPLIT_OR_MERGE_POSSIBLE) 
							: new ComoException(ErrorType.ELEMENT_SPLIT_NOT_POSSIBLE);
		}
		throw new ComoException(ErrorType.UNDEFINED);
	}
	
	/**
	 * A user with the master catalog edit right may always proceed. Without that right, editing is
	 * allowed only when the current catalog is not the master catalog.
	 */
	protected boolean mayEditMasterCatalog() throws ComoException {
		ILayoutInteractionModelDataProvider dataProvider = model.getLayoutDataProvider();
		RightsChecker rightsChecker = dataProvider.getRightsChecker();
		if(!rightsChecker.mayEditMasterCatalog()) {
			return !dataProvider.isMasterCatalog(model.getKatKey());
		}
		return true;
	}
	
	/**
	 * Keeps the records whose variant key (prokavkeyi) is among the editable variants of the
	 * document context. For example, with editable variants {1,2} and records in variants 1, 2 and
	 * 4, only the records in variants 1 and 2 remain.
	 */
	protected Set<ProData> getEditableElementDataSet(DokKeyObj dokKey, Set<ProData> elementDataSet) {
		SafeGuard.notNull(dokKey);
		SafeGuard.notNull(elementDataSet);
		IAssemblyDataSupplier assemblyDataSupplier = model.getAssemblyDataSupplier();
		List<KavKeyObj> editableVariantKeys = assemblyDataSupplier.getEditableVariantsOfContext(dokKey.getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
		return elementDataSet.stream()
				.filter(proData -> editableVariantKeys.contains(new KavKeyObj(proData.getProkavkeyi())))
				.collect(Collectors.toSet());
	}

	/**
	 * Builds a raster field key for each editable variant of the document, using the field's
	 * rfakeyi, and keeps only the variants in which an adjustment exists and is not marked
	 * removed. For example, with editable variants 3, 5 and 7, where the field is removed in 5,
	 * the result is [3, 7]. The returned list comes from Stream.toList and cannot be modified.
	 */
	public List<KavKeyObj> getEditableVariantKeysWithEquivalences(PrelayoutRasterField prelayoutRasterField) throws ComoException {
		SafeGuard.notNull(prelayoutRasterField);
		ILayoutInteractionModelDataProvider dataProvider = model.getLayoutDataProvider();
		LayoutModel layoutModel = model.getLayoutModel();
		DokData dokData = dataProvider.getDocumentData(prelayoutRasterField.getDocumentKey());
		IAssemblyDataSupplier assemblyDataSupplier = model.getAssemblyDataSupplier();
		List<KavKeyObj> editableVariants = assemblyDataSupplier.getEditableVariantsOfContext(dokData.getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
		// get editable raster field variant keys
		List<RfaKeyObj> rasterVariantKeys = editableVariants
				.stream()
				.map(kavKey -> new RfaKeyObj(prelayoutRasterField.getKey().getRfakeyi(), kavKey.getKavkeyi()))
				.collect(Collectors.toList());
		// filter out not existent raster fields
		List<RfaKeyObj> existingRasterFieldKeys = rasterVariantKeys.stream()
			.filter(rasterFieldKey -> {
				MRasterField mRasterField = layoutModel.getRasterfieldAdjustment(rasterFieldKey);
				return (mRasterField != null && !mRasterField.isRemovedField());
			}).toList();
		// return list of KavKeyObj
		return existingRasterFieldKeys.stream().map(rasterFieldKey -> new KavKeyObj(rasterFieldKey.getRfakavkeyi())).toList();
	}

	/**
	 * The element query covers every variant of the catalog and the document's working page range;
	 * the raster number identifies the field within each page.
	 */
	public Set<ProData> loadElementDataSet(PrelayoutRasterField prelayoutRasterField) throws ComoException {
		SafeGuard.notNull(prelayoutRasterField);
		ILayoutInteractionModelDataProvider dataProvider = model.getLayoutDataProvider();
		IElementSplitMergeDataProvider esmdp = dataProvider.getElementSplitMergeDataProvider();
		short pageOffset = prelayoutRasterField.getParent().getKey().getDpgsnrs();
		short rasterFieldNumber = prelayoutRasterField.getRasterFieldNumber();
		LayoutModel layoutModel = model.getLayoutModel();
		LayoutDocument layoutDocument = layoutModel.getDocument(prelayoutRasterField.getDocumentKey());
		MDocument pageLayoutModel = layoutModel.getPageLayoutModel(layoutDocument);
		// the page offset only applies if the first page has the layout type RASTPAGE_TYPE_BOTH
		MPage firstPage = pageLayoutModel.getPage(0);
		MPageLayout firstPageLayout = firstPage.getLayout();
		PageLayoutTypeEnum firstPageLayoutType = firstPageLayout.getPageLayoutType();
		// For example, with a parent page number of 4 and a first page of type RASTPAGE_TYPE_BOTH,
		// the offset passed on is 4; with any other first-page type it is 0.
		short elemOffset = PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH == firstPageLayoutType ?
				pageOffset : 0;
		KatKeyObj katKey = model.getKatKey();
		VariantInfoAccessor via = model.getVariantInfoAccessor();
		List<KavKeyObj> varKeys = via.getAllVariants();
		int wpFrom = layoutDocument.getWorkingPageFrom();
		int wpTo = layoutDocument.getWorkingPageTo();
		return esmdp.getElementData(katKey, varKeys, wpFrom, wpTo, elemOffset, rasterFieldNumber);
	}

	/**
	 * Checks the field only in the physical document variants whose variant is editable. A removed
	 * adjustment still counts as existing here, unlike in getEditableVariantKeysWithEquivalences.
	 * If no document variant is editable, allMatch on the empty stream yields true.
	 */
	protected boolean existsInAllEditableVariants(PrelayoutRasterField prelayoutRasterField, List<KavKeyObj> editableVariantKeys) {
		SafeGuard.notNull(prelayoutRasterField);
		SafeGuard.notEmptyCollection(editableVariantKeys);
		LayoutModel layoutModel = model.getLayoutModel();
		DokKeyObj dokKey = prelayoutRasterField.getDocumentKey();
		List<DokKeyObj> dokKeys = layoutModel.getPhysicalDocumentVariants(dokKey.getDokkeyi());
		List<DokKeyObj> editableDokKeys = dokKeys.stream()
			.filter(dk -> editableVariantKeys.contains(new KavKeyObj(dk.getDokkavkeyi())))
			.toList();
		RfaKeyObj rfaKeyRef = prelayoutRasterField.getKey();
		List<RfaKeyObj> rfaKeys = editableDokKeys.stream()
			.map(documentKey -> new RfaKeyObj(rfaKeyRef.getRfakeyi(), documentKey.getDokkavkeyi()))
			.toList();
		return rfaKeys.stream().allMatch(rfaKey -> Objects.nonNull(layoutModel.getRasterfieldAdjustment(rfaKey)));
	}

	/**
	 * Reached for both merge and split. When no split assignments exist yet, it splits; otherwise
	 * it works through each existing split key with a merge and, where needed, a fresh split. The
	 * change logs are returned in the order of the calls.
	 */
	public List<ElementSplitChangeLog> doSplitOrMergeElement(PrelayoutRasterField prelayoutRasterField, Set<ProData> elementDataSet, 
			List<KavKeyObj> editableRasterFieldVariantKeys) 
					throws ComoException{
		List<ElementSplitChangeLog> changeLogs = new ArrayList<>();
		LayoutModel layoutModel = model.getLayoutModel();
		ILayoutInteractionModelDataProvider dataProvider = model.getLayoutDataProvider();
		IElementSplitMergeDataProvider esmdp = dataProvider.getElementSplitMergeDataProvider();
		ElementSplitMergeEntriesCreator entriesCreator = new ElementSplitMergeEntriesCreator(esmdp, layoutModel);
		List<ProKeyObj> assignedElementKeys = prelayoutRasterField.getAssignedElements();
		DokKeyObj dokKey = prelayoutRasterField.getDocumentKey();
		try {
			Map<Integer, Set<Integer>> splitElemKeyToElemKeyAssignments =
					entriesCreator.getSplitElementKeyToElementKeyAssignments(elementDataSet);
			// An empty map means none of the records belongs to a split yet, so only new splits
			// are created.
			if(splitElemKeyToElemKeyAssignments.isEmpty()) {
				List<Integer> baseElemKeys = assignedElementKeys.stream().map(ProKeyObj::getProkeyi).distinct().toList();
				// With several distinct base elements assigned, each one is split separately. Its
				// variants are the equivalents of the document variants its assigned keys belong
				// to, with duplicates removed.
				if(baseElemKeys.size() > 1) {
					for(Integer baseProKey : baseElemKeys) {
						List<ProKeyObj> sliceOfElementKeys = assignedElementKeys.stream()
								.filter(proKey -> proKey.getProkeyi() == baseProKey)
								.toList();
						List<KavKeyObj> variants = sliceOfElementKeys.stream()
								.flatMap(proKey -> model.getEquivalentVariants(new DokKeyObj(dokKey.getDokkeyi(), proKey.getProkavkeyi())).stream())
								.distinct()
								.toList();
						changeLogs.add(dataProvider.splitElement(baseProKey, variants, false));
					}
				} else {
					// With a single base element, the base key is taken from whichever record the
					// set yields first, and getVariantKeysForElementSplit chooses which side of
					// the variants is split off.
					ProData proData = elementDataSet.iterator().next();
					int baseProKey = proData.getProkeyi();
					List<KavKeyObj> variantKeys = getVariantKeysForElementSplit(baseProKey, editableRasterFieldVariantKeys);
					changeLogs.add(dataProvider.splitElement(baseProKey, variantKeys, false));
				}
			} else {
				for(Integer elemSplitKey : splitElemKeyToElemKeyAssignments.keySet()) {
					// we need a merge first to restore the referencedElementData
					if(entriesCreator.isMergeRequired(elemSplitKey, elementDataSet)) {
						// A record whose base key equals its nonzero split key marks a split root.
						// Without such a record, the split key itself is merged and then split
						// again over the variants of all given records.
						if(!containsElementSplitsWithRootElement(elementDataSet)) {
							boolean updateResult = false;
							// Variant keys are taken from the layout model first, and fall back to
							// the data provider when the layout model has none for this split key.
							List<ProKeyObj> elementVariantKeys = layoutModel.getElementVariants(elemSplitKey);
							if(elementVariantKeys.isEmpty()) {
								Collection<ProData> elementDataCollection = dataProvider.getElementVariants(Set.of(elemSplitKey));
								elementVariantKeys = elementDataCollection.stream()
										.map(ProData::createKeyObj)
										.collect(Collectors.toList());
								updateResult = true;
							}
							// The flag is taken from isUpdateResultNeeded, which compares the
							// stored split element's position fields with the given records.
							updateResult = isUpdateResultNeeded(elemSplitKey, elementDataSet);
							List<KavKeyObj> variantKeys = elementDataSet.stream()
									.map(proData -> new KavKeyObj(proData.getProkavkeyi()))
									.collect(Collectors.toList());
							// Merging first restores a single element, so the split that follows
							// uses that element's key and the same variant list.
							ProKeyObj splitKey = elementVariantKeys.iterator().next();
							// merge
							changeLogs.add(dataProvider.mergeElement(splitKey, variantKeys, false));
							// split
							changeLogs.add(dataProvider.splitElement(splitKey.getProkeyi(), variantKeys, false));
							if(updateResult) {
								updateElementData(elementDataSet);
							}
						} else {
							// With a split root present, only a merge is issued, using the merge
							// data the entries creator derives from this key's records and the
							// raster-number grouping; nothing is done when it finds no merge data.
							Map<Short, Set<ProData>> rasterFieldNumberToElementDataAssignment =
									entriesCreator.getRasterFieldNumberToElementDataSetAssignment(elementDataSet);
							Set<ProData> slicedElemData =
									entriesCreator.getSplitElementKeyToElementDataAssignments(elemSplitKey, elementDataSet);
							Optional<ElementMergeData> optElementMergeData =
									entriesCreator.getElementMergeData(
									dokKey.getDokkeyi(),
									slicedElemData,
									rasterFieldNumberToElementDataAssignment);
							if(optElementMergeData.isPresent()) {
								ElementMergeData elementMergeData = optElementMergeData.get();
								ProKeyObj elementKey = elementMergeData.getElementKey();
								List<KavKeyObj> variantKeys = elementMergeData.getVariantKeys();
								changeLogs.add(dataProvider.mergeElement(elementKey, variantKeys, false));
							}
						}
					} else {
						// merge and split again, update the element data and remove the manual split flag
						if(!containsElementSplitsWithRootElement(elementDataSet)) {
							List<ProKeyObj> elementVariantKeys = layoutModel.getElementVariants(elemSplitKey);
							if(elementVariantKeys.isEmpty()) {
								Collection<ProData> elementDataCollection =  dataProvider.getElementVariants(Set.of(elemSplitKey));
								elementVariantKeys = elementDataCollection.stream()
										.map(ProData::createKeyObj)
										.collect(Collectors.toList());
							}
							boolean updateResult = isUpdateResultNeeded(elemSplitKey, elementDataSet);
							List<KavKeyObj> variantKeys = elementDataSet.stream()
									.map(proData -> new KavKeyObj(proData.getProkavkeyi()))
									.collect(Collectors.toList());
							ProKeyObj splitKey = elementVariantKeys.iterator().next();
							changeLogs.add(dataProvider.mergeElement(splitKey, variantKeys, false));
							changeLogs.add(dataProvider.splitElement(splitKey.getProkeyi(), variantKeys, false));
							if(updateResult) {
								updateElementData(elementDataSet);
							}
							// Runs after the merge, the split and the optional update, so the
							// manual split flag is cleared from the records as they are left.
							removeFlag(splitKey.getProkeyi());
						}
					}
				}
			}
			return changeLogs;
		} catch(ComoException ce) {
			Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
			// Any ComoException from the creator or the provider is logged and rethrown unchecked,
			// so callers do not see it as a ComoException.
			throw new RuntimeException(ce);
		}
	}
	
	/**
	 * Clears the manual split flag on every variant record of the split element. Nothing happens
	 * if the key has no records, and a failure is only logged.
	 */
	protected void removeFlag(int elementSplitKey) {
		SafeGuard.greaterThan(elementSplitKey, 0L);
		ILayoutInteractionModelDataProvider dataProvider = model.getLayoutDataProvider();
		Collection<ProData> splitElementData = dataProvider.getElementVariants(Set.of(elementSplitKey));
		if(!splitElementData.isEmpty()) {
			try {
				dataProvider.removeFlag(splitElementData, ProFlags.PRO_FLG_MANUAL_SPLIT.value);
			} catch (ComoException ce) {
				Logger.APPLICATION.error(ce);
			}
		}
	}
	
	/**
	 * Compares only the first record of each collection in the four position fields. It returns
	 * false when the split key has no stored variant records.
	 */
	protected boolean isUpdateResultNeeded(Integer elementSplitKey, Collection<ProData> elementDataSet) {
		SafeGuard.notNull(elementSplitKey);
		SafeGuard.notEmptyCollection(elementDataSet);
		ILayoutInteractionModelDataProvider dataProvider = model.getLayoutDataProvider();
		Collection<ProData> splitElementData = dataProvider.getElementVariants(Set.of(elementSplitKey));
		if(!splitElementData.isEmpty()) {
			ProData rootElemData = splitElementData.iterator().next();
			ProData refElemData = elementDataSet.iterator().next();
			// This is true when the two records differ in prosnei, prosnli, prosnrs or
			// prorfns.
			return rootElemData.getProsnei() != refElemData.getProsnei()
				|| rootElemData.getProsnli() != refElemData.getProsnli()
				|| rootElemData.getProsnrs() != refElemData.getProsnrs()
				|| rootElemData.getProrfns() != refElemData.getProrfns();
		}
		return false;
	}

	/**
	 * Picks the smaller side of the element's variants to split off. For example, an element in
	 * variants {1,2,3} with editable {1,2} gives 3 - 2 = 1, and 1 < 2, so [3] is returned. An
	 * element in five variants with editable {1,2} gives 3, which is not less than 2, so {1,2} is
	 * returned.
	 */
	protected List<KavKeyObj> getVariantKeysForElementSplit(int baseElementKey,
			List<KavKeyObj> editableVariantKeys) {
		SafeGuard.greaterThan(baseElementKey, 0L);
		SafeGuard.notEmptyCollection(editableVariantKeys);
		LayoutModel layoutModel = model.getLayoutModel();
		List<ProKeyObj> elementVariantKeys = layoutModel.getElementVariants(baseElementKey);
		List<KavKeyObj> variantKeys = elementVariantKeys.stream().map(proKey -> new KavKeyObj(proKey.getProkavkeyi()))
				.toList();
		int missingVariants = variantKeys.size() - editableVariantKeys.size();
		if (missingVariants < editableVariantKeys.size()) {
			return variantKeys.stream()
					.filter(kavKey -> !editableVariantKeys.contains(kavKey))
					.toList();
		}
		return editableVariantKeys;
	}

	/**
	 * A merge is possible, and null is returned, only when all records share one split key
	 * (prospli) but belong to several base elements. For example, records with prokeyi 10 and 11
	 * and prospli 10 both qualify. Several split keys together with several base elements give one
	 * of the double assignment results; every other case gives ELEMENT_MERGE_NOT_POSSIBLE.
	 */
	public ErrorType isElementMergePossible(PrelayoutRasterField prelayoutRasterField, Set<ProData> elementDataSet, List<KavKeyObj> editableVarianKeys) throws ComoException {
		SafeGuard.notEmptyCollection(elementDataSet);
		List<Integer> baseProKeys = elementDataSet.stream().map(ProData::getProkeyi).distinct().toList();
		List<Integer> proSpliList = elementDataSet.stream().map(ProData::getProspli).distinct().toList();
		if( proSpliList.size() > 1 && baseProKeys.size() > 1) {
			if(isPartlyElementMergePossible(elementDataSet)) {
				return ErrorType.PARTLY_MERGEABLE_WITH_DOUBLE_ELEMENT_ASSIGNMENT;
			}
			return ErrorType.DOUBLE_ELEMENT_ASSIGNMENT;
		}
		return (proSpliList.size() == 1 && baseProKeys.size() > 1) ? null : ErrorType.ELEMENT_MERGE_NOT_POSSIBLE; 
	}
	
	/**
	 * Returns the variant keys of every record whose base key never appears as a split key among
	 * the records. For example, records (prokeyi 10, prospli 10, variant 1), (11, 10, variant 2)
	 * and (20, 30, variant 3) give [2, 3]. The result is empty when every base key also appears as
	 * a split key.
	 */
	public List<KavKeyObj> getNotMergeableVariantKeys(Set<ProData> elementDataSet) {
		SafeGuard.notEmptyCollection(elementDataSet);
		Map<Integer, List<ProData>> baseProKeyToElementDataSetAssignment =
				elementDataSet.stream().collect(Collectors.groupingBy(ProData::getProkeyi));
		Map<Integer, List<ProData>> proSpliToElementDataSetAssignment =
				elementDataSet.stream().collect(Collectors.groupingBy(ProData::getProspli));
		Map<Integer, List<ProData>> resultMap = new HashMap<>();
		for(Integer baseProKey : baseProKeyToElementDataSetAssignment.keySet()) {
			if(proSpliToElementDataSetAssignment.containsKey(baseProKey)) {
				resultMap.put(baseProKey, baseProKeyToElementDataSetAssignment.get(baseProKey));
			}
		}
		List<KavKeyObj> resultList = new ArrayList<>();
		for(Integer baseProKey : baseProKeyToElementDataSetAssignment.keySet()) {
			if(!resultMap.containsKey(baseProKey)) {
				List<KavKeyObj> kavKeyList = baseProKeyToElementDataSetAssignment.get(baseProKey).stream()
						.map(proData -> new KavKeyObj(proData.getProkavkeyi()))
						.toList();
				resultList.addAll(kavKeyList);
			}
		}
		return resultList;
	}

	/**
	 * Returns true if some base key also appears as a split key whose records span more than one
	 * distinct base key. For example, (10, 10) and (11, 10) qualify because split key 10 covers
	 * base keys 10 and 11. Only whether the result map is empty matters.
	 */
	public boolean isPartlyElementMergePossible(Set<ProData> elementDataSet) {
		SafeGuard.notEmptyCollection(elementDataSet);
		Map<Integer, List<ProData>> baseProKeyToElementDataSetAssignment =
				elementDataSet.stream().collect(Collectors.groupingBy(ProData::getProkeyi));
		Map<Integer, List<ProData>> proSpliToElementDataSetAssignment =
				elementDataSet.stream().collect(Collectors.groupingBy(ProData::getProspli));
		Map<Integer, Set<ProData>> resultMap = new HashMap<>();
		for(Integer baseProKey : baseProKeyToElementDataSetAssignment.keySet()) {
			if(proSpliToElementDataSetAssignment.containsKey(baseProKey)) {
				List<ProData> elemDataSet = proSpliToElementDataSetAssignment.get(baseProKey); 
				if(elemDataSet.stream()
						.map(ProData::getProkeyi)
						.distinct()
						.count() > 1) {
					final Set<ProData> proDataList = new HashSet<>();
					proDataList.addAll(baseProKeyToElementDataSetAssignment.get(baseProKey));
					proDataList.addAll(proSpliToElementDataSetAssignment.get(baseProKey));
					resultMap.put(baseProKey, proDataList);
				}
			}
		}
		return !resultMap.isEmpty();
	}

	/**
	 * For each base key that also appears as a split key, gathers the records with that base key
	 * and the records with that split key, and returns the union of all these groups as one set.
	 * For example, (10, 10), (11, 10) and (20, 30) give the first two records.
	 */
	public Set<ProData> getPartlyMergableElementDataSets(Set<ProData> elementDataSet) {
		SafeGuard.notEmptyCollection(elementDataSet);
		Map<Integer, List<ProData>> baseProKeyToElementDataSetAssignment =
				elementDataSet.stream().collect(Collectors.groupingBy(ProData::getProkeyi));
		Map<Integer, List<ProData>> proSpliToElementDataSetAssignment =
				elementDataSet.stream().collect(Collectors.groupingBy(ProData::getProspli));
		Map<Integer, Set<ProData>> resultMap = new HashMap<>();
		for(Integer baseProKey : baseProKeyToElementDataSetAssignment.keySet()) {
			if(proSpliToElementDataSetAssignment.containsKey(baseProKey)) {
				final Set<ProData> proDataList = new HashSet<>();
				proDataList.addAll(baseProKeyToElementDataSetAssignment.get(baseProKey));
				proDataList.addAll(proSpliToElementDataSetAssignment.get(baseProKey));
				resultMap.put(baseProKey, proDataList);
			}
		}
		return resultMap.values().stream().flatMap(Collection::stream).collect(Collectors.toSet());
	}

	/**
	 * A split is possible, and null is returned, when at least one base element has records both
	 * in editable and in non-editable variants of the document. For example, element 10 in
	 * editable variant 1 and non-editable variant 4 qualifies. If all of an element's records are
	 * on one side, ELEMENT_SPLIT_NOT_POSSIBLE is returned.
	 */
	public ErrorType isElementSplitPossible(PrelayoutRasterField prelayoutRasterField, Set<ProData> elementDataSet) throws ComoException {
		SafeGuard.notNull(prelayoutRasterField);
		SafeGuard.notEmptyCollection(elementDataSet);
		DokKeyObj dokKey = prelayoutRasterField.getDocumentKey();
		IAssemblyDataSupplier assemblyDataSupplier = model.getAssemblyDataSupplier();
		List<KavKeyObj> editableVariantKeys = assemblyDataSupplier.getEditableVariantsOfContext(dokKey.getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
		List<ProData> editableElementDataSetList = elementDataSet.stream()
				.filter(proData -> editableVariantKeys.contains(new KavKeyObj(proData.getProkavkeyi())))
				.toList();
		Map<Integer, List<ProData>> editableBaseElementKeyToElementDataSetAssignments =
				editableElementDataSetList.stream().collect(Collectors.groupingBy(ProData::getProkeyi));
		Map<Integer, List<ProData>> notEditableBaseElementKeyToElementDataSetAssignments =
				elementDataSet.stream().filter(proData -> !editableVariantKeys.contains(new KavKeyObj(proData.getProkavkeyi())))
					.collect(Collectors.groupingBy(ProData::getProkeyi));
		Map<Integer, List<ProData>> resultMap = new HashMap<>();
		for(Integer baseElementKey : editableBaseElementKeyToElementDataSetAssignments.keySet()) {
			if(notEditableBaseElementKeyToElementDataSetAssignments.containsKey(baseElementKey)) {
				resultMap.put(baseElementKey, editableBaseElementKeyToElementDataSetAssignments.get(baseElementKey));
			}
		}
		return resultMap.size() > 0 ? null : ErrorType.ELEMENT_SPLIT_NOT_POSSIBLE;
	}
	
	/**
	 * Copies the four position fields of the first record onto the conditional element data of the
	 * same split key in the listed variants of the current catalog. Null or empty input does
	 * nothing, and provider failures are only logged.
	 */
	protected void updateElementData(Collection<ProData> elementDataCollection) {
		if(elementDataCollection == null || elementDataCollection.isEmpty()) {
			return;
		}
		ILayoutInteractionModelDataProvider dataProvider = model.getLayoutDataProvider();
		ProData refProData = elementDataCollection.iterator().next();
		ProData fieldsToUpdate = new ProData();
		fieldsToUpdate.setProsnei(refProData.getProsnei());
		fieldsToUpdate.setProsnli(refProData.getProsnli());
		fieldsToUpdate.setProsnrs(refProData.getProsnrs());
		fieldsToUpdate.setProrfns(refProData.getProrfns());
		List<KavKeyObj> variantKeys = elementDataCollection.stream()
				.map(proData -> new KavKeyObj(proData.getProkavkeyi()))
				.collect(Collectors.toList());
		try {
			// get conditional element data
			List<ProData> condElementData = dataProvider.getElementVariantData(
					variantKeys, 
					model.getKatKey(), 
					refProData.getProspli());
			dataProvider.updateElementData(condElementData.stream()
					.map(ProData::createKeyObj)
					.collect(Collectors.toList()),
					fieldsToUpdate);
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
		}
	}
	
	/**
	 * True if any record is its own split root, meaning its base key equals its split key and that
	 * split key is nonzero.
	 */
	protected boolean containsElementSplitsWithRootElement(Set<ProData> elementDataSet) {
		SafeGuard.notNull(elementDataSet);
		return elementDataSet.stream().anyMatch(proData -> proData.getProkeyi() == proData.getProspli() && proData.getProspli() != 0);
	}
	
}

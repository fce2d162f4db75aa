/*
 * Derives automatic merge and split instructions for the elements of a base document from its
 * raster-field adjustments. A run of createEntriesForSplitAndMerge loads the adjustments and their
 * element data through the data provider and checks them with ElementSplitMergeValidator. Only
 * when the data is consistent and non-empty does it build the merge entries and then the split
 * entries, each numbered from 1. Both builders group the element data by page (rfasnrs) and then
 * by raster field number (prorfns) or element key (prokeyi). They resolve variant keys to
 * equivalent variants through the layout model when one was given, otherwise through the data
 * provider. Results stay in fields that callers read afterwards through the getters and the
 * availability checks.
 */
package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.RfaData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class ElementSplitMergeEntriesCreator {
    /**
     * Supplies variants and adjustments, and also equivalences when there is no layout model; must
     * not be null.
     */
    protected IElementSplitMergeDataProvider dataProvider;
    /**
     * Merge and split results keyed by a running index from 1. They are null until a run reaches
     * the builders, and a run whose data is inconsistent or empty leaves them unchanged.
     */
    protected Map<Integer, ElementMergeData> entriesForMerge;
    protected Map<Integer, ElementSplitData> entriesForSplit;
    /**
     * Element data per raster-field adjustment for the current run; each run replaces it, and it
     * becomes an empty map when loading fails.
     */
    protected Map<RfaData, Set<ProData>> rfaDataToProDataSetAssignments;
    /**
     * Base document key of the last run, read by both builders when resolving equivalences.
     */
    protected int baseDokKey;
    /**
     * Optional; when null, getEquivalences falls back to the data provider.
     */
    private LayoutModel layoutModel;

    public ElementSplitMergeEntriesCreator(IElementSplitMergeDataProvider dataProvider, LayoutModel layoutModel) {
        SafeGuard.notNull(dataProvider);
        this.dataProvider = dataProvider;
        this.layoutModel = layoutModel;
        this.rfaDataToProDataSetAssignments = new HashMap<>();
    }

    public Map<Integer, ElementMergeData> getEntriesForMerge() {
        return this.entriesForMerge;
    }

    public Map<Integer, ElementSplitData> getEntriesForSplit() {
        return this.entriesForSplit;
    }

    /**
     * Loads, validates and builds in one call; the getters return results only after this. A null
     * kavKeys means all variants of the document as reported by the provider.
     */
    public void createEntriesForSplitAndMerge(int baseDokKey, Set<KavKeyObj> kavKeys) {
        SafeGuard.greaterThan(baseDokKey, 0L);
        this.baseDokKey = baseDokKey;
        IElementSplitMergeDataProvider dataProvider = this.getDataProvider();
        try {
            if (kavKeys == null) {
                kavKeys = dataProvider.getDocumentVariants(baseDokKey);
            }
            this.rfaDataToProDataSetAssignments = dataProvider.loadRasterFieldAdjustments(baseDokKey, kavKeys);
        } catch (ComoException ce) {
            Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
            this.rfaDataToProDataSetAssignments = new HashMap<>();
        }
        SafeGuard.notNull(this.rfaDataToProDataSetAssignments);
        ElementSplitMergeValidator validator = new ElementSplitMergeValidator(this.rfaDataToProDataSetAssignments);
        // Merge entries are built before split entries; both read the same adjustment map and
        // baseDokKey.
        if (validator.isDataConsistent()) {
            if (!this.rfaDataToProDataSetAssignments.isEmpty()) {
                this.entriesForMerge = createEntriesForMerge();
                this.entriesForSplit = createEntriesForSplit();
            }
        } else {
            Logger.APPLICATION.error("Because of data inconsistency the automatic split and merge of elements cannot be processed.");
        }
    }

    protected IElementSplitMergeDataProvider getDataProvider() {
        return this.dataProvider;
    }

    /**
     * Merge candidates are found per page and raster field. Each split key referenced in the field
     * picks the data whose element key or split key equals it, and a merge entry is made when that
     * data covers more than one element key. Example: field 3 holds A (prokeyi 10, prospli 0) and
     * B (prokeyi 20, prospli 10); split key 10 selects {A, B} with element keys {10, 20}, so a
     * merge is required. The LinkedHashMap keeps entries in creation order.
     */
    protected Map<Integer, ElementMergeData> createEntriesForMerge() {
        int idx = 1;
        Map<Integer, ElementMergeData> entriesForMerge = new LinkedHashMap<>();
        Map<Integer, Set<ProData>> pageToElementDataAssignment = this.getElementAssignmentsPerPage();
        for (Map.Entry<Integer, Set<ProData>> entry : pageToElementDataAssignment.entrySet()) {
            Map<Short, Set<ProData>> rfaNumToElementDataAssignments = this.getRasterFieldNumberToElementDataSetAssignment(entry.getValue());
            Set<Map.Entry<Short, Set<ProData>>> entrySet = rfaNumToElementDataAssignments.entrySet();
            for (Map.Entry<Short, Set<ProData>> rfaNumToElementDataSetEntry : entrySet) {
                Set<ProData> elementDataSet = rfaNumToElementDataSetEntry.getValue();
                Map<Integer, Set<Integer>> splitElemKeyToElemKeyAssignments = this.getSplitElementKeyToElementKeyAssignments(elementDataSet);
                for (Integer elemSplitKey : splitElemKeyToElemKeyAssignments.keySet()) {
                    // A fresh set is needed for each split key because getElementMergeData removes
                    // data from it.
                    Set<ProData> reducedSet = getSplitElementKeyToElementDataAssignments(elemSplitKey, elementDataSet);
                    if (this.isMergeRequired(elemSplitKey, reducedSet)) {
                        // The whole field map of the page is passed so that element keys can be
                        // checked against every raster field of the page.
                        Optional<ElementMergeData> optElementMergeData = getElementMergeData(this.baseDokKey, reducedSet, rfaNumToElementDataAssignments);
                        if (optElementMergeData.isPresent()) {
                            ElementMergeData elementMergeData = optElementMergeData.get();
                            entriesForMerge.put(idx++, elementMergeData);
                        }
                    }
                }
            }
        }
        return entriesForMerge;
    }

    /**
     * Keeps the data of the split element itself (element key equal to splitElemKey) and the data
     * that points to it as split key.
     */
    public Set<ProData> getSplitElementKeyToElementDataAssignments(int splitElemKey, Set<ProData> elemDataSets) {
        return elemDataSets.stream().filter(proData -> proData.getProkeyi() == splitElemKey || proData.getProspli() == splitElemKey).collect(Collectors.toSet());
    }

    /**
     * Only element keys found in exactly one raster field of the page qualify, and the lowest
     * becomes the base. Its first data entry in set order is the reference, and all its data is
     * removed from elementDataSet, which changes the caller's set. The rest becomes variant keys
     * with equivalences. In the example, with 10 and 20 both only in field 3, the base is 10, A is
     * the reference and B's variant plus equivalents are merged. Empty when no positive base key
     * or no data for it exists.
     */
    public Optional<ElementMergeData> getElementMergeData(int baseDokKey, Set<ProData> elementDataSet, Map<Short, Set<ProData>> rfaNumToElementDataAssignments) {
        SafeGuard.notNull(rfaNumToElementDataAssignments);

        Map<Integer, Set<Short>> elementKeyToRfaNumAssignments = this.getElementKeyToRasterFieldNumberAssignments(rfaNumToElementDataAssignments);
        Set<ProData> elementData = this.getElementDataToMergeWith(elementDataSet, elementKeyToRfaNumAssignments);
        int baseElementKey = this.getLowestBaseElementKey(elementData);
        if (baseElementKey > 0) {
            List<ProData> elementVariantData = this.getElementVariantData(baseElementKey, elementDataSet);
            if (!elementVariantData.isEmpty()) {
                ProData reference = elementVariantData.iterator().next();
                elementDataSet.removeAll(elementVariantData);
                List<KavKeyObj> variantKeys = this.getEquivalences(baseDokKey, elementDataSet);
                ElementMergeData mergeData = new ElementMergeData(reference.createKeyObj(), variantKeys);
                return Optional.of(mergeData);
            }
        }
        return Optional.empty();
    }

    /**
     * Collects all data of element keys confined to a single raster field; keys spread over
     * several fields are excluded.
     */
    protected Set<ProData> getElementDataToMergeWith(Set<ProData> elementDataSet, Map<Integer, Set<Short>> elementKeyToRfaNumAssignments) {
        SafeGuard.notNull(elementDataSet);
        SafeGuard.notNull(elementKeyToRfaNumAssignments);
        Map<Integer, Set<ProData>> elementKeyToElementDataAssignments = this.getBaseElementKeyToElementDataAssignment(elementDataSet);
        Set<ProData> result = new HashSet<>();
        for (Map.Entry<Integer, Set<ProData>> entry : elementKeyToElementDataAssignments.entrySet()) {
            // Requires every element key of elementDataSet to be a key of the map;
            // createEntriesForMerge ensures this because its set is drawn from the same page map.
            Set<Short> rfaNumbers = elementKeyToRfaNumAssignments.get(entry.getKey());
            if (rfaNumbers.size() == 1) {
                result.addAll(entry.getValue());
            }
        }
        return result;
    }

    /**
     * Inverts the field map, giving each element key every raster field number it appears in on
     * the page.
     */
    protected Map<Integer, Set<Short>> getElementKeyToRasterFieldNumberAssignments(Map<Short, Set<ProData>> rfaNumToElementDataAssignments) {
        SafeGuard.notNull(rfaNumToElementDataAssignments);
        Map<Integer, Set<Short>> elementKeyToRfaNumAssignments = new HashMap<>();
        for (Map.Entry<Short, Set<ProData>> entry : rfaNumToElementDataAssignments.entrySet()) {
            Set<ProData> elementData = entry.getValue();
            for (ProData proData : elementData) {
                elementKeyToRfaNumAssignments.computeIfAbsent(proData.getProkeyi(), HashSet::new);
                Set<Short> rasterFieldNumbers = elementKeyToRfaNumAssignments.get(proData.getProkeyi());
                rasterFieldNumbers.add(entry.getKey());
            }
        }
        return elementKeyToRfaNumAssignments;
    }

    /**
     * Removes every data entry with the given element key from the set in place.
     */
    protected void removeElementVariants(int baseProKey, Set<ProData> elementDataSet) {
        SafeGuard.greaterThan(baseProKey, 0L);
        SafeGuard.notEmptyCollection(elementDataSet);
        List<ProData> elemDataCollectionToRemove = elementDataSet.stream()
                .filter(proData -> proData.getProkeyi() == baseProKey)
                .collect(Collectors.toList());
        elementDataSet.removeAll(elemDataCollectionToRemove);
    }

    /**
     * distinct does not change the minimum; -1 only results from an empty stream, and the caller's
     * positive-key check rejects it.
     */
    protected int getLowestBaseElementKey(Set<ProData> elementDataSet) {
        SafeGuard.notEmptyCollection(elementDataSet);
        return elementDataSet.stream()
                .mapToInt(ProData::getProkeyi)
                .distinct()
                .min()
                .orElse(-1);
    }

    /**
     * Returns the data of one element key as a list, so that it can be removed from the set and
     * its first entry used as the reference.
     */
    protected List<ProData> getElementVariantData(int baseElementKey, Set<ProData> elementDataSet) {
        SafeGuard.greaterThan(baseElementKey, 0L);
        SafeGuard.notEmptyCollection(elementDataSet);
        return elementDataSet.stream()
                .filter(proData -> proData.getProkeyi() == baseElementKey)
                .collect(Collectors.toList());
    }

    /**
     * Groups data by element key; the map size is the number of distinct element keys.
     */
    protected Map<Integer, Set<ProData>> getBaseElementKeyToElementDataAssignment(Set<ProData> elementDataSet) {
        SafeGuard.notEmptyCollection(elementDataSet);
        Map<Integer, Set<ProData>> result = new HashMap<>();
        for (ProData proData : elementDataSet) {
            result.computeIfAbsent(proData.getProkeyi(), HashSet::new);
            Set<ProData> proDataSet = result.get(proData.getProkeyi());
            proDataSet.add(proData);
        }
        return result;
    }

    /**
     * A merge is required when the selected data spans at least two element keys; with a single
     * key there is nothing to merge with.
     */
    public boolean isMergeRequired(int splitElemKey, Set<ProData> elementDataSets) {
        SafeGuard.notEmptyCollection(elementDataSets);
        Map<Integer, Set<ProData>> baseElemKeyToElemDataAssignments = this.getBaseElementKeyToElementDataAssignment(elementDataSets);
        return baseElemKeyToElemDataAssignments.size() > 1;
    }

    /**
     * Maps each split key to the element keys that point to it. Data with split key 0, or pointing
     * at itself, is skipped. Example: B (prokeyi 20, prospli 10) yields {10: {20}}.
     */
    public Map<Integer, Set<Integer>> getSplitElementKeyToElementKeyAssignments(Set<ProData> elementDataSet) {
        SafeGuard.notEmptyCollection(elementDataSet);

        Map<Integer, Set<Integer>> resultMap = new HashMap<Integer, Set<Integer>>();
        for (ProData proData : elementDataSet) {
            if (proData.getProspli() != 0 && proData.getProkeyi() != proData.getProspli()) {
                int key = proData.getProspli();
                resultMap.computeIfAbsent(key, HashSet::new);
                resultMap.get(key).add(proData.getProkeyi());
            }
        }
        return resultMap;
    }

    /**
     * Turns each data entry's variant key into that variant plus its equivalent variants. With a
     * layout model, the document (baseDokKey, variant) is looked up, and its own variant key and
     * those of its equivalent documents are added. Otherwise the provider is asked, and a failure
     * is logged and that variant skipped.
     */
    protected List<KavKeyObj> getEquivalences(int baseDokKey, Set<ProData> elementDataSet) {
        SafeGuard.notEmptyCollection(elementDataSet);

        List<KavKeyObj> elemVariantKeys = elementDataSet.stream()
                .map(proData -> new KavKeyObj(proData.getProkavkeyi()))
                .toList();

        ArrayList<KavKeyObj> equiVariantKeys = new ArrayList<>();
        for (KavKeyObj kavKey : elemVariantKeys) {
            // A variant already added, either directly or as an equivalent of an earlier one,
            // needs no second lookup.
            if (!equiVariantKeys.contains(kavKey)) {
                if (this.layoutModel != null) {
                    DokKeyObj dokKey = new DokKeyObj(baseDokKey, kavKey.getKavkeyi());
                    LayoutDocument layoutDocument = this.layoutModel.getDocument(dokKey);
                    Collection<LayoutDocument> equiLayoutDocuments = layoutDocument.getEquivalences();
                    // add variant key of document to result
                    equiVariantKeys.add(layoutDocument.getVariantKey());
                    List<KavKeyObj> equiVarKeys = equiLayoutDocuments.stream()
                            .map(LayoutDocument::getVariantKey)
                            .toList();
                    equiVariantKeys.addAll(equiVarKeys);
                } else {
                    DokKeyObj dokKey = new DokKeyObj(baseDokKey, kavKey.getKavkeyi());
                    IElementSplitMergeDataProvider dataProvider = this.getDataProvider();
                    try {
                        List<KavKeyObj> equivalences = dataProvider.getEquivalences(dokKey);
                        equiVariantKeys.addAll(equivalences);
                    } catch (ComoException ce) {
                        Logger.APPLICATION.error(ce);
                    }
                }
            }
        }
        return equiVariantKeys;
    }

    /**
     * Merges the element data of all adjustments with the same rfasnrs, the page offset (0 left, 1
     * right as the validator uses it).
     */
    protected Map<Integer, Set<ProData>> getElementAssignmentsPerPage() {
        Map<RfaData, Set<ProData>> rasterFieldAdjustmentsWithElements = this.getRasterFieldAdjustmentAssignments();
        Map<Integer, Set<ProData>> elementAssignmentsPerPage = new HashMap<>();
        for (Map.Entry<RfaData, Set<ProData>> entry : rasterFieldAdjustmentsWithElements.entrySet()) {
            RfaData rfaData = entry.getKey();
            Set<ProData> elementData = entry.getValue();
            int pageOffset = rfaData.getRfasnrs();
            elementAssignmentsPerPage.computeIfAbsent(pageOffset, HashSet::new);
            Set<ProData> data = elementAssignmentsPerPage.get(pageOffset);
            data.addAll(elementData);

        }
        return elementAssignmentsPerPage;
    }

    /**
     * Groups data by raster field number; null or empty input gives an empty map.
     */
    public Map<Short, Set<ProData>> getRasterFieldNumberToElementDataSetAssignment(Set<ProData> elementData) {

        Map<Short, Set<ProData>> rfaNumToElementDataAssignments = new HashMap<>();
        if (elementData != null && !elementData.isEmpty()) {
            for (ProData proData : elementData) {
                rfaNumToElementDataAssignments.computeIfAbsent(proData.getProrfns(), HashSet::new);
                Set<ProData> proDataSet = rfaNumToElementDataAssignments.get(proData.getProrfns());
                proDataSet.add(proData);
            }
        }
        return rfaNumToElementDataAssignments;
    }

    /**
     * Maps each element key to the raster field numbers it occupies; more than one number makes it
     * a split candidate.
     */
    protected Map<Integer, Set<Short>> getBaseElementKeyToRasterFieldNumberAssignments(Set<ProData> elementDatas) {
        SafeGuard.notNull(elementDatas);

        Map<Integer, Set<Short>> baseElementKeyToRasterFieldNumberAssignments = new HashMap<>();
        for (ProData proData : elementDatas) {
            int elementKey = proData.getProkeyi();
            baseElementKeyToRasterFieldNumberAssignments.computeIfAbsent(elementKey, HashSet::new);
            Set<Short> rasterFieldNumbers = baseElementKeyToRasterFieldNumberAssignments.get(elementKey);
            rasterFieldNumbers.add(proData.getProrfns());
        }
        return baseElementKeyToRasterFieldNumberAssignments;
    }

    /**
     * Data in one raster field; null input gives an empty set.
     */
    protected Set<ProData> getRasterFieldElementData(int rfaNum, Set<ProData> elementDataSet) {
        if (elementDataSet != null) {
            return elementDataSet.stream()
                    .filter(proData -> proData.getProrfns() == rfaNum)
                    .collect(Collectors.toSet());
        }
        return Collections.emptySet();
    }

    /**
     * One variant key per data entry, in stream order; duplicates are kept.
     */
    protected List<KavKeyObj> getElementVariants(Set<ProData> elementData) {
        if (elementData != null) {
            return elementData.stream()
                    .map(proData -> new KavKeyObj(proData.getProkavkeyi()))
                    .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    /**
     * Returns the variant keys of the element data with the given base element key
     * whose split key equals their element key.
     */
    protected List<KavKeyObj> getVariantList(Integer proBaseKey, Set<ProData> proDatas) {
        SafeGuard.notNull(proBaseKey);
        SafeGuard.notNull(proDatas);
        return proDatas.stream()
                .filter(proData -> proData.getProkeyi() == proBaseKey)
                .filter(proData -> proData.getProkeyi() == proData.getProspli())
                .map(proData -> new KavKeyObj(proData.getProkavkeyi()))
                .collect(Collectors.toList());
    }

    /**
     * An element whose key occurs in more than one raster field of a page is split. The lowest
     * field number keeps it, and the variants in the higher fields are split off. If every entry
     * of the element in the lowest field is itself a split element, their split key becomes the
     * base key. Example: element 20 in fields 5 and 2, with B (prospli 10) in field 2, gives base
     * key 10 and the variants of 20 in field 5 plus their equivalents. Indices count from 1 in
     * creation order, though the HashMap does not keep that order.
     */
    protected Map<Integer, ElementSplitData> createEntriesForSplit() {
        int idx = 1;
        Map<Integer, ElementSplitData> elementsToSplit = new HashMap<>();
        Map<Integer, Set<ProData>> pageToElementDataAssignment = this.getElementAssignmentsPerPage();
        for (Map.Entry<Integer, Set<ProData>> entry : pageToElementDataAssignment.entrySet()) {
            Set<ProData> pageElementData = entry.getValue();
            Map<Integer, Set<Short>> elementKeyToRasterFieldNumberAssignments = this.getBaseElementKeyToRasterFieldNumberAssignments(pageElementData);
            for (Map.Entry<Integer, Set<Short>> elemKeyToRfaNumEntry : elementKeyToRasterFieldNumberAssignments.entrySet()) {
                if (elemKeyToRfaNumEntry.getValue().size() > 1) {
                    List<Integer> sortedRfaNums = elemKeyToRfaNumEntry.getValue().stream().sorted().map(Integer::valueOf).collect(Collectors.toList());
                    // remove(0) takes the lowest field out, leaving only the fields whose variants
                    // are split off.
                    int lowestRfaNum = sortedRfaNums.remove(0);
                    Set<ProData> lowestRfaNumData = this.getRasterFieldElementData(lowestRfaNum, pageElementData).stream().filter(elemData -> elemData.getProkeyi() == elemKeyToRfaNumEntry.getKey()).collect(Collectors.toSet());
                    int baseElementKey = elemKeyToRfaNumEntry.getKey();
                    if (this.isSplitElement(lowestRfaNumData)) {
                        baseElementKey = this.getElementSplitKey(lowestRfaNumData);
                    }
                    List<KavKeyObj> variantsToSplit = new ArrayList<>();
                    for (int rfaNum : sortedRfaNums) {
                        Set<ProData> proDatas = getRasterFieldElementData(rfaNum, pageElementData).stream().filter(elemData -> elemData.getProkeyi() == elemKeyToRfaNumEntry.getKey()).collect(Collectors.toSet());
                        List<KavKeyObj> variants = this.getEquivalences(baseDokKey, proDatas);
                        variantsToSplit.addAll(variants);
                    }
                    ElementSplitData elementSplitData = new ElementSplitData(baseElementKey, variantsToSplit);
                    elementsToSplit.put(idx++, elementSplitData);
                }
            }
        }
        return elementsToSplit;
    }

    /**
     * True only when every entry points to another element as its split key.
     */
    protected boolean isSplitElement(Set<ProData> elementDataSet) {
        SafeGuard.notNull(elementDataSet);
        SafeGuard.notEmptyCollection(elementDataSet);

        return elementDataSet.stream().allMatch(proData -> proData.getProspli() != 0 && proData.getProspli() != proData.getProkeyi());
    }

    /**
     * Takes the split key of the first entry in iteration order; createEntriesForSplit calls
     * isSplitElement first.
     */
    protected int getElementSplitKey(Set<ProData> elementDataSet) {
        SafeGuard.notNull(elementDataSet);
        SafeGuard.notEmptyCollection(elementDataSet);

        ProData proData = elementDataSet.iterator().next();
        return proData.getProspli();
    }

    /**
     * Tests if entries for merge are available.
     *
     * @return true if entries for merge are available, otherwise false.
     */
    public boolean areEntriesForMergeAvailable() {
        return this.entriesForMerge != null && !this.entriesForMerge.isEmpty();
    }

    /**
     * Tests if entries for split are available.
     *
     * @return true if entries for split are available, otherwise false.
     */
    public boolean areEntriesForSplitAvailable() {
        return this.entriesForSplit != null && !this.entriesForSplit.isEmpty();
    }

    /**
     * Adjustment map of the current run, read by getElementAssignmentsPerPage.
     */
    protected Map<RfaData, Set<ProData>> getRasterFieldAdjustmentAssignments() {
        return this.rfaDataToProDataSetAssignments;
    }
}

/*
 * Builds the flat row lists behind the prelayout variant chooser tree, as VariantChooserRowTO
 * objects linked through parent row keys. A public entry point takes a set of base document keys
 * and loads their DokData through the LayoutTreeDataCache. It adds one working-page row per
 * document when there are several, then each document's subtree, puts an "all variants" summary
 * row first, and finally computes each row's nesting depth from the parent-key chain. Visibility
 * and editability states come from the interaction model's VariantInfoAccessor. All reference data
 * (variants, types, circles, hierarchy folders, pagination) is read through the cache, which is
 * created here with a back-reference to this builder.
 */
package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.resources.enums.CatalogViewResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutViewStyle;
import com.drasalor.webservices.common.transfers.objects.layout.VariantChooserRowTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class LayoutModelTreeDataBuilder {

    private final IWhiteboardPrelayoutInteractionModel interactionModel;
    /**
     * Taken from the interaction model once, in the constructor, and only handed out through
     * getDataProvider.
     */
    private final ILayoutModelTreeDataProvider dataProvider;
    /**
     * Holds the data the builders read; it is created with this builder and reloaded through
     * reload.
     */
    private final LayoutTreeDataCache cache;

    /**
     * Row key of the summary node that the public tree builders insert at index 0.
     */
    protected static final String ROWKEY_ALL_VARIANTS = "AllVariants";

    /**
     * Creates a new instance of this tree data builder.
     * 
     * @param interactionModel Interaction model instance.
     */
    public LayoutModelTreeDataBuilder(IWhiteboardPrelayoutInteractionModel interactionModel) {
        // The argument is checked here, before the field assignments below dereference it.
        SafeGuard.notNull(interactionModel);

        this.interactionModel = interactionModel;
        dataProvider = interactionModel.getLayoutDataProvider().getLayoutModelTreeDataProvider();
        // Passes this builder into the cache, so the cache must not be used before this
        // constructor has run.
        cache = new LayoutTreeDataCache(this);
    }

    public KatKeyObj getProjectKey() {
        return interactionModel.getKatKey();
    }

    public VariantChooserRowTO buildAllVariantsNode() {

        // Visibility, editability and access rights are all asked from this accessor, so the node
        // reflects the accessor's state at call time.
        VariantInfoAccessor via = interactionModel.getVariantInfoAccessor();
        VariantChooserRowTO allVariantsNode = new VariantChooserRowTO();
        LayoutModel layoutModel = interactionModel.getLayoutModel();
        List<DokKeyObj> documentKeys = layoutModel.getDocuments();
        // Several DokKeyObj can share one base key, and distinct() keeps each base document only
        // once.
        List<Integer> baseDocumentKeys = documentKeys.stream().map(dok -> dok.getDokkeyi()).distinct().toList();

        // Collects the variant key of each physical document variant of every base document, with
        // duplicates removed. The list is mutable because retainAll below changes it.
        List<KavKeyObj> variantKeys = baseDocumentKeys.stream()
                .flatMap(baseDokKey -> layoutModel.getPhysicalDocumentVariants(baseDokKey).stream()).map(dok -> dok.getDokkavkeyi())
                .distinct().map(KavKeyObj::new).collect(Collectors.toList());

        allVariantsNode.setRowKey(ROWKEY_ALL_VARIANTS);
        allVariantsNode.setModifiable(true);
        allVariantsNode.setMayHaveChildren(false);
        ResourceMgr resourceMgr = interactionModel.getResourceMgr();
        String resourceText = resourceMgr.getText(CommonResourcesResId.All);
        allVariantsNode.setName(resourceText);

        // check for accessability ...
        List<KavKeyObj> accessibleVariants = via.getAccessibleVariants();
        // Only variants the user can access count towards the flags and icons below; others are
        // dropped from the list in place.
        variantKeys.retainAll(accessibleVariants);

        boolean isPartlyVisible = via.isPartlyVisible(variantKeys);
        boolean isPartlyEditable = via.isPartlyEditable(variantKeys);
        allVariantsNode.setPartlyVisibleChilds(isPartlyVisible);
        allVariantsNode.setPartlyEditableChilds(isPartlyEditable);
        String iconId = allVariantsNode.getIconId();

        // VisibilityState

        if (isPartlyVisible) {
            iconId = WhiteboardPrelayoutViewStyle.STYLE_VISIBILITY_ICON_PARTLY_ON.getStyle();
        } else {
            boolean areAllVariantsVisible = via.isAllVisible(variantKeys);
            allVariantsNode.setVisibilityState(
                    areAllVariantsVisible ? VariantCheckStatesEnum.CHECKED.getState() : VariantCheckStatesEnum.UNCHECKED.getState());
            iconId = areAllVariantsVisible ? WhiteboardPrelayoutViewStyle.STYLE_VISIBILITY_ICON_ON.getStyle()
                    : WhiteboardPrelayoutViewStyle.STYLE_VISIBILITY_ICON_OFF.getStyle();
        }

        // editability state
        if (isPartlyEditable) {
            // The icon id is a comma-separated pair: the visibility style first, then the
            // editability style.
            iconId += ",WhiteboardPrelayoutNavTreePencilPartlyOn";
        } else {
            boolean areAllVariantsEditable = via.isAllEditable(variantKeys);
            iconId += "," + (areAllVariantsEditable ? WhiteboardPrelayoutViewStyle.STYLE_EDITABILITY_ICON_ON.getStyle()
                    : WhiteboardPrelayoutViewStyle.STYLE_EDITABILITY_ICON_OFF.getStyle());
            allVariantsNode.setEditState(
                    areAllVariantsEditable ? VariantCheckStatesEnum.CHECKED.getState() : VariantCheckStatesEnum.UNCHECKED.getState());
        }

        allVariantsNode.setIconId(iconId);
        // False when no accessible physical variant remains, for example when the layout has no
        // documents.
        allVariantsNode.setPhysicalAvailable(!variantKeys.isEmpty());
        return allVariantsNode;
    }

    /**
     * A null or empty key set returns an empty list. With one base document the variant rows are
     * returned without a working-page row. With several, each working-page row is followed by that
     * document's rows. The result lists only document variant header rows, because the delegate is
     * called with no group text.
     */
    public List<VariantChooserRowTO> buildVariantsTreeData(Set<Integer> baseDokKeys) {
        ArrayList<VariantChooserRowTO> treeData = new ArrayList<>();
        if(baseDokKeys != null && !baseDokKeys.isEmpty()) {
            VariantChooserRowTO allVariantsNode = buildAllVariantsNode();
            // Every list in the returned map must hold at least one DokData, because the first
            // entry of each list is taken without a check.
            Map<Integer, List<DokData>> dokDataMap = cache.getDocumentData(baseDokKeys);
            if (dokDataMap.keySet()
                    .size() > 1) {
                for (Map.Entry<Integer, List<DokData>> entry: dokDataMap.entrySet()) {
                    // The first DokData of a base document serves as the reference for its
                    // working-page row and base key.
                    DokData dokDataRef = dokDataMap.get(entry.getKey())
                            .iterator()
                            .next();
                    VariantChooserRowTO workingPageRowTO = createWorkingPageRowTO(dokDataRef);
                    List<VariantChooserRowTO> rows = buildVariantsTreeData(workingPageRowTO, dokDataRef.getDokkeyi());
                    treeData.add(workingPageRowTO);
                    treeData.addAll(rows);
                }
            } else {
                // The map must hold at least one key here, or next() throws.
                int baseDokKey = dokDataMap.keySet()
                        .iterator()
                        .next();
                // no paginationrowTO here
                List<VariantChooserRowTO> rows = buildVariantsTreeData(null, baseDokKey);
                treeData.addAll(rows);
            }
            // The summary node goes in after the document rows so that it ends up first in the
            // list.
            treeData.add(0, allVariantsNode);
            // Depth is computed last, once all rows and their parent keys exist.
            provideDeepLevel(treeData, baseDokKeys);
        }
        return treeData;
    }

    /**
     * Returns one header row per DokData of the base document, in cache order, and an empty list
     * for a key of zero or less. The working-page argument is not read.
     */
    protected List<VariantChooserRowTO> buildVariantsTreeData(VariantChooserRowTO workingPageTO, int baseDokKey) {
        List<VariantChooserRowTO> treeData = new ArrayList<>();
        if(baseDokKey > 0) {
            List<DokData> dokDataList = cache.getDocumentData(baseDokKey);
            for (DokData dokData: dokDataList) {
                VariantChooserRowTO headVariantDataRow = buildDocumentVariantHeaderRow(null, dokData);
                treeData.add(headVariantDataRow);
            }
        }
        return treeData;
    }

    /**
     * Same flow as buildVariantsTreeData, except that the private overload adds each document's
     * variant type, circle and folder rows beneath its header row.
     */
    public List<VariantChooserRowTO> buildPlanningTreeData(Set<Integer> baseDokKeys) {
        ArrayList<VariantChooserRowTO> treeData = new ArrayList<>();
        if(baseDokKeys != null && !baseDokKeys.isEmpty()) {
            VariantChooserRowTO allVariantsNode = buildAllVariantsNode();
            Map<Integer, List<DokData>> dokDataMap = cache.getDocumentData(baseDokKeys);
            if (dokDataMap.keySet()
                    .size() > 1) {
                for (Map.Entry<Integer, List<DokData>> entry: dokDataMap.entrySet()) {
                    DokData dokDataRef = dokDataMap.get(entry.getKey())
                            .iterator()
                            .next();
                    VariantChooserRowTO workingPageRowTO = createWorkingPageRowTO(dokDataRef);
                    List<VariantChooserRowTO> rows = buildPlanningTreeData(workingPageRowTO, dokDataRef.getDokkeyi());
                    treeData.add(workingPageRowTO);
                    treeData.addAll(rows);
                }
            } else {
                int baseDokKey = dokDataMap.keySet()
                        .iterator()
                        .next();
                // no paginationrowTO here
                List<VariantChooserRowTO> rows = buildPlanningTreeData(null, baseDokKey);
                treeData.addAll(rows);
            }
            treeData.add(0, allVariantsNode);
            provideDeepLevel(treeData, baseDokKeys);
        }
        return treeData;
    }

    /**
     * Returns the group text for the variants equivalent to the given document, or "" for a null
     * key.
     */
    private String getVariantGroupInfoText(DokKeyObj dokKey) {
        if (dokKey != null) {
            List<KavKeyObj> equivalentVariantKeys = cache.getDocumentVariantEquivalences(dokKey);
            return getText(equivalentVariantKeys);
        }
        return "";
    }

    /**
     * For each DokData it adds a header row and then child rows. If the only equivalent variant is
     * the document's own, nothing is added under the header. Without circles, one variant type row
     * goes under the header per equivalent variant. With circles, each circle may add a hierarchy
     * folder row and a circle row, and its variant type rows go under the deepest of these. Rows
     * are added parent before child.
     */
    private List<VariantChooserRowTO> buildPlanningTreeData(VariantChooserRowTO workingPageTO, int baseDokKey) {
        List<VariantChooserRowTO> treeData = new ArrayList<>();
        if(baseDokKey > 0) {
            // Folder rows built so far for the current document, keyed by hierarchy key; a
            // LinkedHashMap keeps insertion order.
            Map<HirKeyObj, VariantChooserRowTO> hirDataMap = new LinkedHashMap<>();
            List<DokData> dokDataList = cache.getDocumentData(baseDokKey);

            for (DokData dokData: dokDataList) {
                // Cleared for each document, so folder rows are never shared between documents.
                hirDataMap.clear();
                DokKeyObj dokKey = dokData.createKeyObj();
                String variantGroupInfoText = getVariantGroupInfoText(dokKey);

                VariantChooserRowTO headVariantDataRow = buildDocumentVariantHeaderRow(variantGroupInfoText, dokData);
                if (workingPageTO != null) {
                    // Provisional parent; the branches below replace it with the working page's
                    // row key once child rows are built.
                    headVariantDataRow.setParentRowKey(workingPageTO.getRealKey());
                }
                treeData.add(headVariantDataRow);

                List<KavKeyObj> dokEquiKeys = cache.getDocumentVariantEquivalences(dokKey);
                // Example: if the document uses variant 5 and its only equivalent key is 5, the
                // header row already stands for it and the loop moves to the next document.
                if (dokEquiKeys.size() == 1) {
                    KavKeyObj kavKey = dokEquiKeys.iterator()
                            .next();
                    if (kavKey.getKavkeyi() == dokKey.getDokkavkeyi()) {
                        continue; // because this variant is already shown as
                        // headnode
                    }
                }
                List<KavData> kavDataList = cache.getVariantData(dokEquiKeys);
                List<KvtKeyObj> kvtKeyList = kavDataList.stream()
                        .map(kavData -> new KvtKeyObj(kavData.getKavkvtkeyi()))
                        .collect(Collectors.toList());
                // Circles are looked up from the variant types of all equivalent variants; an
                // empty result selects the flat layout below.
                List<AdcKeyObj> adcKeyList = cache.getAdvertisingCircleKeys(kvtKeyList);

                if (adcKeyList.isEmpty()) {
                    for (KavData kavData: kavDataList) {
                        KvtData kvtData = cache.getProjectVariantTypeData(new KvtKeyObj(kavData.getKavkvtkeyi()));
                        VariantChooserRowTO kavDataRow = createRow(dokKey, kvtData);
                        kavDataRow.setParentRowKey(headVariantDataRow.getRowKey());
                        treeData.add(kavDataRow);
                    }
                    if (workingPageTO != null) {
                        headVariantDataRow.setParentRowKey(workingPageTO.getRowKey());
                    }
                }
                for (AdcKeyObj adcKey: adcKeyList) {
                    AdcData adcData = cache.getAdvertisingCircleData(adcKey);
                    List<KvtKeyObj> circleKvtKeyList = cache.getProjectVariantTypeKeys(adcKey);
                    // Keeps only the circle's variant types that belong to this document's
                    // equivalent variants, so a circle never adds foreign types.
                    circleKvtKeyList.retainAll(kvtKeyList);
                    List<KavData> kvtKavDataList = cache.getKvtVariantData(circleKvtKeyList);
                    // Parent for the rows built in this loop pass; it moves down to the folder row
                    // and then to the circle row when those are created.
                    VariantChooserRowTO adcFolderRow = headVariantDataRow;
                    if (isBuildHierarchyFolderRequired(adcKey, adcKeyList)) {
                        Map<HirKeyObj, VariantChooserRowTO> adcFolders = buildHierarchyFolderRows(dokKey, adcKey,
                                variantGroupInfoText, headVariantDataRow);
                        for (Map.Entry<HirKeyObj, VariantChooserRowTO> entry: adcFolders.entrySet()) {
                            // The first row stored for a hierarchy key wins; a later circle
                            // reusing a folder does not replace it.
                            if (!hirDataMap.containsKey(entry.getKey())) {
                                hirDataMap.put(entry.getKey(), entry.getValue());
                            }
                        }
                        // The circle's own folder key picks one of the built folder rows; only
                        // that row is placed in the tree here.
                        OhzKeyObj adcHirFolderKey = cache.getFolderKey(adcKey);
                        HirKeyObj adcFolderKey = new HirKeyObj(adcHirFolderKey.getOhzhirkeyi(), adcHirFolderKey.getOhzvarkeyi());
                        VariantChooserRowTO row = hirDataMap.get(adcFolderKey);
                        if (row != null) {
                            // This overrides the parent set when the folder rows were built and
                            // hangs the folder directly under the header row.
                            row.setParentRowKey(adcFolderRow.getRowKey());
                            // The check keeps a folder shared by two circles from being added
                            // twice.
                            if(!treeData.contains(row)) {
                                treeData.add(row);
                            }
                            adcFolderRow = row;
                        }
                    }
                    // True when the document has two or more circles; then each circle gets its
                    // own row under the current parent.
                    if (isBuildAdvertisingCircleFoldersRequired(adcKeyList)) {
                        VariantChooserRowTO row = createRow(dokKey, adcData);
                        row.setParentRowKey(adcFolderRow.getRowKey());
                        adcFolderRow = row;
                        treeData.add(row);
                    }
                    if (!kvtKavDataList.isEmpty() || !hirDataMap.isEmpty()) {
                        for (KavData kavData: kvtKavDataList) {
                            KvtData kvtData = cache.getProjectVariantTypeData(new KvtKeyObj(kavData.getKavkvtkeyi()));
                            VariantChooserRowTO kavDataRow = createRow(dokKey, kvtData);
                            if (adcFolderRow != null) {
                                kavDataRow.setParentRowKey(adcFolderRow.getRowKey());
                            } else {
                                kavDataRow.setParentRowKey(headVariantDataRow.getRowKey());
                            }
                            // The row shows the variant's plain name, replacing the name set in
                            // createRow, which may end in "*".
                            kavDataRow.setName(kavData.getKavbezc());
                            treeData.add(kavDataRow);
                        }
                    }
                    if (workingPageTO != null) {
                        headVariantDataRow.setParentRowKey(workingPageTO.getRowKey());
                    }
                }
            }
        }
        return treeData;
    }

    /**
     * @param treeData list of all rows of the tree
     * @param baseDokKeys doclinks of the layout
     */
    protected void provideDeepLevel(List<VariantChooserRowTO> treeData, Set<Integer> baseDokKeys) {
        // Rows are changed in place. A null or empty list is ignored, and a failure is logged and
        // not rethrown, so callers still get their rows, maybe without depth.
        if(treeData != null && !treeData.isEmpty()) {
            try {
                Map<String, VariantChooserRowTO> keyToItem = treeData.stream()
                        .collect(Collectors.toMap(VariantChooserRowTO::getRealKey, Function.identity(), (t, u) -> u));
                HashMap<String, List<VariantChooserRowTO>> keyToParents = new HashMap<>();
                for (VariantChooserRowTO item: treeData) {
                    // Rows without a parent key keep their default depth; every other row gets the
                    // count of its ancestors.
                    if (StringUtils.isNotBlank(item.getParentKey())) {
                        ArrayList<VariantChooserRowTO> parents = new ArrayList<>();
                        collectParents(item, keyToItem, keyToParents, parents);
                        item.setDeepLevel(parents.size());
                    }
                }
            } catch (Exception ex) {
                String context = AbstractStandardModuleView.getSimpleName(this);
                String errMsg = context + " - Cannot provide deep level! baseDokKeys:" + baseDokKeys;
                Logger.APPLICATION.error(errMsg, ex);
            }
        }
    }

    /**
     * @param item row of the tree
     * @param keyToItem a map from keys to all rows of the tree
     * @param keyToParents a map from keys to parent rows of the current row
     * @param parents a final list of parent rows of the current row
     */
    protected void collectParents(VariantChooserRowTO item, Map<String,VariantChooserRowTO> keyToItem, Map<String,List<VariantChooserRowTO>> keyToParents, List<VariantChooserRowTO> parents) {
        // Walks up through getParentKey lookups in keyToItem, adding each ancestor nearest first.
        // The chain stops when a parent key has no row. keyToParents caches, per parent key, the
        // ancestors above that parent. Example: C under B under A. Handling B adds A and caches
        // "A" with an empty list. Handling C adds B, recurses for B, finds the cached "A" and adds
        // A, giving [B, A] and depth 2. It then caches "B" with [A].
        if (item != null && StringUtils.isNotBlank(item.getParentKey()) && keyToItem != null && !keyToItem.isEmpty() && parents != null) {
            VariantChooserRowTO parent = keyToItem.get(item.getParentKey());
            if (parent != null) {
                List<VariantChooserRowTO> parentsFromCache = keyToParents.get(item.getParentKey());
                if (parentsFromCache != null) {
                    parents.add(parent);
                    // A cache hit stops the walk: the cached list already holds every ancestor
                    // above this parent.
                    parents.addAll(parentsFromCache);
                } else {
                    parents.add(parent);
                    if (StringUtils.isNotBlank(parent.getParentKey())) {
                        collectParents(parent, keyToItem, keyToParents, parents);
                    }
                    ArrayList<VariantChooserRowTO> toCache = new ArrayList<>(parents);
                    // The cached entry stores the ancestors above the parent, so the parent itself
                    // is removed before caching.
                    toCache.remove(parent);
                    keyToParents.put(item.getParentKey(), toCache);
                }
            }
        }
    }

    /**
     * True only when the circle has a hierarchy assignment and that hierarchy holds at least two
     * circles overall. All of them must also be in the given list. Example: hierarchy 7 holds
     * circles a and b; the list [a, b, c] yields true, [a, c] yields false. Both maps must hold an
     * entry for the hierarchy key, since the lists are used without a null check.
     */
    protected boolean isBuildHierarchyFolderRequired(AdcKeyObj adcKey, List<AdcKeyObj> adcKeyList) {
        if (adcKeyList != null && !adcKeyList.isEmpty() && adcKey != null) {

            Map<Integer, List<AdcKeyObj>> allOhzAdcKeyMap = cache.getAllAdvertisingCircleKeysHierarchyAssignments();
            Map<Integer, List<AdcKeyObj>> partialOhzAdcKeyMap = cache.getAdvertisingCircleKeysHierarchyAssignments(adcKeyList);
            Optional<OhzKeyObj> optOhzKey = cache.getObjectToHierarchyAssignmentKey(adcKey);
            if (!optOhzKey.isPresent()) {
                return false;
            }
            OhzKeyObj ohzKey = optOhzKey.get();
            List<AdcKeyObj> allAdcKeyList = allOhzAdcKeyMap.get(ohzKey.getOhzhirkeyi());
            List<AdcKeyObj> partialAdcKeyList = partialOhzAdcKeyMap.get(ohzKey.getOhzhirkeyi());
            if (allAdcKeyList.isEmpty() || partialAdcKeyList.isEmpty() || allAdcKeyList.size() == 1) {
                return false;
            }
            return partialAdcKeyList.containsAll(allAdcKeyList);
        }
        return false;
    }

    protected boolean isBuildAdvertisingCircleFoldersRequired(List<AdcKeyObj> adcKeyList) {
        // Example: one circle returns false, two or more return true, and null or empty returns
        // false.
        return adcKeyList != null && !adcKeyList.isEmpty() && adcKeyList.size() != 1;
    }

    /**
     * Returns folder rows for the circle's hierarchy folders in the cache's order, keyed by
     * hierarchy key. The map is empty when the group text already contains the circle name.
     * variantGroupInfoText must not be null, because matches is called on it.
     */
    private Map<HirKeyObj, VariantChooserRowTO> buildHierarchyFolderRows(DokKeyObj dokKey, AdcKeyObj adcKey,
            String variantGroupInfoText, VariantChooserRowTO headVariantRow) {
        if (adcKey != null && dokKey != null && headVariantRow != null) {
            AdcData adcData = cache.getAdvertisingCircleData(adcKey);
            String advertisingCircleName = adcData.getAdcbezc();
            // Pattern.quote makes the name match literally, and String.valueOf turns a null name
            // into "null" instead of throwing.
            String regex = ".*" + Pattern.quote(String.valueOf(advertisingCircleName)) + ".*";
            if (variantGroupInfoText.matches(regex)) {
                // there are no hierarchy folders required, because variant
                // group name has same value like advertising circle name
                return Collections.emptyMap();
            }
            Map<HirKeyObj, VariantChooserRowTO> resultMap = new LinkedHashMap<>();
            List<Pair<HirKeyObj, HirData>> adcFolderList = cache.getAdvertisingCircleFolders(adcKey);
            for (Pair<HirKeyObj, HirData> pair: adcFolderList) {
                VariantChooserRowTO row = null;
                HirData hirData = pair.getSecond();
                // The first folder kept becomes the top folder under the header. If it has the
                // group's name it is skipped and the map stays empty, so the next folder is
                // treated as first.
                if (resultMap.isEmpty()) {
                    if (hirData.getHirbezc()
                            .equals(variantGroupInfoText)) {
                        // first folder has same name as variant group, so skip
                        // this.
                        continue;
                    }
                    row = createRow(dokKey, hirData);
                    row.setParentRowKey(headVariantRow.getRowKey());
                    resultMap.put(hirData.createKeyObj(), row);
                } else {
                    // A later folder finds its parent by a HirKeyObj built from hirhirkeyi and 0.
                    // If no row with that key was built it hangs under the header, replacing the
                    // parent key createRow derived.
                    HirKeyObj hirKey = new HirKeyObj(hirData.getHirhirkeyi(), 0);
                    VariantChooserRowTO parentRow = resultMap.get(hirKey);
                    row = createRow(dokKey, hirData);
                    if (parentRow != null) {
                        row.setParentRowKey(parentRow.getRowKey());
                    } else {
                        row.setParentRowKey(headVariantRow.getRowKey());
                    }
                }
                if (row != null) {
                    resultMap.put(hirData.createKeyObj(), row);
                }
            }
            return resultMap;
        }
        return Collections.emptyMap();
    }

    /**
     * Returns null for null data. Otherwise the row is named after the document's own variant with
     * a trailing "*". When group text is given it becomes "group|variant*", for example "G|V*".
     * The name stays "V*" when the only equivalent variant is the document's own. The icon id
     * joins the visibility style and the editability style with a comma.
     */
    private VariantChooserRowTO buildDocumentVariantHeaderRow(String variantGroupInfoText, DokData dokData) {
        if (dokData != null) {
            DokKeyObj dokKey = dokData.createKeyObj();
            KavData kavData = cache.getVariantData(new KavKeyObj(dokData.getDokkavkeyi()));
            KavKeyObj kavKey = kavData.createKeyObj();
            VariantChooserRowTO headVariantDataRow = createRow(dokKey, kavData);
            String headVariantText = headVariantDataRow.getName() + "*";
            List<KavKeyObj> equiVariantKeys = cache.getDocumentVariantEquivalences(dokData.createKeyObj());
            if (!StringUtils.isEmpty(variantGroupInfoText)) {
                String dokIdentifier = "";
                if (!variantGroupInfoText.equals(headVariantText)) {
                    dokIdentifier = variantGroupInfoText + "|" + headVariantText;
                }
                if (equiVariantKeys.size() == 1) {
                    KavKeyObj equiKavKey = equiVariantKeys.iterator()
                            .next();
                    if (equiKavKey.getKavkeyi() == dokData.getDokkavkeyi()) { // is
                        // the
                        // same
                        // variant?
                        dokIdentifier = headVariantText;
                    }
                }
                headVariantText = dokIdentifier;
            }
            headVariantDataRow.setName(headVariantText);
            int visibilityState = getVisibilityState(kavKey);
            headVariantDataRow.setVisibilityState(visibilityState);
            if (visibilityState == VariantCheckStatesEnum.CHECKED.getState()) {
                headVariantDataRow.setIconId(WhiteboardPrelayoutViewStyle.STYLE_VISIBILITY_ICON_ON.getStyle());
            } else {
                headVariantDataRow.setIconId(WhiteboardPrelayoutViewStyle.STYLE_VISIBILITY_ICON_OFF.getStyle());
            }
            int editabilityState = getEditabilityState(kavKey);
            headVariantDataRow.setEditState(editabilityState);
            String iconId = headVariantDataRow.getIconId();
            if (editabilityState == VariantCheckStatesEnum.CHECKED.getState()) {
                iconId += "," + WhiteboardPrelayoutViewStyle.STYLE_EDITABILITY_ICON_ON.getStyle();
            } else {
                iconId += "," + WhiteboardPrelayoutViewStyle.STYLE_EDITABILITY_ICON_OFF.getStyle();
            }
            headVariantDataRow.setIconId(iconId);
            headVariantDataRow.setDisbandable(false);
            return headVariantDataRow;
        }
        return null;
    }

    /**
     * The keys are copied into a new list for the provider; when the provider throws ComoException
     * it is logged and "" is returned, as for null or empty input.
     */
    private String getText(Collection<KavKeyObj> kavKeys) {
        if (kavKeys != null && !kavKeys.isEmpty()) {
            ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();
            try {
                return dataProvider.getVariantGroupInfo(new ArrayList<KavKeyObj>(kavKeys));
            } catch (ComoException ce) {
                Logger.APPLICATION.error(ce);
                return "";
            }
        }
        return "";
    }

    /**
     * Maps the accessor's visibility flag for one variant to the CHECKED or UNCHECKED state value.
     */
    protected int getVisibilityState(KavKeyObj kavKey) {
        VariantInfoAccessor variantInfoAccessor = interactionModel.getVariantInfoAccessor();
        if (variantInfoAccessor.isVisible(kavKey)) {
            return VariantCheckStatesEnum.CHECKED.getState();
        }
        return VariantCheckStatesEnum.UNCHECKED.getState();
    }

    /**
     * Maps the accessor's editability flag for one variant to the CHECKED or UNCHECKED state
     * value.
     */
    protected int getEditabilityState(KavKeyObj kavKey) {
        VariantInfoAccessor variantInfoAccessor = interactionModel.getVariantInfoAccessor();
        if (variantInfoAccessor.isEditable(kavKey)) {
            return VariantCheckStatesEnum.CHECKED.getState();
        }
        return VariantCheckStatesEnum.UNCHECKED.getState();
    }

    /**
     * Returns null for null data. The label is the resource text, then the document's
     * doksnei-doksnli range. A positive pagination start adds a page range of the same length.
     * Example: range 3-6 with pagpags 10 adds " [P: 10-13]".
     */
    protected VariantChooserRowTO createWorkingPageRowTO(DokData dokData) {
        if (dokData != null) {
            VariantChooserRowTO workingPageRowTO = new VariantChooserRowTO();
            ResourceMgr resourceMgr = interactionModel.getResourceMgr();
            String workingPageTxt = resourceMgr.getText(CatalogViewResId.WorkingPages_text) + ": " + dokData.getDoksnei() + "-"
                    + dokData.getDoksnli();
            PagData pagData = cache.getPaginationData(dokData.createKeyObj());
            if (pagData.getPagpags() > 0) {
                workingPageTxt += " [P: " + pagData.getPagpags() + "-"
                        + (pagData.getPagpags() + (dokData.getDoksnli() - dokData.getDoksnei())) + "]";
            }
            workingPageRowTO.setName(workingPageTxt);
            // The row key is the label text itself, so two working pages with the same label share
            // a key.
            workingPageRowTO.setRowKey(workingPageTxt);
            workingPageRowTO.setMayHaveChildren(true);
            return workingPageRowTO;
        }
        return null;
    }

    /**
     * The row type is picked by the data set's class, tested in the order KavData, AdcData,
     * HirData, KvtData. Any other type yields a row with only default values. Row keys join table
     * names and key values, and AdcData and HirData rows use the document's own variant key in
     * their keys.
     */
    protected VariantChooserRowTO createRow(DokKeyObj dokKey, DataSet dataSet) {
        VariantChooserRowTO row = new VariantChooserRowTO();
        // isAssignableFrom is true when the runtime class equals the named class or is one of its
        // supertypes.
        if (dataSet.getClass()
                .isAssignableFrom(KavData.class)) {
            KavData kavData = (KavData) dataSet;
            final String rowKey = DokData.TABLEINFO.getTable() + ":" + dokKey.getDokkeyi() + "-" + KavData.TABLEINFO.getTable()
                    + ":" + kavData.getKavkeyi() + "-" + KvtData.TABLEINFO.getTable() + ":" + kavData.getKavkvtkeyi();
            row.setRowKey(rowKey);
            row.setName(kavData.getKavbezc());
            row.setKey(kavData.getKavkeyi());
            row.setDisbandable(false);
            row.setModifiable(true);
        } else if (dataSet.getClass()
                .isAssignableFrom(AdcData.class)) {
            AdcData adcData = (AdcData) dataSet;
            final String rowKey = DokData.TABLEINFO.getTable() + ":" + dokKey.getDokkeyi() + "-" + KavData.TABLEINFO.getTable()
                    + ":" + dokKey.getDokkavkeyi() + "-" + AdcData.TABLEINFO.getTable() + ":" + adcData.getAdckeyi();
            row.setRowKey(rowKey);
            row.setName(adcData.getAdcbezc());
            row.setKey(adcData.getAdckeyi());
            row.setDisbandable(true);
            row.setModifiable(true);
            row.setIconId(WhiteboardPrelayoutViewStyle.STYLE_DISBAND_ICON_OFF.getStyle());
        } else if (dataSet.getClass()
                .isAssignableFrom(HirData.class)) {
            HirData hirData = (HirData) dataSet;
            final String rowKey = DokData.TABLEINFO.getTable() + ":" + dokKey.getDokkeyi() + "-" + KavData.TABLEINFO.getTable()
                    + ":" + dokKey.getDokkavkeyi() + "-" + HirData.TABLEINFO.getTable() + ":" + hirData.getHirkeyi();
            row.setRowKey(rowKey);
            row.setKey(hirData.getHirkeyi());
            row.setName(hirData.getHirbezc());
            row.setDisbandable(true);
            row.setModifiable(true);
            row.setIconId(WhiteboardPrelayoutViewStyle.STYLE_DISBAND_ICON_OFF.getStyle());
            // Sets a default parent key from the hirhirkeyi value when it is positive; callers may
            // replace it.
            if (hirData.getHirhirkeyi() > 0) {
                row.setParentRowKey(DokData.TABLEINFO.getTable() + ":" + dokKey.getDokkeyi() + "-" + HirData.TABLEINFO.getTable()
                        + ":" + hirData.getHirhirkeyi());
            }
        } else if (dataSet.getClass()
                .isAssignableFrom(KvtData.class)) {
            KvtData kvtData = (KvtData) dataSet;
            // The variant data of a variant type supplies the row's name and the variant key in
            // its row key.
            KavData kavData = cache.getKvtVariantData(kvtData.createKeyObj());
            row.setRowKey(KvtData.TABLEINFO.getTable() + ":" + kvtData.getKvtkeyi() + "-" + DokData.TABLEINFO.getTable() + ":"
                    + dokKey.getDokkeyi() + "-" + KavData.TABLEINFO.getTable() + ":" + kavData.getKavkeyi());
            row.setKey(kvtData.getKvtkeyi());
            String name = kavData.getKavbezc();
            // A "*" marks the variant type that belongs to the document's own variant.
            if (kavData.getKavkeyi() == dokKey.getDokkavkeyi()) {
                name += "*";
            }
            row.setName(name);
            row.setDisbandable(true);
            row.setModifiable(true);
            row.setIconId(WhiteboardPrelayoutViewStyle.STYLE_DISBAND_ICON_OFF.getStyle());
        }
        return row;
    }

    public AbstractPrelayoutSettings getSettings() {
        return interactionModel.getPrelayoutSettings();
    }

    public ILayoutModelTreeDataProvider getDataProvider() {
        return dataProvider;
    }

    /**
     * Delegates to the cache so that later builds for these base documents read freshly loaded
     * data.
     */
    public void reload(Collection<Integer> baseDokKeys) {
        cache.reload(baseDokKeys);
    }

    public LayoutTreeDataCache getCache() {
        return cache;
    }
}

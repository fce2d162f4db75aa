/*
 * Builds the property-editor controls for choosing catalog variant types and turns the choices
 * into new variant records. The constructor creates a multi-select assignment tree, three mode
 * checkboxes and a popup list of types, and registers one shared inner listener on all five;
 * buildPanel adds them to a group, the four extras only when the pre-compression feature is
 * visible. resetVariantTypeTree loads tree rows and clears the selection. On each change the
 * listener syncs row marks, checkbox read-only state and popup options, then forwards the event.
 * evaluateVariantCreationSettings reads the checkboxes to pick a mode and returns a ListMap in
 * which each new KavData is added and other selected types may be put under it.
 */
package com.drasalor.lago.lfc.interaction.catalogvarianttypeselection;

import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.catalog.CatalogPropertyId;
import com.drasalor.lago.lfc.interaction.catalogvariant.CatalogVariantPropertyId;
import com.drasalor.lago.lfc.interaction.impl.util.PropertyOptionComparator;
import com.drasalor.lago.lfc.interaction.impl.util.ToggleCheckBoxGroupUtil;
import com.drasalor.lago.lfc.interaction.propertyeditor.IAssignmentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.StructuredRowDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.resources.enums.CatVarResId;
import com.drasalor.lago.resources.enums.CatalogsResId;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class VariantCreationPanelBuilder {

    /**
     * Modes picked by evaluateCheckboxes: one variant per selected type; one variant per selected
     * group or folder with the group's other types put under it; or one variant of the popup's
     * type with every other selected type put under it.
     */
    private enum VariantCreationMode {
        ALL_SELECTED_VARIANTS,
        ONE_VARIANT_PER_GROUP,
        ONE_VARIANT_OF_SELECTION
    }

    private final IAssignmentPropertyData<StructuredDataTO> variantTypesData;
    private final ITypedPropertyData<Boolean> adcDefaultVariantTypeData;
    private final ITypedPropertyData<Boolean> adcAllVariantTypesData;
    private final ITypedPropertyData<Boolean> oneVariantTypeData;
    private final IPopupPropertyData<KvtKeyObj> oneVariantTypeList;

    private final VariantSelectionTreeBuilder treeBuilder;

    /**
     * Filled once in the constructor from treeBuilder.getAllVariantTypes() and not refreshed by
     * resetVariantTypeTree; createVariantOfType and the popup labels read type names from it.
     */
    private final Map<KvtKeyObj, KvtData> allKvtsMap;

    /**
     * One instance only: propertyChanged detaches and reattaches this exact reference, so it must
     * be the object registered in the constructor.
     */
    private VariantCreationSettingsChangeListener changeListener;

    private Locale locale;

    /**
     * Read once at construction; when false, buildPanel shows only the tree and evaluateCheckboxes
     * always yields ALL_SELECTED_VARIANTS.
     */
    private final boolean variantPreCompressionOn;

    /**
     * When true, the listener skips its own row marking and leaves the tree rows untouched.
     */
    private final boolean forVaadin;

    public VariantCreationPanelBuilder(Locale locale, VariantSelectionTreeBuilder treeBuilder, IPropertyDataFactory propertyDataFactory, boolean forVaadin) {
        super();
        this.locale = locale;
        ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
        this.forVaadin = forVaadin;
        variantPreCompressionOn = LagoFeature.VARIANT_PRE_COMPRESSION.isVisible();
        this.treeBuilder = treeBuilder;
        allKvtsMap = DataSetHelper.getKeyMap(treeBuilder.getAllVariantTypes());
        adcDefaultVariantTypeData = propertyDataFactory.createBooleanData(CatalogPropertyId.AdcDefaultVariantType);
        adcAllVariantTypesData = propertyDataFactory.createBooleanData(CatalogPropertyId.AdcAllVariantTypes);
        oneVariantTypeData = propertyDataFactory.createBooleanData(CatalogVariantPropertyId.OneCatalogVariantType);
        oneVariantTypeList = propertyDataFactory.createPopupPropertyData(CatalogVariantPropertyId.OneCatalogVariantTypeList,
                KvtKeyObj.class);
        oneVariantTypeData.setDefaultName(resourceMgr.getText(CatVarResId.ChooseOneVariantType));
        oneVariantTypeList.setDefaultName(resourceMgr.getText(CatVarResId.ListOfSelectionToChooseOneVariantType));

        variantTypesData =
            propertyDataFactory.createAssignmentData(
                CatalogVariantPropertyId.CatalogVariantTypes,
                treeBuilder.getTableInfoTO(),
                new StructuredRowDataAccessor(treeBuilder.getTableInfoTO()),
                resourceMgr.getText(CatalogsResId.NoVariantTypesFound),
                VariantSelectionTreeBuilder.VariantSelectionTreeColumns.Name.id);
        // Multi-selection lets several types, folders and groups be assigned at once, which the
        // grouping modes need.
        variantTypesData.setMultiselectionSupported(true);
        variantTypesData.addValidator(
            KeyValidator.createForVariantSelectionTree(resourceMgr.getText(CatalogsResId.NotValidSelectionForKvt), true));
        variantTypesData.setShowStatusBar(false);
        adcAllVariantTypesData.setDefaultName(resourceMgr.getText(CatalogsResId.AllVariantTypesOfVariantsGroups));
        adcDefaultVariantTypeData.setDefaultName(resourceMgr.getText(CatalogsResId.DefaultVariantTypeOfVariantGroup));
        // The tree gets the listener too, but propertyChanged never detaches it, only the four
        // controls whose values it sets itself.
        changeListener = new VariantCreationSettingsChangeListener();
        variantTypesData.addPropertyChangeListener(changeListener);
        adcAllVariantTypesData.addPropertyChangeListener(changeListener);
        adcDefaultVariantTypeData.addPropertyChangeListener(changeListener);
        oneVariantTypeData.addPropertyChangeListener(changeListener);
        oneVariantTypeList.addPropertyChangeListener(changeListener);
        // The checkboxes are grouped here; evaluateCheckboxes still tests them in a fixed order,
        // so the result stays defined whatever they hold.
        ToggleCheckBoxGroupUtil.createToggleGroup(Arrays.asList(adcAllVariantTypesData, adcDefaultVariantTypeData, oneVariantTypeData));
        // The listener unboxes oneVariantTypeData.getValue() directly, so this initial false keeps
        // that value from being null.
        oneVariantTypeData.setValue(false);
    }

    /**
     * The tree is always added; the checkboxes and popup only with the pre-compression feature. A
     * null listener is ignored, and since listenerList is a HashSet, adding the same listener
     * twice keeps one entry.
     */
    public void buildPanel(PropertiesGroup parentGroup, IPropertyChangeListener listener) {
        parentGroup.addPropertyData(variantTypesData);
        if (variantPreCompressionOn) {
            parentGroup.addPropertyData(adcAllVariantTypesData);
            parentGroup.addPropertyData(adcDefaultVariantTypeData);
            parentGroup.addPropertyData(oneVariantTypeData);
            parentGroup.addPropertyData(oneVariantTypeList);
        }
        if (listener != null) {
            changeListener.listenerList.add(listener);
        }
    }

    /**
     * A cluster wins only when it is non-null and its key is positive; with cluster key 0 the tree
     * is built for catalogType. The assignment is then reset to an empty list, so no row stays
     * selected from the previous tree.
     */
    public void resetVariantTypeTree(KtyKeyObj catalogType, CltKeyObj cluster, Predicate<KvtKeyObj> variantTypeFilter) {
        List<StructuredDataTO> rowData = (cluster != null && cluster.getCltkeyi() > 0) ? treeBuilder.buildVariantTypeSelectionTreeData(cluster,
            variantTypeFilter) : treeBuilder.buildVariantTypeSelectionTreeData(catalogType, variantTypeFilter);
        variantTypesData.setRowData(rowData);
        variantTypesData.setValue(new ArrayList<String>());
    }

    /**
     * Priority: feature off gives all selected types; a checked single-type box gives
     * ONE_VARIANT_OF_SELECTION with the popup value, which may be null; then all types; then one
     * per group; anything else falls back to all types. Boolean.TRUE.equals treats a null value as
     * unchecked.
     */
    private VariantCreationSettings evaluateCheckboxes() {
        if (!variantPreCompressionOn) {
            return new VariantCreationSettings(VariantCreationMode.ALL_SELECTED_VARIANTS);
        }

        if (Boolean.TRUE.equals(oneVariantTypeData.getValue())) {
            VariantCreationSettings retval = new VariantCreationSettings(VariantCreationMode.ONE_VARIANT_OF_SELECTION);
            retval.proxyVariant = oneVariantTypeList.getValue();
            return retval;
        }

        // Both boxes are read-only when the selection holds no folder or group, so grouping has
        // nothing to work on and every selected type becomes its own variant.
        if ((adcAllVariantTypesData.isReadOnly() && adcDefaultVariantTypeData.isReadOnly())
            || Boolean.TRUE.equals(adcAllVariantTypesData.getValue())) {
            return new VariantCreationSettings(VariantCreationMode.ALL_SELECTED_VARIANTS);
        }

        if (Boolean.TRUE.equals(adcDefaultVariantTypeData.getValue())) {
            return new VariantCreationSettings(VariantCreationMode.ONE_VARIANT_PER_GROUP);
        }

        return new VariantCreationSettings(VariantCreationMode.ALL_SELECTED_VARIANTS);
    }

    /**
     * Each mode derives the selected types from the tree's row data plus the assigned row keys and
     * builds a KavData through createVariantOfType; an unknown mode returns an empty ListMap.
     */
    public ListMap<KavData, KvtKeyObj> evaluateVariantCreationSettings() {
        VariantCreationSettings creationSettings = evaluateCheckboxes();
        ListMap<KavData, KvtKeyObj> retval = new ListMap<KavData, KvtKeyObj>();

        switch (creationSettings.creationMode) {
            case ALL_SELECTED_VARIANTS:
                // The set collapses duplicate types, so each distinct type gives exactly one
                // KavData with nothing put under it.
                Set<KvtKeyObj> selectedVariantsTypes = treeBuilder.getSelectedVariantTypes(
                    variantTypesData.getRowData(),
                    new ArrayList<String>(variantTypesData.getAssignedRows()));
                for (KvtKeyObj variantType : selectedVariantsTypes) {
                    KavData kavData = createVariantOfType(variantType);
                    retval.add(kavData);
                }
                break;
            case ONE_VARIANT_OF_SELECTION:
                // Without a popup choice the result stays empty. Otherwise the chosen type gets
                // one KavData and every other selected type is put under it; the chosen type
                // itself is skipped so it is not attached to its own variant.
                if (creationSettings.proxyVariant != null) {
                    KavData kavData = createVariantOfType(creationSettings.proxyVariant);
                    retval.add(kavData);
                    Set<KvtKeyObj> selectedKvts = treeBuilder.getSelectedVariantTypes(
                        variantTypesData.getRowData(),
                        new ArrayList<String>(variantTypesData.getAssignedRows()));
                    for (KvtKeyObj variantType : selectedKvts) {
                        if (variantType.equals(creationSettings.proxyVariant)) {
                            continue;
                        }
                        retval.put(kavData, variantType);
                    }
                }
                break;
            case ONE_VARIANT_PER_GROUP:
                // Shared across all folders or groups of one call, so a type chosen or attached
                // for an earlier one is skipped by later ones.
                Set<KvtKeyObj> usedProjectTypes = new HashSet<KvtKeyObj>();
                Set<HirKeyObj> selectedVariantGroupFolders = treeBuilder.getVariantGroupFoldersFromSelection(
                    new ArrayList<String>(
                        variantTypesData.getAssignedRows()));
                Map<HirKeyObj, HirData> advertisingCircleFolders = treeBuilder.getVariantGroups();
                // Equal counts mean the selection is handled folder by folder, otherwise by
                // advertising circle group. Example: two assigned rows that both map to folders
                // give 2 == 2 and the folder branch; three rows with two folders take the group
                // branch.
                if (selectedVariantGroupFolders.size() == variantTypesData.getAssignedRows().size()) {
                    for (HirKeyObj selectedFolder : selectedVariantGroupFolders) {
                        HirData folderData = advertisingCircleFolders.get(selectedFolder);
                        Set<Integer> variantsOfFolder = treeBuilder.getVariantsOfFolder(
                            variantTypesData.getRowData(),
                            folderData.createKeyObj());
                        // A folder with no variant in the current row data gives no KavData.
                        if (variantsOfFolder.isEmpty()) {
                            continue;
                        }
                        // A positive Hirlf1i fixes the default type; otherwise the smallest unused
                        // key from the folder is taken. Example: variants {7, 3, 5} with 3 already
                        // used gives 5; if all are used the result is null and the folder is
                        // skipped.
                        KvtKeyObj defaultKvtKey = folderData.getHirlf1i() > 0 ? new KvtKeyObj(
                            folderData.getHirlf1i()) : getMinKvtKey(
                            variantsOfFolder,
                            usedProjectTypes);
                        if (defaultKvtKey != null) {
                            KavData kavData = createVariantOfType(defaultKvtKey);
                            // Replaces the type name set by createVariantOfType with the folder's
                            // name.
                            kavData.setKavbezc(folderData.getHirbezc());

                            retval.add(kavData);
                            usedProjectTypes.add(defaultKvtKey);

                            // Each remaining folder type is put under the new variant once and
                            // marked used, so no later folder attaches it again.
                            for (Integer kvtkeyi : variantsOfFolder) {
                                if (defaultKvtKey.getKvtkeyi() != kvtkeyi && !usedProjectTypes.contains(new KvtKeyObj(kvtkeyi))) {
                                    retval.put(kavData, new KvtKeyObj(kvtkeyi));
                                    usedProjectTypes.add(new KvtKeyObj(kvtkeyi));
                                }
                            }
                        }
                    }
                } else {
                    // Same scheme as the folder branch, but over advertising circle groups and
                    // their variant lists.
                    Set<AdcKeyObj> selectedAdvertisingCircles = treeBuilder.getVariantGroupsFromSelection(new ArrayList<String>(
                        variantTypesData.getAssignedRows()));
                    Map<AdcData, HirKeyObj> advertisingCirclesHierarchy = treeBuilder.getAdvertisingCirclesHierarchy();
                    ListMap<AdcKeyObj, KvtKeyObj> advertisingCirclesVariants = treeBuilder.getAdvertisingCirclesVariants();
                    Map<AdcKeyObj, AdcData> advertisingCirclesMap = DataSetHelper.getKeyMap(advertisingCirclesHierarchy.keySet());
                    for (AdcKeyObj adcKeyObj : selectedAdvertisingCircles) {
                        AdcData adcData = advertisingCirclesMap.get(adcKeyObj);
                        List<KvtKeyObj> advertisingCircleVariants = advertisingCirclesVariants.get(adcKeyObj);
                        // A positive Adckvtkeyi fixes the default type; otherwise the smallest
                        // unused key from the group's variants is taken.
                        KvtKeyObj defaultKvtKey =
                            adcData.getAdckvtkeyi() > 0 ? new KvtKeyObj(adcData.getAdckvtkeyi()) : getMinKvtKey(
                                advertisingCircleVariants,
                                usedProjectTypes);
                        if (defaultKvtKey != null) {
                            KavData kavData = createVariantOfType(defaultKvtKey);
                            kavData.setKavbezc(adcData.getAdcbezc());
                            retval.add(kavData);
                            usedProjectTypes.add(defaultKvtKey);
                            for (KvtKeyObj kvtKey : advertisingCircleVariants) {
                                if (defaultKvtKey.getKvtkeyi() != kvtKey.getKvtkeyi() && !usedProjectTypes.contains(kvtKey)) {
                                    retval.put(kavData, new KvtKeyObj(kvtKey));
                                    usedProjectTypes.add(new KvtKeyObj(kvtKey));
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }

        return retval;
    }

    /**
     * The new KavData gets the type's key and, as a first name, the type's own name; the grouping
     * modes later overwrite the name.
     */
    private KavData createVariantOfType(KvtKeyObj kvtKeyObj) {
        KvtData kvtData = allKvtsMap.get(kvtKeyObj);

        KavData data = new KavData();
        data.setKavkvtkeyi(kvtKeyObj.getKvtkeyi());
        data.setKavbezc(kvtData.getKvtbezc());
        return data;
    }

    /**
     * Sorts a copy ascending and returns the first key not yet used, or null when the set is empty
     * or all are used. Example: {9, 2, 4} with 2 used gives 4.
     */
    private KvtKeyObj getMinKvtKey(Set<Integer> keys, Set<KvtKeyObj> usedProjectTypes) {
        ArrayList<Integer> list = new ArrayList<Integer>(keys);
        Collections.sort(list);
        KvtKeyObj retval = null;
        for (Integer kvtkeyi : list) {
            retval = new KvtKeyObj(kvtkeyi);
            if (!usedProjectTypes.contains(retval)) {
                return retval;
            }
        }
        return null;
    }

    /**
     * Same search for a list of keys; sorting a copy leaves the caller's list in its order, and
     * duplicates do no harm since the first unused match is returned.
     */
    private KvtKeyObj getMinKvtKey(List<KvtKeyObj> kvtKeys, Set<KvtKeyObj> usedProjectTypes) {
        List<KvtKeyObj> list = new ArrayList<KvtKeyObj>(kvtKeys);
        Collections.sort(list, new Comparator<KvtKeyObj>() {

            @Override
            public int compare(KvtKeyObj o1, KvtKeyObj o2) {
                return o1.getKvtkeyi() - o2.getKvtkeyi();
            }
        });
        for (KvtKeyObj retval : list) {
            if (!usedProjectTypes.contains(retval)) {
                return retval;
            }
        }
        return null;
    }

    /**
     * Mode chosen by evaluateCheckboxes; proxyVariant is set only for ONE_VARIANT_OF_SELECTION.
     */
    private static class VariantCreationSettings {

        private final VariantCreationMode creationMode;
        private KvtKeyObj proxyVariant;

        VariantCreationSettings(VariantCreationMode creationMode) {
            super();
            this.creationMode = creationMode;
        }
    }

    class VariantCreationSettingsChangeListener implements IPropertyChangeListener {
        /**
         * Outside listeners registered through buildPanel; being a HashSet, the order in which
         * they are notified is not fixed.
         */
        Set<IPropertyChangeListener> listenerList = new HashSet<IPropertyChangeListener>();

        @Override
        public void propertyChanged(PEPropertyChangeEvent event) {
            // prevent recursive calls
            adcAllVariantTypesData.removePropertyChangeListener(changeListener);
            adcDefaultVariantTypeData.removePropertyChangeListener(changeListener);
            oneVariantTypeData.removePropertyChangeListener(changeListener);
            oneVariantTypeList.removePropertyChangeListener(changeListener);

            // Only selection changes in the tree update row marks and checkbox state.
            if (event.getSource() == variantTypesData) {

                // Each row's mark is set to match whether its key is assigned, and only rows whose
                // mark changed are passed to setRowDataToUpdate.
                if (!forVaadin) {
                    Set<String> selectedKeys = new HashSet<String>();
                    List<StructuredDataTO> rowsToUpdate = new ArrayList<StructuredDataTO>();
                    for (String key : variantTypesData.getAssignedRows()) {
                        selectedKeys.add(key);
                    }

                    for (StructuredDataTO rowTO : variantTypesData.getRowData()) {
                        boolean marked = selectedKeys.contains(rowTO.getKey());
                        if (marked != VariantSelectionTreeBuilder.isRowMarked(rowTO, treeBuilder.getItemsMarkingMap())) {
                            VariantSelectionTreeBuilder.markRow(rowTO, marked, treeBuilder.getItemsMarkingMap());
                            rowsToUpdate.add(rowTO);
                        }
                    }

                    variantTypesData.setRowDataToUpdate(rowsToUpdate);
                }

                // update checkboxes
                Set<HirKeyObj> foldersFromSelection =
                    treeBuilder.getVariantGroupFoldersFromSelection(new ArrayList<String>(variantTypesData.getAssignedRows()));
                Set<AdcKeyObj> groupsFromSelection =
                    treeBuilder.getVariantGroupsFromSelection(new ArrayList<String>(variantTypesData.getAssignedRows()));
                // The grouping checkboxes become editable once the selection holds at least one
                // folder or group; then, unless single-type mode is on, per-group mode is checked
                // by default.
                boolean readOnly = !(foldersFromSelection.size() > 0 || groupsFromSelection.size() > 0);
                adcAllVariantTypesData.setReadOnly(readOnly);
                adcDefaultVariantTypeData.setReadOnly(readOnly);
                if (!readOnly && !oneVariantTypeData.getValue()) {
                    adcDefaultVariantTypeData.setValue(true);
                }
            }

            // The popup is shown only while single-type mode is checked, and its value is cleared
            // when it is hidden.
            oneVariantTypeList.setVisible(oneVariantTypeData.getValue());

            // make sure the selected option is null if checkbox is not checked
            if (!oneVariantTypeData.getValue()) {
                oneVariantTypeList.setValue(null);
            }

            // Skipped for events from the popup itself, so picking an option is not overwritten by
            // the first one. Options are built only in single-type mode, sorted by name with a
            // locale-aware comparator, and the first one is preselected; with no options the value
            // is null.
            if (event.getSource() != oneVariantTypeList) {
                // update popup list of options
                List<PropertyOption<KvtKeyObj>> options = new ArrayList<PropertyOption<KvtKeyObj>>();
                if (Boolean.TRUE.equals(oneVariantTypeData.getValue())) {

                    Set<KvtKeyObj> selectedVariantTypes = treeBuilder.getSelectedVariantTypes(
                        variantTypesData.getRowData(),
                        new ArrayList<String>(variantTypesData.getAssignedRows()));
                    for (KvtKeyObj variant : selectedVariantTypes) {
                        KvtData kvtData = allKvtsMap.get(variant);
                        options.add(new PropertyOption<KvtKeyObj>(kvtData.getKvtbezc(), variant));
                    }
                    Collections.sort(options, new PropertyOptionComparator(new CMComparator(locale)));
                }
                oneVariantTypeList.setPropertyOptions(options);
                if (options.size() > 0) {
                    oneVariantTypeList.setValue(options.get(0).getData());
                } else {
                    oneVariantTypeList.setValue(null);
                }
            }

            // restore listener
            adcAllVariantTypesData.addPropertyChangeListener(changeListener);
            adcDefaultVariantTypeData.addPropertyChangeListener(changeListener);
            oneVariantTypeData.addPropertyChangeListener(changeListener);
            oneVariantTypeList.addPropertyChangeListener(changeListener);
            // forward event
            for (IPropertyChangeListener listener : listenerList) {
                // Forwarded after the listeners are reattached, so outside listeners see the
                // settled state of all controls.
                listener.propertyChanged(event);
            }
        }
    }
}

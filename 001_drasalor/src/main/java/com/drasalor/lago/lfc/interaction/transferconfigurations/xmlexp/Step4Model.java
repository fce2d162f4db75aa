/*
 * Builds and maintains the editable advanced settings of an XML export configuration for one
 * wizard step, then writes the edited values back into that configuration. The constructor reads
 * the Xml2ExportConfig into property data objects, one group per category the config contains plus
 * feature-gated groups, and keys each by its XmlExportConfigPropertyId in a single map.
 * setPropertyDataValue is the path for every change: it stores the value, then recomputes
 * read-only states, option lists and forced values of dependent properties, and ends with a
 * search-folder check that locks multi-project options. flushDataValues copies the current values
 * of every property present in the map back into the config, so it belongs after editing is
 * finished.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.xmlexp;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.impl.util.DefaultValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ITransferConfigDataAcc;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.PropertyDataUtils;
import com.drasalor.lago.lfc.interaction.wizard.IStepModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.model.enums.XmlExportFlags;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.EditXmlExportConfigResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Implements the wizard's step model over one shared map of property data; within this class
 * exportConfig is only read until flushDataValues writes to it.
 */
public class Step4Model implements IStepModel {

    /**
     * Option data of the text component format popup; flushDataValues turns HTML output on only
     * for HTML_FORMAT, so any other value means plain text.
     */
    private static final int PLAINTEXT_FORMAT = 0;
    private static final int HTML_FORMAT = 1;

    /**
     * Option data of the two asset format popups; the assignment popup offers only the first
     * three, and flushDataValues turns a value back into flags, with IMG_FORMAT_NO_IMAGE_FILE
     * setting every related flag to false.
     */
    private static final int IMG_FORMAT_NO_IMAGE_FILE = 0;
    private static final int IMG_FORMAT_ORIG_IMAGE_FILE = 1;
    private static final int IMG_FORMAT_PREVIEW = 2;
    private static final int IMG_FORMAT_EXP_FORMAT = 3;

    /**
     * Supplies the initial value of every property at construction and receives them again in
     * flushDataValues; it is also read in setPropertyDataValue to restore the saved project when
     * the catalog group checkbox is cleared.
     */
    private final Xml2ExportConfig exportConfig;

    /**
     * Holds only the properties that were created; a missing key means its category is not in the
     * config or its feature is hidden, and getPropertyData then returns null.
     */
    private final Map<XmlExportConfigPropertyId, IPropertyData<?>> propertyDataMap;
    /**
     * Kept for the project-popup branch of setPropertyDataValue, which reloads the search folder
     * list for a newly chosen catalog.
     */
    private ITransferConfigDataAcc dataProvider;
    /**
     * Used after construction for the "All" option text and for reloading the search folder list.
     */
    private final ResourceMgr resourceMgr;

    /**
     * Builds every property in a fixed order: common, history (feature-gated), project (always),
     * then element, component, asset and shop groups only for categories the config contains; the
     * project group must exist because setPropertyDataValue and flushDataValues cast several of
     * its entries without null checks.
     */
    Step4Model(Locale locale, ITransferConfigDataAcc dataProvider, Xml2ExportConfig exportConfig) {
        this.exportConfig = exportConfig;
        this.propertyDataMap = new HashMap<>();
        this.resourceMgr = ResourceMgr.getInstance(locale);

        // Determine which categories are valid for the current configuration dataset
        Set<UnkCategoryEnum> categories = exportConfig.getCategories();

        // A lookup for the same locale, handed to the static init helpers, which take all they
        // need as parameters.
        final ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
        final IPropertyDataFactory factory = IF.getPropertyDataFactory();

        // Common settings are added for every configuration, whatever its categories.
        initCommon(propertyDataMap, resourceMgr, factory, this.exportConfig);
        this.dataProvider = dataProvider;
        // With the change history feature hidden its properties never enter the map, so
        // flushDataValues leaves the config's deleted-objects and changed-only values as they
        // were.
        if (LagoFeature.CHANGE_HISTORY.isVisible()) {
            initHistoryDependant(propertyDataMap, resourceMgr, factory, this.exportConfig);
        }

        // The project group queries the data provider for catalogs, variant types and a hierarchy;
        // a ComoException is wrapped in an unchecked RuntimeException so construction fails
        // instead of producing a model without project properties.
        try {
            initProjectCategory(propertyDataMap, resourceMgr, factory, dataProvider, this.exportConfig);
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }

        // Each category group is created only when the config's category set contains it;
        // properties of absent groups are left out of the map, so their config fields are never
        // written by flushDataValues.
        if (categories.contains(UnkCategoryEnum.UNKKTG_ELEMENT)) {
            initElementCategory(propertyDataMap, resourceMgr, factory, this.exportConfig);
        }
        if (categories.contains(UnkCategoryEnum.UNKKTG_COMPONENT)) {
            initComponentCategory(propertyDataMap, resourceMgr, factory, this.exportConfig);
        }
        if (categories.contains(UnkCategoryEnum.UNKKTG_ASSET)) {
            initAssetCategory(propertyDataMap, resourceMgr, factory, this.exportConfig);
        }

        if (categories.contains(UnkCategoryEnum.UNKKTG_SHOP)) {
            initShopCategory(propertyDataMap, resourceMgr, factory, this.exportConfig);
        }

        /*
         * Apply the initial catalog group checkbox state once, so that the
         * dependent properties are updated accordingly
         */
        @SuppressWarnings("unchecked")
        IPropertyData<Boolean> exportCatalogGroupCheckbox = (IPropertyData<Boolean>) getPropertyData(
                XmlExportConfigPropertyId.ExportCatalogGroupCheckbox);
        // Feeding the checkbox's own value through setPropertyDataValue runs its whole branch:
        // project popups are locked or unlocked, the key-0 "All" option is added or removed,
        // MergeVariants and materialize states follow the one-file checkbox, and
        // handleSearchFolderSel runs. Example: a saved group key of a catalog folder makes the
        // checkbox true, so DefaultProjectPopup gets option 0, value 0 and is locked.
        setPropertyDataValue(XmlExportConfigPropertyId.ExportCatalogGroupCheckbox, exportCatalogGroupCheckbox.getValue());
    }

    /**
     * Returns a new list built from the map's key set each call, so callers may change it freely;
     * its order is HashMap order, not the order in which the init methods added the properties.
     */
    @Override
    public List<? extends IPropertyId> getAllProperties() {
        List<IPropertyId> retval = new ArrayList<>();
        retval.addAll(propertyDataMap.keySet());
        return retval;
    }

    /**
     * Looks the key up through XmlExportConfigPropertyId.getEnum on the id's getPropertyId()
     * rather than by casting, and returns null for any property that was never put into the map.
     */
    @Override
    public IPropertyData<?> getPropertyData(IPropertyId id) {
        XmlExportConfigPropertyId propId = XmlExportConfigPropertyId.getEnum(id.getPropertyId());
        return propertyDataMap.get(propId);
    }

    /**
     * Applies the same read-only flag to each listed id and skips ids missing from the map, such
     * as SearchFolderPopup when no search folder type is shown, so callers need no null checks.
     */
    private void setReadOnly(boolean readOnly, XmlExportConfigPropertyId... propertyIds) {
        Arrays.stream(propertyIds)
            .map(this::getPropertyData)
            .filter(Objects::nonNull)
            .forEach(data -> data
                .setReadOnly(readOnly));
    }

    /**
     * Stores a new value and then updates the properties that depend on it, choosing the branch by
     * the changed id; unknown or absent ids return at once without side effects, and every stored
     * change ends in handleSearchFolderSel.
     */
    @Override
    public <T> void setPropertyDataValue(IPropertyId id, T value) {
        XmlExportConfigPropertyId propId = XmlExportConfigPropertyId.getEnum(id.getPropertyId());
        IPropertyData<T> data = (IPropertyData<T>) getPropertyData(propId);

        if (data == null) {
            // This is a user-invisible property
            return;
        }

        // The value is stored before any branch because the branches read it back through
        // getPropertyData, for example createOneFilePerVariantCheckbox.getValue() below.
        data.setValue(value);

        // Both shop validity editors stay editable only while this checkbox is true; they exist
        // whenever the checkbox does, since initShopCategory creates all three together.
        if (propId.equals(XmlExportConfigPropertyId.HonorShopValidityCheckbox)) {
            propertyDataMap.get(XmlExportConfigPropertyId.ShopValidFromEditor).setReadOnly(!(Boolean) data.getValue());
            propertyDataMap.get(XmlExportConfigPropertyId.ShopValidToEditor).setReadOnly(!(Boolean) data.getValue());

        } else if (propId.equals(XmlExportConfigPropertyId.ExportAllInternetProjectsCheckbox) || propId
            .equals(XmlExportConfigPropertyId.ExportCatalogGroupCheckbox) || propId
            .equals(XmlExportConfigPropertyId.CreateOneFilePerVariantCheckbox) || propId
            .equals(XmlExportConfigPropertyId.VariantFromWOBCheckbox)) {
            // Shared handling for four project checkboxes; both looked-up properties are created
            // unconditionally by initProjectCategory, so no null check is made.
            IPropertyData<Boolean> createOneFilePerVariantCheckbox = (IPropertyData<Boolean>) getPropertyData(
                XmlExportConfigPropertyId.CreateOneFilePerVariantCheckbox);
            IPropertyData<Boolean> materializeKKZCheckbox = (IPropertyData<Boolean>) getPropertyData(
                XmlExportConfigPropertyId.MaterializeVariantTypeAssignmentsCheckbox);
            if (propId.equals(XmlExportConfigPropertyId.ExportAllInternetProjectsCheckbox)) {
                // Rebuilds project and variant popups for the new all-internet state: when checked
                // both are forced to key 0 and locked, when cleared the key-0 entry is dropped
                // from the projects and saved keys are restored where found.
                initProjectAndVariantPopups(propertyDataMap, exportConfig);
            }
            // The materialize checkbox is editable only while one file per variant is on, and is
            // cleared whenever it is locked; example: one-file false gives materialize read-only
            // and false.
            materializeKKZCheckbox.setReadOnly(!createOneFilePerVariantCheckbox.getValue());
            if (materializeKKZCheckbox.isReadOnly()) {
                materializeKKZCheckbox.setValue(false);
            }
            // True locks every listed property and false unlocks them; MergeVariantsCheckbox is
            // set again below, and handleSearchFolderSel later sets the catalog group and
            // all-internet checkboxes again, so for those the later calls decide.
            if (propId.equals(XmlExportConfigPropertyId.VariantFromWOBCheckbox)) {
                boolean isVariantFromWob = (Boolean) value;
                setReadOnly(isVariantFromWob,
                    XmlExportConfigPropertyId.DefaultProjectPopup,
                    XmlExportConfigPropertyId.DefaultProjectVariantPopup,
                    XmlExportConfigPropertyId.ExportCatalogGroupCheckbox,
                    XmlExportConfigPropertyId.ExportCatalogGroupPopup,
                    XmlExportConfigPropertyId.ExportAllInternetProjectsCheckbox,
                    XmlExportConfigPropertyId.MergeVariantsCheckbox,
                    XmlExportConfigPropertyId.SearchFolderPopup);
            } else if (propId.equals(XmlExportConfigPropertyId.ExportCatalogGroupCheckbox)) {
                // Checking the group locks the single-project choices and unlocks the group popup;
                // clearing it does the reverse.
                boolean isExportProjectGroup = (Boolean) value;
                setReadOnly(isExportProjectGroup,
                    XmlExportConfigPropertyId.DefaultProjectPopup,
                    XmlExportConfigPropertyId.DefaultProjectVariantPopup,
                    XmlExportConfigPropertyId.ExportAllInternetProjectsCheckbox,
                    XmlExportConfigPropertyId.SearchFolderPopup);
                setReadOnly(!isExportProjectGroup, XmlExportConfigPropertyId.ExportCatalogGroupPopup);

                IPopupPropertyData<Integer> projectPopup = (IPopupPropertyData<Integer>) getPropertyData(
                    XmlExportConfigPropertyId.DefaultProjectPopup);
                List<IPropertyOption<Integer>> projectOptions = projectPopup.getPropertyOptions();
                if (isExportProjectGroup) {
                    // The "All" entry carries key 0; it is inserted at the front only when not
                    // already in the list, and the project popup is then forced to key 0.
                    IPropertyOption<Integer> allOption = new PropertyOption<>(resourceMgr.getText(CommonResourcesResId.All), 0);
                    if (!projectOptions.contains(allOption)) {
                        projectOptions.add(0, allOption);
                        projectPopup.setPropertyOptions(projectOptions);
                    }
                    projectPopup.setValue(0);
                } else {
                    // Only a leading key-0 entry is removed; then the saved catalog key from
                    // getUntData is selected when positive, otherwise the first remaining option.
                    // Example: options 0, 10, 20 with a saved key of 0 leave 10, 20 and select 10;
                    // if the first option is not 0, options and value stay as they are.
                    if (!projectOptions.isEmpty() && projectOptions.get(0).getData() == 0) {
                        projectOptions.remove(0);
                        projectPopup.setPropertyOptions(projectOptions);
                        if (exportConfig.getUntData().getUntkatkeyi() > 0) {
                            projectPopup.setValue(exportConfig.getUntData().getUntkatkeyi());
                        } else if (!projectOptions.isEmpty()) {
                            projectPopup.setValue(projectOptions.get(0).getData());
                        }
                    }
                }
            }

            // Runs for all four checkboxes after the branch-specific calls, so
            // MergeVariantsCheckbox ends up locked exactly while one file per variant is checked.
            setReadOnly(createOneFilePerVariantCheckbox.getValue(),
                XmlExportConfigPropertyId.MergeVariantsCheckbox);

        } else if (propId.equals(XmlExportConfigPropertyId.MergeVariantsCheckbox)) {
            // Mirror rule of the one-file lock: while merging is checked, the one-file-per-variant
            // checkbox is locked, so each of the two locks the other when checked.
            IPropertyData<Boolean> mergeVariantsCheckbox = (IPropertyData<Boolean>) getPropertyData(
                XmlExportConfigPropertyId.MergeVariantsCheckbox);

            setReadOnly(mergeVariantsCheckbox.getValue(), XmlExportConfigPropertyId.CreateOneFilePerVariantCheckbox);
        } else if (propId.equals(XmlExportConfigPropertyId.DefaultProjectPopup)) {

            // Reads back the value just stored; the popup holds Integer keys, and 0 is the "All"
            // entry.
            Integer selKatKey = (Integer) getPropertyData(XmlExportConfigPropertyId.DefaultProjectPopup).getValue();
            // Null leaves the search folder list as it is; 0 (the "All" entry) reloads it like a
            // project does, so no folder of the previous project stays selected.
            if (selKatKey != null) {
                // Rebuilds the search folder options for the chosen catalog key so that the folder
                // list matches the new project.
                PropertyDataUtils.updateSearchFolderList(new KatKeyObj(selKatKey), resourceMgr,
                    dataProvider, exportConfig,
                    (IPopupPropertyData<Integer>) getPropertyData(XmlExportConfigPropertyId.SearchFolderPopup));
            }
        }

        // Runs after every change, including ids without a branch above, so the locks driven by
        // the selected search folder always reflect the current selection.
        handleSearchFolderSel(propertyDataMap);
    }

    /**
     * Locks the catalog group popup, the catalog group checkbox and the all-internet checkbox
     * while a real search folder is selected; it does nothing when no SearchFolderPopup was
     * created. Example: folder key 5 locks all three; key 0 or null leaves the checkboxes editable
     * and the group popup editable only while the group checkbox is checked.
     */
    private static void handleSearchFolderSel(Map<XmlExportConfigPropertyId, IPropertyData<?>> propDataMap) {
        IPropertyData<?> propData = propDataMap.get(XmlExportConfigPropertyId.SearchFolderPopup);

        if (propData != null) {
            Integer selHirKey = (Integer) propData.getValue();

            // if a real search folder is selected, it does not make any sense to configure export options
            // which would influence the whole web- or the whole product-catalog

            boolean allowMultiProject = true;
            // Only a positive key counts as a real folder; null and 0 both keep multi-project
            // options allowed.
            if (selHirKey != null && selHirKey > 0) {
                allowMultiProject = false;
            }

            propData = propDataMap.get(XmlExportConfigPropertyId.ExportCatalogGroupPopup);
            IPropertyData<?> exportCatalogGroupCheckboxPropData = propDataMap
                .get(XmlExportConfigPropertyId.ExportCatalogGroupCheckbox);
            // Locked when a folder is selected or the group checkbox is off; a missing checkbox
            // counts as off, so the popup is then locked.
            if (propData != null) {
                boolean isExportProjectGroup = false;
                if (exportCatalogGroupCheckboxPropData != null) {
                    isExportProjectGroup = (Boolean) exportCatalogGroupCheckboxPropData.getValue();
                }
                // just like other popups, this one is only active, if export of the whole catalog is allowed
                propData.setReadOnly(!allowMultiProject || !isExportProjectGroup);
            }
            // The checkbox itself is locked only by a folder selection, not by its own value.
            if (exportCatalogGroupCheckboxPropData != null) {
                // just like other popups, this one is only active, if export of the whole catalog is allowed
                exportCatalogGroupCheckboxPropData.setReadOnly(!allowMultiProject);
            }

            // Overrides any lock set earlier in setPropertyDataValue, for example by the catalog
            // group branch, with the folder-based rule.
            propData = propDataMap.get(XmlExportConfigPropertyId.ExportAllInternetProjectsCheckbox);
            if (propData != null) {
                propData.setReadOnly(!allowMultiProject);
            }
        }
    }

    /**
     * Returns a one-element list with the changed property for the seven ids whose change drives
     * dependent updates, and an empty list for every other id. Because XmlExportConfigPropertyId
     * is an enum, equals is identity here, so a match needs the enum constant itself, unlike
     * getPropertyData, which maps through getEnum.
     */
    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {

        List<IPropertyId> result;

        if (changedProperty.equals(XmlExportConfigPropertyId.HonorShopValidityCheckbox) || changedProperty
            .equals(XmlExportConfigPropertyId.ExportAllInternetProjectsCheckbox) || changedProperty
            .equals(XmlExportConfigPropertyId.ExportCatalogGroupCheckbox) || changedProperty
            .equals(XmlExportConfigPropertyId.CreateOneFilePerVariantCheckbox) ||
            changedProperty.equals(XmlExportConfigPropertyId.VariantFromWOBCheckbox) ||
            changedProperty.equals(XmlExportConfigPropertyId.DefaultProjectPopup) ||
            changedProperty.equals(XmlExportConfigPropertyId.SearchFolderPopup)) {
            // Force declarative check to adapt search folder and catalog variant types to the newly selected
            // project, or adapt editor to checkbox state
            result = Arrays.asList(changedProperty);
        } else {
            // Both results are fixed-size: Arrays.asList cannot grow and Collections.emptyList is
            // immutable, so callers must copy before adding.
            result = Collections.emptyList();
        }
        return result;
    }

    /**
     * The three key popups holding Integer keys get DefaultValueSerializer.INT_SERIALIZER; every
     * other id, compared by enum identity, gets null.
     */
    @Override
    public IValueSerializer getValueSerializer(IPropertyId id) {
        IValueSerializer serializer = null;

        if (id.equals(XmlExportConfigPropertyId.DefaultProjectPopup) || id
            .equals(XmlExportConfigPropertyId.DefaultProjectVariantPopup) || id
            .equals(XmlExportConfigPropertyId.SearchFolderPopup)) {
            serializer = DefaultValueSerializer.INT_SERIALIZER;
        }

        return serializer;
    }

    /**
     * Returns false for every property and validator.
     */
    @Override
    public boolean isSerializeValidator(IPropertyId propertyId, IConstrainValidator validator) {
        return false;
    }

    /**
     * Writes each created property into exportConfig; absent properties leave their config fields
     * untouched, and labels, token popups and the catalog group popup fall to the default case.
     * HashMap iteration order is not defined, so a case that changes another property's value
     * affects that property's write only if it is visited afterwards.
     */
    @Override
    public void flushDataValues() {
        for (IPropertyData<?> data : propertyDataMap.values()) {
            // Uses the same cast the init methods apply to map keys; every key put into the map is
            // an XmlExportConfigPropertyId.
            switch ((XmlExportConfigPropertyId) data.getId()) {
                case AssetAssignmentFormatPopup:
                    // The Integer value is unboxed for comparison with the int constants; example:
                    // 2 sets preview true and original false, 0 sets both false.
                    Integer value = (Integer) data.getValue();
                    exportConfig.setBozOriginal(value == IMG_FORMAT_ORIG_IMAGE_FILE);
                    exportConfig.setBozPreview(value == IMG_FORMAT_PREVIEW);
                    break;
                case MaterializeVariantTypeAssignmentsCheckbox:
                    exportConfig.setMaterializeVariantTypeAssignments((Boolean) data.getValue());
                    break;
                case AssetComponentFormatPopup:
                    // Values 1 to 3 each set exactly one of the three flags; example: 3 sets only
                    // the export format flag, and 0 sets none.
                    value = (Integer) data.getValue();
                    exportConfig.setPictCmpOriginal(value == IMG_FORMAT_ORIG_IMAGE_FILE);
                    exportConfig.setPictCmpPreview(value == IMG_FORMAT_PREVIEW);
                    exportConfig.setPictCmpExportFormat(value == IMG_FORMAT_EXP_FORMAT);
                    break;
                case ExportedAssetFileNamePopup:
                    // Writes the chosen XmlExportFlags constant; initAssetCategory reads it back
                    // by checking the original-file-name flag first, then the name flag.
                    exportConfig.setExportAssetFileNameFlagAs((XmlExportFlags) data.getValue());
                    break;
                case AssetFilesFlatCheckbox:
                    exportConfig.setPlacePict((Boolean) data.getValue());
                    break;
                case AssetPrefixOfExportFormatsEditor:
                    exportConfig.setExportFormatPrefix((String) data.getValue());
                    break;
                case AssetPrefixOfOriginalsAndPreviewsEditor:
                    exportConfig.setPictPrefix((String) data.getValue());
                    break;
                case CreateMissingKazCheckbox:
                    exportConfig.setCreateMissingArtCmp((Boolean) data.getValue());
                    break;
                case CreateOneFilePerVariantCheckbox:
                    // After writing, a checked one-file box clears the merge checkbox value, which
                    // reaches the config only if MergeVariantsCheckbox is visited later in this
                    // loop.
                    exportConfig.setCreateOneFilePerVariant((Boolean) data.getValue());
                    if ((Boolean) data.getValue()) {
                        IPropertyData<Boolean> mergeVariantsCheckbox = (IPropertyData<Boolean>) getPropertyData(
                            XmlExportConfigPropertyId.MergeVariantsCheckbox);
                        if (mergeVariantsCheckbox != null) {
                            mergeVariantsCheckbox.setValue(false);
                        }
                    }
                    break;
                case CreateVersionFilesCheckbox:
                    // The checkbox shows the inverse of the stored flag; example: checked writes
                    // noVersionFiles false, matching the negation in initAssetCategory.
                    exportConfig.setNoVersionFiles(!(Boolean) data.getValue());
                    break;
                case DefaultProjectPopup:
                    // Reads the popup again through getPropertyData; it is the same object as
                    // data, so the value is the one this case is visiting.
                    exportConfig.setCatalog(new KatKeyObj((Integer) getPropertyData(XmlExportConfigPropertyId.DefaultProjectPopup)
                        .getValue()));
                    break;
                case DefaultProjectVariantPopup:
                    exportConfig.setCatalogVariantType(new KvtKeyObj((Integer) getPropertyData(XmlExportConfigPropertyId.DefaultProjectVariantPopup)
                        .getValue()));
                    break;
                case ExpDelObjectsCheckbox:
                    exportConfig.setDeletedObjects((Boolean) data.getValue());
                    break;
                case ExportApprovedElementsOnlyCheckbox:
                    exportConfig.setApprovedElementsOnly((Boolean) data.getValue());
                    break;
                // Checked takes the group key from the group popup; unchecked resets the group key
                // to 0 only when there is no search folder popup or its value is 0. Example:
                // unchecked with folder 7 selected leaves the saved group key unchanged.
                case ExportCatalogGroupCheckbox:
                    if ((Boolean) data.getValue()) {
                        exportConfig.setCatalogGroupKey(
                            (Integer) getPropertyData(XmlExportConfigPropertyId.ExportCatalogGroupPopup).getValue());
                    } else {
                        // that means single project
                        @SuppressWarnings("unchecked")
                        IPopupPropertyData<Integer> searchFoldersProperty =
                            (IPopupPropertyData<Integer>) getPropertyData(XmlExportConfigPropertyId.SearchFolderPopup);
                        if (searchFoldersProperty == null
                            || (searchFoldersProperty.getValue() != null && searchFoldersProperty.getValue() == 0)) {
                            exportConfig.setCatalogGroupKey(0);
                        }
                    }
                    break;
                case ExportAllInternetProjectsCheckbox:
                    exportConfig.setAllWebCatalogs((Boolean) data.getValue());
                    break;
                case ExportIdenticalAssetsOnesCheckbox:
                    exportConfig.setMediaJobKeyAsObjectKey((Boolean) data.getValue());
                    break;
                case ExportLfsUrlCheckbox:
                    exportConfig.setPictLfsUrl((Boolean) data.getValue());
                    break;
                // With the group checked the catalog key is reset to 0 instead of storing a
                // folder; unchecked stores the selected folder, or folder 0 when nothing is
                // selected. DefaultProjectPopup also writes the catalog, so whichever of the two
                // is visited later decides; with the group checked, setPropertyDataValue has also
                // forced the project popup to 0.
                case SearchFolderPopup:
                    IPropertyData<Boolean> exportCatalogGroupCheckbox = (IPropertyData<Boolean>) getPropertyData(
                        XmlExportConfigPropertyId.ExportCatalogGroupCheckbox);
                    if (!exportCatalogGroupCheckbox.getValue()) {
                        @SuppressWarnings("unchecked")
                        IPopupPropertyData<Integer> searchFoldersProperty =
                            (IPopupPropertyData<Integer>) getPropertyData(XmlExportConfigPropertyId.SearchFolderPopup);
                        if (searchFoldersProperty != null && searchFoldersProperty.getValue() != null) {
                            exportConfig.setSearchfolder(new HirKeyObj(searchFoldersProperty.getValue(), 0));
                        } else {
                            exportConfig.setSearchfolder(new HirKeyObj(0, 0));
                        }
                    } else {
                        exportConfig.setCatalog(new KatKeyObj(0));
                    }
                    break;
                case ExportCoreTextOnlyCheckbox:
                    exportConfig.setCoreTextOnly((Boolean) data.getValue());
                    break;
                case TextComponentFormatPopup:
                    // HTML output is on only for option value 1; plain text (0) turns it off.
                    exportConfig.setHtml(((Integer) data.getValue()) == HTML_FORMAT);
                    break;
                case ExportElePreviewsCb:
                    exportConfig.setExportElementPreviews((Boolean) data.getValue());
                    break;
                case InheritModifiedUpwards:
                    exportConfig.setInheritModifiedUpwards((Boolean) data.getValue());
                    break;
                case Legacy411Export:
                    exportConfig.set411Export((Boolean) data.getValue());
                    break;
                case MergeVariantsCheckbox:
                    exportConfig.setMergeVariants((Boolean) data.getValue());
                    // Mirror of the one-file case: a checked merge box clears the one-file
                    // checkbox value, reaching the config only if that property is visited later.
                    if ((Boolean) data.getValue()) {
                        IPropertyData<Boolean> createOneFilePerVariantCheckbox = (IPropertyData<Boolean>) getPropertyData(
                            XmlExportConfigPropertyId.CreateOneFilePerVariantCheckbox);
                        if (createOneFilePerVariantCheckbox != null) {
                            createOneFilePerVariantCheckbox.setValue(false);
                        }
                    }
                    break;
                case MinFormatSizeAsErrorCheckbox:
                    exportConfig.setMinSizeAsError((Boolean) data.getValue());
                    break;
                case NoClipPathCheckbox:
                    exportConfig.setNoApplyClipping((Boolean) data.getValue());
                    break;
                case OmmitDoctypeDeclarationCheckbox:
                    exportConfig.setNoWriteDoctype((Boolean) data.getValue());
                    break;
                case OutputAsXHtmlCheckbox:
                    exportConfig.setXhtml((Boolean) data.getValue());
                    break;
                case ShopValidFromEditor:
                    // Editors show the negated offset; example: an editor value of 3 writes an
                    // offset of -3, the inverse of the negation in initShopCategory.
                    exportConfig.setShopValidFromOffset(-1 * (Integer) data.getValue());
                    break;
                case HonorShopValidityCheckbox:
                    exportConfig.setShopValidity((Boolean) data.getValue());
                    break;
                case ExportShopUserFieldsCheckbox:
                    exportConfig.setExportShopUserFields((Boolean) data.getValue());
                    break;
                case ShopValidToEditor:
                    exportConfig.setShopValidToOffset(-1 * (Integer) data.getValue());
                    break;
                case SkipInactiveShops:
                    exportConfig.setSkipInactiveShops((Boolean) data.getValue());
                    break;
                case SkipUnchangedEntitiesCheckbox:
                    exportConfig.setChangedOnly((Boolean) data.getValue());
                    break;
                case VariantFromWOBCheckbox:
                    exportConfig.setVariantFromWob((Boolean) data.getValue());
                    break;
                case VerifyElementConfigurationCheckbox:
                    exportConfig.setVerifyElementConfiguration((Boolean) data.getValue());
                    break;
                // Covers group labels, token popups and ExportCatalogGroupPopup, whose value is
                // read inside the catalog group checkbox case.
                default:
                    break;
            }
        }
    }

    /**
     * Adds the common group label and three checkboxes; every display name comes from the resource
     * id carried by the property's enum constant, and every value from the matching config getter.
     */
    private static void initCommon(
        Map<XmlExportConfigPropertyId, IPropertyData<?>> propertyDataMap,
        final ResourceMgr resourceMgr,
        final IPropertyDataFactory factory,
        Xml2ExportConfig exportConfig) {

        IPropertyData<String> commonGroupLabel = factory.createTextData(
            XmlExportConfigPropertyId.CommonAdvancedSettingsGroupLabel);
        propertyDataMap.put((XmlExportConfigPropertyId) commonGroupLabel.getId(), commonGroupLabel);
        commonGroupLabel.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) commonGroupLabel.getId()).getResourceId()));

        IPropertyData<Boolean> ommitDocTypeDeclarationCheckbox = factory.createBooleanData(
            XmlExportConfigPropertyId.OmmitDoctypeDeclarationCheckbox);
        propertyDataMap.put((XmlExportConfigPropertyId) ommitDocTypeDeclarationCheckbox.getId(),
            ommitDocTypeDeclarationCheckbox);
        ommitDocTypeDeclarationCheckbox.setDefaultName(
            resourceMgr.getText(((XmlExportConfigPropertyId) ommitDocTypeDeclarationCheckbox.getId()).getResourceId()));
        ommitDocTypeDeclarationCheckbox.setValue(exportConfig.isNoWriteDoctype());

        ITypedPropertyData<Boolean> inheritModifiedData = factory
            .createBooleanData(XmlExportConfigPropertyId.InheritModifiedUpwards);
        inheritModifiedData.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) inheritModifiedData.getId()).getResourceId()));
        inheritModifiedData.setValue(exportConfig.isInheritModifiedUpwards());
        propertyDataMap.put((XmlExportConfigPropertyId) inheritModifiedData.getId(), inheritModifiedData);

        IPropertyData<Boolean> legacy411ExportCB = factory.createBooleanData(XmlExportConfigPropertyId.Legacy411Export);
        propertyDataMap.put((XmlExportConfigPropertyId) legacy411ExportCB.getId(), legacy411ExportCB);
        legacy411ExportCB.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) legacy411ExportCB.getId()).getResourceId()));
        legacy411ExportCB.setValue(exportConfig.is411Export());
    }

    /**
     * Adds the history group label plus the deleted-objects and skip-unchanged checkboxes, the
     * latter mirroring the config's changed-only flag.
     */
    private static void initHistoryDependant(
        Map<XmlExportConfigPropertyId, IPropertyData<?>> propertyDataMap,
        final ResourceMgr resourceMgr,
        final IPropertyDataFactory factory,
        Xml2ExportConfig exportConfig) {

        IPropertyData<String> historyGroupLabel = factory.createTextData(
            XmlExportConfigPropertyId.HistoryGroupLabel);
        propertyDataMap.put((XmlExportConfigPropertyId) historyGroupLabel.getId(), historyGroupLabel);
        historyGroupLabel.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) historyGroupLabel.getId()).getResourceId()));

        IPropertyData<Boolean> expDelObjectsCB = factory.createBooleanData(
            XmlExportConfigPropertyId.ExpDelObjectsCheckbox);
        propertyDataMap.put((XmlExportConfigPropertyId) expDelObjectsCB.getId(), expDelObjectsCB);
        expDelObjectsCB.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) expDelObjectsCB.getId()).getResourceId()));
        expDelObjectsCB.setValue(exportConfig.isDeletedObjects());

        IPropertyData<Boolean> skipUnchangedEntitiesCB = factory.createBooleanData(
            XmlExportConfigPropertyId.SkipUnchangedEntitiesCheckbox);
        propertyDataMap.put((XmlExportConfigPropertyId) skipUnchangedEntitiesCB.getId(), skipUnchangedEntitiesCB);
        skipUnchangedEntitiesCB.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) skipUnchangedEntitiesCB.getId()).getResourceId()));
        skipUnchangedEntitiesCB.setValue(exportConfig.isChangedOnly());
    }

    /**
     * Builds the project group; later steps read earlier entries from the map, so the popups and
     * checkboxes must be put before initProjectAndVariantPopups and handleSearchFolderSel run at
     * the end. Any ComoException from the data provider calls propagates to the constructor.
     */
    private static void initProjectCategory(Map<XmlExportConfigPropertyId, IPropertyData<?>> propertyDataMap,
        final ResourceMgr resourceMgr,
        final IPropertyDataFactory factory,
        ITransferConfigDataAcc dataProvider,
        Xml2ExportConfig exportConfig) throws ComoException {
        ITypedPropertyData<Boolean> exportCatalogGroupCheckbox;

        IPropertyData<String> projectGroupLabel = factory.createTextData(
            XmlExportConfigPropertyId.ProjectAdvancedSettingsGroupLabel);
        propertyDataMap.put((XmlExportConfigPropertyId) projectGroupLabel.getId(), projectGroupLabel);
        projectGroupLabel.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) projectGroupLabel.getId()).getResourceId()));

        IPopupPropertyData<Integer> projectPopup = factory
            .createPopupPropertyData(XmlExportConfigPropertyId.DefaultProjectPopup, Integer.class);
        projectPopup.setDefaultName(resourceMgr.getText(EditXmlExportConfigResId.DefaultProjectPopup));
        // Filled by PropertyDataUtils.initKeyPopup from the catalogs of the config's catalog type,
        // passing the saved catalog key along with key 0 and the "All" text.
        PropertyDataUtils.initKeyPopup(projectPopup,
            8,
            exportConfig.getCatalog().getKatkeyi(),
            dataProvider.getCatalogs(exportConfig.getCatalogType()),
            0, resourceMgr.getText(CommonResourcesResId.All), true);
        propertyDataMap.put((XmlExportConfigPropertyId) projectPopup.getId(), projectPopup);

        // Restore previously chosen HIR project for entries where a hir key is saved rather than a kat key and
        // construct popup entries
        PropertyDataUtils.ShownSearchFolderType searchFolder = PropertyDataUtils.evaluateSearchFolderType(exportConfig);
        // The search folder popup is created only when evaluateSearchFolderType returns something
        // other than SEARCHFOLDER_NONE, which is why other methods check SearchFolderPopup for
        // null; its options are built for the saved catalog.
        if (searchFolder != PropertyDataUtils.ShownSearchFolderType.SEARCHFOLDER_NONE) {
            @SuppressWarnings("unchecked")
            IPopupPropertyData<Integer> searchFolderPopup = factory
                .createPopupPropertyData(XmlExportConfigPropertyId.SearchFolderPopup,

                    Integer.class);

            PropertyDataUtils.updateSearchFolderList(
                exportConfig.getCatalog(), resourceMgr, dataProvider, exportConfig, searchFolderPopup);
            propertyDataMap.put((XmlExportConfigPropertyId) searchFolderPopup.getId(), searchFolderPopup);
        }

        IPopupPropertyData<Integer> projectVarPopup = factory
            .createPopupPropertyData(XmlExportConfigPropertyId.DefaultProjectVariantPopup, Integer.class);
        projectVarPopup.setDefaultName(resourceMgr.getText(EditXmlExportConfigResId.DefaultProjectVariantPopup));
        // Filled the same way as the project popup, from the catalog variant types of the config's
        // catalog type and the saved variant type key.
        PropertyDataUtils.initKeyPopup(projectVarPopup,
            4,
            exportConfig.getCatalogVariantType().getKvtkeyi(),
            dataProvider.getCatalogVariantTypes(exportConfig.getCatalogType()),
            0, resourceMgr.getText(CommonResourcesResId.All), true);
        propertyDataMap.put((XmlExportConfigPropertyId) projectVarPopup.getId(), projectVarPopup);

        exportCatalogGroupCheckbox = factory
            .createBooleanData(XmlExportConfigPropertyId.ExportCatalogGroupCheckbox);
        exportCatalogGroupCheckbox.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) exportCatalogGroupCheckbox.getId()).getResourceId()));
        exportCatalogGroupCheckbox.setWidth(28);
        // True only when a positive group key is saved and its hierarchy loads with destination
        // type catalog folder; example: key 12 whose hierarchy has another destination type gives
        // false, and key 0 gives false without loading anything.
        if (exportConfig.getCatalogGroupKey() > 0) {
            HirData hirData = dataProvider.loadHierarchy(new HirKeyObj(exportConfig.getCatalogGroupKey(), 0));
            if (hirData != null && hirData.getHirdtys() == HirDestinationTypeEnum.DEST_CATALOGFOLDER.value) {
                exportCatalogGroupCheckbox.setValue(true);
            } else {
                exportCatalogGroupCheckbox.setValue(false);
            }
        } else {
            exportCatalogGroupCheckbox.setValue(false);
        }
        propertyDataMap.put((XmlExportConfigPropertyId) exportCatalogGroupCheckbox.getId(), exportCatalogGroupCheckbox);

        IPopupPropertyData<Integer> exportCatalogGroupPopup = factory
            .createPopupPropertyData(XmlExportConfigPropertyId.ExportCatalogGroupPopup, Integer.class);
        exportCatalogGroupPopup.setWidth(300);
        PropertyDataUtils.initCatalogSearchFolderPopup(
            exportCatalogGroupPopup, exportConfig, resourceMgr.getLocale(), dataProvider);
        // The group popup starts locked unless the group checkbox is true.
        exportCatalogGroupPopup.setReadOnly(!exportCatalogGroupCheckbox.getValue());
        propertyDataMap.put((XmlExportConfigPropertyId) exportCatalogGroupPopup.getId(), exportCatalogGroupPopup);

        IPropertyData<Boolean> exportAllInternetProjectsCheckbox = factory.createBooleanData(
            XmlExportConfigPropertyId.ExportAllInternetProjectsCheckbox);
        exportAllInternetProjectsCheckbox
            .setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) exportAllInternetProjectsCheckbox.getId()).getResourceId()));
        exportAllInternetProjectsCheckbox.setValue(exportConfig.isAllWebCatalogs());
        propertyDataMap.put((XmlExportConfigPropertyId) exportAllInternetProjectsCheckbox.getId(),
            exportAllInternetProjectsCheckbox);

        IPropertyData<Boolean> mergeVariantsCheckbox = factory.createBooleanData(
            XmlExportConfigPropertyId.MergeVariantsCheckbox);
        propertyDataMap.put((XmlExportConfigPropertyId) mergeVariantsCheckbox.getId(), mergeVariantsCheckbox);
        mergeVariantsCheckbox.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) mergeVariantsCheckbox.getId()).getResourceId()));
        mergeVariantsCheckbox.setValue(exportConfig.isMergeVariants());

        IPropertyData<Boolean> materializeKKZCheckbox = factory.createBooleanData(
            XmlExportConfigPropertyId.MaterializeVariantTypeAssignmentsCheckbox);
        materializeKKZCheckbox.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) materializeKKZCheckbox.getId()).getResourceId()));
        materializeKKZCheckbox.setValue(exportConfig.isMaterializeVariantTypeAssignments());
        propertyDataMap.put((XmlExportConfigPropertyId) materializeKKZCheckbox.getId(), materializeKKZCheckbox);

        IPropertyData<Boolean> createOneFilePerVariantCheckbox = factory.createBooleanData(
            XmlExportConfigPropertyId.CreateOneFilePerVariantCheckbox);
        createOneFilePerVariantCheckbox
            .setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) createOneFilePerVariantCheckbox.getId()).getResourceId()));
        createOneFilePerVariantCheckbox.setValue(exportConfig.isCreateOneFilePerVariant());
        propertyDataMap.put((XmlExportConfigPropertyId) createOneFilePerVariantCheckbox.getId(),
            createOneFilePerVariantCheckbox);

        // Applies at load the rule setPropertyDataValue reapplies later: with one file per variant
        // off, a saved materialize value of true is shown as false.
        materializeKKZCheckbox.setReadOnly(!createOneFilePerVariantCheckbox.getValue());
        //uncheck if read-only
        if (materializeKKZCheckbox.isReadOnly()) {
            materializeKKZCheckbox.setValue(false);
        }

        IPropertyData<Boolean> variantFromWobCB = factory.createBooleanData(XmlExportConfigPropertyId.VariantFromWOBCheckbox);
        variantFromWobCB.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) variantFromWobCB.getId()).getResourceId()));
        variantFromWobCB.setValue(exportConfig.isVariantFromWob());
        propertyDataMap.put((XmlExportConfigPropertyId) variantFromWobCB.getId(), variantFromWobCB);

        /*
         * Set value of combo boxes dependent on export checkboxes
         */
        initProjectAndVariantPopups(propertyDataMap, exportConfig);
        // Runs last because it reads the search folder popup, both catalog group properties and
        // the all-internet checkbox, all created above.
        handleSearchFolderSel(propertyDataMap);
    }

    /**
     * Adjusts options, values and locks of the project and variant popups from the all-internet
     * checkbox; the three entries must already be in the map, since they are cast and used without
     * null checks. Called while building the project group and whenever the all-internet checkbox
     * changes.
     */
    private static void initProjectAndVariantPopups(
        Map<XmlExportConfigPropertyId, IPropertyData<?>> propertyDataMap, Xml2ExportConfig exportConfig) {
        IPopupPropertyData<Integer> projectPopup =
            (IPopupPropertyData<Integer>) propertyDataMap.get(XmlExportConfigPropertyId.DefaultProjectPopup);
        IPopupPropertyData<Integer> projectVarPopup =
            (IPopupPropertyData<Integer>) propertyDataMap.get(XmlExportConfigPropertyId.DefaultProjectVariantPopup);
        IPropertyData<Boolean> allInternetProjectsCheckbox =
            (IPropertyData<Boolean>) propertyDataMap.get(XmlExportConfigPropertyId.ExportAllInternetProjectsCheckbox);
        List<IPropertyOption<Integer>> projects = projectPopup.getPropertyOptions();
        List<IPropertyOption<Integer>> variants = projectVarPopup.getPropertyOptions();
        // Here the all-internet branch takes the new option's text from the first variant option,
        // so the variant popup must have at least one option; the key-0 option is added to the
        // projects unless the first one already has key 0.
        if (allInternetProjectsCheckbox.getValue()) {
            if (projects.isEmpty() || projects.get(0).getData() != 0) {
                //TODO. the text value is the text value of the variant,
                // why it is written as "project " on the popup?
                IPropertyOption<Integer> allOption = new PropertyOption<>(variants.get(0).getText(), 0);
                projects.add(0, allOption);
                projectPopup.setPropertyOptions(projects);
            }
            // Both popups are forced to key 0 and locked while all-internet export is on.
            projectPopup.setValue(0);
            projectPopup.setReadOnly(true);
            projectVarPopup.setValue(0);
            projectVarPopup.setReadOnly(true);
        } else {
            // Only the projects lose a leading key-0 entry; the variant list is left as it is, so
            // a key-0 variant option, if present, can still be selected below.
            if (projects.size() > 0 && projects.get(0).getData() == 0) {
                projects.remove(0);
            }

            projectPopup.setPropertyOptions(projects);

            // Try to find an existing match; if not found, take the first entry (or none) as fallback
            Iterator<IPropertyOption<Integer>> projectIter = projects.iterator();
            boolean projectFound = false;
            while (projectIter.hasNext() && !projectFound) {
                // Stops at the first option whose key equals the saved catalog key.
                projectFound = projectIter.next().getData() == exportConfig.getCatalog().getKatkeyi();
            }
            Iterator<IPropertyOption<Integer>> variantIter = variants.iterator();
            boolean variantFound = false;
            while (variantIter.hasNext() && !variantFound) {
                variantFound = variantIter.next().getData() == exportConfig.getCatalogVariantType().getKvtkeyi();
            }

            //setting values
            //project
            if (projectFound) {
                projectPopup.setValue(exportConfig.getCatalog().getKatkeyi());
            } else {
                // Fallback when the saved key is not offered; example: options 10 and 20 with
                // saved key 30 select 10, and an empty list clears the value to null.
                if (projects.size() > 0) {
                    projectPopup.setValue(projects.get(0).getData());
                } else {
                    projectPopup.setValue(null);
                }
            }
            //variant
            if (variantFound) {
                projectVarPopup.setValue(exportConfig.getCatalogVariantType().getKvtkeyi());
            } else {
                // Same fallback for variants; the first entry may be a key-0 option, since the
                // variant list is never trimmed here.
                if (variants.size() > 0) {
                    projectVarPopup.setValue(variants.get(0).getData());
                } else {
                    projectVarPopup.setValue(null);
                }
            }
            // Both popups are unlocked whenever all-internet export is off.
            projectPopup.setReadOnly(false);
            projectVarPopup.setReadOnly(false);
        }
    }

    /**
     * Adds the element group label, the approved-only and verify-configuration checkboxes, and the
     * preview checkbox only when the element preview feature is visible.
     */
    private static void initElementCategory(Map<XmlExportConfigPropertyId, IPropertyData<?>> propertyDataMap,
        final ResourceMgr resourceMgr,
        final IPropertyDataFactory factory,
        Xml2ExportConfig exportConfig) {

        IPropertyData<String> eleGroupLabel = factory.createTextData(
            XmlExportConfigPropertyId.ElementAdvancedSettingsGroupLabel);
        propertyDataMap.put((XmlExportConfigPropertyId) eleGroupLabel.getId(), eleGroupLabel);
        eleGroupLabel.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) eleGroupLabel.getId()).getResourceId()));

        IPropertyData<Boolean> exportApprovedEleOnlyCheckbox = factory.createBooleanData(
            XmlExportConfigPropertyId.ExportApprovedElementsOnlyCheckbox);
        propertyDataMap.put((XmlExportConfigPropertyId) exportApprovedEleOnlyCheckbox.getId(),
            exportApprovedEleOnlyCheckbox);
        exportApprovedEleOnlyCheckbox
            .setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) exportApprovedEleOnlyCheckbox.getId()).getResourceId()));
        exportApprovedEleOnlyCheckbox.setValue(exportConfig.isApprovedElementsOnly());

        IPropertyData<Boolean> verifyEleCfgCheckbox = factory.createBooleanData(
            XmlExportConfigPropertyId.VerifyElementConfigurationCheckbox);
        propertyDataMap.put((XmlExportConfigPropertyId) verifyEleCfgCheckbox.getId(), verifyEleCfgCheckbox);
        verifyEleCfgCheckbox.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) verifyEleCfgCheckbox.getId()).getResourceId()));
        verifyEleCfgCheckbox.setValue(exportConfig.isVerifyElementConfiguration());

        IPropertyData<Boolean> exportElePreviewsCb = null;
        // With the feature hidden, ExportElePreviewsCb never enters the map, so flushDataValues
        // leaves the config's element preview flag unchanged.
        if (LagoFeature.ELEMENT_PREVIEW.isVisible()) {
            exportElePreviewsCb = factory
                .createBooleanData(XmlExportConfigPropertyId.ExportElePreviewsCb);
            propertyDataMap.put((XmlExportConfigPropertyId) exportElePreviewsCb.getId(), exportElePreviewsCb);
            exportElePreviewsCb.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) exportElePreviewsCb.getId()).getResourceId()));
            exportElePreviewsCb.setValue(exportConfig.isExportElementPreviews());
        }
    }

    /**
     * Adds the component group label, the text format popup, and the XHTML, core-text-only and
     * create-missing checkboxes, each initialised from the config.
     */
    private static void initComponentCategory(Map<XmlExportConfigPropertyId, IPropertyData<?>> propertyDataMap,
        final ResourceMgr resourceMgr,
        final IPropertyDataFactory factory,
        Xml2ExportConfig exportConfig) {

        IPropertyData<String> cmpGroupLabel = factory.createTextData(
            XmlExportConfigPropertyId.ComponentAdvancedSettingsGroupLabel);
        propertyDataMap.put((XmlExportConfigPropertyId) cmpGroupLabel.getId(), cmpGroupLabel);
        cmpGroupLabel.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) cmpGroupLabel.getId()).getResourceId()));

        // Option order is plain text then HTML, with the class constants as data so
        // flushDataValues can map the choice back to the HTML flag.
        List<IPropertyOption<Integer>> textCmpFormatOptions = new ArrayList<>();
        textCmpFormatOptions.add(new PropertyOption<>(
            resourceMgr.getText(EditXmlExportConfigResId.TextComponentFormatPlainText), PLAINTEXT_FORMAT));
        textCmpFormatOptions
            .add(new PropertyOption<>(resourceMgr.getText(EditXmlExportConfigResId.TextComponentFormatHtml),
                HTML_FORMAT));
        IPopupPropertyData<Integer> textCmpFormatPopup = factory
            .createPopupPropertyData(XmlExportConfigPropertyId.TextComponentFormatPopup, Integer.class);
        propertyDataMap.put((XmlExportConfigPropertyId) textCmpFormatPopup.getId(), textCmpFormatPopup);
        textCmpFormatPopup.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) textCmpFormatPopup.getId()).getResourceId()));
        textCmpFormatPopup.setPropertyOptions(textCmpFormatOptions);

        // The config holds a single HTML flag, so only the two popup values 0 and 1 can result.
        if (exportConfig.isHtml()) {
            textCmpFormatPopup.setValue(HTML_FORMAT);
        } else {
            textCmpFormatPopup.setValue(PLAINTEXT_FORMAT);
        }

        ITypedPropertyData<Boolean> outputAsXHtmlCheckbox = factory.createBooleanData(
            XmlExportConfigPropertyId.OutputAsXHtmlCheckbox);
        propertyDataMap.put((XmlExportConfigPropertyId) outputAsXHtmlCheckbox.getId(),
            outputAsXHtmlCheckbox);
        outputAsXHtmlCheckbox
            .setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) outputAsXHtmlCheckbox.getId()).getResourceId()));
        outputAsXHtmlCheckbox.setLabelWidth(135);
        outputAsXHtmlCheckbox.setValue(exportConfig.isXhtml());

        IPropertyData<Boolean> exportCoreTextOnlyCheckbox = factory.createBooleanData(
            XmlExportConfigPropertyId.ExportCoreTextOnlyCheckbox);
        propertyDataMap
            .put((XmlExportConfigPropertyId) exportCoreTextOnlyCheckbox.getId(), exportCoreTextOnlyCheckbox);
        exportCoreTextOnlyCheckbox.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) exportCoreTextOnlyCheckbox.getId()).getResourceId()));
        exportCoreTextOnlyCheckbox.setValue(exportConfig.isCoreTextOnly());

        IPropertyData<Boolean> createMissingKazCheckbox = factory.createBooleanData(
            XmlExportConfigPropertyId.CreateMissingKazCheckbox);
        propertyDataMap.put((XmlExportConfigPropertyId) createMissingKazCheckbox.getId(),
            createMissingKazCheckbox);
        createMissingKazCheckbox.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) createMissingKazCheckbox.getId()).getResourceId()));
        createMissingKazCheckbox.setValue(exportConfig.isCreateMissingArtCmp());
    }

    /**
     * Adds the asset group with two format popups, a file-name popup, several checkboxes and two
     * prefix editors, each paired with a token popup.
     */
    private static void initAssetCategory(Map<XmlExportConfigPropertyId, IPropertyData<?>> propertyDataMap,
        final ResourceMgr resourceMgr,
        final IPropertyDataFactory factory,
        Xml2ExportConfig exportConfig) {
        IPropertyData<String> assetGroupLabel = factory.createTextData(
            XmlExportConfigPropertyId.AssetAdvancedSettingsGroupLabel);
        propertyDataMap.put((XmlExportConfigPropertyId) assetGroupLabel.getId(), assetGroupLabel);
        assetGroupLabel.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) assetGroupLabel.getId()).getResourceId()));

        List<IPropertyOption<Integer>> assetCmpFormatOptions = new ArrayList<>();
        assetCmpFormatOptions
            .add(new PropertyOption<>(resourceMgr.getText(EditXmlExportConfigResId.AssetFormatNoImageFile),
                IMG_FORMAT_NO_IMAGE_FILE));
        assetCmpFormatOptions
            .add(new PropertyOption<>(resourceMgr.getText(EditXmlExportConfigResId.AssetFormatOriginalImageFile),
                IMG_FORMAT_ORIG_IMAGE_FILE));
        assetCmpFormatOptions
            .add(new PropertyOption<>(resourceMgr.getText(EditXmlExportConfigResId.AssetFormatPreview),
                IMG_FORMAT_PREVIEW));
        assetCmpFormatOptions.add(new PropertyOption<>(
            resourceMgr.getText(EditXmlExportConfigResId.AssetFormatExport),
            IMG_FORMAT_EXP_FORMAT));
        IPopupPropertyData<Integer> assetCmpFormatPopup = factory
            .createPopupPropertyData(XmlExportConfigPropertyId.AssetComponentFormatPopup, Integer.class);
        propertyDataMap.put((XmlExportConfigPropertyId) assetCmpFormatPopup.getId(), assetCmpFormatPopup);
        assetCmpFormatPopup.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) assetCmpFormatPopup.getId()).getResourceId()));
        assetCmpFormatPopup.setPropertyOptions(assetCmpFormatOptions);
        // The first true flag decides, in the order original, preview, export format; example:
        // original and preview both set select IMG_FORMAT_ORIG_IMAGE_FILE, and no flag set selects
        // no image file.
        if (exportConfig.isPictCmpOriginal()) {
            assetCmpFormatPopup.setValue(IMG_FORMAT_ORIG_IMAGE_FILE);
        } else if (exportConfig.isPictCmpPreview()) {
            assetCmpFormatPopup.setValue(IMG_FORMAT_PREVIEW);
        } else if (exportConfig.isPictCmpExportFormat()) {
            assetCmpFormatPopup.setValue(IMG_FORMAT_EXP_FORMAT);
        } else {
            assetCmpFormatPopup.setValue(IMG_FORMAT_NO_IMAGE_FILE);
        }

        // The assignment popup has no export-format option, matching flushDataValues, which sets
        // only the original and preview flags for it.
        List<IPropertyOption<Integer>> assetAssignFormatOptions = new ArrayList<>();
        assetAssignFormatOptions
            .add(new PropertyOption<>(resourceMgr.getText(EditXmlExportConfigResId.AssetFormatNoImageFile),
                IMG_FORMAT_NO_IMAGE_FILE));
        assetAssignFormatOptions
            .add(new PropertyOption<>(resourceMgr.getText(EditXmlExportConfigResId.AssetFormatOriginalImageFile),
                IMG_FORMAT_ORIG_IMAGE_FILE));
        assetAssignFormatOptions
            .add(new PropertyOption<>(resourceMgr.getText(EditXmlExportConfigResId.AssetFormatPreview),
                IMG_FORMAT_PREVIEW));
        IPopupPropertyData<Integer> assetAssignFormatPopup = factory
            .createPopupPropertyData(XmlExportConfigPropertyId.AssetAssignmentFormatPopup, Integer.class);
        propertyDataMap.put((XmlExportConfigPropertyId) assetAssignFormatPopup.getId(), assetAssignFormatPopup);
        assetAssignFormatPopup.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) assetAssignFormatPopup.getId()).getResourceId()));
        assetAssignFormatPopup.setPropertyOptions(assetAssignFormatOptions);
        // Original wins over preview when both flags are set; with neither, no image file is
        // selected.
        if (exportConfig.isBozOriginal()) {
            assetAssignFormatPopup.setValue(IMG_FORMAT_ORIG_IMAGE_FILE);
        } else if (exportConfig.isBozPreview()) {
            assetAssignFormatPopup.setValue(IMG_FORMAT_PREVIEW);
        } else {
            assetAssignFormatPopup.setValue(IMG_FORMAT_NO_IMAGE_FILE);
        }

        List<IPropertyOption<XmlExportFlags>> exportedAssetNameOptions = new ArrayList<>();
        exportedAssetNameOptions
            .add(new PropertyOption<>(resourceMgr.getText(EditXmlExportConfigResId.ExportedAssetFileNameOptionBLDKEYI),
                XmlExportFlags.EXPORT_ASSETS_FILE_NAME_AS_ASSETS_BLDKEYI_FIELD_VALUE));
        exportedAssetNameOptions
            .add(new PropertyOption<>(
                resourceMgr.getText(EditXmlExportConfigResId.ExportedAssetFileNameOptionOriginalFileName),
                XmlExportFlags.EXPORT_ASSET_FILE_NAME_AS_ASSETS_ORIGNIAL_FILE_NAME));
        exportedAssetNameOptions
            .add(new PropertyOption<>(resourceMgr.getText(EditXmlExportConfigResId.ExportedAssetFileNameOptionName),
                XmlExportFlags.EXPORT_ASSET_FILE_NAME_AS_ASSETS_NAME));
        IPopupPropertyData<XmlExportFlags> exportedAssetFileNamePopup = factory
            .createPopupPropertyData(XmlExportConfigPropertyId.ExportedAssetFileNamePopup,
                XmlExportFlags.class);
        propertyDataMap.put((XmlExportConfigPropertyId) exportedAssetFileNamePopup.getId(),
            exportedAssetFileNamePopup);
        exportedAssetFileNamePopup
            .setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) exportedAssetFileNamePopup.getId()).getResourceId()));
        exportedAssetFileNamePopup.setPropertyOptions(exportedAssetNameOptions);
        // The original-file-name flag is checked before the name flag; with neither set, the
        // key-field option is selected.
        if (exportConfig.isFlagExportAssetFileNameAsAssetsOriginalFileNameSet()) {
            exportedAssetFileNamePopup.setValue(XmlExportFlags.EXPORT_ASSET_FILE_NAME_AS_ASSETS_ORIGNIAL_FILE_NAME);
        } else if (exportConfig.isFlagExportAssetFileNameAsAssetsNameSet()) {
            exportedAssetFileNamePopup.setValue(XmlExportFlags.EXPORT_ASSET_FILE_NAME_AS_ASSETS_NAME);
        } else {
            exportedAssetFileNamePopup.setValue(XmlExportFlags.EXPORT_ASSETS_FILE_NAME_AS_ASSETS_BLDKEYI_FIELD_VALUE);
        }

        IPropertyData<Boolean> exportLfsUrlCheckbox = factory.createBooleanData(
            XmlExportConfigPropertyId.ExportLfsUrlCheckbox);
        propertyDataMap.put((XmlExportConfigPropertyId) exportLfsUrlCheckbox.getId(),
            exportLfsUrlCheckbox);
        exportLfsUrlCheckbox
            .setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) exportLfsUrlCheckbox.getId()).getResourceId()));
        exportLfsUrlCheckbox.setValue(exportConfig.isPictLfsUrl());

        IPropertyData<Boolean> exportIdenticalAssetsOnesCheckbox = factory.createBooleanData(
            XmlExportConfigPropertyId.ExportIdenticalAssetsOnesCheckbox);
        propertyDataMap.put((XmlExportConfigPropertyId) exportIdenticalAssetsOnesCheckbox.getId(),
            exportIdenticalAssetsOnesCheckbox);
        exportIdenticalAssetsOnesCheckbox
            .setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) exportIdenticalAssetsOnesCheckbox.getId()).getResourceId()));
        exportIdenticalAssetsOnesCheckbox.setValue(exportConfig.isMediaJobKeyAsObjectKey());

        IPropertyData<Boolean> minFormatSizeAsErrorCheckbox = factory.createBooleanData(
            XmlExportConfigPropertyId.MinFormatSizeAsErrorCheckbox);
        propertyDataMap.put((XmlExportConfigPropertyId) minFormatSizeAsErrorCheckbox.getId(),
            minFormatSizeAsErrorCheckbox);
        minFormatSizeAsErrorCheckbox
            .setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) minFormatSizeAsErrorCheckbox.getId()).getResourceId()));
        minFormatSizeAsErrorCheckbox.setValue(exportConfig.isMinSizeAsError());

        IPropertyData<Boolean> assetFilesFlatCheckbox = factory.createBooleanData(XmlExportConfigPropertyId.AssetFilesFlatCheckbox);
        propertyDataMap.put((XmlExportConfigPropertyId) assetFilesFlatCheckbox.getId(), assetFilesFlatCheckbox);
        assetFilesFlatCheckbox.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) assetFilesFlatCheckbox.getId()).getResourceId()));
        assetFilesFlatCheckbox.setValue(exportConfig.isPlacePict());

        IPropertyData<Boolean> noClipPathCheckbox = factory.createBooleanData(XmlExportConfigPropertyId.NoClipPathCheckbox);
        propertyDataMap.put((XmlExportConfigPropertyId) noClipPathCheckbox.getId(), noClipPathCheckbox);
        noClipPathCheckbox.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) noClipPathCheckbox.getId()).getResourceId()));
        noClipPathCheckbox.setValue(exportConfig.isNoApplyClipping());

        IPropertyData<String> assetPrefixOfExportFormatsEditor = factory.createTextData(
            XmlExportConfigPropertyId.AssetPrefixOfExportFormatsEditor);
        propertyDataMap
            .put((XmlExportConfigPropertyId) assetPrefixOfExportFormatsEditor.getId(),
                assetPrefixOfExportFormatsEditor);
        assetPrefixOfExportFormatsEditor.setDefaultName(resourceMgr
            .getText(((XmlExportConfigPropertyId) assetPrefixOfExportFormatsEditor.getId()).getResourceId()));
        assetPrefixOfExportFormatsEditor.setValue(exportConfig.getExportFormatPrefix());

        IPopupPropertyData<String> assetPrefixOfExportFormatsTokenPopup =
            factory.createPopupPropertyData(XmlExportConfigPropertyId.AssetPrefixOfExportFormatsTokenPopup, String.class);
        propertyDataMap
            .put((XmlExportConfigPropertyId) assetPrefixOfExportFormatsTokenPopup.getId(),
                assetPrefixOfExportFormatsTokenPopup);
        // The token popups are filled from fixed token lists for the locale; flushDataValues has
        // no case for them, so their values are never written to the config.
        PropertyDataUtils.initTokenPopup(assetPrefixOfExportFormatsTokenPopup,
            PropertyDataUtils.ASSET_PREFIX_OF_EXPORT_FORMAT_TOKENS, resourceMgr.getLocale());

        IPropertyData<String> assetPrefixOfOriginalsAndPreviewsEditor = factory.createTextData(
            XmlExportConfigPropertyId.AssetPrefixOfOriginalsAndPreviewsEditor);
        propertyDataMap
            .put((XmlExportConfigPropertyId) assetPrefixOfOriginalsAndPreviewsEditor.getId(),
                assetPrefixOfOriginalsAndPreviewsEditor);
        assetPrefixOfOriginalsAndPreviewsEditor.setDefaultName(resourceMgr
            .getText(((XmlExportConfigPropertyId) assetPrefixOfOriginalsAndPreviewsEditor.getId()).getResourceId()));
        assetPrefixOfOriginalsAndPreviewsEditor.setValue(exportConfig.getPictPrefix());

        IPopupPropertyData<String> assetPrefixOfOriginalsAndPreviewsTokenPopup =
            factory.createPopupPropertyData(XmlExportConfigPropertyId.AssetPrefixOfOriginalsAndPreviewsTokenPopup, String.class);
        propertyDataMap.put((XmlExportConfigPropertyId) assetPrefixOfOriginalsAndPreviewsTokenPopup.getId(),
            assetPrefixOfOriginalsAndPreviewsTokenPopup);
        PropertyDataUtils.initTokenPopup(assetPrefixOfOriginalsAndPreviewsTokenPopup,
            PropertyDataUtils.ASSET_PREFIX_OF_ORIG_AND_PREVIEW_TOKENS, resourceMgr.getLocale());

        IPropertyData<Boolean> createVersionFilesCheckbox =
            factory.createBooleanData(XmlExportConfigPropertyId.CreateVersionFilesCheckbox);
        propertyDataMap.put((XmlExportConfigPropertyId) createVersionFilesCheckbox.getId(), createVersionFilesCheckbox);
        createVersionFilesCheckbox.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) createVersionFilesCheckbox.getId()).getResourceId()));
        // Shown inverted: the config stores "no version files", while the checkbox asks whether
        // version files are created.
        createVersionFilesCheckbox.setValue(!exportConfig.isNoVersionFiles());
    }

    /**
     * Adds the shop group label, the validity checkbox with its from and to editors, and the
     * user-fields and skip-inactive checkboxes.
     */
    private static void initShopCategory(Map<XmlExportConfigPropertyId, IPropertyData<?>> propertyDataMap,
        final ResourceMgr resourceMgr,
        final IPropertyDataFactory factory,
        Xml2ExportConfig exportConfig) {

        IPropertyData<String> shopGroupLabel = factory.createTextData(
            XmlExportConfigPropertyId.ShopAdvancedSettingsGroupLabel);
        propertyDataMap.put((XmlExportConfigPropertyId) shopGroupLabel.getId(), shopGroupLabel);
        shopGroupLabel.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) shopGroupLabel.getId()).getResourceId()));

        IPropertyData<Boolean> honorShopValidityCheckbox = factory.createBooleanData(
            XmlExportConfigPropertyId.HonorShopValidityCheckbox);
        propertyDataMap.put((XmlExportConfigPropertyId) honorShopValidityCheckbox.getId(),
            honorShopValidityCheckbox);
        honorShopValidityCheckbox
            .setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) honorShopValidityCheckbox.getId()).getResourceId()));
        honorShopValidityCheckbox.setValue(exportConfig.isShopValidity());

        IPropertyData<Integer> shopValidFromEditor = factory
            .createIntegerData(XmlExportConfigPropertyId.ShopValidFromEditor);
        propertyDataMap.put((XmlExportConfigPropertyId) shopValidFromEditor.getId(), shopValidFromEditor);
        shopValidFromEditor.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) shopValidFromEditor.getId()).getResourceId()));
        // The editor shows the negated stored offset; example: a stored offset of -3 is shown as
        // 3, and flushDataValues negates it back.
        shopValidFromEditor.setValue(-1 * exportConfig.getShopValidFromOffset());
        // Both editors start locked when shop validity is off, the same rule setPropertyDataValue
        // applies when the checkbox changes.
        shopValidFromEditor.setReadOnly(!exportConfig.isShopValidity());

        IPropertyData<Integer> shopValidToEditor = factory
            .createIntegerData(XmlExportConfigPropertyId.ShopValidToEditor);
        propertyDataMap.put((XmlExportConfigPropertyId) shopValidToEditor.getId(), shopValidToEditor);
        shopValidToEditor.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) shopValidToEditor.getId()).getResourceId()));
        shopValidToEditor.setValue(-1 * exportConfig.getShopValidToOffset());
        shopValidToEditor.setReadOnly(!exportConfig.isShopValidity());

        IPropertyData<Boolean> exportShopUserFieldsCheckbox = factory.createBooleanData(
            XmlExportConfigPropertyId.ExportShopUserFieldsCheckbox);
        propertyDataMap.put((XmlExportConfigPropertyId) exportShopUserFieldsCheckbox.getId(),
            exportShopUserFieldsCheckbox);
        exportShopUserFieldsCheckbox
            .setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) exportShopUserFieldsCheckbox.getId()).getResourceId()));
        exportShopUserFieldsCheckbox.setValue(exportConfig.isExportShopUserFields());

        ITypedPropertyData<Boolean> skipInactiveShopsData = factory
            .createBooleanData(XmlExportConfigPropertyId.SkipInactiveShops);
        skipInactiveShopsData.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) skipInactiveShopsData.getId())
            .getResourceId()));
        skipInactiveShopsData.setValue(exportConfig.isSkipInactiveShops());
        propertyDataMap.put((XmlExportConfigPropertyId) skipInactiveShopsData.getId(),
            skipInactiveShopsData);
    }
}

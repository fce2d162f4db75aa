/*
 * Builds the property data of the export options step of the standard export wizard from a
 * StandardExportConfig2, keeps it in one map keyed by ExportConfigPropertyId, and writes it back
 * only when flushDataValues is called. The constructor fills the project group first, then the
 * article, element, component and price options, and then calls setPropertyDataValue once so the
 * read-only rules match the loaded state. Afterwards each value set through setPropertyDataValue
 * re-applies those rules and, for a project change, refreshes the search folder list.
 * getPropertiesToSubmitOnChange names the properties whose change must reach the model for that to
 * happen.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.exp;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export.standard.config2.StandardExportConfig2;
import com.drasalor.lago.lfc.interaction.impl.util.DefaultValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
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
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.EditExportConfigResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Step "export options" of the standard export wizard: project, article, element, component and
 * price options. Values go back into the StandardExportConfig2 only in flushDataValues.
 */
class Step4Model implements IStepModel {

    /**
     * Read to fill the properties in the constructor and written only in flushDataValues; edits in
     * between stay in the property data.
     */
    private final StandardExportConfig2 exportConfig;
    /**
     * Source of catalogs, catalog variant types, hierarchy rows and search folders for the popups.
     */
    private final ITransferConfigDataAcc dataProvider;
    private final ResourceMgr resourceMgr;
    /**
     * Every property of the step, labels included; the search folder popup is present only when
     * the configuration shows a search folder type, so code reading it checks containsKey first.
     */
    private final Map<ExportConfigPropertyId, IPropertyData<?>> propertyDataMap = new HashMap<>();

    /**
     * The constructor needs a configuration whose catalog, catalog type, catalog variant type and
     * UntData are already set, since each is read without a null check.
     */
    Step4Model(Locale locale, ITransferConfigDataAcc dataProvider, StandardExportConfig2 exportConfig) {
        this.exportConfig = exportConfig;
        this.dataProvider = dataProvider;
        // Labels and names come from the resource manager of the given locale;
        // initCatalogSearchFolderPopup later takes the locale back from it.
        this.resourceMgr = ResourceMgr.getInstance(locale);
        IPropertyDataFactory factory = IF.getPropertyDataFactory();

        // The project group must come first: the final call of the constructor reads the group,
        // WOB, all-projects, one-file-per-variant and materialize checkboxes, all created there,
        // and isChecked fails on an entry that does not exist.
        try {
            initProjectGroup(factory);
        } catch (ComoException e) {
            // the constructor declares no checked exception, as in the XML export step
            throw new RuntimeException(e);
        }

        // Each remaining group starts with a label entry, followed by checkboxes initialized from
        // the matching getters of the configuration.
        addLabel(factory, ExportConfigPropertyId.ArticleGroupLabel, EditExportConfigResId.ArticleGroupLabel);
        addCheckbox(factory, ExportConfigPropertyId.ExportAssetFilesCheckbox, EditExportConfigResId.ExportAssetFilesCheckbox,
                exportConfig.isExportAssetFiles());
        addCheckbox(factory, ExportConfigPropertyId.ONE_ART_PROPERTY_PER_CELL_CB, EditExportConfigResId.ONE_ART_PROPERTY_PER_CELL_CB,
                exportConfig.isOneArticlePropertyPerCell());

        addLabel(factory, ExportConfigPropertyId.ElementGroupLabel, EditExportConfigResId.ElementGroupLabel);
        addCheckbox(factory, ExportConfigPropertyId.ExportPageElementsCheckbox, EditExportConfigResId.ExportPageElementsCheckbox,
                exportConfig.isExportPageElements());
        addCheckbox(factory, ExportConfigPropertyId.IgnoreElementsAssignedToGroupCheckbox,
                EditExportConfigResId.IgnoreElementsAssignedToGroupCheckbox, exportConfig.isIgnoreElementsAssignedToGroups());
        addCheckbox(factory, ExportConfigPropertyId.ONE_ELEMENT_PROPERTY_PER_CELL_CB,
                EditExportConfigResId.ONE_ELEMENT_PROPERTY_PER_CELL_CB, exportConfig.isOneElementPropertyPerCell());
        addCheckbox(factory, ExportConfigPropertyId.ALLOW_INCOMPLETE_ELE_ART_RELATIONS_CB,
                EditExportConfigResId.ALLOW_INCOMPLETE_ELE_ART_RELATIONS_CB, exportConfig.isAllowIncompleteEleArtRelations());

        addLabel(factory, ExportConfigPropertyId.ComponentGroupLabel, EditExportConfigResId.ComponentGroupLabel);
        addCheckbox(factory, ExportConfigPropertyId.ExportTextComponentsCheckbox, EditExportConfigResId.ExportTextComponentsCheckbox,
                exportConfig.isExportTextComponents());
        addCheckbox(factory, ExportConfigPropertyId.ExportLogoComponentsCheckbox, EditExportConfigResId.ExportLogoComponentsCheckbox,
                exportConfig.isExportLogoComponents());
        addCheckbox(factory, ExportConfigPropertyId.ExportElementDescriptionsCheckbox,
                EditExportConfigResId.ExportElementDescriptionsCheckbox, exportConfig.isExportEleDescriptions());
        addCheckbox(factory, ExportConfigPropertyId.ExportPlaceholdersCheckbox, EditExportConfigResId.ExportPlaceholdersCheckbox,
                exportConfig.isExportTextComponentPlaceholders());
        addCheckbox(factory, ExportConfigPropertyId.ExportComponentContentCheckbox,
                EditExportConfigResId.ExportComponentContentCheckbox, exportConfig.isExportComponentContent());
        // The text end mark is the only free text value of the step, so it is built directly
        // rather than through addLabel, which sets no value.
        IPropertyData<String> textEndMarkEditor = factory.createTextData(ExportConfigPropertyId.TextEndMarkEditor);
        textEndMarkEditor.setDefaultName(resourceMgr.getText(EditExportConfigResId.TextEndMarkEditor));
        textEndMarkEditor.setValue(exportConfig.getUntData().getUnteotc());
        propertyDataMap.put(ExportConfigPropertyId.TextEndMarkEditor, textEndMarkEditor);

        // The price group holds a single option, whether empty prices export as zero.
        addLabel(factory, ExportConfigPropertyId.PriceGroupLabel, EditExportConfigResId.PriceGroupLabel);
        addCheckbox(factory, ExportConfigPropertyId.ExportEmptyPricesAsZeroCheckbox,
                EditExportConfigResId.ExportEmptyPricesAsZeroCheckbox, exportConfig.isExportEmptyPricesAsZero());

        // applies the read-only rules of the project group once to the loaded state
        setPropertyDataValue(ExportConfigPropertyId.ExportProjectGroupCheckbox,
                getPropertyData(ExportConfigPropertyId.ExportProjectGroupCheckbox).getValue());
    }

    /**
     * A label is a text property with a name and no value; flushDataValues falls into its default
     * case for it and writes nothing.
     */
    private void addLabel(IPropertyDataFactory factory, ExportConfigPropertyId id, EditExportConfigResId resId) {
        IPropertyData<String> label = factory.createTextData(id);
        label.setDefaultName(resourceMgr.getText(resId));
        propertyDataMap.put(id, label);
    }

    /**
     * The checkbox is stored under its id and its value is the given flag from the configuration.
     */
    private IPropertyData<Boolean> addCheckbox(IPropertyDataFactory factory, ExportConfigPropertyId id,
            EditExportConfigResId resId, boolean value) {
        IPropertyData<Boolean> checkbox = factory.createBooleanData(id);
        checkbox.setDefaultName(resourceMgr.getText(resId));
        checkbox.setValue(value);
        propertyDataMap.put(id, checkbox);
        return checkbox;
    }

    private void initProjectGroup(IPropertyDataFactory factory) throws ComoException {
        addLabel(factory, ExportConfigPropertyId.ProjectGroupLabel, EditExportConfigResId.ProjectGroupLabel);

        IPopupPropertyData<Integer> projectPopup = factory.createPopupPropertyData(ExportConfigPropertyId.ProjectPopup, Integer.class);
        projectPopup.setDefaultName(resourceMgr.getText(EditExportConfigResId.ProjectPopup));
        // Fills the project popup from the catalogs of the configured catalog type, passing the
        // current catalog key and the localized All text.
        PropertyDataUtils.initKeyPopup(projectPopup, 8, exportConfig.getCatalog().getKatkeyi(),
                dataProvider.getCatalogs(exportConfig.getCatalogType()), 0, resourceMgr.getText(CommonResourcesResId.All), true);
        propertyDataMap.put(ExportConfigPropertyId.ProjectPopup, projectPopup);

        // the search folder popup exists only if the configuration shows a search folder type
        if (PropertyDataUtils.evaluateSearchFolderType(exportConfig) != PropertyDataUtils.ShownSearchFolderType.SEARCHFOLDER_NONE) {
            // Created only under the search folder condition above, so later code must allow for
            // its absence.
            IPopupPropertyData<Integer> searchFolderPopup = factory.createPopupPropertyData(ExportConfigPropertyId.SearchFolderPopup,
                    Integer.class);
            // The list is first built for the configured catalog; setPropertyDataValue rebuilds it
            // when the project popup changes.
            PropertyDataUtils.updateSearchFolderList(exportConfig.getCatalog(), resourceMgr, dataProvider, exportConfig,
                    searchFolderPopup);
            propertyDataMap.put(ExportConfigPropertyId.SearchFolderPopup, searchFolderPopup);
        }

        IPopupPropertyData<Integer> projectVarPopup = factory.createPopupPropertyData(ExportConfigPropertyId.ProjectVariantPopup,
                Integer.class);
        projectVarPopup.setDefaultName(resourceMgr.getText(EditExportConfigResId.ProjectVariantPopup));
        // Built like the project popup, from the catalog variant types of the configured catalog
        // type, with the current variant type key as the selection.
        PropertyDataUtils.initKeyPopup(projectVarPopup, 4, exportConfig.getCatalogVariantType().getKvtkeyi(),
                dataProvider.getCatalogVariantTypes(exportConfig.getCatalogType()), 0, resourceMgr.getText(CommonResourcesResId.All),
                true);
        propertyDataMap.put(ExportConfigPropertyId.ProjectVariantPopup, projectVarPopup);

        addCheckbox(factory, ExportConfigPropertyId.ExportAllProjectsInProductionCheckbox,
                EditExportConfigResId.ExportAllProjectsInProductionCheckbox, exportConfig.isExportAllCatalogs());

        // checked only for a saved group key that loads as a catalog folder
        boolean isGroup = false;
        // A group key of 0 or less leaves the checkbox unchecked without a database read. A
        // positive key checks it only when the row exists and its destination type is the catalog
        // folder; a row of another destination type leaves it unchecked.
        if (exportConfig.getCatalogGroupKey() > 0) {
            HirData hirData = dataProvider.loadHierarchy(new HirKeyObj(exportConfig.getCatalogGroupKey(), 0));
            isGroup = hirData != null && hirData.getHirdtys() == HirDestinationTypeEnum.DEST_CATALOGFOLDER.value;
        }
        addCheckbox(factory, ExportConfigPropertyId.ExportProjectGroupCheckbox, EditExportConfigResId.ExportProjectGroupCheckbox,
                isGroup);
        IPopupPropertyData<Integer> groupPopup = factory.createPopupPropertyData(ExportConfigPropertyId.ExportProjectGroupPopup,
                Integer.class);
        // The group popup is always created, even when the checkbox is unchecked; the read-only
        // rules then lock it.
        PropertyDataUtils.initCatalogSearchFolderPopup(groupPopup, exportConfig, resourceMgr.getLocale(), dataProvider);
        propertyDataMap.put(ExportConfigPropertyId.ExportProjectGroupPopup, groupPopup);

        addCheckbox(factory, ExportConfigPropertyId.ExportAllProjectVariantsCheckbox,
                EditExportConfigResId.ExportAllProjectVariantsCheckbox, exportConfig.isExportAllCatalogVariants());
        addCheckbox(factory, ExportConfigPropertyId.MaterializeVariantAssignmentsCheckbox,
                EditExportConfigResId.MaterializeVariantAssignmentsCheckbox, exportConfig.isMaterializeVariantTypeAssignments());
        addCheckbox(factory, ExportConfigPropertyId.CreateOneFilePerProjectCheckbox,
                EditExportConfigResId.CreateOneFilePerProjectCheckbox, exportConfig.isCreateOneFilePerProject());
        addCheckbox(factory, ExportConfigPropertyId.CreateOneFilePerVariantCheckbox,
                EditExportConfigResId.CreateOneFilePerVariantCheckbox, exportConfig.isCreateOneFilePerVariant());
        addCheckbox(factory, ExportConfigPropertyId.CompressVariantsExportCheckbox,
                EditExportConfigResId.CompressVariantsExportCheckbox, exportConfig.isCompressVariantExport());
        addCheckbox(factory, ExportConfigPropertyId.ExportDefaultFolio, EditExportConfigResId.ExportDefaultFolio,
                exportConfig.isExportDefaultFolio());
        addCheckbox(factory, ExportConfigPropertyId.VariantFromWOBCheckbox, EditExportConfigResId.VariantFromWOBCheckbox,
                exportConfig.isVariantFromWob());
    }

    @Override
    public List<? extends IPropertyId> getAllProperties() {
        // Returns a new list of the map's keys, in HashMap order, which need not be the order in
        // which the properties were added.
        return new ArrayList<>(propertyDataMap.keySet());
    }

    @Override
    public IPropertyData<?> getPropertyData(IPropertyId id) {
        // Looks the entry up by the enum constant of the id's text; an id with no entry gives
        // null.
        return propertyDataMap.get(ExportConfigPropertyId.getEnum(id.getPropertyId()));
    }

    private boolean isChecked(ExportConfigPropertyId id) {
        // The entry must exist and hold a Boolean; a null value counts as unchecked.
        Boolean value = (Boolean) propertyDataMap.get(id).getValue();
        return value != null && value;
    }

    private void setReadOnly(boolean readOnly, ExportConfigPropertyId... ids) {
        // Ids without an entry are skipped, which covers the search folder popup when it was never
        // created.
        for (ExportConfigPropertyId id : ids) {
            IPropertyData<?> data = propertyDataMap.get(id);
            if (data != null) {
                data.setReadOnly(readOnly);
            }
        }
    }

    /**
     * Sets the value and re-applies the read-only rules: a project group, a variant from the WOB or
     * all projects in production exclude the single project choice, a concrete search folder
     * excludes the group, and the variant assignments are materialized only with one file per
     * variant.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> void setPropertyDataValue(IPropertyId id, T value) {
        // Resolves the enum constant from the id's text, so any IPropertyId with the same text
        // reaches the same entry.
        ExportConfigPropertyId propId = ExportConfigPropertyId.getEnum(id.getPropertyId());
        IPropertyData<T> data = (IPropertyData<T>) propertyDataMap.get(propId);
        // A property that this step does not hold is ignored, and no rules run.
        if (data == null) {
            return;
        }
        // The value is set before the rules below so that they see the new state.
        data.setValue(value);

        // A new project reloads the search folder list for that catalog; a null project key leaves
        // the list as it was.
        if (propId == ExportConfigPropertyId.ProjectPopup && propertyDataMap.containsKey(ExportConfigPropertyId.SearchFolderPopup)) {
            Integer katKey = (Integer) data.getValue();
            if (katKey != null) {
                PropertyDataUtils.updateSearchFolderList(new KatKeyObj(katKey), resourceMgr, dataProvider, exportConfig,
                        (IPopupPropertyData<Integer>) propertyDataMap.get(ExportConfigPropertyId.SearchFolderPopup));
            }
        }

        boolean isGroup = isChecked(ExportConfigPropertyId.ExportProjectGroupCheckbox);
        boolean isWob = isChecked(ExportConfigPropertyId.VariantFromWOBCheckbox);
        boolean isAll = isChecked(ExportConfigPropertyId.ExportAllProjectsInProductionCheckbox);
        // A missing search folder popup counts as no folder selected.
        Integer hirKey = propertyDataMap.containsKey(ExportConfigPropertyId.SearchFolderPopup)
                ? (Integer) propertyDataMap.get(ExportConfigPropertyId.SearchFolderPopup).getValue() : null;
        // Only a positive key counts as a concrete folder; 0 or null do not.
        boolean isFolder = hirKey != null && hirKey > 0;

        // Example: with the group checked and WOB, all projects and folder unset, the project and
        // variant popups, the search folder popup and the all-projects checkbox become read-only.
        // The group checkbox stays editable, and its popup becomes editable because the group is
        // checked.
        setReadOnly(isGroup || isWob || isAll, ExportConfigPropertyId.ProjectPopup, ExportConfigPropertyId.ProjectVariantPopup);
        setReadOnly(isGroup || isWob, ExportConfigPropertyId.SearchFolderPopup);
        setReadOnly(isGroup || isWob || isFolder, ExportConfigPropertyId.ExportAllProjectsInProductionCheckbox);
        setReadOnly(isWob || isFolder, ExportConfigPropertyId.ExportProjectGroupCheckbox);
        // The group popup is editable only while the group is checked and neither WOB nor a
        // concrete folder is chosen.
        setReadOnly(!isGroup || isWob || isFolder, ExportConfigPropertyId.ExportProjectGroupPopup);

        IPropertyData<Boolean> materialize = (IPropertyData<Boolean>) propertyDataMap
                .get(ExportConfigPropertyId.MaterializeVariantAssignmentsCheckbox);
        // Materializing is allowed only with one file per variant; when it becomes read-only its
        // value is also cleared to false, so flushDataValues never writes true for it.
        materialize.setReadOnly(!isChecked(ExportConfigPropertyId.CreateOneFilePerVariantCheckbox));
        if (materialize.isReadOnly()) {
            materialize.setValue(false);
        }
    }

    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
        // The cases are exactly the properties whose change alters the read-only state or the
        // search folder list in setPropertyDataValue.
        switch (ExportConfigPropertyId.getEnum(changedProperty.getPropertyId())) {
        case ProjectPopup:
        case SearchFolderPopup:
        case ExportProjectGroupCheckbox:
        case ExportAllProjectsInProductionCheckbox:
        case VariantFromWOBCheckbox:
        case CreateOneFilePerVariantCheckbox:
            // Only the changed property itself is submitted.
            return Arrays.asList(changedProperty);
        default:
            return Collections.emptyList();
        }
    }

    @Override
    public IValueSerializer getValueSerializer(IPropertyId id) {
        // Enum equality is identity, so these match only when the given id is the enum constant
        // itself; every other property gets no serializer.
        if (id.equals(ExportConfigPropertyId.ProjectPopup) || id.equals(ExportConfigPropertyId.ProjectVariantPopup)
                || id.equals(ExportConfigPropertyId.SearchFolderPopup) || id.equals(ExportConfigPropertyId.ExportProjectGroupPopup)) {
            return DefaultValueSerializer.INT_SERIALIZER;
        }
        return null;
    }

    @Override
    public boolean isSerializeValidator(IPropertyId id, IConstrainValidator validator) {
        // No constraint validator of this step is serialized, whatever the property.
        return false;
    }

    @Override
    public void flushDataValues() {
        // a project group replaces the single project and its search folder
        boolean isGroup = isChecked(ExportConfigPropertyId.ExportProjectGroupCheckbox);
        // The map iterates in no fixed order, so isGroup is read before the loop; a case that
        // depends on another property reads that property from the map directly.
        for (Map.Entry<ExportConfigPropertyId, IPropertyData<?>> entry : propertyDataMap.entrySet()) {
            Object value = entry.getValue().getValue();
            switch (entry.getKey()) {
            case ProjectPopup:
                // Example: with the group checked and project 42 selected, the catalog is still
                // stored as 0; an unchecked group with no selection also stores 0.
                exportConfig.setCatalog(new KatKeyObj(!isGroup && value != null ? (Integer) value : 0));
                break;
            case ProjectVariantPopup:
                // A null variant type is stored as key 0.
                exportConfig.setCatalogVariantType(new KvtKeyObj(value != null ? (Integer) value : 0));
                break;
            case SearchFolderPopup:
                // The search folder is cleared to key 0 the same way as the project whenever a
                // group is chosen.
                exportConfig.setSearchfolder(new HirKeyObj(!isGroup && value != null ? (Integer) value : 0, 0));
                break;
            case ExportProjectGroupCheckbox:
                // The group key comes from the group popup, although the case is triggered by the
                // checkbox; an unchecked group or an empty popup stores 0.
                Object groupKey = propertyDataMap.get(ExportConfigPropertyId.ExportProjectGroupPopup).getValue();
                exportConfig.setCatalogGroupKey(isGroup && groupKey != null ? (Integer) groupKey : 0);
                break;
            case ExportAllProjectsInProductionCheckbox:
                exportConfig.setExportAllCatalogs((Boolean) value);
                break;
            case ExportAllProjectVariantsCheckbox:
                exportConfig.setExportAllCatalogVariants((Boolean) value);
                break;
            case MaterializeVariantAssignmentsCheckbox:
                exportConfig.setMaterializeVariantTypeAssignments((Boolean) value);
                break;
            case CreateOneFilePerProjectCheckbox:
                exportConfig.setCreateOneFilePerProject((Boolean) value);
                break;
            case CreateOneFilePerVariantCheckbox:
                exportConfig.setCreateOneFilePerVariant((Boolean) value);
                break;
            case CompressVariantsExportCheckbox:
                exportConfig.setCompressVariantsExportCheckbox((Boolean) value);
                break;
            case ExportDefaultFolio:
                exportConfig.setExportDefaultFolio((Boolean) value);
                break;
            case VariantFromWOBCheckbox:
                exportConfig.setVariantFromWOB((Boolean) value);
                break;
            case ExportAssetFilesCheckbox:
                exportConfig.setExportAssetFiles((Boolean) value);
                break;
            case ONE_ART_PROPERTY_PER_CELL_CB:
                exportConfig.setOneArticlePropertyPerCell((Boolean) value);
                break;
            case ExportPageElementsCheckbox:
                exportConfig.setExportPageElements((Boolean) value);
                break;
            case IgnoreElementsAssignedToGroupCheckbox:
                exportConfig.setIgnoreElementsAssignedToGroups((Boolean) value);
                break;
            case ONE_ELEMENT_PROPERTY_PER_CELL_CB:
                exportConfig.setOneElementPropertyPerCell((Boolean) value);
                break;
            case ALLOW_INCOMPLETE_ELE_ART_RELATIONS_CB:
                exportConfig.setAllowIncompleteEleArtRelations((Boolean) value);
                break;
            case ExportTextComponentsCheckbox:
                exportConfig.setExportTextComponents((Boolean) value);
                break;
            case ExportLogoComponentsCheckbox:
                exportConfig.setExportLogoComponents((Boolean) value);
                break;
            case ExportElementDescriptionsCheckbox:
                exportConfig.setExportEleDescription((Boolean) value);
                break;
            case ExportPlaceholdersCheckbox:
                exportConfig.setExportTextComponentPlaceholders((Boolean) value);
                break;
            case ExportComponentContentCheckbox:
                exportConfig.setExportComponentContent((Boolean) value);
                break;
            case TextEndMarkEditor:
                // Written into the configuration's UntData object rather than through a setter on
                // the configuration.
                exportConfig.getUntData().setUnteotc((String) value);
                break;
            case ExportEmptyPricesAsZeroCheckbox:
                exportConfig.setExportEmptyPricesAsZero((Boolean) value);
                break;
            // Labels and the group popup write nothing of their own; the popup's value is stored
            // through the group checkbox case.
            default:
                break;
            }
        }
    }
}

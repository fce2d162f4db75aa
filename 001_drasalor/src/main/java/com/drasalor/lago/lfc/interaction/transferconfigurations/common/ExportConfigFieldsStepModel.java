/*
 * Backs one wizard step in which the user picks which database fields and property types an export
 * configuration contains. The constructor loads field display names, then init() registers every
 * property the step exposes (labels, category popup, database field popup, property-type list,
 * field table, hidden selected-row value, table headers) in a fixed order. Edits arrive through
 * setPropertyDataValue: field-table submissions are written straight into the configuration and
 * the table is then rebuilt from it, while category and row changes refill the dependent popups.
 * Property-type names and per-category key lists are cached in two maps shared by the table and
 * popup builders. The XML export omits the apply and cleanup controls, the third table column and
 * the incompatible-fields check.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.common;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.export.config.IExportConfiguration;
import com.drasalor.lago.lfc.export.config.TransferTableField;
import com.drasalor.lago.lfc.export.standard.config2.StandardExportConfig2;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.lfc.interaction.impl.util.DefaultValueSerializer;
import com.drasalor.lago.lfc.interaction.impl.validation.ValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.interaction.transferconfigurations.fields.CapableTransferField;
import com.drasalor.lago.lfc.interaction.wizard.IStepModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.resources.enums.EditImpExpConfigCommonResId;
import com.drasalor.lago.resources.enums.ShopResId;
import com.drasalor.lago.resources.enums.TypesResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class ExportConfigFieldsStepModel implements IStepModel {
    /**
     * Categories whose property types are offered as separate entries in the database field popup
     * when building for the XML export; initFieldPopup consults this set only in that mode.
     */
    private static final Set<UnkCategoryEnum> categoriesWithPropertyTypes = new HashSet<>(Arrays.asList(UnkCategoryEnum.UNKKTG_DEPARTMENT,
            UnkCategoryEnum.UNKKTG_ASSET,
            UnkCategoryEnum.UNKKTG_CATALOG,
            UnkCategoryEnum.UNKKTG_CATVARIANT,
            UnkCategoryEnum.UNKKTG_ARTICLE,
            UnkCategoryEnum.UNKKTG_PRICE,
            UnkCategoryEnum.UNKKTG_ELEMENT));

    /**
     * Supplies every label and message text, and the locale used by the comparators that sort
     * field lists.
     */
    private final ResourceMgr resMgr;

    /**
     * Source of element, article and property types and of data sets looked up by key.
     */
    private final ITransferConfigDataAcc dataProvider;
    /**
     * Fixes the order of the category popup entries; a category appears there only if the
     * configuration also lists it.
     */
    private final List<UnkCategoryEnum> supportedCategoreis;
    /**
     * Switches several behaviours: no apply or cleanup labels, two table columns instead of three,
     * no incompatible-fields validator, property types listed individually in the field popup, and
     * the selected row not being stored.
     */
    private final boolean isXmlExport;
    /**
     * The configuration being edited; field changes are applied to it immediately through setField
     * and removeField.
     */
    private final IExportConfiguration expConfig;
    /**
     * Insertion-ordered, so getAllProperties lists ids in the order init registers them: labels,
     * category popup, database field popup, property-type list, field table, selected row,
     * headers.
     */
    private final Map<ExportConfigFieldsStepPropertyId, IPropertyData<?>> propertyDataMap;
    /**
     * Property-type key to display name, filled by getCategoryPropertyTypeKeys and
     * getDefinedFieldsAndPropertyTypes; article types are keyed by FtyKeyObj, all other categories
     * by PtyKeyObj, so lookups must build the same key type.
     */
    private final Map<DataSetKey, String> propertyTypeNameMap;
    /**
     * Per-category cache of available property-type keys, loaded once per category, including
     * empty results.
     */
    private final Map<UnkCategoryEnum, List<DataSetKey>> categoryPropertyTypeMap;
    /**
     * Resolves display names for fields; must be set before init() runs, since building the field
     * table looks names up through it.
     */
    private final FieldDisplayNameContainer displayNameContainer;

    /**
     * The configuration's catalog type selects the element and article types; the first of each is
     * handed to the display-name container, or a key of 0 when the catalog type has none.
     */
    public ExportConfigFieldsStepModel(final Locale locale,
                                       final ITransferConfigDataAcc dataProvider,
                                       final List<UnkCategoryEnum> supportedCategories,
                                       final boolean isXmlExport,
                                       final IExportConfiguration cfg) {
        this.resMgr = ResourceMgr.getInstance(locale);
        this.dataProvider = dataProvider;
        this.supportedCategoreis = supportedCategories;
        this.isXmlExport = isXmlExport;
        this.expConfig = cfg;
        this.propertyDataMap = new LinkedHashMap<>();
        this.propertyTypeNameMap = new HashMap<>();
        this.categoryPropertyTypeMap = new HashMap<>();
        try {
            Set<UnkCategoryEnum> categories = this.expConfig.getCategories();
            KtyKeyObj catalogTypeKey = this.expConfig.getCatalogType();
            EtyData[] eleTypes = this.dataProvider.getElementTypes(catalogTypeKey);
            AtyData[] artTypes = this.dataProvider.getArticleTypes(catalogTypeKey);
            EtyKeyObj eleTypeKey;
            if (eleTypes.length > 0)
                eleTypeKey = eleTypes[0].createKeyObj();
            else
                eleTypeKey = new EtyKeyObj(0);

            AtyKeyObj artTypeKey;
            if (artTypes.length > 0)
                artTypeKey = artTypes[0].createKeyObj();
            else
                artTypeKey = new AtyKeyObj(0);

            this.displayNameContainer = new FieldDisplayNameContainer(this.dataProvider, categories, catalogTypeKey, eleTypeKey, artTypeKey, locale);
        } catch (final ComoException e) {
            // A ComoException while loading names is rethrown unchecked, so construction fails
            // instead of leaving the model without display names.
            throw new RuntimeException("Cannot initialize field names.", e);
        }
        // Runs after displayNameContainer is assigned because initFieldTable builds rows with
        // display names.
        init();
    }

    @Override
    public List<? extends IPropertyId> getAllProperties() {
        // Returns a new list each call, so callers can change it without touching the registered
        // map.
        List<IPropertyId> retval = new ArrayList<>();
        retval.addAll(this.propertyDataMap.keySet());
        return retval;
    }

    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
        // Only the five interactive controls ask to be submitted on change, each returning a
        // one-element list with itself; labels and headers get an immutable empty list.
        ExportConfigFieldsStepPropertyId expCfgId = ExportConfigFieldsStepPropertyId.getEnum(changedProperty.getPropertyId());
        List<IPropertyId> ids;
        if (expCfgId.equals(ExportConfigFieldsStepPropertyId.CategoryPopup)
                || expCfgId.equals(ExportConfigFieldsStepPropertyId.FieldTable)
                || expCfgId.equals(ExportConfigFieldsStepPropertyId.SelectedFieldInTable)
                || expCfgId.equals(ExportConfigFieldsStepPropertyId.DatabaseFieldPopup)
                || expCfgId.equals(ExportConfigFieldsStepPropertyId.PropertyTypeCombobox)) {
            ids = new ArrayList<>();
            ids.add(changedProperty);
        } else {
            ids = Collections.emptyList();
        }
        return ids;
    }

    @Override
    public IPropertyData<?> getPropertyData(IPropertyId id) {
        // The generic id is mapped to the enum through its id string; ids never registered, such
        // as the apply label in XML mode, yield null.
        ExportConfigFieldsStepPropertyId expCfgId = ExportConfigFieldsStepPropertyId.getEnum(id.getPropertyId());
        return this.propertyDataMap.get(expCfgId);
    }

    @Override
    public IValueSerializer getValueSerializer(IPropertyId id) {
        // The table uses a list serializer, the two field popups a single-field serializer,
        // category and selected row an integer serializer and the headers a string serializer;
        // labels get null.
        ExportConfigFieldsStepPropertyId expCfgId = ExportConfigFieldsStepPropertyId.getEnum(id.getPropertyId());
        IValueSerializer serializer;
        if (expCfgId.equals(ExportConfigFieldsStepPropertyId.FieldTable)) {
            serializer = CapableTransferField.getFieldListSerializer();
        } else if (expCfgId.equals(ExportConfigFieldsStepPropertyId.CategoryPopup)) {
            serializer = DefaultValueSerializer.INT_SERIALIZER;
        } else if (expCfgId.equals(ExportConfigFieldsStepPropertyId.DatabaseFieldPopup)) {
            serializer = CapableTransferField.getFieldSerializer();
        } else if (expCfgId.equals(ExportConfigFieldsStepPropertyId.SelectedFieldInTable)) {
            serializer = DefaultValueSerializer.INT_SERIALIZER;
        } else if (expCfgId.equals(ExportConfigFieldsStepPropertyId.PropertyTypeCombobox)) {
            serializer = CapableTransferField.getFieldSerializer();
        } else if (expCfgId.equals(ExportConfigFieldsStepPropertyId.FieldTableHeaders)) {
            serializer = DefaultValueSerializer.STRING_SERIALIZER;
        } else {
            serializer = null;
        }
        return serializer;
    }

    @Override
    public boolean isSerializeValidator(IPropertyId propertyId, IConstrainValidator validator) {
        // Validators of this step are never serialized.
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void setPropertyDataValue(IPropertyId id, T value) {
        // The enum constant is itself passed as the id to getPropertyData, matching how init keyed
        // the map; an id with no registered data is silently ignored.
        ExportConfigFieldsStepPropertyId expCfgId = ExportConfigFieldsStepPropertyId.getEnum(id.getPropertyId());
        IPropertyData<T> data = (IPropertyData<T>) getPropertyData(expCfgId);
        if (data == null) {
            return;
        }
        if (expCfgId.equals(ExportConfigFieldsStepPropertyId.FieldTable)) {
            // The hidden selected-row value decides how much of the submitted table is written
            // back; for example, with row 2 selected only fields.get(2) is sent to
            // updateTransferField.
            IPropertyData<Integer> selectedRow = (IPropertyData<Integer>) getPropertyData(ExportConfigFieldsStepPropertyId.SelectedFieldInTable);
            List<CapableTransferField> fields = (List<CapableTransferField>) value;
            // With no selected row (null or -1), every submitted field is written back to the
            // configuration. Otherwise only the field at the selected index is written.
            if (selectedRow.getValue() == null || selectedRow.getValue() == -1) {
                for (CapableTransferField field : fields) {
                    updateTransferField(field);
                }
            } else {
                // The selected index must lie within the submitted list here, since it is used
                // directly as a list index.
                CapableTransferField field = fields.get(selectedRow.getValue());
                updateTransferField(field);
            }
            // The table is replaced with the list rebuilt from the configuration, so removed
            // fields (index -2) disappear and rows come back sorted, not in submitted order.
            data.setValue((T) getDefinedFieldsAndPropertyTypes(), true);
        } else if (expCfgId.equals(ExportConfigFieldsStepPropertyId.CategoryPopup)) {
            // The value must be the Integer value of a category; it is stored first because it is
            // then read back from the popup to pick the category.
            data.setValue(value);
            IPopupPropertyData<Integer> categoryPopup = (IPopupPropertyData<Integer>) this.propertyDataMap.get(ExportConfigFieldsStepPropertyId.CategoryPopup);
            UnkCategoryEnum category = UnkCategoryEnum.getEnum(categoryPopup.getValue().shortValue());
            // Refills the database field popup with the fields of the chosen category, or empties
            // it for the undefined category.
            initFieldPopup(category);
        } else if (expCfgId.equals(ExportConfigFieldsStepPropertyId.SelectedFieldInTable)) {
            // Only the standard export keeps the selected row; the XML export sends the row count
            // before adding rows, and all of its submitted fields are written.
            if (!this.isXmlExport) {
                data.setValue(value);
            }
            // A null value, or one equal to the table's row count, ends the call here; with three
            // rows, a value of 3 only updates the stored value in the standard export.
            Integer selected = (Integer) value;
            List<CapableTransferField> fields = (List<CapableTransferField>) this.propertyDataMap.get(ExportConfigFieldsStepPropertyId.FieldTable).getValue();
            if (selected == null || fields.size() == selected)
                return;

            IListPropertyData<CapableTransferField> propertyTypePopup = (IListPropertyData<CapableTransferField>) this.propertyDataMap.get(ExportConfigFieldsStepPropertyId.PropertyTypeCombobox);
            // -1 means no row is selected, so the property-type list is emptied and made
            // read-only; values below -1 or beyond the last row change nothing.
            if (selected == -1) {
                disablePropertyTypePopup(propertyTypePopup);
            } else if (selected >= 0 && selected < fields.size()) {
                CapableTransferField selectedField = fields.get(selected);
                // Only the standard export lets a row's property types be edited, and only for
                // ATTRIB fields of the eligible categories; the list is then filled with the
                // category's types and preselects those the row already uses.
                if (!this.isXmlExport && isPropertyTypePopupEnabled(selectedField)) {
                    propertyTypePopup.setReadOnly(false);
                    initPropertyTypeData(propertyTypePopup, selectedField.getCategory(), selectedField.getPropertyTypeKeys());
                } else {
                    disablePropertyTypePopup(propertyTypePopup);
                }
            }
        } else
            data.setValue(value);
    }

    /**
     * Turns an edited table row into a configuration field and applies it: eligible ATTRIB fields
     * in the standard export become multi-property fields, other rows a plain field or a single
     * property-type field depending on the property-type key.
     */
    public void updateTransferField(CapableTransferField field) {
        TransferTableField expField;
        // handleProperties reads the selected property types from the shared property-type list
        // rather than from the row, so that list must currently hold the selection for this row.
        if (!this.isXmlExport && isPropertyTypePopupEnabled(field)) {
            expField = handleProperties(field);
        } else {
            // A property-type key of 0 means the row is an ordinary field and keeps its row index;
            // a non-zero key yields a single property-type field built without a row index.
            if (field.getPropertyTypeKey() == 0)
                expField = TransferTableField.createField(field.getCategory(), field.getName(), field.getRowIndex(), field.getFieldIndex());
            else
                expField = TransferTableField.createPropertyType(field.getCategory(), field.getPropertyTypeKey(), field.getFieldIndex());
        }

        // field index -2 marks a removed field
        if (expField.getFieldIdx() == -2)
            expConfig.removeField(expField);
        else
            expConfig.setField(expField);
    }

    @SuppressWarnings("unchecked")
    private TransferTableField handleProperties(final CapableTransferField field) {
        // Collects the keys of the property types selected in the list popup; when the popup or
        // its value is null the list stays empty and the field is built with no property types.
        List<Integer> propertyFields = new ArrayList<>();
        IListPropertyData<CapableTransferField> propertyTypePopup = (IListPropertyData<CapableTransferField>) this.propertyDataMap.get(ExportConfigFieldsStepPropertyId.PropertyTypeCombobox);
        if (propertyTypePopup != null) {
            List<CapableTransferField> ptyField = propertyTypePopup.getValue();
            if (ptyField != null) {
                for (CapableTransferField p : ptyField) {
                    propertyFields.add(p.getPropertyTypeKey());
                }
            }
        }
        String fieldName = field.getName();
        // An ATTRIB field's name is replaced by "ATTRIB" plus the section sign and the serialized
        // key list, so the name itself records the chosen types; with keys 5 and 7 it becomes that
        // prefix followed by FieldSerializer's form of [5, 7].
        if (fieldName.startsWith("ATTRIB")) {
            fieldName = "ATTRIB\u00a7" + CapableTransferField.FieldSerializer.serializeProperties(propertyFields);
        }
        final TransferTableField expField = TransferTableField.createPropertyTypes(field.getCategory(), fieldName, propertyFields, field.getRowIndex(), field.getFieldIndex());
        return expField;
    }

    /**
     * Makes the list read-only, drops all options and clears the selection; the value is set to
     * null instead of an empty list, matching what initPropertyTypeData stores when nothing is
     * preselected.
     */
    public void disablePropertyTypePopup(IListPropertyData<CapableTransferField> propertyTypePopup) {
        propertyTypePopup.setReadOnly(true);
        propertyTypePopup.setPropertyOptions(Collections.<IPropertyOption<CapableTransferField>>emptyList());
        propertyTypePopup.setValue(null);
    }

    /**
     * Null-safe; requires an ATTRIB field name. Price, element, catalog variant type and catalog
     * variant always qualify, while article qualifies only when the configuration is a
     * StandardExportConfig2 set to one article property per cell.
     */
    private boolean isPropertyTypePopupEnabled(final CapableTransferField field) {
        return field != null &&
                field.getName().startsWith("ATTRIB") &&
                (field.getCategory() == UnkCategoryEnum.UNKKTG_PRICE ||
                        field.getCategory() == UnkCategoryEnum.UNKKTG_ELEMENT ||
                        field.getCategory() == UnkCategoryEnum.UNKKTG_CATVARIANTTYPE ||
                        field.getCategory() == UnkCategoryEnum.UNKKTG_CATVARIANT ||
                        (field.getCategory() == UnkCategoryEnum.UNKKTG_ARTICLE && isOneArticlePropertyPerCell()));
    }

    @Override
    public void flushDataValues() {
        // remove not valid fields
        for (UnkCategoryEnum category : this.expConfig.getCategories()) {
            List<TransferTableField> fields = this.expConfig.getFields(category);
            for (TransferTableField field : fields) {
                if (field.getFieldIdx() < 0) {
                    this.expConfig.removeField(field);
                }
            }
        }
    }

    /**
     * The order matters: the field popup must exist before initPropertyTypePopup reads its value,
     * and it starts on the undefined category, so it has no value and the property-type list
     * starts empty. The table comes last because rebuilding it also prunes the property-type
     * list's options.
     */
    private void init() {
        initLabels();
        initCategoryPopup();
        // The change listener is attached only when the popup is first created here, so the
        // category it later passes to propertyFieldChanged stays the undefined category from this
        // call.
        initFieldPopup(UnkCategoryEnum.UNKKTG_UNDEFINED);
        initPropertyTypePopup();
        initFieldTable();
    }

    /**
     * Each label is plain text data holding a localized default name; in XML mode the apply and
     * cleanup entries are not registered, so lookups for them return null.
     */
    private void initLabels() {
        IPropertyDataFactory factory = IF.getPropertyDataFactory();
        IPropertyData<String> fieldGroupLabel = factory.createTextData(ExportConfigFieldsStepPropertyId.FieldGroupLabel);
        fieldGroupLabel.setDefaultName(this.resMgr.getText(EditImpExpConfigCommonResId.FieldGroupLabel));
        this.propertyDataMap.put(ExportConfigFieldsStepPropertyId.FieldGroupLabel, fieldGroupLabel);

        if (!this.isXmlExport) {
            IPropertyData<String> applyButtonLabel = factory.createTextData(ExportConfigFieldsStepPropertyId.ApplyButtonLabel);
            applyButtonLabel.setDefaultName(this.resMgr.getText(EditImpExpConfigCommonResId.ApplyButton));
            this.propertyDataMap.put(ExportConfigFieldsStepPropertyId.ApplyButtonLabel, applyButtonLabel);
        }

        IPropertyData<String> allFieldsButtonLabel = factory.createTextData(ExportConfigFieldsStepPropertyId.AllFieldsButtonLabel);
        allFieldsButtonLabel.setDefaultName(this.resMgr.getText(EditImpExpConfigCommonResId.AllFieldsButton));
        this.propertyDataMap.put(ExportConfigFieldsStepPropertyId.AllFieldsButtonLabel, allFieldsButtonLabel);

        IPropertyData<String> allFieldsButtonTooltip = factory.createTextData(ExportConfigFieldsStepPropertyId.AllFieldsButtonTooltip);
        allFieldsButtonTooltip.setDefaultName(this.resMgr.getText(EditImpExpConfigCommonResId.AllFieldsButtonTooltip));
        this.propertyDataMap.put(ExportConfigFieldsStepPropertyId.AllFieldsButtonTooltip, allFieldsButtonTooltip);

        if (!this.isXmlExport) {
            IPropertyData<String> cleanupButtonLabel = factory.createTextData(ExportConfigFieldsStepPropertyId.CleanupButtonLabel);
            cleanupButtonLabel.setDefaultName(this.resMgr.getText(EditImpExpConfigCommonResId.CleanupButton));
            this.propertyDataMap.put(ExportConfigFieldsStepPropertyId.CleanupButtonLabel, cleanupButtonLabel);

            IPropertyData<String> cleanupButtonTooltip = factory.createTextData(ExportConfigFieldsStepPropertyId.CleanupButtonTooltip);
            cleanupButtonTooltip.setDefaultName(this.resMgr.getText(EditImpExpConfigCommonResId.CleanupButtonTooltip));
            this.propertyDataMap.put(ExportConfigFieldsStepPropertyId.CleanupButtonTooltip, cleanupButtonTooltip);
        }

    }

    /**
     * All validators check the configuration itself, not the list passed in, which is why field
     * edits are written to the configuration before validation can see them.
     */
    private void initFieldTable() {
        IPropertyDataFactory factory = IF.getPropertyDataFactory();
        IPropertyData<List<CapableTransferField>> fieldTable = factory.createObjectData(ExportConfigFieldsStepPropertyId.FieldTable);
        IPropertyData<Integer> selectedFieldInTable = factory.createIntegerData(ExportConfigFieldsStepPropertyId.SelectedFieldInTable);
        // The selected row travels with the table as a hidden value so the client can report which
        // row is being edited.
        selectedFieldInTable.setVisible(false);
        fieldTable.addValidator(new MandatoryCategoriesValidator());
        // Collects every configuration category that isValidCategory rejects; the message is the
        // too-many-fields text followed by the rejected category names joined with ", ".
        fieldTable.addValidator(new IValidator<List<CapableTransferField>>() {
            @Override
            public IValidationResult validate(IPropertyData<List<CapableTransferField>> data) {
                List<UnkCategoryEnum> invalidCategories = new ArrayList<>();
                for (Iterator<UnkCategoryEnum> iter = ExportConfigFieldsStepModel.this.expConfig.getCategories().iterator(); iter.hasNext(); ) {
                    UnkCategoryEnum category = iter.next();
                    if (!ExportConfigFieldsStepModel.this.expConfig.isValidCategory(category)) {
                        invalidCategories.add(category);
                    }
                }
                IValidationResult result;
                if (invalidCategories.isEmpty()) {
                    result = ValidationResult.valid();
                } else {
                    StringBuilder errMsg = new StringBuilder();
                    errMsg.append(ExportConfigFieldsStepModel.this.resMgr.getText(EditImpExpConfigCommonResId.TooManyFieldsErrMsg));
                    for (int i = 0; i < invalidCategories.size(); ++i) {
                        if (i > 0) {
                            errMsg.append(", ");
                        }
                        errMsg.append(ExportConfigFieldsStepModel.this.getCategoryName(invalidCategories.get(i)));
                    }
                    result = ValidationResult.invalid(errMsg.toString());
                }
                return result;
            }
        });
        if (!this.isXmlExport) {
            // Duplicate-field checking applies only to the standard export.
            fieldTable.addValidator(new IncompatibleFieldsValidator());
        }
        // The initial table shows the fields already defined in the configuration, built with the
        // same routine used after each table submission.
        fieldTable.setValue(getDefinedFieldsAndPropertyTypes());
        this.propertyDataMap.put(ExportConfigFieldsStepPropertyId.FieldTable, fieldTable);
        this.propertyDataMap.put(ExportConfigFieldsStepPropertyId.SelectedFieldInTable, selectedFieldInTable);

        // table headers
        IListPropertyData<String> fieldTableHeaders = factory.createListPropertyData(ExportConfigFieldsStepPropertyId.FieldTableHeaders, String.class);
        // Options carry only column titles with empty data: category, database field and, for the
        // standard export only, the text field number, giving three columns or two.
        List<IPropertyOption<String>> headers = new ArrayList<>();
        headers.add(new PropertyOption<>("", this.resMgr.getText(EditImpExpConfigCommonResId.FieldTableCategoryColumn)));
        headers.add(new PropertyOption<>("", this.resMgr.getText(EditImpExpConfigCommonResId.FieldTableDatabaseFieldColumn)));
        if (!this.isXmlExport) {
            headers.add(new PropertyOption<>("", this.resMgr.getText(EditImpExpConfigCommonResId.FieldTableTextFieldNumberColumn)));
        }
        fieldTableHeaders.setPropertyOptions(headers);
        this.propertyDataMap.put(ExportConfigFieldsStepPropertyId.FieldTableHeaders, fieldTableHeaders);
    }

    /**
     * The first option has empty text and the undefined category's value and is selected
     * initially; the others follow supportedCategoreis order, limited to categories the
     * configuration contains.
     */
    private void initCategoryPopup() {
        // create data
        IPropertyDataFactory factory = IF.getPropertyDataFactory();
        Set<UnkCategoryEnum> categories = this.expConfig.getCategories();
        IPopupPropertyData<Integer> categoryPopup = factory.createPopupPropertyData(ExportConfigFieldsStepPropertyId.CategoryPopup, Integer.class);
        List<IPropertyOption<Integer>> categoryOptions = new ArrayList<>();
        categoryOptions.add(new PropertyOption<>("", Integer.valueOf(UnkCategoryEnum.UNKKTG_UNDEFINED.value)));

        for (UnkCategoryEnum category : this.supportedCategoreis) {
            if (categories.contains(category)) {
                categoryOptions.add(new PropertyOption<>(getCategoryName(category), Integer.valueOf(category.value)));
            }
        }
        categoryPopup.setPropertyOptions(categoryOptions);
        categoryPopup.setValue(Integer.valueOf(UnkCategoryEnum.UNKKTG_UNDEFINED.value));
        categoryPopup.setDefaultName(this.resMgr.getText(EditImpExpConfigCommonResId.FieldTableCategoryColumn));
        categoryPopup.setLabelWidth(80);
        this.propertyDataMap.put(ExportConfigFieldsStepPropertyId.CategoryPopup, categoryPopup);
    }

    @SuppressWarnings("unchecked")
    private void initFieldPopup(final UnkCategoryEnum category) {
        IPopupPropertyData<CapableTransferField> databaseFieldPopup = (IPopupPropertyData<CapableTransferField>) this.propertyDataMap.get(ExportConfigFieldsStepPropertyId.DatabaseFieldPopup);
        if (databaseFieldPopup == null) {
            databaseFieldPopup = IF.getPropertyDataFactory().createPopupPropertyData(ExportConfigFieldsStepPropertyId.DatabaseFieldPopup, CapableTransferField.class);
            databaseFieldPopup.setDefaultName(this.resMgr.getText(EditImpExpConfigCommonResId.FieldTableDatabaseFieldColumn));
            databaseFieldPopup.setLabelWidth(140);
            databaseFieldPopup.addPropertyChangeListener(new IPropertyChangeListener() {
                @Override
                public void propertyChanged(PEPropertyChangeEvent event) {
                    if (event.isValueChanged()) {
                        propertyFieldChanged(category);
                    }
                }
            });
            this.propertyDataMap.put(ExportConfigFieldsStepPropertyId.DatabaseFieldPopup, databaseFieldPopup);
        }
        // With no category chosen, the popup is cleared, given an empty option list and made
        // read-only.
        if (category.equals(UnkCategoryEnum.UNKKTG_UNDEFINED)) {
            databaseFieldPopup.setValue(null);
            databaseFieldPopup.setPropertyOptions(new ArrayList<>());
            databaseFieldPopup.setReadOnly(true);
        } else {
            List<TransferTableField> fields = this.expConfig.getAvailableFields(category);
            List<CapableTransferField> capableFields = new ArrayList<>();
            for (TransferTableField field : fields) {
                // Each available field of the category becomes an option whose display name is
                // resolved through the configuration's field-name mapping.
                capableFields.add(new CapableTransferField(category, field, this.getDisplayName(category, field.getName())));
            }

            // For the XML export each property type of the category not yet in the configuration
            // is offered as a field of its own; for example, with types 1, 2 and 3 available and
            // type 2 already configured, entries for 1 and 3 are added.
            if (this.isXmlExport && categoriesWithPropertyTypes.contains(category)) {
                try {
                    List<TransferTableField> editFields = this.expConfig.getFields(category);
                    List<DataSetKey> availPropertyTypeKeys = getCategoryPropertyTypeKeys(category);

                    for (TransferTableField editField : editFields) {
                        if (!editField.isPropertyType()) continue;
                        // Article types use FtyKeyObj and the others PtyKeyObj, the same key types
                        // getCategoryPropertyTypeKeys builds, so remove() matches by equality; it
                        // works on a copy and leaves the cache intact.
                        DataSetKey key = category == UnkCategoryEnum.UNKKTG_ARTICLE
                                ? new FtyKeyObj(editField.getPropertyTypeKey())
                                : new PtyKeyObj(editField.getPropertyTypeKey());
                        availPropertyTypeKeys.remove(key);
                    }

                    for (DataSetKey key : availPropertyTypeKeys) {
                        capableFields.add(new CapableTransferField(category,
                                key.getLongField(0),
                                TransferBaseConfig.TransferField.getPropertyFieldName(key.getLongField(0)),
                                this.propertyTypeNameMap.get(key)));
                    }
                } catch (final ComoException e) {
                    throw new RuntimeException(e);
                }
            } else if (category.equals(UnkCategoryEnum.UNKKTG_ARTICLE) && (this.isXmlExport || !LagoFeature.STANDARD_EXPORT_EXCEL_FORMAT.isVisible())) {
                for (CapableTransferField field : capableFields) {
                    if ("ASSET".equals(field.getName())) {
                        capableFields.remove(field);
                        // The loop stops right after the removal because ArrayList's iterator does
                        // not allow continuing a for-each loop over a list that was just modified.
                        break;
                    }
                }
            }

            // Options are sorted by the locale-aware comparator before they are wrapped, so the
            // popup shows them in that order.
            Collections.sort(capableFields, CapableTransferField.getComparator(this.resMgr.getLocale()));
            List<IPropertyOption<CapableTransferField>> fieldOptions = new ArrayList<>();
            for (CapableTransferField capableField : capableFields) {
                fieldOptions.add(new PropertyOption<>(capableField.getDisplayName(), capableField));
            }

            // Add description
            if (category.equals(UnkCategoryEnum.UNKKTG_SHOP)) {
                // The shop description entry is appended after sorting, so it is always the last
                // option, and it is created with row and field index -1.
                TransferTableField field = TransferTableField.createField(UnkCategoryEnum.UNKKTG_SHOP, "SHODESC", -1, -1);
                CapableTransferField descriptionField = new CapableTransferField(UnkCategoryEnum.UNKKTG_SHOP, field, this.resMgr.getText(ShopResId.DescriptionField));
                fieldOptions.add(new PropertyOption<>(descriptionField.getDisplayName(), descriptionField));
            }
            databaseFieldPopup.setPropertyOptions(fieldOptions);
            databaseFieldPopup.setReadOnly(false);
            // The first option becomes the current value; an empty option list leaves the popup
            // editable but with no value.
            if (!fieldOptions.isEmpty()) {
                databaseFieldPopup.setValue(fieldOptions.get(0).getData());
            } else {
                databaseFieldPopup.setValue(null);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void initPropertyTypePopup() {
        IListPropertyData<CapableTransferField> propertyTypePopup = (IListPropertyData<CapableTransferField>) this.propertyDataMap.get(ExportConfigFieldsStepPropertyId.PropertyTypeCombobox);
        if (propertyTypePopup == null) {
            propertyTypePopup = IF.getPropertyDataFactory().createListPropertyData(ExportConfigFieldsStepPropertyId.PropertyTypeCombobox, CapableTransferField.class);
            propertyTypePopup.setDefaultName(this.resMgr.getText(TypesResId.PropertyType));
            propertyTypePopup.setWidth(200);
            this.propertyDataMap.put(ExportConfigFieldsStepPropertyId.PropertyTypeCombobox, propertyTypePopup);
        }

        IPopupPropertyData<CapableTransferField> databaseFieldPopup = (IPopupPropertyData<CapableTransferField>) this.propertyDataMap.get(ExportConfigFieldsStepPropertyId.DatabaseFieldPopup);
        CapableTransferField fieldVal = databaseFieldPopup.getValue();

        if (isPropertyTypePopupEnabled(fieldVal)) {
            initPropertyTypeData(propertyTypePopup, fieldVal.getCategory());
        } else {
            initPropertyTypeData(propertyTypePopup, null);
        }
        propertyTypePopup.setReadOnly(true);
    }

    /**
     * Builds one option per available property type of the category, naming each from
     * propertyTypeNameMap, which getCategoryPropertyTypeKeys fills. A null category yields no
     * options. The value holds the fields whose key is in preselected, or null when none match;
     * with types 4, 5 and 6 and preselected [5, 9], the value is the entry for 5.
     */
    private void initPropertyTypeData(IListPropertyData<CapableTransferField> propertyTypePopup, UnkCategoryEnum category, List<Integer> preselected) {
        final List<CapableTransferField> capableFields = new ArrayList<>();
        List<CapableTransferField> preselectedFields = new ArrayList<>();
        if (category != null) {
            try {
                List<DataSetKey> availPropertyTypeKeys = getCategoryPropertyTypeKeys(category);

                for (DataSetKey key : availPropertyTypeKeys) {
                    CapableTransferField field = new CapableTransferField(category,
                            key.getLongField(0),
                            TransferBaseConfig.TransferField.getPropertyFieldName(key.getLongField(0)),
                            this.propertyTypeNameMap.get(key));
                    capableFields.add(field);

                    if (preselected != null && preselected.contains(field.getPropertyTypeKey())) {
                        preselectedFields.add(field);
                    }
                }
            } catch (final ComoException e) {
                throw new RuntimeException(e);
            }
        }
        List<IPropertyOption<CapableTransferField>> values = new ArrayList<>();
        for (final CapableTransferField c : capableFields) {
            // Each option shows the field's display name and returns the field itself as its data.
            values.add(new IPropertyOption<CapableTransferField>() {
                @Override
                public String getText() {
                    return c.getDisplayName();
                }

                @Override
                public CapableTransferField getData() {
                    return c;
                }
            });
        }
        propertyTypePopup.setPropertyOptions(values);
        propertyTypePopup.setValue(preselectedFields.isEmpty() ? null : preselectedFields);
    }

    /**
     * Fills the list with no preselected property types.
     */
    private void initPropertyTypeData(IListPropertyData<CapableTransferField> propertyTypePopup, UnkCategoryEnum category) {
        initPropertyTypeData(propertyTypePopup, category, null);
    }

    @SuppressWarnings("unchecked")
    private void propertyFieldChanged(final UnkCategoryEnum category) {
        IPopupPropertyData<CapableTransferField> databaseFieldPopup = (IPopupPropertyData<CapableTransferField>) this.propertyDataMap.get(ExportConfigFieldsStepPropertyId.DatabaseFieldPopup);
        IListPropertyData<CapableTransferField> propertyTypePopup = (IListPropertyData<CapableTransferField>) this.propertyDataMap.get(ExportConfigFieldsStepPropertyId.PropertyTypeCombobox);
        CapableTransferField fieldVal = databaseFieldPopup.getValue();
        if (propertyTypePopup != null) {
            IPropertyData<Integer> selectedRow = (IPropertyData<Integer>) getPropertyData(ExportConfigFieldsStepPropertyId.SelectedFieldInTable);
            List<CapableTransferField> fields = (List<CapableTransferField>) this.propertyDataMap.get(ExportConfigFieldsStepPropertyId.FieldTable).getValue();
            // In the standard export, when the popup has no value, the field of the selected table
            // row is used instead, provided that row index is valid.
            if (!this.isXmlExport && fieldVal == null && selectedRow.getValue() != null && selectedRow.getValue() != -1 && fields.size() > selectedRow.getValue()) {
                fieldVal = fields.get(selectedRow.getValue());
            }
            if (isPropertyTypePopupEnabled(fieldVal)) {
                propertyTypePopup.setReadOnly(false);
                initPropertyTypeData(propertyTypePopup, fieldVal.getCategory(), fieldVal.getPropertyTypeKeys());
            } else if ((category.equals(UnkCategoryEnum.UNKKTG_ELEMENT) && !isOneElementPropertyPerCell()) || (category.equals(UnkCategoryEnum.UNKKTG_ARTICLE) && !isOneArticlePropertyPerCell())) {
                propertyTypePopup.setReadOnly(true);
                propertyTypePopup.setValue(null);
            }
        }
    }

    /**
     * Only StandardExportConfig2 carries this setting; any other configuration type reports false.
     */
    private boolean isOneElementPropertyPerCell() {
        if (this.expConfig instanceof StandardExportConfig2) {
            StandardExportConfig2 stdExpConfig = (StandardExportConfig2) this.expConfig;
            return stdExpConfig.isOneElementPropertyPerCell();
        }

        return false;
    }

    /**
     * Same rule as for elements: false unless the configuration is a StandardExportConfig2 with
     * the option set.
     */
    private boolean isOneArticlePropertyPerCell() {
        if (this.expConfig instanceof StandardExportConfig2) {
            StandardExportConfig2 stdExpConfig = (StandardExportConfig2) this.expConfig;
            return stdExpConfig.isOneArticlePropertyPerCell();
        }
        return false;
    }

    /**
     * Loads a category's property-type keys once and caches them along with their names; articles
     * use article property types, other categories common property types for the catalog type. A
     * new copy is returned each time so callers may remove entries without changing the cache.
     */
    private List<DataSetKey> getCategoryPropertyTypeKeys(UnkCategoryEnum category) throws ComoException {
        List<DataSetKey> keys;
        if (this.categoryPropertyTypeMap.containsKey(category)) {
            keys = this.categoryPropertyTypeMap.get(category);
        } else {
            if (category == UnkCategoryEnum.UNKKTG_ARTICLE) {
                List<FtyData> properties = this.dataProvider.getArticlePropertyTypes(this.expConfig.getCatalogType());
                keys = new ArrayList<>();
                for (FtyData property : properties) {
                    keys.add(property.createKeyObj());
                    this.propertyTypeNameMap.put(property.createKeyObj(), property.getFtybezc());
                }
            } else {
                List<PtyData> properties = this.dataProvider.getCommonPropertyTypes(this.expConfig.getCatalogType(), category);
                keys = new ArrayList<>();
                for (PtyData property : properties) {
                    keys.add(property.createKeyObj());
                    this.propertyTypeNameMap.put(property.createKeyObj(), property.getPtybezc());
                }
            }
            this.categoryPropertyTypeMap.put(category, keys);
        }
        return new ArrayList<>(keys);
    }

    /**
     * Builds the field table from the configuration: plain fields map to one row each, while
     * property-type fields first have their names loaded and are then added by
     * addAndCleanupPropertyFields; the result is sorted.
     */
    private List<CapableTransferField> getDefinedFieldsAndPropertyTypes() {
        List<CapableTransferField> transferFields = new ArrayList<>();
        List<FtyKeyObj> artPropertyTypeKeys = new ArrayList<>();
        Set<PtyKeyObj> genPropertyTypeKeys = new HashSet<>();

        List<TransferTableField> definedFields = this.expConfig.getAllFields();

        for (TransferTableField editField : definedFields) {
            UnkCategoryEnum category = editField.getCategory();
            if (!editField.isPropertyType()) {
                transferFields.add(new CapableTransferField(category, editField, this.getDisplayName(category, editField.getName())));
            } else {
                if (category == UnkCategoryEnum.UNKKTG_ARTICLE) {
                    // Without one article property per cell a field contributes its single key;
                    // with it, all its keys are taken with duplicates dropped, so [3, 3, 5] adds
                    // keys 3 and 5.
                    if (!isOneArticlePropertyPerCell()) {
                        artPropertyTypeKeys.add(new FtyKeyObj(editField.getPropertyTypeKey()));
                    } else {
                        List<Integer> propKeys = editField.getPropertyTypeKeys();
                        List<FtyKeyObj> ftyKeys = new ArrayList<>();
                        for (Integer p : propKeys) {
                            FtyKeyObj fty = new FtyKeyObj(p);
                            if (!ftyKeys.contains(fty)) {
                                ftyKeys.add(new FtyKeyObj(p));
                            }
                        }
                        artPropertyTypeKeys.addAll(ftyKeys);
                    }
                } else {
                    // The XML export records each field's single key in a set; the standard export
                    // adds all of a field's keys, again without duplicates.
                    if (this.isXmlExport)
                        genPropertyTypeKeys.add(new PtyKeyObj(editField.getPropertyTypeKey()));
                    else {
                        List<Integer> propKeys = editField.getPropertyTypeKeys();
                        List<PtyKeyObj> ptyKeys = new ArrayList<>();
                        for (Integer p : propKeys) {
                            PtyKeyObj pty = new PtyKeyObj(p);
                            if (!ptyKeys.contains(pty)) {
                                ptyKeys.add(new PtyKeyObj(p));
                            }
                        }
                        genPropertyTypeKeys.addAll(ptyKeys);
                    }
                }
            }
        }

        try {
            // Only the first collected key is checked against the name cache and dropped if
            // already named; all remaining keys are fetched and their names overwrite any cached
            // entries.
            if (artPropertyTypeKeys.size() > 0) {
                Iterator<FtyKeyObj> iter = artPropertyTypeKeys.iterator();
                if (this.propertyTypeNameMap.containsKey(iter.next())) {
                    iter.remove();
                }
                FtyData[] artPropertyTypes = dataProvider.selectDataSets(artPropertyTypeKeys.toArray(new FtyKeyObj[artPropertyTypeKeys.size()]), FtyData.class);
                for (FtyData type : artPropertyTypes) {
                    this.propertyTypeNameMap.put(type.createKeyObj(), type.getFtybezc());
                }
            }
            if (genPropertyTypeKeys.size() > 0) {
                // For the set, "first" is whichever key its iteration order yields first.
                Iterator<PtyKeyObj> iter = genPropertyTypeKeys.iterator();
                if (this.propertyTypeNameMap.containsKey(iter.next())) {
                    iter.remove();
                }
                PtyData[] genPropertyTypes = dataProvider.selectDataSets(genPropertyTypeKeys.toArray(new PtyKeyObj[genPropertyTypeKeys.size()]), PtyData.class);
                for (PtyData type : genPropertyTypes) {
                    this.propertyTypeNameMap.put(type.createKeyObj(), type.getPtybezc());
                }
            }
        } catch (final ComoException e) {
            throw new RuntimeException(e);
        }

        // Each plain field added exactly one row, so the sizes differ exactly when at least one
        // defined field is a property type.
        if (definedFields.size() != transferFields.size()) {
            addAndCleanupPropertyFields(transferFields, definedFields);
        }

        // Rows end up sorted by the locale-aware comparator regardless of configuration order.
        Collections.sort(transferFields, CapableTransferField.getComparator(this.resMgr.getLocale()));
        return transferFields;
    }

    /**
     * Adds a row per property-type field: in the XML export or any one-property-per-cell mode a
     * single-type row via addAndCleanupPropertyTypes, otherwise one row carrying all of the
     * field's keys under the field's display name.
     */
    private void addAndCleanupPropertyFields(final List<CapableTransferField> transferFields,
                                             final List<TransferTableField> definedFields) {
        final List<TransferTableField> removeUs = new ArrayList<>();
        for (TransferTableField editField : definedFields) {
            if (editField.isPropertyType()) {
                // The key type follows the same article/other split as the name cache, so the
                // lookup in addAndCleanupPropertyTypes can find the name.
                DataSetKey key = editField.getCategory() == UnkCategoryEnum.UNKKTG_ARTICLE
                        ? new FtyKeyObj(editField.getPropertyTypeKey())
                        : new PtyKeyObj(editField.getPropertyTypeKey());

                if (this.isXmlExport || isOneElementPropertyPerCell() || isOneArticlePropertyPerCell())
                    addAndCleanupPropertyTypes(transferFields, removeUs, editField, key);
                else {
                    List<Integer> ptyKeys = editField.getPropertyTypeKeys();
                    transferFields.add(new CapableTransferField(editField.getCategory(), editField, ptyKeys, this.getDisplayName(editField.getCategory(), editField.getName())));
                }
            }
            // The queued removals are applied inside the outer loop, right after each defined
            // field is handled.
            for (TransferTableField r : removeUs) {
                this.expConfig.removeField(r);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void addAndCleanupPropertyTypes(final List<CapableTransferField> transferFields,
                                            final List<TransferTableField> removeUs,
                                            final TransferTableField editField,
                                            final DataSetKey key) {

        // A row is added only when the property type's name is known; a field whose type yielded
        // no name is left out of the table.
        String propertyTypeName = this.propertyTypeNameMap.get(key);
        if (propertyTypeName != null) {
            if (this.isXmlExport) {
                // The XML row stores the key and field name directly; the standard row wraps the
                // configuration field with a one-element key list.
                transferFields.add(new CapableTransferField(editField.getCategory(), editField.getPropertyTypeKey(), editField.getName(), propertyTypeName));
            } else {
                transferFields.add(new CapableTransferField(editField.getCategory(), editField, List.of(editField.getPropertyTypeKey()), propertyTypeName));
            }
        }
        IListPropertyData<CapableTransferField> propertyTypePopup = (IListPropertyData<CapableTransferField>) this.propertyDataMap.get(ExportConfigFieldsStepPropertyId.PropertyTypeCombobox);
        if (propertyTypePopup != null) {
            List<IPropertyOption<CapableTransferField>> options = propertyTypePopup.getPropertyOptions();
            if (options != null) { //may happen if we don't have any values
                // Options for the same category and property-type key are removed from the
                // property-type list, so a type already shown in the table is no longer offered
                // there; the pruned list is then set back.
                options.removeIf(option -> {
                    CapableTransferField field = option.getData();
                    return field.getCategory() == editField.getCategory() && field.getPropertyTypeKey() == editField.getPropertyTypeKey();
                });
                propertyTypePopup.setPropertyOptions(options);
            }
        } else {
            removeUs.add(editField);
            Logger.APPLICATION.log("The property type " + key + " does not exist anymore. It will be removed from the export configuration.");
        }
    }


    /**
     * The field name is first mapped through the configuration, so the container is looked up by
     * the configuration's name for the field.
     */
    public String getDisplayName(UnkCategoryEnum category, String fieldName) {
        return this.displayNameContainer.getDisplayName(category, this.expConfig.getFieldName(category, fieldName));
    }

    /**
     * Maps each category to its localized checkbox label; the undefined category and any category
     * not listed pass null to getText.
     */
    private String getCategoryName(UnkCategoryEnum category) {
        EditImpExpConfigCommonResId resId;
        switch (category) {
            case UNKKTG_ARTASSIGN:
                resId = EditImpExpConfigCommonResId.ArticleAssignmentCategoryCheckbox;
                break;
            case UNKKTG_ARTICLE:
                resId = EditImpExpConfigCommonResId.ArticleCategoryCheckbox;
                break;
            case UNKKTG_CATALOG:
                resId = EditImpExpConfigCommonResId.CatalogCategoryCheckbox;
                break;
            case UNKKTG_CATVARIANT:
                resId = EditImpExpConfigCommonResId.CatalogVarCategoryCheckbox;
                break;
            case UNKKTG_COMPONENT:
                resId = EditImpExpConfigCommonResId.ComponentCategoryCheckbox;
                break;
            case UNKKTG_DOCUMENT:
                resId = EditImpExpConfigCommonResId.DocumentCategoryCheckbox;
                break;
            case UNKKTG_ELEMENT:
                resId = EditImpExpConfigCommonResId.ElementCategoryCheckbox;
                break;
            case UNKKTG_PAGE:
                resId = EditImpExpConfigCommonResId.PageCategoryCheckbox;
                break;
            case UNKKTG_PAGINA:
                resId = EditImpExpConfigCommonResId.FolioCategoryCheckbox;
                break;
            case UNKKTG_PRICE:
                resId = EditImpExpConfigCommonResId.PriceCategoryCheckbox;
                break;
            case UNKKTG_RASTERFIELD:
                resId = EditImpExpConfigCommonResId.RasterCategoryCheckbox;
                break;
            case UNKKTG_CATVARIANTTYPE:
                resId = EditImpExpConfigCommonResId.CatalogVarTypeCategoryCheckbox;
                break;
            case UNKKTG_DEPARTMENT:
                resId = EditImpExpConfigCommonResId.DepartmentCategoryCheckbox;
                break;
            case UNKKTG_SHOP:
                resId = EditImpExpConfigCommonResId.ShopCategoryCheckbox;
                break;
            case UNKKTG_ASSET:
                resId = EditImpExpConfigCommonResId.AssetCategoryCheckbox;
                break;
            case UNKKTG_UNDEFINED:
            default:
                resId = null;
        }
        return this.resMgr.getText(resId);
    }

    /**
     * Reports an error when the configuration includes the price category and has price fields but
     * no article fields; the message binds the price and article category names into the resource
     * text.
     */
    private class MandatoryCategoriesValidator implements IValidator<List<CapableTransferField>> {
        @Override
        public IValidationResult validate(IPropertyData<List<CapableTransferField>> data) {
            String errMsg = "";
            if (ExportConfigFieldsStepModel.this.expConfig.getCategories().contains(UnkCategoryEnum.UNKKTG_PRICE)) {
                List<TransferTableField> priceFields = ExportConfigFieldsStepModel.this.expConfig.getFields(UnkCategoryEnum.UNKKTG_PRICE);
                List<TransferTableField> articleFields = ExportConfigFieldsStepModel.this.expConfig.getFields(UnkCategoryEnum.UNKKTG_ARTICLE);
                if (!priceFields.isEmpty() && articleFields.isEmpty()) {
                    String msg = ExportConfigFieldsStepModel.this.resMgr.getText(EditImpExpConfigCommonResId.MandatoryCategoriesErrMsg);
                    errMsg = CMResourceFormat.bind(msg,
                            new Object[]{ExportConfigFieldsStepModel.this.getCategoryName(UnkCategoryEnum.UNKKTG_PRICE),
                            ExportConfigFieldsStepModel.this.getCategoryName(UnkCategoryEnum.UNKKTG_ARTICLE)});
                }
            }
            if (errMsg.isEmpty()) {
                return ValidationResult.valid();
            } else {
                return ValidationResult.invalid(errMsg.toString());
            }
        }
    }

    /**
     * For the article category, groups fields by their configuration field name; a second field
     * with the same name and the same field index makes that name incompatible. Two fields named X
     * at index 4 report X once, while X at indices 4 and 5 passes.
     */
    private class IncompatibleFieldsValidator implements IValidator<List<CapableTransferField>> {
        @Override
        public IValidationResult validate(IPropertyData<List<CapableTransferField>> data) {
            StringBuilder errMsg = new StringBuilder();
            UnkCategoryEnum category = UnkCategoryEnum.UNKKTG_ARTICLE;
            if (ExportConfigFieldsStepModel.this.expConfig.getCategories().contains(category)) {
                List<TransferTableField> fields = ExportConfigFieldsStepModel.this.expConfig.getFields(category);
                Map<String, Set<Integer>> fieldsWithIndexes = new HashMap<>();
                Map<String, String> incompatibleFields = new HashMap<>();
                for (TransferTableField field : fields) {
                    String fieldName = ExportConfigFieldsStepModel.this.expConfig.getFieldName(category, field.getName());
                    if (!fieldsWithIndexes.containsKey(fieldName)) {
                        fieldsWithIndexes.put(fieldName, new HashSet<Integer>());
                    }
                    if (!fieldsWithIndexes.get(fieldName).contains(field.getFieldIdx())) {
                        fieldsWithIndexes.get(fieldName).add(field.getFieldIdx());
                    } else if (!incompatibleFields.containsKey(fieldName)) {
                        // Each incompatible name is stored once, with its display name, so the
                        // message lists it a single time even with three or more clashes.
                        incompatibleFields.put(fieldName, ExportConfigFieldsStepModel.this.displayNameContainer.getDisplayName(category, fieldName));
                    }
                }
                if (!incompatibleFields.isEmpty()) {
                    if (errMsg.length() != 0) {
                        errMsg.append('\n');
                    }
                    String msg = ExportConfigFieldsStepModel.this.resMgr.getText(EditImpExpConfigCommonResId.IncompatibleFieldsErrMsg);
                    // The names come from a HashMap, so their order in the message is not fixed.
                    List<String> fieldsNames = new ArrayList<>(incompatibleFields.values());
                    msg = CMResourceFormat.bind(msg, new Object[]{ExportConfigFieldsStepModel.this.getCategoryName(category), StringTools.listToString(fieldsNames)});
                    errMsg.append(msg);
                }
            }
            if (errMsg.isEmpty()) {
                return ValidationResult.valid();
            } else {
                return ValidationResult.invalid(errMsg.toString());
            }
        }
    }
}

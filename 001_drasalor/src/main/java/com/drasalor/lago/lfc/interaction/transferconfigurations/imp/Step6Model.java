/*
 * Backs one wizard step that edits which database fields an import configuration maps, exposing
 * them as property data the editor reads and writes by id. The constructor builds a display-name
 * lookup and then fills a single ordered map with labels, two button triggers, a table of defined
 * fields, column headers, a category popup and a database-field popup. Edits come back through
 * setPropertyDataValue. Table rows and button presses are written into the shared
 * StdImport2Config, and the table is then rebuilt from it, while a category change refills the
 * database-field popup. The table's validator checks the whole configuration rather than the table
 * value.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.imp;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.impconfig.EditImportField;
import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.lfc.interaction.impl.util.DefaultValueSerializer;
import com.drasalor.lago.lfc.interaction.impl.validation.ValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.FieldDisplayNameContainer;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ITransferConfigDataAcc;
import com.drasalor.lago.lfc.interaction.transferconfigurations.fields.CapableTransferField;
import com.drasalor.lago.lfc.interaction.transferconfigurations.fields.CapableTransferFieldFlags;
import com.drasalor.lago.lfc.interaction.wizard.IStepModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.resources.enums.EditImportConfigResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

final class Step6Model implements IStepModel {

    /**
     * Sets the order of entries in the category popup. initCategoryPopup keeps only those the
     * configuration reports, so a configured category missing from this array is never offered.
     */
    private final UnkCategoryEnum[] SORTED_CATEGORIES =  {
            UnkCategoryEnum.UNKKTG_CATALOG, UnkCategoryEnum.UNKKTG_CATVARIANTTYPE,
            UnkCategoryEnum.UNKKTG_CATVARIANTASSIGN, UnkCategoryEnum.UNKKTG_CATVARIANT,
            UnkCategoryEnum.UNKKTG_DOCUMENT, UnkCategoryEnum.UNKKTG_ELEMENT, UnkCategoryEnum.UNKKTG_COMPONENT,
            UnkCategoryEnum.UNKKTG_ARTASSIGN, UnkCategoryEnum.UNKKTG_ARTICLE, UnkCategoryEnum.UNKKTG_PRICE, UnkCategoryEnum.UNKKTG_SHOP,
    };

    private final ResourceMgr resMgr;
    private final StdImport2Config impConfig;
    /**
     * Insertion order is kept, so getAllProperties lists properties in creation order: the labels
     * and buttons, then the table and headers, then the category popup and the database-field
     * popup.
     */
    private final Map<ImportConfigPropertyId, IPropertyData<?>> propertyDataMap;
    /**
     * Gives the localized name for a category and field name pair, used both for table rows and
     * for database-field popup options.
     */
    private final FieldDisplayNameContainer displayNameContainer;

    Step6Model(Locale locale, ITransferConfigDataAcc dataProvider, StdImport2Config impConfig) {
        this.resMgr = ResourceMgr.getInstance(locale);
        this.impConfig = impConfig;
        this.propertyDataMap = new LinkedHashMap<ImportConfigPropertyId, IPropertyData<?>>();
        try {
            // The lookup is limited to the configured field categories and to key objects built
            // from the configuration's integer values. A ComoException here aborts construction as
            // an unchecked exception.
            this.displayNameContainer = new FieldDisplayNameContainer(dataProvider, new HashSet<>(Arrays.asList(impConfig.getFieldCategories())),
                    new KtyKeyObj(impConfig.getUntIntValue(1)),
                    new EtyKeyObj(impConfig.getUntIntValue(2)), new AtyKeyObj(impConfig.getUntIntValue(6)),
                    locale);
        } catch (ComoException e) {
            throw new RuntimeException("Cannot initialize field names.", e);
        }

        // Must run after displayNameContainer is assigned, because building the table and the
        // field popup reads it.
        this.init();
    }

    @Override
    public List<? extends IPropertyId> getAllProperties() {
        // Copies the keys into a new list, so changes a caller makes to the result do not reach
        // the map.
        List<IPropertyId> retval = new ArrayList<IPropertyId>();
        retval.addAll(this.propertyDataMap.keySet());
        return retval;
    }

    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
        List<IPropertyId> ids;
        ImportConfigPropertyId impCfgId = ImportConfigPropertyId.getEnum(changedProperty.getPropertyId());
        // Only these four properties return their own id, so a change to one of them is submitted
        // alone and at once. Each of them makes setPropertyDataValue change other state. Every
        // other property returns an empty list.
        if (impCfgId.equals(ImportConfigPropertyId.CategoryPopup) ||
            impCfgId.equals(ImportConfigPropertyId.AllFieldsButtonLabel) ||
            impCfgId.equals(ImportConfigPropertyId.CleanupButtonLabel) ||
            impCfgId.equals(ImportConfigPropertyId.FieldTable)) {
            ids = new ArrayList<>();
            ids.add(changedProperty);
        } else {
            ids = Collections.emptyList();
        }
        return ids;
    }

    @Override
    public IPropertyData<?> getPropertyData(IPropertyId id) {
        // Resolves by the id's string rather than by object identity, so any IPropertyId carrying
        // a matching id reaches the same entry.
        ImportConfigPropertyId impCfgId = ImportConfigPropertyId.getEnum(id.getPropertyId());
        return this.propertyDataMap.get(impCfgId);
    }

    @Override
    public IValueSerializer getValueSerializer(IPropertyId id) {
        IValueSerializer serializer;
        ImportConfigPropertyId impCfgId = ImportConfigPropertyId.getEnum(id.getPropertyId());
        // Only the table, category popup, database-field popup and header properties get a
        // serializer. Labels, tooltips and button flags get null.
        if (impCfgId.equals(ImportConfigPropertyId.FieldTable)) {
            serializer = CapableTransferField.getFieldListSerializer();
        } else if (impCfgId.equals(ImportConfigPropertyId.CategoryPopup)) {
            serializer = DefaultValueSerializer.create(PropertyValueTypeEnum.INT);
        } else if (impCfgId.equals(ImportConfigPropertyId.DatabaseFieldPopup)) {
            serializer = CapableTransferField.getFieldSerializer();
        } else if (impCfgId.equals(ImportConfigPropertyId.FieldTableHeaders)) {
            serializer = DefaultValueSerializer.create(PropertyValueTypeEnum.STRING);
        } else {
            serializer = null;
        }
        return serializer;
    }

    @Override
    public boolean isSerializeValidator(IPropertyId propertyId, IConstrainValidator validator) {
        // No constraint validator of this step is ever serialized.
        return false;
    }

    @Override
    public <T> void setPropertyDataValue(IPropertyId id, T value) {
        ImportConfigPropertyId impCfgId = ImportConfigPropertyId.getEnum(id.getPropertyId());
        // When no data is registered for the id, the call is ignored.
        IPropertyData<T> data = (IPropertyData<T>) this.getPropertyData(impCfgId);
        if (data == null) {
            return;
        }

        // The incoming list is never stored directly. Each row is written into impConfig, and
        // reloadDefinedFields then rebuilds the table value from getDefinedFields, so the table
        // shows what the configuration holds.
        if (impCfgId.equals(ImportConfigPropertyId.FieldTable)) {
            try {
                List<CapableTransferField> fields = (List<CapableTransferField>) value;
                for (CapableTransferField field : fields) {
                    // Each row becomes an EditImportField with its category, name, row index and
                    // field index, plus key, update and reverse flags copied from the row. If
                    // setField fails, rows already written stay in the configuration and the
                    // reload is skipped.
                    EditImportField impField = new EditImportField(field.getCategory(), field.getName(), field.getRowIndex(),
                            field.getFieldIndex());
                    impField.setKey(field.isFlag(CapableTransferFieldFlags.Key));
                    impField.setUpdate(field.isFlag(CapableTransferFieldFlags.Update));
                    impField.setReverse(field.isFlag(CapableTransferFieldFlags.Reverse));
                    impConfig.setField(impField);
                }
            } catch (ComoException e) {
                throw new RuntimeException("Cannot set import field", e);
            }
            reloadDefinedFields();
        } else if (impCfgId.equals(ImportConfigPropertyId.CategoryPopup)) {
            // The value is stored before the popup is read back, so the lookup below sees the new
            // selection. Choosing the undefined entry, for example, leaves the database-field
            // popup empty and read-only.
            data.setValue(value);
            IPopupPropertyData<Integer> categoryPopup = (IPopupPropertyData<Integer>) this.propertyDataMap.get(ImportConfigPropertyId.CategoryPopup);
            UnkCategoryEnum category = UnkCategoryEnum.getEnum(categoryPopup.getValue().shortValue());
            this.initFieldPopup(category);
        } else if (impCfgId.equals(ImportConfigPropertyId.AllFieldsButtonLabel)) {
            // The boolean works as a one-shot press: true runs the action and is reset to false at
            // once, so the next press registers again, while false does nothing. The press adds
            // all fields of the selected category, reloads the table, and sets the category popup
            // back to undefined, which also clears the field popup.
            if ((Boolean) value) {
                data.setValue((T) Boolean.FALSE);
                IPopupPropertyData<Integer> categoryPopup = (IPopupPropertyData<Integer>) this.propertyDataMap.get(ImportConfigPropertyId.CategoryPopup);
                UnkCategoryEnum category = UnkCategoryEnum.getEnum(categoryPopup.getValue().shortValue());
                impConfig.setAllFields(category);
                reloadDefinedFields();
                categoryPopup.setValue(Integer.valueOf(UnkCategoryEnum.UNKKTG_UNDEFINED.value));
                this.initFieldPopup(UnkCategoryEnum.UNKKTG_UNDEFINED);
            }
        } else if (impCfgId.equals(ImportConfigPropertyId.CleanupButtonLabel)) {
            if ((Boolean) value) {
                data.setValue((T) Boolean.FALSE);
                IPopupPropertyData<Integer> categoryPopup = (IPopupPropertyData<Integer>) this.propertyDataMap.get(ImportConfigPropertyId.CategoryPopup);
                // Clears every defined field whatever the selected category, then rebuilds the
                // table and resets both popups the same way as the all-fields button.
                impConfig.clearAllFields();
                reloadDefinedFields();
                categoryPopup.setValue(Integer.valueOf(UnkCategoryEnum.UNKKTG_UNDEFINED.value));
                this.initFieldPopup(UnkCategoryEnum.UNKKTG_UNDEFINED);
            }
        } else {
            data.setValue(value);
        }
    }

    @Override
    public void flushDataValues() {
    }

    private void init() {
        // This order fixes each property's position in propertyDataMap and so in getAllProperties.
        // The field popup starts empty and read-only to match the undefined category that
        // initCategoryPopup preselects.
        try {
            this.initLabels();
            this.initFieldTable();
            this.initCategoryPopup();
            this.initFieldPopup(UnkCategoryEnum.UNKKTG_UNDEFINED);
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    private void initLabels() {
        IPropertyDataFactory factory = IF.getPropertyDataFactory();

        // Each label is text data whose display name comes from the resource manager for the
        // step's locale. No value is set on any label.
        IPropertyData<String> groupLabel = factory.createTextData(ImportConfigPropertyId.FieldGroupLabel);
        groupLabel.setDefaultName(this.resMgr.getText(EditImportConfigResId.FieldGroupLabel));
        this.propertyDataMap.put(ImportConfigPropertyId.FieldGroupLabel, groupLabel);

        IPropertyData<String> nothingLabel = factory.createTextData(ImportConfigPropertyId.FieldNothingLabel);
        nothingLabel.setDefaultName(this.resMgr.getText(EditImportConfigResId.Nothing));
        this.propertyDataMap.put(ImportConfigPropertyId.FieldNothingLabel, nothingLabel);

        IPropertyData<String> keyLabel = factory.createTextData(ImportConfigPropertyId.FieldKeyLabel);
        keyLabel.setDefaultName(this.resMgr.getText(EditImportConfigResId.Key));
        this.propertyDataMap.put(ImportConfigPropertyId.FieldKeyLabel, keyLabel);

        IPropertyData<String> updateLabel = factory.createTextData(ImportConfigPropertyId.FieldUpdateLabel);
        updateLabel.setDefaultName(this.resMgr.getText(EditImportConfigResId.Update));
        this.propertyDataMap.put(ImportConfigPropertyId.FieldUpdateLabel, updateLabel);

        IPropertyData<String> reverseLabel = factory.createTextData(ImportConfigPropertyId.FieldReverseLabel);
        reverseLabel.setDefaultName(this.resMgr.getText(EditImportConfigResId.Reverse));
        this.propertyDataMap.put(ImportConfigPropertyId.FieldReverseLabel, reverseLabel);

        IPropertyData<String> applyButtonLabel = factory.createTextData(ImportConfigPropertyId.ApplyButtonLabel);
        applyButtonLabel.setDefaultName(this.resMgr.getText(EditImportConfigResId.ApplyButton));
        this.propertyDataMap.put(ImportConfigPropertyId.ApplyButtonLabel, applyButtonLabel);


        // Modeled as boolean data that starts false. setPropertyDataValue treats true as a press
        // of the button.
        IPropertyData<Boolean> allFieldsButtonLabel = factory.createBooleanData(ImportConfigPropertyId.AllFieldsButtonLabel);
        allFieldsButtonLabel.setDefaultName(this.resMgr.getText(EditImportConfigResId.AllFieldsButton));
        allFieldsButtonLabel.setValue(false);
        this.propertyDataMap.put(ImportConfigPropertyId.AllFieldsButtonLabel, allFieldsButtonLabel);

        IPropertyData<String> allFieldsButtonTooltip = factory.createTextData(ImportConfigPropertyId.AllFieldsButtonTooltip);
        allFieldsButtonTooltip.setDefaultName(this.resMgr.getText(EditImportConfigResId.AllFieldsButtonTooltip));
        this.propertyDataMap.put(ImportConfigPropertyId.AllFieldsButtonTooltip, allFieldsButtonTooltip);

        IPropertyData<Boolean> cleanupButtonLabel = factory.createBooleanData(ImportConfigPropertyId.CleanupButtonLabel);
        cleanupButtonLabel.setDefaultName(this.resMgr.getText(EditImportConfigResId.CleanupButton));
        cleanupButtonLabel.setValue(false);
        this.propertyDataMap.put(ImportConfigPropertyId.CleanupButtonLabel, cleanupButtonLabel);

        IPropertyData<String> cleanupButtonTooltip = factory.createTextData(ImportConfigPropertyId.CleanupButtonTooltip);
        cleanupButtonTooltip.setDefaultName(this.resMgr.getText(EditImportConfigResId.CleanupButtonTooltip));
        this.propertyDataMap.put(ImportConfigPropertyId.CleanupButtonTooltip, cleanupButtonTooltip);
    }

    private void initFieldTable() {
        try {
            IPropertyDataFactory factory = IF.getPropertyDataFactory();

            List<EditImportField> definedFields = impConfig.getDefinedFields();

            IPropertyData<List<CapableTransferField>> table = factory.createObjectData(ImportConfigPropertyId.FieldTable);
            // The validator holds the configuration, not the table value, so validation reflects
            // the configuration after setPropertyDataValue has written the rows.
            table.addValidator(new ConfigValidator(this.impConfig));
            // The initial rows are the fields already defined in the configuration, converted with
            // their display names.
            table.setValue(editImport2CapableTransferFields(definedFields, this.displayNameContainer));
            this.propertyDataMap.put(ImportConfigPropertyId.FieldTable, table);

            // Four column titles. Each becomes an option whose data is the localized text and
            // whose name is empty.
            EditImportConfigResId[] columnResIds = new EditImportConfigResId[] {EditImportConfigResId.FieldTableCategoryColumn,
                    EditImportConfigResId.FieldTableDatabaseFieldColumn, EditImportConfigResId.FieldTableTextFieldNumberColumn,
                    EditImportConfigResId.FieldTableKeyUpdateColumn};

            IListPropertyData<String> headers = factory.createListPropertyData(ImportConfigPropertyId.FieldTableHeaders, String.class);
            List<IPropertyOption<String>> options = new ArrayList<>();
            for (EditImportConfigResId resId : columnResIds) {
                options.add(new PropertyOption<>("", this.resMgr.getText(resId)));
            }
            headers.setPropertyOptions(options);
            this.propertyDataMap.put(ImportConfigPropertyId.FieldTableHeaders, headers);
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    private void initCategoryPopup() throws ComoException {
        IPropertyDataFactory factory = IF.getPropertyDataFactory();

        // Used only for membership tests against SORTED_CATEGORIES.
        List<UnkCategoryEnum> categories = Arrays.asList(impConfig.getFieldCategories());


        IPopupPropertyData<Integer> categoryPopup = factory.createPopupPropertyData(ImportConfigPropertyId.CategoryPopup, Integer.class);

        List<IPropertyOption<Integer>> categoryOptions = new ArrayList<>();
        // An undefined entry with an empty name always comes first, so the popup can show that no
        // category is chosen. It is also the initial value set below.
        categoryOptions.add(new PropertyOption<>("", Integer.valueOf(UnkCategoryEnum.UNKKTG_UNDEFINED.value)));
        for (UnkCategoryEnum category : SORTED_CATEGORIES) {
            if (categories.contains(category)) {
                categoryOptions.add(new PropertyOption<>(this.getCategoryName(category), Integer.valueOf(category.value)));
            }
        }

        categoryPopup.setPropertyOptions(categoryOptions);
        categoryPopup.setValue(Integer.valueOf(UnkCategoryEnum.UNKKTG_UNDEFINED.value));
        categoryPopup.setDefaultName(this.resMgr.getText(EditImportConfigResId.FieldTableCategoryColumn));
        categoryPopup.setLabelWidth(80);
        this.propertyDataMap.put(ImportConfigPropertyId.CategoryPopup, categoryPopup);
    }

    private void initFieldPopup(UnkCategoryEnum category) {
        // The popup is created on the first call and reused afterwards, so later calls only
        // replace its options and value, and its place in the map never moves.
        IPopupPropertyData<CapableTransferField> databaseFieldPopup = (IPopupPropertyData<CapableTransferField>) this.propertyDataMap.get(ImportConfigPropertyId.DatabaseFieldPopup);
        if (databaseFieldPopup == null) {
            databaseFieldPopup = IF.getPropertyDataFactory().createPopupPropertyData(ImportConfigPropertyId.DatabaseFieldPopup, CapableTransferField.class);
            databaseFieldPopup.setDefaultName(this.resMgr.getText(EditImportConfigResId.FieldTableDatabaseFieldColumn));
            databaseFieldPopup.setLabelWidth(140);
            this.propertyDataMap.put(ImportConfigPropertyId.DatabaseFieldPopup, databaseFieldPopup);
        }

        // With no category there is nothing to pick. The value is cleared before the options are
        // emptied, and the popup is locked.
        if (category.equals(UnkCategoryEnum.UNKKTG_UNDEFINED)) {
            databaseFieldPopup.setValue(null);
            databaseFieldPopup.setPropertyOptions(new ArrayList<>());
            databaseFieldPopup.setReadOnly(true);
        } else {
            // Only fields the configuration reports as available for this category are considered,
            // and the filters below drop more.
            List<EditImportField> fields = impConfig.getAvailableFields(category);
            List<IPropertyOption<CapableTransferField>> fieldOptions = new ArrayList<>();

            boolean isAtyUpdateForArts = FlagTools.isFlag(impConfig.getImportFlags3(), 8);

            for (EditImportField field : fields) {
                // These two values depend only on the element category definition, not on the
                // field, so every pass of the loop gives the same result. Without an element
                // definition both are false, and the two product fields are left out.
                boolean isEleUpdate = impConfig.getCategoryDef(UnkCategoryEnum.UNKKTG_ELEMENT) != null && impConfig.getCategoryDef(UnkCategoryEnum.UNKKTG_ELEMENT).mayUpdate();
                boolean isEleInsert = impConfig.getCategoryDef(UnkCategoryEnum.UNKKTG_ELEMENT) != null && impConfig.getCategoryDef(UnkCategoryEnum.UNKKTG_ELEMENT).mayInsert();
                // The two product fields are only offered when elements are update-only
                if (!(isEleUpdate && !isEleInsert) && (
                        field.getName().equals(ProData.getProFieldName(0)) || field.getName().equals(ProData.getProFieldName(1))
                ))
                    continue;

                // Fields named ATTRIB are left out whenever the import flag read above is set, for
                // any category.
                if (isAtyUpdateForArts && field.getName().equals("ATTRIB"))
                    continue;

                // The option's name is the container's display name, and its data is the
                // CapableTransferField that a selection hands back.
                CapableTransferField capableField = new CapableTransferField(category, field, this.displayNameContainer.getDisplayName(category, field.getName()));
                fieldOptions.add(new PropertyOption<>(capableField.getDisplayName(), capableField));
            }

            databaseFieldPopup.setPropertyOptions(fieldOptions);
            databaseFieldPopup.setReadOnly(false);
            // The first remaining option is preselected. When every field is filtered out, the
            // value is null but the popup stays editable.
            if (!fieldOptions.isEmpty()) {
                databaseFieldPopup.setValue(fieldOptions.get(0).getData());
            } else {
                databaseFieldPopup.setValue(null);
            }
        }
    }

    private String getCategoryName(UnkCategoryEnum category) {
        // Category names come from CapableTransferField using this step's resource manager, so
        // popup entries and table rows are named the same way.
        return CapableTransferField.getCategoryName(this.resMgr, category);
    }

    /**
     * Called after each change to the configuration's fields, so the table value always mirrors
     * getDefinedFields and not what the editor sent.
     */
    private void reloadDefinedFields() {
        IPropertyData<List<CapableTransferField>> data = (IPropertyData<List<CapableTransferField>>) this.propertyDataMap.get(ImportConfigPropertyId.FieldTable);
        try {
            List<EditImportField> definedFields = impConfig.getDefinedFields();
            data.setValue(editImport2CapableTransferFields(definedFields, this.displayNameContainer));
        } catch (ComoException e) {
            throw new RuntimeException("Cannot set import field", e);
        }
    }

    /**
     * Converts one to one and keeps the input order. An empty list gives an empty list. Each row's
     * category comes from the field itself, not from the popup selection.
     */
    private static List<CapableTransferField> editImport2CapableTransferFields(List<EditImportField> editFields,
                                                                               FieldDisplayNameContainer nameContainer) {
        List<CapableTransferField> fields = new ArrayList<>();
        for (EditImportField editField : editFields) {
            UnkCategoryEnum category = editField.getCategory();
            String displayName = nameContainer.getDisplayName(category, editField.getName());
            fields.add(new CapableTransferField(category, editField, displayName));
        }
        return fields;
    }

    /**
     * Judges the table by running the configuration's own validation, so the property data passed
     * in is not inspected.
     */
    private static final class ConfigValidator implements IValidator<List<CapableTransferField>> {

        private final StdImport2Config impConfig;

        private ConfigValidator(StdImport2Config impConfig) {
            this.impConfig = impConfig;
        }

        @Override
        public IValidationResult validate(IPropertyData<List<CapableTransferField>> data) {
            IValidationResult result;
            // Errors take priority. For example, two errors "A" and "B" give the message "A\nB".
            // Warnings are joined the same way only when validation fails with no errors reported.
            if (!this.impConfig.validate(false)) {
                String message;
                if (this.impConfig.getErrors().length != 0) {
                    message = Arrays.stream(this.impConfig.getErrors()).collect(Collectors.joining("\n"));
                } else {
                    message = Arrays.stream(this.impConfig.getWarnings()).collect(Collectors.joining("\n"));
                }
                result = ValidationResult.invalid(message);
            } else {
                result = ValidationResult.valid();
            }
            return result;
        }
    }
}

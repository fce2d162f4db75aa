/*
 * Backs one wizard step that maps import fields to categories, keeping each UI property as a
 * property-data object in a map keyed by PropTypeMapConfigPropertyId. The constructor builds every
 * entry through init, and after that the UI reads entries by id and writes them back through
 * setPropertyDataValue. Writing the field table pushes each field into the shared StdImport2Config
 * and then rebuilds the table from the config's defined fields. Choosing a category rebuilds the
 * options of the database-field popup. The table's validator judges the config's current state,
 * not the value passed to it.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.proptypemap;

import com.drasalor.common.tools.exceptions.ComoException;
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
import com.drasalor.lago.lfc.interaction.wizard.IStepModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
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

final class Step3Model implements IStepModel {

    /**
     * Gives the order in which categories are offered in the category popup; a category is shown
     * only if the config also lists it among its field categories. It holds one entry.
     */
    private final UnkCategoryEnum[] SORTED_CATEGORIES =
        new UnkCategoryEnum[]{UnkCategoryEnum.UNKKTG_PROPERTY_TYPE};

    private final ResourceMgr resMgr;
    private final StdImport2Config impConfig;
    private final FieldDisplayNameContainer displayNameContainer;
    /**
     * Insertion order is kept, so getAllProperties returns ids in init's order: FieldGroupLabel,
     * ApplyButtonLabel, FieldTable, FieldTableHeaders, CategoryPopup, DatabaseFieldPopup.
     */
    private final Map<PropTypeMapConfigPropertyId, IPropertyData<?>> propertyDataMap;

    Step3Model(Locale locale, ITransferConfigDataAcc dataProvider, StdImport2Config impConfig) {
        this.resMgr = ResourceMgr.getInstance(locale);
        this.impConfig = impConfig;
        this.propertyDataMap = new LinkedHashMap<>();
        try {
            // The display-name container must exist before init runs, because building the field
            // table and the field popup looks up names through it; the config's field categories
            // are passed as a set, so duplicates collapse.
            this.displayNameContainer = new FieldDisplayNameContainer(dataProvider,
                    new HashSet<>(Arrays.asList(impConfig.getFieldCategories())),
                    new KtyKeyObj(this.impConfig.getUntIntValue(1)),
                    new EtyKeyObj(this.impConfig.getUntIntValue(2)),
                    new AtyKeyObj(this.impConfig.getUntIntValue(6)), locale);
        } catch (ComoException e) {
            // The checked ComoException is wrapped, so a failed name lookup aborts construction
            // instead of leaving a half-built model.
            throw new RuntimeException("Cannot initialize field names.", e);
        }
        // Runs last because every init step reads impConfig, resMgr or displayNameContainer.
        this.init();
    }

    @Override
    public List<? extends IPropertyId> getAllProperties() {
        // Returns a new list, so callers can change it without touching the map.
        List<IPropertyId> retval = new ArrayList<>();
        retval.addAll(this.propertyDataMap.keySet());
        return retval;
    }

    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
        PropTypeMapConfigPropertyId impCfgId =
            PropTypeMapConfigPropertyId.getEnum(changedProperty.getPropertyId());
        List<IPropertyId> ids;
        // Only these two ids ask for their own submission on change, because setting them rebuilds
        // other data: the table is reloaded from the config, and the field popup is refilled. Any
        // other id yields an empty immutable list.
        if (impCfgId.equals(PropTypeMapConfigPropertyId.CategoryPopup) ||
            impCfgId.equals(PropTypeMapConfigPropertyId.FieldTable)) {
            ids = new ArrayList<>();
            ids.add(changedProperty);
        } else {
            ids = Collections.emptyList();
        }
        return ids;
    }

    @Override
    public IPropertyData<?> getPropertyData(IPropertyId id) {
        PropTypeMapConfigPropertyId impCfgId =
            PropTypeMapConfigPropertyId.getEnum(id.getPropertyId());
        // Gives null for an id that has no entry in the map.
        return this.propertyDataMap.get(impCfgId);
    }

    @Override
    public IValueSerializer getValueSerializer(IPropertyId id) {
        PropTypeMapConfigPropertyId impCfgId =
            PropTypeMapConfigPropertyId.getEnum(id.getPropertyId());
        // Each id gets its own serializer: field lists, INT for the category code, a single field,
        // and STRING for the headers. The two label ids fall through to null.
        IValueSerializer serializer;
        if (impCfgId.equals(PropTypeMapConfigPropertyId.FieldTable)) {
            serializer = CapableTransferField.getFieldListSerializer();
        } else if (impCfgId.equals(PropTypeMapConfigPropertyId.CategoryPopup)) {
            serializer = DefaultValueSerializer.create(PropertyValueTypeEnum.INT);
        } else if (impCfgId.equals(PropTypeMapConfigPropertyId.DatabaseFieldPopup)) {
            serializer = CapableTransferField.getFieldSerializer();
        } else if (impCfgId.equals(PropTypeMapConfigPropertyId.FieldTableHeaders)) {
            serializer = DefaultValueSerializer.create(PropertyValueTypeEnum.STRING);
        } else {
            serializer = null;
        }
        return serializer;
    }

    @Override
    public boolean isSerializeValidator(IPropertyId propertyId, IConstrainValidator validator) {
        // No validator of any property is marked for serialization.
        return false;
    }

    @SuppressWarnings("unchecked")
	@Override
    public <T> void setPropertyDataValue(IPropertyId id, T value) {
        PropTypeMapConfigPropertyId impCfgId =
            PropTypeMapConfigPropertyId.getEnum(id.getPropertyId());
        IPropertyData<T> data = (IPropertyData<T>) this.getPropertyData(impCfgId);
        // An id with no stored data is ignored silently.
        if (data == null) {
            return;
        }
        // The table value is not stored directly. Each field is written into impConfig, and the
        // table is then rebuilt from the config's defined fields, so the table always shows the
        // config's view with display names resolved again.
        if (impCfgId.equals(PropTypeMapConfigPropertyId.FieldTable)) {
            try {
                // Unchecked cast: the caller must pass a List of CapableTransferField for this id.
                List<CapableTransferField> fields = (List<CapableTransferField>) value;
                for (CapableTransferField field : fields) {
                    EditImportField impField = new EditImportField(field.getCategory(),
                            field.getName(), field.getRowIndex(), field.getFieldIndex());
                    this.impConfig.setField(impField);
                }
            } catch (ComoException e) {
                throw new RuntimeException("Cannot set import field", e);
            }
            this.reloadDefinedFields();

        } else if (impCfgId.equals(PropTypeMapConfigPropertyId.CategoryPopup)) {
            // The value is stored first so that the popup read just below already returns the new
            // category code.
            data.setValue(value);
            @SuppressWarnings("rawtypes")
			IPopupPropertyData<Integer> categoryPopup =
                (IPopupPropertyData) this.propertyDataMap
                    .get(PropTypeMapConfigPropertyId.CategoryPopup);
            // The popup holds the category's code as an Integer, and it is narrowed to short for
            // the enum lookup.
            UnkCategoryEnum category = UnkCategoryEnum.getEnum(categoryPopup
                    .getValue().shortValue());
            // Refills the database-field popup for the category just chosen; choosing the
            // undefined entry empties it and makes it read-only.
            this.initFieldPopup(category);

        } else {
            data.setValue(value);
        }
    }

    /**
     * Nothing is buffered here: table edits reach impConfig as they are set, and every other value
     * lives only in its property data.
     */
    @Override
    public void flushDataValues() {
    }

    /**
     * The order matters. The table needs the display names, and initFieldPopup runs last because
     * it is what first creates the DatabaseFieldPopup entry, starting it empty and read-only to
     * match the category popup's undefined value.
     */
    private void init() {

        try {
            this.initLabels();
            this.initFieldTable();
            this.initCategoryPopup();
            this.initFieldPopup(UnkCategoryEnum.UNKKTG_UNDEFINED);
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Both entries are plain text data whose only content is a localized default name.
     */
    private void initLabels() {

        IPropertyDataFactory factory = IF.getPropertyDataFactory();

        IPropertyData<String> fieldGroupLabel =
            factory.createTextData(PropTypeMapConfigPropertyId.FieldGroupLabel);
        fieldGroupLabel.setDefaultName(this.resMgr
                .getText(EditImportConfigResId.FieldGroupLabel));
        this.propertyDataMap.put(PropTypeMapConfigPropertyId.FieldGroupLabel,
            fieldGroupLabel);

        IPropertyData<String> applyButtonLabel =
            factory.createTextData(PropTypeMapConfigPropertyId.ApplyButtonLabel);
        applyButtonLabel.setDefaultName(this.resMgr
                .getText(EditImportConfigResId.ApplyButton));
        this.propertyDataMap.put(PropTypeMapConfigPropertyId.ApplyButtonLabel,
            applyButtonLabel);
    }

    private void initFieldTable() {

        try {
            IPropertyDataFactory factory = IF.getPropertyDataFactory();

            // The table starts with the fields the config already defines.
            List<EditImportField> definedFields = this.impConfig.getDefinedFields();
            IPropertyData<List<CapableTransferField>> fieldTable =
                factory.createObjectData(PropTypeMapConfigPropertyId.FieldTable);
            // Validation is attached to the table only, and it checks the config as a whole.
            fieldTable.addValidator(new ConfigValidator(impConfig));
            fieldTable.setValue(Step3Model.editImport2CapableTransferFields(definedFields,
                    this.displayNameContainer));
            this.propertyDataMap.put(PropTypeMapConfigPropertyId.FieldTable, fieldTable);

            // Header order follows the table's columns: category, database field, text field
            // number.
            EditImportConfigResId[] columnResIds =
                new EditImportConfigResId[]{EditImportConfigResId.FieldTableCategoryColumn,
                        EditImportConfigResId.FieldTableDatabaseFieldColumn,
                        EditImportConfigResId.FieldTableTextFieldNumberColumn};
            IListPropertyData<String> fieldTableHeaders =
                factory.createListPropertyData(PropTypeMapConfigPropertyId.FieldTableHeaders,
                    String.class);
            List<IPropertyOption<String>> headers = new ArrayList<>();
            for (EditImportConfigResId resId : columnResIds) {
                // The localized header text is carried as the option's data, with an empty label.
                headers.add(new PropertyOption("", this.resMgr.getText(resId)));
            }

            fieldTableHeaders.setPropertyOptions(headers);
            this.propertyDataMap.put(PropTypeMapConfigPropertyId.FieldTableHeaders,
                fieldTableHeaders);
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }

    private void initCategoryPopup() throws ComoException {

        IPropertyDataFactory factory = IF.getPropertyDataFactory();
        // The categories the config allows; only those that also appear in SORTED_CATEGORIES
        // become options.
        List<UnkCategoryEnum> categories = Arrays.asList(this.impConfig.getFieldCategories());
        IPopupPropertyData<Integer> categoryPopup =
            factory.createPopupPropertyData(PropTypeMapConfigPropertyId.CategoryPopup,
                Integer.class);
        categoryPopup.setLabelWidth(160);
        List<IPropertyOption<Integer>> categoryOptions = new ArrayList<>();
        // The undefined option always comes first. For example, if the config lists
        // UNKKTG_PROPERTY_TYPE, the popup offers two options, undefined and the property-type
        // name; otherwise it offers only undefined.
        IPropertyOption<Integer> defaultOption =
            new PropertyOption("", Integer.valueOf(UnkCategoryEnum.UNKKTG_UNDEFINED.value));
        categoryOptions.add(defaultOption);
        for (UnkCategoryEnum category : this.SORTED_CATEGORIES) {
            if (categories.contains(category)) {
                categoryOptions.add(new PropertyOption(this.getCategoryName(category),
                        Integer.valueOf(category.value)));
            }
        }
        categoryPopup.setPropertyOptions(categoryOptions);
        // Starts on undefined, which is the same category init passes to initFieldPopup, so the
        // two popups begin in step.
        categoryPopup.setValue(Integer.valueOf(UnkCategoryEnum.UNKKTG_UNDEFINED.value));
        categoryPopup.setDefaultName(this.resMgr
                .getText(EditImportConfigResId.FieldTableCategoryColumn));
        categoryPopup.setLabelWidth(80);

        this.propertyDataMap.put(PropTypeMapConfigPropertyId.CategoryPopup, categoryPopup);
    }

    private void initFieldPopup(UnkCategoryEnum category) {

        @SuppressWarnings("unchecked")
		IPopupPropertyData<CapableTransferField> databaseFieldPopup =
            (IPopupPropertyData<CapableTransferField>) this.propertyDataMap
                    .get(PropTypeMapConfigPropertyId.DatabaseFieldPopup);

        // The entry is created only on the first call and reused after that, so later category
        // changes update the same object the UI already holds.
        if (databaseFieldPopup == null) {
            databaseFieldPopup = IF.getPropertyDataFactory().createPopupPropertyData(
                PropTypeMapConfigPropertyId.DatabaseFieldPopup, CapableTransferField.class);
            databaseFieldPopup.setDefaultName(this.resMgr
                    .getText(EditImportConfigResId.FieldTableDatabaseFieldColumn));
            databaseFieldPopup.setLabelWidth(140);
            this.propertyDataMap.put(PropTypeMapConfigPropertyId.DatabaseFieldPopup,
                databaseFieldPopup);
        }

        // With no category chosen there is nothing to pick: the value is cleared, the options are
        // emptied and editing is blocked.
        if (category.equals(UnkCategoryEnum.UNKKTG_UNDEFINED)) {
            databaseFieldPopup.setValue(null);
            databaseFieldPopup.setPropertyOptions(new ArrayList<IPropertyOption<CapableTransferField>>());
            databaseFieldPopup.setReadOnly(true);

        } else {
            // Options come from the fields the config offers for this category, each labelled with
            // its resolved display name.
            List<EditImportField> fields = this.impConfig.getAvailableFields(category);
            List<IPropertyOption<CapableTransferField>> fieldOptions = new ArrayList<>();

            for (EditImportField field : fields) {
                CapableTransferField capableField =
                    new CapableTransferField(category, field,
                            this.displayNameContainer.getDisplayName(category,
                                field.getName()));
                fieldOptions.add(new PropertyOption(
                    capableField.getDisplayName(), capableField));
            }
            databaseFieldPopup.setPropertyOptions(fieldOptions);
            databaseFieldPopup.setReadOnly(false);
            // The first option is preselected; a category with no available fields leaves the
            // popup editable but with a null value.
            if (!fieldOptions.isEmpty()) {
                databaseFieldPopup.setValue(fieldOptions.get(0).getData());
            } else {
                databaseFieldPopup.setValue(null);
            }
        }
    }

    private String getCategoryName(UnkCategoryEnum category) {
        return CapableTransferField.getCategoryName(this.resMgr, category);
    }

    @SuppressWarnings("unchecked")
	private void reloadDefinedFields() {
        // Assumes initFieldTable has already stored the FieldTable entry.
        IPropertyData<List<CapableTransferField>> data =
            (IPropertyData<List<CapableTransferField>>) this.propertyDataMap
                    .get(PropTypeMapConfigPropertyId.FieldTable);

        try {
            // Rereads the defined fields so that the table matches the config after the setField
            // calls.
            List<EditImportField> definedFields = this.impConfig.getDefinedFields();
            data.setValue(Step3Model.editImport2CapableTransferFields(definedFields,
                this.displayNameContainer));
        } catch (ComoException e) {
            throw new RuntimeException("Cannot set import field", e);
        }
    }

    /**
     * Keeps the input order and resolves each field's display name under that field's own
     * category.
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
     * Ignores the data passed to validate and judges impConfig, which setPropertyDataValue has
     * already updated with the table's fields.
     */
    private static final class ConfigValidator implements
            IValidator<List<CapableTransferField>> {

        private final StdImport2Config impConfig;

        private ConfigValidator(StdImport2Config impConfig) {
            this.impConfig = impConfig;
        }

        @Override
        public IValidationResult validate(IPropertyData<List<CapableTransferField>> data) {
            IValidationResult result;
            if (!this.impConfig.validate(false)) {
                String message;
                // Errors take precedence; warnings are reported only when validation failed and no
                // errors are listed. For example, errors "a" and "b" give the message "a\nb".
                if (this.impConfig.getErrors().length != 0) {
                    message = Arrays.stream(this.impConfig.getErrors())
                            .collect(Collectors.joining("\n"));
                } else {
                    message = Arrays.stream(this.impConfig.getWarnings())
                            .collect(Collectors.joining("\n"));
                }
                result = ValidationResult.invalid(message);
            } else {
                result = ValidationResult.valid();
            }
            return result;
        }
    }
}

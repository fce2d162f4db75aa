/*
 * Backs the image-order import wizard step in which the user picks database fields per category
 * and builds the table of defined fields. The constructor builds a localized field-name lookup
 * from the import config. Then init fills an insertion-ordered map of property items: labels and
 * two one-shot buttons, a category popup, the field table with its headers and validator, and the
 * database-field popup. Edits arrive through setPropertyDataValue, which writes field-table and
 * button actions into the shared ImageOrderImportConfig and then rebuilds the table from it.
 * Changing the category popup refills the database-field popup through a listener.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.imageorderimp;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export.config.TransferTableField;
import com.drasalor.lago.lfc.imageorderimport.ImageOrderImportConfig;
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
import com.drasalor.lago.resources.enums.EditImpExpConfigCommonResId;
import com.drasalor.lago.resources.enums.ImageOrderImportConfigResId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Step3Model implements IStepModel {

    private final ResourceMgr resMgr;
    /**
     * The config this step reads from and writes to; the table validator holds the same instance.
     */
    private final ImageOrderImportConfig impConfig;
    /**
     * Keyed by enum and kept in insertion order, so getAllProperties lists items in the order init
     * creates them: the label and button items, Categories, FieldTable, FieldTableHeaders, then
     * DatabaseFieldPopup.
     */
    private final Map<ImageOrderImportConfigPropertyId, IPropertyData<?>> propertyDataMap;
    /**
     * Maps a category and field name to the localized display name used for both the table rows
     * and the popup options.
     */
    private final FieldDisplayNameContainer displayNameContainer;

    Step3Model(final Locale locale, final ITransferConfigDataAcc dataProvider,
            final ImageOrderImportConfig impConfig) {
        super();

        this.resMgr = ResourceMgr.getInstance(locale);
        this.impConfig = impConfig;
        this.propertyDataMap = new LinkedHashMap<>();

        // A ComoException while reading the categories or building the name lookup is rethrown
        // unchecked, so construction either completes fully or fails.
        try {
            final Set<UnkCategoryEnum> categories = this.impConfig.getCategories();
            this.displayNameContainer = new FieldDisplayNameContainer(dataProvider, categories, new KtyKeyObj(
                    impConfig.getUntIntValue(1)), new EtyKeyObj(impConfig.getUntIntValue(2)), new AtyKeyObj(
                    impConfig.getUntIntValue(6)), locale);
        } catch (ComoException e) {
            throw new RuntimeException("Cannot initialize field names.", e);
        }

        // Must run after displayNameContainer is assigned, because the field table and the field
        // popup use it to label fields.
        init();
    }

    @Override
    public List<? extends IPropertyId> getAllProperties() {
        // Copies the keys into a new list, so a caller that edits the result does not alter the
        // map.
        final List<IPropertyId> retval = new ArrayList<IPropertyId>();
        retval.addAll(propertyDataMap.keySet());
        return retval;
    }

    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
        final ImageOrderImportConfigPropertyId impCfgId = ImageOrderImportConfigPropertyId.getEnum(changedProperty
                .getPropertyId());

        final List<IPropertyId> ids;

        // Only these four ids ask to be resubmitted, each returning a list holding just itself;
        // any other change returns an immutable empty list.
        if (impCfgId.equals(ImageOrderImportConfigPropertyId.Categories)
                || impCfgId.equals(ImageOrderImportConfigPropertyId.AllFieldsButtonLabel)
                || impCfgId.equals(ImageOrderImportConfigPropertyId.CleanupButtonLabel)
                || impCfgId.equals(ImageOrderImportConfigPropertyId.FieldTable)) {
            ids = new ArrayList<IPropertyId>();
            ids.add(changedProperty);
        } else {
            ids = Collections.emptyList();
        }

        return ids;
    }

    @Override
    public IPropertyData<?> getPropertyData(IPropertyId id) {
        final ImageOrderImportConfigPropertyId impCfgId = ImageOrderImportConfigPropertyId.getEnum(id
                .getPropertyId());

        // Returns null for any id that init did not place in the map.
        return propertyDataMap.get(impCfgId);
    }

    @Override
    public IValueSerializer getValueSerializer(IPropertyId id) {
        final ImageOrderImportConfigPropertyId impCfgId = ImageOrderImportConfigPropertyId.getEnum(id
                .getPropertyId());

        final IValueSerializer serializer;
        // The field table and the field popup use the field serializers, and categories and
        // headers use plain INT and STRING serializers; label and button items get null.
        if (impCfgId.equals(ImageOrderImportConfigPropertyId.FieldTable)) {
            serializer = CapableTransferField.getFieldListSerializer();
        } else if (impCfgId.equals(ImageOrderImportConfigPropertyId.Categories)) {
            serializer = DefaultValueSerializer.create(PropertyValueTypeEnum.INT);
        } else if (impCfgId.equals(ImageOrderImportConfigPropertyId.DatabaseFieldPopup)) {
            serializer = CapableTransferField.getFieldSerializer();
        } else if (impCfgId.equals(ImageOrderImportConfigPropertyId.FieldTableHeaders)) {
            serializer = DefaultValueSerializer.create(PropertyValueTypeEnum.STRING);
        } else {
            serializer = null;
        }

        return serializer;
    }

    @Override
    public boolean isSerializeValidator(IPropertyId propertyId, IConstrainValidator validator) {
        return false;
    }

    @Override
    public <T> void setPropertyDataValue(IPropertyId id, T value) {
        final ImageOrderImportConfigPropertyId impCfgId = ImageOrderImportConfigPropertyId.getEnum(id
                .getPropertyId());
        // An id with no item in the map makes the whole call a no-op.
        final IPropertyData<T> data = (IPropertyData<T>) getPropertyData(impCfgId);
        if (data == null) {
            return;
        }

        // The category popup's value is not written here; its own change listener is what refills
        // the field popup.
        if (impCfgId.equals(ImageOrderImportConfigPropertyId.Categories)) {
            // do nothing
        } else if (impCfgId.equals(ImageOrderImportConfigPropertyId.FieldTable)) {
            // The value must be a List of CapableTransferField, or the loop fails with
            // ClassCastException. Each row is turned back into a TransferTableField with its
            // category, name, row and field index and handed to the config.
            List<CapableTransferField> fields = (List<CapableTransferField>) value;
            for (CapableTransferField field : fields) {
                TransferTableField field1 = TransferTableField.createField(field.getCategory(), field.getName(),
                        field.getRowIndex(), field.getFieldIndex());
                impConfig.updateField(field1);
            }

            // The table is then rebuilt from the config rather than from the submitted list, so it
            // shows exactly what the config holds, re-sorted. The category popup goes back to
            // undefined, and the field popup is emptied and made read-only.
            reloadDefinedFields();
            IPopupPropertyData<Integer> categoryPopup = (IPopupPropertyData<Integer>) propertyDataMap
                    .get(ImageOrderImportConfigPropertyId.Categories);
            categoryPopup.setValue(Integer.valueOf(UnkCategoryEnum.UNKKTG_UNDEFINED.value));
            initFieldPopup(UnkCategoryEnum.UNKKTG_UNDEFINED);
        } else if (impCfgId.equals(ImageOrderImportConfigPropertyId.AllFieldsButtonLabel)) {
            // Only true triggers the action; a false value is ignored and a null value fails on
            // unboxing.
            if (true == ((Boolean) value).booleanValue()) {
                // the button is a single-click button,
                // the data value can be set to false automatically
                data.setValue((T) Boolean.valueOf(false));

                // After the config's setAllFields, the table is reloaded from it and the field
                // popup returns to its empty read-only state.
                impConfig.setAllFields();
                reloadDefinedFields();
                initFieldPopup(UnkCategoryEnum.UNKKTG_UNDEFINED);
            }
        } else if (impCfgId.equals(ImageOrderImportConfigPropertyId.CleanupButtonLabel)) {
            if (true == ((Boolean) value).booleanValue()) {
                // the button is a single-click button,
                // the data value can be set to false automatically
                data.setValue((T) Boolean.valueOf(false));

                // Same sequence as the all-fields button, with clearAllFields applied to the
                // config instead.
                impConfig.clearAllFields();
                reloadDefinedFields();
                initFieldPopup(UnkCategoryEnum.UNKKTG_UNDEFINED);
            }
        } else {
            // Label, tooltip, header and database-field popup items just store the value as given.
            data.setValue(value);
        }
    }

    @Override
    public void flushDataValues() {
    }

    private void init() {
        // The order here fixes the map's insertion order and so the order of getAllProperties.
        // initFieldPopup runs last and, finding no popup yet, creates it.
        initLabels();
        initCategories();
        initFieldTable();
        initFieldPopup(UnkCategoryEnum.UNKKTG_UNDEFINED);
    }

    private void initLabels() {
        final IPropertyDataFactory factory = IF.getPropertyDataFactory();

        IPropertyData<String> textData = factory.createTextData(ImageOrderImportConfigPropertyId.FieldGroupLabel);
        textData.setDefaultName(resMgr.getText(ImageOrderImportConfigResId.FieldGroupLabel));
        propertyDataMap.put(ImageOrderImportConfigPropertyId.FieldGroupLabel, textData);

        textData = factory.createTextData(ImageOrderImportConfigPropertyId.ApplyButtonLabel);
        textData.setDefaultName(resMgr.getText(ImageOrderImportConfigResId.ApplyButton));
        propertyDataMap.put(ImageOrderImportConfigPropertyId.ApplyButtonLabel, textData);

        // Both buttons are modelled as Boolean items starting at false; setPropertyDataValue
        // treats a true value as a click.
        IPropertyData<Boolean> booleanData = factory
                .createBooleanData(ImageOrderImportConfigPropertyId.AllFieldsButtonLabel);
        booleanData.setDefaultName(resMgr.getText(ImageOrderImportConfigResId.AllFieldsButton));
        booleanData.setValue(Boolean.valueOf(false));
        propertyDataMap.put(ImageOrderImportConfigPropertyId.AllFieldsButtonLabel, booleanData);

        textData = factory.createTextData(ImageOrderImportConfigPropertyId.AllFieldsButtonTooltip);
        textData.setDefaultName(resMgr.getText(ImageOrderImportConfigResId.AllFieldsButtonTooltip));
        propertyDataMap.put(ImageOrderImportConfigPropertyId.AllFieldsButtonTooltip, textData);

        booleanData = factory.createBooleanData(ImageOrderImportConfigPropertyId.CleanupButtonLabel);
        booleanData.setDefaultName(resMgr.getText(ImageOrderImportConfigResId.CleanupButton));
        booleanData.setValue(Boolean.valueOf(false));
        propertyDataMap.put(ImageOrderImportConfigPropertyId.CleanupButtonLabel, booleanData);

        textData = factory.createTextData(ImageOrderImportConfigPropertyId.CleanupButtonTooltip);
        textData.setDefaultName(resMgr.getText(ImageOrderImportConfigResId.CleanupButtonTooltip));
        propertyDataMap.put(ImageOrderImportConfigPropertyId.CleanupButtonTooltip, textData);
    }

    private void initCategories() {
        final IPropertyDataFactory factory = IF.getPropertyDataFactory();
        final Set<UnkCategoryEnum> categories = impConfig.getCategories();

        // init the category selection popup
        IPopupPropertyData<Integer> categoryPopup = factory.createPopupPropertyData(
                ImageOrderImportConfigPropertyId.Categories, Integer.class);
        // Options hold category codes as Integer: first an empty-labelled undefined entry, then
        // one per configured category in the set's iteration order. With two categories configured
        // the popup has three options, and it starts on the undefined entry.
        List<IPropertyOption<Integer>> categoryOptions = new ArrayList<IPropertyOption<Integer>>();
        categoryOptions.add(new PropertyOption<Integer>("", Integer.valueOf(UnkCategoryEnum.UNKKTG_UNDEFINED.value)));
        for (UnkCategoryEnum category : categories) {
            categoryOptions.add(new PropertyOption<Integer>(getCategoryName(category, resMgr), Integer
                    .valueOf(category.value)));
        }
        categoryPopup.setPropertyOptions(categoryOptions);
        categoryPopup.setValue(Integer.valueOf(UnkCategoryEnum.UNKKTG_UNDEFINED.value));
        categoryPopup.setDefaultName(resMgr.getText(EditImpExpConfigCommonResId.FieldTableCategoryColumn));
        categoryPopup.setLabelWidth(80);
        // Whenever the selected value changes, the field popup is refilled for the chosen
        // category. The Integer code is narrowed to short to look up the enum, so choosing the
        // undefined entry empties the popup.
        categoryPopup.addPropertyChangeListener(new IPropertyChangeListener() {

            @Override
            public void propertyChanged(PEPropertyChangeEvent event) {
                if (event.isValueChanged()) {
                    UnkCategoryEnum category = UnkCategoryEnum.getEnum(categoryPopup.getValue().shortValue());
                    initFieldPopup(category);
                }
            }
        });
        propertyDataMap.put(ImageOrderImportConfigPropertyId.Categories, categoryPopup);
    }

    private void initFieldTable() {
        final IPropertyDataFactory factory = IF.getPropertyDataFactory();
        final List<TransferTableField> definedFields = impConfig.getDefinedFields();

        // init the defined fields table
        IPropertyData<List<CapableTransferField>> fieldTable = factory
                .createObjectData(ImageOrderImportConfigPropertyId.FieldTable);
        // The validator checks the config's own per-category results rather than the list it is
        // handed.
        fieldTable.addValidator(new ConfigValidator(impConfig, resMgr));
        // Starts with the config's defined fields, wrapped with display names and sorted.
        fieldTable.setValue(convertToLocalizedCapableTransferFields(definedFields, displayNameContainer));
        propertyDataMap.put(ImageOrderImportConfigPropertyId.FieldTable, fieldTable);

        // init the header names of defined fields table
        ImageOrderImportConfigResId[] columnResIds = { ImageOrderImportConfigResId.FieldTableCategoryColumn,
                ImageOrderImportConfigResId.FieldTableDatabaseFieldColumn,
                ImageOrderImportConfigResId.FieldTableTextFieldNumberColumn };
        // Three column headers in this order: category, database field, text field number. Each
        // option carries an empty label and the localized title as its data.
        IListPropertyData<String> fieldTableHeaders = factory.createListPropertyData(
                ImageOrderImportConfigPropertyId.FieldTableHeaders, String.class);
        List<IPropertyOption<String>> headers = new ArrayList<IPropertyOption<String>>();
        for (ImageOrderImportConfigResId resId : columnResIds) {
            headers.add(new PropertyOption<String>("", resMgr.getText(resId)));
        }
        fieldTableHeaders.setPropertyOptions(headers);
        propertyDataMap.put(ImageOrderImportConfigPropertyId.FieldTableHeaders, fieldTableHeaders);
    }

    private void initFieldPopup(UnkCategoryEnum category) {
        // The popup is created and stored on first use and reused afterwards, so later calls only
        // replace its options, value and read-only state.
        IPopupPropertyData<CapableTransferField> databaseFieldPopup = (IPopupPropertyData<CapableTransferField>) propertyDataMap
                .get(ImageOrderImportConfigPropertyId.DatabaseFieldPopup);
        if (databaseFieldPopup == null) {
            databaseFieldPopup = IF.getPropertyDataFactory().createPopupPropertyData(
                    ImageOrderImportConfigPropertyId.DatabaseFieldPopup, CapableTransferField.class);
            databaseFieldPopup.setDefaultName(resMgr
                    .getText(ImageOrderImportConfigResId.FieldTableDatabaseFieldColumn));
            databaseFieldPopup.setLabelWidth(140);
            propertyDataMap.put(ImageOrderImportConfigPropertyId.DatabaseFieldPopup, databaseFieldPopup);
        }

        if (category.equals(UnkCategoryEnum.UNKKTG_UNDEFINED)) {
            databaseFieldPopup.setValue(null);
            databaseFieldPopup.setPropertyOptions(Collections.EMPTY_LIST);
            databaseFieldPopup.setReadOnly(true);
        } else {
            // For a real category the options are the config's available fields for it, each
            // wrapped with its localized name, which also serves as the option label. The first
            // option is preselected, or the value is null when the category has none.
            List<TransferTableField> fields = impConfig.getAvailableFields(category);
            List<IPropertyOption<CapableTransferField>> fieldOptions = new ArrayList<IPropertyOption<CapableTransferField>>();
            for (TransferTableField field : fields) {
                CapableTransferField capableField = new CapableTransferField(field.getCategory(), field,
                        displayNameContainer.getDisplayName(category, field.getName()));
                fieldOptions.add(new PropertyOption<CapableTransferField>(capableField.getDisplayName(),
                        capableField));
            }
            databaseFieldPopup.setPropertyOptions(fieldOptions);
            databaseFieldPopup.setReadOnly(false);
            if (fieldOptions.size() > 0) {
                databaseFieldPopup.setValue(fieldOptions.get(0).getData());
            } else {
                databaseFieldPopup.setValue(null);
            }
        }
    }

    /**
     * Maps each of the six listed categories to its checkbox resource text; any other category,
     * including undefined, yields null.
     */
    private static String getCategoryName(UnkCategoryEnum category, ResourceMgr resMgr) {
        EditImpExpConfigCommonResId resId;
        switch (category) {
        case UNKKTG_ARTICLE:
            resId = EditImpExpConfigCommonResId.ArticleCategoryCheckbox;
            break;
        case UNKKTG_ELEMENT:
            resId = EditImpExpConfigCommonResId.ElementCategoryCheckbox;
            break;
        case UNKKTG_ASSET:
            resId = EditImpExpConfigCommonResId.AssetCategoryCheckbox;
            break;
        case UNKKTG_ASSET_ORDER:
            resId = EditImpExpConfigCommonResId.AssetOrderCategoryCheckbox;
            break;
        case UNKKTG_SUPPLIER:
            resId = EditImpExpConfigCommonResId.SupplierCategoryCheckbox;
            break;
        case UNKKTG_PHOTO_STUDIO:
            resId = EditImpExpConfigCommonResId.PhotoStudioCategoryCheckbox;
            break;
        default:
            return null;
        }
        return resMgr.getText(resId);
    }

    /**
     * Replaces the table value with a freshly converted and sorted copy of the config's defined
     * fields.
     */
    private void reloadDefinedFields() {
        IPropertyData<List<CapableTransferField>> data = (IPropertyData<List<CapableTransferField>>) propertyDataMap
                .get(ImageOrderImportConfigPropertyId.FieldTable);
        List<TransferTableField> definedFields = impConfig.getDefinedFields();
        data.setValue(convertToLocalizedCapableTransferFields(definedFields, displayNameContainer));
    }

    /**
     * Builds a new list, leaving editFields unchanged, and sorts it with the comparator for the
     * resource manager's locale; an empty input gives an empty list.
     */
    private List<CapableTransferField> convertToLocalizedCapableTransferFields(
            final List<TransferTableField> editFields, final FieldDisplayNameContainer nameContainer) {
        final List<CapableTransferField> fields = new ArrayList<CapableTransferField>();
        final int count = editFields.size();
        for (int i = 0; i < count; i++) {
            final TransferTableField editField = editFields.get(i);
            final UnkCategoryEnum category = editField.getCategory();
            fields.add(new CapableTransferField(category, editField, nameContainer.getDisplayName(category,
                    editField.getName())));
        }

        Collections.sort(fields, CapableTransferField.getComparator(resMgr.getLocale()));
        return fields;
    }

    /**
     * Validates the import config as a whole on behalf of the field table item.
     */
    private static final class ConfigValidator implements IValidator<List<CapableTransferField>> {

        private final ImageOrderImportConfig config;
        private final ResourceMgr resMgr;

        private ConfigValidator(final ImageOrderImportConfig config, final ResourceMgr resMgr) {
            super();
            this.config = config;
            this.resMgr = resMgr;
        }

        @Override
        public IValidationResult validate(IPropertyData<List<CapableTransferField>> data) {
            StringBuilder errMsg = new StringBuilder();
            boolean validResult = true;

            for (UnkCategoryEnum category : config.getCategories()) {
                List<String> errors = config.getValidationResult(category, resMgr);
                if (!errors.isEmpty()) {
                    // collect the error messages of this category
                    final String categoryName = getCategoryName(category, resMgr);
                    validResult = false;

                    // Each error becomes one line of category name, colon, message and newline, so
                    // two errors in one category give two lines prefixed with that category's
                    // localized name.
                    for (String error : errors) {
                        errMsg.append(categoryName);
                        errMsg.append(": ");
                        errMsg.append(error);
                        errMsg.append('\n');
                    }
                }
            }

            // Valid only when no category reported any error; otherwise the joined lines form the
            // message.
            if (validResult) {
                return ValidationResult.valid();
            } else {
                return ValidationResult.invalid(errMsg.toString());
            }
        }
    }
}

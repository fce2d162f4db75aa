/*
 * Wraps a TransferBaseConfig for an image order import. It forwards the import interface's
 * accessors to that config and adds the importing user, the lfs URL and credentials, and a
 * warnings-as-errors switch. The fields each category may take come from the static tables in
 * ImageOrderImportConfigCapability, and a field whose index is -1 is treated as not defined.
 * Mandatory names are derived per category from those tables and, for asset orders, from the image
 * order definitions read through the master data accessor. setAllFields, clearAllFields and
 * updateField keep mandatory fields in place, and getValidationResult reports those that are
 * unmapped or absent.
 */
package com.drasalor.lago.lfc.imageorderimport;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.lfc.export.config.TransferTableField;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.imageorderimport.ImageOrderImportConfigCapability.ECField;
import com.drasalor.lago.lfc.imageorderimport.ImageOrderImportConfigCapability.ECTable;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig.TransferCategory;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig.TransferField;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ICommonImportConfig;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.model.enums.UntTypeEnum;
import com.drasalor.lago.resources.enums.ImageOrderImportConfigResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ImageOrderImportConfig implements ICommonImportConfig {


    /**
     * The wrapped configuration: each interface getter and setter reads or writes it, and every
     * field edit below changes it in place.
     */
    private final TransferBaseConfig baseConfig;

    /**
     * Null when built with the first public constructor; it is read only when the mandatory names
     * of the asset order category are computed.
     */
    private final IMasterDataAccessor accessor;

    private final String lfsUrl;

    private final CMLoginToken lfsCredentials;

    private final String importingUser;

    private final boolean warningsAsErrors;

    /**
     * Passes no project type key and no accessor, so baseConfig must be non-null here, because
     * initBaseConfig reads the key only when it has to create a new configuration.
     */
    public ImageOrderImportConfig(TransferBaseConfig baseConfig, String importingUser, String lfsUrl, CMLoginToken lfsCredentials, boolean warningsAsErrors) {
        this(baseConfig, importingUser, lfsUrl, lfsCredentials, null, null, warningsAsErrors);
    }

    /**
     * For editing a configuration of a project type: user, lfs URL and credentials stay null,
     * warnings are not errors, and a null baseConfig yields a new configuration for ktyKeyObj.
     */
    public ImageOrderImportConfig(KtyKeyObj ktyKeyObj, TransferBaseConfig baseConfig, IMasterDataAccessor accessor) {
        this(baseConfig, null, null, null, ktyKeyObj, accessor, false);
    }

    private ImageOrderImportConfig(TransferBaseConfig baseConfig, String importingUser, String lfsUrl, CMLoginToken lfsCredentials,
                                   KtyKeyObj projectTypeKey, IMasterDataAccessor accessor, boolean warningsAsErrors) {
        this.importingUser = importingUser;
        this.lfsUrl = lfsUrl;
        this.lfsCredentials = lfsCredentials;
        this.accessor = accessor;
        // Must come after accessor is assigned, since seeding mandatory fields computes the asset
        // order's mandatory names through this.accessor.
        this.baseConfig = initBaseConfig(baseConfig, projectTypeKey);
        this.warningsAsErrors = warningsAsErrors;
    }

    public TransferBaseConfig getBaseConfig() {
        return this.baseConfig;
    }

    public String getLfsUrl() {
        return this.lfsUrl;
    }

    public CMLoginToken getLfsCredentials() {
        return this.lfsCredentials;
    }

    public String getImportingUser() {
        return this.importingUser;
    }

    /**
     * Not stored: the locale comes from the session that is current at the time of each call.
     */
    public Locale getLocale() {
        return LagoSession.getCurrent().getLocale();
    }

    public boolean isWarningsAsErrors() {
        return this.warningsAsErrors;
    }

    /**
     * From here the interface methods only forward to baseConfig.
     */
    @Override
    public String getImportLogPath() {
        return this.baseConfig.getImportLogPath();
    }

    @Override
    public String getImportReportPath() {
        return this.baseConfig.getImportReportPath();
    }

    @Override
    public String getPreprocessCommand() {
        return this.baseConfig.getPreprocessCommand();
    }

    @Override
    public int getUntkeyi() {
        return this.baseConfig.getUntkeyi();
    }

    @Override
    public String getName() {
        return this.baseConfig.getName();
    }

    @Override
    public KtyKeyObj getProjectTypeKey() {
        return this.baseConfig.getProjectTypeKey();
    }

    @Override
    public int getImportFlags() {
        return this.baseConfig.getImportFlags();
    }

    @Override
    public void setImportFlags(int importFlags) {
        this.baseConfig.setImportFlags(importFlags);
    }

    @Override
    public void setPreprocessCommand(String preprocessCommand) {
        this.baseConfig.setPreprocessCommand(preprocessCommand);
    }

    @Override
    public String getPostprocessCommand() {
        return this.baseConfig.getPostprocessCommand();
    }

    @Override
    public void setPostprocessCommand(String postprocessCommand) {
        this.baseConfig.setPostprocessCommand(postprocessCommand);
    }

    @Override
    public int getUntIntValue(int field) throws IllegalArgumentException {
        return this.baseConfig.getUntIntValue(field);
    }

    @Override
    public void setUntIntValue(int field, int fieldValue) {
        this.baseConfig.setUntIntValue(field, fieldValue);
    }

    @Override
    public void setUntStringValue(int field, String fieldValue) {
        this.baseConfig.setUntStringValue(field, fieldValue);
    }

    @Override
    public String getImportFilePath() {
        return this.baseConfig.getImportFilePath();
    }

    @Override
    public TransferBaseConfig createBaseConfig() {
        return this.baseConfig.createBaseConfig();
    }

    @Override
    public KtyKeyObj getKtyKey() {
        return this.baseConfig.getKtyKey();
    }

    /**
     * Builds a new list on each call; fields found in their category table carry the prefixed full
     * name, others their plain name.
     */
    public List<TransferTableField> getDefinedFields() {
        return convertToEditField(this.baseConfig.getAllFields());
    }

    /**
     * Several transfer categories with the same enum collapse into one entry, and the returned set
     * cannot be modified.
     */
    public Set<UnkCategoryEnum> getCategories() {
        Set<UnkCategoryEnum> categories = new HashSet<>();

        for(TransferCategory category : this.baseConfig.getCategories()) {
            categories.add(category.getCategory());
        }

        return Collections.unmodifiableSet(categories);
    }

    /**
     * Lists the category table's fields not yet in the configuration, each with field index -1. A
     * field with a row index is looked up as table name plus field name, e.g. "pro" + "bezc" gives
     * "probezc"; a category without a table gives an empty list.
     */
    public List<TransferTableField> getAvailableFields(UnkCategoryEnum category) {
        List<TransferTableField> availableFields = new ArrayList<>();
        ECTable ecTable = ImageOrderImportConfigCapability.getTable(category);
        if (ecTable != null) {
            for(ECField ecField : ecTable.fields) {
                String fieldName = ecField.rowIdx < 0 ? ecField.name : ecTable.name + ecField.name;
                TransferTableField field = findField(category, fieldName);
                if (field == null) {
                    availableFields.add(TransferTableField.createField(category, fieldName, ecField.rowIdx, -1));
                }
            }
        }

        return availableFields;
    }

    /**
     * Returns the first configured field whose full name or plain name equals fieldName, converted
     * for editing, or null when none matches.
     */
    private TransferTableField findField(UnkCategoryEnum category, String fieldName) {
        TransferField[] tFields = this.baseConfig.getCategoryFields(category);
        TransferTableField field = null;
        int count = tFields.length;

        for(int i = 0; i < count && field == null; ++i) {
            TransferField tmpField = tFields[i];
            if (tmpField.getFullName().equals(fieldName) || tmpField.getFieldName().equals(fieldName)) {
                field = convertToEditField(tmpField);
            }
        }

        return field;
    }

    public List<String> getValidationResult(UnkCategoryEnum category, ResourceMgr resMgr) {
        List<String> errors = new ArrayList<>();
        TransferField[] list = this.baseConfig.getCategoryFields(category);
        // Element rule: exactly one field is allowed. More than one reports all their names with
        // the number 1 bound first; a single field at index -1 is reported as not defined; none
        // reports that all fields are absent.
        if (UnkCategoryEnum.UNKKTG_ELEMENT.equals(category)) {
            if (list.length > 1) {
                String[] names = new String[list.length];

                for(int i = 0; i < list.length; ++i) {
                    names[i] = list[i].getFullName();
                }

                errors.add(CMResourceFormat.bind(resMgr.getText(ImageOrderImportConfigResId.Error_ToManyKeyFields), new Object[]{1, Arrays.toString(names)}));
            } else if (list.length == 1) {
                if (list[0].getFieldIndex() == -1) {
                    errors.add(CMResourceFormat.bind(resMgr.getText(ImageOrderImportConfigResId.Error_NotDefinedMandatoryField), new Object[]{list[0].getFullName()}));
                }
            } else {
                errors.add(CMResourceFormat.bind(resMgr.getText(ImageOrderImportConfigResId.Error_AbsentAllFields), new Object[0]));
            }
        } else {
            // Each mandatory name is removed when first seen, so a duplicated field is flagged at
            // most once as not defined, and names left in the set are reported together as absent.
            // For the asset category with only a field named bldbezc, bldbtykeyi, bldabpkeyi and
            // bldstakeys remain.
            Set<String> names = getPredefinedMandatoryFieldsNames(category);

            for(TransferField field : list) {
                if (names.remove(field.getFullName()) && field.getFieldIndex() == -1) {
                    errors.add(CMResourceFormat.bind(resMgr.getText(ImageOrderImportConfigResId.Error_NotDefinedMandatoryField), new Object[]{field.getFullName()}));
                }
            }

            if (!names.isEmpty()) {
                errors.add(CMResourceFormat.bind(resMgr.getText(ImageOrderImportConfigResId.Error_AbsentMandatoryField), new Object[]{Arrays.toString(names.toArray())}));
            }
        }

        return errors;
    }

    /**
     * Deletes each field still at index -1 unless it is mandatory for its category, so unmapped
     * mandatory fields stay listed and validation can still flag them.
     */
    public void clearAllFields() {
        for(TransferCategory cat : this.baseConfig.getCategories()) {
            Set<String> names = getPredefinedMandatoryFieldsNames(cat.getCategory());

            for(TransferField field : this.baseConfig.getCategoryFields(cat.getCategory())) {
                if (field.getFieldIndex() == -1 && !names.contains(field.getFullName())) {
                    this.baseConfig.delField(field.getCategory(), field.getFieldName());
                }
            }
        }

    }

    /**
     * Adds each field of the sorted categories not yet configured, with index -1; the workflow
     * category is not in that order, so its table adds nothing here.
     */
    public void setAllFields() {
        for(UnkCategoryEnum category : ImageOrderImportConfigCapability.getSortedCategories()) {
            List<TransferTableField> fields = getAvailableFields(category);

            for(TransferTableField field : fields) {
                setField(field);
            }
        }

    }

    private void setField(TransferTableField field) {
        TransferField transferField = new TransferField();
        transferField.setCategory(field.getCategory());
        transferField.setFieldName(field.getName());
        transferField.setFieldIndex(field.getFieldIdx());
        this.baseConfig.setField(transferField);
    }

    /**
     * At index -1 a non-mandatory field is deleted instead of stored, as clearAllFields does; a
     * mandatory one is stored with index -1 so it stays in the configuration.
     */
    public void updateField(TransferTableField field) {
        if (field.getFieldIdx() == -1) {
            Set<String> names = getPredefinedMandatoryFieldsNames(field.getCategory());
            if (!names.contains(field.getName())) {
                this.baseConfig.delField(field.getCategory(), field.getName());
                return;
            }
        }

        this.setField(field);
    }

    /**
     * A null baseConfig is replaced by a new one typed as image order import for projectTypeKey,
     * which must then be non-null; any configuration without categories is seeded with the sorted
     * categories and their mandatory fields.
     */
    private TransferBaseConfig initBaseConfig(TransferBaseConfig baseConfig, KtyKeyObj projectTypeKey) {
        if (baseConfig == null) {
            baseConfig = new TransferBaseConfig();
            UntData data = baseConfig.getUntData();
            data.setUntarts(UntTypeEnum.IMAGE_ORDER_IMPORT.value);
            data.setUntktykeyi(projectTypeKey.getKtykeyi());
        }

        TransferCategory[] transferCategories = baseConfig.getCategories();
        if (transferCategories == null || transferCategories.length == 0) {
            this.initMandatoryCategoriesWithFields(baseConfig);
        }

        return baseConfig;
    }

    private void initMandatoryCategoriesWithFields(TransferBaseConfig baseConfig) {
        // new mandatory fields are numbered after the highest field index already in use
        TransferField max = Arrays.stream(baseConfig.getAllFields())
                .max((o1, o2) -> o1.getFieldIndex() - o2.getFieldIndex()).orElse(new TransferField());
        // Example: with a highest existing index of 4, artanrc gets 5 and the four asset fields
        // get 6 to 9 in table order; the element category adds none, as all its fields are
        // optional.
        int fieldIndex = max.getFieldIndex();

        for(UnkCategoryEnum typeEnum : ImageOrderImportConfigCapability.getSortedCategories()) {
            ECTable ecTable = ImageOrderImportConfigCapability.getTable(typeEnum);
            TransferCategory category = new TransferCategory(typeEnum);
            baseConfig.setCategory(category);
            Set<String> names = getPredefinedMandatoryFieldsNames(typeEnum);

            for(ECField ecField : ecTable.fields) {
                // The check uses the prefixed name, but the stored field gets only the short
                // ecField name.
                if (names.contains(ecTable.name + ecField.name)) {
                    ++fieldIndex;
                    baseConfig.setField(convertToTransferField(typeEnum, ecField, fieldIndex));
                }
            }
        }

    }

    /**
     * Returns the prefixed names of the category's fields that are not optional: all fields by
     * default, none for element, and for asset order every field except user fields with no
     * definition or no NOTEMPTY flag. Example: if vf1c (row 25) is defined with NOTEMPTY, iorvf1c
     * joins iortdud, iorpotkeyi, iorobrc, iorpbrc and iornofs.
     */
    private Set<String> getPredefinedMandatoryFieldsNames(UnkCategoryEnum cat) {
        Set<String> names = new HashSet<>();
        ECField[] allFields = new ECField[0];
        ECField[] optionalFields = new ECField[0];
        ECTable table = ImageOrderImportConfigCapability.getTable(cat);

        try {
            switch (cat) {
                case UNKKTG_ASSET_ORDER:
                    allFields = table.fields;
                    // Copied into an ArrayList because the list from Arrays.asList is fixed-size
                    // and its iterator cannot remove entries.
                    List<ECField> optFields = new ArrayList<>(ImageOrderImportConfigCapability.getIorUserFields());
                    Iterator<ECField> optFieldsIterator = optFields.iterator();
                    IFields fields = this.accessor.getImageOrderDefinitions();

                    // user fields defined as not empty are mandatory, not optional
                    while (optFieldsIterator.hasNext()) {
                        ECField field = optFieldsIterator.next();
                        ILagoField lagoField = fields.getField(field.rowIdx);
                        if (lagoField != null && LagoFieldFlags.NOTEMPTY.isSet(lagoField.getFlags())) {
                            optFieldsIterator.remove();
                        }
                    }

                    optionalFields = optFields.toArray(new ECField[optFields.size()]);
                    break;
                case UNKKTG_ELEMENT:
                    allFields = table.fields;
                    optionalFields = table.fields;
                    break;
                default:
                    allFields = table.fields;
                    break;
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error(e.getMessage());
        }

        Set<String> optionalFieldNames = new HashSet<>();

        // Optional names are compared without the table prefix, while the returned mandatory names
        // carry it.
        for (ECField f : optionalFields) {
            optionalFieldNames.add(f.name);
        }

        for(ECField field : allFields) {
            if (!optionalFieldNames.contains(field.name)) {
                names.add(table.name + field.name);
            }
        }

        return names;
    }

    private static TransferField convertToTransferField(UnkCategoryEnum typeEnum, ECField ecField) {
        TransferField field = new TransferField();
        field.setCategory(typeEnum);
        field.setFieldName(ecField.name);
        field.setFieldIndex(-1);
        return field;
    }

    private static TransferField convertToTransferField(UnkCategoryEnum typeEnum, ECField ecField, int fieldIndex) {
        TransferField field = new TransferField();
        field.setCategory(typeEnum);
        field.setFieldName(ecField.name);
        field.setFieldIndex(fieldIndex);
        return field;
    }

    /**
     * A null array gives an empty list, not null.
     */
    private static List<TransferTableField> convertToEditField(TransferField[] tFields) {
        List<TransferTableField> eFields = new ArrayList<>();
        if (tFields == null) {
            return eFields;
        }

        for(TransferField field : tFields) {
            eFields.add(convertToEditField(field));
        }

        return eFields;
    }

    /**
     * A field found in its category table keeps its full name and row index; any other gets its
     * plain name and row index -1. For example, the element field "probezc" maps to row 11.
     */
    private static TransferTableField convertToEditField(TransferField tField) {
        int rowIndex = ImageOrderImportConfigCapability.getRowIndex(tField.getCategory(), tField.getFullName());
        return TransferTableField.createField(tField.getCategory(), rowIndex >= 0 ? tField.getFullName() : tField.getFieldName(), rowIndex, tField.getFieldIndex());
    }


}

/*
 * Converts field definitions between the in-memory FieldDefModel and the FdfData row object, and
 * builds models from the UserfieldDescriptor and AdminPropertyFieldTO transfer objects. When
 * writing a row, the model's boolean properties are packed into one flag word through
 * LagoFieldFlags, and reading a row unpacks them again. The placeholder property is stored
 * inverted as NOTPLACEHOLDER. Field numbers are also derived from database column names: a regex
 * over the known prefixes handles numbered columns, and fixed columns get negative indices. All
 * members are static, and the private constructor blocks instantiation.
 */
package com.drasalor.lago.lfc.fields.model;

import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FdfKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.webservices.common.transfers.objects.admin.AdminPropertyFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FieldDefConverter {

    /**
     * Matches a whole column name made of one listed prefix, then digits, then a literal "c", with
     * the digits in group 2; for example "artvf12c" gives "12". Because callers use matches(), a
     * name with extra text around it, such as "xartvf12c", does not match.
     */
    private static final Pattern FIELD_NUMBER_PATTERN = Pattern.compile(String.format("(%s)(\\d+)c",
            StringTools.join(
                    Arrays.asList(
                    "dokvf",
                    "katpf",
                    "kavvf",
                    "kvtvf",
                    "dpgvf",
                    "shovf",
                    "rfpvf",
                    "druvf",
                    "artvf",
                    "prsvf",
                    "aflvf",
                    "bldvf",
                    "provf",
                    FieldDefType.ASSET_ORDER.getDbNamePrefix()), "|")));

    private FieldDefConverter() {
        // prevent instantiation
    }

    /**
     * Writes the three key columns first (master type, master id, db name), which are the same
     * values createKeyObj uses. Master type, type and scope are dereferenced for their value, so
     * each must be non-null or a NullPointerException follows.
     */
    public static FdfData modelToDataSet(final FieldDefModel model) {
        FdfData dataSet;
        dataSet = new FdfData();

        dataSet.setFdfmtys(model.getMasterType().value);
        dataSet.setFdfobjkeyi(model.getMasterId());
        dataSet.setFdffldc(model.getDbName());

        dataSet.setFdfbezc(model.getUiName());
        dataSet.setFdflens(model.getLength());
        dataSet.setFdftyps(model.getType().value);
        dataSet.setFdfmnukeys(model.getMenuKey());

        // Starts from zero, and each true property adds its flag through setFlag, so false
        // properties leave their bits unset.
        int bitwiseEncodedFlagField = 0;
        if (model.isNotEmpty()) {
            bitwiseEncodedFlagField = LagoFieldFlags.NOTEMPTY.setFlag(bitwiseEncodedFlagField);
        }
        if (model.isEditable()) {
            bitwiseEncodedFlagField = LagoFieldFlags.EDITABLE.setFlag(bitwiseEncodedFlagField);
        }
        if (model.isPrivileged()) {
            bitwiseEncodedFlagField = LagoFieldFlags.CATEGORY_1.setFlag(bitwiseEncodedFlagField);
        }
        // Inverted on purpose: only a non-placeholder sets NOTPLACEHOLDER, so a zero flag word
        // means a placeholder field.
        if (!model.isPlaceholder()) {
            bitwiseEncodedFlagField = LagoFieldFlags.NOTPLACEHOLDER.setFlag(bitwiseEncodedFlagField);
        }
        if (model.isEditableInTranslationWorkflow()) {
            bitwiseEncodedFlagField = LagoFieldFlags.EDITABLE_IN_TRANSLATION_WORKFLOW.setFlag(bitwiseEncodedFlagField);
        }
        if (model.isExportForLagoDigital()) {
            bitwiseEncodedFlagField = LagoFieldFlags.EXPORT_FOR_LAGO_MOBILE.setFlag(bitwiseEncodedFlagField);
        }
        if (model.isMultipleMenuValues()) {
            bitwiseEncodedFlagField = LagoFieldFlags.MULTIPLE_MENU_VALUES.setFlag(bitwiseEncodedFlagField);
        }
        if (model.isManuallyEnteredMenuValues()) {
            bitwiseEncodedFlagField = LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES.setFlag(bitwiseEncodedFlagField);
        }
        if (model.isCreateHeadVariantIfDiffers()) {
            bitwiseEncodedFlagField = LagoFieldFlags.CREATE_HEAD_VARIANT_IF_DIFFERS.setFlag(bitwiseEncodedFlagField);
        }
        if (model.isHideDuringExport()) {
            bitwiseEncodedFlagField = LagoFieldFlags.HIDE_DURING_EXPORT.setFlag(bitwiseEncodedFlagField);
        }
        // The flag word is stored as a short, so only flags within the low 16 bits survive the
        // round trip.
        dataSet.setFdfflgi((short) bitwiseEncodedFlagField);
        dataSet.setFdfscos(model.getScope().value);
        dataSet.setFdfpatc(model.getInputPattern());
        dataSet.setFdfppdc(model.getPlaceholderProcessingDefinition());
        dataSet.setFdfinac(model.getImportName());

        return dataSet;
    }

    /**
     * Reverse of modelToDataSet; it reads back every flag written there, but the field number,
     * ptyId and ftyId are left unset.
     */
    public static FieldDefModel dataSetToModel(final FdfData dataSet) {
        FieldDefModel model;
        model = new FieldDefModel(null);

        model.setMasterType(FieldMasterTypeEnum.getEnum(dataSet.getFdfmtys()));
        model.setMasterId(dataSet.getFdfobjkeyi());
        model.setDbName(dataSet.getFdffldc());

        model.setUiName(dataSet.getFdfbezc());
        model.setLength(dataSet.getFdflens());
        model.setType(FieldTypesEnum.getEnum(dataSet.getFdftyps()));
        model.setMenuKey(dataSet.getFdfmnukeys());

        // The short flag column is widened to int, and each property is then tested against its
        // own flag bit.
        int bitwiseEncodedFlagField = dataSet.getFdfflgi();
        model.setNotEmpty(LagoFieldFlags.NOTEMPTY.isSet(bitwiseEncodedFlagField));
        model.setEditable(LagoFieldFlags.EDITABLE.isSet(bitwiseEncodedFlagField));
        model.setPrivileged(LagoFieldFlags.CATEGORY_1.isSet(bitwiseEncodedFlagField));
        // Mirrors the inversion in modelToDataSet: a row whose flag word is 0 reads back as a
        // placeholder that is neither editable nor required.
        model.setPlaceholder(!LagoFieldFlags.NOTPLACEHOLDER.isSet(bitwiseEncodedFlagField));
        model.setEditableInTranslationWorkflow(LagoFieldFlags.EDITABLE_IN_TRANSLATION_WORKFLOW.isSet(bitwiseEncodedFlagField));
        model.setExportForLagoDigital(LagoFieldFlags.EXPORT_FOR_LAGO_MOBILE.isSet(bitwiseEncodedFlagField));
        model.setMultipleMenuValues(LagoFieldFlags.MULTIPLE_MENU_VALUES.isSet(bitwiseEncodedFlagField));
        model.setManuallyEnteredMenuValues(LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES.isSet(bitwiseEncodedFlagField));

        model.setScope(FieldScopeEnum.getEnum(dataSet.getFdfscos()));
        model.setInputPattern(dataSet.getFdfpatc());
        model.setPlaceholderProcessingDefinition(dataSet.getFdfppdc());
        model.setImportName(dataSet.getFdfinac());

        model.setCreateHeadVariantIfDiffers(LagoFieldFlags.CREATE_HEAD_VARIANT_IF_DIFFERS.isSet(bitwiseEncodedFlagField));
        model.setHideDuringExport(LagoFieldFlags.HIDE_DURING_EXPORT.isSet(bitwiseEncodedFlagField));

        return model;
    }

    /**
     * Shortcut that fixes the master type to MASTER_ARTTYPE and passes the article type id as the
     * fallback master id.
     */
    public static FieldDefModel userfieldDescriptorToArticleTypeFieldDef(UserfieldDescriptor ufd,
            int articleTypeId, FieldDefType contextType) {
        return userfieldDescriptorToFieldDef(ufd, articleTypeId, FieldMasterTypeEnum.MASTER_ARTTYPE, contextType);
    }

    public static FieldDefModel userfieldDescriptorToFieldDef(UserfieldDescriptor ufd,
            int masterTypeId, FieldMasterTypeEnum masterType, FieldDefType contextType) {
        FieldDefModel model;
        model = new FieldDefModel(null);

        model.setFieldNumber(ufd.typekey);
        model.setMasterType(masterType);
        // A positive master key from the descriptor wins; otherwise the given id is used. For
        // example, masterKey 0 with masterTypeId 42 gives 42, while masterKey 7 gives 7.
        model.setMasterId(ufd.getMasterKey() > 0 ? ufd.getMasterKey() : masterTypeId);
        // The descriptor carries no db name, input pattern, placeholder definition or import name,
        // so these are set to empty strings rather than left unset.
        model.setDbName("");

        model.setUiName(ufd.name);
        // Length, datatype, menu key and scope are narrowed from the descriptor's fields to short
        // before lookup or storage.
        model.setLength((short) ufd.length);
        model.setType(FieldTypesEnum.getEnum((short) ufd.datatype));
        model.setMenuKey((short) ufd.menuKey);
        model.setNotEmpty(ufd.notEmpty);
        model.setEditable(ufd.editable);
        model.setPrivileged(ufd.privileged);
        model.setPlaceholder(ufd.placeholder);
        model.setEditableInTranslationWorkflow(ufd.translatable);
        model.setExportForLagoDigital(ufd.export_for_lagomobile);
        model.setMultipleMenuValues(ufd.menuMultipleValues);
        model.setManuallyEnteredMenuValues(ufd.menuManualValues);

        model.setScope(FieldScopeEnum.getEnum((short) ufd.scope));
        model.setInputPattern("");
        model.setPlaceholderProcessingDefinition("");
        model.setImportName("");

        // For ELEMENT_TYPE and ARTICLE_TYPE_PRICE contexts the type key goes into ptyId; any other
        // context, including null (equals is called on the constant), fills ftyId instead.
        if (FieldDefType.ELEMENT_TYPE.equals(contextType) || FieldDefType.ARTICLE_TYPE_PRICE.equals(contextType)) {
            model.setPtyId(ufd.typekey);
        } else {
            model.setFtyId(ufd.typekey);
        }
        model.setCreateHeadVariantIfDiffers(ufd.createHeadVariantIfDiffers);
        model.setHideDuringExport(ufd.hideDuringExport);
        model.setUnassigned(ufd.unassigned);
        model.setInherited(ufd.inherited);
        // This is the last assignment to the field number, so the model ends up carrying the
        // descriptor's sort number.
        model.setFieldNumber(ufd.sortNo);

        return model;
    }

    /**
     * Menu options are always false here. Unassigned is the inverse of contextAssigned, and
     * inherited requires both flags; for example, inheritedArtType true with contextAssigned false
     * gives unassigned true and inherited false.
     */
    public static FieldDefModel adminPropertyFieldToToArticleTypeFieldDef(AdminPropertyFieldTO ufd,
            int articleTypeKey, boolean inheritedArtType) {
        FieldDefModel model;
        model = new FieldDefModel(null);

        model.setFieldNumber(ufd.idx);
        model.setMasterType(FieldMasterTypeEnum.MASTER_ARTTYPE);
        model.setMasterId(articleTypeKey);
        model.setDbName("");

        model.setUiName(ufd.name);
        model.setLength((short) ufd.length);
        model.setType(FieldTypesEnum.getEnum((short) ufd.type));
        model.setMenuKey((short) ufd.menuKey);
        model.setNotEmpty(ufd.notEmpty);
        model.setEditable(ufd.editable);
        model.setPrivileged(ufd.privileged);
        model.setPlaceholder(ufd.placeholder);
        model.setEditableInTranslationWorkflow(ufd.editableInTranslationWorkflow);
        model.setExportForLagoDigital(ufd.exportForLagomobile);
        model.setMultipleMenuValues(false);
        model.setManuallyEnteredMenuValues(false);

        model.setScope(FieldScopeEnum.getEnum((short) ufd.scope));
        model.setInputPattern("");
        model.setPlaceholderProcessingDefinition("");
        model.setImportName("");

        model.setFtyId(ufd.ftyKey);
        model.setCreateHeadVariantIfDiffers(ufd.createHeadVariantIfDiffers);
        model.setHideDuringExport(ufd.hideDuringExport);
        model.setUnassigned(!ufd.contextAssigned);
        model.setChildrenCount(ufd.childrenCount);
        model.setInherited(inheritedArtType && ufd.contextAssigned);   // include only when assigned in base artType

        return model;
    }

    /**
     * Produces one model per row in iteration order, and an empty input gives an empty list.
     */
    public static List<FieldDefModel> dataSetsToModels(final Iterable<FdfData> FdfDatas) {
        List<FieldDefModel> models = new ArrayList<FieldDefModel>();
        for (FdfData data : FdfDatas) {
            models.add(FieldDefConverter.dataSetToModel(data));
        }
        return models;
    }

    /**
     * Produces one row per model in iteration order, with each conversion done by modelToDataSet.
     */
    public static List<FdfData> modelsToDataSets(final Iterable<FieldDefModel> models) {
        List<FdfData> dataSets = new ArrayList<FdfData>();
        for (FieldDefModel model : models) {
            dataSets.add(FieldDefConverter.modelToDataSet(model));
        }
        return dataSets;
    }

    /**
     * Builds the model from a fresh FdfData so that every other property takes the row defaults.
     * Editable and placeholder are then forced, because a zero flag word would otherwise read as a
     * non-editable placeholder.
     */
    public static FieldDefModel createEmptyFieldDef() {
        FieldDefModel fieldDef;
        fieldDef = FieldDefConverter.dataSetToModel(new FdfData());
        fieldDef.setEditable(true);
        fieldDef.setPlaceholder(false);
        return fieldDef;
    }

    /**
     * Builds the row key from the same three columns modelToDataSet writes first, so the key of a
     * model matches the row it converts to.
     */
    public static FdfKeyObj createKeyObj(FieldDefModel fieldDef) {
        FdfKeyObj fdfKey;
        fdfKey = new FdfKeyObj();
        fdfKey.setFdfobjkeyi(fieldDef.getMasterId());
        fdfKey.setFdfmtys(fieldDef.getMasterType().value);
        fdfKey.setFdffldc(fieldDef.getDbName());
        return fdfKey;
    }

    /**
     * Returns the numeric part of a numbered column name, or 0 when the name does not match. For
     * example, "dokvf3c" gives 3, "artvf007c" gives 7, and "dokvf3" gives 0. A digit run too long
     * for an int makes parseInt throw NumberFormatException.
     */
    public static int getFieldNumberFromDbFieldName(final String dbName) {
        Matcher matcher = FIELD_NUMBER_PATTERN.matcher(dbName);
        if (matcher.matches()) {
            String numberStr = matcher.group(2);
            int fieldNumber = Integer.parseInt(numberStr);
            return fieldNumber;
        }
        return 0;
    }

    /**
     * Numbered names are handled as in the one-argument overload. Any other name is compared
     * against fixed columns of the given type and mapped to a negative index. An unknown name
     * throws IllegalArgumentException for ELEMENT_TYPE, ARTICLE_TYPE and ARTICLE_PROPERTY_TYPE,
     * while other types return 0.
     */
    public static int getFieldNumberFromDbFieldName(final String dbName, FieldDefType fieldDefType) {
        final Matcher matcher = FIELD_NUMBER_PATTERN.matcher(dbName);
        if (matcher.matches()) {
            final String numberStr = matcher.group(2);
            return Integer.parseInt(numberStr);
        } else {
            // fixed fields without a number in their db name get negative indices
            if (FieldDefType.ELEMENT_TYPE.equals(fieldDefType)) {
                // The columns at positions 6, 7, 11, 13, 15, 16, 18 and 19 map in order to -1
                // through -8; for example, the name at position 15 gives -5.
                if (ProData.getProFieldName(6).equals(dbName)) {
                    return -1;
                } else if (ProData.getProFieldName(7).equals(dbName)) {
                    return -2;
                } else if (ProData.getProFieldName(11).equals(dbName)) {
                    return -3;
                } else if (ProData.getProFieldName(13).equals(dbName)) {
                    return -4;
                } else if (ProData.getProFieldName(15).equals(dbName)) {
                    return -5;
                } else if (ProData.getProFieldName(16).equals(dbName)) {
                    return -6;
                } else if (ProData.getProFieldName(18).equals(dbName)) {
                    return -7;
                } else if (ProData.getProFieldName(19).equals(dbName)) {
                    return -8;
                } else {
                    throw new IllegalArgumentException("Unexpected: " + dbName);
                }
            } else if (FieldDefType.ARTICLE_TYPE.equals(fieldDefType)) {
                // Article type fixed columns at positions 7 to 10 map in order to -1 through -4.
                if (ArtData.getArtFieldName(7).equals(dbName)) {
                    return -1;
                } else if (ArtData.getArtFieldName(8).equals(dbName)) {
                    return -2;
                } else if (ArtData.getArtFieldName(9).equals(dbName)) {
                    return -3;
                } else if (ArtData.getArtFieldName(10).equals(dbName)) {
                    return -4;
                } else {
                    throw new IllegalArgumentException("Unexpected: " + dbName);
                }
            } else if (FieldDefType.ARTICLE_PROPERTY_TYPE.equals(fieldDefType)) {
                // Article property type fixed columns at positions 2 and 3 map to -1 and -2.
                if (AflData.getAflFieldName(2).equals(dbName)) {
                    return -1;
                } else if (AflData.getAflFieldName(3).equals(dbName)) {
                    return -2;
                } else {
                    throw new IllegalArgumentException("Unexpected: " + dbName);
                }
            } else if (FieldDefType.AEZ.equals(fieldDefType)) {
                // For AEZ only this one literal name is recognised, and it gets the positive index
                // 1; any other AEZ name falls through to 0 without an exception.
                if ("aeztmtc".equals(dbName)) {
                    return 1;
                }
            }
            // Reached for AEZ names other than the literal, for any other type, and for a null
            // type, because each equals call is made on a constant.
            return 0;
        }
    }

}

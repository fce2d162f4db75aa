/*
 * Presents a script variable as an IPlaceholder, so code that works with placeholders can handle
 * one too. The constructor takes the variable plus an article key and field type key, and
 * getArticleKey and getFieldTypeKey return those keys unchanged. getField and getType look the
 * variable up in two static tables, built once when the class loads. One table maps the variable
 * to a PlaceholderFieldEnum and the other to a PlaceholderTypeEnum. Many variables share a field,
 * such as USER_FIELD1, so the field alone does not identify the variable; the field and type
 * together do. Every other IPlaceholder property returns a fixed 0, null or false.
 */
package com.drasalor.lago.lfc.placeholder.adapter;

import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.PlaceholderFieldEnum;
import com.drasalor.lago.lfc.placeholder.PlaceholderTypeEnum;
import com.drasalor.lago.lfc.scripting.ScriptVariableEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * This adapter can be used to represent script variables as {@link IPlaceholder} objects.
 */
public class ScriptVariableAdapter implements IPlaceholder {

    /**
     * Variable-to-field table shared by all instances and used only by getField. It is filled by
     * getFieldsMap during class initialization. Nothing in this class changes it after that, so
     * concurrent reads see the same contents.
     */
    private static final Map<ScriptVariableEnum, PlaceholderFieldEnum> fieldsMap = getFieldsMap();

    /**
     * Variable-to-context table shared by all instances and used only by getType. It is built in
     * its own static initializer after fieldsMap, but neither table reads the other, so their
     * order does not matter.
     */
    private static final Map<ScriptVariableEnum, PlaceholderTypeEnum> typesMap = getTypesMap();

    /**
     * Never null once construction succeeds, because the constructor rejects null. This is the key
     * for both table lookups.
     */
    private final ScriptVariableEnum scriptVariable;

    /**
     * Stored as given and returned by getArticleKey. No range check is made, so zero or negative
     * values pass through unchanged.
     */
    private final int articleKey;

    /**
     * Stored as given and returned by getFieldTypeKey, with no validation, just like articleKey.
     */
    private final int fieldTypeKey;

    /**
     * @param scriptVariable
     *            The script variable to represent; must not be null.
     * @param articleKey
     *            Article key where the placeholder occurred.
     * @param fieldTypeKey
     *            Field type key where the placeholder occurred.
     */
    public ScriptVariableAdapter(ScriptVariableEnum scriptVariable, int articleKey, int fieldTypeKey) {
        // Fails fast at construction instead of letting a null variable reach the table lookups
        // later. Without this check, getField and getType would return null for a null key,
        // because neither table has a null entry.
        if (scriptVariable == null) {
            throw new NullPointerException("Missing script variable.");
        }
        // The fields are final and there are no setters, so an instance cannot change after
        // construction.
        this.scriptVariable = scriptVariable;
        this.articleKey = articleKey;
        this.fieldTypeKey = fieldTypeKey;
    }

    @Override
    public int getArticleKey() {
        // Passes through the key given to the constructor. Of all the key getters, only this one
        // and getFieldTypeKey return caller-supplied data.
        return articleKey;
    }

    @Override
    public int getCatalogVariantKey() {
        // A script variable carries no catalog variant key, so this and the other key and index
        // getters below return the fixed value 0 whichever variable is wrapped.
        return 0;
    }

    @Override
    public int getDocKey() {
        // Always 0, whatever variable or keys the instance was built with.
        return 0;
    }

    @Override
    public PlaceholderFieldEnum getField() {
        // Looks up the field in the shared table. For example, ART_USER_FIELD3 gives USER_FIELD3,
        // and DOC_USER_FIELD3 also gives USER_FIELD3; use getType to tell them apart. A variable
        // missing from getFieldsMap gives null, so adding a new ScriptVariableEnum constant
        // without a table entry makes this return null.
        return fieldsMap.get(scriptVariable);
    }

    @Override
    public short getMinFormattedFieldWidth() {
        // No width information is kept for script variables, so the result is the short constant
        // 0.
        return 0;
    }

    @Override
    public int getFieldTypeKey() {
        // Passes through the field type key given to the constructor, unchanged.
        return fieldTypeKey;
    }

    @Override
    public short getPageOffset() {
        // Always 0; the adapter keeps no page offset.
        return 0;
    }

    @Override
    public short getPriceGroup() {
        // Always 0 as a short; the adapter keeps no price group.
        return 0;
    }

    @Override
    public int getPriceNum() {
        // Always 0, even for price variables such as PRS_ENTIRE, because the adapter stores only
        // the variable and the two keys.
        return 0;
    }

    @Override
    public short getProductGroupIndex() {
        // Always 0 as a short; the adapter keeps no product group index.
        return 0;
    }

    @Override
    public int getProductKey() {
        // Always 0; the adapter keeps no product key.
        return 0;
    }

    @Override
    public int getTableFormatKey() {
        // Always 0; the adapter keeps no table format key.
        return 0;
    }

    @Override
    public String getTableParameters() {
        // Returns null, not an empty string, so callers that read table parameters from any
        // IPlaceholder must handle null for this type.
        return null;
    }

    @Override
    public int getTableSelection() {
        // Always 0; the adapter keeps no table selection.
        return 0;
    }

    @Override
    public PlaceholderTypeEnum getType() {
        // Looks up the context in the shared table. It returns, for example, ARTICLE_CONTEXT for
        // ART_USER_FIELD3 and DOCUMENT_CONTEXT for DOC_USER_FIELD3, which separates variables that
        // share a field. Like getField, it returns null for any variable the table does not list.
        return typesMap.get(scriptVariable);
    }

    @Override
    public boolean isConfigurableField() {
        // Constant false for every wrapped variable.
        return false;
    }

    /**
     * Builds a new HashMap on each call, so changes a caller makes to the returned map do not
     * reach the static fieldsMap. Each put adds a different variable, so no entry overwrites
     * another. Many variables map to the same field, so the map cannot be inverted to recover a
     * variable from its field. Any variable added to getTypesMap should also be added here, so
     * that getField and getType stay consistent.
     */
    static Map<ScriptVariableEnum, PlaceholderFieldEnum> getFieldsMap() {
        Map<ScriptVariableEnum, PlaceholderFieldEnum> map = new HashMap<ScriptVariableEnum, PlaceholderFieldEnum>();

        // Each group below starts with one or more variable-specific fields, followed by that
        // group's user fields, which map to the shared USER_FIELDn constants.
        map.put(ScriptVariableEnum.CLUSTER_NAME, PlaceholderFieldEnum.CLUSTER_NAME);

        // CATALOG_VARTYPE_BEZC maps to CATALOG_VARIANT_NAME, not to a field named after itself.
        // Its ten user fields reuse USER_FIELD1 to USER_FIELD10, and getTypesMap puts them in
        // CATALOG_VARIANT_TYPE_CONTEXT.
        map.put(ScriptVariableEnum.CATALOG_VARTYPE_BEZC, PlaceholderFieldEnum.CATALOG_VARIANT_NAME);
        map.put(ScriptVariableEnum.CATALOG_VARTYPE_USER_FIELD1, PlaceholderFieldEnum.USER_FIELD1);
        map.put(ScriptVariableEnum.CATALOG_VARTYPE_USER_FIELD2, PlaceholderFieldEnum.USER_FIELD2);
        map.put(ScriptVariableEnum.CATALOG_VARTYPE_USER_FIELD3, PlaceholderFieldEnum.USER_FIELD3);
        map.put(ScriptVariableEnum.CATALOG_VARTYPE_USER_FIELD4, PlaceholderFieldEnum.USER_FIELD4);
        map.put(ScriptVariableEnum.CATALOG_VARTYPE_USER_FIELD5, PlaceholderFieldEnum.USER_FIELD5);
        map.put(ScriptVariableEnum.CATALOG_VARTYPE_USER_FIELD6, PlaceholderFieldEnum.USER_FIELD6);
        map.put(ScriptVariableEnum.CATALOG_VARTYPE_USER_FIELD7, PlaceholderFieldEnum.USER_FIELD7);
        map.put(ScriptVariableEnum.CATALOG_VARTYPE_USER_FIELD8, PlaceholderFieldEnum.USER_FIELD8);
        map.put(ScriptVariableEnum.CATALOG_VARTYPE_USER_FIELD9, PlaceholderFieldEnum.USER_FIELD9);
        map.put(ScriptVariableEnum.CATALOG_VARTYPE_USER_FIELD10, PlaceholderFieldEnum.USER_FIELD10);

        // This group has user fields only, with no name-like entry. The same USER_FIELD1 to
        // USER_FIELD10 values are reused, and getTypesMap puts this group in
        // CATALOG_VARIANT_CONTEXT.
        map.put(ScriptVariableEnum.CATALOG_VAR_USER_FIELD1, PlaceholderFieldEnum.USER_FIELD1);
        map.put(ScriptVariableEnum.CATALOG_VAR_USER_FIELD2, PlaceholderFieldEnum.USER_FIELD2);
        map.put(ScriptVariableEnum.CATALOG_VAR_USER_FIELD3, PlaceholderFieldEnum.USER_FIELD3);
        map.put(ScriptVariableEnum.CATALOG_VAR_USER_FIELD4, PlaceholderFieldEnum.USER_FIELD4);
        map.put(ScriptVariableEnum.CATALOG_VAR_USER_FIELD5, PlaceholderFieldEnum.USER_FIELD5);
        map.put(ScriptVariableEnum.CATALOG_VAR_USER_FIELD6, PlaceholderFieldEnum.USER_FIELD6);
        map.put(ScriptVariableEnum.CATALOG_VAR_USER_FIELD7, PlaceholderFieldEnum.USER_FIELD7);
        map.put(ScriptVariableEnum.CATALOG_VAR_USER_FIELD8, PlaceholderFieldEnum.USER_FIELD8);
        map.put(ScriptVariableEnum.CATALOG_VAR_USER_FIELD9, PlaceholderFieldEnum.USER_FIELD9);
        map.put(ScriptVariableEnum.CATALOG_VAR_USER_FIELD10, PlaceholderFieldEnum.USER_FIELD10);

        // Five DOC_ variables have their own fields. The user fields reuse USER_FIELD1 to
        // USER_FIELD10, and DOC_DEPARTMENTS at the end has its own field again.
        map.put(ScriptVariableEnum.DOC_FOLIO, PlaceholderFieldEnum.DOC_FOLIO);
        map.put(ScriptVariableEnum.DOC_TITLE, PlaceholderFieldEnum.DOC_TITLE);
        map.put(ScriptVariableEnum.DOC_CATALOG_VARIANT_NAME, PlaceholderFieldEnum.DOC_CATALOG_VARIANT_NAME);
        map.put(ScriptVariableEnum.DOC_DATE, PlaceholderFieldEnum.DOC_DATE);
        map.put(ScriptVariableEnum.DOC_TIME, PlaceholderFieldEnum.DOC_TIME);
        map.put(ScriptVariableEnum.DOC_USER_FIELD1, PlaceholderFieldEnum.USER_FIELD1);
        map.put(ScriptVariableEnum.DOC_USER_FIELD2, PlaceholderFieldEnum.USER_FIELD2);
        map.put(ScriptVariableEnum.DOC_USER_FIELD3, PlaceholderFieldEnum.USER_FIELD3);
        map.put(ScriptVariableEnum.DOC_USER_FIELD4, PlaceholderFieldEnum.USER_FIELD4);
        map.put(ScriptVariableEnum.DOC_USER_FIELD5, PlaceholderFieldEnum.USER_FIELD5);
        map.put(ScriptVariableEnum.DOC_USER_FIELD6, PlaceholderFieldEnum.USER_FIELD6);
        map.put(ScriptVariableEnum.DOC_USER_FIELD7, PlaceholderFieldEnum.USER_FIELD7);
        map.put(ScriptVariableEnum.DOC_USER_FIELD8, PlaceholderFieldEnum.USER_FIELD8);
        map.put(ScriptVariableEnum.DOC_USER_FIELD9, PlaceholderFieldEnum.USER_FIELD9);
        map.put(ScriptVariableEnum.DOC_USER_FIELD10, PlaceholderFieldEnum.USER_FIELD10);
        map.put(ScriptVariableEnum.DOC_DEPARTMENTS, PlaceholderFieldEnum.DOC_DEPARTMENTS);

        // This group has only five user fields, USER_FIELD1 to USER_FIELD5. getTypesMap places
        // them in DOCUMENT_PAGE_CONTEXT.
        map.put(ScriptVariableEnum.DPG_USER_FIELD1, PlaceholderFieldEnum.USER_FIELD1);
        map.put(ScriptVariableEnum.DPG_USER_FIELD2, PlaceholderFieldEnum.USER_FIELD2);
        map.put(ScriptVariableEnum.DPG_USER_FIELD3, PlaceholderFieldEnum.USER_FIELD3);
        map.put(ScriptVariableEnum.DPG_USER_FIELD4, PlaceholderFieldEnum.USER_FIELD4);
        map.put(ScriptVariableEnum.DPG_USER_FIELD5, PlaceholderFieldEnum.USER_FIELD5);

        // ELE_POS_NUMBER maps to a field spelled ELE_POS_NO. Each side keeps its own spelling, so
        // look up the names in this table when tracing one to the other.
        map.put(ScriptVariableEnum.ELE_KEY, PlaceholderFieldEnum.ELE_KEY);
        map.put(ScriptVariableEnum.ELE_NAME, PlaceholderFieldEnum.ELE_NAME);
        map.put(ScriptVariableEnum.ELE_POS_NUMBER, PlaceholderFieldEnum.ELE_POS_NO);
        map.put(ScriptVariableEnum.ELE_USER_FIELD1, PlaceholderFieldEnum.USER_FIELD1);
        map.put(ScriptVariableEnum.ELE_USER_FIELD2, PlaceholderFieldEnum.USER_FIELD2);
        map.put(ScriptVariableEnum.ELE_USER_FIELD3, PlaceholderFieldEnum.USER_FIELD3);
        map.put(ScriptVariableEnum.ELE_USER_FIELD4, PlaceholderFieldEnum.USER_FIELD4);
        map.put(ScriptVariableEnum.ELE_USER_FIELD5, PlaceholderFieldEnum.USER_FIELD5);
        map.put(ScriptVariableEnum.ELE_USER_FIELD6, PlaceholderFieldEnum.USER_FIELD6);
        map.put(ScriptVariableEnum.ELE_USER_FIELD7, PlaceholderFieldEnum.USER_FIELD7);
        map.put(ScriptVariableEnum.ELE_USER_FIELD8, PlaceholderFieldEnum.USER_FIELD8);
        map.put(ScriptVariableEnum.ELE_USER_FIELD9, PlaceholderFieldEnum.USER_FIELD9);
        map.put(ScriptVariableEnum.ELE_USER_FIELD10, PlaceholderFieldEnum.USER_FIELD10);
        // ELE_MIN_PRICE and ELE_MAX_PRICE share MIN_PRICE and MAX_PRICE with ART_MIN_PRICE and
        // ART_MAX_PRICE below. Only the type from getTypesMap, ELEMENT_CONTEXT or ARTICLE_CONTEXT,
        // shows which one a placeholder came from.
        map.put(ScriptVariableEnum.ELE_MIN_PRICE, PlaceholderFieldEnum.MIN_PRICE);
        map.put(ScriptVariableEnum.ELE_MAX_PRICE, PlaceholderFieldEnum.MAX_PRICE);
        // ELE_SPLIT_KEY is the only ELE_ variable whose field keeps the ELE_ prefix apart from
        // key, name and position.
        map.put(ScriptVariableEnum.ELE_SPLIT_KEY, PlaceholderFieldEnum.ELE_SPLIT_KEY);

        // ART_ART_NUMBER and ART_ORDER_NUMBER map to the shorter ART_ART_NUM and ART_ORDER_NUM
        // field names.
        map.put(ScriptVariableEnum.ART_NAME, PlaceholderFieldEnum.ART_NAME);
        map.put(ScriptVariableEnum.ART_ART_NUMBER, PlaceholderFieldEnum.ART_ART_NUM);
        map.put(ScriptVariableEnum.ART_ORDER_NUMBER, PlaceholderFieldEnum.ART_ORDER_NUM);
        map.put(ScriptVariableEnum.ART_INFO, PlaceholderFieldEnum.ART_INFO);
        map.put(ScriptVariableEnum.ART_USER_FIELD1, PlaceholderFieldEnum.USER_FIELD1);
        map.put(ScriptVariableEnum.ART_USER_FIELD2, PlaceholderFieldEnum.USER_FIELD2);
        map.put(ScriptVariableEnum.ART_USER_FIELD3, PlaceholderFieldEnum.USER_FIELD3);
        map.put(ScriptVariableEnum.ART_USER_FIELD4, PlaceholderFieldEnum.USER_FIELD4);
        map.put(ScriptVariableEnum.ART_USER_FIELD5, PlaceholderFieldEnum.USER_FIELD5);
        map.put(ScriptVariableEnum.ART_USER_FIELD6, PlaceholderFieldEnum.USER_FIELD6);
        map.put(ScriptVariableEnum.ART_USER_FIELD7, PlaceholderFieldEnum.USER_FIELD7);
        map.put(ScriptVariableEnum.ART_USER_FIELD8, PlaceholderFieldEnum.USER_FIELD8);
        map.put(ScriptVariableEnum.ART_USER_FIELD9, PlaceholderFieldEnum.USER_FIELD9);
        map.put(ScriptVariableEnum.ART_USER_FIELD10, PlaceholderFieldEnum.USER_FIELD10);
        // These two entries share their fields with the ELE_ price entries above; see the
        // ELE_MIN_PRICE note.
        map.put(ScriptVariableEnum.ART_MIN_PRICE, PlaceholderFieldEnum.MIN_PRICE);
        map.put(ScriptVariableEnum.ART_MAX_PRICE, PlaceholderFieldEnum.MAX_PRICE);

        // ART_PROPERTY has its own field. Its five user fields reuse USER_FIELD1 to USER_FIELD5
        // and are told apart from article user fields by ARTICLE_PROPERTY_CONTEXT.
        map.put(ScriptVariableEnum.ART_PROPERTY, PlaceholderFieldEnum.ART_PROPERTY);
        map.put(ScriptVariableEnum.ART_PROPERTY_USER_FIELD1, PlaceholderFieldEnum.USER_FIELD1);
        map.put(ScriptVariableEnum.ART_PROPERTY_USER_FIELD2, PlaceholderFieldEnum.USER_FIELD2);
        map.put(ScriptVariableEnum.ART_PROPERTY_USER_FIELD3, PlaceholderFieldEnum.USER_FIELD3);
        map.put(ScriptVariableEnum.ART_PROPERTY_USER_FIELD4, PlaceholderFieldEnum.USER_FIELD4);
        map.put(ScriptVariableEnum.ART_PROPERTY_USER_FIELD5, PlaceholderFieldEnum.USER_FIELD5);

        // ART_PROPERTY_KEY has the same field as ART_PROPERTY. getTypesMap gives it the type
        // ARTICLE_PROPERTY_KEY instead of ARTICLE_PROPERTY_CONTEXT, so the type is the only thing
        // that tells the two apart.
        map.put(ScriptVariableEnum.ART_PROPERTY_KEY, PlaceholderFieldEnum.ART_PROPERTY);

        // All five PFL_PROPERTY_ variables collapse to GENERIC_PROPERTY. getTypesMap tells them
        // apart by giving each a different context: catalog variant, element, catalog, catalog
        // variant type or price.
        map.put(ScriptVariableEnum.PFL_PROPERTY_KAV, PlaceholderFieldEnum.GENERIC_PROPERTY);
        map.put(ScriptVariableEnum.PFL_PROPERTY_ELE, PlaceholderFieldEnum.GENERIC_PROPERTY);
        map.put(ScriptVariableEnum.PFL_PROPERTY_KAT, PlaceholderFieldEnum.GENERIC_PROPERTY);
        map.put(ScriptVariableEnum.PFL_PROPERTY_KVT, PlaceholderFieldEnum.GENERIC_PROPERTY);
        map.put(ScriptVariableEnum.PFL_PROPERTY_PRS, PlaceholderFieldEnum.GENERIC_PROPERTY);

        // The five price-specific variables map one to one to PRS_PRS_ fields. The PRS_ENTIRE,
        // PRS_INTEGER and PRS_FRACTION names are kept as they are, shortened to ENTR, INT and FRC.
        map.put(ScriptVariableEnum.PRS_ENTIRE, PlaceholderFieldEnum.PRS_PRS_ENTR);
        map.put(ScriptVariableEnum.PRS_INTEGER, PlaceholderFieldEnum.PRS_PRS_INT);
        map.put(ScriptVariableEnum.PRS_FRACTION, PlaceholderFieldEnum.PRS_PRS_FRC);
        map.put(ScriptVariableEnum.PRS_FRACTION_WITH_ZEROS, PlaceholderFieldEnum.PRS_PRS_WITH_Z);
        map.put(ScriptVariableEnum.PRS_FRACTION_NO_ZEROS, PlaceholderFieldEnum.PRS_PRS_NO_Z);
        // Price variables are the only group here with twenty user fields. USER_FIELD11 to
        // USER_FIELD20 are used by this group alone in the table.
        map.put(ScriptVariableEnum.PRS_USER_FIELD1, PlaceholderFieldEnum.USER_FIELD1);
        map.put(ScriptVariableEnum.PRS_USER_FIELD2, PlaceholderFieldEnum.USER_FIELD2);
        map.put(ScriptVariableEnum.PRS_USER_FIELD3, PlaceholderFieldEnum.USER_FIELD3);
        map.put(ScriptVariableEnum.PRS_USER_FIELD4, PlaceholderFieldEnum.USER_FIELD4);
        map.put(ScriptVariableEnum.PRS_USER_FIELD5, PlaceholderFieldEnum.USER_FIELD5);
        map.put(ScriptVariableEnum.PRS_USER_FIELD6, PlaceholderFieldEnum.USER_FIELD6);
        map.put(ScriptVariableEnum.PRS_USER_FIELD7, PlaceholderFieldEnum.USER_FIELD7);
        map.put(ScriptVariableEnum.PRS_USER_FIELD8, PlaceholderFieldEnum.USER_FIELD8);
        map.put(ScriptVariableEnum.PRS_USER_FIELD9, PlaceholderFieldEnum.USER_FIELD9);
        map.put(ScriptVariableEnum.PRS_USER_FIELD10, PlaceholderFieldEnum.USER_FIELD10);
        map.put(ScriptVariableEnum.PRS_USER_FIELD11, PlaceholderFieldEnum.USER_FIELD11);
        map.put(ScriptVariableEnum.PRS_USER_FIELD12, PlaceholderFieldEnum.USER_FIELD12);
        map.put(ScriptVariableEnum.PRS_USER_FIELD13, PlaceholderFieldEnum.USER_FIELD13);
        map.put(ScriptVariableEnum.PRS_USER_FIELD14, PlaceholderFieldEnum.USER_FIELD14);
        map.put(ScriptVariableEnum.PRS_USER_FIELD15, PlaceholderFieldEnum.USER_FIELD15);
        map.put(ScriptVariableEnum.PRS_USER_FIELD16, PlaceholderFieldEnum.USER_FIELD16);
        map.put(ScriptVariableEnum.PRS_USER_FIELD17, PlaceholderFieldEnum.USER_FIELD17);
        map.put(ScriptVariableEnum.PRS_USER_FIELD18, PlaceholderFieldEnum.USER_FIELD18);
        map.put(ScriptVariableEnum.PRS_USER_FIELD19, PlaceholderFieldEnum.USER_FIELD19);
        map.put(ScriptVariableEnum.PRS_USER_FIELD20, PlaceholderFieldEnum.USER_FIELD20);

        // BLD_ variables map to IMAGE_ fields, mostly keeping the rest of the name. For example,
        // BLD_WIDTH gives IMAGE_WIDTH, and BLD_WIDTH_MM gives IMAGE_WIDTH_MM.
        map.put(ScriptVariableEnum.BLD_NAME, PlaceholderFieldEnum.IMAGE_NAME);
        map.put(ScriptVariableEnum.BLD_PATH, PlaceholderFieldEnum.IMAGE_PATH);
        map.put(ScriptVariableEnum.BLD_USER_FIELD1, PlaceholderFieldEnum.USER_FIELD1);
        map.put(ScriptVariableEnum.BLD_USER_FIELD2, PlaceholderFieldEnum.USER_FIELD2);
        map.put(ScriptVariableEnum.BLD_USER_FIELD3, PlaceholderFieldEnum.USER_FIELD3);
        map.put(ScriptVariableEnum.BLD_USER_FIELD4, PlaceholderFieldEnum.USER_FIELD4);
        map.put(ScriptVariableEnum.BLD_USER_FIELD5, PlaceholderFieldEnum.USER_FIELD5);
        map.put(ScriptVariableEnum.BLD_USER_FIELD6, PlaceholderFieldEnum.USER_FIELD6);
        map.put(ScriptVariableEnum.BLD_USER_FIELD7, PlaceholderFieldEnum.USER_FIELD7);
        map.put(ScriptVariableEnum.BLD_USER_FIELD8, PlaceholderFieldEnum.USER_FIELD8);
        map.put(ScriptVariableEnum.BLD_USER_FIELD9, PlaceholderFieldEnum.USER_FIELD9);
        map.put(ScriptVariableEnum.BLD_USER_FIELD10, PlaceholderFieldEnum.USER_FIELD10);
        // BLD_INFO and the entries after it each map to a separate IMAGE_ field. Unlike the user
        // fields above, none of them is shared with another group.
        map.put(ScriptVariableEnum.BLD_INFO, PlaceholderFieldEnum.IMAGE_INFO);
        map.put(ScriptVariableEnum.BLD_TYPE, PlaceholderFieldEnum.IMAGE_TYPE);
        map.put(ScriptVariableEnum.BLD_DEPTH, PlaceholderFieldEnum.IMAGE_DEPTH);
        map.put(ScriptVariableEnum.BLD_RES, PlaceholderFieldEnum.IMAGE_RES);
        map.put(ScriptVariableEnum.BLD_WIDTH, PlaceholderFieldEnum.IMAGE_WIDTH);
        map.put(ScriptVariableEnum.BLD_HEIGHT, PlaceholderFieldEnum.IMAGE_HEIGHT);
        map.put(ScriptVariableEnum.BLD_CREATED_AT, PlaceholderFieldEnum.IMAGE_CREATED_AT);
        map.put(ScriptVariableEnum.BLD_FILE_NAME, PlaceholderFieldEnum.IMAGE_FILE_NAME);
        map.put(ScriptVariableEnum.BLD_SIZE, PlaceholderFieldEnum.IMAGE_SIZE);
        map.put(ScriptVariableEnum.BLD_VALID_FROM, PlaceholderFieldEnum.IMAGE_VALID_FROM);
        map.put(ScriptVariableEnum.BLD_VALID_TO, PlaceholderFieldEnum.IMAGE_VALID_TO);
        map.put(ScriptVariableEnum.BLD_LAYOUT, PlaceholderFieldEnum.IMAGE_LAYOUT);
        map.put(ScriptVariableEnum.BLD_LOCKED, PlaceholderFieldEnum.IMAGE_LOCKED);
        map.put(ScriptVariableEnum.BLD_COLOR_CORRECTED, PlaceholderFieldEnum.IMAGE_COLOR_CORRECTED);
        map.put(ScriptVariableEnum.BLD_BLACK_WHITE, PlaceholderFieldEnum.IMAGE_BLACK_WHITE);
        map.put(ScriptVariableEnum.BLD_CREATED_FROM, PlaceholderFieldEnum.IMAGE_CREATED_FROM);
        map.put(ScriptVariableEnum.BLD_CHANGED_FROM, PlaceholderFieldEnum.IMAGE_CHANGED_FROM);
        map.put(ScriptVariableEnum.BLD_CHANGED_AT, PlaceholderFieldEnum.IMAGE_CHANGED_AT);
        map.put(ScriptVariableEnum.BLD_DO_NOT_USE, PlaceholderFieldEnum.IMAGE_DO_NOT_USE);
        map.put(ScriptVariableEnum.BLD_FORMAT, PlaceholderFieldEnum.IMAGE_FORMAT);
        map.put(ScriptVariableEnum.BLD_WIDTH_MM, PlaceholderFieldEnum.IMAGE_WIDTH_MM);
        // The field constant here is spelled IMAGE_HEIGTH_MM, which differs from the variable's
        // spelling. Any code that matches on this field must use that exact constant.
        map.put(ScriptVariableEnum.BLD_HEIGHT_MM, PlaceholderFieldEnum.IMAGE_HEIGTH_MM);
        map.put(ScriptVariableEnum.BLD_FILE_SIZE, PlaceholderFieldEnum.IMAGE_FILE_SIZE);
        map.put(ScriptVariableEnum.BLD_PLACEHOLDER, PlaceholderFieldEnum.IMAGE_PLACEHOLDER);
        map.put(ScriptVariableEnum.BLD_VISIBLE_TO_ALL, PlaceholderFieldEnum.IMAGE_VISIBLE_TO_ALL);
        // BFL_PROPERTY maps to ASSET_PROPERTY_TYPE, not to an IMAGE_ field. getTypesMap still puts
        // it in IMAGE_CONTEXT.
        map.put(ScriptVariableEnum.BFL_PROPERTY, PlaceholderFieldEnum.ASSET_PROPERTY_TYPE);

        // CATALOG_BEZC maps to CATALOG_NAME, just as CATALOG_VARTYPE_BEZC maps to
        // CATALOG_VARIANT_NAME above. Its user fields are told apart from the variant ones only by
        // CATALOG_CONTEXT.
        map.put(ScriptVariableEnum.CATALOG_BEZC, PlaceholderFieldEnum.CATALOG_NAME);
        map.put(ScriptVariableEnum.CATALOG_USER_FIELD1, PlaceholderFieldEnum.USER_FIELD1);
        map.put(ScriptVariableEnum.CATALOG_USER_FIELD2, PlaceholderFieldEnum.USER_FIELD2);
        map.put(ScriptVariableEnum.CATALOG_USER_FIELD3, PlaceholderFieldEnum.USER_FIELD3);
        map.put(ScriptVariableEnum.CATALOG_USER_FIELD4, PlaceholderFieldEnum.USER_FIELD4);
        map.put(ScriptVariableEnum.CATALOG_USER_FIELD5, PlaceholderFieldEnum.USER_FIELD5);
        map.put(ScriptVariableEnum.CATALOG_USER_FIELD6, PlaceholderFieldEnum.USER_FIELD6);
        map.put(ScriptVariableEnum.CATALOG_USER_FIELD7, PlaceholderFieldEnum.USER_FIELD7);
        map.put(ScriptVariableEnum.CATALOG_USER_FIELD8, PlaceholderFieldEnum.USER_FIELD8);
        map.put(ScriptVariableEnum.CATALOG_USER_FIELD9, PlaceholderFieldEnum.USER_FIELD9);
        map.put(ScriptVariableEnum.CATALOG_USER_FIELD10, PlaceholderFieldEnum.USER_FIELD10);

        // The catalog validity variables use the generic VALID_FROM and VALID_TO fields. The image
        // validity variables use their own IMAGE_VALID_FROM and IMAGE_VALID_TO.
        map.put(ScriptVariableEnum.CATALOG_VALID_FROM, PlaceholderFieldEnum.VALID_FROM);
        map.put(ScriptVariableEnum.CATALOG_VALID_TO, PlaceholderFieldEnum.VALID_TO);

        // RFP_INFO has its own field. Its five user fields reuse USER_FIELD1 to USER_FIELD5, and
        // getTypesMap puts them in RASTER_FIELD_CONTEXT.
        map.put(ScriptVariableEnum.RFP_INFO, PlaceholderFieldEnum.RFP_INFO);
        map.put(ScriptVariableEnum.RFP_USER_FIELD1, PlaceholderFieldEnum.USER_FIELD1);
        map.put(ScriptVariableEnum.RFP_USER_FIELD2, PlaceholderFieldEnum.USER_FIELD2);
        map.put(ScriptVariableEnum.RFP_USER_FIELD3, PlaceholderFieldEnum.USER_FIELD3);
        map.put(ScriptVariableEnum.RFP_USER_FIELD4, PlaceholderFieldEnum.USER_FIELD4);
        map.put(ScriptVariableEnum.RFP_USER_FIELD5, PlaceholderFieldEnum.USER_FIELD5);

        // These variable names use mixed case, while their field constants are upper case with
        // underscores. The pairing is written out one by one here and is not derived from the
        // names.
        map.put(ScriptVariableEnum.RFP_SpaceRatioSizeOfPage, PlaceholderFieldEnum.RFP_SPACE_RATIO_SIZE_OF_PAGE);
        map.put(ScriptVariableEnum.RFP_SpaceRatioSizeOfSpread, PlaceholderFieldEnum.RFP_SPACE_RATIO_SIZE_OF_SPREAD);
        map.put(ScriptVariableEnum.RFP_SpaceRatioFieldsOfPage, PlaceholderFieldEnum.RFP_SPACE_RATIO_FIELDS_OF_PAGE);
        map.put(ScriptVariableEnum.RFP_SpaceRatioFieldsOfSpread,
                PlaceholderFieldEnum.RFP_SPACE_RATIO_FIELDS_OF_SPREAD);

        // The map is returned as a mutable HashMap. It stays unchanged only because the class
        // keeps it private and never writes to it after this method returns.
        return map;
    }

    /**
     * Builds the context table used by getType, also as a new HashMap on each call. It lists the
     * same variables as getFieldsMap, but some groups appear in a different order, which does not
     * matter for a HashMap. Each put uses a different key, so none overwrites another.
     */
    static Map<ScriptVariableEnum, PlaceholderTypeEnum> getTypesMap() {
        Map<ScriptVariableEnum, PlaceholderTypeEnum> map = new HashMap<ScriptVariableEnum, PlaceholderTypeEnum>();

        // Each variable in a group usually shares one context. The context is what separates
        // variables that getFieldsMap maps to the same field.
        map.put(ScriptVariableEnum.CLUSTER_NAME, PlaceholderTypeEnum.CLUSTER_CONTEXT);

        // Name and user fields of this group go to CATALOG_VARIANT_TYPE_CONTEXT. PFL_PROPERTY_KVT
        // further down uses the same context.
        map.put(ScriptVariableEnum.CATALOG_VARTYPE_BEZC, PlaceholderTypeEnum.CATALOG_VARIANT_TYPE_CONTEXT);
        map.put(ScriptVariableEnum.CATALOG_VARTYPE_USER_FIELD1, PlaceholderTypeEnum.CATALOG_VARIANT_TYPE_CONTEXT);
        map.put(ScriptVariableEnum.CATALOG_VARTYPE_USER_FIELD2, PlaceholderTypeEnum.CATALOG_VARIANT_TYPE_CONTEXT);
        map.put(ScriptVariableEnum.CATALOG_VARTYPE_USER_FIELD3, PlaceholderTypeEnum.CATALOG_VARIANT_TYPE_CONTEXT);
        map.put(ScriptVariableEnum.CATALOG_VARTYPE_USER_FIELD4, PlaceholderTypeEnum.CATALOG_VARIANT_TYPE_CONTEXT);
        map.put(ScriptVariableEnum.CATALOG_VARTYPE_USER_FIELD5, PlaceholderTypeEnum.CATALOG_VARIANT_TYPE_CONTEXT);
        map.put(ScriptVariableEnum.CATALOG_VARTYPE_USER_FIELD6, PlaceholderTypeEnum.CATALOG_VARIANT_TYPE_CONTEXT);
        map.put(ScriptVariableEnum.CATALOG_VARTYPE_USER_FIELD7, PlaceholderTypeEnum.CATALOG_VARIANT_TYPE_CONTEXT);
        map.put(ScriptVariableEnum.CATALOG_VARTYPE_USER_FIELD8, PlaceholderTypeEnum.CATALOG_VARIANT_TYPE_CONTEXT);
        map.put(ScriptVariableEnum.CATALOG_VARTYPE_USER_FIELD9, PlaceholderTypeEnum.CATALOG_VARIANT_TYPE_CONTEXT);
        map.put(ScriptVariableEnum.CATALOG_VARTYPE_USER_FIELD10, PlaceholderTypeEnum.CATALOG_VARIANT_TYPE_CONTEXT);

        // CATALOG_VAR_ user fields go to CATALOG_VARIANT_CONTEXT. For example,
        // CATALOG_VAR_USER_FIELD2 becomes the pair USER_FIELD2 and CATALOG_VARIANT_CONTEXT, while
        // CATALOG_VARTYPE_USER_FIELD2 becomes USER_FIELD2 and CATALOG_VARIANT_TYPE_CONTEXT.
        map.put(ScriptVariableEnum.CATALOG_VAR_USER_FIELD1, PlaceholderTypeEnum.CATALOG_VARIANT_CONTEXT);
        map.put(ScriptVariableEnum.CATALOG_VAR_USER_FIELD2, PlaceholderTypeEnum.CATALOG_VARIANT_CONTEXT);
        map.put(ScriptVariableEnum.CATALOG_VAR_USER_FIELD3, PlaceholderTypeEnum.CATALOG_VARIANT_CONTEXT);
        map.put(ScriptVariableEnum.CATALOG_VAR_USER_FIELD4, PlaceholderTypeEnum.CATALOG_VARIANT_CONTEXT);
        map.put(ScriptVariableEnum.CATALOG_VAR_USER_FIELD5, PlaceholderTypeEnum.CATALOG_VARIANT_CONTEXT);
        map.put(ScriptVariableEnum.CATALOG_VAR_USER_FIELD6, PlaceholderTypeEnum.CATALOG_VARIANT_CONTEXT);
        map.put(ScriptVariableEnum.CATALOG_VAR_USER_FIELD7, PlaceholderTypeEnum.CATALOG_VARIANT_CONTEXT);
        map.put(ScriptVariableEnum.CATALOG_VAR_USER_FIELD8, PlaceholderTypeEnum.CATALOG_VARIANT_CONTEXT);
        map.put(ScriptVariableEnum.CATALOG_VAR_USER_FIELD9, PlaceholderTypeEnum.CATALOG_VARIANT_CONTEXT);
        map.put(ScriptVariableEnum.CATALOG_VAR_USER_FIELD10, PlaceholderTypeEnum.CATALOG_VARIANT_CONTEXT);

        // The catalog group comes earlier here than in getFieldsMap, so look up by name rather
        // than position when comparing the two tables.
        map.put(ScriptVariableEnum.CATALOG_BEZC, PlaceholderTypeEnum.CATALOG_CONTEXT);
        map.put(ScriptVariableEnum.CATALOG_USER_FIELD1, PlaceholderTypeEnum.CATALOG_CONTEXT);
        map.put(ScriptVariableEnum.CATALOG_USER_FIELD2, PlaceholderTypeEnum.CATALOG_CONTEXT);
        map.put(ScriptVariableEnum.CATALOG_USER_FIELD3, PlaceholderTypeEnum.CATALOG_CONTEXT);
        map.put(ScriptVariableEnum.CATALOG_USER_FIELD4, PlaceholderTypeEnum.CATALOG_CONTEXT);
        map.put(ScriptVariableEnum.CATALOG_USER_FIELD5, PlaceholderTypeEnum.CATALOG_CONTEXT);
        map.put(ScriptVariableEnum.CATALOG_USER_FIELD6, PlaceholderTypeEnum.CATALOG_CONTEXT);
        map.put(ScriptVariableEnum.CATALOG_USER_FIELD7, PlaceholderTypeEnum.CATALOG_CONTEXT);
        map.put(ScriptVariableEnum.CATALOG_USER_FIELD8, PlaceholderTypeEnum.CATALOG_CONTEXT);
        map.put(ScriptVariableEnum.CATALOG_USER_FIELD9, PlaceholderTypeEnum.CATALOG_CONTEXT);
        map.put(ScriptVariableEnum.CATALOG_USER_FIELD10, PlaceholderTypeEnum.CATALOG_CONTEXT);

        // The validity dates share CATALOG_CONTEXT with the catalog name and user fields.
        map.put(ScriptVariableEnum.CATALOG_VALID_FROM, PlaceholderTypeEnum.CATALOG_CONTEXT);
        map.put(ScriptVariableEnum.CATALOG_VALID_TO, PlaceholderTypeEnum.CATALOG_CONTEXT);

        // Every DOC_ variable, including DOC_DEPARTMENTS and DOC_CATALOG_VARIANT_NAME, goes to
        // DOCUMENT_CONTEXT and not to a catalog context.
        map.put(ScriptVariableEnum.DOC_FOLIO, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
        map.put(ScriptVariableEnum.DOC_TITLE, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
        map.put(ScriptVariableEnum.DOC_CATALOG_VARIANT_NAME, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
        map.put(ScriptVariableEnum.DOC_DATE, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
        map.put(ScriptVariableEnum.DOC_TIME, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
        map.put(ScriptVariableEnum.DOC_USER_FIELD1, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
        map.put(ScriptVariableEnum.DOC_USER_FIELD2, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
        map.put(ScriptVariableEnum.DOC_USER_FIELD3, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
        map.put(ScriptVariableEnum.DOC_USER_FIELD4, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
        map.put(ScriptVariableEnum.DOC_USER_FIELD5, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
        map.put(ScriptVariableEnum.DOC_USER_FIELD6, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
        map.put(ScriptVariableEnum.DOC_USER_FIELD7, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
        map.put(ScriptVariableEnum.DOC_USER_FIELD8, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
        map.put(ScriptVariableEnum.DOC_USER_FIELD9, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
        map.put(ScriptVariableEnum.DOC_USER_FIELD10, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
        map.put(ScriptVariableEnum.DOC_DEPARTMENTS, PlaceholderTypeEnum.DOCUMENT_CONTEXT);

        // DPG_ user fields go to DOCUMENT_PAGE_CONTEXT, which keeps them apart from the DOC_ user
        // fields that share USER_FIELD1 to USER_FIELD5.
        map.put(ScriptVariableEnum.DPG_USER_FIELD1, PlaceholderTypeEnum.DOCUMENT_PAGE_CONTEXT);
        map.put(ScriptVariableEnum.DPG_USER_FIELD2, PlaceholderTypeEnum.DOCUMENT_PAGE_CONTEXT);
        map.put(ScriptVariableEnum.DPG_USER_FIELD3, PlaceholderTypeEnum.DOCUMENT_PAGE_CONTEXT);
        map.put(ScriptVariableEnum.DPG_USER_FIELD4, PlaceholderTypeEnum.DOCUMENT_PAGE_CONTEXT);
        map.put(ScriptVariableEnum.DPG_USER_FIELD5, PlaceholderTypeEnum.DOCUMENT_PAGE_CONTEXT);

        // Every ELE_ variable, including its price and split key entries, goes to ELEMENT_CONTEXT.
        map.put(ScriptVariableEnum.ELE_KEY, PlaceholderTypeEnum.ELEMENT_CONTEXT);
        map.put(ScriptVariableEnum.ELE_NAME, PlaceholderTypeEnum.ELEMENT_CONTEXT);
        map.put(ScriptVariableEnum.ELE_POS_NUMBER, PlaceholderTypeEnum.ELEMENT_CONTEXT);
        map.put(ScriptVariableEnum.ELE_USER_FIELD1, PlaceholderTypeEnum.ELEMENT_CONTEXT);
        map.put(ScriptVariableEnum.ELE_USER_FIELD2, PlaceholderTypeEnum.ELEMENT_CONTEXT);
        map.put(ScriptVariableEnum.ELE_USER_FIELD3, PlaceholderTypeEnum.ELEMENT_CONTEXT);
        map.put(ScriptVariableEnum.ELE_USER_FIELD4, PlaceholderTypeEnum.ELEMENT_CONTEXT);
        map.put(ScriptVariableEnum.ELE_USER_FIELD5, PlaceholderTypeEnum.ELEMENT_CONTEXT);
        map.put(ScriptVariableEnum.ELE_USER_FIELD6, PlaceholderTypeEnum.ELEMENT_CONTEXT);
        map.put(ScriptVariableEnum.ELE_USER_FIELD7, PlaceholderTypeEnum.ELEMENT_CONTEXT);
        map.put(ScriptVariableEnum.ELE_USER_FIELD8, PlaceholderTypeEnum.ELEMENT_CONTEXT);
        map.put(ScriptVariableEnum.ELE_USER_FIELD9, PlaceholderTypeEnum.ELEMENT_CONTEXT);
        map.put(ScriptVariableEnum.ELE_USER_FIELD10, PlaceholderTypeEnum.ELEMENT_CONTEXT);
        map.put(ScriptVariableEnum.ELE_MIN_PRICE, PlaceholderTypeEnum.ELEMENT_CONTEXT);
        map.put(ScriptVariableEnum.ELE_MAX_PRICE, PlaceholderTypeEnum.ELEMENT_CONTEXT);
        map.put(ScriptVariableEnum.ELE_SPLIT_KEY, PlaceholderTypeEnum.ELEMENT_CONTEXT);

        // Every ART_ variable in this block goes to ARTICLE_CONTEXT. This includes ART_MIN_PRICE
        // and ART_MAX_PRICE, which share their fields with the ELE_ entries.
        map.put(ScriptVariableEnum.ART_NAME, PlaceholderTypeEnum.ARTICLE_CONTEXT);
        map.put(ScriptVariableEnum.ART_ART_NUMBER, PlaceholderTypeEnum.ARTICLE_CONTEXT);
        map.put(ScriptVariableEnum.ART_ORDER_NUMBER, PlaceholderTypeEnum.ARTICLE_CONTEXT);
        map.put(ScriptVariableEnum.ART_INFO, PlaceholderTypeEnum.ARTICLE_CONTEXT);
        map.put(ScriptVariableEnum.ART_USER_FIELD1, PlaceholderTypeEnum.ARTICLE_CONTEXT);
        map.put(ScriptVariableEnum.ART_USER_FIELD2, PlaceholderTypeEnum.ARTICLE_CONTEXT);
        map.put(ScriptVariableEnum.ART_USER_FIELD3, PlaceholderTypeEnum.ARTICLE_CONTEXT);
        map.put(ScriptVariableEnum.ART_USER_FIELD4, PlaceholderTypeEnum.ARTICLE_CONTEXT);
        map.put(ScriptVariableEnum.ART_USER_FIELD5, PlaceholderTypeEnum.ARTICLE_CONTEXT);
        map.put(ScriptVariableEnum.ART_USER_FIELD6, PlaceholderTypeEnum.ARTICLE_CONTEXT);
        map.put(ScriptVariableEnum.ART_USER_FIELD7, PlaceholderTypeEnum.ARTICLE_CONTEXT);
        map.put(ScriptVariableEnum.ART_USER_FIELD8, PlaceholderTypeEnum.ARTICLE_CONTEXT);
        map.put(ScriptVariableEnum.ART_USER_FIELD9, PlaceholderTypeEnum.ARTICLE_CONTEXT);
        map.put(ScriptVariableEnum.ART_USER_FIELD10, PlaceholderTypeEnum.ARTICLE_CONTEXT);
        map.put(ScriptVariableEnum.ART_MIN_PRICE, PlaceholderTypeEnum.ARTICLE_CONTEXT);
        map.put(ScriptVariableEnum.ART_MAX_PRICE, PlaceholderTypeEnum.ARTICLE_CONTEXT);

        // Article property variables get their own context, separate from ARTICLE_CONTEXT, so
        // ART_PROPERTY_USER_FIELD1 and ART_USER_FIELD1 do not get the same pair.
        map.put(ScriptVariableEnum.ART_PROPERTY, PlaceholderTypeEnum.ARTICLE_PROPERTY_CONTEXT);
        map.put(ScriptVariableEnum.ART_PROPERTY_USER_FIELD1, PlaceholderTypeEnum.ARTICLE_PROPERTY_CONTEXT);
        map.put(ScriptVariableEnum.ART_PROPERTY_USER_FIELD2, PlaceholderTypeEnum.ARTICLE_PROPERTY_CONTEXT);
        map.put(ScriptVariableEnum.ART_PROPERTY_USER_FIELD3, PlaceholderTypeEnum.ARTICLE_PROPERTY_CONTEXT);
        map.put(ScriptVariableEnum.ART_PROPERTY_USER_FIELD4, PlaceholderTypeEnum.ARTICLE_PROPERTY_CONTEXT);
        map.put(ScriptVariableEnum.ART_PROPERTY_USER_FIELD5, PlaceholderTypeEnum.ARTICLE_PROPERTY_CONTEXT);

        // The one variable whose type is a key-specific value and not a group context. This keeps
        // ART_PROPERTY_KEY apart from ART_PROPERTY, which has the same field.
        map.put(ScriptVariableEnum.ART_PROPERTY_KEY, PlaceholderTypeEnum.ARTICLE_PROPERTY_KEY);

        // Each PFL_PROPERTY_ variable gets the context of the group its suffix is filed with. This
        // is the only thing that tells the five GENERIC_PROPERTY placeholders apart.
        map.put(ScriptVariableEnum.PFL_PROPERTY_KAV, PlaceholderTypeEnum.CATALOG_VARIANT_CONTEXT);
        map.put(ScriptVariableEnum.PFL_PROPERTY_KAT, PlaceholderTypeEnum.CATALOG_CONTEXT);
        map.put(ScriptVariableEnum.PFL_PROPERTY_KVT, PlaceholderTypeEnum.CATALOG_VARIANT_TYPE_CONTEXT);
        map.put(ScriptVariableEnum.PFL_PROPERTY_ELE, PlaceholderTypeEnum.ELEMENT_CONTEXT);
        map.put(ScriptVariableEnum.PFL_PROPERTY_PRS, PlaceholderTypeEnum.PRICE_CONTEXT);

        // Price variables and their twenty user fields go to PRICE_CONTEXT, as does
        // PFL_PROPERTY_PRS above.
        map.put(ScriptVariableEnum.PRS_ENTIRE, PlaceholderTypeEnum.PRICE_CONTEXT);
        map.put(ScriptVariableEnum.PRS_INTEGER, PlaceholderTypeEnum.PRICE_CONTEXT);
        map.put(ScriptVariableEnum.PRS_FRACTION, PlaceholderTypeEnum.PRICE_CONTEXT);
        map.put(ScriptVariableEnum.PRS_FRACTION_WITH_ZEROS, PlaceholderTypeEnum.PRICE_CONTEXT);
        map.put(ScriptVariableEnum.PRS_FRACTION_NO_ZEROS, PlaceholderTypeEnum.PRICE_CONTEXT);
        map.put(ScriptVariableEnum.PRS_USER_FIELD1, PlaceholderTypeEnum.PRICE_CONTEXT);
        map.put(ScriptVariableEnum.PRS_USER_FIELD2, PlaceholderTypeEnum.PRICE_CONTEXT);
        map.put(ScriptVariableEnum.PRS_USER_FIELD3, PlaceholderTypeEnum.PRICE_CONTEXT);
        map.put(ScriptVariableEnum.PRS_USER_FIELD4, PlaceholderTypeEnum.PRICE_CONTEXT);
        map.put(ScriptVariableEnum.PRS_USER_FIELD5, PlaceholderTypeEnum.PRICE_CONTEXT);
        map.put(ScriptVariableEnum.PRS_USER_FIELD6, PlaceholderTypeEnum.PRICE_CONTEXT);
        map.put(ScriptVariableEnum.PRS_USER_FIELD7, PlaceholderTypeEnum.PRICE_CONTEXT);
        map.put(ScriptVariableEnum.PRS_USER_FIELD8, PlaceholderTypeEnum.PRICE_CONTEXT);
        map.put(ScriptVariableEnum.PRS_USER_FIELD9, PlaceholderTypeEnum.PRICE_CONTEXT);
        map.put(ScriptVariableEnum.PRS_USER_FIELD10, PlaceholderTypeEnum.PRICE_CONTEXT);
        map.put(ScriptVariableEnum.PRS_USER_FIELD11, PlaceholderTypeEnum.PRICE_CONTEXT);
        map.put(ScriptVariableEnum.PRS_USER_FIELD12, PlaceholderTypeEnum.PRICE_CONTEXT);
        map.put(ScriptVariableEnum.PRS_USER_FIELD13, PlaceholderTypeEnum.PRICE_CONTEXT);
        map.put(ScriptVariableEnum.PRS_USER_FIELD14, PlaceholderTypeEnum.PRICE_CONTEXT);
        map.put(ScriptVariableEnum.PRS_USER_FIELD15, PlaceholderTypeEnum.PRICE_CONTEXT);
        map.put(ScriptVariableEnum.PRS_USER_FIELD16, PlaceholderTypeEnum.PRICE_CONTEXT);
        map.put(ScriptVariableEnum.PRS_USER_FIELD17, PlaceholderTypeEnum.PRICE_CONTEXT);
        map.put(ScriptVariableEnum.PRS_USER_FIELD18, PlaceholderTypeEnum.PRICE_CONTEXT);
        map.put(ScriptVariableEnum.PRS_USER_FIELD19, PlaceholderTypeEnum.PRICE_CONTEXT);
        map.put(ScriptVariableEnum.PRS_USER_FIELD20, PlaceholderTypeEnum.PRICE_CONTEXT);

        // Every BLD_ variable goes to IMAGE_CONTEXT, which separates its USER_FIELD1 to
        // USER_FIELD10 from the other groups' user fields.
        map.put(ScriptVariableEnum.BLD_NAME, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_PATH, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_USER_FIELD1, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_USER_FIELD2, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_USER_FIELD3, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_USER_FIELD4, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_USER_FIELD5, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_USER_FIELD6, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_USER_FIELD7, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_USER_FIELD8, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_USER_FIELD9, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_USER_FIELD10, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_INFO, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_TYPE, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_DEPTH, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_RES, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_WIDTH, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_HEIGHT, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_CREATED_AT, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_FILE_NAME, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_SIZE, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_VALID_FROM, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_VALID_TO, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_LAYOUT, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_LOCKED, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_COLOR_CORRECTED, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_BLACK_WHITE, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_CREATED_FROM, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_CHANGED_FROM, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_CHANGED_AT, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_DO_NOT_USE, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_FORMAT, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_WIDTH_MM, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_HEIGHT_MM, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_FILE_SIZE, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_PLACEHOLDER, PlaceholderTypeEnum.IMAGE_CONTEXT);
        map.put(ScriptVariableEnum.BLD_VISIBLE_TO_ALL, PlaceholderTypeEnum.IMAGE_CONTEXT);
        // BFL_PROPERTY shares IMAGE_CONTEXT with the BLD_ variables, although its field is
        // ASSET_PROPERTY_TYPE.
        map.put(ScriptVariableEnum.BFL_PROPERTY, PlaceholderTypeEnum.IMAGE_CONTEXT);

        // RFP_ info and user fields go to RASTER_FIELD_CONTEXT.
        map.put(ScriptVariableEnum.RFP_INFO, PlaceholderTypeEnum.RASTER_FIELD_CONTEXT);
        map.put(ScriptVariableEnum.RFP_USER_FIELD1, PlaceholderTypeEnum.RASTER_FIELD_CONTEXT);
        map.put(ScriptVariableEnum.RFP_USER_FIELD2, PlaceholderTypeEnum.RASTER_FIELD_CONTEXT);
        map.put(ScriptVariableEnum.RFP_USER_FIELD3, PlaceholderTypeEnum.RASTER_FIELD_CONTEXT);
        map.put(ScriptVariableEnum.RFP_USER_FIELD4, PlaceholderTypeEnum.RASTER_FIELD_CONTEXT);
        map.put(ScriptVariableEnum.RFP_USER_FIELD5, PlaceholderTypeEnum.RASTER_FIELD_CONTEXT);

        // The four space ratio variables also go to RASTER_FIELD_CONTEXT; only their fields
        // differ.
        map.put(ScriptVariableEnum.RFP_SpaceRatioSizeOfPage, PlaceholderTypeEnum.RASTER_FIELD_CONTEXT);
        map.put(ScriptVariableEnum.RFP_SpaceRatioSizeOfSpread, PlaceholderTypeEnum.RASTER_FIELD_CONTEXT);
        map.put(ScriptVariableEnum.RFP_SpaceRatioFieldsOfPage, PlaceholderTypeEnum.RASTER_FIELD_CONTEXT);
        map.put(ScriptVariableEnum.RFP_SpaceRatioFieldsOfSpread, PlaceholderTypeEnum.RASTER_FIELD_CONTEXT);

        // Like getFieldsMap, this returns a mutable HashMap that the class keeps private and never
        // changes afterwards.
        return map;
    }

    /**
     * Shows only the three values the instance holds. The looked-up field and type, and the
     * constant getters, are left out.
     */
    @Override
    public String toString() {
        // The variable is added to the text through its own string form, and the two keys as plain
        // decimal integers. For example, with article key 42 and field type key 7, the text ends
        // with "articleKey=42, fieldTypeKey=7]".
        return "ScriptVariableAdapter [scriptVariable=" + scriptVariable + ", articleKey=" + articleKey
                + ", fieldTypeKey=" + fieldTypeKey + "]";
    }
}

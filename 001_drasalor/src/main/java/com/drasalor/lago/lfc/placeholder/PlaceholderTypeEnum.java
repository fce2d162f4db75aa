/*
 * Maps each placeholder type to the list of PlaceholderFieldEnum values that can be used with it,
 * so code holding a type can ask which fields it supports. Java creates the enum constants first;
 * then the static fieldsMap is filled once by createFieldsMap during class initialization, and
 * getSupportedFields only reads it afterwards. Several types share one list instance, so a change
 * to a shared list changes the answer for every type that points at it. Types that were never put
 * into the map return null rather than an empty list.
 */
package com.drasalor.lago.lfc.placeholder;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Of the 44 constants, only the 28 from UNKNOWN through RASTER_FIELD_CONTEXT receive an entry in
 * createFieldsMap. For every other constant, getSupportedFields returns null.
 */
public enum PlaceholderTypeEnum {
    /**
     * UNKNOWN maps to a one-element list holding PlaceholderFieldEnum.UNKNOWN, so a lookup for it
     * returns a non-null list, unlike the unmapped constants further down.
     */
    UNKNOWN,
    COMMON,
    TRANSFER_CONTEXT,
    IMAGE_CONTEXT,
    CERTIFICATE_CONTEXT,
    CATALOG_CONTEXT,
    CATALOG_VARIANT_CONTEXT,
    CATALOG_VARIANT_TYPE_CONTEXT,
    DOCUMENT_CONTEXT,
    DOCUMENT_KEY,
    DOCUMENT_PAGE_CONTEXT,
    ELEMENT_CONTEXT,
    ELEMENT_GROUP_CONTEXT,
    COMPONENT_CONTEXT,
    ARTICLE_CONTEXT,
    ARTICLE_KEY,
    ARTICLE_PROPERTY_CONTEXT,
    ARTICLE_PROPERTY_KEY,
    ARTICLE_PROPERTY_LIST_CONTEXT,
    ARTICLE_PROPERTY_LIST_KEY,
    PRICE_CONTEXT,
    PRICE_KEY,
    PRICE_GROUP_KEY,
    PRICE_GROUP_CONTEXT,
    RAWTEXT,
    TABLE,
    TABLE_SELECTION,
    RASTER_FIELD_CONTEXT,

    /**
     * CLUSTER_CONTEXT has no put in createFieldsMap, so getSupportedFields(CLUSTER_CONTEXT)
     * returns null.
     */
    CLUSTER_CONTEXT,

    /**
     * None of the field-name and alt-name constants from here to the semicolon has a map entry, so
     * getSupportedFields returns null for each of them. A constant added here without a matching
     * put in createFieldsMap returns null in the same way.
     */
    ELEMENT_CONTEXT_FIELD_NAME,
    ELEMENT_GROUP_CONTEXT_FIELD_NAME,
    ARTICLE_CONTEXT_FIELD_NAME,
    ARTICLE_KEY_FIELD_NAME,
    ARTICLE_PROPERTY_CONTEXT_FIELD_NAME,
    ARTICLE_PROPERTY_KEY_FIELD_NAME,
    ARTICLE_PROPERTY_CONTEXT_ALT_NAME,
    ARTICLE_PROPERTY_KEY_ALT_NAME,
    PRICE_CONTEXT_FIELD_NAME,
    PRICE_KEY_FIELD_NAME,
    CATALOG_CONTEXT_FIELD_NAME,
    CATALOG_VARIANT_CONTEXT_FIELD_NAME,
    CATALOG_VARIANT_TYPE_CONTEXT_FIELD_NAME,
    DOCUMENT_CONTEXT_FIELD_NAME,
    DOCUMENT_PAGE_CONTEXT_FIELD_NAME;

    /**
     * This field is initialized after all enum constants exist, because Java creates enum
     * constants before the other static fields, so createFieldsMap can use the constants as keys.
     * The HashMap itself is not wrapped, but it is private and no code writes to it after
     * createFieldsMap returns.
     */
    private static final Map<PlaceholderTypeEnum, List<PlaceholderFieldEnum>> fieldsMap = createFieldsMap();

    /**
     * The result is a plain HashMap lookup of the list registered in createFieldsMap. A null type,
     * or a type never put into the map such as ARTICLE_KEY_FIELD_NAME, yields null, so callers
     * must check before iterating. For example, getSupportedFields(DOCUMENT_KEY) returns the same
     * list object as getSupportedFields(DOCUMENT_CONTEXT).
     */
    public static List<PlaceholderFieldEnum> getSupportedFields(PlaceholderTypeEnum type) {
        // The caller receives the stored instance itself. For every mapped type except
        // RASTER_FIELD_CONTEXT, that instance is an unmodifiable view, so add, remove or set
        // throws UnsupportedOperationException.
        List<PlaceholderFieldEnum> fields = fieldsMap.get(type);
        return fields;
    }

    /**
     * Each type is put exactly once, so no later put replaces an earlier list. A second put for
     * the same type would silently overwrite the first one. Each list keeps the order in which its
     * elements are written here.
     */
    private static Map<PlaceholderTypeEnum, List<PlaceholderFieldEnum>> createFieldsMap() {
        Map<PlaceholderTypeEnum, List<PlaceholderFieldEnum>> map = new HashMap<>();
        map.put(UNKNOWN, Collections.unmodifiableList(Arrays.asList(PlaceholderFieldEnum.UNKNOWN)));
        // COMMON holds the user name and the date and time parts. No other list repeats these
        // fields, so a type-specific list never includes them by itself.
        map.put(COMMON, Collections.unmodifiableList(Arrays.asList(
                PlaceholderFieldEnum.USERNAME,
                PlaceholderFieldEnum.YEAR,
                PlaceholderFieldEnum.MONTH,
                PlaceholderFieldEnum.DAY,
                PlaceholderFieldEnum.WEEK,
                PlaceholderFieldEnum.TIME
        )));
        // TRANSFER_CONTEXT carries five transfer and export-target fields. Unlike most context
        // lists, it has no USER_FIELDn entries.
        map.put(TRANSFER_CONTEXT, Collections.unmodifiableList(Arrays.asList(
                PlaceholderFieldEnum.TRANSFER_CONFIG_NAME,
                PlaceholderFieldEnum.EXPORT_TARGET_DIR,
                PlaceholderFieldEnum.EXPORT_TARGET_FILE,
                PlaceholderFieldEnum.EXPORT_TARGET_FILE_NAME,
                PlaceholderFieldEnum.TRANSFER_JOB_KEY
        )));
        // IMAGE_CONTEXT exposes only the image name.
        map.put(IMAGE_CONTEXT, Collections.unmodifiableList(Arrays.asList(
                PlaceholderFieldEnum.IMAGE_NAME
        )));
        // CERTIFICATE_CONTEXT gets two fields, a version and a document status, and no user
        // fields.
        map.put(CERTIFICATE_CONTEXT, Collections.unmodifiableList(Arrays.asList(
                PlaceholderFieldEnum.CERTIFICATE_VERSION,
                PlaceholderFieldEnum.CERTIFICATE_DOC_STATUS
        )));
        // CATALOG_CONTEXT has 14 entries: name, import key, USER_FIELD1 to USER_FIELD10, and the
        // VALID_FROM and VALID_TO pair.
        map.put(CATALOG_CONTEXT, Collections.unmodifiableList(Arrays.asList(
                PlaceholderFieldEnum.CATALOG_NAME,
                PlaceholderFieldEnum.CATALOG_IMPORT_KEY,
                PlaceholderFieldEnum.USER_FIELD1,
                PlaceholderFieldEnum.USER_FIELD2,
                PlaceholderFieldEnum.USER_FIELD3,
                PlaceholderFieldEnum.USER_FIELD4,
                PlaceholderFieldEnum.USER_FIELD5,
                PlaceholderFieldEnum.USER_FIELD6,
                PlaceholderFieldEnum.USER_FIELD7,
                PlaceholderFieldEnum.USER_FIELD8,
                PlaceholderFieldEnum.USER_FIELD9,
                PlaceholderFieldEnum.USER_FIELD10,
                PlaceholderFieldEnum.VALID_FROM,
                PlaceholderFieldEnum.VALID_TO
        )));
        // The catalog variant list has 12 entries. It matches the variant type list below, except
        // that only this one ends with CATALOG_VARIANT_PRINTING_PLANT_NAME.
        map.put(CATALOG_VARIANT_CONTEXT, Collections.unmodifiableList(Arrays.asList(
                PlaceholderFieldEnum.CATALOG_VARIANT_NAME,
                PlaceholderFieldEnum.USER_FIELD1,
                PlaceholderFieldEnum.USER_FIELD2,
                PlaceholderFieldEnum.USER_FIELD3,
                PlaceholderFieldEnum.USER_FIELD4,
                PlaceholderFieldEnum.USER_FIELD5,
                PlaceholderFieldEnum.USER_FIELD6,
                PlaceholderFieldEnum.USER_FIELD7,
                PlaceholderFieldEnum.USER_FIELD8,
                PlaceholderFieldEnum.USER_FIELD9,
                PlaceholderFieldEnum.USER_FIELD10,
                PlaceholderFieldEnum.CATALOG_VARIANT_PRINTING_PLANT_NAME
        )));
        // This 11-entry list is built as its own instance rather than shared, so editing one of
        // the two variant lists does not affect the other.
        map.put(CATALOG_VARIANT_TYPE_CONTEXT, Collections.unmodifiableList(Arrays.asList(
                PlaceholderFieldEnum.CATALOG_VARIANT_NAME,
                PlaceholderFieldEnum.USER_FIELD1,
                PlaceholderFieldEnum.USER_FIELD2,
                PlaceholderFieldEnum.USER_FIELD3,
                PlaceholderFieldEnum.USER_FIELD4,
                PlaceholderFieldEnum.USER_FIELD5,
                PlaceholderFieldEnum.USER_FIELD6,
                PlaceholderFieldEnum.USER_FIELD7,
                PlaceholderFieldEnum.USER_FIELD8,
                PlaceholderFieldEnum.USER_FIELD9,
                PlaceholderFieldEnum.USER_FIELD10

        )));

        // This single 44-entry list serves both document types registered just below. It holds
        // document key, status, users, folio and work-page ranges, USER_FIELD1 to USER_FIELD10,
        // and further document attributes.
        List<PlaceholderFieldEnum> docFields = Collections.unmodifiableList(Arrays.asList(
                PlaceholderFieldEnum.DOC_KEY,
                PlaceholderFieldEnum.DOC_TEMPLATE,
                PlaceholderFieldEnum.DOC_STATUS,
                PlaceholderFieldEnum.DOC_LAYOUT_VARIANT_NAME,
                PlaceholderFieldEnum.DOC_WORKPLAN,
                PlaceholderFieldEnum.DOC_TIMEPLAN,
                PlaceholderFieldEnum.DOC_OWNER,
                PlaceholderFieldEnum.DOC_USER,
                PlaceholderFieldEnum.DOC_ASSIGNED_USERS,
                PlaceholderFieldEnum.DOC_FOLIO,
                PlaceholderFieldEnum.DOC_TITLE,
                PlaceholderFieldEnum.DOC_CATALOG_VARIANT_NAME,
                PlaceholderFieldEnum.DOC_DATE,
                PlaceholderFieldEnum.DOC_TIME,
                PlaceholderFieldEnum.DOC_WORK_PAGE,
                PlaceholderFieldEnum.DOC_WORK_PAGE_FROM,
                PlaceholderFieldEnum.DOC_WORK_PAGE_TO,
                PlaceholderFieldEnum.DOC_WORK_PAGE_RANGE,
                PlaceholderFieldEnum.DOC_FOLIO_FROM,
                PlaceholderFieldEnum.DOC_FOLIO_TO,
                PlaceholderFieldEnum.DOC_FOLIO_RANGE,
                PlaceholderFieldEnum.DOC_SHOP,
                PlaceholderFieldEnum.DOC_ELE_SIZES,
                PlaceholderFieldEnum.USER_FIELD1,
                PlaceholderFieldEnum.USER_FIELD2,
                PlaceholderFieldEnum.USER_FIELD3,
                PlaceholderFieldEnum.USER_FIELD4,
                PlaceholderFieldEnum.USER_FIELD5,
                PlaceholderFieldEnum.USER_FIELD6,
                PlaceholderFieldEnum.USER_FIELD7,
                PlaceholderFieldEnum.USER_FIELD8,
                PlaceholderFieldEnum.USER_FIELD9,
                PlaceholderFieldEnum.USER_FIELD10,
                PlaceholderFieldEnum.DOC_EXPFILE,
                PlaceholderFieldEnum.DOC_EQUILEVEL1,
                PlaceholderFieldEnum.DOC_EQUILEVEL2,
                PlaceholderFieldEnum.DOC_HEADVAR2,
                PlaceholderFieldEnum.DOC_PAGELAYOUT,
                PlaceholderFieldEnum.DOC_MKTLIST,
                PlaceholderFieldEnum.DOC_PGFOLIO,
                PlaceholderFieldEnum.DOC_ADVCIRCLE,
                PlaceholderFieldEnum.DOC_LAST_USER,
                PlaceholderFieldEnum.PAGE_VAR_GROUP,
                PlaceholderFieldEnum.DOC_HEAD_AND_CONTENT_VARIANTS
        ));

        // DOCUMENT_CONTEXT and DOCUMENT_KEY receive the same instance, so their supported fields
        // cannot differ.
        map.put(DOCUMENT_CONTEXT, docFields);
        map.put(DOCUMENT_KEY, docFields);
        // A document page supports only USER_FIELD1 to USER_FIELD5 plus DOC_LEFT_RIGHT_PAGE. None
        // of the document-level fields above apply to it.
        map.put(DOCUMENT_PAGE_CONTEXT, Collections.unmodifiableList(Arrays.asList(
                PlaceholderFieldEnum.USER_FIELD1,
                PlaceholderFieldEnum.USER_FIELD2,
                PlaceholderFieldEnum.USER_FIELD3,
                PlaceholderFieldEnum.USER_FIELD4,
                PlaceholderFieldEnum.USER_FIELD5,
                PlaceholderFieldEnum.DOC_LEFT_RIGHT_PAGE
        )));

        // This 34-entry list is shared by ELEMENT_CONTEXT and ELEMENT_GROUP_CONTEXT. It holds 23
        // element fields, USER_FIELD1 to USER_FIELD10, and GENERIC_PROPERTY, which otherwise
        // appears only in the price list.
        List<PlaceholderFieldEnum> eleFields = Collections.unmodifiableList(Arrays.asList(
                PlaceholderFieldEnum.ELE_KEY,
                PlaceholderFieldEnum.ELE_TYPE,
                PlaceholderFieldEnum.ELE_LAYOUT,
                PlaceholderFieldEnum.ELE_ART_KEY,
                PlaceholderFieldEnum.ELE_PRS_NUM,
                PlaceholderFieldEnum.ELE_SIZE,
                PlaceholderFieldEnum.ELE_POS_TYPE,
                PlaceholderFieldEnum.ELE_KIND,
                PlaceholderFieldEnum.ELE_DEL,
                PlaceholderFieldEnum.ELE_NUM,
                PlaceholderFieldEnum.ELE_POSITION_NUMBER,
                PlaceholderFieldEnum.ELE_WORK_PAGE_FROM,
                PlaceholderFieldEnum.ELE_WORK_PAGE_TO,
                PlaceholderFieldEnum.ELE_WORK_PAGE_RANGE,
                PlaceholderFieldEnum.ELE_FOLIO_FROM,
                PlaceholderFieldEnum.ELE_FOLIO_TO,
                PlaceholderFieldEnum.ELE_FOLIO_RANGE,
                PlaceholderFieldEnum.ELE_NAME,
                PlaceholderFieldEnum.ELE_POS_NO,
                PlaceholderFieldEnum.ELE_SHOP,
                PlaceholderFieldEnum.ELE_RASTER_FIELD_NUM,
                PlaceholderFieldEnum.ELE_REFERENCE_SINGLE,
                PlaceholderFieldEnum.ELE_REFERENCE_RANGE,
                PlaceholderFieldEnum.USER_FIELD1,
                PlaceholderFieldEnum.USER_FIELD2,
                PlaceholderFieldEnum.USER_FIELD3,
                PlaceholderFieldEnum.USER_FIELD4,
                PlaceholderFieldEnum.USER_FIELD5,
                PlaceholderFieldEnum.USER_FIELD6,
                PlaceholderFieldEnum.USER_FIELD7,
                PlaceholderFieldEnum.USER_FIELD8,
                PlaceholderFieldEnum.USER_FIELD9,
                PlaceholderFieldEnum.USER_FIELD10,
                PlaceholderFieldEnum.GENERIC_PROPERTY
        ));
        // ELEMENT_CONTEXT and ELEMENT_GROUP_CONTEXT point at eleFields, so a group resolves
        // exactly the same fields as a single element.
        map.put(ELEMENT_CONTEXT, eleFields);
        map.put(ELEMENT_GROUP_CONTEXT, eleFields);
        // COMPONENT_CONTEXT lists four component fields: name, category, work page and folio. It
        // has no user fields.
        map.put(COMPONENT_CONTEXT, Collections.unmodifiableList(Arrays.asList(
        PlaceholderFieldEnum.COMPONENT_NAME,
                PlaceholderFieldEnum.COMPONENT_CATEGORY,
                PlaceholderFieldEnum.COMPONENT_WORK_PAGE,
        PlaceholderFieldEnum.COMPONENT_FOLIO
        )));

        // ARTICLE_CONTEXT and ARTICLE_KEY get different lists. This context list has 18 entries:
        // eight article fields including ART_INFO, then USER_FIELD1 to USER_FIELD10.
        List<PlaceholderFieldEnum> artFieldsCtx= Collections.unmodifiableList(Arrays.asList(
                PlaceholderFieldEnum.ART_KEY,
                PlaceholderFieldEnum.ART_TYPE,
                PlaceholderFieldEnum.ART_ART_NUM,
                PlaceholderFieldEnum.ART_ORDER_NUM,
                PlaceholderFieldEnum.ART_ATR,
                PlaceholderFieldEnum.ART_POS_NO,
                PlaceholderFieldEnum.ART_NAME,
                PlaceholderFieldEnum.ART_INFO,
                PlaceholderFieldEnum.USER_FIELD1,
                PlaceholderFieldEnum.USER_FIELD2,
                PlaceholderFieldEnum.USER_FIELD3,
                PlaceholderFieldEnum.USER_FIELD4,
                PlaceholderFieldEnum.USER_FIELD5,
                PlaceholderFieldEnum.USER_FIELD6,
                PlaceholderFieldEnum.USER_FIELD7,
                PlaceholderFieldEnum.USER_FIELD8,
                PlaceholderFieldEnum.USER_FIELD9,
                PlaceholderFieldEnum.USER_FIELD10
        ));
        // Only ARTICLE_CONTEXT uses artFieldsCtx, so ART_INFO is supported for the context type
        // but not for the key type.
        map.put(ARTICLE_CONTEXT, artFieldsCtx);

        // The key list has 27 entries. It drops ART_INFO from the context list and appends
        // PRS_USER_FIELD1_MISSING to PRS_USER_FIELD10_MISSING after the ten user fields.
        List<PlaceholderFieldEnum> artFields = Collections.unmodifiableList(Arrays.asList(
                PlaceholderFieldEnum.ART_KEY,
                PlaceholderFieldEnum.ART_TYPE,
                PlaceholderFieldEnum.ART_ART_NUM,
                PlaceholderFieldEnum.ART_ORDER_NUM,
                PlaceholderFieldEnum.ART_ATR,
                PlaceholderFieldEnum.ART_POS_NO,
                PlaceholderFieldEnum.ART_NAME,
                PlaceholderFieldEnum.USER_FIELD1,
                PlaceholderFieldEnum.USER_FIELD2,
                PlaceholderFieldEnum.USER_FIELD3,
                PlaceholderFieldEnum.USER_FIELD4,
                PlaceholderFieldEnum.USER_FIELD5,
                PlaceholderFieldEnum.USER_FIELD6,
                PlaceholderFieldEnum.USER_FIELD7,
                PlaceholderFieldEnum.USER_FIELD8,
                PlaceholderFieldEnum.USER_FIELD9,
                PlaceholderFieldEnum.USER_FIELD10,
                PlaceholderFieldEnum.PRS_USER_FIELD1_MISSING,
                PlaceholderFieldEnum.PRS_USER_FIELD2_MISSING,
                PlaceholderFieldEnum.PRS_USER_FIELD3_MISSING,
                PlaceholderFieldEnum.PRS_USER_FIELD4_MISSING,
                PlaceholderFieldEnum.PRS_USER_FIELD5_MISSING,
                PlaceholderFieldEnum.PRS_USER_FIELD6_MISSING,
                PlaceholderFieldEnum.PRS_USER_FIELD7_MISSING,
                PlaceholderFieldEnum.PRS_USER_FIELD8_MISSING,
                PlaceholderFieldEnum.PRS_USER_FIELD9_MISSING,
                PlaceholderFieldEnum.PRS_USER_FIELD10_MISSING
        ));
        // ARTICLE_KEY is the only type that supports the PRS_USER_FIELDn_MISSING fields.
        map.put(ARTICLE_KEY, artFields);

        // This seven-entry list has the property value, the property name and USER_FIELD1 to
        // USER_FIELD5. It is shared by the four article property types below.
        List<PlaceholderFieldEnum> artPropFields = Collections.unmodifiableList(Arrays.asList(
                PlaceholderFieldEnum.ART_PROPERTY,
                PlaceholderFieldEnum.ART_PROPERTY_NAME,
                PlaceholderFieldEnum.USER_FIELD1,
                PlaceholderFieldEnum.USER_FIELD2,
                PlaceholderFieldEnum.USER_FIELD3,
                PlaceholderFieldEnum.USER_FIELD4,
                PlaceholderFieldEnum.USER_FIELD5
        ));
        // All four article property types, context or key, single or list, resolve to the same
        // fields.
        map.put(ARTICLE_PROPERTY_CONTEXT, artPropFields);
        map.put(ARTICLE_PROPERTY_KEY, artPropFields);
        map.put(ARTICLE_PROPERTY_LIST_CONTEXT, artPropFields);
        map.put(ARTICLE_PROPERTY_LIST_KEY, artPropFields);

        // This 46-entry list is the only one that reaches USER_FIELD11 to USER_FIELD20. It holds
        // five price fields, twenty user fields, integer and fraction parts of PRS user fields one
        // to ten, and GENERIC_PROPERTY.
        List<PlaceholderFieldEnum> priceFields = Collections.unmodifiableList(Arrays.asList(
                PlaceholderFieldEnum.PRS_PRS_ENTR,
                PlaceholderFieldEnum.PRS_PRS_INT,
                PlaceholderFieldEnum.PRS_PRS_FRC,
                PlaceholderFieldEnum.PRS_PRS_WITH_Z,
                PlaceholderFieldEnum.PRS_PRS_NO_Z,
                PlaceholderFieldEnum.USER_FIELD1,
                PlaceholderFieldEnum.USER_FIELD2,
                PlaceholderFieldEnum.USER_FIELD3,
                PlaceholderFieldEnum.USER_FIELD4,
                PlaceholderFieldEnum.USER_FIELD5,
                PlaceholderFieldEnum.USER_FIELD6,
                PlaceholderFieldEnum.USER_FIELD7,
                PlaceholderFieldEnum.USER_FIELD8,
                PlaceholderFieldEnum.USER_FIELD9,
                PlaceholderFieldEnum.USER_FIELD10,
                PlaceholderFieldEnum.USER_FIELD11,
                PlaceholderFieldEnum.USER_FIELD12,
                PlaceholderFieldEnum.USER_FIELD13,
                PlaceholderFieldEnum.USER_FIELD14,
                PlaceholderFieldEnum.USER_FIELD15,
                PlaceholderFieldEnum.USER_FIELD16,
                PlaceholderFieldEnum.USER_FIELD17,
                PlaceholderFieldEnum.USER_FIELD18,
                PlaceholderFieldEnum.USER_FIELD19,
                PlaceholderFieldEnum.USER_FIELD20,
                PlaceholderFieldEnum.PRS_USER_FIELD1_INT,
                PlaceholderFieldEnum.PRS_USER_FIELD2_INT,
                PlaceholderFieldEnum.PRS_USER_FIELD3_INT,
                PlaceholderFieldEnum.PRS_USER_FIELD4_INT,
                PlaceholderFieldEnum.PRS_USER_FIELD5_INT,
                PlaceholderFieldEnum.PRS_USER_FIELD6_INT,
                PlaceholderFieldEnum.PRS_USER_FIELD7_INT,
                PlaceholderFieldEnum.PRS_USER_FIELD8_INT,
                PlaceholderFieldEnum.PRS_USER_FIELD9_INT,
                PlaceholderFieldEnum.PRS_USER_FIELD10_INT,
                PlaceholderFieldEnum.PRS_USER_FIELD1_FRC,
                PlaceholderFieldEnum.PRS_USER_FIELD2_FRC,
                PlaceholderFieldEnum.PRS_USER_FIELD3_FRC,
                PlaceholderFieldEnum.PRS_USER_FIELD4_FRC,
                PlaceholderFieldEnum.PRS_USER_FIELD5_FRC,
                PlaceholderFieldEnum.PRS_USER_FIELD6_FRC,
                PlaceholderFieldEnum.PRS_USER_FIELD7_FRC,
                PlaceholderFieldEnum.PRS_USER_FIELD8_FRC,
                PlaceholderFieldEnum.PRS_USER_FIELD9_FRC,
                PlaceholderFieldEnum.PRS_USER_FIELD10_FRC,
                PlaceholderFieldEnum.GENERIC_PROPERTY
        ));
        // All four price types, covering context, key, group key and group context, share
        // priceFields.
        map.put(PRICE_CONTEXT, priceFields);
        map.put(PRICE_KEY, priceFields);
        map.put(PRICE_GROUP_KEY, priceFields);
        map.put(PRICE_GROUP_CONTEXT, priceFields);

        // RAWTEXT supports exactly one field of the same name.
        map.put(RAWTEXT, Collections.unmodifiableList(Arrays.asList(
                PlaceholderFieldEnum.RAWTEXT
        )));
        // TABLE and TABLE_SELECTION both resolve to the single TABLE field, but each holds its own
        // list instance.
        map.put(TABLE, Collections.unmodifiableList(Arrays.asList(
                PlaceholderFieldEnum.TABLE
                )));
        map.put(TABLE_SELECTION, Collections.unmodifiableList(Arrays.asList(
                PlaceholderFieldEnum.TABLE

        )));

        // This 14-entry list comes straight from Arrays.asList, without the unmodifiable wrapper
        // the other entries use. The resulting fixed-size list rejects add and remove, but set
        // writes through to the stored list.
        map.put(RASTER_FIELD_CONTEXT, Arrays.asList(
                PlaceholderFieldEnum.RFP_INFO,
                PlaceholderFieldEnum.RFP_INFO_ELEMENT_LAYOUT,
                PlaceholderFieldEnum.RFP_SPACE_RATIO_SIZE_OF_PAGE,
                PlaceholderFieldEnum.RFP_SPACE_RATIO_SIZE_OF_SPREAD,
                PlaceholderFieldEnum.RFP_SPACE_RATIO_FIELDS_OF_PAGE,
                PlaceholderFieldEnum.RFP_SPACE_RATIO_FIELDS_OF_SPREAD,
                PlaceholderFieldEnum.RFP_RASTERFIELD_NUMBER,
                PlaceholderFieldEnum.RFP_DEP_ASSIGNMENTS,
                PlaceholderFieldEnum.RFA_DEP_ASSIGNMENTS,
                PlaceholderFieldEnum.USER_FIELD1,
                PlaceholderFieldEnum.USER_FIELD2,
                PlaceholderFieldEnum.USER_FIELD3,
                PlaceholderFieldEnum.USER_FIELD4,
                PlaceholderFieldEnum.USER_FIELD5
        ));

        // The filled map is assigned to fieldsMap, and getSupportedFields reads from it for the
        // rest of the program.
        return map;
    }


}

/*
 * Adapts a stored placeholder mark to the IPlaceholder interface. Most getters hand the call
 * straight to the wrapped mark. The placeholder type and field arrive as the mark's own enums and
 * are translated through two static lookup tables, built once when the class loads; any value
 * absent from a table becomes UNKNOWN. The field-type key and the configurable flag are derived
 * from those translated values, so both tables drive more than the two enum getters. Apart from
 * the shared tables, the only state is the one mark passed to the constructor.
 */
package com.drasalor.lago.lfc.placeholder.adapter;

import com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchFieldEnum;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchTypeEnum;
import com.drasalor.lago.lfc.placeholder.IPlaceholder;
import com.drasalor.lago.lfc.placeholder.PlaceholderFieldEnum;
import com.drasalor.lago.lfc.placeholder.PlaceholderTypeEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no copies or caches of the mark's data, so every getter re-reads the mark on each call,
 * and the type and field are re-translated each time they are asked for.
 */
public final class PlaceholderMarkAdapter implements IPlaceholder {

    /**
     * Every getter reads through this reference. The constructor does not reject null, so a null
     * mark surfaces as a NullPointerException on the first delegated call rather than at
     * construction.
     */
    private final IPlaceholderMark mark;
    /**
     * Both tables are filled by static initialisation in textual order when the class is first
     * loaded. They are only read afterwards in this file, and every instance shares them.
     */
    private final static Map<PlchTypeEnum, PlaceholderTypeEnum> typesMap = getTypesMap();
    private final static Map<PlchFieldEnum, PlaceholderFieldEnum> fieldsMap = getFieldsMap();

    public PlaceholderMarkAdapter(IPlaceholderMark mark) {
        this.mark = mark;
    }

    @Override
    public int getArticleKey() {

        return mark.getArticleKey();
    }

    @Override
    public int getCatalogVariantKey() {
        return mark.getCatalogVariantKey();
    }

    @Override
    public int getDocKey() {

        return mark.getDocKey();
    }

    /**
     * A field value that has no entry in fieldsMap comes back as UNKNOWN here rather than as null.
     */
    @Override
    public PlaceholderFieldEnum getField() {

        return asPlaceholderFieldEnum(mark.getField());
    }

    /**
     * Always 0, whatever the mark holds, so this adapter never imposes a minimum formatted width.
     */
    @Override
    public short getMinFormattedFieldWidth() {
        return 0;
    }

    /**
     * The choice uses the translated field, not the raw mark value. Example: a mark whose field is
     * FLDK_GENPROP translates to GENERIC_PROPERTY, so the mark's property type key is returned. A
     * mark with FLDK_ARTBEZ, or with any untranslatable field that falls back to UNKNOWN, returns
     * the mark's field type key.
     */
    @Override
    public int getFieldTypeKey() {
        // generic properties are identified by their property type key
        if (getField() == PlaceholderFieldEnum.GENERIC_PROPERTY) {
            return mark.getPropertyTypeKey();
        } else {
            return mark.getFieldTypeKey();
        }
    }

    @Override
    public short getPageOffset() {
        return mark.getPageOffset();
    }

    @Override
    public short getPriceGroup() {
        return mark.getPriceGroup();
    }

    @Override
    public int getPriceNum() {
        return mark.getPriceNum();

    }

    @Override
    public short getProductGroupIndex() {

        return mark.getProductGroupIndex();
    }

    @Override
    public int getProductKey() {

        return mark.getProductKey();
    }

    @Override
    public int getTableFormatKey() {

        return mark.getTableFormatKey();
    }

    @Override
    public String getTableParameters() {

        return mark.getTableParameters();
    }

    @Override
    public int getTableSelection() {

        return mark.getTableSelection();
    }

    /**
     * Example: a mark type of FLDT_ART yields ARTICLE_KEY. A type with no table entry yields
     * UNKNOWN, which isConfigurableField then treats as not configurable.
     */
    @Override
    public PlaceholderTypeEnum getType() {

        return asPlaceholderTypeEnum(mark.getPlaceholderType());
    }

    /**
     * True for exactly the eighteen context and key types listed below. Among the values the type
     * table can produce, UNKNOWN, RAWTEXT, TABLE, TABLE_SELECTION and every *_FIELD_NAME or
     * *_ALT_NAME type give false. A new type added to the table stays non-configurable unless it
     * is also added to this list.
     */
    @Override
    public boolean isConfigurableField() {
        PlaceholderTypeEnum type = getType();

        return type == PlaceholderTypeEnum.ELEMENT_CONTEXT ||
                type == PlaceholderTypeEnum.ARTICLE_CONTEXT ||
                type == PlaceholderTypeEnum.ARTICLE_KEY ||
                type == PlaceholderTypeEnum.PRICE_CONTEXT ||
                type == PlaceholderTypeEnum.PRICE_KEY ||
                type == PlaceholderTypeEnum.DOCUMENT_KEY ||
                type == PlaceholderTypeEnum.DOCUMENT_CONTEXT ||
                type == PlaceholderTypeEnum.PRICE_GROUP_KEY ||
                type == PlaceholderTypeEnum.ELEMENT_GROUP_CONTEXT ||
                type == PlaceholderTypeEnum.PRICE_GROUP_CONTEXT ||
                type == PlaceholderTypeEnum.ARTICLE_PROPERTY_LIST_CONTEXT ||
                type == PlaceholderTypeEnum.ARTICLE_PROPERTY_LIST_KEY ||
                type == PlaceholderTypeEnum.ARTICLE_PROPERTY_CONTEXT ||
                type == PlaceholderTypeEnum.ARTICLE_PROPERTY_KEY ||
                type == PlaceholderTypeEnum.CATALOG_VARIANT_CONTEXT ||
                type == PlaceholderTypeEnum.CATALOG_VARIANT_TYPE_CONTEXT ||
                type == PlaceholderTypeEnum.CATALOG_CONTEXT ||
                type == PlaceholderTypeEnum.DOCUMENT_PAGE_CONTEXT;
    }

    /**
     * Static, so callers can translate a type without wrapping a mark. HashMap accepts a null key
     * lookup, so a null argument also ends in UNKNOWN. Because FLDT_UNKNOWN is mapped to UNKNOWN
     * as well, a result of UNKNOWN does not tell an explicit unknown apart from an unmapped value.
     */
    public static PlaceholderTypeEnum asPlaceholderTypeEnum(PlchTypeEnum type) {
        PlaceholderTypeEnum mapped = typesMap.get(type);
        if (mapped != null) {
            return mapped;
        }

        return PlaceholderTypeEnum.UNKNOWN;
    }

    /**
     * Each call builds a new mutable HashMap, so only the copy stored in typesMap is shared. A
     * constant added to PlchTypeEnum without an entry here is silently reported as UNKNOWN.
     */
    static Map<PlchTypeEnum, PlaceholderTypeEnum> getTypesMap() {
        Map<PlchTypeEnum, PlaceholderTypeEnum> m = new HashMap<>();

        m.put(PlchTypeEnum.FLDT_UNKNOWN, PlaceholderTypeEnum.UNKNOWN);
        m.put(PlchTypeEnum.FLDT_PEC, PlaceholderTypeEnum.ELEMENT_CONTEXT);
        m.put(PlchTypeEnum.FLDT_ARTC, PlaceholderTypeEnum.ARTICLE_CONTEXT);
        m.put(PlchTypeEnum.FLDT_PRSC, PlaceholderTypeEnum.PRICE_CONTEXT);
        m.put(PlchTypeEnum.FLDT_ART, PlaceholderTypeEnum.ARTICLE_KEY);
        m.put(PlchTypeEnum.FLDT_PRS, PlaceholderTypeEnum.PRICE_KEY);
        m.put(PlchTypeEnum.FLDT_DOKC, PlaceholderTypeEnum.DOCUMENT_KEY);
        m.put(PlchTypeEnum.FLDT_DOK, PlaceholderTypeEnum.DOCUMENT_CONTEXT);
        m.put(PlchTypeEnum.FLDT_PGR, PlaceholderTypeEnum.PRICE_GROUP_KEY);
        m.put(PlchTypeEnum.FLDT_PEG, PlaceholderTypeEnum.ELEMENT_GROUP_CONTEXT);
        m.put(PlchTypeEnum.FLDT_PRSG, PlaceholderTypeEnum.PRICE_GROUP_CONTEXT);
        m.put(PlchTypeEnum.FLDT_RAWTEXT, PlaceholderTypeEnum.RAWTEXT);
        m.put(PlchTypeEnum.FLDT_TABLE, PlaceholderTypeEnum.TABLE);
        m.put(PlchTypeEnum.FLDT_TABSEL, PlaceholderTypeEnum.TABLE_SELECTION);
        // The property-list and single-property types; all four are counted as configurable by
        // isConfigurableField.
        m.put(PlchTypeEnum.FLDT_AFLCLIST, PlaceholderTypeEnum.ARTICLE_PROPERTY_LIST_CONTEXT);

        m.put(PlchTypeEnum.FLDT_AFLLIST, PlaceholderTypeEnum.ARTICLE_PROPERTY_LIST_KEY);

        m.put(PlchTypeEnum.FLDT_AFLC, PlaceholderTypeEnum.ARTICLE_PROPERTY_CONTEXT);
        m.put(PlchTypeEnum.FLDT_AFL, PlaceholderTypeEnum.ARTICLE_PROPERTY_KEY);

        // Catalog, catalog-variant, variant-type and document-page contexts, also part of the
        // configurable set.
        m.put(PlchTypeEnum.FLDT_KAVC, PlaceholderTypeEnum.CATALOG_VARIANT_CONTEXT);
        m.put(PlchTypeEnum.FLDT_KVTC, PlaceholderTypeEnum.CATALOG_VARIANT_TYPE_CONTEXT);
        m.put(PlchTypeEnum.FLDT_KATC, PlaceholderTypeEnum.CATALOG_CONTEXT);
        m.put(PlchTypeEnum.FLDT_DPGC, PlaceholderTypeEnum.DOCUMENT_PAGE_CONTEXT);

        // From here on, each entry maps to a name variant of one of the context or key types
        // above. None of these name variants is in the configurable set.
        m.put(PlchTypeEnum.FLDT_PEC_FNAME, PlaceholderTypeEnum.ELEMENT_CONTEXT_FIELD_NAME);
        m.put(PlchTypeEnum.FLDT_PEG_FNAME, PlaceholderTypeEnum.ELEMENT_GROUP_CONTEXT_FIELD_NAME);
        m.put(PlchTypeEnum.FLDT_ARTC_FNAME, PlaceholderTypeEnum.ARTICLE_CONTEXT_FIELD_NAME);
        m.put(PlchTypeEnum.FLDT_ART_FNAME, PlaceholderTypeEnum.ARTICLE_KEY_FIELD_NAME);

        m.put(PlchTypeEnum.FLDT_AFLC_FNAME, PlaceholderTypeEnum.ARTICLE_PROPERTY_CONTEXT_FIELD_NAME);
        m.put(PlchTypeEnum.FLDT_AFL_FNAME, PlaceholderTypeEnum.ARTICLE_PROPERTY_KEY_FIELD_NAME);

        m.put(PlchTypeEnum.FLDT_AFLC_ALTNAME, PlaceholderTypeEnum.ARTICLE_PROPERTY_CONTEXT_ALT_NAME);
        m.put(PlchTypeEnum.FLDT_AFL_ALTNAME, PlaceholderTypeEnum.ARTICLE_PROPERTY_KEY_ALT_NAME);

        m.put(PlchTypeEnum.FLDT_PRSC_FNAME, PlaceholderTypeEnum.PRICE_CONTEXT_FIELD_NAME);
        m.put(PlchTypeEnum.FLDT_PRS_FNAME, PlaceholderTypeEnum.PRICE_KEY_FIELD_NAME);

        m.put(PlchTypeEnum.FLDT_KATC_FNAME, PlaceholderTypeEnum.CATALOG_CONTEXT_FIELD_NAME);
        m.put(PlchTypeEnum.FLDT_KAVC_FNAME, PlaceholderTypeEnum.CATALOG_VARIANT_CONTEXT_FIELD_NAME);
        m.put(PlchTypeEnum.FLDT_DOK_FNAME, PlaceholderTypeEnum.DOCUMENT_CONTEXT_FIELD_NAME);
        m.put(PlchTypeEnum.FLDT_DPGC_FNAME, PlaceholderTypeEnum.DOCUMENT_PAGE_CONTEXT_FIELD_NAME);
        m.put(PlchTypeEnum.FLDT_KVTC_FNAME, PlaceholderTypeEnum.CATALOG_VARIANT_TYPE_CONTEXT_FIELD_NAME);

        return m;
    }

    /**
     * Same fallback rule as the type translation: a missing entry or a null argument yields
     * UNKNOWN, and FLDK_UNKNOWN maps to UNKNOWN explicitly.
     */
    public static PlaceholderFieldEnum asPlaceholderFieldEnum(PlchFieldEnum field) {

        PlaceholderFieldEnum mapped = fieldsMap.get(field);
        if (mapped != null) {
            return mapped;
        }

        return PlaceholderFieldEnum.UNKNOWN;
    }

    /**
     * Several source constants share one target, so this translation cannot be inverted. Like
     * getTypesMap, it returns a fresh map on each call.
     */
    static Map<PlchFieldEnum, PlaceholderFieldEnum> getFieldsMap() {
        Map<PlchFieldEnum, PlaceholderFieldEnum> m = new HashMap<PlchFieldEnum, PlaceholderFieldEnum>();

        m.put(PlchFieldEnum.FLDK_UNKNOWN, PlaceholderFieldEnum.UNKNOWN);

        m.put(PlchFieldEnum.FLDK_PAG, PlaceholderFieldEnum.DOC_FOLIO);
        m.put(PlchFieldEnum.FLDK_DOC_WP, PlaceholderFieldEnum.DOC_WORK_PAGE);
        m.put(PlchFieldEnum.FLDK_TIT, PlaceholderFieldEnum.DOC_TITLE);
        m.put(PlchFieldEnum.FLDK_KAV, PlaceholderFieldEnum.DOC_CATALOG_VARIANT_NAME);
        m.put(PlchFieldEnum.FLDK_DRUCK, PlaceholderFieldEnum.CATALOG_VARIANT_PRINTING_PLANT_NAME);
        m.put(PlchFieldEnum.FLDK_DATE, PlaceholderFieldEnum.DOC_DATE);
        m.put(PlchFieldEnum.FLDK_TIME, PlaceholderFieldEnum.DOC_TIME);
        m.put(PlchFieldEnum.FLDK_USER, PlaceholderFieldEnum.DOC_USER);
        m.put(PlchFieldEnum.FLDK_ASSUSERS, PlaceholderFieldEnum.DOC_ASSIGNED_USERS);
        m.put(PlchFieldEnum.FLDK_PROSIZES, PlaceholderFieldEnum.DOC_ELE_SIZES);
        m.put(PlchFieldEnum.FLDK_EXPFILE, PlaceholderFieldEnum.DOC_EXPFILE);
        m.put(PlchFieldEnum.FLDK_EQUILEVEL1, PlaceholderFieldEnum.DOC_EQUILEVEL1);
        m.put(PlchFieldEnum.FLDK_EQUILEVEL2, PlaceholderFieldEnum.DOC_EQUILEVEL2);
        m.put(PlchFieldEnum.FLDK_HEADVAR2, PlaceholderFieldEnum.DOC_HEADVAR2);
        m.put(PlchFieldEnum.FLDK_TEMPLATE, PlaceholderFieldEnum.DOC_TEMPLATE);
        m.put(PlchFieldEnum.FLDK_PAGELAYOUT, PlaceholderFieldEnum.DOC_PAGELAYOUT);
        m.put(PlchFieldEnum.FLDK_MKTLIST, PlaceholderFieldEnum.DOC_MKTLIST);
        m.put(PlchFieldEnum.FLDK_PGFOLIO, PlaceholderFieldEnum.DOC_PGFOLIO);
        m.put(PlchFieldEnum.FLDK_ADVCIRCLE, PlaceholderFieldEnum.DOC_ADVCIRCLE);
        m.put(PlchFieldEnum.FLDK_LASTUSER, PlaceholderFieldEnum.DOC_LAST_USER);
        // The numbering shifts by one, so FLDK_VF0 becomes USER_FIELD1 and FLDK_VF9 becomes
        // USER_FIELD10.
        m.put(PlchFieldEnum.FLDK_VF0, PlaceholderFieldEnum.USER_FIELD1);
        m.put(PlchFieldEnum.FLDK_VF1, PlaceholderFieldEnum.USER_FIELD2);
        m.put(PlchFieldEnum.FLDK_VF2, PlaceholderFieldEnum.USER_FIELD3);
        m.put(PlchFieldEnum.FLDK_VF3, PlaceholderFieldEnum.USER_FIELD4);
        m.put(PlchFieldEnum.FLDK_VF4, PlaceholderFieldEnum.USER_FIELD5);
        m.put(PlchFieldEnum.FLDK_VF5, PlaceholderFieldEnum.USER_FIELD6);
        m.put(PlchFieldEnum.FLDK_VF6, PlaceholderFieldEnum.USER_FIELD7);
        m.put(PlchFieldEnum.FLDK_VF7, PlaceholderFieldEnum.USER_FIELD8);
        m.put(PlchFieldEnum.FLDK_VF8, PlaceholderFieldEnum.USER_FIELD9);
        m.put(PlchFieldEnum.FLDK_VF9, PlaceholderFieldEnum.USER_FIELD10);

        m.put(PlchFieldEnum.FLDK_PROPNR, PlaceholderFieldEnum.ELE_POS_NO);
        m.put(PlchFieldEnum.FLDK_PROBEZ, PlaceholderFieldEnum.ELE_NAME);
        m.put(PlchFieldEnum.FLDK_PROREFSIN, PlaceholderFieldEnum.ELE_REFERENCE_SINGLE);
        m.put(PlchFieldEnum.FLDK_PROREFRAN, PlaceholderFieldEnum.ELE_REFERENCE_RANGE);
        m.put(PlchFieldEnum.FLDK_PROSIZE, PlaceholderFieldEnum.ELE_SIZE);

        // Article number, order number, name and position number of an article placeholder.
        m.put(PlchFieldEnum.FLDK_ARTANR, PlaceholderFieldEnum.ART_ART_NUM);
        m.put(PlchFieldEnum.FLDK_ARTBNR, PlaceholderFieldEnum.ART_ORDER_NUM);
        m.put(PlchFieldEnum.FLDK_ARTBEZ, PlaceholderFieldEnum.ART_NAME);
        m.put(PlchFieldEnum.FLDK_AEZNUM, PlaceholderFieldEnum.ART_POS_NO);

        // Price output variants. The integer-part (VK) and fraction-part (NK) user fields below
        // also shift the index by one: FLDK_UF0VK maps to PRS_USER_FIELD1_INT, and FLDK_UF0NK maps
        // to PRS_USER_FIELD1_FRC.
        m.put(PlchFieldEnum.FLDK_PRSPRS, PlaceholderFieldEnum.PRS_PRS_ENTR);
        m.put(PlchFieldEnum.FLDK_PRSPRSVK, PlaceholderFieldEnum.PRS_PRS_INT);
        m.put(PlchFieldEnum.FLDK_PRSPRSNK, PlaceholderFieldEnum.PRS_PRS_FRC);
        m.put(PlchFieldEnum.FLDK_PRSPRSNK00, PlaceholderFieldEnum.PRS_PRS_WITH_Z);
        m.put(PlchFieldEnum.FLDK_PRSPRSNK99, PlaceholderFieldEnum.PRS_PRS_NO_Z);
        m.put(PlchFieldEnum.FLDK_UF0VK, PlaceholderFieldEnum.PRS_USER_FIELD1_INT);
        m.put(PlchFieldEnum.FLDK_UF1VK, PlaceholderFieldEnum.PRS_USER_FIELD2_INT);
        m.put(PlchFieldEnum.FLDK_UF2VK, PlaceholderFieldEnum.PRS_USER_FIELD3_INT);
        m.put(PlchFieldEnum.FLDK_UF3VK, PlaceholderFieldEnum.PRS_USER_FIELD4_INT);
        m.put(PlchFieldEnum.FLDK_UF4VK, PlaceholderFieldEnum.PRS_USER_FIELD5_INT);
        m.put(PlchFieldEnum.FLDK_UF5VK, PlaceholderFieldEnum.PRS_USER_FIELD6_INT);
        m.put(PlchFieldEnum.FLDK_UF6VK, PlaceholderFieldEnum.PRS_USER_FIELD7_INT);
        m.put(PlchFieldEnum.FLDK_UF7VK, PlaceholderFieldEnum.PRS_USER_FIELD8_INT);
        m.put(PlchFieldEnum.FLDK_UF8VK, PlaceholderFieldEnum.PRS_USER_FIELD9_INT);
        m.put(PlchFieldEnum.FLDK_UF9VK, PlaceholderFieldEnum.PRS_USER_FIELD10_INT);

        m.put(PlchFieldEnum.FLDK_UF0NK, PlaceholderFieldEnum.PRS_USER_FIELD1_FRC);
        m.put(PlchFieldEnum.FLDK_UF1NK, PlaceholderFieldEnum.PRS_USER_FIELD2_FRC);
        m.put(PlchFieldEnum.FLDK_UF2NK, PlaceholderFieldEnum.PRS_USER_FIELD3_FRC);
        m.put(PlchFieldEnum.FLDK_UF3NK, PlaceholderFieldEnum.PRS_USER_FIELD4_FRC);
        m.put(PlchFieldEnum.FLDK_UF4NK, PlaceholderFieldEnum.PRS_USER_FIELD5_FRC);
        m.put(PlchFieldEnum.FLDK_UF5NK, PlaceholderFieldEnum.PRS_USER_FIELD6_FRC);
        m.put(PlchFieldEnum.FLDK_UF6NK, PlaceholderFieldEnum.PRS_USER_FIELD7_FRC);
        m.put(PlchFieldEnum.FLDK_UF7NK, PlaceholderFieldEnum.PRS_USER_FIELD8_FRC);
        m.put(PlchFieldEnum.FLDK_UF8NK, PlaceholderFieldEnum.PRS_USER_FIELD9_FRC);
        m.put(PlchFieldEnum.FLDK_UF9NK, PlaceholderFieldEnum.PRS_USER_FIELD10_FRC);

        // These entries reuse the same targets as FLDK_VF0 through FLDK_VF9 for the first ten, so
        // FLDK_VF3 and FLDK_USER3 both translate to USER_FIELD4. FLDK_USER10 through FLDK_USER19
        // reach USER_FIELD11 through USER_FIELD20, which only this group produces.
        m.put(PlchFieldEnum.FLDK_USER0, PlaceholderFieldEnum.USER_FIELD1);
        m.put(PlchFieldEnum.FLDK_USER1, PlaceholderFieldEnum.USER_FIELD2);
        m.put(PlchFieldEnum.FLDK_USER2, PlaceholderFieldEnum.USER_FIELD3);
        m.put(PlchFieldEnum.FLDK_USER3, PlaceholderFieldEnum.USER_FIELD4);
        m.put(PlchFieldEnum.FLDK_USER4, PlaceholderFieldEnum.USER_FIELD5);
        m.put(PlchFieldEnum.FLDK_USER5, PlaceholderFieldEnum.USER_FIELD6);
        m.put(PlchFieldEnum.FLDK_USER6, PlaceholderFieldEnum.USER_FIELD7);
        m.put(PlchFieldEnum.FLDK_USER7, PlaceholderFieldEnum.USER_FIELD8);
        m.put(PlchFieldEnum.FLDK_USER8, PlaceholderFieldEnum.USER_FIELD9);
        m.put(PlchFieldEnum.FLDK_USER9, PlaceholderFieldEnum.USER_FIELD10);
        m.put(PlchFieldEnum.FLDK_USER10, PlaceholderFieldEnum.USER_FIELD11);
        m.put(PlchFieldEnum.FLDK_USER11, PlaceholderFieldEnum.USER_FIELD12);
        m.put(PlchFieldEnum.FLDK_USER12, PlaceholderFieldEnum.USER_FIELD13);
        m.put(PlchFieldEnum.FLDK_USER13, PlaceholderFieldEnum.USER_FIELD14);
        m.put(PlchFieldEnum.FLDK_USER14, PlaceholderFieldEnum.USER_FIELD15);
        m.put(PlchFieldEnum.FLDK_USER15, PlaceholderFieldEnum.USER_FIELD16);
        m.put(PlchFieldEnum.FLDK_USER16, PlaceholderFieldEnum.USER_FIELD17);
        m.put(PlchFieldEnum.FLDK_USER17, PlaceholderFieldEnum.USER_FIELD18);
        m.put(PlchFieldEnum.FLDK_USER18, PlaceholderFieldEnum.USER_FIELD19);
        m.put(PlchFieldEnum.FLDK_USER19, PlaceholderFieldEnum.USER_FIELD20);

        m.put(PlchFieldEnum.FLDK_RAWTEXT, PlaceholderFieldEnum.RAWTEXT);
        m.put(PlchFieldEnum.FLDK_TABLE, PlaceholderFieldEnum.TABLE);

        // Article property value and property name fields.
        m.put(PlchFieldEnum.FLDK_AFL, PlaceholderFieldEnum.ART_PROPERTY);
        m.put(PlchFieldEnum.FLDK_AFLBEZ, PlaceholderFieldEnum.ART_PROPERTY_NAME);

        // Unlike the VK and NK groups, these keep their index: FLDK_MISSPFLD1 maps to
        // PRS_USER_FIELD1_MISSING.
        m.put(PlchFieldEnum.FLDK_MISSPFLD1, PlaceholderFieldEnum.PRS_USER_FIELD1_MISSING);
        m.put(PlchFieldEnum.FLDK_MISSPFLD2, PlaceholderFieldEnum.PRS_USER_FIELD2_MISSING);
        m.put(PlchFieldEnum.FLDK_MISSPFLD3, PlaceholderFieldEnum.PRS_USER_FIELD3_MISSING);
        m.put(PlchFieldEnum.FLDK_MISSPFLD4, PlaceholderFieldEnum.PRS_USER_FIELD4_MISSING);
        m.put(PlchFieldEnum.FLDK_MISSPFLD5, PlaceholderFieldEnum.PRS_USER_FIELD5_MISSING);
        m.put(PlchFieldEnum.FLDK_MISSPFLD6, PlaceholderFieldEnum.PRS_USER_FIELD6_MISSING);
        m.put(PlchFieldEnum.FLDK_MISSPFLD7, PlaceholderFieldEnum.PRS_USER_FIELD7_MISSING);
        m.put(PlchFieldEnum.FLDK_MISSPFLD8, PlaceholderFieldEnum.PRS_USER_FIELD8_MISSING);
        m.put(PlchFieldEnum.FLDK_MISSPFLD9, PlaceholderFieldEnum.PRS_USER_FIELD9_MISSING);
        m.put(PlchFieldEnum.FLDK_MISSPFLD10, PlaceholderFieldEnum.PRS_USER_FIELD10_MISSING);

        m.put(PlchFieldEnum.FLDK_KATINAC, PlaceholderFieldEnum.CATALOG_IMPORT_KEY);

        // This is the only source constant that maps to GENERIC_PROPERTY, so it alone makes
        // getFieldTypeKey read the mark's property type key.
        m.put(PlchFieldEnum.FLDK_GENPROP, PlaceholderFieldEnum.GENERIC_PROPERTY);

        m.put(PlchFieldEnum.FLDK_HEADVARKVT, PlaceholderFieldEnum.DOC_HEAD_AND_CONTENT_VARIANTS);
        return m;
    }

}

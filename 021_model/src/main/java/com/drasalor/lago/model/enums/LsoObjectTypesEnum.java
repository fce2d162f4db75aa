package com.drasalor.lago.model.enums;

/**
 * Object types of the LagoSkin resources and configurations.
 *
 */
public enum LsoObjectTypesEnum {

    /**
     * Application
     */
    MsgApplication(LagoDbObjType.DBOBJTYPE_RESOURCE_ID_APPLICATION.value),
    /**
     * Layout
     */
    MsgLayout(LagoDbObjType.DBOBJTYPE_RESOURCE_ID_LAYOUT.value),
    /**
     * Layout error
     */
    ErrLayout(LagoDbObjType.DBOBJTYPE_RESOURCE_ID_LAYOUT_ERROR.value),
    /**
     * Web
     */
    MsgWeb(LagoDbObjType.DBOBJTYPE_RESOURCE_ID_WEB.value),
    /**
     * Catalog types
     */
    CatalogType(LagoDbObjType.DBOBJTYPE_KTY.value),
    /**
     * Article types
     */
    ArticleType(LagoDbObjType.DBOBJTYPE_ATY.value),
    /**
     * Element types
     */
    ElementType(LagoDbObjType.DBOBJTYPE_ETY.value),
    /**
     * Media types
     */
    MediaType(LagoDbObjType.DBOBJTYPE_BTY.value),
    /**
     * Property types
     */
    PropertyType(LagoDbObjType.DBOBJTYPE_FTY.value),
    /**
     * Catalog variant types
     */
    CatalogVariantType(LagoDbObjType.DBOBJTYPE_KVT.value),
    /**
     * FTZs
     */
    FTZType(LagoDbObjType.DBOBJTYPE_FTZ.value),
    /**
     * Global
     */
    Global(LagoDbObjType.DBOBJTYPE_GLOB.value),
    /**
     * Generic properties
     */
    GENERIC_PROPERTY(LagoDbObjType.DBOBJTYPE_PTY.value),
    /**
     * Elementtype - Property categories
     */
    ELEMENTTYPE_PROPERTY_CATEGORY(LagoDbObjType.DBOBJTYPE_HIR_PTY.value);

    /**
     * Each code is copied from the matching LagoDbObjType constant, so both enums share the same
     * numbers.
     */
    public final short value;

    LsoObjectTypesEnum(short value) {
        this.value = value;
    }

    private static LsoObjectTypesEnum[] enums = null;

    /**
     * Returns the first constant whose code equals value, searched in declaration order, or null
     * when no constant matches.
     */
    public static LsoObjectTypesEnum getEnum(short value) {
        LsoObjectTypesEnum retval = null;
        // need not be somehow synchronized since we don't change the enums
        if (null == enums) {
            // values() returns a new array on every call, so the copy is made once and reused.
            enums = values();
        }
        for (int i = 0; i < enums.length; ++i) {
            if (enums[i].value == value) {
                retval = enums[i];
                break;
            }
        }
        return retval;
    }
}

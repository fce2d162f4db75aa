/*
 * Lists the object kinds a field resource can belong to. Each constant takes its short code from
 * the matching LsoObjectTypesEnum constant, so both enums share one numbering.
 */
package com.drasalor.lago.model.enums;

public enum LagoFieldResourceTypeEnum {
    CatalogType(LsoObjectTypesEnum.CatalogType.value),
    ArticleType(LsoObjectTypesEnum.ArticleType.value),
    ElementType(LsoObjectTypesEnum.ElementType.value),
    MediaType(LsoObjectTypesEnum.MediaType.value),
    PropertyType(LsoObjectTypesEnum.PropertyType.value),
    PropertyTypeAssignment(LsoObjectTypesEnum.FTZType.value),
    CatalogVariantType(LsoObjectTypesEnum.CatalogVariantType.value),
    Global(LsoObjectTypesEnum.Global.value),
    GenericProperty(LsoObjectTypesEnum.GENERIC_PROPERTY.value),
    ;

    public final short value;

    private LagoFieldResourceTypeEnum(short value) {
        this.value = value;
    }

    private static LagoFieldResourceTypeEnum[] enums = null;

    /**
     * Searches the constant array, which is cached on the first call, in declaration order.
     * Returns the first constant with the given code, or null when none matches.
     */
    public static LagoFieldResourceTypeEnum getEnum(short value) {
        if (null == enums)
            enums = values();
        for (int i = 0; i < enums.length; i++)
            if (enums[i].value == value) {
                return enums[i];
            }
        return null;
    }
    
}

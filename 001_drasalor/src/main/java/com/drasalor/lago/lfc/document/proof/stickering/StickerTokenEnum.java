/*
 * Lists the literal words and delimiters of the sticker syntax and maps text back to its token.
 */
package com.drasalor.lago.lfc.document.proof.stickering;

import java.util.HashMap;
import java.util.Map;

enum StickerTokenEnum {
    TOKEN_KIND_ELEMENT("element"),
    TOKEN_KIND_PAGE("page"),
    TOKEN_FTYBEZC("ftybezc"),
    TOKEN_PREFIX_NAME_OF("nameOf"),
    TOKEN_PREFIX_VALUE_OF("valueOf"),
    TOKEN_PREFIX_AVG("avg"),
    TOKEN_PREFIX_SUM("sum"), TOKEN_PREFIX_MIN("min"), TOKEN_PREFIX_MAX("max"),
    TOKEN_PREFIX_FLASH("flash"),
    TOKEN_PREFIX_VARIANTGROUP("VariantGroup"),
    DELIM_FIELD_LIST(","),
    DELIM_PREFIX("_"),
    /**
     * The color delimiter is a single space.
     */
    DELIM_COLOR(" "),
    /**
     * Free text is delimited by a double-quote character.
     */
    DELIM_FREE_TEXT("\"");

    final String value;

    /**
     * Built lazily on the first getEnum call, from each constant's text to that constant.
     */
    private static Map<String, StickerTokenEnum> valueMap = null;

    private StickerTokenEnum(String value) {
        this.value = value;
    }

    /**
     * The lookup is exact and case-sensitive, so "page" returns TOKEN_KIND_PAGE while "Page" or
     * any unknown text returns null.
     */
    static StickerTokenEnum getEnum(String value) {
        if (valueMap == null) {
            StickerTokenEnum.valueMap = new HashMap<String, StickerTokenEnum>();
            for (StickerTokenEnum token : StickerTokenEnum.values()) {
                StickerTokenEnum.valueMap.put(token.value, token);
            }
        }
        return StickerTokenEnum.valueMap.get(value);
    }

}

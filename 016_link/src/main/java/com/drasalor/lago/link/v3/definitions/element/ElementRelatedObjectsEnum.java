/*
 * Turns a comma-separated list of "article_ids" and "article_details" into constants, throwing on
 * any piece that matches neither.
 */
package com.drasalor.lago.link.v3.definitions.element;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum ElementRelatedObjectsEnum {
    ARTICLE_IDS("article_ids"),
    ARTICLE_DETAILS("article_details");

    public final String value;

    ElementRelatedObjectsEnum(String value) {
        this.value = value;
    }

    public static ElementRelatedObjectsEnum getEnum(String value) {
        for (ElementRelatedObjectsEnum e : ElementRelatedObjectsEnum.values()) {
            if (e.value.equals(value)) return e;
        }

        throw new IllegalArgumentException("No ElementRelatedObjectsEnum with value '" + value + "' found");
    }

    /**
     * Always returns a new mutable list, which is empty for null or "" input. Pieces keep their
     * order and any spaces, so "article_ids,article_details" works but "article_ids,
     * article_details" throws on the second piece.
     */
    public static List<ElementRelatedObjectsEnum> getList(String values) {
        List<ElementRelatedObjectsEnum> retList = new ArrayList<>();

        if (values != null && values.length() > 0) {
            List<String> list = Arrays.asList(values.split(","));

            list.stream().forEach(val -> {
                retList.add(getEnum(val));
            });
        }

        return retList;
    }
}

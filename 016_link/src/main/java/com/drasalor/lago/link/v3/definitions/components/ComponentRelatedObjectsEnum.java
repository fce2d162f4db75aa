/*
 * Parses a comma-separated string into a list of the two related-object constants, matching each
 * piece against the constants' strings.
 */
package com.drasalor.lago.link.v3.definitions.components;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum ComponentRelatedObjectsEnum {
    ASSIGNED_ARTICLE_IDS("assigned_article_ids"),
    ASSIGNED_ARTICLE_DETAILS("assigned_article_details");

    public final String value;

    ComponentRelatedObjectsEnum(String value) {
        this.value = value;
    }

    public static ComponentRelatedObjectsEnum getEnum(String value) {
        for (ComponentRelatedObjectsEnum e : ComponentRelatedObjectsEnum.values()) {
            if (e.value.equals(value)) return e;
        }

        throw new IllegalArgumentException("No ElementRelatedObjectsEnum with value '" + value + "' found");
    }

    /**
     * Splits on commas and looks up each piece in order, so
     * "assigned_article_ids,assigned_article_details" gives both constants and duplicates are
     * kept. Pieces are not trimmed, so a space after a comma makes getEnum throw. Null or empty
     * input gives an empty list.
     */
    public static List<ComponentRelatedObjectsEnum> getList(String values) {
        List<ComponentRelatedObjectsEnum> retList = new ArrayList<>();

        if (values != null && values.length() > 0) {
            List<String> list = Arrays.asList(values.split(","));

            list.stream().forEach(val -> {
                retList.add(getEnum(val));
            });
        }

        return retList;
    }
}

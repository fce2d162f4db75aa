/*
 * Maps lowercase strings to the four related-object kinds. getEnum parses one name, and getList
 * parses a comma-separated list by calling getEnum once per entry, so getList fails on the first
 * unknown name.
 */
package com.drasalor.lago.messagebus.linkmodels.v2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum AssetRelatedObjectsEnum {

    ARTICLE_IDS("article_ids"),
    ARTICLE_DETAILS("article_details"),
    CLUSTER_IDS("cluster_ids"),
    CLUSTER_DETAILS("cluster_details");

    public final String value;

    private AssetRelatedObjectsEnum(String value) {
        this.value = value;
    }

    /**
     * Matches against value, not the constant name, and is case-sensitive. So "article_ids"
     * returns ARTICLE_IDS while "ARTICLE_IDS" throws, and null also throws because equals(null) is
     * false.
     */
    public static AssetRelatedObjectsEnum getEnum(String value) {
        for (AssetRelatedObjectsEnum e : values()) {
            if (e.value.equals(value)) {
                return e;
            }
        }
        throw new IllegalArgumentException("No AssetRelatedObjectsEnum with value '" + value + "' found");
    }

    // Parses a comma-separated list of values; null or empty input yields an empty list
    public static List<AssetRelatedObjectsEnum> getList(String values) {
        List<AssetRelatedObjectsEnum> retList = new ArrayList<>();
        if (values != null && values.length() > 0) {
            // Entries are not trimmed, so "article_ids, cluster_ids" throws on " cluster_ids".
            // Since String.split drops trailing empty strings, "article_ids," yields one entry,
            // while ",article_ids" throws on its leading empty entry.
            List<String> list = Arrays.asList(values.split(","));
            list.stream().forEach(val -> {
                // Duplicates are kept in input order, so "article_ids,article_ids" gives a
                // two-element list.
                retList.add(getEnum(val));
            });
        }
        return retList;
    }
}

package com.drasalor.lago.link.v2.definitions.asset;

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
    //-------------------------------------------------------------------------
    /**
     * Get the enum for a given value.
     * @param value	the value for the enum.
     * @return the enum
     */
    public static AssetRelatedObjectsEnum getEnum(String value) {
    	// Matching is exact and case-sensitive on the wire value, not the constant name. A null
    	// value matches nothing and throws.
    	for (AssetRelatedObjectsEnum e : values()) {
			if (e.value.equals(value)) {
				return e;
			}
		}
    	throw new IllegalArgumentException("No AssetRelatedObjectsEnum with value '"+value+"' found");
    }
    //-------------------------------------------------------------------------
    /**
     * Get the {@link AssetRelatedObjectsEnum} list for a given value list.
     * @param values	the values for the list.
     * @return the {@link AssetRelatedObjectsEnum} list.
     */
    public static List<AssetRelatedObjectsEnum> getList(String values) {
		List<AssetRelatedObjectsEnum> retList = new ArrayList<>();
		// Null or empty input yields an empty list rather than an error.
		if (values != null && values.length() > 0) {
			// Parts are not trimmed, so "article_ids, cluster_ids" fails on the leading space.
			// Duplicates are kept. String.split drops trailing empty parts, so a trailing comma is
			// ignored, but a leading or doubled comma yields "" and throws.
			List<String> list = Arrays.asList(values.split(","));
			list.stream().forEach(val -> {
				retList.add(AssetRelatedObjectsEnum.getEnum(val));
			});
		}
		return retList;
	}
    //-------------------------------------------------------------------------
}

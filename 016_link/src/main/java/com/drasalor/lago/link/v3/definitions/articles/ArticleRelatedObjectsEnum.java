/*
 * Turns a comma-separated string of related-object keys into article related-object constants,
 * throwing on any unknown key.
 */
package com.drasalor.lago.link.v3.definitions.articles;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum ArticleRelatedObjectsEnum {

  ASSET_IDS("asset_ids"),
  ASSET_DETAILS("asset_details"),
  FIRST_PRICE_DETAILS("first_price_details"),
  ELEMENT_IDS("element_ids"),
  ELEMENT_DETAILS("element_details");

  public final String value;

  ArticleRelatedObjectsEnum(String value) {
    this.value = value;
  }

  /**
   * Unlike the result-field enums, an unmatched or null key throws IllegalArgumentException here.
   */
  public static ArticleRelatedObjectsEnum getEnum(String value) {
    for (ArticleRelatedObjectsEnum v : values()) {
      if (v.value.equals(value)) {
        return v;
      }
    }
    throw new IllegalArgumentException("No ElementRelatedObjectsEnum with value '" + value
        + "' found");
  }

  /**
   * Null or empty input yields an empty list; tokens keep their order and duplicates and are not
   * trimmed, so "asset_ids, element_ids" throws on the leading space.
   */
  public static List<ArticleRelatedObjectsEnum> getList(String values) {
    List<ArticleRelatedObjectsEnum> retList = new ArrayList<>();
    if (values != null && !values.isEmpty()) {
      List<String> list = Arrays.asList(values.split(","));
      list.stream().forEach(val -> retList.add(ArticleRelatedObjectsEnum.getEnum(val)));
    }
    return retList;
  }
}

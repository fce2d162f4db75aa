/*
 * Turns a comma-separated string of asset related-object keys into constants, throwing
 * IllegalArgumentException on the first unknown key.
 */
package com.drasalor.lago.link.v3.definitions.asset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum AssetRelatedObjectsEnum {

  ARTICLE_IDS("article_ids"),
  ARTICLE_DETAILS("article_details"),
  CLUSTER_IDS("cluster_ids"),
  CLUSTER_DETAILS("cluster_details");

  public final String value;

  AssetRelatedObjectsEnum(String value) {
    this.value = value;
  }

  public static AssetRelatedObjectsEnum getEnum(String value) {
    for (AssetRelatedObjectsEnum v : values()) {
      if (v.value.equals(value)) {
        return v;
      }
    }
    throw new IllegalArgumentException("No AssetRelatedObjectsEnum with value '" + value
        + "' found");
  }

  /**
   * Null or empty input gives an empty list; String.split drops trailing empty tokens, so
   * "article_ids," yields [ARTICLE_IDS], but "article_ids,,cluster_ids" throws on the empty middle
   * token.
   */
  public static List<AssetRelatedObjectsEnum> getList(String values) {
    List<AssetRelatedObjectsEnum> retList = new ArrayList<>();
    if (values != null && values.length() > 0) {
      List<String> list = Arrays.asList(values.split(","));
      list.stream().forEach(val -> retList.add(AssetRelatedObjectsEnum.getEnum(val)));
    }
    return retList;
  }
}

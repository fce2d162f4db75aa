/*
 * Names the article result fields by string key, such as "userFields" for USERFIELDS, and resolves
 * a key back to its constant.
 */
package com.drasalor.lago.link.v3.definitions.articles;

public enum ArticleModelResultFieldEnum {

  NAME("name"),
  INFO("info"),
  NUMBER("number"),
  ORDER_NUMBER("orderNumber"),
  TYPE("type"),
  DEPARTMENT("department"),
  LAST_MODIFICATION("lastModification"),
  VERSION("version"),
  LOGICALLY_DELETED("logicallyDeleted"),
  VALID_UNTIL("validUntil"),
  VALID_FROM("validFrom"),
  USERFIELDS("userFields"),
  ATTRIBUTES("attributes");

  public final String value;

  ArticleModelResultFieldEnum(String value) {
    this.value = value;
  }

  /**
   * Scans values() comparing exact strings; "UserFields" or null finds nothing and returns null,
   * so callers must check the result.
   */
  public static ArticleModelResultFieldEnum getEnum(String value) {
    for (ArticleModelResultFieldEnum v : values()) {
      if (v.value.equals(value)) {
        return v;
      }
    }
    return null;
  }
}

/*
 * Pairs each basic upsert field with its string key and maps a key back to its constant.
 */
package com.drasalor.lago.link.v3.definitions.articles;

public enum ArticleComplexUpsertBasicFieldEnum {

  NAME("name"),
  INFO("info"),
  DEPARTMENT_ID("departmentId"),
  DELETION_STATUS("deletionStatus"),
  VALID_UNTIL("validUntil"),
  VALID_FROM("validFrom");

  public final String value;

  ArticleComplexUpsertBasicFieldEnum(String value) {
    this.value = value;
  }

  /**
   * Case-sensitive match on value; an unknown or null key yields null, not an exception.
   */
  public static ArticleComplexUpsertBasicFieldEnum getEnum(String value) {
    for (ArticleComplexUpsertBasicFieldEnum v : values()) {
      if (v.value.equals(value)) {
        return v;
      }
    }
    return null;
  }
}

/*
 * Defines the fields an article search can filter on: article columns, ten numbered article and
 * ten project user fields, property value and type, and project status, type and variant, each
 * keyed by a camel-case string. getEnum converts such a key into its constant and rejects anything
 * it does not know.
 */
package com.drasalor.lago.link.v3.definitions.articles.search;

public enum ArticleSearchFieldEnum {

  ARTICLE_ID("articleId"),
  ARTICLE_NAME("articleName"),
  ARTICLE_NUMBER("articleNumber"),
  ARTICLE_ORDER_NUMBER("articleOrderNumber"),
  ARTICLE_USERFIELD1("articleUserField1"),
  ARTICLE_USERFIELD2("articleUserField2"),
  ARTICLE_USERFIELD3("articleUserField3"),
  ARTICLE_USERFIELD4("articleUserField4"),
  ARTICLE_USERFIELD5("articleUserField5"),
  ARTICLE_USERFIELD6("articleUserField6"),
  ARTICLE_USERFIELD7("articleUserField7"),
  ARTICLE_USERFIELD8("articleUserField8"),
  ARTICLE_USERFIELD9("articleUserField9"),
  ARTICLE_USERFIELD10("articleUserField10"),
  ARTICLE_PROPERTY_VALUE("articlePropertyValue"),
  ARTICLE_PROPERTY_TYPE_NAME("articlePropertyTypeName"),
  ARTICLE_PROPERTY_TYPE_ID("articlePropertyTypeId"),
  /**
   * Keys from here on carry a "project" prefix; they sit in the same enum, so one set of search
   * fields spans both the article and project prefixes.
   */
  PROJECT_NAME("projectName"),
  PROJECT_IMPORT_ID("projectImportId"),
  PROJECT_STATUS("projectStatus"),
  PROJECT_USERFIELD1("projectUserField1"),
  PROJECT_USERFIELD2("projectUserField2"),
  PROJECT_USERFIELD3("projectUserField3"),
  PROJECT_USERFIELD4("projectUserField4"),
  PROJECT_USERFIELD5("projectUserField5"),
  PROJECT_USERFIELD6("projectUserField6"),
  PROJECT_USERFIELD7("projectUserField7"),
  PROJECT_USERFIELD8("projectUserField8"),
  PROJECT_USERFIELD9("projectUserField9"),
  PROJECT_USERFIELD10("projectUserField10"),
  PROJECT_TYPE_NAME("projectTypeName"),
  PROJECT_TYPE_ID("projectTypeId"),
  PROJECT_VARIANT_ID("projectVariantId"),
  PROJECT_VARIANT_NAME("projectVariantName");

  public final String value;

  ArticleSearchFieldEnum(String value) {
    this.value = value;
  }

  /**
   * Strict lookup: keys must match exactly, including case, so "articleUserField1" resolves but
   * "articleUserfield1" or null throws IllegalArgumentException instead of returning null.
   */
  public static ArticleSearchFieldEnum getEnum(String value) {
    for (ArticleSearchFieldEnum v : values()) {
      if (v.value.equals(value)) {
        return v;
      }
    }
    throw new IllegalArgumentException("No AssetSearchFieldEnum with value '" + value
        + "' found");
  }
}

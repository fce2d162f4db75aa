/*
 * Describes one link generation rule as five immutable values: a link category name, a field
 * level, a field name, a master field name and a master field content. Equality and hashing cover
 * all five, null-safely for the strings, so rules can be compared or kept in sets by value.
 * toString joins the five values into one line.
 */
package com.drasalor.lago.lfc.link.generator;

/**
 * POJO class to represent a link generation rule.
 */
public class LinkRule {

  private final String linkCategoryName;
  private final LinkRuleFieldLevel fieldLevel;
  private final String fieldName;
  private final String masterFieldName;
  private final String masterFieldContent;


  public LinkRule(String linkCategoryName, LinkRuleFieldLevel fieldLevel, String fieldName,
      String masterFieldName, String masterFieldContent) {
    this.linkCategoryName = linkCategoryName;
    this.fieldLevel = fieldLevel;
    this.fieldName = fieldName;
    this.masterFieldName = masterFieldName;
    this.masterFieldContent = masterFieldContent;
  }

  public String getLinkCategoryName() {
    return linkCategoryName;
  }

  public LinkRuleFieldLevel getFieldLevel() {
    return fieldLevel;
  }

  public String getFieldName() {
    return fieldName;
  }


  public String getMasterFieldName() {
    return masterFieldName;
  }

  public String getMasterFieldContent() {
    return masterFieldContent;
  }

  @Override
  public String toString() {
    // Gives the category name, a slash, then the level, field name, master field name and content
    // separated by commas, for example "Cat/L,f,m,c". A null value prints as "null".
    return String.format("%s/%s,%s,%s,%s", linkCategoryName, fieldLevel, fieldName, masterFieldName, masterFieldContent);
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Each null field adds 0, so equal rules that hold nulls still hash alike, which keeps this
    // consistent with equals.
    result = prime * result + ((fieldLevel == null) ? 0 : fieldLevel.hashCode());
    result = prime * result + ((fieldName == null) ? 0 : fieldName.hashCode());
    result = prime * result + ((linkCategoryName == null) ? 0 : linkCategoryName.hashCode());
    result = prime * result + ((masterFieldContent == null) ? 0 : masterFieldContent.hashCode());
    result = prime * result + ((masterFieldName == null) ? 0 : masterFieldName.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    LinkRule other = (LinkRule) obj;
    // The level is compared by reference and the strings with equals, and two null strings count
    // as equal.
    if (fieldLevel != other.fieldLevel) return false;
    if (fieldName == null) {
      if (other.fieldName != null) return false;
    } else if (!fieldName.equals(other.fieldName)) return false;
    if (linkCategoryName == null) {
      if (other.linkCategoryName != null) return false;
    } else if (!linkCategoryName.equals(other.linkCategoryName)) return false;
    if (masterFieldContent == null) {
      if (other.masterFieldContent != null) return false;
    } else if (!masterFieldContent.equals(other.masterFieldContent)) return false;
    if (masterFieldName == null) {
      if (other.masterFieldName != null) return false;
    } else if (!masterFieldName.equals(other.masterFieldName)) return false;
    return true;
  }
}

/*
 * Holds one folio page: its page number, folio page number and the folio prefix and postfix
 * strings, with a copy constructor and value equality over all four fields.
 */
package com.drasalor.lago.lfc.document.cxepaper;

public class CxEpaperFolioPage {

  private int pageNumber;
  private int folioPageNumber;
  private String folioPrefix;
  private String folioPostfix;

  public CxEpaperFolioPage() {
  }

  /**
   * Copies each field; the two strings become shared references to the same immutable String
   * objects.
   */
  public CxEpaperFolioPage(CxEpaperFolioPage other) {
    this.pageNumber = other.pageNumber;
    this.folioPageNumber = other.folioPageNumber;
    this.folioPrefix = other.folioPrefix;
    this.folioPostfix = other.folioPostfix;
  }

  public int getPageNumber() {
    return this.pageNumber;
  }

  public void setPageNumber(int pageNumber) {
    this.pageNumber = pageNumber;
  }

  public int getFolioPageNumber() {
    return this.folioPageNumber;
  }

  public void setFolioPageNumber(int folioPageNumber) {
    this.folioPageNumber = folioPageNumber;
  }

  public String getFolioPrefix() {
    return this.folioPrefix;
  }

  public void setFolioPrefix(String folioPrefix) {
    this.folioPrefix = folioPrefix;
  }

  public String getFolioPostfix() {
    return this.folioPostfix;
  }

  public void setFolioPostfix(String folioPostfix) {
    this.folioPostfix = folioPostfix;
  }

  /**
   * Combines the same four fields that equals compares, counting a null string as 0; with both
   * numbers 0 and both strings null the result is 31^4 = 923521. Every field has a setter, so
   * changing one after the object is stored as a hash set entry or map key breaks lookup.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + this.folioPageNumber;
    result = prime * result + ((this.folioPostfix == null) ? 0 : this.folioPostfix.hashCode());
    result = prime * result + ((this.folioPrefix == null) ? 0 : this.folioPrefix.hashCode());
    result = prime * result + this.pageNumber;
    return result;
  }

  /**
   * Two pages are equal only when their classes are identical and all four fields match, with two
   * null prefixes or postfixes counting as equal; a subclass instance never equals a plain
   * CxEpaperFolioPage.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (this.getClass() != obj.getClass()) {
      return false;
    }
    CxEpaperFolioPage other = (CxEpaperFolioPage) obj;
    if (this.folioPageNumber != other.folioPageNumber) {
      return false;
    }
    if (this.folioPostfix == null) {
      if (other.folioPostfix != null) {
        return false;
      }
    } else if (!this.folioPostfix.equals(other.folioPostfix)) {
      return false;
    }
    if (this.folioPrefix == null) {
      if (other.folioPrefix != null) {
        return false;
      }
    } else if (!this.folioPrefix.equals(other.folioPrefix)) {
      return false;
    }
    if (this.pageNumber != other.pageNumber) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    // Lists all four fields, printing a null string as null.
    return "CxEpaperFolioPage [pageNumber=" + this.pageNumber + ", folioPageNumber="
        + this.folioPageNumber + ", folioPrefix=" + this.folioPrefix + ", folioPostfix="
        + this.folioPostfix + "]";
  }

}

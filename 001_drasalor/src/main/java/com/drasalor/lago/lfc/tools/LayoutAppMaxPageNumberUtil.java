package com.drasalor.lago.lfc.tools;

/**
 * Helper class for LayoutApp, but also just a central place to store the layout app related Magic number.
 * 
 *
 */
public class LayoutAppMaxPageNumberUtil {

  /**
   * Largest six-digit value, shared by lpgpagidti and lpgpagidbn.
   */
  private static final int MAX_PAGE_ID = 999999; // lpgpagidti and lpgpagidbn
  /**
   * Largest four-digit value.
   */
  private static final int MAX_PAGE_COUNT_ID = 9999; // PageCount_per_document

  /**
   * Returns the magic number for the maximum page number allowed within a document for the layout app.
   *
   * @return the maximum page number allowed within a document
   */
  public static int getMaxPageNumber() {
    return MAX_PAGE_ID;
  }

  /**
   * Returns the magic number for the maximum page count allowed within a document.
   *
   * @return the maximum page count allowed within a document
   */
  public static int getMaxPageCountPerDocument() {
    return MAX_PAGE_COUNT_ID;
  }

}

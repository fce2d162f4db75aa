package com.drasalor.lago.lfc.document.pagegeneration2.sort;

/**
 * Checks, if a given proKey needs a page break
 */
public interface IPageBreakChecker {

  /**
   * True means no further element may go on the current page after this one.
   */
  boolean needsPageBreak(int proKey);

}

/*
 * Decides a page break by comparing a product's sort entry with the entry right after it in the
 * sorted list. Only sort fields flagged as page break fields are compared, and any differing final
 * value means a break.
 */
package com.drasalor.lago.lfc.document.pagegeneration2.sort;

import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.SortField;

import java.util.List;
import java.util.Objects;

public class PageBreakChecker implements IPageBreakChecker {

  private final List<SortEntry> sortEntries;
  private final List<SortField> pageBreakFields;

  public PageBreakChecker(List<SortEntry> sortEntries, List<SortField> sortFields) {
    this.sortEntries = sortEntries;
    this.pageBreakFields = sortFields.stream().filter(SortField::isPageBreak).toList();
  }

  @Override
  public boolean needsPageBreak(int proKey) {
    if (this.pageBreakFields.isEmpty()) {
      return false;
    }

    int foundIndex = -1;
    // Linear search; with duplicate keys the first match wins.
    for (int i = 0; i < this.sortEntries.size(); i++) {
      if (sortEntries.get(i).getElement().getProkeyi() == proKey) {
        foundIndex = i;
        break;
      }
    }

    // Unknown keys and the last entry never cause a break.
    if (foundIndex == -1 || foundIndex + 1 >= this.sortEntries.size()) {
      return false;
    }

    SortEntry entry1 = this.sortEntries.get(foundIndex);
    SortEntry entry2 = this.sortEntries.get(foundIndex + 1);

    for (SortField field : pageBreakFields) {
      String value1 = entry1.getFinalValue(field);
      String value2 = entry2.getFinalValue(field);

      // Objects.equals treats two null values as equal, so a field missing in both entries gives
      // no break.
      if (!Objects.equals(value1, value2)) {
        return true;
      }
    }

    return false;
  }
}

/*
 * Distributes sorted entries over pages and documents in a single pass run from the constructor,
 * so getElements only reads the finished result. Entries are placed in order into the raster
 * fields of the current page. A page is left when its fields are used up, or when the page break
 * checker asks for a break after the last placed element. When pagesProDoc is positive and that
 * many pages are filled while entries remain, the document is closed: its elements get absolute
 * page ranges and the next document starts right after its last page.
 */
package com.drasalor.lago.lfc.document.pagegeneration2.model;

import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.IPageBreakChecker;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.SortEntry;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPage;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPageLayout;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;

import java.util.ArrayList;
import java.util.List;

public class ElementsAllocator {

  private final List<SortEntry> sortedEntries;
  private final int firstDocPage;
  private final MPageLayout pageLayout;
  private final int pagesProDoc;
  private final List<CashPointElement> elements;
  private final IPageBreakChecker pageBreakChecker;
  /**
   * Absolute page number of the document being filled, read by isOddPage. It must be updated
   * before the first page of a new document is added, as the order of steps in allocatePages keeps
   * it.
   */
  private int currentDocStartPage;

  public ElementsAllocator(List<SortEntry> sortedEntries, int firstDocPage, MPageLayout pageLayout, int pagesProDoc,
      IPageBreakChecker pageBreakChecker) {
    this.sortedEntries = sortedEntries;
    this.firstDocPage = firstDocPage;
    this.pageLayout = pageLayout;
    this.pagesProDoc = pagesProDoc;
    this.pageBreakChecker = pageBreakChecker;
    this.elements = new ArrayList<>();

    allocatePages();
  }

  /**
   * Returns a new array on each call; a document's elements appear only once that document has
   * been closed.
   */
  public CashPointElement[] getElements() { return this.elements.toArray(new CashPointElement[this.elements.size()]); }

  /**
   * berechnet, auf welchen Seiten die Elemente untergebracht werden und verbucht dies anschliessend auf die einzelnen
   * CashPointElement-Objekte.
   */
  private void allocatePages() {
    if (this.sortedEntries.isEmpty()) {
      return;
    }

    List<CashPointElement> curDocElements = new ArrayList<>();
    MDocument currentDoc = new MDocument();
    int currentDocPageNumber = this.firstDocPage;
    this.currentDocStartPage = currentDocPageNumber;
    int pageNumber = 0;
    int keysCount = 0;
    int currentKey = 0;
    boolean makePageBreak = false;

    addPage(currentDoc, pageNumber);
    while (currentKey < this.sortedEntries.size()) {
      MRasterField[] rasterFields = currentDoc.getRasterFields(pageNumber);
      // keysCount indexes the next free field on this page, so a page whose field array is empty
      // is skipped at once.
      if (canPlaceElement(rasterFields, keysCount, makePageBreak)) {
        CashPointElement element = createElement(this.sortedEntries.get(currentKey++), currentDoc, pageNumber, rasterFields[keysCount]);
        curDocElements.add(element);
        keysCount++;
        // The break decision concerns the entry just placed and the one following it, so it is
        // taken before the next entry is read.
        makePageBreak = this.pageBreakChecker.needsPageBreak(element.getProKey());
      } else {
        makePageBreak = false;
        keysCount = 0;
        pageNumber++;
        // Example with pagesProDoc 2, two fields per page and five entries: pages 0 and 1 take
        // four entries, pageNumber becomes 2 with one entry left, so the document is closed and
        // the fifth entry goes to page 0 of a new one.
        if (mustStartNewDocument(pageNumber, currentKey)) {
          // Dieses Dokument abschliessen
          int lastPage = setPageRangeImpl(currentDocPageNumber, currentDoc, curDocElements);

          // Neues Dokument beginnen
          pageNumber = 0;
          currentDoc = new MDocument();
          this.elements.addAll(curDocElements);
          curDocElements.clear();
          // The next document starts one page after the last absolute page of the previous one, also
          // when nothing was placed in it.
          currentDocPageNumber = lastPage + 1;
          this.currentDocStartPage = currentDocPageNumber;
        }
        addPage(currentDoc, pageNumber);
      }
    }
    // The final document is closed only when it holds elements; closing is what gives them their
    // page ranges.
    if (!curDocElements.isEmpty()) {
      // Dieses Dokument abschliessen
      setPageRangeImpl(currentDocPageNumber, currentDoc, curDocElements);
      this.elements.addAll(curDocElements);
    }
  }

  private static boolean canPlaceElement(MRasterField[] fields, int keysCount, boolean makePageBreak) {
    return !makePageBreak && keysCount < fields.length;
  }

  private static CashPointElement createElement(SortEntry entry, MDocument doc, int pageNumber, MRasterField field) {
    CashPointElement element = new CashPointElement(entry.getElement().getProkeyi());
    element.setDocument(doc);
    element.setDocumentPageNumber(pageNumber);
    element.setRasterFieldNumber(field.getRasterFieldNumber());

    return element;
  }

  private boolean mustStartNewDocument(int pageNumber, int currentKey) {
    // A pagesProDoc of zero or less never splits, so all entries end up in one document.
    return this.pagesProDoc > 0 && pageNumber >= this.pagesProDoc && currentKey < this.sortedEntries.size();
  }

  private boolean isOddPage(int pageNumber) {
    // Parity of the absolute page. Example: document start 3 and pageNumber 0 give 3, which is odd.
    return (this.currentDocStartPage + pageNumber) % 2 != 0;
  }

  private void addPage(MDocument currentDoc, int pageNumber) {
    MPageLayout layout = null;
    // LEFT uses the layout only on even absolute pages and RIGHT only on odd ones; the other pages
    // are still added, with a null layout.
    switch (this.pageLayout.getPageLayoutType()) {
      case RASTPAGE_TYPE_LEFT:
        if (!isOddPage(pageNumber)) {
          layout = this.pageLayout;
        }
        break;

      case RASTPAGE_TYPE_RIGHT:
        if (isOddPage(pageNumber)) {
          layout = this.pageLayout;
        }
        break;

      // An even absolute page adds a page with the layout followed by one with a null layout; an
      // odd page adds nothing to a document that already has pages.
      case RASTPAGE_TYPE_BOTH:
        // Doublepage check
        if (isOddPage(pageNumber)) {
          if (currentDoc.getPageCount() > 0) {
            return;
          }
        } else {
          currentDoc.addPage(new MPage(this.pageLayout));
        }
        break;
      case RASTPAGE_TYPE_ANY:
        layout = this.pageLayout;
        break;

      default:
        break;
    }
    currentDoc.addPage(new MPage(layout));
  }

  /**
   * Converts the relative range of each element's page into absolute numbers, then returns the
   * absolute last page of the document, or 0 when it has no pages.
   */
  private int setPageRangeImpl(int absoluteStartPageNumber, MDocument document, List<CashPointElement> elements) {

    PageRange pageRange = null;
    CashPointElement element = null;
    int pageNumber = 0;
    int totalPages = 0;
    int lastPage = 0;

    for (int i = 0; i < elements.size(); i++) {
      element = elements.get(i);
      pageNumber = element.getDocumentPageNumber();
      pageRange = computePageRange(absoluteStartPageNumber, document.getPreferedPageRange(pageNumber));
      element.setPageRange(pageRange);
    }

    // Letzte Absolute Seitenummer ermitteln
    totalPages = document.getPageCount();
    if (totalPages > 0) {
      // Example: start page 3 and a last relative range ending at 1 give 4, so the next document
      // starts at 5.
      lastPage = document.getPreferedPageRange(totalPages - 1).getLastPage() + absoluteStartPageNumber;
    }
    return lastPage;
  }

  private PageRange computePageRange(int absStartPageNumber, PageRange relPageRange) {
    int firstPageNumber = 0;
    int lastPageNumber = 0;
    PageRange retPageRange = null;

    firstPageNumber = relPageRange.getFirstPage();
    lastPageNumber = relPageRange.getLastPage();
    // Both bounds shift by the same offset, e.g. relative 0..1 at start 3 becomes 3..4.
    retPageRange = new PageRange(firstPageNumber + absStartPageNumber, lastPageNumber + absStartPageNumber);

    return retPageRange;
  }
}

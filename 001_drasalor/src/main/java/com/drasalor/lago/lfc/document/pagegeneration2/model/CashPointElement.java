/*
 * Records where one element, identified by its proKey, was placed: its MDocument, its page index
 * inside that document, its raster field and its absolute page range. ElementsAllocator fills it
 * through the setters; only proKey is fixed at construction.
 */
package com.drasalor.lago.lfc.document.pagegeneration2.model;

import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;

/**
 * muss Element-Infos speichern. Das Schreiben erfolgt hier also OHNE CP Objekt.
 */
public class CashPointElement {

  private int proKey = 0;
  private MDocument document = null;
  /**
   * Absolute page numbers; stays null until the allocator closes the element's document.
   */
  private PageRange pageRange = null;
  private short rasterFieldNumber = 0;
  /**
   * Zero-based page index counted from the start of its own document, not an absolute page.
   */
  private int documentPageNumber = 0;

  public CashPointElement(int proKey) {
    this.proKey = proKey;
  }

  public MDocument getDocument() { return document; }

  public void setDocument(MDocument document) { this.document = document; }

  public PageRange getPageRange() { return pageRange; }

  public void setPageRange(PageRange pageRange) { this.pageRange = pageRange; }

  public short getRasterFieldNumber() { return rasterFieldNumber; }

  public void setRasterFieldNumber(short rasterFieldNumber) { this.rasterFieldNumber = rasterFieldNumber; }

  public int getProKey() { return proKey; }

  public int getDocumentPageNumber() { return documentPageNumber; }

  public void setDocumentPageNumber(int documentPageNumber) { this.documentPageNumber = documentPageNumber; }
}

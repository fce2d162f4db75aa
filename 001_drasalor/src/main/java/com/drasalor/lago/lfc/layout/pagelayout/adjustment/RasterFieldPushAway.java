/*
 * Lays the raster fields of a page range side by side on one wide strip and hands their bounds to
 * a push-away engine. It then reports which fields ended up with new bounds. setPageLayout must
 * run first, because it fills the field map, page size and engine that setSize and getAdjustments
 * read; calling those earlier fails on null. Callers resize fields through setSize and collect the
 * changed copies from getAdjustments, whose page offsets are shifted by the offset given to
 * setPageLayout.
 */
package com.drasalor.lago.lfc.layout.pagelayout.adjustment;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.DoubleRect;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutAccessor;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutTemplateDocument;
import com.drasalor.lago.lfc.layout.model.PageSize;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.placement.LayoutPoint;
import com.drasalor.lago.model.datasets.RafKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RasterFieldPushAway {

  /**
   * Passed both to the engine and to equalsDoubleRect when old and new bounds are compared.
   */
  private static final int precision = 4;

  private final LayoutModel model;
  private final PushAwayMode pushAwayMode;
  private final int pageElementRasterFieldNumber;
  private short pageOffset;
  private PageSize pageSize;
  /**
   * Copies of the loaded fields keyed by raster field number. setSize never updates them, so
   * getAdjustments always compares against the bounds as first loaded.
   */
  private Map<Integer, MRasterField> fields;
  private AbstractPushAway<Integer> pac;

  public RasterFieldPushAway(LayoutModel model, PushAwayMode pushAwayMode, int pageElementRasterFieldNumber) {
    this.model = model;
    this.pushAwayMode = pushAwayMode;
    this.pageElementRasterFieldNumber = pageElementRasterFieldNumber;
  }

  /**
   * Rebuilds all state on each call, so a second call discards the previous engine and fields.
   */
  public void setPageLayout(LayoutDocument layoutDocument, short pageOffset) throws ComoException {
    this.pageOffset = pageOffset;
    this.fields = new HashMap<Integer, MRasterField>();
    MDocument pageLayout = model.getPageLayoutModel(layoutDocument);
    LayoutTemplateDocument templateDocument = model.getTemplateDocument(layoutDocument.getTemplateDocumentKey());
    pageSize = templateDocument.getPageSize();
    double pw = pageSize.getWidth();
    PageRange pages = pageLayout.getPreferedPageRange(pageOffset);
    int firstPage = pages.getFirstPage();
    int lastPage = pages.getLastPage();
    // The strip is one page width per page in the range: pages 3 to 5 at width 200 give 200 + 200
    // * 2 = 600.
    DoubleRect pageBounds = DoubleRect.xywh(0, 0, pw + pw * (lastPage - firstPage), pageSize.getHeight());
    pac = new FixedPushAway<Integer>(pageBounds, precision, this.pushAwayMode);
    for (int page = firstPage; page <= lastPage; page++) {
      for (MRasterField rasterField : pageLayout.getRasterFields(page)) {
        if (!rasterField.isRemovedField()) { // add only fresh fields
          int rfNumber = rasterField.getRasterFieldNumber();
          // The field carrying the page element's number is left out, so the engine never moves or
          // resizes it.
          if (rfNumber != pageElementRasterFieldNumber) {
            ElementLayoutAccessor layout = model.getDataProvider().getElementLayout(new RafKeyObj(rasterField.getEleLayoutKey()));
            if (layout == null) {
              // Thrown mid-loop, leaving the map and the engine holding only the fields added so
              // far.
              throw new ComoException("Element layout missing.", ErrorType.INCONSISTENT_DATA);
            }
            // take copy becaus rasterfield may be changed!
            rasterField = MRasterField.createCopy(rasterField);
            // Non-custom fields take the element layout's default size instead of their stored
            // one.
            if (!rasterField.isCustom()) { // default size
              LayoutPoint size = layout.getLayoutSize();
              rasterField.setWidth(size.getX());
              rasterField.setHeight(size.getY());
            }
            // Each field's x is shifted by its own page offset times the page width, so a field at
            // x 30 with page offset 1 and width 200 lands at 230.
            DoubleRect bounds = DoubleRect.xywh(rasterField.getX() + rasterField.getPageOffset() * pw, rasterField.getY(),
                rasterField.getWidth(), rasterField.getHeight());
            Integer rfe = rfNumber;
            fields.put(rfe, rasterField);
            // Locked fields are added with both movement and resizing switched off, whatever the
            // element layout allows.
            pac.add(rfe, bounds, layout.isAdjustPosition() && !rasterField.isLockedField(),
                layout.isAdjustSize() && !rasterField.isLockedField());
          }
        }
      }
    }
  }

  /**
   * Builds strip bounds the same way as setPageLayout and returns the engine's answer; the field
   * number must be one that setPageLayout added.
   */
  public boolean setSize(MRasterField rasterField) {
    DoubleRect bounds = DoubleRect.xywh(rasterField.getX() + rasterField.getPageOffset() * pageSize.getWidth(),
        rasterField.getY(), rasterField.getWidth(), rasterField.getHeight());
    return pac.resize((int) rasterField.getRasterFieldNumber(), bounds);
  }

  public List<MRasterField> getAdjustments() {
    List<MRasterField> l = new ArrayList<MRasterField>();
    for (Integer key : pac.getKeys()) {
      DoubleRect b1 = pac.get(key); // new bounds
      MRasterField rf = fields.get(key);
      double xOff = rf.getPageOffset() * pageSize.getWidth();
      DoubleRect b2 = DoubleRect.xywh(rf.getX() + xOff, rf.getY(), rf.getWidth(), rf.getHeight()); // old bounds
      // Only fields whose engine bounds differ from the loaded bounds beyond the precision are
      // reported.
      if (!b1.equalsDoubleRect(b2, precision)) {
        rf = MRasterField.createCopy(rf);
        // The page offset gains the offset given to setPageLayout, while x is turned back into a
        // page-local value using the field's original page offset. The copy is marked custom so
        // that setPageLayout would use its stored size rather than the layout default.
        rf.setPageOffset(rf.getPageOffset() + pageOffset);
        rf.setX(b1.getX() - xOff);
        rf.setY(b1.getY());
        rf.setWidth(b1.getWidth());
        rf.setHeight(b1.getHeight());
        rf.setCustom(true);
        l.add(rf);
      }
    }
    return l;
  }

  @Override
  public String toString() {
    return pac != null ? pac.toString() : "<empty>";
  }
}

/*
 * Callback that receives a layout document, a page number, one raster field placement and the
 * elements that belong to that field.
 */
package com.drasalor.lago.lfc.layout.pagelayout;

import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.pagelayout.model.MElement;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;

import java.util.List;

public interface MRasterFieldVisitor {

    void visit(LayoutDocument document, short page, MRasterField rfpPlacement, List<MElement> elements);

}

/*
 * Visitor that marks raster fields as modified when they hold an element from a given key set. For
 * each visited field, the first matching element's prokeyi is written into the field and the
 * document is told the field changed.
 */
package com.drasalor.lago.lfc.layout.tools;

import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.pagelayout.MRasterFieldVisitor;
import com.drasalor.lago.lfc.layout.pagelayout.model.MElement;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RasterFieldModificator implements MRasterFieldVisitor {

	private final Set<ProKeyObj> lookUp;
	
	public RasterFieldModificator(Collection<ProKeyObj> elementKeys) {
		// Copying into a HashSet gives fast lookups and detaches the set from later changes to the
		// passed collection.
		this.lookUp = new HashSet<ProKeyObj>(elementKeys);
	}
	
	@Override
	public void visit(LayoutDocument document, short pageOffset,
			MRasterField rasterField, 
			List<MElement> elements) {
		for (MElement mElement : elements) {
			if (this.lookUp.contains(mElement.getElementKey())) {
				rasterField.setElementKey(mElement.getElementKey().getProkeyi());
				document.setRasterFieldModified(rasterField);
				// Only the first matching element is written, so later matches on the same field
				// are ignored.
				break;
			}
		}
	}

}

/*
 * Gathers the page elements whose variant key is in a given set of affected variants, finding them
 * through the raster fields adjusted on a page. check validates the page pair first, and collect
 * then fills lhsContent and rhsContent through the inherited getPageContent. Each element brings
 * its components with it. Page-element components and correction marks are gathered by a
 * LayoutVariantCollector built over the same key set.
 */
package com.drasalor.lago.lfc.document.pageswapping;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;

import java.util.Collection;
import java.util.List;

public class RasterVariantCollector extends ObjectCollector {

	/**
	 * Variant keys whose elements are collected. The collection is held as passed, not copied, and
	 * is shared with the LayoutVariantCollector instances created below.
	 */
	protected final Collection<KavKeyObj> affectedVariantKeys;

	public RasterVariantCollector(Collection<KavKeyObj> affectedVariantKeys) {
		this.affectedVariantKeys = affectedVariantKeys;
	}

	@Override
	public void check(LayoutModel layoutModel, DokKeyObj lhsDocumentKey, int lhsPageNumber, DokKeyObj rhsDocumentKey, int rhsPageNumber) throws ComoException {
		Preconditions.checkPageLayout(layoutModel, lhsDocumentKey, lhsPageNumber, rhsDocumentKey, rhsPageNumber);
	}

	@Override
	public void collect(LayoutModel layoutModel, LayoutDocument lhsDocument, int lhsPageNumber, LayoutDocument rhsDocument, int rhsPageNumber) {
		lhsContent = getPageContent(layoutModel, lhsDocument, lhsPageNumber);
		rhsContent = getPageContent(layoutModel, rhsDocument, rhsPageNumber);
	}

	@Override
	protected void doCollectElements(LayoutModel layoutModel, LayoutDocument layoutDocument, int pageNumber, PageContent pageContent) {
		// Raster field adjustments are looked up by the page's index relative to the document,
		// while model elements below are looked up by the absolute page number.
		int pageIndex = layoutDocument.absToRelPage(pageNumber);
		List<MRasterField> rasterFields = layoutDocument.getPageRasterFieldAdjustments(pageIndex);

		for (MRasterField field : rasterFields) {
			List<LayoutElement> layoutElements = layoutModel.getElements(field.getRasterFieldNumber(), pageNumber);

			for (LayoutElement layoutElement : layoutElements) {
				if (affectedVariantKeys.contains(layoutElement.getVariantKey())) {
					// An element that spans several pages is taken only on the page where its
					// working range starts.
					if (layoutElement.getWorkingPageFrom() == pageNumber) {
						// The same element can be reached through more than one raster field, so
						// this check keeps it and its components from being added twice.
						if (!pageContent.getElements().contains(layoutElement)) {
							pageContent.getElements().add(layoutElement);

							for (KomKeyObj componentKey : layoutModel.getComponents(layoutElement.getKey())) {
								LayoutComponent component = layoutModel.getComponent(componentKey);
								pageContent.getComponents().add(component);
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void doCollectPageElementComponents(LayoutModel model, LayoutDocument document, int pageNumber, PageContent pageContent) {
		// A fresh collector over the same key set does this work, so these parts follow its rules
		// rather than the raster-field lookup above.
		LayoutVariantCollector collector = new LayoutVariantCollector(this.affectedVariantKeys);
		collector.doCollectPageElementComponents(model, document, pageNumber, pageContent);
	}

	@Override
	protected void doCollectCorrectionMarks(LayoutModel model, LayoutDocument document, int pageNumber, PageContent pageContent) {
		LayoutVariantCollector collector = new LayoutVariantCollector(this.affectedVariantKeys);
		collector.doCollectCorrectionMarks(model, document, pageNumber, pageContent);
	}

	public Collection<KavKeyObj> getAffectedVariantKeys() {
		return affectedVariantKeys;
	}
}

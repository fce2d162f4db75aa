/*
 * Collects page content for the raster case. Elements come from the raster field assignments of
 * the document's page layout rather than from placement rules. Page element components and
 * correction marks are delegated to LayoutCollector. check runs the layout preconditions and then
 * adds the page layout checks.
 */
package com.drasalor.lago.lfc.document.pageswapping;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.ElementRasterFieldsAssignments;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.layout.pagelayout.model.MElement;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

public class RasterCollector extends ObjectCollector
{
	@Override
	public void check(LayoutModel model, DokKeyObj lhsDocumentKey, int lhsPageNumber, DokKeyObj rhsDocumentKey, int rhsPageNumber) throws ComoException
	{
		// Layout and Raster have the same preconditions
		LayoutCollector collector = new LayoutCollector();
		// Preconditions.check runs first, so the page layout check is reached only if the general
		// swap rules pass.
		collector.check(model, lhsDocumentKey, lhsPageNumber, rhsDocumentKey, rhsPageNumber);
		// in addition to the Layout checks
		Preconditions.checkPageLayout(model, lhsDocumentKey, lhsPageNumber, rhsDocumentKey, rhsPageNumber);
	}

	@Override
	protected void doCollectElements(LayoutModel model, LayoutDocument document, int pageNumber, PageContent pageContent)
	{
		ElementRasterFieldsAssignments assignments = model.getRasterFieldAssignments(document);
		MDocument layout = assignments.getDocument();
		
		// The layout works with page indexes relative to the document. For a document starting at
		// working page 5, page 7 becomes index 2. The preferred range can span several indexes,
		// and each one is visited.
		PageRange pageRange = layout.getPreferedPageRange(pageNumber - document.getWorkingPageFrom());
		for(int pageIndex: pageRange)
		{
			for(MRasterField field: layout.getRasterFields(pageIndex))
			{
				for(MElement raster: assignments.getElements(pageIndex, field))
				{
					int nProKey = raster.getElementKey().getProkeyi();
					// Every variant of an assigned element is added, together with all of that
					// variant's components. No placement or visibility filter is applied here.
					for (ProKeyObj elementKey : model.getElementVariants(nProKey))
					{
						// add the variants:
						LayoutElement element = model.getElement(elementKey);
						pageContent.getElements().add(element);
						// add the components
						for(KomKeyObj componentKey: model.getComponents(elementKey))
						{
							LayoutComponent component = model.getComponent(componentKey);
							pageContent.getComponents().add(component);
						}
					}
				}
			}
		}
	}

	@Override
	protected void doCollectPageElementComponents(LayoutModel model, LayoutDocument document, int pageNumber, PageContent pageContent)
	{
		// Like in the Layout case. The page element is moved.
		LayoutCollector collector = new LayoutCollector();
		// A new LayoutCollector is used only for its hook, so its own lhs and rhs fields are never
		// filled.
		collector.doCollectPageElementComponents(model, document, pageNumber, pageContent);
	}

	@Override
	protected void doCollectCorrectionMarks(LayoutModel model, LayoutDocument document, int pageNumber, PageContent pageContent)
	{
		// Like in the Layout case. The corrections are moved.
		LayoutCollector collector = new LayoutCollector();
		collector.doCollectCorrectionMarks(model, document, pageNumber, pageContent);
	}
}

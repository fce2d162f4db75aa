package com.drasalor.lago.lfc.document.pageswapping;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutCorrectionMark;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link ObjectCollector} subclass for the layout case.
 */
class LayoutCollector extends ObjectCollector
{
	/**
	 * Delegates to the shared rules. It throws ComoException on the first broken rule, so nothing
	 * is collected for an invalid swap.
	 */
	@Override
	public void check(LayoutModel model, DokKeyObj lhsDocumentKey, int lhsPageNumber, DokKeyObj rhsDocumentKey, int rhsPageNumber) throws ComoException
	{
		Preconditions.check(model, lhsDocumentKey, lhsPageNumber, rhsDocumentKey, rhsPageNumber);
	}

	/**
	 * For each element placed on the page, adds every variant of it plus the components keyed by
	 * the element's prokeyi. These components are not filtered by ignoreComponent or
	 * componentOnPage.
	 */
	@Override
	protected void doCollectElements(LayoutModel model, LayoutDocument document, int pageNumber, PageContent pageContent)
	{
		List<LayoutElement> allElements = new ArrayList<LayoutElement>();
		
		List<ProKeyObj> pro_list = model.getElements(document.getKey());
		for (ProKeyObj proKey : pro_list)
			allElements.add(model.getElement(proKey));
		
		for (LayoutElement element : allElements)
		{
			// Page elements always fail this test, so only doCollectPageElementComponents handles
			// them.
			if (PlacementRules.elementPlaced(model, element, pageNumber))
			{
				// collect element
				// Hint: we need all variants. For example, when the user swaps pages after a layout was run,
				// it might be the case, that the layout used variant x, but the preview panel would use variant y.
				// In this case we have to swap the pages of all variants.
				List<ProKeyObj> proKeys = model.getElementVariants(element.getKey().getProkeyi());
				for (ProKeyObj provarKey : proKeys)
					pageContent.getElements().add(model.getElement(provarKey));
				
				// all components are placed hence collect all components
				List<KomKeyObj> componentKeys = model.getComponents(element.getKey().getProkeyi());
				for (KomKeyObj komKey : componentKeys)
				{
					LayoutComponent component = model.getComponent(komKey);
					pageContent.getComponents().add(component);
				}
			}
		}
	}
	
	/**
	 * The page element itself is never added. Only its visible components on this page are added,
	 * each with all of its variants.
	 */
	@Override
	protected void doCollectPageElementComponents(LayoutModel model, LayoutDocument document, int pageNumber, PageContent pageContent)
	{
		LayoutElement pageElement = model.getElement(model.getPageElement(document.getKey()));
		// A document without a page element contributes no components here.
		if (pageElement != null)
		{
			// collect all components
			List<KomKeyObj> componentKeys = model.getComponents(pageElement.getKey().getProkeyi());
			for (KomKeyObj komKey : componentKeys)
			{
				LayoutComponent component = model.getComponent(komKey);
				if (!PlacementRules.ignoreComponent(component) && PlacementRules.componentOnPage(component, pageElement, pageNumber))
				{
					// Hint: we need all variants. For example, when the user swaps pages after a layout was run,
					// it might be the case, that the layout used variant x, but the preview panel would use variant y.
					// In this case we have to swap the pages of all variants.
					List<KomKeyObj> komKeys = model.getComponentVariants(component.getKey().getKomkeyi());
					for (KomKeyObj komvarKey : komKeys)
					{
						LayoutComponent component2 = model.getComponent(komvarKey);
						pageContent.getComponents().add(component2);
					}
				}
			}
		}
	}
	
	/**
	 * Marks are matched by comparing their working page directly with pageNumber.
	 */
	@Override
	protected void doCollectCorrectionMarks(LayoutModel model, LayoutDocument document, int pageNumber, PageContent pageContent)
	{
		// fetch all correction marks for this document
		List<LayoutCorrectionMark> corrlist = model.getCorrectionMarks(new DvaKeyObj(document.getDokdvakey()));
		
		// collect those that lay on the specified working page
		for (LayoutCorrectionMark correctionMark : corrlist)
			if (correctionMark.getWorkingPage() == pageNumber)
				pageContent.getCorrections().add(correctionMark);
	}
}

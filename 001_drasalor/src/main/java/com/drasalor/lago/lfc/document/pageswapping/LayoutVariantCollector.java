package com.drasalor.lago.lfc.document.pageswapping;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutCorrectionMark;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collects only the variants whose kav key is in affectedVariantKeys, for both elements and the
 * page element. No preconditions are checked.
 */
public class LayoutVariantCollector extends ObjectCollector
{
	protected final Collection<KavKeyObj> affectedVariantKeys;
	
	
	/**
	 * The collection is kept as passed, so later changes by the caller affect collection. A null
	 * collection throws NullPointerException once the first variant is tested.
	 */
	public LayoutVariantCollector(Collection<KavKeyObj> affectedVariantKeys)
	{
		this.affectedVariantKeys = affectedVariantKeys;
	}

	@Override
	public void check(LayoutModel layoutModel, DokKeyObj lhsDocumentKey, int lhsPageNumber, DokKeyObj rhsDocumentKey, int rhsPageNumber) throws ComoException
	{
		// no preconditions are checked here
	}

	@Override
	protected void doCollectElements(LayoutModel layoutModel, LayoutDocument layoutDocument, int pageNumber, PageContent pageContent)
	{
		// fetch all elements for this document
		// place all those, that are placed on the specified spread
		List<LayoutElement> layoutElements = new ArrayList<LayoutElement>();
		List<ProKeyObj> pro_list = layoutModel.getElements(layoutDocument.getKey());
		
		// The start-page filter uses this relative index, while elementPlaced below still receives
		// the absolute pageNumber.
		int pageIndex = layoutDocument.absToRelPage(pageNumber);
		
		// Variants are expanded only after the start-page filter, so a variant is reached only
		// through an element that starts on that index.
		pro_list
			.stream()
			.map(layoutModel::getElement)
			// filter elements placed on current working page
			.filter(element -> element.getWorkingPageFrom() == pageIndex)
			// flatmap the variants
			.flatMap(element -> layoutModel.getElementVariants(element.getKey().getProkeyi()).stream())
			// filter variant by ProKavKey
			.filter(proKey -> affectedVariantKeys.contains(new KavKeyObj(proKey.getProkavkeyi())))
			// map back to an element
			.map(layoutModel::getElement)
			// collect
			.forEach(layoutElements::add);
		
		for (LayoutElement layoutElement : layoutElements)
		{
			if (PlacementRules.elementPlaced(layoutModel, layoutElement, pageNumber))
			{
				// Several source elements can expand to the same variant, and this check keeps
				// each element only once. Components are appended without that check.
				if (!pageContent.getElements().contains(layoutElement))
					pageContent.getElements().add(layoutElement);
				
				// collect components
				List<KomKeyObj> componentKeys = layoutModel.getComponents(layoutElement.getKey().getProkeyi());
				for (KomKeyObj komKey : componentKeys)
				{
					LayoutComponent component = layoutModel.getComponent(komKey);
					pageContent.getComponents().add(component);
				}
			}
		}
	}

	@Override
	protected void doCollectPageElementComponents(LayoutModel layoutModel, LayoutDocument layoutDocument, int pageNumber, PageContent pageContent)
	{
		// find page element
		ProKeyObj pageElementKey = layoutModel.getPageElement(layoutDocument.getKey());
		
		// check if the page element variant was affected
		if ((pageElementKey != null) && affectedVariantKeys.contains(new KavKeyObj(pageElementKey.getProkavkeyi())))
		{
			// The key may still exist after its element is gone, so the lookup result is checked
			// separately.
			LayoutElement pageElement = layoutModel.getElement(pageElementKey);
			
			// check whether the page element was not deleted in the meantime
			if (pageElement != null)
			{
				// collect all visible components
				List<KomKeyObj> componentKeys = layoutModel.getComponents(pageElement.getKey().getProkeyi());
				for (KomKeyObj komKey : componentKeys)
				{
					LayoutComponent component = layoutModel.getComponent(komKey);
					if (!PlacementRules.ignoreComponent(component) && PlacementRules.componentOnPage(component, pageElement, pageNumber))
					{
						List<KomKeyObj> komKeys = layoutModel.getComponentVariants(component.getKey().getKomkeyi());
						for (KomKeyObj komvarKey : komKeys)
						{
							LayoutComponent component2 = layoutModel.getComponent(komvarKey);
							pageContent.getComponents().add(component2);
						}
					}
				}
			}
		}
	}

	@Override
	protected void doCollectCorrectionMarks(LayoutModel layoutModel, LayoutDocument layoutDocument, int pageNumber, PageContent pageContent)
	{
		// fetch all correction marks for this document
		List<LayoutCorrectionMark> corrlist = layoutModel.getCorrectionMarks(new DvaKeyObj(layoutDocument.getDokdvakey()));
		
		// collect those that lay on the specified working page
		for (LayoutCorrectionMark correctionMark : corrlist)
			if (correctionMark.getWorkingPage() == pageNumber)
				pageContent.getCorrections().add(correctionMark);
	}
}

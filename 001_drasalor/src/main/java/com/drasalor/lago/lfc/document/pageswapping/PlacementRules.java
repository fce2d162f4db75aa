package com.drasalor.lago.lfc.document.pageswapping;

import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.model.datasets.KomKeyObj;

/**
 * Helper class for page swapping.
 */
final class PlacementRules
{
	private PlacementRules()
	{
		super();
	}
	
	
	/**
	 * Decides whether an element should be printed on a page.
	 */
	public static boolean elementPlaced(LayoutModel model, LayoutElement element, int page)
	{
		if (element.isPageElement()) // page element is a special case. Handled separately.
			return false;
		
		// The rhs and lhs might contain different numbers of components
		// and the components might span different pages.
		
		int placedOnPage = 0;
		int placedOnOtherPage = 0;
		double leastX = Double.MAX_VALUE;
		// This stays 0 when every component is ignored, so then only page 0 matches the last rule.
		int leastXPage = 0;
		for (KomKeyObj komKey : model.getComponents(element.getKey()))
		{
			LayoutComponent component = model.getComponent(komKey);
			if (ignoreComponent(component))
				continue;
			
			if (componentOnPage(component, element, page))
				placedOnPage++;
			else
				placedOnOtherPage++;
			
			double x = component.getSpreadX(element.getKey());
			// Strict less-than: when x values are equal, the first component seen keeps its page.
			if (x < leastX)
			{
				leastX = x;
				leastXPage = component.getAbsolutePage(element.getKey());
			}
		}
		
		boolean placed = false;
		
		if (placedOnPage > placedOnOtherPage)
			placed = true;
		
		if (!placed && (placedOnPage == placedOnOtherPage))
			if ((element.getWorkingPageFrom() == element.getWorkingPageTo()) && (element.getWorkingPageFrom() == page))
				placed = true;
		
		if (!placed && (leastXPage == page))
			placed = true;
		
		return placed;
	}
	
	/**
	 * Decides whether an element will be visible on the document.
	 */
	public static boolean elementOnDocument(LayoutElement element, LayoutDocument document)
	{
		if ((element == null) || (document == null))
			return false;
		
		if (element.isPageElement())
			return element.getMasterKey() == document.getKey().getDokkeyi();
		
		// This is an inclusive overlap of working page ranges. For example, element 3..5 and
		// document 5..8 overlap.
		return (element.getWorkingPageFrom() <= document.getWorkingPageTo()) &&
			(element.getWorkingPageTo() >= document.getWorkingPageFrom());
	}
	
	/**
	 * Decides whether the component should be considered to be visible at the page.
	 */
	public static boolean ignoreComponent(LayoutComponent component)
	{
		// Unplaced components and copy texts never count as visible. A null component counts as
		// ignored.
		if (component != null)
			return !component.isPlaced() || component.isCopyText();
		
		return true; // just to be sure...
	}
	
	/**
	 * Decides whether the component should be printed on the same page as the element.
	 */
	public static boolean componentOnPage(LayoutComponent component, LayoutElement parent, int page)
	{
		// The component's page is the parent's start page plus its komsnrs offset. For example,
		// start 4 with offset 1 gives page 5.
		if ((component != null) && (parent != null))
			return parent.getWorkingPageFrom() + component.getKomsnrs() == page;
		
		return false;
	}
}

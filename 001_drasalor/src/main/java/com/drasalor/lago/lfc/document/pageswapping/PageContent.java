/*
 * Holds three mutable lists for one page: elements, components and correction marks. Collectors
 * fill them through the getters.
 */
package com.drasalor.lago.lfc.document.pageswapping;

import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutCorrectionMark;
import com.drasalor.lago.lfc.layout.model.LayoutElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The contents of a page.
 */
public final class PageContent
{
	private final List<LayoutElement> elements;
	private final List<LayoutComponent> components;
	private final List<LayoutCorrectionMark> corrections;
	
	
	/**
	 * The lists start empty. The getters return the live lists, so callers add to them directly,
	 * and nothing here removes duplicates.
	 */
	public PageContent()
	{
		super();
		
		elements = new ArrayList<LayoutElement>();
		components = new ArrayList<LayoutComponent>();
		corrections = new ArrayList<LayoutCorrectionMark>();
	}

	public List<LayoutElement> getElements()
	{
		return elements;
	}

	public List<LayoutComponent> getComponents()
	{
		return components;
	}

	public List<LayoutCorrectionMark> getCorrections()
	{
		return corrections;
	}	
}

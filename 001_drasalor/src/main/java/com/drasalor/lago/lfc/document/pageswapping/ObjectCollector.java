/*
 * Builds the content of the two pages taking part in a page swap, one side at a time. collect
 * fills lhsContent and rhsContent by calling getPageContent for each side, and getPageContent runs
 * the three abstract hooks in a fixed order on a new PageContent. Subclasses decide which
 * elements, page element components and correction marks count as being on a page. check is a
 * separate validation step that collect never calls, so callers run it first.
 */
package com.drasalor.lago.lfc.document.pageswapping;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.model.datasets.DokKeyObj;

/**
 * Base class for an object collector used to retrieve the document objects and contents.
 */
abstract class ObjectCollector
{
	/**
	 * Both stay null until collect runs, and each later collect replaces them.
	 */
	protected PageContent lhsContent;
	protected PageContent rhsContent;
	
	
	public abstract void check(LayoutModel model, DokKeyObj lhsDocumentKey, int lhsPageNumber, DokKeyObj rhsDocumentKey, int rhsPageNumber) throws ComoException;
	
	public void collect(LayoutModel layoutModel, LayoutDocument lhsDocument, int lhsPageNumber, LayoutDocument rhsDocument, int rhsPageNumber)
	{
		lhsContent = getPageContent(layoutModel, lhsDocument, lhsPageNumber);
		rhsContent = getPageContent(layoutModel, rhsDocument, rhsPageNumber);
	}
	
	public PageContent getLhsContent()
	{
		return lhsContent;
	}
	
	public PageContent getRhsContent()
	{
		return rhsContent;
	}
	
	/**
	 * Each call creates its own PageContent, so the two sides never share lists. The hooks append
	 * in order, so element components come before page element components in the components list.
	 */
	protected PageContent getPageContent(LayoutModel layoutModel, LayoutDocument layoutDocument, int pageNumber)
	{
		PageContent pageContent = new PageContent();
		
		doCollectElements(layoutModel, layoutDocument, pageNumber, pageContent);
		doCollectPageElementComponents(layoutModel, layoutDocument, pageNumber, pageContent);
		doCollectCorrectionMarks(layoutModel, layoutDocument, pageNumber, pageContent);
		
		return pageContent;
	}
	
	
	protected abstract void doCollectElements(LayoutModel layoutModel, LayoutDocument layoutDocument, int pageNumber, PageContent pageContent);
	protected abstract void doCollectPageElementComponents(LayoutModel layoutModel, LayoutDocument layoutDocument, int pageNumber, PageContent pageContent);
	protected abstract void doCollectCorrectionMarks(LayoutModel layoutModel, LayoutDocument layoutDocument, int pageNumber, PageContent pageContent);
}

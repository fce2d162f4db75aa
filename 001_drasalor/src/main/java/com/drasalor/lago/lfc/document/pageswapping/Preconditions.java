/*
 * Validates a page swap between two documents and throws a ComoException whose ErrorType names the
 * broken rule. check runs its rules in order: null checks, document lookup, self-swap and page
 * range, catalog, layout variant, and template. The first failure stops the checking.
 * checkPageLayout is a separate, additional check on the page layout type of each page.
 */
package com.drasalor.lago.lfc.document.pageswapping;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutDocumentLayoutVariant;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPageLayout;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;

/**
 * Helper class for page swapping.
 */
final class Preconditions
{
	private Preconditions()
	{
		super();
	}
	
	
	/**
	 * Every null check comes before the value is dereferenced. For example, the documents must be
	 * found in the model before their pages, catalogs or variant keys are read.
	 */
	public static void check(LayoutModel model, DokKeyObj leftDocument, int leftPage, DokKeyObj rightDocument, int rightPage) throws ComoException
	{
		checkIsNotNull("Model is null.", model);
		checkIsNotNull("Document key is null.", leftDocument, rightDocument);
		
		LayoutDocument leftDok = model.getDocument(leftDocument);
		LayoutDocument rightDok = model.getDocument(rightDocument);
		checkIsNotNull("Model does not contain the documents.", leftDok, rightDok);
		
		checkPages(leftDok, leftPage, rightDok, rightPage);
		checkCatalog(leftDok, rightDok);
		
		LayoutDocumentLayoutVariant leftDocumentLayoutVariant =
				model.getDocumentLayoutVariant(new DvaKeyObj(leftDok.getDokdvakey()));
		LayoutDocumentLayoutVariant rightDocumentLayoutVariant =
				model.getDocumentLayoutVariant(new DvaKeyObj(rightDok.getDokdvakey()));
		checkIsNotNull("Document layout variant is null.", leftDocumentLayoutVariant, rightDocumentLayoutVariant);
		
		VgbKeyObj leftVgb = leftDocumentLayoutVariant.getTemplateDocumentKey();
		VgbKeyObj rightVgb = rightDocumentLayoutVariant.getTemplateDocumentKey();
		checkIsNotNull("Template document is null.", leftVgb, rightVgb);
		
		checkTemplate(leftVgb, rightVgb);
	}
	
	/**
	 * Checks every argument and throws on the first null, using the same message whichever
	 * argument failed.
	 */
	private static void checkIsNotNull(String message, Object... args) throws ComoException
	{
		for (Object obj : args)
			if (obj == null)
				throw new ComoException(message, ErrorType.PAGE_SWAPPING_BROKEN_RULE_IS_NULL);
	}
	
	/**
	 * The self-swap test needs both the same document key and the same page, so two different
	 * pages of one document pass. The range is inclusive: for a document with working pages 3 to
	 * 10, pages 3 and 10 pass, while 2 or 11 throw.
	 */
	private static void checkPages(LayoutDocument leftDocument, int leftPage, LayoutDocument rightDocument, int rightPage) throws ComoException
	{
		if (leftDocument.getKey().equals(rightDocument.getKey()) && (leftPage == rightPage))
			throw new ComoException("Can't swap a document's page with itself.", ErrorType.PAGE_SWAPPING_BROKEN_RULE_SELF);
		
		if ((leftDocument.getWorkingPageFrom() > leftPage) || (leftDocument.getWorkingPageTo() < leftPage))
			throw new ComoException("Left document's page out of range.", ErrorType.PAGE_SWAPPING_BROKEN_RULE_PAGES);
		
		if ((rightDocument.getWorkingPageFrom() > rightPage) || (rightDocument.getWorkingPageTo() < rightPage))
			throw new ComoException("Right document's page out of range.", ErrorType.PAGE_SWAPPING_BROKEN_RULE_PAGES);
	}
	
	private static void checkCatalog(LayoutDocument leftDok,LayoutDocument rightDok) throws ComoException
	{
		// pages can only be swapped between documents of the same catalog
		if (leftDok.getDokkatkeyi() != rightDok.getDokkatkeyi())
			throw new ComoException("The documents belong to different catalogs.", ErrorType.PAGE_SWAPPING_BROKEN_RULE_CATALOG);
	}
	
	private static void checkTemplate(VgbKeyObj leftVgb, VgbKeyObj rightVgb) throws ComoException
	{
		// elements, components and correction marks are not cross-template
		if (leftVgb.getVgbkeyi() != rightVgb.getVgbkeyi())
			throw new ComoException("The documents have different template types.", ErrorType.PAGE_SWAPPING_BROKEN_RULE_TEMPLATE);
	}
	
	// Layout relevant checks
	public static void checkPageLayout(LayoutModel model, DokKeyObj lhsDocumentKey, int lhsPageNumber, DokKeyObj rhsDocumentKey, int rhsPageNumber) throws ComoException
	{
		// Each page's layout is checked against the other side's page number. For example, if lhs
		// is page 4 with a LEFT layout and rhs is page 7, then 7 is odd and the check throws.
		MPageLayout lhsPageLayout = model.getPageLayout(lhsDocumentKey, lhsPageNumber);
		if(lhsPageLayout == null)
			throw new ComoException("No page layout.", ErrorType.PAGE_SWAPPING_BROKEN_RULE_PAGE_LAYOUT);
		checkPageLayoutHandness(lhsPageLayout, rhsPageNumber);
		
		MPageLayout rhsPageLayout = model.getPageLayout(rhsDocumentKey, rhsPageNumber);
		if(rhsPageLayout == null)
			throw new ComoException("No page layout.", ErrorType.PAGE_SWAPPING_BROKEN_RULE_PAGE_LAYOUT);
		checkPageLayoutHandness(rhsPageLayout, lhsPageNumber);
	}
	
	/**
	 * Odd page numbers count as right-hand and even numbers as left-hand. Because the test is "% 2
	 * != 0", a negative odd page such as -3 also counts as odd.
	 */
	private static void checkPageLayoutHandness(MPageLayout pageLayout, int pageNumber) throws ComoException
	{
		boolean odd = false;
		if (pageNumber % 2 != 0)
			odd = true;
		
		switch(pageLayout.getPageLayoutType())
		{
			// Throws whatever the page number is.
			case RASTPAGE_TYPE_BOTH:
				throw new ComoException("Must not swap spreads.", ErrorType.PAGE_SWAPPING_BROKEN_RULE_PAGE_LAYOUT);
			case RASTPAGE_TYPE_ANY:
				// ok.
				break;
			case RASTPAGE_TYPE_LEFT:
				if (odd)
					throw new ComoException("Left hand side page layout not supported for right hand side.", ErrorType.PAGE_SWAPPING_BROKEN_RULE_PAGE_LAYOUT);
				break;
			case RASTPAGE_TYPE_RIGHT:
				if (!odd)
					throw new ComoException("Right hand side page layout not supported for left hand side.", ErrorType.PAGE_SWAPPING_BROKEN_RULE_PAGE_LAYOUT);
				break;
			// Any layout type not listed above is rejected.
			default:
				throw new ComoException("Unsupported page layout type.", ErrorType.PAGE_SWAPPING_BROKEN_RULE_PAGE_LAYOUT);
		}
	}
}

package com.drasalor.lago.lfc.document.cxepaper;

import java.util.Objects;

/**
 * A folio page assigned to a CX ePaper order, with its page name and its position in the order.
 * Equality and hashing cover the folio page fields plus name and sort order.
 */
public class CxEpaperAssignedPage extends CxEpaperFolioPage {

	private String pageName;
	private short sortOrderNumber;

	public CxEpaperAssignedPage() {
	}

	public CxEpaperAssignedPage(CxEpaperAssignedPage other) {
		super(other);
		this.pageName = other.pageName;
		this.sortOrderNumber = other.sortOrderNumber;
	}

	/** A new assignment of the folio page, without name and sort order. */
	public static CxEpaperAssignedPage createFromFolioPage(CxEpaperFolioPage folioPage) {
		final CxEpaperAssignedPage page = new CxEpaperAssignedPage();
		page.setPageNumber(folioPage.getPageNumber());
		page.setFolioPageNumber(folioPage.getFolioPageNumber());
		page.setFolioPrefix(folioPage.getFolioPrefix());
		page.setFolioPostfix(folioPage.getFolioPostfix());
		return page;
	}

	public String getPageName() {
		return this.pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public short getSortOrderNumber() {
		return this.sortOrderNumber;
	}

	public void setSortOrderNumber(short sortOrderNumber) {
		this.sortOrderNumber = sortOrderNumber;
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + Objects.hash(this.pageName, this.sortOrderNumber);
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && Objects.equals(this.pageName, ((CxEpaperAssignedPage) obj).pageName)
				&& this.sortOrderNumber == ((CxEpaperAssignedPage) obj).sortOrderNumber;
	}
}

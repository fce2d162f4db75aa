/*
 * Holds an element's key, its raster field number and its page range. A static helper turns
 * absolute page numbers into a range relative to the document.
 */
package com.drasalor.lago.lfc.layout.pagelayout.model;

import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.model.datasets.ProKeyObj;

public class MElement {
	
	private final ProKeyObj elementKey;
	private final int rasterFieldNumber;
	private final PageRange pageRange;
	
	public static PageRange getPageRange(int elementFirstPage, int elementLastPage, int documentFirstPage, int documentLastPage) {
		PageRange pageRange = null;
		// The values are shifted by the document's first page and clamped to the document. With
		// element pages 3 to 9 and document pages 5 to 8 the result is 0 to 3.
		int maxPageNum = documentLastPage - documentFirstPage;
		int firstPage = elementFirstPage - documentFirstPage;
		int lastPage  = elementLastPage  - documentFirstPage;
		if (firstPage<0) {
			firstPage = 0;
		}
		if (lastPage>maxPageNum) {
			lastPage=maxPageNum;
		}
		pageRange = new PageRange(firstPage, lastPage);
		return pageRange;

	}

	public MElement(ProKeyObj elementKey, int rasterFieldNumber, PageRange pageRange) {
		this.elementKey = elementKey;
		this.rasterFieldNumber = rasterFieldNumber;
		this.pageRange = pageRange;
	}
	
	public ProKeyObj getElementKey() {
		return elementKey;
	}
	
	public PageRange getPageRange() {
		return pageRange;
	}
	
	public int getFirstPage() {
		return pageRange.getFirstPage();
	}
	public int getLastPage() {
		return pageRange.getLastPage();
	}

	public int getRasterFieldNumber() {
		return rasterFieldNumber;
	}
}

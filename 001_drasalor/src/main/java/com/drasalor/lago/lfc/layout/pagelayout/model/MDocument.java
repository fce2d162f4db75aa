/*
 * Keeps a document's pages in order, plus a map from each page index to the raster fields shown on
 * that page. addPage adds a page and spreads its layout's fields over that index and the ones
 * after it when the layout has more than one page. The lookups then map an index to its fields or
 * to its layout group, or map a raster field back to a page index.
 */
package com.drasalor.lago.lfc.layout.pagelayout.model;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.model.datasets.RfpKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MDocument {

	private final List<MPage> pages = new ArrayList<MPage>();
	private final ListMap<Integer, MRasterField> pageRasterfields = new ListMap<Integer, MRasterField>();
	
	public boolean containsPage(MPage page) {
		return pages.contains(page);
	}
	
	public void addPage(MPage page){
		pages.add(page);
		
		MPageLayout layout = page.getLayout();
		// The key is the new page's index plus the offset, so a two-page layout added at index 3
		// fills keys 3 and 4. Stopping at a key that is already taken keeps fields written by an
		// earlier multi-page layout.
		for (int offset = 0; offset < layout.getNumberOfPages(); offset++) {
			int curPageNumber = pages.size() - 1 + offset;
			Integer key = curPageNumber; 
			if(pageRasterfields.containsKey(key)) {
				break;
			}
			List<MRasterField> fields = layout.getRasterFieldList(offset);
			// An offset with no fields still registers its key, so a later page at that index
			// stops at the break above.
			if(fields.isEmpty()) {
				pageRasterfields.add(key);
			}
			
			for (int i = 0; i < fields.size(); i++) {
				pageRasterfields.add(key, fields.get(i));
			}
		}
	}
	
	public int getPageCount(){
		return pages.size();
	}
	
	public MPage getPage(int index){
		return pages.get(index);
	}
	
	public PageRange getPreferedPageRange(int index){
		SafeGuard.isTrue(index < pages.size(), "Index is invalid ("+index+"). Current page count is "+pages.size());
		boolean isFound = false;
		int firstPage = 0;
		int lastPage = 0;
		// Walks the layout groups from page 0, each as long as its first page's layout. With a
		// two-page layout at page 0 and index 2, the first group is [0,1] and the next starts at
		// 2.
		for (int i = 0; i < pages.size() && !isFound; i++) {
			int pageNumber = getPage(firstPage).getLayout().getNumberOfPages();
			lastPage = (firstPage + pageNumber - 1);
			if(firstPage <= index && index <= lastPage) {
				isFound = true;
			}
			else {
				firstPage = lastPage + 1;
			}
		}
		// A multi-page layout on the last page can reach past the page count, so its end is cut to
		// the last index.
		if(lastPage >= pages.size()) {
			lastPage = pages.size()-1;
		}
		return new PageRange(firstPage, lastPage);
	}

	public MRasterField[] getRasterFields(int index) {
		// Any index outside the page list gives an empty array instead of failing.
		List<MRasterField> fields = Collections.emptyList();
		if(index > -1 && index < pages.size()) {
			fields = pageRasterfields.get(index);
		}
		return fields.toArray(new MRasterField[fields.size()]);
	}

	public int getIndexOfRasterfield(MRasterField rasterfield) {
		for (int i = 0; i < getPageCount(); i++) {
			for (MRasterField pageRasterfield : getRasterFields(i)) {
				if(pageRasterfield.equals(rasterfield)) {
					return i;
				}
			}
		}
		// No match also returns 0, the same value as a match on page 0.
		return 0;
	}
	public MRasterField getRasterField(int index, RfpKeyObj rasterKey) {
		MRasterField[] fields = getRasterFields(index);
		for (int i = 0; i < fields.length; i++) {
			if(fields[i].getRasterFieldKey().equals(rasterKey)) {
				return fields[i];
			}
		}
		return null;
	}

	public Integer getPageNumber(int prorfns, PageRange range) {
		// The first page of the range must be below the page count, because getPreferedPageRange
		// checks that with SafeGuard.
		PageRange preferedPageRange = getPreferedPageRange(range.getFirstPage());
		if(preferedPageRange.getFirstPage() > range.getLastPage() || preferedPageRange.getLastPage() < range.getFirstPage()) {
			return null;
		}
		// Indexes past the page count give empty arrays here and are skipped, so the first page
		// carrying the field number wins.
		for (int idx = range.getFirstPage(); idx <= range.getLastPage(); idx++) {
			MRasterField[] fields = getRasterFields(idx);
			if(fields==null || fields.length == 0) {
				continue;
			}
			for (int j = 0; j < fields.length; j++) {
				if(fields[j].getRasterFieldNumber() == prorfns) {
					return idx;
				}
			}
		}
		return null;
	}
	
	

}

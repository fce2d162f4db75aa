/*
 * Builds an MDocument from the page rows of one document and adds one MPage per row in sorted
 * order. Each row's layout key is looked up through the IPageLayoutGetter. The document's field
 * adjustments are passed to that layout, limited to the page numbers the layout covers. A row with
 * no layout key, or with a key the getter doesn't resolve, gets a page with a null layout, and
 * MPage treats that as NO_PAGE_LAYOUT.
 */
package com.drasalor.lago.lfc.layout.pagelayout.model;

import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.pagelayout.IPageLayoutGetter;
import com.drasalor.lago.lfc.layout.pagelayout.PageLayoutAccessor;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class MDocumentBuilder {

	private final IPageLayoutGetter data;

	public MDocumentBuilder(IPageLayoutGetter pageLayoutGetter) {
		this.data = pageLayoutGetter;
	}

	public MDocument newDocument(List<DpgData> pageData, Collection<MRasterField> adjustmentsOfDocument, boolean keepRemovedFields) throws ComoException {
		MDocument document = new MDocument();
		if(pageData.isEmpty()) {
			return document;
		}
		DpgData refDpgData = pageData.get(0);
		// Sorting a copy leaves the caller's list in its original order.
		pageData = new ArrayList<DpgData>(pageData);
		Collections.sort(pageData, DataSetComparator.createComparator(refDpgData, 2));
		
		for (DpgData dpgData : pageData) {
			
			// All rows are checked against the first row of the unsorted input, so rows from two
			// documents cause an exception rather than a mixed model.
			if(dpgData.getDpgdokkeyi() != refDpgData.getDpgdokkeyi() || dpgData.getDpgkavkeyi() != refDpgData.getDpgkavkeyi()) {
				throw new IllegalArgumentException("Cannot create page layout model for multiple documents.");
			}

			MPageLayout pageLayout = null;
			if(dpgData.getDpgraskeyi() != MPage.NO_PAGE_LAYOUT.getPageLayoutKey()) {
				RasKeyObj pageLayoutKey = new RasKeyObj(dpgData.getDpgraskeyi());
				PageLayoutAccessor accessor = data.getPageLayout(pageLayoutKey);
				if(null != accessor) {
					int firstPageOfLayout = dpgData.getDpgsnrs();
					int lastPageOfLayout = firstPageOfLayout;
					
					
					// A double-page layout covers one more page number, so a row with page number
					// 4 takes adjustments whose offset is 4 or 5.
					if(accessor.getPageLayoutData().getRastyps() == PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH.value) {
						lastPageOfLayout++;
					}
					
					List<MRasterField> adjustmentsOfPage = null;
					// A null adjustment collection reaches getPageLayout as null, while a non-null
					// one gives a list that may be empty.
					if (adjustmentsOfDocument  != null) {
						adjustmentsOfPage = new ArrayList<>();
						for (MRasterField custom : adjustmentsOfDocument) {
							int pageOffset = custom.getPageOffset();
							if ((pageOffset >= firstPageOfLayout) && (pageOffset <= lastPageOfLayout)) {
								adjustmentsOfPage.add(custom);
							}
						}						
					}
					pageLayout = accessor.getPageLayout(adjustmentsOfPage, keepRemovedFields);
				}
			}
			MPage page = new MPage(pageLayout);
			document.addPage(page);
		}
		return document;
	}
}

/*
 * Wraps a page layout and uses NO_PAGE_LAYOUT (key 0, one empty page) when the layout is null, so
 * getLayout never returns null.
 */
package com.drasalor.lago.lfc.layout.pagelayout.model;

import com.drasalor.lago.model.enums.PageLayoutTypeEnum;

public class MPage {

	public static final MPageLayout NO_PAGE_LAYOUT = 
			new MPageLayout(new MRasterField[0], PageLayoutTypeEnum.RASTPAGE_TYPE_ANY, 0, "-"); 
	
	final MPageLayout pageLayout;
	
	public MPage(MPageLayout pageLayout) {
		this.pageLayout = pageLayout;
	}
	
	public MPageLayout getLayout(){
		return pageLayout != null ? pageLayout : NO_PAGE_LAYOUT;
	}
	
	public boolean hasPageLayout() {
		return null != pageLayout && pageLayout.getPageLayoutKey() != NO_PAGE_LAYOUT.getPageLayoutKey();
	}
}

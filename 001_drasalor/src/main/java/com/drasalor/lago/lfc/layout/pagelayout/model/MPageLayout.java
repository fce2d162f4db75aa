package com.drasalor.lago.lfc.layout.pagelayout.model;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;

import java.util.Collections;
import java.util.List;

public class MPageLayout {
	
	private final MRasterField[] rasterFields;
	private final PageLayoutTypeEnum type;
	private final int pageLayoutKey;
	private final String pageLayoutName;
	private ListMap<Integer, MRasterField> pages;
	
	/**
	 * Creates one single page layout model, giving access to its
	 * raster fields grouped by page offset.
	 */
	public MPageLayout(MRasterField[] rasterFields, PageLayoutTypeEnum type, int pageLayoutKey, String pageLayoutName) {
		this.pageLayoutName = pageLayoutName;
		this.pageLayoutKey = pageLayoutKey;
		this.rasterFields = rasterFields;
		this.pages = new ListMap<>();
		this.type = type;
		// Runs last since it reads pageLayoutKey and type.
		init();
	}

	private void init() {
		pages.clear();
		if(rasterFields == null || rasterFields.length == 0) {
			// A layout without fields still has one empty page; a double layout then stays at one
			// page, as the padding below is skipped.
			pages.add(0);
			return;
		}
		int maxOffset = 0;
		for (int i = 0; i < rasterFields.length; i++) {
			MRasterField rasterField = rasterFields[i];
			// Fields without a layout key take this one; this changes the passed field objects.
			if (0==rasterField.getPageLayoutKey()) {
				rasterField.setPageLayoutKey(pageLayoutKey);
			}
			Integer key = rasterField.getPageOffset();
			pages.add(key, rasterField);
			if(key > maxOffset) {
				maxOffset = key;
			}
		}
		// Fills gaps so offsets 0..maxOffset all exist: fields at 0 and 2 give three pages.
		for (int i = 0; i < maxOffset; i++) {
			Integer key = i;
			if(!pages.containsKey(key)) {
				pages.add(key);
			}
		}
		// Pads a double layout to an even count: fields only at offset 0 give pages 0 and 1.
		if(type == PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH && getNumberOfPages()%2 != 0) {
			pages.add(maxOffset+1);
		}
	}
	
	public PageLayoutTypeEnum getPageLayoutType() {
		return type;
	}
	
	public boolean hasDoublePageLayout() {
		return PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH.equals(getPageLayoutType());
	}
	
	public int getNumberOfPages() {
		return pages.size();
	}
	
	/***
	 * returns all MRasterFields of this layout object
	 */
	public MRasterField[] getRasterFields() {
		return rasterFields;
	}
	
	/***
	 * return the display name of this page layout. 
	 */
	public String getPageLayoutName() {
		return pageLayoutName;
	}
	
	
	/***
	 * This method returns the raster fields of one single page, identified by 
	 * the given page index.
	 *        
	 * @param index page offset within this layout
	 */
	public MRasterField[] getRasterFields(int index){
		SafeGuard.isTrue(index < pages.size(), "Index is invalid. Current page count is "+pages.size());
		List<MRasterField> fields = pages.get(index);
		return fields.toArray(new MRasterField[fields.size()]);
	}
	/***
	 * This method returns an unmodifiable list of the raster fields of one
	 * single page, identified by the given page index.
	 *        
	 * @param index page offset within this layout
	 */
	public List<MRasterField> getRasterFieldList(int index){
		SafeGuard.isTrue(index < pages.size(), "Index is invalid. Current page count is "+pages.size());
		// A read-only view of the stored list, not a copy.
		return Collections.unmodifiableList(pages.get(index));
	}
	
	public int getPageLayoutKey() {
		return pageLayoutKey;
	}
	
}

/*
 * Carries the options for a page layout change: whether page element components are deleted,
 * whether non-fitting elements are unplaced and whether element layouts may change. It can also
 * carry the document pages and raster field adjustments from before the change. Every value is set
 * only through the constructors.
 */
package com.drasalor.lago.lfc.layout.pagelayout;

import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.RfaData;

import java.util.List;

public class ChangePageLayoutSettings {
	private boolean deletePageElementComponents;
	private boolean unplaceNonFittingElements;
	private boolean changeElementLayoutAllowed;
	private List<DpgData> previousDocumentPages;
	private List<RfaData> previousRasterFieldAdjustments;
	
	public boolean isDeletePageElementComponents() {
		return deletePageElementComponents;
	}
	
	/**
	 * With this constructor the previous pages and raster field adjustments stay null, so their
	 * getters return null.
	 */
	public ChangePageLayoutSettings(boolean deletePageElementComponents,
			boolean unplaceNonFittingElements, boolean changeElementLayoutAllowed) {
		super();
		this.deletePageElementComponents = deletePageElementComponents;
		this.unplaceNonFittingElements = unplaceNonFittingElements;
		this.changeElementLayoutAllowed = changeElementLayoutAllowed;
	}
	
	/**
	 * The two lists are kept as the same references the caller passes in.
	 */
	public ChangePageLayoutSettings(boolean deletePageElementComponents,
			boolean unplaceNonFittingElements, boolean changeElementLayout,
			List<DpgData> previousDocumentPages,
			List<RfaData> previousRasterFieldAdjustments) {
		super();
		this.deletePageElementComponents = deletePageElementComponents;
		this.unplaceNonFittingElements = unplaceNonFittingElements;
		this.changeElementLayoutAllowed = changeElementLayout;
		this.previousDocumentPages = previousDocumentPages;
		this.previousRasterFieldAdjustments = previousRasterFieldAdjustments;
	}
	
	public boolean isUnplaceNonFittingElements() {
		return unplaceNonFittingElements;
	}
	public boolean isChangeElementLayoutAllowed() {
		return changeElementLayoutAllowed;
	}
	public List<DpgData> getPreviousDocumentPages() {
		return previousDocumentPages;
	}
	public List<RfaData> getPreviousRasterFieldAdjustments() {
		return previousRasterFieldAdjustments;
	}
	
}

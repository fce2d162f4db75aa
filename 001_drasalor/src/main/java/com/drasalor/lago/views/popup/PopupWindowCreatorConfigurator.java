package com.drasalor.lago.views.popup;

/**
 * Settings for a content popup window: minimum sizes in pixels (null leaves the default) and whether
 * the content is placed directly into the window.
 */
public class PopupWindowCreatorConfigurator {

	private Integer minWidth;
	private Integer minHeight;
	private boolean placeContentDirect;

	public Integer getMinWidth() {
		return this.minWidth;
	}

	public void setMinWidth(final Integer minWidth) {
		this.minWidth = minWidth;
	}

	public Integer getMinHeight() {
		return this.minHeight;
	}

	public void setMinHeight(final Integer minHeight) {
		this.minHeight = minHeight;
	}

	public boolean isPlaceContentDirect() {
		return this.placeContentDirect;
	}

	public void setPlaceContentDirect(final boolean placeContentDirect) {
		this.placeContentDirect = placeContentDirect;
	}
}

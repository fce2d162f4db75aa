package com.drasalor.lago.lfc.interaction.moduleview.dialogs;

import java.util.function.BooleanSupplier;

/**
 * Customizes a simple dialog: minimum sizes in pixels (null leaves the default), whether the
 * content is placed directly into the window, and whether a button click may close it.
 */
public class DialogConfigurator {

	private Integer minWidth;
	private Integer minHeight;
	private boolean placeContentDirect;
	private BooleanSupplier mayCloseSupplier;

	public Integer getMinWidth() {
		return this.minWidth;
	}

	public void setMinWidth(Integer minWidth) {
		this.minWidth = minWidth;
	}

	public Integer getMinHeight() {
		return this.minHeight;
	}

	public void setMinHeight(Integer minHeight) {
		this.minHeight = minHeight;
	}

	public boolean isPlaceContentDirect() {
		return this.placeContentDirect;
	}

	public void setPlaceContentDirect(boolean placeContentDirect) {
		this.placeContentDirect = placeContentDirect;
	}

	public void setMayCloseSupplier(BooleanSupplier mayCloseSupplier) {
		this.mayCloseSupplier = mayCloseSupplier;
	}

	/** True unless a supplier was set and it says no. */
	public boolean mayCloseDialog() {
		return this.mayCloseSupplier == null || this.mayCloseSupplier.getAsBoolean();
	}
}

/*
 * Describes one icon decoration for a layout object: icon id, position, size, tooltip and the
 * layout object type it is visible for. Strings default to empty and numbers to zero.
 */
package com.drasalor.webservices.common.transfers.objects.layout;

import com.drasalor.lago.lfc.prelayout.LayoutObjectType;
import com.drasalor.webservices.common.transfers.ITransferObject;

public class LayoutObjectDecorationTO implements ITransferObject {
	
	private String iconId = "";
	private int iconPosition = 0;
	private int iconSize = 0;
	private String tooltip = "";
	/**
	 * Null until setVisibilityType is called.
	 */
	private LayoutObjectType visibilityType;


	/**
	 * The icon id serves as the transfer key, so two decorations with the same icon report the
	 * same key.
	 */
	@Override
	public String getRealKey() {
		return getIconId();
	}
	
	public String getIconId() {
		return iconId;
	}

	public void setIconId(String iconId) {
		this.iconId = iconId;
	}

	public int getIconPosition() {
		return iconPosition;
	}

	public void setIconPosition(int iconPosition) {
		this.iconPosition = iconPosition;
	}

	public int getIconSize() {
		return iconSize;
	}

	public void setIconSize(int iconSize) {
		this.iconSize = iconSize;
	}

	public LayoutObjectType getVisibilityType() {
		return visibilityType;
	}

	public void setVisibilityType(LayoutObjectType visibilityType) {
		this.visibilityType = visibilityType;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

}

/*
 * Carries everything needed to draw and interact with one layout object. That covers its id and
 * type, position, size and z-order, colors as ints, and interaction flags. It also holds a
 * separate drag rectangle, attached stickers, decorations, a data table, background images,
 * assignment details, the layout mode and switch-out display settings. It is a plain holder filled
 * through setters and read through getters, and getRealKey ties its transfer key to the id. Lists
 * are stored and returned by reference, so a caller that keeps or receives a list shares it with
 * this object.
 */
package com.drasalor.webservices.common.transfers.objects.layout;

import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.layout.pagelayout.RasterFieldAssignmentStateEnum;
import com.drasalor.lago.lfc.prelayout.LayoutObjectType;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.ArrayList;
import java.util.List;

public class LayoutObjectTO implements ITransferObject{

	private String id = "";
	private LayoutObjectType type;
	private float x = 0;
	private float y = 0;
	private float width = 0;
	private float height = 0;
	private int zOrder = 0;
	
	/**
	 * The sticker and decoration lists stay null until set, unlike backgroundImages, which starts
	 * as an empty list; readers should check for null.
	 */
	private List<LayoutStickerTO> stickerTOs;
	private List<LayoutObjectDecorationTO> decorationTOs;
	private LayoutTableTO dataTable;
	
	private int borderColor = 0;
	private int textColor = 0;
	private int backgroundColor = 0;
	
	
	/**
	 * Only multiselectable defaults to true; dragging, resizing, assignments and switch-out all
	 * start false.
	 */
	private boolean dragable = false;
	private boolean resizeable = false;
	private boolean multiselectable = true;
	private boolean hasAssignments = false;
	private boolean isSwitchout = false;
	
	/**
	 * Drag rectangle kept apart from x, y, width and height, with all four values at 0 until set.
	 */
	private float dragBoundsX = 0;
	private float dragBoundsY = 0;
	private float dragBoundsW = 0;
	private float dragBoundsH = 0;
	
	/**
	 * Starts empty. setBackgroundImages replaces the reference, so passing null makes the getter
	 * return null.
	 */
	private List<BackgroundImage> backgroundImages = new ArrayList<>();
	
	// assignment summary text
	private String detailsText = "";
	
	/**
	 * Null until setAssignmentState is called.
	 */
	private RasterFieldAssignmentStateEnum assignmentState;
	
	/** Layout mode */
	protected LayoutMode layoutMode;
	
	private boolean isTableStickerExpanded;
	private int switchOutFrameColor;
	/**
	 * Display flag read through showSwitchOut(). It is stored apart from isSwitchout and from the
	 * frame color, and nothing here links them.
	 */
	private boolean showSwitchOut;

	/**
	 * The id doubles as the transfer key, so an object with the default empty id reports an empty
	 * key.
	 */
	@Override
	public String getRealKey() {
		return getId();
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}


	public LayoutObjectType getType() {
		return type;
	}

	public void setType(LayoutObjectType type) {
		this.type = type;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public int getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public boolean isDragable() {
		return dragable;
	}

	public void setDragable(boolean dragable) {
		this.dragable = dragable;
	}

	public boolean isResizeable() {
		return resizeable;
	}

	public void setResizeable(boolean resizeable) {
		this.resizeable = resizeable;
	}

	public boolean isMultiselectable() {
		return multiselectable;
	}

	public void setMultiselectable(boolean multiselectable) {
		this.multiselectable = multiselectable;
	}

	public float getDragBoundsX() {
		return dragBoundsX;
	}

	public void setDragBoundsX(float dragBoundsX) {
		this.dragBoundsX = dragBoundsX;
	}

	public float getDragBoundsY() {
		return dragBoundsY;
	}

	public void setDragBoundsY(float dragBoundsY) {
		this.dragBoundsY = dragBoundsY;
	}

	public float getDragBoundsW() {
		return dragBoundsW;
	}

	public void setDragBoundsW(float dragBoundsW) {
		this.dragBoundsW = dragBoundsW;
	}

	public float getDragBoundsH() {
		return dragBoundsH;
	}

	public void setDragBoundsH(float dragBoundsH) {
		this.dragBoundsH = dragBoundsH;
	}

	public boolean isHasAssignments() {
		return hasAssignments;
	}

	public void setHasAssignments(boolean hasAssignments) {
		this.hasAssignments = hasAssignments;
	}

	public int getzOrder() {
		return zOrder;
	}

	public void setzOrder(int zOrder) {
		this.zOrder = zOrder;
	}

	public List<LayoutStickerTO> getStickerTOs() {
		return stickerTOs;
	}

	public void setStickerTOs(List<LayoutStickerTO> stickerTOs) {
		this.stickerTOs = stickerTOs;
	}

	public List<LayoutObjectDecorationTO> getDecorationTOs() {
		return decorationTOs;
	}

	public void setDecorationTOs(List<LayoutObjectDecorationTO> decorationTOs) {
		this.decorationTOs = decorationTOs;
	}
	
	public boolean isSwitchout() {
		return isSwitchout;
	}

	public void setSwitchout(boolean isSwitchout) {
		this.isSwitchout = isSwitchout;
	}

	public LayoutTableTO getDataTable() {
		return this.dataTable;
	}
	
	public void setDataTable(LayoutTableTO dataTable) {
		this.dataTable = dataTable;
	}

	public String getDetailsText() {
		return this.detailsText;
	}
	
	public void setDetailsText(String detailsText) {
		this.detailsText = detailsText;
	}
	
	/**
	 * Get the state of the assignments.
	 */
	public RasterFieldAssignmentStateEnum getAssignmentState() {
		return this.assignmentState;
	}
	
	public void setAssignmentState(RasterFieldAssignmentStateEnum assignmentState) {
		this.assignmentState = assignmentState;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this object.
	 */
	public List<BackgroundImage> getBackgroundImages() {
		return this.backgroundImages;
	}

	public void setBackgroundImages(List<BackgroundImage> backgroundImages) {
		this.backgroundImages = backgroundImages;
	}

	/**
	 * Sets the flag read back by isTableStickerExpanded, which defaults to false.
	 */
	public void setTableStrickerExpanded(boolean isTableStickerExpanded) {
		this.isTableStickerExpanded = isTableStickerExpanded;
	}
	
	public boolean isTableStickerExpanded() {
		return isTableStickerExpanded;
	}

	/**
	 * layoutMode is protected, so subclasses may read it directly; it is null until set.
	 */
	public void setLayoutMode(LayoutMode layoutMode) {
		this.layoutMode = layoutMode;
	}

	public LayoutMode getLayoutMode() {
		return this.layoutMode;
	}
	
	/**
	 * Clamps to zero or more: any value at or below 0 is stored as 0, so -1 becomes 0 while 255
	 * stays 255.
	 */
	public void setSwitchOutFrameColor(int switchOutFrameColor) {
		this.switchOutFrameColor = switchOutFrameColor > 0 ? switchOutFrameColor : 0; 
	}
	
	public int getSwitchOutFrameColor() {
		return switchOutFrameColor;
	}
	
	public void setShowSwitchOut(boolean showSwitchOut) {
		this.showSwitchOut = showSwitchOut;
	}
	
	public boolean showSwitchOut() {
		return showSwitchOut;
	}
	
}

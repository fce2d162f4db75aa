/*
 * Describes one layout page: its id, background color, whether a page layout exists, a sticker, a
 * draggable flag, and a grid. The grid is given by horizontal and vertical line positions, four
 * edge offsets and a color. Setters store values as given, except that setLeftGridOffset also
 * marks the grid as assigned.
 */
package com.drasalor.webservices.common.transfers.objects.layout;

import com.drasalor.webservices.common.transfers.ITransferObject;

public class LayoutPageTO implements ITransferObject {

    /**
     * Unlike most fields this has no default, so getId and getRealKey return null until setId is
     * called.
     */
    private String id;
    private int backgroundColor = 0;
    private boolean hasPagelayout = false;
    /**
     * Both line arrays start empty rather than null. Setters and getters pass the array reference
     * itself, so edits to a returned array change this page.
     */
    private float[] horGridLines = new float[0];
    private float[] vertGridLines = new float[0];
    private boolean hasAssignedGrid;       // true when some assignment has been already done
    private float leftGridOffset;
    private float rightGridOffset;
    private float topGridOffset;
    private float bottomGridOffset;
    private int gridColor = 0;
    /**
     * Null until setStickerTO is called.
     */
    private LayoutStickerTO stickerTO;
    private boolean isDraggable;

    public boolean isDraggable(){
	return this.isDraggable;
    }

    public void setDraggable( boolean isDraggable ){
	this.isDraggable = isDraggable;
    }
    
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public int getBackgroundColor() {
        return backgroundColor;
    }
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
    public boolean isHasPagelayout() {
        return hasPagelayout;
    }
    public void setHasPagelayout(boolean hasPagelayout) {
        this.hasPagelayout = hasPagelayout;
    }
    public float[] getHorGridLines() {
        return horGridLines;
    }
    public void setHorGridLines(float[] horGridLines) {
        this.horGridLines = horGridLines;
    }
    public float[] getVertGridLines() {
        return vertGridLines;
    }
    public void setVertGridLines(float[] vertGridLines) {
        this.vertGridLines = vertGridLines;
    }
    @Override
    public String getRealKey() {
        return this.id;
    }
	public boolean isHasAssignedGrid() {
		return hasAssignedGrid;
	}
	public void setHasAssignedGrid(boolean hasAssignedGrid) {
		this.hasAssignedGrid = hasAssignedGrid;
	}
	public int getGridColor() {
		return gridColor;
	}
	public void setGridColor(int gridColor) {
		this.gridColor = gridColor;
	}
	public float getLeftGridOffset() {
		return leftGridOffset;
	}
	/**
	 * Setting the left offset also sets hasAssignedGrid to true. The right, top and bottom setters
	 * leave that flag as it is, so among the offsets only this call marks the grid assigned.
	 */
	public void setLeftGridOffset(float leftGridOffset) {
		this.hasAssignedGrid = true;
		this.leftGridOffset = leftGridOffset;
	}
	public float getRightGridOffset() {
		return rightGridOffset;
	}
	public void setRightGridOffset(float rightGridOffset) {
		this.rightGridOffset = rightGridOffset;
	}
	public float getTopGridOffset() {
		return topGridOffset;
	}
	public void setTopGridOffset(float topGridOffset) {
		this.topGridOffset = topGridOffset;
	}
	public float getBottomGridOffset() {
		return bottomGridOffset;
	}
	public void setBottomGridOffset(float bottomGridOffset) {
		this.bottomGridOffset = bottomGridOffset;
	}
	
	public LayoutStickerTO getStickerTO() {
		return stickerTO;
	}
	
	public void setStickerTO(LayoutStickerTO stickerTO) {
		this.stickerTO = stickerTO;
	}
}

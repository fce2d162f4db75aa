package com.drasalor.common.dnd;

/**
 * What a drag carries: the position where it started, the dragged content and whether the source
 * initiated the drag.
 */
public class DragPayload {

	private double positionX;
	private double positionY;
	private String contentId;
	private boolean dragInitiator;

	public double getPositionX() {
		return positionX;
	}

	public void setPositionX(double positionX) {
		this.positionX = positionX;
	}

	public double getPositionY() {
		return positionY;
	}

	public void setPositionY(double positionY) {
		this.positionY = positionY;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public boolean isDragInitiator() {
		return dragInitiator;
	}

	public void setDragInitiator(boolean dragInitiator) {
		this.dragInitiator = dragInitiator;
	}
}

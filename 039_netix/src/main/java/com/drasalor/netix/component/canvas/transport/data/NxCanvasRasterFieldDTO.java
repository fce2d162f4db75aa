/*
 * Transport form of a raster field. Besides the inherited id and type, it carries three texts, a
 * position and a size as floats, a list of thumbnail URLs and three visibility flags. Each field
 * is a plain value with a getter and a setter. Until they are set, the texts and the list are
 * null, the numbers are 0 and the flags are false.
 */
package com.drasalor.netix.component.canvas.transport.data;

import java.util.List;

/**
 * Raster field box as drawn by the client.
 */
public class NxCanvasRasterFieldDTO extends NxCanvasObjectDTO {

	private String title;
	private String info;
	private String details;
	private float posX;
	private float posY;
	private float width;
	private float height;
	/**
	 * The setter stores this list object and the getter returns that same object, not a copy, so a
	 * change made through either reference shows in the DTO.
	 */
	private List<String> thumbnailUrls;
	/**
	 * Like the other two flags, this stays false until it is set.
	 */
	private boolean titleVisible;
	private boolean infoVisible;
	private boolean detailsVisible;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public float getPosX() {
		return posX;
	}

	public void setPosX(float posX) {
		this.posX = posX;
	}

	public float getPosY() {
		return posY;
	}

	public void setPosY(float posY) {
		this.posY = posY;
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

	public List<String> getThumbnailUrls() {
		return thumbnailUrls;
	}

	public void setThumbnailUrls(List<String> thumbnailUrls) {
		this.thumbnailUrls = thumbnailUrls;
	}

	public boolean isTitleVisible() {
		return titleVisible;
	}

	public void setTitleVisible(boolean titleVisible) {
		this.titleVisible = titleVisible;
	}

	public boolean isInfoVisible() {
		return infoVisible;
	}

	public void setInfoVisible(boolean infoVisible) {
		this.infoVisible = infoVisible;
	}

	public boolean isDetailsVisible() {
		return detailsVisible;
	}

	public void setDetailsVisible(boolean detailsVisible) {
		this.detailsVisible = detailsVisible;
	}
}

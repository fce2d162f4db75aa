/*
 * Plain data holder for one widget on a dashboard as it travels between server and client, with
 * getters and setters only.
 */
package com.drasalor.dashboard.frontend.views.dashboard.transport;

/**
 * One widget of a dashboard as the client places it: id, type (WidgetTypeEnum id), grid position
 * and size, refresh interval and header.
 */
public class WidgetDTO {

	private String id;
	/**
	 * A widget type id kept as text; no check here that it names a known type.
	 */
	private String type;
	private boolean removable;
	/**
	 * Position and size are plain ints with no range or overlap check here; the client's grid
	 * gives them their meaning.
	 */
	private int x;
	private int y;
	private int width;
	private int height;
	/**
	 * An int interval whose unit and zero case are not set by this class.
	 */
	private int autoRefresh;
	private String headerColor;
	private String headerText;
	/**
	 * Kept as an opaque string, with no parsing or validation here.
	 */
	private String interactionConfig;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isRemovable() {
		return removable;
	}

	public void setRemovable(boolean removable) {
		this.removable = removable;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getAutoRefresh() {
		return autoRefresh;
	}

	public void setAutoRefresh(int autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	public String getHeaderColor() {
		return headerColor;
	}

	public void setHeaderColor(String headerColor) {
		this.headerColor = headerColor;
	}

	public String getHeaderText() {
		return headerText;
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}

	public String getInteractionConfig() {
		return interactionConfig;
	}

	public void setInteractionConfig(String interactionConfig) {
		this.interactionConfig = interactionConfig;
	}
}

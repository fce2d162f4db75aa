/*
 * Holds the stored settings of one dashboard widget as a mutable bean. Only id and type are fixed,
 * by the constructor; all other fields start at 0, false or null until their setters run.
 */
package com.drasalor.dashboard.lfc.dashboard.config;

/**
 * One widget of a stored dashboard configuration. Id and type identify it; contentConfig holds the
 * widget's own settings as JSON text. Jackson writes it through the getters, with the key names
 * DashboardConfig.fromJSON reads.
 */
public class WidgetConfig {

	/**
	 * Final and without a setter, so a widget keeps its id for the life of the object; a new id
	 * needs a new instance.
	 */
	private final String id;
	private final String type;
	private int x;
	private int y;
	private int width;
	private int height;
	/**
	 * Auto-refresh setting as a plain int; this class gives it no unit and no range check.
	 */
	private int autoRefresh;
	private String headerColor;
	private String headerText;
	/**
	 * Defaults to false, so a widget is not removable unless setRemovable(true) is called.
	 */
	private boolean removable;
	private String contentConfig;
	/**
	 * Kept as raw text like contentConfig; this class never parses or validates either string.
	 */
	private String interactionConfig;

	public WidgetConfig(final String id, final String type) {
		this.id = id;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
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

	public boolean isRemovable() {
		return removable;
	}

	public void setRemovable(boolean removable) {
		this.removable = removable;
	}

	public String getContentConfig() {
		return contentConfig;
	}

	public void setContentConfig(String contentConfig) {
		this.contentConfig = contentConfig;
	}

	public String getInteractionConfig() {
		return interactionConfig;
	}

	public void setInteractionConfig(String interactionConfig) {
		this.interactionConfig = interactionConfig;
	}
}

/*
 * Holds one raster size record as five mutable values, each with a getter and a setter that pass
 * the value through unchanged; no method reads another field.
 */
package com.drasalor.webservices.common.transfers.objects;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class RasterSizeTO {

	/**
	 * Every field starts at 0 or "", so an unfilled object reports zero keys, zero sizes and an
	 * empty name rather than null.
	 */
	private int catalogTypeKey = 0;
	private int key = 0;
	private String name = "";
	/**
	 * relativeHeight and relativeWidth are stored as given, with no sign or ratio check, so a
	 * caller dividing one by the other must handle the default 0.
	 */
	private int relativeHeight = 0;
	private int relativeWidth = 0;

	public int getCatalogTypeKey() {
		return catalogTypeKey;
	}

	public void setCatalogTypeKey(int catalogTypeKey) {
		this.catalogTypeKey = catalogTypeKey;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRelativeHeight() {
		return relativeHeight;
	}

	public void setRelativeHeight(int relativeHeight) {
		this.relativeHeight = relativeHeight;
	}

	public int getRelativeWidth() {
		return relativeWidth;
	}

	public void setRelativeWidth(int relativeWidth) {
		this.relativeWidth = relativeWidth;
	}
}

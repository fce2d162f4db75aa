/*
 * Holds the field values of one object as nine independent String properties. Each starts as ""
 * and changes only through its own setter, with no validation or conversion.
 */
package com.drasalor.webservices.common.lfc.accessors.documentpage;

/**
 * The field values of one object as filled by its field accessor and read by the packers.
 */
public class DocumentPageFieldAccessorData {

	/**
	 * Shares its name and type with the field in DocumentFieldAccessorData, but the two classes
	 * share no state, so a value set on one is not seen by the other.
	 */
	private String catalogVariant = "";
	private String grid = "";
	/**
	 * page is a String, so a page number keeps the exact text the setter received; for example,
	 * "12" and "012" stay distinct values.
	 */
	private String page = "";
	private String raster = "";
	private String userField1 = "";
	private String userField2 = "";
	private String userField3 = "";
	private String userField4 = "";
	private String userField5 = "";

	public String getCatalogVariant() {
		return catalogVariant;
	}

	public void setCatalogVariant(String catalogVariant) {
		this.catalogVariant = catalogVariant;
	}

	public String getGrid() {
		return grid;
	}

	public void setGrid(String grid) {
		this.grid = grid;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getRaster() {
		return raster;
	}

	public void setRaster(String raster) {
		this.raster = raster;
	}

	public String getUserField1() {
		return userField1;
	}

	public void setUserField1(String userField1) {
		this.userField1 = userField1;
	}

	public String getUserField2() {
		return userField2;
	}

	public void setUserField2(String userField2) {
		this.userField2 = userField2;
	}

	public String getUserField3() {
		return userField3;
	}

	public void setUserField3(String userField3) {
		this.userField3 = userField3;
	}

	public String getUserField4() {
		return userField4;
	}

	public void setUserField4(String userField4) {
		this.userField4 = userField4;
	}

	public String getUserField5() {
		return userField5;
	}

	public void setUserField5(String userField5) {
		this.userField5 = userField5;
	}
}

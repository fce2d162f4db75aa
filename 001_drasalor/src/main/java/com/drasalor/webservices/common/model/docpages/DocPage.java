/*
 * Carries one document page as a REST bean: keys, names, a page number and five user fields, with
 * strings starting empty and numbers at zero. Every field has a plain getter and setter with no
 * checks, so a setter can replace a default with null.
 */
package com.drasalor.webservices.common.model.docpages;

/**
 * REST model; (de)serialized through its getters and setters.
 */
public class DocPage {

	private String catVariant = "";
	/**
	 * dokkavkey and dokkey are two separate int keys; nothing here ties one to the other.
	 */
	private int dokkavkey = 0;
	private int dokkey = 0;
	private String gridName = "";
	/**
	 * number is a short, so it holds values only from -32768 to 32767.
	 */
	private short number = 0;
	private String page = "";
	private String pageLayoutName = "";
	/**
	 * Five free-text user fields, stored as given.
	 */
	private String userField1 = "";
	private String userField2 = "";
	private String userField3 = "";
	private String userField4 = "";
	private String userField5 = "";

	public String getCatVariant() {
		return catVariant;
	}

	public void setCatVariant(String catVariant) {
		this.catVariant = catVariant;
	}

	public int getDokkavkey() {
		return dokkavkey;
	}

	public void setDokkavkey(int dokkavkey) {
		this.dokkavkey = dokkavkey;
	}

	public int getDokkey() {
		return dokkey;
	}

	public void setDokkey(int dokkey) {
		this.dokkey = dokkey;
	}

	public String getGridName() {
		return gridName;
	}

	public void setGridName(String gridName) {
		this.gridName = gridName;
	}

	public short getNumber() {
		return number;
	}

	/**
	 * setNumber takes a short, so a caller with an int value has to cast it, and values outside
	 * the range wrap.
	 */
	public void setNumber(short number) {
		this.number = number;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getPageLayoutName() {
		return pageLayoutName;
	}

	public void setPageLayoutName(String pageLayoutName) {
		this.pageLayoutName = pageLayoutName;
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

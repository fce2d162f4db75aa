/*
 * Holds one certified document record as a mutable bean whose accessors each read or write a
 * single field, with no shared state or call order.
 */
package com.drasalor.webservices.common.transfers.objects.corrections;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class CertifiedDocTO {

	private String catVariant = "";
	/**
	 * dateStr is kept as text; nothing here parses or checks its format.
	 */
	private String dateStr = "";
	private String docStatus = "";
	private String infoStr = "";
	/**
	 * key defaults to 0, which cannot be told apart from an explicit key of 0.
	 */
	private int key = 0;
	private String layoutVariant = "";
	private String userName = "";
	/**
	 * version is a short; an int such as 40000 must be cast by the caller and becomes -25536.
	 */
	private short version = 0;

	public String getCatVariant() {
		return catVariant;
	}

	public void setCatVariant(String catVariant) {
		this.catVariant = catVariant;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public String getDocStatus() {
		return docStatus;
	}

	public void setDocStatus(String docStatus) {
		this.docStatus = docStatus;
	}

	public String getInfoStr() {
		return infoStr;
	}

	public void setInfoStr(String infoStr) {
		this.infoStr = infoStr;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getLayoutVariant() {
		return layoutVariant;
	}

	public void setLayoutVariant(String layoutVariant) {
		this.layoutVariant = layoutVariant;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public short getVersion() {
		return version;
	}

	public void setVersion(short version) {
		this.version = version;
	}
}

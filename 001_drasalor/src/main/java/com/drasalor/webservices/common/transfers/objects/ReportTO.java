/*
 * Carries one report definition as plain mutable values and adds getRealKey, which overrides the
 * ITransferObject member by turning the int key into text.
 */
package com.drasalor.webservices.common.transfers.objects;

import com.drasalor.webservices.common.transfers.ITransferObject;

/**
 * A report definition of the admin report list.
 */
public class ReportTO implements ITransferObject {

	private String description = "";
	private int key = 0;
	private String name = "";
	/**
	 * reportType is a short, so an int must be cast before it is set, and values beyond 32767
	 * wrap: 40000 cast to short becomes -25536.
	 */
	private short reportType = 0;
	private boolean fileUploaded = false;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public short getReportType() {
		return reportType;
	}

	public void setReportType(short reportType) {
		this.reportType = reportType;
	}

	public boolean isFileUploaded() {
		return fileUploaded;
	}

	/**
	 * fileUploaded is a plain flag; setting it touches no file and no other field.
	 */
	public void setFileUploaded(boolean fileUploaded) {
		this.fileUploaded = fileUploaded;
	}

	@Override
	public String getRealKey() {
		// String.valueOf gives the decimal form of the key, so key 42 yields "42" and the default
		// key 0 yields "0", never null or empty.
		return String.valueOf(key);
	}
}

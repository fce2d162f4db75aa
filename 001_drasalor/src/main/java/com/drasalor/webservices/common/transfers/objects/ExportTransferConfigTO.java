/*
 * Bean pairing an int key with a template URL string. Neither field is initialized, so untKey
 * starts at 0 and excelTemplateUrl starts at null.
 */
package com.drasalor.webservices.common.transfers.objects;

public class ExportTransferConfigTO {
	
	private int untKey;
	private String excelTemplateUrl;
	
	public ExportTransferConfigTO() {
	}

	public int getUntKey() {
		return untKey;
	}

	public void setUntKey(int untKey) {
		this.untKey = untKey;
	}

	public String getExcelTemplateUrl() {
		return excelTemplateUrl;
	}

	public void setExcelTemplateUrl(String excelTemplateUrl) {
		this.excelTemplateUrl = excelTemplateUrl;
	}
}

/*
 * Holds the state of one request shared across this package: entry field types, sort indices,
 * result counts (which start at -1), quicksearch status and the available quicksearch column
 * names.
 */
package com.drasalor.webservices.common.lfc.article2;

import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

public class RequestConfig {
	final int requestId;

	FieldTypeEnum[] fieldTypes;
	int[] orderIndizes;
	int count_baseList = -1;
  int count_quicksearch = -1;
  boolean quicksearchActive = false;
	String[] quicksearchfields_available_dbNames = null;
	
	public RequestConfig(int requestId) {
		this.requestId = requestId;
	}

}

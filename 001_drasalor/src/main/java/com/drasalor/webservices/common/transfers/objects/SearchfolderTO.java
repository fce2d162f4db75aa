package com.drasalor.webservices.common.transfers.objects;

/**
 * A search folder: key, name and whether it is a threading folder or empty by definition. Callers use the fields directly.
 */
public class SearchfolderTO {

	public boolean isEmptyByDefinition = false;
	public boolean isThreadingFolder = false;
	public int key = 0;
	public String name = "";
}

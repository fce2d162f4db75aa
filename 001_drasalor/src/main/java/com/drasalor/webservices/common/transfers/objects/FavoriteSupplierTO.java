/*
 * Public-field record of a user name, a supplier key and a short number.
 */
package com.drasalor.webservices.common.transfers.objects;

public class FavoriteSupplierTO {
	public String userName = "";
	public int supplierKey = 0;
	public short number = 0;
	
	
	
	public FavoriteSupplierTO() {
		super();
	}
}

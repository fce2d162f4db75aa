/*
 * Public-field record whose getRealKey returns typeKey as a decimal string, for example 42 gives
 * "42"; isEditable defaults to true.
 */
package com.drasalor.webservices.common.transfers.objects;

import com.drasalor.webservices.common.transfers.ITransferObject;

public class PhotoOrderTypeTO implements ITransferObject {

	public int typeKey = 0;
	public int studioKey = 0;
	public String typeName = "";
	public String externalKey = "";
	public String photoStudioName = "";
	public boolean isEditable = true;
	
	@Override
	public String getRealKey() {
		return String.valueOf(typeKey);
	}

}

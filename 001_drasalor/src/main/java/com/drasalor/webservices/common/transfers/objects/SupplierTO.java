/*
 * Holds one supplier's contact and address details in public fields; strings start empty,
 * isFavorite false and isEditable true.
 */
package com.drasalor.webservices.common.transfers.objects;

import com.drasalor.webservices.common.transfers.ITransferObject;

public class SupplierTO implements ITransferObject {
	public int key = 0;
	public String name = "";
	public short type = 0;
	public String contactName = "";
	public String email = "";
	public String fax = "";
	public String phone = "";
	public String addressPart1 = "";
	public String addressPart2 = "";
	public boolean isFavorite = false;
	public String externalKey = "";
	public boolean isEditable = true;

	@Override
	public String getRealKey() {
		// The key is the decimal text of key, so a fresh instance gives "0".
		return String.valueOf(this.key);
	}
}

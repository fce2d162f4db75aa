/*
 * Declares no data fields, and getRealKey returns the same fixed string for every instance.
 */
package com.drasalor.webservices.common.transfers.objects.structureddata.admin;

import com.drasalor.webservices.common.transfers.ITransferObject;

public class UserRolesHistoryTO implements ITransferObject {

    @Override
	public String getRealKey() {
        return "UserRolesHistoryTO";
    }
}

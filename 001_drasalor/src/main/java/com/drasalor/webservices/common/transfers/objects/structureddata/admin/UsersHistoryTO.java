/*
 * Declares no data, and getRealKey returns the fixed string UsersHistoryTO for every instance.
 */
package com.drasalor.webservices.common.transfers.objects.structureddata.admin;

import com.drasalor.webservices.common.transfers.ITransferObject;

public class UsersHistoryTO implements ITransferObject {

    @Override
	public String getRealKey() {
        return "UsersHistoryTO";
    }
}

/*
 * Picks a file name scanner from the customer named in the global central config. Only one
 * customer value maps to a scanner; every other customer yields null, so callers must handle a
 * missing scanner.
 */
package com.drasalor.lago.lfc.mediafilenamescanning;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;

public class MediaFileNameScannerFactory {

	public static IMediaFileNameScanner createScanner(SQLAccess sqlAcc) throws ComoException {
		// A new master data accessor is created from sqlAcc on each call.
		IMasterDataAccessor mdAcc = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
		IAccessor iAcc = mdAcc.getGlobalCentralConfigAccessor();
		String customer = iAcc.getCustomer();
		if (CentralConfigDefs.DC_VAL_CUSTOMER_RAJA.equals(customer)) {
			return new RajaMediaFileNameScanner(sqlAcc);
		}
		return null;
	}

}

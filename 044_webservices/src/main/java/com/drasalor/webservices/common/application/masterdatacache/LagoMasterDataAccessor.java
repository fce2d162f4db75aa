/*
 * Concrete master data accessor that only passes its cursor factory and cache to
 * AbstractLagoMasterDataAccessor, adding no behaviour.
 */
package com.drasalor.webservices.common.application.masterdatacache;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.lfc.masterdatacache3.AbstractLagoMasterDataAccessor;
import com.drasalor.lago.lfc.masterdatacache3.LagoMasterDataCache;

public class LagoMasterDataAccessor extends AbstractLagoMasterDataAccessor{
	public LagoMasterDataAccessor(CMCursorFactory sqlAccessFactory, LagoMasterDataCache cache) {
		super(sqlAccessFactory, cache);
	}	
}

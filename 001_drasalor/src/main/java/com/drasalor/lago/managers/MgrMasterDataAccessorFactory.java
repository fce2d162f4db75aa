/*
 * Creates master data accessors bound to a session's cursor factory; it keeps no state and offers
 * only this static method.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;

public class MgrMasterDataAccessorFactory 
{
	public static IMasterDataAccessor newAccessor(String sid)
	{
		final CMCursorFactory ds = DataSourceAccessHandler.getSession(sid);
    	return LFCMasterDataAccessorFactory.getInstance().createAccessor(ds);
	}
	
	/**
	 * The private constructor keeps the class from being instantiated.
	 */
	private MgrMasterDataAccessorFactory() {}
}

/*
 * Creates an IMasterDataAccessor from either an SQLAccess or a CMCursorFactory, one overload per
 * data source.
 */
package com.drasalor.lago.lfc.masterdatacache2;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;

public interface IMasterDataAccessorFactory {
	
	public IMasterDataAccessor createAccessor(SQLAccess acc);
	
	public IMasterDataAccessor createAccessor(CMCursorFactory cmcf);

}

package com.drasalor.lago.views.common;

import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;

/**
 * Implemented by views that need read access to master data.
 */
public interface BaseDataProvider {
	/**
	 * @return cm instance to get read access to the current state of the CM
	 */
	IMasterDataAccessor getMasterDataAccessor();
}

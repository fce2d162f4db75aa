/*
 * Adds a KeyInfo slot to the catalog type accessor; nothing derives or loads it, so it holds only
 * what setKeyInfo stored.
 */
package com.drasalor.lago.lfc.accessors.low;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.accessors.IKeyInfoAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.tools.KeyInfo;

public class KeyInfoAccessor extends CatalogTypeAccessor implements IKeyInfoAccessor
{
	public KeyInfoAccessor(final SQLAccess sqlAcc, final IMasterDataAccessor masterDataCache)
	{
		super(sqlAcc, masterDataCache);
	}
	/**
	 * Returns null until setKeyInfo has stored a value.
	 */
	public KeyInfo getKeyInfo() throws ComoException
	{
		return get(KeyInfo.class);

	}

	/**
	 * Passing null clears the slot.
	 */
	public void setKeyInfo(final KeyInfo keyInfo)
	{
		put(KeyInfo.class, keyInfo);
	}
}

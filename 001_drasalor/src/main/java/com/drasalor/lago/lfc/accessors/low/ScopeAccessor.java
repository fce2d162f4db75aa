/*
 * Adds a ScopeInfo slot and a FieldScopeEnum array slot to the key info accessor. Neither is
 * derived or loaded, so each getter returns only what its setter stored, or null.
 */
package com.drasalor.lago.lfc.accessors.low;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.accessors.IScopeAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.model.enums.FieldScopeEnum;

public class ScopeAccessor extends KeyInfoAccessor implements IScopeAccessor
{
	public ScopeAccessor(final SQLAccess sqlAcc,
			final IMasterDataAccessor masterDataCache)
	{
		super(sqlAcc, masterDataCache);
	}

	@Override
	public ScopeInfo getScopeInfo() throws ComoException
	{
		return get(ScopeInfo.class);
	}

	@Override
	public FieldScopeEnum[] getScopes() throws ComoException
	{
		// The array type itself is the map key, and the stored array reference is returned as is.
		return get(FieldScopeEnum[].class);
	}

	@Override
	public void setScopeInfo(final ScopeInfo scopeInfo)
	{
		put(ScopeInfo.class, scopeInfo);
	}

	@Override
	public void setScopes(final FieldScopeEnum[] scopes)
	{
		// Passing null clears the slot.
		put(FieldScopeEnum[].class, scopes);
	}
}

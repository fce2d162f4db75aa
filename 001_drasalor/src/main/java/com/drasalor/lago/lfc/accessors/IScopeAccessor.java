/*
 * Declares getter and setter pairs for an array of FieldScopeEnum scopes and a ScopeInfo; in the
 * interface chain it sits between the catalog accessors and IKeyInfoAccessor.
 */
package com.drasalor.lago.lfc.accessors;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.model.enums.FieldScopeEnum;

/**
 * Interface for accessing scopes and scope information.
 *
 * <p>
 *
 */
public interface IScopeAccessor extends IKeyInfoAccessor {

    public FieldScopeEnum[] getScopes() throws ComoException;
	public void setScopes(FieldScopeEnum[] scopes);

    public ScopeInfo getScopeInfo() throws ComoException;
	public void setScopeInfo(ScopeInfo scopeInfo);
}

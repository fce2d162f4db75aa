/*
 * Creates one property row after applying a reverse scope to it. The constructor builds a new
 * AflData from the given property. processScope lets the optional PropertyReverseScope adjust that
 * object using the scope info, and createImpl then inserts it through PropertyExistenceScope at
 * variant scope. A uniqueness violation makes create return null instead of failing; any other
 * error is rethrown.
 */
package com.drasalor.lago.lfc.property;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.enums.FieldScopeEnum;

public class PropertyCreatorReverseScope
{
    private SQLAccess acc;
    private PropertyReverseScope scope;
    private ScopeInfo scopeInfo;
    private AflData property;
    
    public PropertyCreatorReverseScope(SQLAccess acc,
			    PropertyReverseScope scope,
			    ScopeInfo scopeInfo,
			    AflData property)
    {
	this.acc = acc;
	this.scope = scope;
	this.scopeInfo = scopeInfo;
	this.property = new AflData(property);
    }
    
    
    
    public AflData create() throws ComoException
    {
	return this.createImpl();
    }
    
    
    private void processScope() throws ComoException
    {
	// Without a reverse scope, the property is inserted as constructed.
	if (this.scope == null)
	{
	    return;
	}
	this.scope.processScope(this.scopeInfo, this.property);
    }
    
    
    private AflData createImpl() throws ComoException
    {
	this.processScope();
	
	try
	{
	    PropertyExistenceScope propertyExistenceScope = 
			    new PropertyExistenceScope(LFCMasterDataAccessorFactory.getInstance().createAccessor(this.acc));
	    propertyExistenceScope.insert(this.property, this.acc, FieldScopeEnum.SCOPE_VARIANT);
	}
	catch (ComoException error)
	{
	    // an already existing property is not an error
	    if (!error.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
	    {
		throw error;
	    }
	    // A null result tells the caller that the row already existed and nothing was inserted.
	    return null;
	}
	return this.property;
    }
}

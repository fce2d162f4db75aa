package com.drasalor.lago.lfc.feature;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.event.DBEvent;
import com.drasalor.lago.event.DBEventListener;
import com.drasalor.lago.lfc.centralconfig.IAccessor;

/**
 * Listener for db event notifying on config parameter changes.
 * This will clear all lago feature flags so that they are read again.
 * 
 */
class LagoFeatureDBEventListener implements DBEventListener 
{
    private IAccessor   ccAccessor;
    
    public LagoFeatureDBEventListener(IAccessor ccAccessor) 
    {
        this.ccAccessor = ccAccessor;
    }

    @Override
    public void processEvent(DBEvent e) throws ComoException 
    {
    	try (SQLAccess sqlAcc = e.getCursor()) {
	        LagoFeature.initialized = false;
	        LagoFeature.init(sqlAcc.getDb(), ccAccessor);
    	}
    }

    @Override
    public String getId() 
    {
        return "LagoFeature";
    }
}

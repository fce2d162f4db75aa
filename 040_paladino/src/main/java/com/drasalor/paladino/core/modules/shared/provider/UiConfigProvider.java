/*
 * Loads UI configuration records and converts them to either a bridge model or a config model.
 * Both public methods treat id 0 as a request for the default WEB configuration. For any other id
 * they read the row by key through getUicDataById, then hand the record to the matching
 * Uic2Converter method.
 */
package com.drasalor.paladino.core.modules.shared.provider;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.uiconfig.model.Uic2BridgeModel;
import com.drasalor.lago.lfc.uiconfig.model.Uic2Converter;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.model.datasets.UicData;
import com.drasalor.lago.model.enums.UicType;
import com.drasalor.paladino.core.context.AbstractPaladinoContextDataProvider;

public class UiConfigProvider extends AbstractPaladinoContextDataProvider
{

	public Uic2BridgeModel getForBridge(int id) throws ComoException
    {
        UicData uicData;
        if(0 == id)
        {
            uicData = Uic2Converter.createDefault(UicType.WEB);
        }
        else
        {
            uicData = getUicDataById(id);
        }
        return Uic2Converter.dataSetToBridgeModel(uicData);
    }

	    
    public UicConfigModel getConfigModel(int id) throws ComoException
    {
        UicData uicData;
        if(0 == id)
        {
        	uicData = Uic2Converter.createDefault(UicType.WEB);
        }
        else
        {
             uicData = getUicDataById(id);
        }
        return Uic2Converter.dataSetToConfigModel(uicData);
    }

    
    /**
     * Sets only the key on an empty UicData and lets DataHandler.selRow fill it; returns null when
     * selRow reports no row.
     */
    private UicData getUicDataById(final int id) throws ComoException
    {
        try(final SQLAccess sqlAcc = getCursorFactory().getCursor())
        {
	        final UicData uicData = new UicData();
	        uicData.setUickeyi(id);
	        if(DataHandler.selRow(uicData, sqlAcc)) 
	        {
	        	return uicData;
	        }
	        return null;
        }
        catch(ComoException e)
        {
        	Logger.APPLICATION.error(e);
        	throw new ComoRuntimeException(e);
        }
    }
}

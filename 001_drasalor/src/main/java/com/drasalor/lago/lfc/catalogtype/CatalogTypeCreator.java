package com.drasalor.lago.lfc.catalogtype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

public class CatalogTypeCreator extends AbstractCatalogTypeDAO 
{
	public CatalogTypeCreator(SQLAccess sqlAccess)
	{
		super(sqlAccess);
	}
    
	
	/**
	 * Takes the data from the transfer data set and stores it into the lago
	 * database.
	 * 
	 * @param  ktyData  the transfer data set containing the project type data
	 * 
	 * @return the key of the project type that was created
	 * 
	 * @throws ComoException if the name of the project type is already in use
	 *                       or the database statement is not accepted.
	 */		
	public KtyKeyObj createCatalogType(final KtyData ktyData)
	    throws ComoException 
	{
		SafeGuard.notNull(ktyData, "The catalog type data must be not null");
		// An empty name is rejected before any database access.
		SafeGuard.isTrue(ktyData.getKtybezc().length() > 0, 
						"The catalog type name must be specified");
        try {

        	// check if the name of the new project type is already used
        	if (isNameInUse(ktyData.getKtybezc(), ktyData.getKtykeyi())) {
        		throw new ComoException(
        				String.format("Project type with this name already exists: %s",
        						ktyData.getKtybezc()),
        						ErrorType.PROJECTTYPE_NAME_NOT_UNIQUE);
        	}
        	
        	// condition data set holding the name, so that no second
        	// project type with the same name is inserted
        	KtyData conditionalKtyData = new KtyData();
        	conditionalKtyData.setKtybezc(ktyData.getKtybezc());
        	
        	DataSetTools.insRow(sqlAcc, 
        			ktyData, 
        			true, 
        			false, 
        			new AbstractDataSet[]{conditionalKtyData});

        	// Zero affected rows means the conditional insert was skipped, so a type with this
        	// name was added after the check above.
        	if (sqlAcc.getCount() == 0) {
        		throw new ComoException(
        				String.format("Project type with this name already exists: %s",
        						ktyData.getKtybezc()),
        						ErrorType.PROJECTTYPE_NAME_NOT_UNIQUE);
        	}
        	
            // The stamp is set only after a successful insert; both duplicate-name paths leave it
            // unchanged.
            updateStamp();
            return ktyData.createKeyObj();
        }
        catch (ComoException pce) 
        {
            // Logged here and rethrown, so callers must not expect to be the only place that logs
            // it.
            Logger.APPLICATION.error(pce);
            throw pce;
        }
	}

}

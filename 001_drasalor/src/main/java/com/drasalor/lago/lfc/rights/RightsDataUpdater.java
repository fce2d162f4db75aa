/*
 * Loads catalog or campaign records through the RightsChecker's data provider and registers them
 * in the checker's master info, and, for accessible catalogs, in its user info. Each method asks
 * the provider once for the record. If none comes back, it returns null and changes neither info
 * object; otherwise it returns a key built from the record.
 */
package com.drasalor.lago.lfc.rights;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.rights.model.Catalog;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;

public class RightsDataUpdater {

    private final RightsChecker rightsChecker;	

	public RightsDataUpdater (RightsChecker rightsChecker) 
	{
		this.rightsChecker = rightsChecker;	
	}

	/**
	 * Master info is filled before the accessibility check, so an inaccessible catalog still has
	 * its KtyKeyObj recorded; only the user info step depends on isCatalogAccessible.
	 */
	public KtyKeyObj populateCatalog(KatKeyObj katKey) throws ComoException
	{
		IRightsCheckerDataProvider dataProvider = rightsChecker.getDataProvider();		
		Catalog catalog = dataProvider.getCatalog(katKey);
		if( null != catalog )
		{
			KtyKeyObj ktyKey = new KtyKeyObj(catalog.getKatktykeyi());

			rightsChecker.getMasterInfo().populateCatalog( katKey, ktyKey );
        	
			if( dataProvider.isCatalogAccessible(katKey) )
				rightsChecker.getUserInfo().populateCatalog( katKey );
			
			return ktyKey;
	  	}
		else
			return null;
	}
	
	/**
	 * The KatKeyObj is built from catalog.getKatkeyi() rather than taken from the argument, and
	 * that key is the one registered and returned.
	 */
	public KatKeyObj populateCatalog(KavKeyObj kavkey) throws ComoException
	{
		IRightsCheckerDataProvider dataProvider = rightsChecker.getDataProvider();		
		Catalog catalog = dataProvider.getCatalog(kavkey);
		if( null != catalog )
		{
			KtyKeyObj ktyKey = new KtyKeyObj(catalog.getKatktykeyi());
            KatKeyObj katKey = new KatKeyObj(catalog.getKatkeyi());

            rightsChecker.getMasterInfo().populateCatalog( katKey, ktyKey );
        	
			if( dataProvider.isCatalogAccessible(katKey) )
				rightsChecker.getUserInfo().populateCatalog( katKey );
			
			return katKey;
	  	}
		else
			return null;
	}
	
	/**
	 * Campaigns go only into master info, with no accessibility check and no user info update.
	 */
	public KtyKeyObj populateCampaign(SaiKeyObj saiKey) throws ComoException
	{
		IRightsCheckerDataProvider dataProvider = rightsChecker.getDataProvider();		
		SaiData saiData = dataProvider.getCampaign(saiKey);
		if( null != saiData )
		{
			KtyKeyObj ktyKey = new KtyKeyObj(saiData.getSaiktykeyi());
			rightsChecker.getMasterInfo().populateCampaign( saiKey, ktyKey );
			return ktyKey;
		}
		else
			return null;
	}
}

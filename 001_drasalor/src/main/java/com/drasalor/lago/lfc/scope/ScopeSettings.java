/*
 * Reads three scoping flags from central configuration once and holds them as plain booleans with
 * getters and setters. The three newInstance overloads form a chain: a connection is turned into a
 * master data accessor through the shared factory, that gives the global central config accessor,
 * and the last overload reads every flag from it.
 */
package com.drasalor.lago.lfc.scope;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessorFactory;

public class ScopeSettings {

	private boolean updateDoneCatalogs;
	private boolean articleScopingUsePoolKey;
	private boolean elementScopingUsePoolKey;
	
	/**
	 * The accessor is created from the given connection each time, so each call builds a fresh
	 * settings object.
	 */
	public static ScopeSettings newInstance( SQLAccess sqlAcc ) throws ComoException {
		IMasterDataAccessorFactory mdf = LFCMasterDataAccessorFactory.getInstance();
		return newInstance( mdf.createAccessor( sqlAcc ) );
	}

	public static ScopeSettings newInstance( IMasterDataAccessor masterData ) throws ComoException {
		return newInstance( masterData.getGlobalCentralConfigAccessor() );
	}
	
	/**
	 * Values are copied at creation, so later configuration changes are not seen by this instance;
	 * any flag can still be overridden through its setter.
	 */
	public static ScopeSettings newInstance( IAccessor accessor ) throws ComoException {
		ScopeSettings settings = new ScopeSettings();
		
		settings.setUpdateDoneCatalogs( accessor.getUpdateDoneCatalogsSetting() );
		// false is passed to the accessor as the fallback value for this key.
		settings.setArticleScopingUsePoolKey( accessor.getBooleanValue("LAGO", "Scoping", "ArticleScopingUsePoolKey", false) );
		settings.setElementScopingUsePoolKey( accessor.getBooleanValue("LAGO", "Scoping", "ElementScopingUsePoolKey", false) );
		
		return settings;
	}

	/**
	 * @return the updateDoneCatalogs
	 */
	public boolean isUpdateDoneCatalogs() {
		return updateDoneCatalogs;
	}
	
	/**
	 * @param updateDoneCatalogs the updateDoneCatalogs to set
	 */
	public void setUpdateDoneCatalogs( boolean updateDoneCatalogs ) {
		this.updateDoneCatalogs = updateDoneCatalogs;
	}

	/**
	 * @return the articleScopingUsePoolKey
	 */
	public boolean isArticleScopingUsePoolKey() {
		return articleScopingUsePoolKey;
	}

	/**
	 * @param articleScopingUsePoolKey the articleScopingUsePoolKey to set
	 */
	public void setArticleScopingUsePoolKey( boolean articleScopingUsePoolKey ) {
		this.articleScopingUsePoolKey = articleScopingUsePoolKey;
	}

	/**
	 * @return the elementScopingUsePoolKey
	 */
	public boolean isElementScopingUsePoolKey() {
		return elementScopingUsePoolKey;
	}

	/**
	 * @param elementScopingUsePoolKey the elementScopingUsePoolKey to set
	 */
	public void setElementScopingUsePoolKey( boolean elementScopingUsePoolKey ) {
		this.elementScopingUsePoolKey = elementScopingUsePoolKey;
	}
	
	
}

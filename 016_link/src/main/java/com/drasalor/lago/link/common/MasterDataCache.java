/*
 * Supplies database-backed beans built on the injected cursor factory: the master data accessor,
 * and the database time zone taken from the system configuration. It also builds a rights checker
 * for the user of the current request, rejecting the generic API_USER account because no
 * individual user can be resolved from it.
 */
package com.drasalor.lago.link.common;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.rights.RightsDataProviderLfc;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.configuration.configs.LinkConfigSystem;
import com.drasalor.lago.model.datasets.BnuKeyObj;

import java.util.TimeZone;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

@Component
public class MasterDataCache {
	
	@Autowired
	public CMDataSourceAwareCursorFactory cursors;
	
	@Autowired
	public LinkConfigSystem configuration;
	
	@Bean
	public IMasterDataAccessor masterDataAccessor() {
		// The accessor shares the injected cursor factory, so master data is read through the same
		// data sources as the rights checks.
		return LFCMasterDataAccessorFactory.getInstance().createAccessor(cursors);
	}
	
	/**
	 * @return RightsChecker
	 * @throws RuntimeException if current user is special user "API_USER"
	 */
	public RightsChecker createRightsChecker() {
    	String curentUserName = CommonTools.getCurrentUserName();
    	// API_USER stands for no individual user, so the method fails here instead of loading
    	// rights for that account.
    	if ("API_USER".equals(curentUserName)) {
    		throw new RuntimeException("Not possible to detect the current user");
    	}

		// A new checker is built on each call, loading rights for the current user name through
		// the shared cursors.
		return new RightsChecker(new RightsDataProviderLfc(cursors, new BnuKeyObj(curentUserName)));
	}
	
	@Bean
	public TimeZone databaseTimeZone() {
		// Falls back to the JVM's default time zone only when no system configuration has been
		// injected.
		if (configuration != null) {
			return configuration.getDatabaseTimeZone();
		}
		return TimeZone.getDefault(); //only when configuration is not injected
	}
}

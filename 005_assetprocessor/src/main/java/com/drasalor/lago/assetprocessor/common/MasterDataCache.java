/*
 * Exposes the IMasterDataAccessor bean, created by the LFC factory singleton from the shared
 * cursor factory. ApplicationStarter takes the global central config accessor from this bean to
 * set up the memory watchdog.
 */
package com.drasalor.lago.assetprocessor.common;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.lago.assetprocessor.configuration.configs.ConfigSystem;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

@Component
public class MasterDataCache {

	@Autowired
	public CMDataSourceAwareCursorFactory cursors;
	@Autowired
	public ConfigSystem configuration;
	
	@Bean
	public IMasterDataAccessor masterDataAccessor() {
		return LFCMasterDataAccessorFactory.getInstance().createAccessor(this.cursors);
	}
	
}

/*
 * Spring component that exposes a master data accessor bean, created by the LFC accessor factory
 * singleton from the autowired cursor factory.
 */
package com.drasalor.dashboard.common;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

@Component
public class MasterDataCache {

  @Autowired
  public CMDataSourceAwareCursorFactory cursors;

  @Bean
  public IMasterDataAccessor masterDataAccessor () {

    // Reads the injected cursors field, so Spring must have injected the field before it calls
    // this bean method.
    return LFCMasterDataAccessorFactory.getInstance().createAccessor(cursors);
  }
}

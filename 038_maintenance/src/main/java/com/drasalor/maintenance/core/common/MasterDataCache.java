/*
 * Exposes a master data accessor as a Spring bean, built by LFCMasterDataAccessorFactory over the
 * injected cursor factory.
 */
package com.drasalor.maintenance.core.common;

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

    /**
     * Reads the autowired cursors field, so injection must have run on this component before the
     * bean is built.
     */
    @Bean
    public IMasterDataAccessor masterDataAccessor() {
        return LFCMasterDataAccessorFactory.getInstance().createAccessor(this.cursors);
    }

}

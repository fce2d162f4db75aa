/*
 * Spring component that bundles the injected processor data, cursor factory and system, database
 * and LFS configuration, so one object can be passed to Task.init and
 * TaskEnvironment.getEnvironment.
 */
package com.drasalor.lago.assetprocessor.tasks;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.lago.assetprocessor.common.AssetProcessorData;
import com.drasalor.lago.assetprocessor.configuration.configs.ConfigDatabase;
import com.drasalor.lago.assetprocessor.configuration.configs.ConfigLFS;
import com.drasalor.lago.assetprocessor.configuration.configs.ConfigSystem;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Holds no logic: each getter returns the field Spring injected, so these values exist only on the
 * wired bean, not on an instance created with new.
 */
@Component
public class TaskConnector
{

    @Autowired
    private AssetProcessorData               assetProcessorData;
    @Autowired
    private CMDataSourceAwareCursorFactory   cursorFactory;
    @Autowired
    private ConfigSystem                     configSystem;
    @Autowired
    private ConfigDatabase                   configDatabase;
    @Autowired
    private ConfigLFS                        configLfs;

    public AssetProcessorData getAssetProcessorData()
    {
        return this.assetProcessorData;
    }

    public CMDataSourceAwareCursorFactory getCursorFactory()
    {
        return this.cursorFactory;
    }

    public ConfigSystem getConfigSystem()
    {
        return this.configSystem;
    }

    public ConfigDatabase getConfigDatabase()
    {
        return this.configDatabase;
    }

    public ConfigLFS getConfigLfs()
    {
        return this.configLfs;
    }

}

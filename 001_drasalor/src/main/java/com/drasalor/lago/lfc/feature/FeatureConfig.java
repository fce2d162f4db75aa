/*
 * Holds one boolean central configuration parameter: its configuration/section/tag path, its
 * default, and the raw string value that is read and stored later.
 */
package com.drasalor.lago.lfc.feature;

import com.drasalor.common.tools.config.ConfigPath;

/**
 * Configuration parameters for a LAGO feature.
 * 
 */
class FeatureConfig
{
    /**
     * Shared static instances, so that several LagoFeature constants can point at one and the same
     * parameter object.
     */
    static final public FeatureConfig fBriefing  = new FeatureConfig("LAGO", "Prelayout", "BriefingEnabled",          false);
    static final public FeatureConfig fDocLayout = new FeatureConfig("LAGO", "Prelayout", "DocumentLayoutEnabled",    true);
   
    final public ConfigPath    configPath;
    final public boolean defaultConfigValue;
    public        String configValue;

    public FeatureConfig(String cnf, String sec, String tag, boolean defaultConfigValue)
    {
        this.configPath = new ConfigPath(cnf+"/"+sec+"/"+tag);
        this.defaultConfigValue = defaultConfigValue;
    }
}

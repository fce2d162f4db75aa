/*
 * Adapts one Properties object to a script item, using field names directly as property keys; the
 * provider sets parentType and childType to drive parent and child lookups.
 */
package com.drasalor.lago.lfc.scripting2.engine;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.scripting2.ScriptAPI;

import java.util.Properties;

class PropertiesItem implements ScriptAPI.Item {
    private final Properties properties;
    String parentType;
    String childType;
    
    PropertiesItem(Properties properties) {
        this.properties = properties;
    }
    
    @Override
    public String get(String name) {
        return properties.getProperty(name);
    }
    
    @Override
    public void set(String name, String value) {
        // An empty value removes the key, so a later get returns null rather than an empty string.
        if (StringTools.isEmpty(value)) {
            properties.remove(name);
        }
        else {
            properties.setProperty(name, value);
        }
    }
}

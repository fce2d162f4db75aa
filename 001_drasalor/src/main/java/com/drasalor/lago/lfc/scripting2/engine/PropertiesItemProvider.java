/*
 * Serves script items that all share one Properties object, so every type reads and writes the
 * same keys. The script result is stored under a fixed key in that same object. Only art and prs
 * items are linked: articles have prices as children, and prices have an article as parent.
 */
package com.drasalor.lago.lfc.scripting2.engine;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.scripting2.ScriptAPI;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Simple item provider to access the JS-API from a Properties instance.
 */
public class PropertiesItemProvider implements ItemProvider {
    public static final String RESULT_NAME = "com.drasalor.lago.lfc.scripting2.engine.result";
    private final Properties properties;
    
    public PropertiesItemProvider(Properties properties) {
        this.properties = properties;
    }
    
    @Override
    public ScriptAPI.Item getItem(String type) throws ComoException {
        // Each call makes a new item, but over the same Properties, so writes through one item are
        // visible through all of them.
        var item = new PropertiesItem(properties);
        switch(type) {
        case "art" -> item.childType = "prs";
        case "prs" -> item.parentType = "art"; 
        }
        return item;
    }
    
    @Override
    public List<ScriptAPI.Item> getItemList(String type) throws ComoException {
        // Always three items of the requested type, all backed by the same properties.
        return Arrays.asList(getItem(type), getItem(type), getItem(type));
    }

    @Override
    public String getResult() {
        return properties.getProperty(RESULT_NAME);
    }
    
    @Override
    public void setResult(String result) {
        if (StringTools.isEmpty(result)) {
            properties.remove(RESULT_NAME);
        }
        else {
            properties.setProperty(RESULT_NAME, result);
        }
    }
    
    /**
     * Null for any item that is not a PropertiesItem or has no parentType; otherwise a fresh item
     * of the parent type.
     */
    @Override
    public ScriptAPI.Item getParent(ScriptAPI.Item item) throws ComoException {
        ScriptAPI.Item parent = null;
        if (item instanceof PropertiesItem pItem && pItem.parentType != null) {
            parent = getItem(pItem.parentType);
        }
        return parent;
    }

    /**
     * Null rather than empty unless the item has a childType; for example, the children of an art
     * item are three prs items.
     */
    @Override
    public List<ScriptAPI.Item> getChildren(ScriptAPI.Item item) throws ComoException {
        List<ScriptAPI.Item> children = null;
        if (item instanceof PropertiesItem pItem && pItem.childType != null) {
            children = getItemList(pItem.childType);
        }
        return children;
    }
    
}

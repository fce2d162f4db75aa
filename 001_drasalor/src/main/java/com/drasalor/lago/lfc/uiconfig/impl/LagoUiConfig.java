/*
 * Top-level configuration that holds a name and an ordered list of module views. getModuleViews
 * returns the live list, so views are added through it, while getViews copies the list into a new
 * array on each call.
 */
package com.drasalor.lago.lfc.uiconfig.impl;

import com.drasalor.lago.lfc.uiconfig.UiConfig;
import com.drasalor.lago.lfc.uiconfig.UiView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Top-level Implementation of {@link UiConfig} specific to LAGO.
 * <p>
 * 
 */
public class LagoUiConfig implements UiConfig {
    
    private final List<UiView> moduleViews;
    private final String name;
    
    public LagoUiConfig(String name) {
        this.name = name;
        this.moduleViews = new ArrayList<>();
    }
    
    @Override
    public String getName() {
        return this.name;
    }
    
    @Override
    public int getId() {
        // Every instance reports id zero, whatever its name.
        return 0;
    }
    
    @Override
    public UiView[] getViews() {
        return this.moduleViews.toArray(new UiView[this.moduleViews.size()]);
    }
    
    public List<UiView> getModuleViews() {
        return this.moduleViews;
    }
}

/*
 * Holds the id, visibility flag and localized display name that UI controls share. The name is
 * looked up from the text id through the resource manager: once for the default locale during
 * construction, and again on each localize call.
 */
package com.drasalor.lago.lfc.uiconfig.impl;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.UiControl;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;

/**
 * 
 * Abstract base implementation for {@link UiControl} interface.
 * <p>
 * 
 */
abstract class AbstractLagoUiControl implements UiControl {
    
    private boolean visible = true;
    
    private final String id;
    private final BlockTextId nameId;
    private String name;
    
    protected AbstractLagoUiControl(String id, BlockTextId nameId) {
        this.id = id;
        this.nameId = nameId;
        // Calls the private helper rather than the overridable localize, because subclass fields
        // such as the view's child lists are not yet set while this constructor runs. A null text
        // id leaves the name null.
        localizeImpl(Locale.getDefault());
    }
    
    @Override
    public String getControlId() {
        return this.id;
    }
    
    @Override
    public boolean isControlVisible() {
        return this.visible;
    }
    
    @Override
    public void setControlVisible(boolean visible) {
        this.visible = visible;
    }
    
    public String getName() {
        return this.name;
    }
    
    public void localize(Locale locale) {
        localizeImpl(locale);
    }
    
    private void localizeImpl(Locale locale) {
        if (this.nameId != null) {
            this.name = ResourceMgr.getInstance(locale).getText(this.nameId);
        }
    }
    
    public BlockTextId getNameId() {
        return this.nameId;
    }
}

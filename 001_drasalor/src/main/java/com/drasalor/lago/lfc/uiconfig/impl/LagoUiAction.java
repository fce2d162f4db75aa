/*
 * An action control that adds nothing to the shared base, so its id, visibility and localized name
 * all come from the base class.
 */
package com.drasalor.lago.lfc.uiconfig.impl;

import com.drasalor.lago.lfc.uiconfig.UiAction;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * 
 * {@link UiAction} implementation specific to LAGO.
 * <p>
 * 
 */
public class LagoUiAction extends AbstractLagoUiControl implements UiAction {
    
    public LagoUiAction(String id, BlockTextId nameId) {
        super(id, nameId);
    }
    
}

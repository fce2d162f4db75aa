package com.drasalor.lago.lfc.uiconfig.impl;

import com.drasalor.lago.resources.util.BlockTextId;

/**
 *
 * {@link LagoUiView} that represents a module.
 *
 */
public class LagoModuleUiView extends LagoUiView {

    /**
     * Only code in this package or subclasses can create module views.
     */
    protected LagoModuleUiView(String moduleId, BlockTextId nameId) {
        super(moduleId, nameId);
    }

}

package com.drasalor.paladino.core.modules.common.views.moduleview;

/**
 * Marker interface for the toolbar view of a module.
 */
public interface ModuleToolbarView {

}

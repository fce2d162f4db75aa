package com.drasalor.paladino.core.modules.common.views.moduleview;

/**
 * Marker interface for observers of a {@link ModuleSearchFolderView}.
 */
public interface ModuleSearchFolderViewObserver {

}

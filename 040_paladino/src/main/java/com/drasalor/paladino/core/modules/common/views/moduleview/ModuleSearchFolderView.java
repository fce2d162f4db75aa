package com.drasalor.paladino.core.modules.common.views.moduleview;

import com.drasalor.lago.views.IObservableView;

/**
 * View of a module's search folder.
 *
 * @param <T> The type of the view's corresponding observer
 */
public interface ModuleSearchFolderView<T extends ModuleSearchFolderViewObserver> extends IObservableView<T> {

}

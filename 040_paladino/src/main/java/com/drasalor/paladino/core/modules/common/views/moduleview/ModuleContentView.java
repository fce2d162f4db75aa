/*
 * Observable content view that accepts only ModuleContentViewObserver subtypes as observers.
 */
package com.drasalor.paladino.core.modules.common.views.moduleview;

import com.drasalor.lago.views.IObservableView;

public interface ModuleContentView<T extends ModuleContentViewObserver> extends IObservableView<T> {
}

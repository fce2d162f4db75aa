/*
 * Observable details view that accepts only ModuleDetailsViewObserver subtypes as observers.
 */
package com.drasalor.paladino.core.modules.common.views.moduleview;

import com.drasalor.lago.views.IObservableView;

public interface ModuleDetailsView<T extends ModuleDetailsViewObserver> extends IObservableView<T> {
}

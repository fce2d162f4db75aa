/*
 * Receives selection changes from a module's table content view.
 */
package com.drasalor.paladino.core.modules.common.views.moduleview;

public interface ModuleTableContentViewObserver extends ModuleContentViewObserver {

	void tableSelectionChanged(final Object selection);

}

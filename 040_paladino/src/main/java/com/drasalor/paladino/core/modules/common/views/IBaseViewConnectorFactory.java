/*
 * Declares a factory that wraps a module view into a connector typed by a layout.
 */
package com.drasalor.paladino.core.modules.common.views;

import com.drasalor.lago.lfc.interaction.moduleview.IModuleViewLayout;
import com.drasalor.paladino.core.modules.common.views.moduleview.IModuleViewConnector;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleViewObserver;

public interface IBaseViewConnectorFactory {

    /**
     * The caller picks the layout type T, and the view must use a ModuleViewObserver.
     */
    public <T extends IModuleViewLayout> IModuleViewConnector<T> createStandardModuleViewConnector(
        final ModuleView<ModuleViewObserver> view);

}

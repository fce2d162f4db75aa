/*
 * Links a module view with its toolbar, bridge and content views. It offers init and disconnect
 * calls and a reset that applies a layout of type T.
 */
package com.drasalor.paladino.core.modules.common.views.moduleview;

import com.drasalor.lago.lfc.interaction.moduleview.IModuleViewLayout;

public interface IModuleViewConnector<T extends IModuleViewLayout> {
    ModuleView<ModuleViewObserver> getModuleView();

    void resetContent(T layout);

    void init();

    void disconnect();

    ModuleToolbarView getToolbarView();

    ModuleBridgeView getBridgeView();

    ModuleContentView<ModuleContentViewObserver> getContentView();
}

/*
 * Access to the parts of a module view's layout: the toolbar, the sidebar, the content box, the
 * bridge container and the backing view model. T is the master row key type and D the property
 * data holding a list of T.
 */
package com.drasalor.lago.lfc.interaction.moduleview;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFBridgeReference;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFToolBar;

import java.util.List;

public interface IModuleViewLayout<T, D extends IPropertyData<List<T>>> {

    IFToolBar getToolBar();

    IFToolBar getSidebar();

    IFLayoutContainer getContentBox();

    IFBridgeReference getBridgeContainer();

    ModuleViewModel<T, D> getModuleViewModel();

}

/*
 * Connects a module view layout model to the Vaadin module view. resetContent wraps the layout's
 * toolbar, sidebar and bridge container in Vaadin components, installs them on the ModuleViewImpl
 * and registers this connector as a listener on the layout's ModuleViewModel. The listener
 * callbacks show message and property dialogs as VDialogs, or open links through the UI.
 * disconnect unbinds the current wrappers and unregisters the listener, and resetContent calls it
 * first, so layouts can be swapped repeatedly. Subclasses fix the concrete layout type MVL.
 */
package com.drasalor.paladino.ui.ifconnector;

import com.drasalor.lago.lfc.interaction.moduleview.IModuleViewLayout;
import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPECustomDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFBridgeReference;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFToolBar;
import com.drasalor.paladino.core.modules.common.views.moduleview.IModuleViewConnector;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleBridgeView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleToolbarView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleViewObserver;
import com.drasalor.paladino.ui.PaladinoUI;
import com.drasalor.paladino.ui.common.views.ModuleViewImpl;
import com.drasalor.paladino.ui.ifconnector.components.VDialog;
import com.drasalor.paladino.ui.ifconnector.components.VDialogFactory;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoVerticalLayout;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.paladino.ui.ifconnector.layout.VLayoutComponentFactory;
import com.drasalor.paladino.ui.modules.shared.UiUtils;
import com.vaadin.flow.component.Unit;

public abstract class AbstractModuleViewConnector<MVL extends IModuleViewLayout>
    implements IModuleViewConnector<MVL>, ViewModel.IViewModelListener {
  private final PaladinoUI ui;
  protected final ModuleViewImpl moduleViewImpl;
  /**
   * Layout passed to the last resetContent, null before the first one; disconnect reads its model
   * to unregister this listener.
   */
  protected IModuleViewLayout moduleViewLayout;
  /**
   * Toolbar, sidebar and bridge wrappers are rebuilt on each resetContent; the previous ones are
   * unbound by disconnect before being replaced.
   */
  private ToolBarWrapper toolbarView;
  /*
   * Toolbar wrapper which is used as the sidebar.
   */
  private ToolBarWrapper sidebarView;


  private BridgeWrapper bridgeView;

  public AbstractModuleViewConnector(PaladinoUI ui, ModuleViewImpl moduleViewImpl) {
    this.ui = ui;
    this.moduleViewImpl = moduleViewImpl;
  }

  @Override
  public ModuleView<ModuleViewObserver> getModuleView() {
    return moduleViewImpl;
  }

  @Override
  public void resetContent(MVL moduleViewLayout) {
    // Must run before the fields are overwritten, otherwise the previous wrappers stay bound and
    // the previous model keeps notifying this connector.
    disconnect();
    ModuleViewModel moduleViewModel = moduleViewLayout.getModuleViewModel();
    moduleViewModel.addViewModelListener(this);
    this.moduleViewLayout = moduleViewLayout;
    IFToolBar toolBar = this.moduleViewLayout.getToolBar();
    toolbarView = new ToolBarWrapper(toolBar);
    moduleViewImpl.setToolbarView(toolbarView);

    IFToolBar sideBar = this.moduleViewLayout.getSidebar();
    sidebarView = new ToolBarWrapper(sideBar);
    moduleViewImpl.setSidebarView(sidebarView);

    IFBridgeReference bridgeContainer = this.moduleViewLayout.getBridgeContainer();
    bridgeView = new BridgeWrapper(bridgeContainer);
    // The bridge wrapper fills the whole area given to it by the module view.
    bridgeView.setSizeFull();
    moduleViewImpl.setBridgeView(bridgeView);
  }

  @Override
  public ModuleToolbarView getToolbarView() {
    return toolbarView;
  }

  @Override
  public ModuleBridgeView getBridgeView() {
    return bridgeView;
  }

  public void newMessageAvailable(ISimpleMessageData messageData) {
    VDialog messageDialog = VDialogFactory.createMessageDialog(messageData);
    messageDialog.show();
  }

  public void newDialogAvailable(ISimpleMessageData dialog, IPEModel dialogModel) {
    VDialog messageDialog = VDialogFactory.createSimplePropertyDialog(dialog, dialogModel);
    messageDialog.show();
  }

  public void newCustomDialogAvailable(IPECustomDialog dialog) {
    // custom dialogs are not supported
  }

  public void openLink(String link) {
    UiUtils.openLink(link, false, ui);
  }

  /**
   * Unbinds the toolbar, sidebar and bridge wrappers and stops listening to the module view model.
   */
  @Override
  public void disconnect() {
    // The null checks let disconnect run before the first resetContent, when no wrappers or layout
    // exist yet.
    if (toolbarView != null) {
      toolbarView.unbind();
    }
    if (sidebarView != null) {
      sidebarView.unbind();
    }
    if (bridgeView != null) {
      bridgeView.unbind();
    }

    if (moduleViewLayout != null) {
      ModuleViewModel moduleViewModel = moduleViewLayout.getModuleViewModel();
      moduleViewModel.removeViewModelListener(this);
    }
  }

  /**
   * Vertical layout without spacing that holds one bound component created from an IFToolBar; used
   * for both the toolbar and the sidebar.
   */
  static class ToolBarWrapper extends PaladinoVerticalLayout implements ModuleToolbarView {
    private static final long serialVersionUID = 1L;
    private final IBoundComponent toolBar;

    ToolBarWrapper(IFToolBar ifToolBar) {
      setSpacing(false);
      addClassName("toolBarWrapper");
      addClassName("componentWrapper");
      toolBar = VLayoutComponentFactory.createComponent(ifToolBar);
      // When isHorizontalVertical() is true the toolbar becomes a 38-pixel-wide column filling the
      // full height; otherwise it is a 38-pixel-high row filling the full width.
      if (ifToolBar.isHorizontalVertical()) {
        toolBar.setWidth(38, Unit.PIXELS);
        toolBar.setHeight(100, Unit.PERCENTAGE);
      } else {
        toolBar.setWidth(100, Unit.PERCENTAGE);
        toolBar.setHeight(38, Unit.PIXELS);
      }
      // Visibility is copied once from the model at construction.
      setVisible(ifToolBar.isVisible());
      add(toolBar);
    }

    /**
     * Releases the binding of the component created by VLayoutComponentFactory; called from
     * disconnect.
     */
    public void unbind() {
      toolBar.unbind();
    }
  }

  /**
   * Same wrapping for the bridge container; the child is sized 100% by 100% so it fills the
   * wrapper.
   */
  private static class BridgeWrapper extends PaladinoVerticalLayout implements ModuleBridgeView {
    private static final long serialVersionUID = 1L;
    private final IBoundComponent bridge;

    private BridgeWrapper(IFBridgeReference ifBridge) {
      bridge = VLayoutComponentFactory.createComponent(ifBridge);
      addClassName("bridgeWrapper");
      addClassName("componentWrapper");
      bridge.setWidth(100, Unit.PERCENTAGE);
      bridge.setHeight(100, Unit.PERCENTAGE);
      add(bridge);
    }

    public void unbind() {
      bridge.unbind();
    }
  }

  /**
   * Nothing to prepare here; all wiring happens in resetContent.
   */
  @Override
  public void init() {

  }
}

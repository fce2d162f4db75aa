/*
 * Static helpers that build the prelayout whiteboard's property-editor pieces: plain, toggle and
 * slider actions, the document grid box and its container, raster-field style definitions, and the
 * view model. The action builders look up button text through the manager's ResourceMgr and pass
 * an id string as both the first and second argument to the shared property-data factory.
 * createWhiteboardPrelayoutViewModel wires the parts in order. A provider is built from the
 * manager, and a service is built on that provider. A cache is reused from the session when one is
 * there. Settings come from the provider's layout interaction model data provider.
 */
package com.drasalor.lago.views.whiteboard.prelayout;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupSliderAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.ILayoutComponentFactory;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.EControls;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.config.toolbar.WhiteboardLayoutToolbarConfigItem;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutProvider;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutService;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutSettings;
import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.RasterFieldStyleDefinitions;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutCache;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutDocumentController;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutViewId;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutModelIntitializationParametersTO;

import java.util.List;
import java.util.Optional;

public class WhiteboardPrelayoutFactory {

  /**
   * Both factories are fetched once at class load and shared by all calls. createSliderAction is
   * the one method that asks IF again instead of using this field.
   */
  protected static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

  protected static final ILayoutComponentFactory FACTORY_LAYOUT = IF.getLayoutComponentFactory();

  private WhiteboardPrelayoutFactory() {
    super();
  }

  /**
   * A null eControls yields empty text and an empty style, and the ResourceMgr is then never
   * touched. The style string serves as both of the first two arguments.
   */
  public static IPropertiesGroupAction createAction(WhiteboardPrelayoutManager prelayoutManager, EControls eControls) {
    String buttonText = Optional.ofNullable(eControls).map(ctrl -> prelayoutManager.getResourceMgr().getText(ctrl.getTooltipTextId())).orElse("");
    String style = Optional.ofNullable(eControls).map(EControls::getStyle).orElse("");
    return FACTORY.createAction(style, style, buttonText);
  }
  
  /**
   * A null config item gives empty id and text, and the id fills both of the first two arguments.
   */
  public static IPropertiesGroupAction createAction(WhiteboardPrelayoutManager prelayoutManager, WhiteboardLayoutToolbarConfigItem configItem) {
    String buttonText = Optional.ofNullable(configItem).map(item -> prelayoutManager.getResourceMgr().getText(item.getBlockTextId())).orElse("");
    String itemId = Optional.ofNullable(configItem).map(WhiteboardLayoutToolbarConfigItem::getId).orElse("");
    return FACTORY.createAction(itemId, itemId, buttonText);
  }
  
  /**
   * Same as the overload above, but an empty fourth argument and configurableOption are passed on.
   */
  public static IPropertiesGroupAction createAction(WhiteboardPrelayoutManager prelayoutManager, WhiteboardLayoutToolbarConfigItem configItem, boolean configurableOption) {
    String buttonText = Optional.ofNullable(configItem).map(item -> prelayoutManager.getResourceMgr().getText(item.getBlockTextId())).orElse("");
    String itemId = Optional.ofNullable(configItem).map(WhiteboardLayoutToolbarConfigItem::getId).orElse("");
    return FACTORY.createAction(itemId, itemId, buttonText, "", configurableOption);
  }
  
  /**
   * The enabled flag is set on the action after the factory builds it.
   */
  public static IPropertiesGroupAction createToggleAction(WhiteboardPrelayoutManager prelayoutManager, WhiteboardLayoutToolbarConfigItem configItem, boolean configurableOption, boolean enabled) {
    String buttonText = Optional.ofNullable(configItem).map(item -> prelayoutManager.getResourceMgr().getText(item.getBlockTextId())).orElse("");
    String itemId = Optional.ofNullable(configItem).map(WhiteboardLayoutToolbarConfigItem::getId).orElse("");
    IPropertiesGroupAction action = FACTORY.createToggleAction(itemId, itemId, buttonText, "", configurableOption);
    action.setEnabled(enabled);
    return action;
  }

  /**
   * The box fills its parent at 100% in both directions. It lays the given controllers out in the
   * given number of columns and takes the list as its value.
   */
  public static ITypedPropertyData<List<WhiteboardPrelayoutDocumentController>> createPrelayoutDocumenControllerBox(List<WhiteboardPrelayoutDocumentController> prelayoutDocumentControllerList, int columns
                                                                                                                    , boolean isHorizontalVertical) {
    IPropertyId propertyId = DefaultPropertyId.valueOf(ControlType.PRELAYOUT_DOCUMENTS.name());
    ITypedPropertyData<List<WhiteboardPrelayoutDocumentController>> prelayoutDocumenControllerBox = FACTORY.createPrelayoutDocumentsData(propertyId);
    prelayoutDocumenControllerBox.setPercentWidth(100);
    prelayoutDocumenControllerBox.setPercentHeight(100);
    prelayoutDocumenControllerBox.setHorizontalVertical(isHorizontalVertical);
    prelayoutDocumenControllerBox.setColumns(columns);
    prelayoutDocumenControllerBox.setValue(prelayoutDocumentControllerList);
    return prelayoutDocumenControllerBox;
  }

  /**
   * Wraps the document box in an HBox with the fixed content-box id, also sized 100% by 100%.
   */
  public static IFLayoutContainer createPrelayoutDocumentContentBox(ITypedPropertyData<List<WhiteboardPrelayoutDocumentController>> prelayoutDocumenControllerBox) {
    IFLayoutContainer prelayoutDocumentContentBox = FACTORY_LAYOUT.createHBox(WhiteboardPrelayoutViewId.ID_DOCUMENT_CONTENT_BOX.getId());
    prelayoutDocumentContentBox.setPercentWidth(100);
    prelayoutDocumentContentBox.setPercentHeight(100);
    prelayoutDocumentContentBox.addChild(prelayoutDocumenControllerBox);
    return prelayoutDocumentContentBox;
  }

  /**
   * The error text is resolved now from the service's data provider and handed to the definitions
   * together with the settings' styles, caption size, default text size and font name.
   */
  public static RasterFieldStyleDefinitions createRasterFieldStyleDefinitions(WhiteboardPrelayoutSettings prelayoutSettings, WhiteboardPrelayoutService prelayoutService) throws ComoException {
    ILayoutInteractionModelDataProvider dataProvider = prelayoutService.getLIMDP();
    return new RasterFieldStyleDefinitions(prelayoutSettings.getRasterFieldStyleDefinitions(), prelayoutSettings.getRasterfieldDetailsAssetCaptionSize()
                                           , prelayoutSettings.getRasterfieldDetailsDefaultTextSize(), prelayoutSettings.getRasterfieldDetailsFontName()
                                           , dataProvider.getResourceText(PreLayoutViewResId.Error_RasterFieldDetailsDefinitionsError));
  }
  
  /**
   * Unlike the overloads above, there is no null handling: a null configItem throws a
   * NullPointerException.
   */
  public static IPropertiesGroupAction createToggleAction(WhiteboardPrelayoutManager prelayoutManager, WhiteboardLayoutToolbarConfigItem configItem) {
    ResourceMgr resourceMgr = prelayoutManager.getResourceMgr();
    BlockTextId textId = configItem.getBlockTextId();
    String text = resourceMgr.getText(textId);
    String buttonId = configItem.getId();
    return FACTORY.createToggleAction(buttonId, buttonId, text);
  }
  
  public static IPropertiesGroupAction createToggleAction(String actionId, String tooltipText) {
    // The second argument is always the empty string here.
    return FACTORY.createToggleAction(actionId, "", tooltipText);
  }
  
  private static WhiteboardPrelayoutCache createWhiteboardPrelayoutCache(WhiteboardPrelayoutManager prelayoutManager) {
    AbstractNavigationHelper navigationHelper = prelayoutManager.getNavigationHelper();
    // The pattern match both checks the session variable's type and binds it, so a missing or
    // differently typed value falls through to a new cache.
    if (navigationHelper.getSessionVariable(RuntimeFields.WHITEBOARD_PRELAYOUT_CACHE) instanceof WhiteboardPrelayoutCache wbpc) {
      return wbpc;
    }
    // The new cache is only returned; it is not put into the session variable here.
    return new WhiteboardPrelayoutCache(prelayoutManager.getSessionId(), LagoContext.getExtendableSession());
  }

  private static WhiteboardPrelayoutSettings createWhiteboardPrelayoutSettings(WhiteboardPrelayoutProvider prelayoutProvider) throws ComoException {
    return new WhiteboardPrelayoutSettings(prelayoutProvider.getLayoutInteractionModelDataProvider());
  }

  /**
   * The provider has to be built first, because the service and the settings both take it.
   */
  public static WhiteboardPrelayoutViewModel createWhiteboardPrelayoutViewModel(WhiteboardPrelayoutManager prelayoutManager, LayoutModelIntitializationParametersTO openDocumentsAndVariants) throws ComoException {
    WhiteboardPrelayoutProvider prelayoutProvider = new WhiteboardPrelayoutProvider(prelayoutManager);
    WhiteboardPrelayoutService prelayoutService = new WhiteboardPrelayoutService(prelayoutProvider);
    WhiteboardPrelayoutCache prelayoutCache = WhiteboardPrelayoutFactory.createWhiteboardPrelayoutCache(prelayoutManager);
    WhiteboardPrelayoutSettings prelayoutSettings = WhiteboardPrelayoutFactory.createWhiteboardPrelayoutSettings(prelayoutProvider);
    return new WhiteboardPrelayoutViewModel(prelayoutCache, prelayoutSettings, prelayoutManager, prelayoutService, openDocumentsAndVariants);
  }
  
  public static IPropertiesGroupSliderAction createSliderAction(WhiteboardPrelayoutManager prelayoutManager, String proeprtyId, ActionsResId toolTip) {
    
    // These three values are passed as the slider's default, small and big sizes. The property id
    // fills both id arguments, and the last argument is always false.
    double defaultSize = 100.0;
    double smallSize = 10.0;
    double bigSize = 400.0;
    
    return IF.getPropertyDataFactory().createSliderAction(proeprtyId, proeprtyId, prelayoutManager.getResourceMgr().getText(toolTip)
    , defaultSize, smallSize, bigSize, false);
    
  }
  
}

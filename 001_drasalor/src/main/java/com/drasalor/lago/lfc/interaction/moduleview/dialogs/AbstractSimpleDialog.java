/*
 * Base for a dialog service: subclasses implement the abstract show methods, resource access,
 * restart and temp-directory lookup, and this class adds shared helpers on top of them. One
 * implementation per thread is registered through configure and found with getInstance, so callers
 * reach dialogs without holding a reference. The error dialog is built here from property-editor
 * layout groups and actions and handed to the abstract showCustomDialog. It is then wired so that
 * a toggle button shows or hides the stack trace and resizes the popup. Error message and detail
 * text come from the two static throwable helpers, which fall back to localized resource strings.
 */
package com.drasalor.lago.lfc.interaction.moduleview.dialogs;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog.ButtonId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPreviewPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enum2resource.ErrorTypeEnum2Resource;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.views.common.ModuleViewIcon;
import com.drasalor.lago.views.popup.IPopupProgressWindowObserver;
import com.drasalor.lago.views.popup.IPopupProgressWindowView;
import com.drasalor.lago.views.popup.IPopupWindowView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

public abstract class AbstractSimpleDialog {

  public static final int DEFAULT_DIALOG_WIDTH = 650;
  public static final int ERROR_DIALOG_WIDTH = 700;
  /**
   * Collapsed height of the error layout; with details shown it grows by
   * ERROR_DIALOG_DETAILS_HEIGHT, so 100 + 350 = 450.
   */
  private static final int ERROR_DIALOG_HEIGHT = 100;
  public static final int ERROR_DIALOG_DETAILS_HEIGHT = 350;
  public static final int ERROR_ICON_SIZE = 40;
  public static final int ERROR_DIALOG_OPEN_COLLAPSE_BTN_WIDTH = 160;
  public static final int ERROR_DIALOG_RESTART_BTN_WIDTH = 120;

  /**
   * Ids given to the error dialog's groups, properties and buttons when showErrorDialog builds it.
   */
  public static final String ERROR_DIALOG_MAIN_GROUP_ID = "errorDialog";
  public static final String ERROR_DIALOG_TEXT_GROUP_ID = "mainTextLayout";
  public static final String ERROR_DIALOG_ICON_ID = "errorIcon";
  public static final String ERROR_DIALOG_TEXT_ID = "mainText";
  public static final String ERROR_DIALOG_OPEN_COLLAPSE_BTN_ID = "openCollapseDetailsButton";
  public static final String ERROR_DIALOG_RESTART_BTN_ID = "restartButton";
  public static final String ERROR_DIALOG_DETAILS_TEXT_ID = "detailsText";

  /**
   * Fixed button sets for confirm dialogs; List.of gives unmodifiable lists, so callers cannot
   * alter these shared constants.
   */
  public static final List<ButtonId> YES_NO = List.of(ButtonId.YES, ButtonId.NO);

  public static final List<ButtonId> OK_CANCEL = List.of(ButtonId.OK, ButtonId.CANCEL);

  public static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

  public static final String LAGO_TITLE = "LAGO";

  /**
   * Holds the dialog implementation for each thread; because it is inheritable, a thread started
   * after a set copies its parent's value when it is created.
   */
  private static InheritableThreadLocal<AbstractSimpleDialog> threadLocal = new InheritableThreadLocal<>();

  /**
   * Registers dialog for the calling thread and returns whatever was registered before, possibly
   * null, so a caller can restore it later by passing that value back; passing null removes the
   * entry instead of storing null.
   */
  public static AbstractSimpleDialog configure(AbstractSimpleDialog dialog) {
    AbstractSimpleDialog retval = threadLocal.get();
    if (dialog == null) {
      threadLocal.remove();
    } else {
      threadLocal.set(dialog);
    }
    return retval;
  }

  /**
   * Returns the implementation registered for this thread, or inherited from the thread that
   * created it, or null if configure never set one.
   */
  public static AbstractSimpleDialog getInstance() {
    return threadLocal.get();
  }

  /**
   * Returns the first action whose object id equals id, so with duplicate ids the earlier entry
   * wins; a null or empty list, a null id, or no match all give null.
   */
  public static IPropertiesGroupAction findAction(List<IPropertiesGroupAction> actions,
      String id) {
    if (actions == null || actions.isEmpty() || id == null) {
      return null;
    }
    return actions.stream()
        .filter(a -> id.equals(a.getObjectId()))
        .findFirst()
        .orElse(null);
  }

  /**
   * Callback that receives the id of the button the user pressed.
   */
  @FunctionalInterface
  public interface IButtonClickListener {
    void click(ButtonId buttonId);
  }

  public abstract void showMessage(String title, String message);

  public abstract void showMessageConfigured(String title, String message, DialogConfig config);

  public abstract void showMessage(String title, String message, IButtonClickListener listener);

  public abstract void showMessageConfigured(String title, String message,
      IButtonClickListener listener, DialogConfig config);

  public abstract void showLagoConfirmDialog(String message, IButtonClickListener listener);

  public abstract void showLagoConfirmDialogConfigured(String message, IButtonClickListener listener, DialogConfig config);
  
  public abstract void showConfirmDialog(String title, String message, IButtonClickListener listener);
    
  public abstract void showConfirmDialogConfigured(String title, String message,
      IButtonClickListener listener, DialogConfig config);
  
  public abstract void showConfirmDialog(String title, String message,
      IButtonClickListener listener, List<ButtonId> buttons);
  
  public abstract void showConfirmDialogConfigured(String title, String message,
      IButtonClickListener listener, List<ButtonId> buttons, DialogConfig config);

  public abstract void runWithConfirmMsg(String msg, Runnable runnable);
  
  public abstract void runWithConfirmMsg(String msg, Runnable runnable, DialogConfig config);

  public abstract IPopupWindowView showCustomDialog(String title, PropertiesGroup layout, List<ButtonId> buttons, IButtonClickListener listener);
  
  public abstract IPopupWindowView showCustomDialog(String title, PropertiesGroup layout, List<ButtonId> buttons, IButtonClickListener listener, List<IPropertiesGroupAction> buttonActions);
  
  public abstract IPopupWindowView showCustomDialog(String title, String description, PropertiesGroup layout, List<ButtonId> buttons, IButtonClickListener listener, List<IPropertiesGroupAction> buttonActions);
  
  public abstract IPopupWindowView showCustomDialog(String title, String description, PropertiesGroup layout, List<ButtonId> buttons, IButtonClickListener listener, List<IPropertiesGroupAction> buttonActions, DialogConfigurator dialogConfigurator);
  
  public abstract IPopupWindowView showCustomDialog(String title, PropertiesGroup layout, List<ButtonId> buttons, IButtonClickListener listener, ModelConfigurationAccessor accessor);

  public abstract IPopupWindowView showCustomDialog(String title, PropertiesGroup layout, List<ButtonId> buttons, IButtonClickListener listener, ModelConfigurationAccessor accessor, List<IPropertiesGroupAction> buttonActions);
  
  public abstract IPopupProgressWindowView showProgressDialog(String title,
                                                              String message,
                                                              IPopupProgressWindowObserver observer,
                                                              Runnable runnable);
  
  public abstract void openLink(String url);
  
  public abstract void downloadLink(String url);

  public abstract ResourceMgr getResourceMgr();
  
  public abstract void performRestart();
  
  public abstract String getPublicTempDirectoryPath();
  
  public abstract String getPublicTempDirectoryUrl();


  /**
   * Shorthand for showMessage with an empty title.
   */
  public void showMsg(String message) {
    showMessage("", message);
  }

  /**
   * Same as showMsg, but passes the config through to the configured variant.
   */
  public void showMsgConfigured(String message, DialogConfig config) {
    showMessageConfigured("", message, config);
  }
  

  
  //------------------------------ Error dialog stuff ---------------------------------------------
  
  /**
   * Shows an error dialog with the message (or one derived from the throwable), a restart button
   * and, if enabled, collapsible stack trace details.
   */
  public void showErrorDialog(String message, Throwable throwable) {
    ResourceMgr resMgr = getResourceMgr();
    String title = resMgr.getText(CommonStringsResId.CommonStrings_errorTitle);

    // Outer layout with a fixed width and the collapsed height; the toggle listener below changes
    // its height.
    PropertiesGroup dialogLayout = PropertiesGroup.createLayoutGroup(ERROR_DIALOG_MAIN_GROUP_ID, true);
    dialogLayout.setWidth(ERROR_DIALOG_WIDTH);
    dialogLayout.setHeight(ERROR_DIALOG_HEIGHT);
    dialogLayout.setUseSpacingBetweenItems(true);

    // Inner group that holds the icon and the message text and spans the full dialog width.
    PropertiesGroup mainTextLayout = PropertiesGroup.createLayoutGroup(ERROR_DIALOG_TEXT_GROUP_ID, false);
    mainTextLayout.setPercentWidth(100);
    mainTextLayout.setUseSpacingBetweenItems(true);
    dialogLayout.addGroup(mainTextLayout);

    // Fixed-size error icon, loaded as a customized file type from the ModuleViewIcon name.
    IPreviewPropertyData errorIcon = FACTORY.createPreviewPropertyData(DefaultPropertyId.valueOf(ERROR_DIALOG_ICON_ID));
    errorIcon.setWidth(ERROR_ICON_SIZE);
    errorIcon.setHeight(ERROR_ICON_SIZE);
    errorIcon.setFileType(FileTypes.TYPE_CUSTOMIZED.name);
    errorIcon.setPreviewURL(ModuleViewIcon.ERROR.name());
    mainTextLayout.addPropertyData(errorIcon);

    // Message text: the given message when it is not blank, otherwise derived from the throwable
    // by getThrowableMessage.
    ILabelPropertyData mainText = FACTORY.createLabelData(DefaultPropertyId.valueOf(ERROR_DIALOG_TEXT_ID), getThrowableMessage(throwable, resMgr, message));
    mainText.setPercentWidth(100);
    mainTextLayout.addPropertyData(mainText);

    // When this is false, neither the toggle button nor the details text enters the dialog, which
    // leaves only Restart and OK.
    boolean showDetails = Debug.isShowUncaughtDetails();

    List<IPropertiesGroupAction> customButtons = new ArrayList<>();

    // The toggle action is always created and its listener is always attached below, but it joins
    // customButtons only when showDetails holds, and then it comes before Restart in that list.
    IPropertiesGroupAction openCollapse = FACTORY.createAction(ERROR_DIALOG_OPEN_COLLAPSE_BTN_ID, "defaultTextButton", "", resMgr.getText(DialogsResId.NotficationShowDetailsLabel));
    openCollapse.setWidth(ERROR_DIALOG_OPEN_COLLAPSE_BTN_WIDTH);
    openCollapse.setHeight(28);
    if (showDetails) {
      customButtons.add(openCollapse);
    }
    
    // Restart action, always added; clicking it calls the subclass's performRestart.
    IPropertiesGroupAction restart = FACTORY.createAction(ERROR_DIALOG_RESTART_BTN_ID, "defaultTextButton", "", resMgr.getText(DialogsResId.Common_Restart_Label));
    restart.setWidth(ERROR_DIALOG_RESTART_BTN_WIDTH);
    restart.setHeight(28);
    customButtons.add(restart);
    restart.addListener((event) -> performRestart());

    // Read-only stack trace area, hidden at first so the dialog opens collapsed; its text comes
    // from getThrowableDetails, which falls back to a resource string when throwable is null.
    ITypedPropertyData<String> detailsText = FACTORY.createMultilineTextData(DefaultPropertyId.valueOf(ERROR_DIALOG_DETAILS_TEXT_ID));
    detailsText.setNeverLightWay(true);
    detailsText.setPercentWidth(100);
    detailsText.setHeight(ERROR_DIALOG_DETAILS_HEIGHT);
    detailsText.setVisible(false);
    detailsText.setValue(getThrowableDetails(throwable, resMgr));
    detailsText.setReadOnly(true);
    
    if (showDetails) {
      dialogLayout.addPropertyData(detailsText);
    }

    // OK is the only standard button and its listener does nothing; the custom actions are passed
    // in alongside it. The toggle listener needs the returned popup, so it is attached only after
    // this call.
    IPopupWindowView popup = showCustomDialog(title, dialogLayout, Arrays.asList(ButtonId.OK), (buttonId) -> {
    }, customButtons);

    // Each click flips details visibility. The caption becomes the label for the next click (Hide
    // when opening, Show when closing), the height switches between 450 and 100, and the popup is
    // re-centered for the new size.
    openCollapse.addListener((event) -> {
      boolean visible = detailsText.isVisible();
      String openCollapseText = visible ? resMgr.getText(DialogsResId.NotficationShowDetailsLabel) : resMgr.getText(DialogsResId.NotficationHideDetailsLabel);      
      openCollapse.setCaption(openCollapseText);
      
      popup.addCustomButtons(customButtons);
      
      detailsText.setVisible(!visible);
      if (detailsText.isVisible()) {
        dialogLayout.setHeight(ERROR_DIALOG_HEIGHT + ERROR_DIALOG_DETAILS_HEIGHT);
      } else {
        dialogLayout.setHeight(ERROR_DIALOG_HEIGHT);
      }
      popup.center();
    });
  }
  
  /**
   * Keeps a non-blank message as given. For a blank one it tries, in order: the localized text for
   * the error type of a ComoException, whether that is the throwable itself or its direct cause
   * (nothing deeper is checked), then the throwable's own message. If the result is still blank,
   * the generic unexpected-error text is used. Example: message "" with a RuntimeException
   * wrapping a ComoException yields the error-type text; message null with throwable null yields
   * the unexpected-error text.
   */
  public static String getThrowableMessage(Throwable t, ResourceMgr resMgr, String message) {
    if (StringUtils.isBlank(message)) {
      if (t instanceof ComoException) {
        ComoException comoEx = (ComoException) t;
        message = ErrorTypeEnum2Resource.getText(resMgr.getLocale(), comoEx.getErrorType(), message);
      } else if (t != null && t.getCause() instanceof ComoException) {
        ComoException comoEx  = (ComoException) t.getCause();
        message = ErrorTypeEnum2Resource.getText(resMgr.getLocale(), comoEx.getErrorType(), message);
      } else if (t != null) {
        message = t.getMessage();
      }
      
      if (StringUtils.isBlank(message)) {
        message = resMgr.getText(DialogsResId.NotficationUnexpectedError);
      }
    }
    return message;
  }
  
  /**
   * Full stack trace, causes included, via commons-lang ExceptionUtils, or a localized no-details
   * string when t is null.
   */
  public static String getThrowableDetails(Throwable t, ResourceMgr resMgr) {
    if (t != null) {
      return ExceptionUtils.getStackTrace(t);
    } else {
      return resMgr.getText(DialogsResId.NotficationNoDetailsText);
    }
  }

}

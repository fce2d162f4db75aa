package com.drasalor.paladino.core.modules.shared.dialogs;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.DialogConfig;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.DialogConfigurator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfiguration;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.PEModelWrapperForPropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.ModuleViewIcon;
import com.drasalor.lago.views.popup.IPopupProgressWindowObserver;
import com.drasalor.lago.views.popup.IPopupProgressWindowView;
import com.drasalor.lago.views.popup.IPopupView;
import com.drasalor.lago.views.popup.IPopupWindowCreator;
import com.drasalor.lago.views.popup.IPopupWindowObserver;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.lago.views.popup.PopupWindowCreatorConfigurator;
import com.drasalor.paladino.core.context.PaladinoLagoContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Simple Dialog is used for response message or choices of User.
 * <p>
 * Two dialog are used: <i>Message Window View</i> for standard message or Yes/No dialog and
 * <i>Property Editor View</i> for custom content dialog like user parameter configuration or validation result.
 */
public class SimpleDialog extends AbstractSimpleDialog {
    /**
     * The creator object with some callbacks to the caller object
     */
    private final IPopupWindowCreator popupWindowCreator;
    /**
     * The resource manager to get the access to localized string and images thought the application module.
     */
    protected final ResourceMgr resMgr;
    /**
     * A PE factory used to create message data for the buttons and message content.
     */
    protected static final DefaultPropertyDataFactory FACTORY = new DefaultPropertyDataFactory();

    // title identifiers
    public static final String LAGO_TITLE = "LAGO";
    // dialog ids
    public static final String DIALOG_ID_CUSTOM = "CUSTOM";
    /**
     * Each popup kind is tagged through setDialogId: INFO for messages, QUESTION for confirm
     * dialogs, CUSTOM for content dialogs and PROGRESS for progress windows.
     */
    public static final String DIALOG_ID_PROGRESS = "PROGRESS";
    public static final String DIALOG_ID_QUESTION = "QUESTION";
    public static final String DIALOG_ID_INFO = "INFO";

    /**
     * Initial content size used by custom dialogs only when the content sets neither an absolute
     * nor a percent value for that dimension.
     */
    public static final int MIN_WIDTH = 460;
    public static final int MIN_HEIGHT = 120;

    /**
     * The resource manager is fixed to the locale given here. Instance methods that use resMgr
     * work with this locale rather than looking up the master locale again.
     */
    public SimpleDialog(final IPopupWindowCreator popupWindowCreator, final Locale locale) {
        this.popupWindowCreator = popupWindowCreator;
        this.resMgr = ResourceMgr.getInstance(locale);
    }

    @Override
    public ResourceMgr getResourceMgr() {
        return resMgr;
    }

    public void performRestart() {
        popupWindowCreator.performRestart();
    }

    /* static methods */

    /**
     * Shows message with item in resource manager an OK button.
     *
     * @param id Text id.
     */
    public static void showMessage(final BlockTextId id) {
        // Only the BlockTextId overload fits here, so a bare null does not make the call
        // ambiguous.
        showMessage(id, null);
    }

    /**
     * Shows message with an OK button.
     *
     * @param message Message text.
     */
    public static void showMessage(final String message) {
        // The listener is held in a typed local because a bare null would match both the static
        // showMessage(String, IButtonClickListener) and the instance showMessage(String, String),
        // and that call would not compile as ambiguous.
        final IButtonClickListener clickListener = null;
        showMessage(message, clickListener);
    }

    /**
     * Shows message an OK button, if client clicks OK close the popup window.
     *
     * @param id            Text id.
     * @param clickListener Listener for click on custom button closes dialog by default.
     */
    public static void showMessage(final BlockTextId id, final IButtonClickListener clickListener) {
        // Static variants look up the popup creator and the master locale on every call. The
        // instance variants use the creator and locale given to the constructor.
        final IPopupWindowCreator popupCreator = PaladinoLagoContext.getPopupWindowCreator();
        final ResourceMgr resourceMgr = ResourceMgr.getInstance(LagoContext.getMasterAccessor().getLocale());
        showMessage(popupCreator, LAGO_TITLE, resourceMgr.getText(id), clickListener, new DialogConfig());
    }

    /**
     * Shows message an OK button, if client clicks OK close the popup window.
     *
     * @param message       Message text.
     * @param clickListener Listener for click on custom button closes dialog by default.
     */
    public static void showMessage(final String message, final IButtonClickListener clickListener) {
        final IPopupWindowCreator popupCreator = PaladinoLagoContext.getPopupWindowCreator();
        showMessage(popupCreator, LAGO_TITLE, message, clickListener, new DialogConfig());
    }

    /**
     * Shows confirm dialog with item in resource manager an OK/NO buttons.
     *
     * @param id            Resource id.
     * @param clickListener Listener for click on custom button closes dialog by default.
     */
    public static void showConfirmDialog(final BlockTextId id, final IButtonClickListener clickListener) {
        final IPopupWindowCreator popupCreator = PaladinoLagoContext.getPopupWindowCreator();
        final ResourceMgr resourceMgr = ResourceMgr.getInstance(LagoContext.getMasterAccessor().getLocale());
        // Null buttons select the default OK/NO pair with the "yes" label on OK.
        showConfirmDialog(popupCreator, resourceMgr, LAGO_TITLE, resourceMgr.getText(id), clickListener, null, new DialogConfig());
    }


    /**
     * Shows confirm dialog with OK/NO buttons.
     *
     * @param message       Message text.
     * @param clickListener Listener for click on custom button closes dialog by default.
     */
    public static void showConfirmDialog(final String message, final IButtonClickListener clickListener) {
        final IPopupWindowCreator popupCreator = PaladinoLagoContext.getPopupWindowCreator();
        final ResourceMgr resourceMgr = ResourceMgr.getInstance(LagoContext.getMasterAccessor().getLocale());
        showConfirmDialog(popupCreator, resourceMgr, LAGO_TITLE, message, clickListener, null, new DialogConfig());
    }

    /**
     * Shows confirm dialog with OK/NO buttons and designated default button.
     *
     * @param message       Message text.
     * @param clickListener Listener for click on custom button closes dialog by default.
     * @param defaultButton Designated default button.
     */
    public static void showConfirmDialog(final String message, final IButtonClickListener clickListener,
                                         final IPEDialog.ButtonId defaultButton) {
        final IPopupWindowCreator popupCreator = PaladinoLagoContext.getPopupWindowCreator();
        final ResourceMgr resourceMgr = ResourceMgr.getInstance(LagoContext.getMasterAccessor().getLocale());
        // The default button is only marked in the message data; the buttons themselves stay the
        // default OK/NO pair.
        showConfirmDialog(popupCreator, resourceMgr, LAGO_TITLE, message, clickListener, null, defaultButton, new DialogConfig());
    }

    /**
     * Create and show custom content dialog and return it as "non modal" object.
     *
     * @param titleId       Title.
     * @param content       Dialog content (layout group).
     * @param buttons       List of buttons default OK/NO.
     * @param clickListener Listener for click on custom button closes dialog by default.
     * @return Created dialog.
     */
    public static IPopupWindowView showCustomContentDialog(final BlockTextId titleId, final PropertiesGroup content, final List<IPEDialog.ButtonId> buttons,
                                                           final IButtonClickListener clickListener) {
        final IPopupWindowCreator popupCreator = PaladinoLagoContext.getPopupWindowCreator();
        final ResourceMgr resourceMgr = ResourceMgr.getInstance(LagoContext.getMasterAccessor().getLocale());
        // Static custom dialogs get an empty dialog name, no configuration accessor, no custom
        // buttons and no customization, so the window closes on every button.
        return showCustomDialog(new CustomDialogParam(popupCreator, resourceMgr, "", resourceMgr.getText(titleId), content, buttons, clickListener, null, Collections.emptyList(), null));
    }

    /**
     * Create and show custom content dialog and return it as "non modal" object.
     *
     * @param title         Title.
     * @param content       Dialog content (layout group).
     * @param buttons       List of buttons default OK/NO.
     * @param clickListener Listener for click on custom button closes dialog by default.
     * @return Created dialog.
     */
    public static IPopupWindowView showCustomContentDialog(final String title, final PropertiesGroup content, final List<IPEDialog.ButtonId> buttons,
                                                           final IButtonClickListener clickListener) {
        final IPopupWindowCreator popupCreator = PaladinoLagoContext.getPopupWindowCreator();
        final ResourceMgr resourceMgr = ResourceMgr.getInstance(LagoContext.getMasterAccessor().getLocale());
        // Same defaults as the BlockTextId variant, with the title taken as given.
        return showCustomDialog(new CustomDialogParam(popupCreator, resourceMgr, "", title, content, buttons, clickListener, null, Collections.emptyList(), null));
    }

    /**
     * Create and show progress dialog and return it as "non modal" object.
     *
     * @param titleId      Title resource id.
     * @param messageId    Message resource id.
     * @param dialogObserver Observer, could be null to force dialog windows is closed by user iterator.
     * @param task         Long running task.
     * @return Created popup window view.
     */
    public static IPopupProgressWindowView showProgressDialogView(final BlockTextId titleId, final BlockTextId messageId,
                                                                  final IPopupProgressWindowObserver dialogObserver,
                                                                  final Runnable task) {
        final IPopupWindowCreator popupCreator = PaladinoLagoContext.getPopupWindowCreator();
        final ResourceMgr resourceMgr = ResourceMgr.getInstance(LagoContext.getMasterAccessor().getLocale());
        return showProgressDialog(popupCreator, resourceMgr.getText(titleId), resourceMgr.getText(messageId), dialogObserver, task);
    }

    /**
     * Create and show progress dialog and return it as "non modal" object.
     *
     * @param title          Title.
     * @param message        Message text.
     * @param dialogObserver Observer, could be null to force dialog windows is closed by user iterator.
     * @param task           Long running task.
     * @return Created popup window view.
     */
    public static IPopupProgressWindowView showProgressDialogView(final String title, final String message,
                                                                  final IPopupProgressWindowObserver dialogObserver,
                                                                  final Runnable task) {
        final IPopupWindowCreator popupCreator = PaladinoLagoContext.getPopupWindowCreator();
        return showProgressDialog(popupCreator, title, message, dialogObserver, task);
    }

    /* static helping methods */

    /**
     * Shows message an OK button, if client clicks OK close the popup window.
     *
     * @param popupCreator  Creator for the popup windows.
     * @param title         Message window title.
     * @param message       Message text.
     * @param clickListener Listener for click on custom button closes dialog by default.
     * @param config        Dialog configurator to have set to actual dialog (style, size, scrolling...).
     */
    private static void showMessage(final IPopupWindowCreator popupCreator,
                                    final String title,
                                    final String message,
                                    final IButtonClickListener clickListener,
                                    final DialogConfig config) {
        // A message always has exactly one OK button. Its label is taken from the message data
        // when the controls are added.
        final List<IPEDialog.ButtonId> buttons = List.of(IPEDialog.ButtonId.OK);
        // No default button is designated for a message, and the style is INFO.
        final ISimpleMessageData msgData = FACTORY
                .createSimpleMessageData(ViewModel.ViewModelPropertyId.MESSAGE, popupCreator.getLocale(), title, ISimpleMessageData.MessageStyle.INFO, buttons, null, message);

        final IPopupWindowView<String> popup =
                popupCreator.getMessagePopupWindow(new IPopupWindowObserver() {
                                                       @Override
                                                       public <T> void clickPopupButton(final IPEDialog.ButtonId type,
                                                                                        final IPopupWindowView<T> popupWindowViewImpl) {
                                                           // The listener is optional. After any button, once
                                                           // the listener, if any, has been called, the window
                                                           // is closed.
                                                           if (clickListener != null) {
                                                               clickListener.click(type);
                                                           }
                                                           popupWindowViewImpl.close();
                                                       }
                                                   }, msgData.getTitle()
                );

        msgData.setDefaultIconId(ModuleViewIcon.INFO.name());

        // A null config leaves the popup's default style. Only the style class is taken from the
        // config here.
        if (config != null) {
            popup.setCustomStyleClass(config.getStyleClass());
        }
        popup.addData(msgData.getMessage());
        // Buttons are added in the order of the message data's list, each with its localized text.
        msgData.getButtons().forEach(btnId -> popup.addControl(btnId, msgData.getButtonText(btnId)));
        popup.setDialogId(DIALOG_ID_INFO);
        popup.show(true);
    }

    /**
     * Shows confirm dialog with OK/NO buttons.
     *
     * @param popupCreator  Creator for the popup windows.
     * @param resMgr        Resource manager.
     * @param title         Message window title.
     * @param message       Message text.
     * @param clickListener Listener for click on custom button closes dialog by default.
     * @param buttons       List of buttons listed above for custom dialogs.
     * @param config        Dialog configurator to have set to actual dialog (style, size, scrolling...).
     */
    private static void showConfirmDialog(final IPopupWindowCreator popupCreator,
                                          final ResourceMgr resMgr,
                                          final String title,
                                          final String message,
                                          final IButtonClickListener clickListener,
                                          final List<IPEDialog.ButtonId> buttons,
                                          final DialogConfig config) {
        // delegate to other method
        showConfirmDialog(popupCreator, resMgr, title, message, clickListener, buttons, null, config);
    }

    /**
     * Shows confirm dialog with OK/NO buttons (a button could be designated as default).
     *
     * @param popupCreator  Creator for the popup windows.
     * @param resMgr        Resource manager.
     * @param title         Message window title.
     * @param message       Message text.
     * @param clickListener Listener for click on custom button closes dialog by default.
     * @param buttons       List of buttons listed above for custom dialogs.
     * @param defaultButton Designated default button.
     * @param config        Dialog configurator to have set to actual dialog (style, size, scrolling...).
     */
    private static void showConfirmDialog(final IPopupWindowCreator popupCreator,
                                          final ResourceMgr resMgr,
                                          final String title,
                                          final String message,
                                          final IButtonClickListener clickListener,
                                          List<IPEDialog.ButtonId> buttons,
                                          final IPEDialog.ButtonId defaultButton,
                                          final DialogConfig config) {
        // Whether the caller supplied buttons is recorded before the null default is applied,
        // because the branch at the end must tell the default OK/NO pair from a caller's list. Any
        // non-null list, even an empty one, takes the custom branch, which adds exactly the listed
        // buttons.
        final boolean isCustomButtons = buttons != null;
        if (buttons == null) {
            buttons = Arrays.asList(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.NO);
        }

        final ISimpleMessageData msgData = FACTORY
                .createSimpleMessageData(ViewModel.ViewModelPropertyId.MESSAGE, popupCreator.getLocale(), title, ISimpleMessageData.MessageStyle.QUESTION, buttons, defaultButton, message);
        msgData.setDefaultIconId(ModuleViewIcon.QUESTION.name());

        final IPopupWindowView<String> popup =
                popupCreator.getMessagePopupWindow(new IPopupWindowObserver() {
                                                       @Override
                                                       public <T> void clickPopupButton(final IPEDialog.ButtonId type,
                                                                                        final IPopupWindowView<T> popupWindowViewImpl) {
                                                           // As in the message dialog, the window closes on
                                                           // every button after the optional listener has been
                                                           // called.
                                                           if (clickListener != null) {
                                                               clickListener.click(type);
                                                           }
                                                           popupWindowViewImpl.close();
                                                       }
                                                   }, msgData.getTitle(), msgData.getStyle()
                );

        // A null config leaves the popup's default style. Only the style class is taken from the
        // config here.
        if (config != null) {
            popup.setCustomStyleClass(config.getStyleClass());
        }
        popup.addData(msgData.getMessage());

        // In the default branch the OK button is labelled with the common "yes" text from the
        // given resource manager, and NO gets the popup's own label. The labels held in msgData
        // are not used here, and the custom branch adds its buttons without explicit text.
        if (!isCustomButtons) {
            // standard buttons only
            popup.addControl(IPEDialog.ButtonId.OK, resMgr.getText(CommonStringsResId.CommonStrings_yes));
            popup.addControl(IPEDialog.ButtonId.NO);
        } else {
            // custom buttons
            buttons.forEach(popup::addControl);
        }
        popup.setDialogId(DIALOG_ID_QUESTION);
        popup.show(true);
    }

    /**
     * Create and show custom structured dialog and return it as "non modal" object.
     * <p>
     * Only for static use!
     *
     * @param title          Message window title.
     * @param content        Dialog content (layout group).
     * @param buttons       List of buttons default OK/NO, could be null for default.
     * @param clickListener Listener for click on custom button closes dialog by default.
     * @param configurationAccessor   Accessor to configurations of the property editor view
     * @return Created dialog.
     */
    public static IPopupWindowView showCustomDialogView(final String title, final PropertiesGroup content, final List<IPEDialog.ButtonId> buttons,
                                                        final IButtonClickListener clickListener, final ModelConfigurationAccessor configurationAccessor) {
        final IPopupWindowCreator popupCreator = PaladinoLagoContext.getPopupWindowCreator();
        final ResourceMgr resMgr;

        resMgr = ResourceMgr.getInstance(LagoContext.getMasterAccessor().getLocale());
        // Like the other static custom dialogs, but the optional accessor lets the content
        // configuration be restored before showing and stored on every click.
        return showCustomDialog(new CustomDialogParam(popupCreator, resMgr, "", title, content, buttons, clickListener, configurationAccessor, Collections.emptyList(), null));
    }

    /**
     * Create and show custom content dialog and return it as "non modal" object.
     * <p>
     * Used by instances.
     *
     * @param dialogName          Dialog name.
     * @param title         Message window title.
     * @param content       Dialog content (layout group).
     * @param buttons       List of buttons default OK/NO.
     * @param clickListener Listener for click on custom button closes dialog by default.
     * @param customButtons List of custom actions with own buttons (skipped if null).
     * @param customization Customization of all button (implementation etc).
     * @return Created dialog.
     */
    public IPopupWindowView showCustomDialog(final String dialogName,
                                             final String title, final PropertiesGroup content, final List<IPEDialog.ButtonId> buttons,
                                             final IButtonClickListener clickListener,
                                             final List<IPropertiesGroupAction> customButtons,
                                             final DialogConfigurator customization) {
        // This is the only public path that passes a customization, which controls the minimum
        // size, direct placement and whether a click may close the window.
        return showCustomDialog(new CustomDialogParam(popupWindowCreator, resMgr, dialogName, title, content, buttons, clickListener, null, customButtons, customization));
    }

    /**
     * Bundles the arguments of the private showCustomDialog. Null is accepted for buttons, click
     * listener, configuration accessor, custom buttons and customization. Content is dereferenced
     * at once, so it must not be null.
     */
    private record CustomDialogParam(IPopupWindowCreator popupWindowCreator,
                                     ResourceMgr resMgr,
                                     String dialogName,
                                     String title,
                                     PropertiesGroup content,
                                     List<IPEDialog.ButtonId> buttons,
                                     IButtonClickListener clickListener,
                                     ModelConfigurationAccessor configurationAccessor,
                                     List<IPropertiesGroupAction> customButtons,
                                     DialogConfigurator customization){}

    /**
     * Create and show custom structured dialog and return it as "non modal" object.
     * <p>
     * Only for static use!
     *
     * @param param The custom dialog parameter
     * @return Created dialog.
     */
    private static IPopupWindowView showCustomDialog(final CustomDialogParam param) {
        // Content must be a layout group. The size defaults below are written into the caller's
        // content object itself. When neither an absolute nor a percent height is set, the height
        // becomes MIN_HEIGHT (120). A percent value alone is enough to keep the default out.
        SafeGuard.isTrue(param.content.isLayoutGroup(), "Content should be layout group!");

        // check defaults
        if (!IFComponent.isValueSet(param.content.getHeight()) && !IFComponent.isValueSet(param.content.getPercentHeight())) {
            // the default for dialog window initial height
            param.content.setHeight(MIN_HEIGHT);
        }
        // Same rule for the width: with no absolute and no percent width, the content gets
        // MIN_WIDTH (460).
        if (!IFComponent.isValueSet(param.content.getWidth()) && !IFComponent.isValueSet(param.content.getPercentWidth())) {
            // the default for dialog window initial width
            param.content.setWidth(MIN_WIDTH);
        }

        // With an accessor, the stored configuration for the content's object id is applied before
        // the content is added to the popup, so the dialog opens in the saved state.
        if (param.configurationAccessor != null) {
            final IModelConfiguration config = param.configurationAccessor.getModelConfiguration(param.content.getObjectId(), true);
            final PEModelWrapperForPropertiesGroup model = new PEModelWrapperForPropertiesGroup(param.content);
            model.configure(config, null,true);
        }

        // Null buttons mean the default OK/NO pair. An empty list adds no standard buttons at all.
        final List<IPEDialog.ButtonId> buttons = param.buttons == null ? List.of(IPEDialog.ButtonId.OK, IPEDialog.ButtonId.NO) : param.buttons;
        // This message data carries an empty message. It only supplies the button list and the
        // labels for the controls added below. The window title comes straight from param.title.
        final ISimpleMessageData msgData = new DefaultPropertyDataFactory()
                .createSimpleMessageData(ViewModel.ViewModelPropertyId.MESSAGE, param.resMgr.getLocale(), param.title, ISimpleMessageData.MessageStyle.QUESTION, buttons, null, "");

        final IPopupWindowObserver popupWindowObserver = new IPopupWindowObserver() {
            @Override
            public <T> void clickPopupButton(final IPEDialog.ButtonId type, final IPopupWindowView<T> popupWindowViewImpl) {
                if (param.clickListener != null) {
                    param.clickListener.click(type);
                }
                if (param.configurationAccessor != null) {
                    // A fresh wrapper is built at click time, so the content is stored as the user
                    // left it. This happens for every button, NO included, and after the click
                    // listener has run. The key is the same object id the configuration was read
                    // with before showing.
                    param.configurationAccessor.writeModelConfiguration(param.content.getObjectId(), new PEModelWrapperForPropertiesGroup(param.content));
                }

                // Closing is the default. Only a customization whose mayCloseDialog returns false
                // keeps the window open. The check runs on each click, after the listener and the
                // configuration write.
                if (param.customization == null || param.customization.mayCloseDialog()) {
                    popupWindowViewImpl.close();
                }
            }
        };
        final IPopupWindowView<?> popup;
        // Minimum sizes and direct content placement can only be set through a customization.
        // Without one, the creator's own defaults apply.
        if (param.customization != null) {
            final PopupWindowCreatorConfigurator windowConfigurator = new PopupWindowCreatorConfigurator();
            windowConfigurator.setMinHeight(param.customization.getMinHeight());
            windowConfigurator.setMinWidth(param.customization.getMinWidth());
            windowConfigurator.setPlaceContentDirect(param.customization.isPlaceContentDirect());

            popup = param.popupWindowCreator.getContentPopupWindow(popupWindowObserver, param.dialogName, param.title, windowConfigurator);
        } else {
            popup = param.popupWindowCreator.getContentPopupWindow(popupWindowObserver, param.dialogName, param.title);
        }

        popup.addData(param.content);
        // Custom action buttons are added before the standard controls. A null or empty list adds
        // none.
        if (param.customButtons != null && !param.customButtons.isEmpty()) {
            popup.addCustomButtons(param.customButtons);
        }
        msgData.getButtons().forEach(btnId -> popup.addControl(btnId, msgData.getButtonText(btnId)));

        popup.setDialogId(DIALOG_ID_CUSTOM);
        popup.show(true);
        return popup;
    }

    /**
     * Create and show progress dialog and return it as "non modal" object.
     *
     * @param popupWindowCreator  Creator for the popup windows.
     * @param title          Title.
     * @param message        Message text.
     * @param dialogObserver Observer, could be null to force dialog windows is closed by user iterator.
     * @param task           Long running task.
     * @return Created popup window view.
     */
    private static IPopupProgressWindowView showProgressDialog(final IPopupWindowCreator popupWindowCreator,
                                                               final String title, final String message,
                                                               final IPopupProgressWindowObserver dialogObserver,
                                                               final Runnable task) {
        // With no observer given, a fallback is used that only closes the popup passed to it.
        IPopupProgressWindowObserver observer = dialogObserver != null ? dialogObserver : IPopupView::close;

        final IPopupProgressWindowView popup = popupWindowCreator.getProgressPopupWindow(observer, title);

        // Progress is shown as indeterminate: the message and the task are handed over together,
        // with no percentage value.
        popup.updateIndeterminate(message, task);
        popup.setDialogId(DIALOG_ID_PROGRESS);
        popup.show(true);
        return popup;
    }

    /**
     * Static counterpart of openLink that uses the popup creator of the current context.
     */
    public static void openLinkUrl(final String link) {
        final IPopupWindowCreator popupCreator = PaladinoLagoContext.getPopupWindowCreator();
        popupCreator.openLink(link);
    }

    /* instance message dialogs */

    /**
     * Shows confirm dialog with standard ok/no buttons.
     *
     * @param message       Message to client.
     * @param clickListener Listener for click on the button (OK or NO)
     */
    public void showLagoConfirmDialog(final String message, final IButtonClickListener clickListener) {
        showLagoConfirmDialogConfigured(message, clickListener, null);
    }

    /**
     * Shows confirm dialog with standard ok/no buttons.
     *
     * @param message       Message to client.
     * @param clickListener Listener for click on the button (OK or NO)
     * @param config        Dialog configurator to have set to actual dialog (style, size, scrolling...).
     */
    public void showLagoConfirmDialogConfigured(final String message, final IButtonClickListener clickListener, final DialogConfig config) {
        // Unlike the other instance methods, this one takes the popup creator and resource manager
        // from the global context and the master locale, not from the fields of this instance.
        final IPopupWindowCreator popupCreator = PaladinoLagoContext.getPopupWindowCreator();
        final ResourceMgr resourceMgr = ResourceMgr.getInstance(LagoContext.getMasterAccessor().getLocale());
        showConfirmDialog(popupCreator, resourceMgr, LAGO_TITLE, message, clickListener, null, config);
    }

    /**
     * Shows message with an OK button, if client clicks OK close the popup window.
     *
     * @param title   Message window title.
     * @param message Message to client.
     */
    public void showMessage(final String title, final String message) {
        showMessage(title, message, null);
    }

    /**
     * Shows message with an OK button, if client clicks OK close the popup window.
     *
     * @param title         Message window title.
     * @param message       Message to client.
     * @param clickListener Listener for click on the button
     */
    public void showMessage(final String title, final String message, final IButtonClickListener clickListener) {
        showMessage(popupWindowCreator, title, message, clickListener, new DialogConfig());
    }

    /**
     * Shows message with an OK button, if client clicks OK close the popup window.
     *
     * @param title         Message window title.
     * @param message       Message to client.
     * @param config        Dialog configurator to have set to actual dialog (style, size, scrolling...).
     */
    public void showMessageConfigured(final String title, final String message, DialogConfig config) {
        showMessageConfigured(title, message, null, config);
    }

    /**
     * Shows message with an OK button, if client clicks OK close the popup window.
     *
     * @param title         Message window title.
     * @param message       Message to client.
     * @param clickListener Listener for click on the button
     * @param config        Dialog configurator to have set to actual dialog (style, size, scrolling...).
     */
    public void showMessageConfigured(final String title, final String message,
                                      final IButtonClickListener clickListener, final DialogConfig config) {
        showMessage(popupWindowCreator, title, message, clickListener, config);
    }

    /* instance interaction dialogs **/
    /**
     * Shows a confirm dialog with standard ok/no buttons.
     *
     * @param title         Message window title.
     * @param message       Message to client.
     * @param clickListener Listener for click on the button (OK or NO)
     */
    public void showConfirmDialog(final String title, final String message, final IButtonClickListener clickListener) {
        showConfirmDialog(popupWindowCreator, resMgr, title, message, clickListener, null, new DialogConfig());
    }

    /**
     * Shows a confirm dialog with standard ok/no buttons.
     *
     * @param title         Message window title.
     * @param message       Message to client.
     * @param clickListener Listener for click on the button (OK or NO)
     * @param config        Dialog configurator to have set to actual dialog (style, size, scrolling...).
     */
    public void showConfirmDialogConfigured(final String title, final String message, final IButtonClickListener clickListener, final DialogConfig config) {
        showConfirmDialog(popupWindowCreator, resMgr, title, message, clickListener, null, config);
    }

    /**
     * Shows a confirm dialog with standard ok/no buttons if buttons not set otherwise with set buttons.
     *
     * @param title         Message window title.
     * @param message       Message to client.
     * @param clickListener Listener for click on the button (OK, Cancel or others)
     * @param buttons       List of buttons listed above, could be null for standard buttons OK/NO.
     */
    public void showConfirmDialog(final String title, final String message, final IButtonClickListener clickListener, final List<IPEDialog.ButtonId> buttons) {
        // A null or empty title falls back to LAGO_TITLE. The overloads without a button list pass
        // the title through unchanged.
        showConfirmDialog(popupWindowCreator, resMgr, title == null || title.isEmpty() ? LAGO_TITLE : title, message, clickListener, buttons, new DialogConfig());
    }

    /**
     * Shows a confirm dialog with standard ok/no buttons if buttons not set otherwise with set buttons.
     *
     * @param title         Message window title.
     * @param message       Message to client.
     * @param clickListener Listener for click on the button (OK, Cancel or others)
     * @param buttons       List of buttons listed above, could be null for standard buttons OK/NO.
     * @param config        Dialog configurator to have set to actual dialog (style, size, scrolling...).
     */
    public void showConfirmDialogConfigured(final String title, final String message, final IButtonClickListener clickListener,
                                            final List<IPEDialog.ButtonId> buttons, final DialogConfig config) {
        // Same title fallback as above. A null button list selects the default OK/NO pair.
        showConfirmDialog(popupWindowCreator, resMgr, title == null || title.isEmpty() ? LAGO_TITLE : title, message, clickListener, buttons, config);
    }

    /**
     * Shows confirm dialog to run with an question and by confirmation run the given action.
     *
     * @param question Question to client.
     * @param action   The performed action in positive case.
     */
    public void runWithConfirmMsg(final String question, final Runnable action) {
        // The action runs only when OK is pressed. NO or any other button just closes the dialog.
        // The title is the localized Lago dialog text, not the LAGO_TITLE constant.
        showConfirmDialog(popupWindowCreator, resMgr, resMgr.getText(DialogResId.Lago), question, pressedButton -> {
            if (IPEDialog.ButtonId.OK.equals(pressedButton)) {
                action.run();
            }
        }, null, new DialogConfig());
    }

    /**
     * Shows confirm dialog to run with an question and by confirmation run the given action.
     *
     * @param question Question to client.
     * @param action   The performed action in positive case.
     * @param config   Dialog configurator to have set to actual dialog (style, size, scrolling...).
     */
    public void runWithConfirmMsg(final String question, final Runnable action, final DialogConfig config) {
        // Same as the overload above, but with the given configuration. A null config skips the
        // custom style class.
        showConfirmDialog(popupWindowCreator, resMgr, resMgr.getText(DialogResId.Lago), question, pressedButton -> {
            if (IPEDialog.ButtonId.OK.equals(pressedButton)) {
                action.run();
            }
        }, null, config);
    }

    /**
     * Create and show custom content dialog and return it as "non modal" object.
     *
     * @param title         Message window title.
     * @param content       Dialog content (layout group).
     * @param buttons       List of buttons default OK/NO.
     * @param clickListener Listener for click on custom button closes dialog by default.
     * @return Created dialog.
     */
    public IPopupWindowView showCustomDialog(final String title, final PropertiesGroup content, final List<IPEDialog.ButtonId> buttons,
                                             final IButtonClickListener clickListener) {
        // Delegates with an empty custom button list, which in turn uses an empty dialog name.
        return showCustomDialog(title, content, buttons, clickListener, Collections.emptyList());
    }

    /**
     * Create and show custom content dialog and return it as "non modal" object.
     *
     * @param dialogName          Dialog name.
     * @param title         Message window title.
     * @param content       Dialog content (layout group).
     * @param buttons       List of buttons default OK/NO.
     * @param clickListener Listener for click on custom button closes dialog by default.
     * @param customButtons List of custom actions with own buttons (skipped if null).
     * @return Created dialog.
     */
    public IPopupWindowView showCustomDialog(
            final String dialogName,
            final String title,
            final PropertiesGroup content,
            final List<IPEDialog.ButtonId> buttons,
            final IButtonClickListener clickListener,
            final List<IPropertiesGroupAction> customButtons
    ) {
        return showCustomDialog(new CustomDialogParam(popupWindowCreator, resMgr, dialogName, title, content, buttons, clickListener, null, customButtons, null));
    }

    /**
     * Create and show custom content dialog and return it as "non modal" object.
     *
     * @param title          Message window title.
     * @param content        Dialog content (layout group).
     * @param buttons        List of buttons default OK/NO.
     * @param clickListener  Listener for click on custom button closes dialog by default.
     * @param customButtons List of custom actions with own buttons
     * @return Created dialog.
     */
    public IPopupWindowView showCustomDialog(final String title,
                                             final PropertiesGroup content, final List<IPEDialog.ButtonId> buttons,
                                             final IButtonClickListener clickListener,
                                             final List<IPropertiesGroupAction> customButtons) {
        return showCustomDialog(new CustomDialogParam(popupWindowCreator, resMgr, "", title, content, buttons, clickListener, null, customButtons, null));
    }

    /**
     * Create and show custom content dialog and return it as "non modal" object.
     *
     * @param title        Message window title.
     * @param content      Dialog content (layout group).
     * @param buttons       List of buttons default OK/NO.
     * @param clickListener Listener for click on custom button closes dialog by default.
     * @param configurationAccessor Accessor to configurations of the property editor view
     * @return Created dialog.
     */
    public IPopupWindowView showCustomDialog(final String title, final PropertiesGroup content, final List<IPEDialog.ButtonId> buttons,
                                             final IButtonClickListener clickListener, final ModelConfigurationAccessor configurationAccessor) {
        // Delegates with no custom buttons. The configuration is read before showing and written
        // back on every click.
        return showCustomDialog(title, content, buttons, clickListener, configurationAccessor, Collections.emptyList());
    }

    /**
     * Create and show custom configurable content dialog and return it as "non modal" object.
     *
     * @param title          Message window title.
     * @param content       Dialog content (layout group).
     * @param buttons       List of buttons default OK/NO.
     * @param clickListener Listener for click on custom button closes dialog by default.
     * @param configurationAccessor Accessor to configurations of the property editor view
     * @param customButtons List of custom actions with own buttons.
     * @return Created dialog.
     */
    public IPopupWindowView showCustomDialog(final String title,
                                             final PropertiesGroup content, final List<IPEDialog.ButtonId> buttons,
                                             final IButtonClickListener clickListener, final ModelConfigurationAccessor configurationAccessor,
                                             final List<IPropertiesGroupAction> customButtons) {
        return showCustomDialog(new CustomDialogParam(popupWindowCreator, resMgr, "", title, content, buttons, clickListener, configurationAccessor, customButtons, null));
    }

    /**
     * Create and show progress dialog and return it as "non modal" object.
     *
     * @param title          Title.
     * @param message        Message text.
     * @param dialogObserver Observer, could be null to force dialog windows is closed by user iterator.
     * @param task           Long running task.
     * @return Created popup window.
     */
    public IPopupProgressWindowView showProgressDialog(final String title, final String message,
                                                       final IPopupProgressWindowObserver dialogObserver,
                                                       final Runnable task) {
        // The instance creator is used, so the progress window belongs to the context this dialog
        // was built for.
        return showProgressDialog(popupWindowCreator, title, message, dialogObserver, task);
    }

    /**
     * The function brings a URL as link to a target dependent on the implementation.
     *
     * @param link URL as link
     */
    public void openLink(final String link) {
        popupWindowCreator.openLink(link);
    }

    /**
     * The function brings a download URL for a downloader dependent on the implementation.
     *
     * @param link URL as link
     */
    public void downloadLink(final String link) {
        popupWindowCreator.downloadLink(link);
    }

    /**
     * Show error dialog for the given message and the given exception object.
     *
     * @param message   The message
     * @param throwable The exception object
     */
    public static void showError(final String message, final Throwable throwable) {
        final IPopupWindowCreator popupCreator = PaladinoLagoContext.getPopupWindowCreator();
        final Locale locale = LagoContext.getMasterAccessor().getLocale();
        // A short-lived instance, bound to the current master locale and the global popup creator,
        // shows the error through the inherited showErrorDialog.
        final SimpleDialog simpleDialog = new SimpleDialog(popupCreator, locale);
        simpleDialog.showErrorDialog(message, throwable);
    }

    /**
     * Get the directory with the path in the file system used for web temporary files.
     *
     * @return Path of the directory
     */
    public String getPublicTempDirectoryPath() {
        return popupWindowCreator.getPublicTempDirectoryPath();
    }

    /**
     * Get the directory with the URL for web access used for web temporary files.
     *
     * @return URL of the directory
     */
    public String getPublicTempDirectoryUrl() {
        return popupWindowCreator.getPublicTempDirectoryUrl();
    }
}

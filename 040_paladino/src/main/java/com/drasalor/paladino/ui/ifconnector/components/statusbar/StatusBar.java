package com.drasalor.paladino.ui.ifconnector.components.statusbar;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.ViewsResId;
import com.drasalor.lago.views.popup.IPopupProgressWindowObserver;
import com.drasalor.lago.views.popup.IPopupProgressWindowView;
import com.drasalor.lago.views.popup.IPopupView;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.common.PaladinoComponentBuilder;
import com.drasalor.paladino.ui.ifconnector.components.base.IHasConfig;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoHorizontalLayout;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IItemsPreloadedAndValueChangeNotifier;
import com.drasalor.paladino.ui.ifconnector.components.vbutton.VButton;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.html.NativeLabel;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Custom component which extends {@link PaladinoHorizontalLayout} which implements the bottom status bar of the views with a
 * lists of items i.e the tables, listgrids, trees und so weiter. The status bar has status label which shows the amount
 * of selected items of whole amount of items. Optionally the status bar has a button to select at all items in the
 * corresponding list, as well as the button to configure the current view. Finally, there can be additional and
 * optional content on the left site of the status bar e.g. a button to add the items in the list.<br>
 * <br>
 * To distinguish the controls in the status bar, every status bar component (i.e. the label, the two buttons) has the
 * unique HTML class so they are easy to find. As well as the HTML class of status bar everything that has will be added
 * as a new contained by the status bar for the additional content has its own HTML class too. The class is stored in
 * the constant {@link #STATUSBAR_ACTION_CONTENT}<br>
 * The classname of the whole status bar is stored in {@link #STATUSBAR_NAMESPACE}<br>
 * The button to select at all items in the corresponding list has the class
 * {@link #STATUSBAR_SELECT_ALL_NAMESPACE}<br>
 * The button to configure the parent i.e. the list etc. has the class {@link #STATUSBAR_CONFIG_NAMESPACE}<br>
 * <br>
 */
public class StatusBar extends PaladinoHorizontalLayout {

    private static final long serialVersionUID = 1L;

    /**
     * The namespace for the parent type of components that may needs the status bar
     */
    public static final String PARENT_LAYOUT_NAME_SPACE = "itemWithStatusBar";

    /**
     * The HTML class name for the status bar itself
     */
    public static final String STATUSBAR_NAMESPACE = "statusBar";

    /**
     * The HTML class name for the button to select at all items
     */
    public static final String STATUSBAR_SELECT_ALL_NAMESPACE = "SelectAllItems";

    /**
     * The HTML class name for the button to configure the parent of this status bar
     */
    public static final String STATUSBAR_CONFIG_NAMESPACE = "ConfigureParent";

    /**
     * The HTML class name for the optional additional content of the status bar
     */
    public static final String STATUSBAR_ACTION_CONTENT = "statusBarActionContent";

    /**
     * The minimal width of the selected items counter label
     */
    public static final int STATUS_LBL_MIN_WIDTH = 300;

    public static final int DEFAULT_HEIGHT = 28;
    /**
     * The pixel size of the button to select all items or to configure the parent
     */
    public static final int STATUSBAR_BUTTON_SIZE = 24;

    /**
     * The dialog ID of the progress popup
     */
    private static final String PROGRESS_DIALOG_ID = "PROGRESS";

    /**
     * The status label where the numbers of selected items of whole items counter to be shown
     */
    private final NativeLabel statusBarLabel;
    /**
     * The button to select at all items in the list
     */
    private VButton selectAllBtn;
    /**
     * The amount of selected items in the corresponding list
     */
    private int selectedItemsCounter = 0;
    /**
     * The amount of items in the corresponding list
     */
    private int itemsAtAllCounter = 0;
    /**
     * The optional additional content that can be added to the status bar
     */
    private IBoundComponent statusBarActionContent;
    /**
     * Components that the status bar belongs to that bound with the one of the list by {@link IItemsPreloadedAndValueChangeNotifier#addValueChangeListener}
     */
    private transient IItemsPreloadedAndValueChangeNotifier control;

    protected final transient ResourceMgr resourceMgr;

    /**
     * Constructor with control and additional content
     *
     * @param locale the current locale
     * @param control {@link #control}
     * @param statusBarActionContent {@link #statusBarActionContent}
     */
    public StatusBar(Locale locale, IItemsPreloadedAndValueChangeNotifier control, IBoundComponent statusBarActionContent) {
        // The resource manager is set first because initButtons and updateStatusBarControls read
        // tooltip and label texts from it.
        resourceMgr = ResourceMgr.getInstance(locale);
        this.setWidth(100, Unit.PERCENTAGE);
        this.setHeight(DEFAULT_HEIGHT, Unit.PIXELS);
        this.addClassName(STATUSBAR_NAMESPACE);
        this.control = control;
        this.statusBarActionContent = statusBarActionContent;
        // The extra content is optional and is added before the label, so it comes first in the
        // horizontal layout.
        if (this.statusBarActionContent != null) {
            this.statusBarActionContent.addClassName(STATUSBAR_ACTION_CONTENT);
            add(this.statusBarActionContent);
        }

        // The label stays empty until the control fires its first value change or items-preloaded
        // event.
        statusBarLabel = new NativeLabel("");
        statusBarLabel.setMinWidth(STATUS_LBL_MIN_WIDTH, Unit.PIXELS);
        add(statusBarLabel);
        // This must run after control is assigned, because the buttons depend on its selection
        // mode and on whether it implements IHasConfig.
        initButtons();

        if (this.control != null) {
            // A List or Set counts by its size, a single Integer counts as one selected item, and
            // anything else, including null, counts as zero. For example, a Set of three ids shows
            // 3 selected.
            this.control.addValueChangeListener(value -> {
                if (value instanceof List<?> list) {
                    selectedItemsCounter = list.size();
                } else if (value instanceof Set<?> set) {
                    selectedItemsCounter = set.size();
                } else if (value instanceof Integer) {
                    selectedItemsCounter = 1;
                } else {
                    selectedItemsCounter = 0;
                }
                updateStatusBarControls();
            });

            // The total count is kept separately, so each of the two events refreshes the label
            // with the latest pair of values.
            this.control.addItemsPreloadedListener(itemsCount -> {
                itemsAtAllCounter = itemsCount;
                updateStatusBarControls();
            });
        }
    }

    /**
     * Initializes the status bar buttons
     */
    private void initButtons() {
        // The select-all button exists only for multi-selection controls. It starts disabled until
        // a preload reports more than zero items.
        if (control != null && control.isMultiSelection()) {
            selectAllBtn = new VButton(STATUSBAR_SELECT_ALL_NAMESPACE, true, false);
            selectAllBtn.getButton().addClassName(STATUSBAR_SELECT_ALL_NAMESPACE);
            PaladinoComponentBuilder.applyToolbarButtonSize(selectAllBtn, STATUSBAR_BUTTON_SIZE);
            selectAllBtn.setTooltip(resourceMgr.getText(ActionsResId.SelectAllTooltip), false);
            selectAllBtn.setEnabled(false);
            add(selectAllBtn);

            // The flag is held in an object the click lambda can change. Clicks are ignored while
            // a select-all is running, and the flag is reset in finally so a failure does not
            // block later clicks.
            AtomicBoolean running = new AtomicBoolean(false);
            // The intersection cast makes the listener serializable, like the component that holds
            // it.
            selectAllBtn.getButton().addClickListener((ComponentEventListener<ClickEvent<com.vaadin.flow.component.button.Button>>) (Serializable & ComponentEventListener<ClickEvent<com.vaadin.flow.component.button.Button>>) event -> {
                if (control != null && !running.get()) {
                    running.set((true));
                    IPopupProgressWindowObserver observer = IPopupView::close;
                    IPopupProgressWindowView popup = paladinoUI.getPopupWindowCreator().getProgressPopupWindow(observer, resourceMgr.getText(ActionsResId.SelectAllTooltip));
                    popup.updateIndeterminate(resourceMgr.getText(ViewsResId.SelectingAllMessage), () -> {
                        // Thread locals are set up only for the duration of selectAllItems and are
                        // closed by try-with-resources, even on failure.
                        try (AutoCloseable context = paladinoUI.configueThreadLocals()) {
                            control.selectAllItems();
                        }catch (Exception e) {
                            Logger.APPLICATION.error("Cannot select all items!",e);
                            PaladinoErrorHandler.handleUncaughtException(e);
                        } finally {
                            running.set((false));
                        }

                    });
                    popup.setDialogId(PROGRESS_DIALOG_ID);
                    popup.show(true);
                }
            });
        }

        // The configure button is added only when the control implements IHasConfig and returns a
        // configuration dialog.
        if (control instanceof IHasConfig hs && hs.getConfigurationDialog() != null) {
            VButton configBtn = new VButton(STATUSBAR_CONFIG_NAMESPACE, true, false, hs.getConfigurationDialog(), true);
            configBtn.getButton().addClassName(STATUSBAR_CONFIG_NAMESPACE);
            configBtn.setTooltip(resourceMgr.getText(ActionsResId.ConfigureLagoView_text), false);
            PaladinoComponentBuilder.applyToolbarButtonSize(configBtn, STATUSBAR_BUTTON_SIZE);
            add(configBtn);
        }
    }

    /**
     * Updates the status bar label (the amount of selected items and all items) and enables or disables the select
     * all button depending on {@link #itemsAtAllCounter}, i.e. if no items exists, the list is empty
     */
    private void updateStatusBarControls() {
        // The text resource gets the selected count and the total as arguments. For example, 2 of
        // 10 items passes 2 and 10.
        String statusText = CMMessageFormat.format(resourceMgr.getText(ViewsResId.TableStatusBarText), selectedItemsCounter, itemsAtAllCounter);
        statusBarLabel.setText(statusText);
        if (selectAllBtn != null) {
            // An empty list, or a control without multi-selection, leaves the button disabled.
            selectAllBtn.setEnabled(control != null && control.isMultiSelection() && itemsAtAllCounter > 0);
        }
    }

}

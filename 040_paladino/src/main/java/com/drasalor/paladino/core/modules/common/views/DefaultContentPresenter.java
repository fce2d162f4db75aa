/*
 * Shows and hides toolbar buttons of a module presenter from a UI configuration, using one of two
 * paths. In the first path, applyUiConfiguration(UicConfigModel) stores a model, and each later
 * activate walks every group and button of the content view's toolbar and the module toolbar,
 * looking up an item per button id. In the second path, applyUiConfiguration(Uic2BridgeModel,
 * ConfigurableUiItem) runs at once: it takes the ACTION items below the root and sets visibility
 * for each one that matches a control. Both paths change only the buttons they find configuration
 * for and leave all others as they are.
 */
package com.drasalor.paladino.core.modules.common.views;

import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.Uic2BridgeModel;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModelItem;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.common.EControls;
import com.drasalor.paladino.core.modules.common.views.documents.IDocumentDisplayContentView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleContentView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleToolbarView;
import com.drasalor.paladino.core.modules.common.views.toolbar.IContentToolbarView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses provide getContent, getToolbarView and the other presenter methods, and they can
 * override the hooks getToolbarConfigurationId and getUiConfigurationToToolbars.
 */
public abstract class DefaultContentPresenter implements IContentPresenter {

    /**
     * The root element of the UI configuration tree
     */
    protected ConfigurableUiItem rootUiConfigItem;

    /**
     * The current uic2 configuration model
     */
    protected Uic2BridgeModel currentUiConfig;

    /**
     * The new configuration model
     */
    protected UicConfigModel configModel;


    /**
     * Does nothing here, so subclasses with resources to release must override it.
     */
    @Override
    public void dispose() {
        // if not overriden this empty method will do
    }

    @Override
    public void activate() {
        // Runs on every activation, so a model stored earlier by
        // applyUiConfiguration(UicConfigModel) only shows on screen from the next activate onward.
        applyUiConfigurationToToolbars();
    }

    /**
     * Shows/hides the toolbar buttons according to the current configuration
     * model.
     */
    private void applyUiConfigurationToToolbars() {
        // With no model, or an empty one, it returns before touching any toolbar, and buttons keep
        // the visibility they had before.
        if (this.configModel == null || this.configModel.isEmpty()) {
            return;
        }

        // Holds the content view's toolbar first and the module toolbar second, and both are
        // configured against the same toolbar configuration item.
        List<IContentToolbarView> toolbarViews = new ArrayList<>();

        final ModuleContentView<?> contentView = getContent();
        IDocumentDisplayContentView cv;
        IContentToolbarView contentToolBar;

        // toolbar of the content view
        if (contentView instanceof IDocumentDisplayContentView) {
            cv = (IDocumentDisplayContentView) contentView;
            contentToolBar = cv.getToolbarView();

            // A document view may have no toolbar, so a null one is skipped rather than added.
            if (contentToolBar != null) {
                toolbarViews.add(contentToolBar);
            }
        }

        // default toolbar view
        final ModuleToolbarView toolbarView = getToolbarView();
        IContentToolbarView icToolbarView;

        // A module toolbar that is not an IContentToolbarView adds nothing, so it is never
        // configured on this path.
        if (toolbarView instanceof IContentToolbarView) {
            icToolbarView = (IContentToolbarView) toolbarView;
            toolbarViews.add(icToolbarView);
        }

        // Unless a subclass overrides getToolbarConfigurationId, this is null and no button
        // changes here.
        IConfigurableUiItem toolbarConfigUiItem = getToolbarConfigurationId();

        if (toolbarConfigUiItem != null) {
            applyUiConfigurationToToolbars(toolbarViews, toolbarConfigUiItem);
        }
    }

    /**
     * applies the configuration model to one or more toolbars
     *
     * @param toolbarViews the toolbars to be configured
     */
    private void applyUiConfigurationToToolbars(final List<IContentToolbarView> toolbarViews,
        final IConfigurableUiItem toolbarConfigUiItem) {

        // Visits every control group of each toolbar and then every button in the group, so a
        // button reached through two groups is configured twice.
        for (IContentToolbarView toolbar : toolbarViews) {
            Iterator<?> iterator = toolbar.getControlGroups();

            while (iterator.hasNext()) {
                Object group = iterator.next();

                Iterator<?> buttonsIterator = toolbar.getButtons(group);

                while (buttonsIterator.hasNext()) {
                    Object button = buttonsIterator.next();

                    applyUiConfigurationToButton(button, toolbar, toolbarConfigUiItem);
                }
            }
        }
    }

    private void applyUiConfigurationToButton(Object button, IContentToolbarView toolbar,
        IConfigurableUiItem toolbarConfigUiItem) {

        // More than one id marks a dropdown whose menu entries each have their own id, while zero
        // or one id goes through the single-button loop.
        List<String> buttonIds = toolbar.getIds(button);

        // For example, ids [a, b, c] where a is configured visible, b is configured hidden and c
        // has no item give visibleIds [a] and hiddenIds [b], so two batched setVisible calls go to
        // the dropdown's own id and c is left unchanged.
        if (buttonIds.size() > 1) {
            // dropdown button with some menu items

            List<String> visibleIds = new ArrayList<>();
            List<String> hiddenIds = new ArrayList<>();

            applyAndCollect(toolbar, toolbarConfigUiItem, buttonIds, visibleIds, hiddenIds);

            String buttonId = toolbar.getId(button);

            // The batched calls are only made when a list is non-empty, so the dropdown is never
            // sent an empty id array.
            if (!visibleIds.isEmpty()) {
                toolbar.setVisible(buttonId, true, visibleIds.toArray(String[]::new));
            }

            if (!hiddenIds.isEmpty()) {
                toolbar.setVisible(buttonId, false, hiddenIds.toArray(String[]::new));
            }
        } else {
            // single button

            applyUiConfigurationToButtons(toolbar, toolbarConfigUiItem, buttonIds);
        }
    }

    /**
     * Resolves each id to its configuration item, records the item's visibility in one of the two
     * lists, and also sets that entry's visibility on its own.
     */
    private void applyAndCollect(IContentToolbarView toolbar,
        IConfigurableUiItem toolbarConfigUiItem, List<String> buttonIds,
        List<String> visibleIds, List<String> hiddenIds) {
        for (String buttonId : buttonIds) {
            IConfigurableUiItem ecItem = EControls.findByConfigurableUiItem(buttonId);

            // When EControls has no matching control, the raw button id itself becomes the
            // configuration id.
            String configId = buttonId;

            if (ecItem != null) {
                configId = ecItem.getId();
            }

            // get the configuration item id
            String toolbarConfigId = toolbarConfigUiItem.getId();
            // The lookup key joins the toolbar's configuration id with the control's id, and the
            // toolbar id is passed to getItem as well.
            String id = IConfigurationModel.createId(toolbarConfigId, configId);

            UicConfigModelItem item = configModel.getItem(id, toolbarConfigId);

            // When there is no configuration item, the id goes into neither list and its
            // visibility is left unchanged.
            if (item != null) {
                if (item.isVisible()) {
                    visibleIds.add(buttonId);
                } else {
                    hiddenIds.add(buttonId);
                }

                toolbar.setVisible(buttonId, item.isVisible());
            }
        }
    }

    /**
     * Uses the same id resolution and lookup as applyAndCollect but collects nothing, because a
     * single button needs no batched call.
     */
    private void applyUiConfigurationToButtons(IContentToolbarView toolbar,
        IConfigurableUiItem toolbarConfigUiItem, List<String> buttonIds) {

        for (String buttonId : buttonIds) {
            IConfigurableUiItem ecItem = EControls.findByConfigurableUiItem(buttonId);

            String configId = buttonId;

            if (ecItem != null) {
                configId = ecItem.getId();
            }

            // get the configuration item id
            String toolbarConfigId = toolbarConfigUiItem.getId();
            String id = IConfigurationModel.createId(toolbarConfigId, configId);

            UicConfigModelItem item = configModel.getItem(id, toolbarConfigId);

            if (item != null) {
                toolbar.setVisible(buttonId, item.isVisible());
            }
        }
    }

    /**
     * Gets all controls to be configured for the toolbars.
     *
     * @param rootItem the root of the uic2 configuration model
     * @return the controls to be displayed only when current configuration
     *         states has them enabled
     */
    protected List<IConfigurableUiItem> getUiConfigurationToToolbars(ConfigurableUiItem rootItem) {
        List<IConfigurableUiItem> result = new ArrayList<>();

        // Gathers only ACTION descendants, and subclasses can override this method to change which
        // items get configured.
        result.addAll(rootItem.getDescendantsOfType(ConfigurableUiItemType.ACTION));

        return result;
    }

    /**
     * Sets visibility on every given toolbar for each action item that maps to a known control,
     * using ec.getId() as the button id.
     */
    protected final void applyUiConfigurationToToolbars(Uic2BridgeModel uiConfigModel,
        ConfigurableUiItem rootItem, IContentToolbarView... toolbars) {
        // A null model returns at once and changes no visibility.
        if (uiConfigModel == null) {
            return;
        }

        List<IConfigurableUiItem> actionItems;

        actionItems = getUiConfigurationToToolbars(rootItem);

        for (IContentToolbarView icToolbarView : toolbars) {
            for (IConfigurableUiItem uiItem : actionItems) {
                // Action items with no matching control are skipped silently.
                EControls ec = EControls.findByConfigurableUiItem(uiItem);

                if (ec != null) {
                    // a matching control has been found
                    boolean visible = uiConfigModel.isVisible(uiItem);

                    // set control visibility
                    icToolbarView.setVisible(ec.getId(), visible);
                }
            }
        }
    }

    @Override
    public void applyUiConfiguration(Uic2BridgeModel uiConfigModel,
        ConfigurableUiItem rootItem) {
        // Both values are stored before the toolbar check, so they are kept even when no toolbar
        // can be configured.
        this.currentUiConfig = uiConfigModel;
        this.rootUiConfigItem = rootItem;

        final ModuleToolbarView toolbarView = getToolbarView();

        // Only the module toolbar is handled here, and only when it supports IContentToolbarView;
        // the content view's toolbar is not touched on this path.
        if (!(toolbarView instanceof IContentToolbarView)) {
            return;
        }

        IContentToolbarView icToolbarView = (IContentToolbarView) toolbarView;

        applyUiConfigurationToToolbars(uiConfigModel, rootItem, icToolbarView);
    }

    @Override
    public void applyUiConfiguration(UicConfigModel configModel) {
        // Only stores the model, and the buttons change on the next activate.
        this.configModel = configModel;
    }

    /**
     * Gets the configuration id of the toolbar
     *
     * @return the configuration item of the toolbar, or null if there is none
     */
    public IConfigurableUiItem getToolbarConfigurationId() {
        // Returns null by default, which turns off the UicConfigModel path for any subclass that
        // does not override it.
        return null;
    }
}

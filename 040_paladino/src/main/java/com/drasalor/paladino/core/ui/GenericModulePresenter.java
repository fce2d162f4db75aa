/*
 * Presents a module view backed by an optional tree view, and switches the content area when the
 * tree selection changes or when switchContentView is called. Both paths pick an IViewManager by
 * view id from the registered map, fall back to the standard manager, and ask it to initialize the
 * view. The presenter registers itself as observer of the module view and the tree view. It reacts
 * to project type and UI config setting changes by updating its context ids.
 */
package com.drasalor.paladino.core.ui;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModulePresenterAdapter;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeViewObserver;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleViewObserver;
import com.drasalor.paladino.core.settings.PaladinoSettingChangedEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class GenericModulePresenter extends ModulePresenterAdapter implements ModuleTreeViewObserver {
    private final Map<String, IViewManager> viewManagers;

    private IViewManager standardViewManager;

    private final RightsChecker rightsChecker;

    public GenericModulePresenter(final ModuleTreeView<ModuleTreeViewObserver> moduleTreeView, final ModuleView<ModuleViewObserver> moduleView, final IViewManager standardViewManager) {
        super();

        // moduleView, userName and currentUserName are inherited fields. They are assigned here
        // rather than declared in this class.
        this.moduleView = moduleView;
        this.moduleView.setObserver(this);

        this.standardViewManager = standardViewManager;

        userName = moduleView.getSessionModel().getUserName();
        currentUserName = moduleView.getSessionModel().getUserName(); // I am not sure, if this is really correct, but had been so,
                                                                      // so keep it until someone changes it.
        rightsChecker = moduleView.getSessionModel().getMasterAccessor().getRightsChecker();

        // With a null tree view the presenter is still built, but it is not attached as a tree
        // observer.
        if (null != moduleTreeView) {
            moduleTreeView.setObserver(this);
            moduleView.setTreeView(moduleTreeView);
        }
        viewManagers = new HashMap<String, IViewManager>();
        // Default split positions for moduleView
        moduleView.setTreeSplitPosition(15f);
        moduleView.setBridgeSplitPosition(22f);
    }

    /**
     * Special viewManagers can be registered by id, if they should not be used by
     * default.
     *
     * @param viewId
     * @param viewManager
     */
    public void registerViewManager(final String viewId, final IViewManager viewManager) {
        // A later registration under the same id replaces the earlier manager. Ids that are not
        // registered fall back to the standard view manager.
        viewManagers.put(viewId, viewManager);
    }

    @Override
    public void treeSelectionChanged(final List<TreeNode> selectedNodes) {
        // A null selection, or one for which findReferencedTreeNode returns null, leaves the
        // current content unchanged. A reference node with an empty view id clears the content
        // area.
        if (selectedNodes != null) {
            IViewManager viewManager;
            final TreeNode refNode = findReferencedTreeNode(selectedNodes);
            if (refNode != null) {
                final String viewId = refNode.getViewId();
                if (StringTools.isEmpty(viewId)) {
                    moduleView.showEmptyView();
                } else {
                    viewManager = viewManagers.get(viewId);
                    // If neither a registered manager nor a standard manager exists, the selection
                    // is ignored.
                    if (viewManager == null) {
                        viewManager = standardViewManager;
                    }
                    if (viewManager != null) {
                        viewManager.initializeView(viewId, selectedNodes);
                    }
                }
            }
        }
    }

    /**
     * Returns the first selected node unless a later node has the same view id as that first node,
     * in which case it returns null. An empty list also yields null. For example, nodes with ids X
     * and Y give the X node, while X and X give null.
     */
    protected TreeNode findReferencedTreeNode(final List<TreeNode> selectedNodes) {
        if (selectedNodes == null) {
            return null;
        }
        TreeNode refNode = null;
        for (final TreeNode node : selectedNodes) {
            if (refNode == null) {
                refNode = node;
            } else if (refNode.getViewId().equals(node.getViewId())) {
                refNode = null;
                break;
            }
        }
        return refNode;
    }

    /**
     * Switches the content view of the presenter.
     *
     * @param viewId
     *            The view ID of the view that should be shown.
     * @param viewParameters
     *            Optional parameters, which should/can be used for registered or
     *            executed actions in the view, or <code>null</code>, if no parameters
     *            are needed.
     */
    public void switchContentView(final String viewId, final List<?> viewParameters) {
        // A blank id (null, empty or whitespace) shows the empty view. Otherwise the same lookup
        // and fallback as in treeSelectionChanged apply, and viewParameters are passed through
        // unchanged.
        if (StringUtils.isNotBlank(viewId)) {
            IViewManager viewManager = viewManagers.get(viewId);
            if (viewManager == null) {
                viewManager = standardViewManager;
            }
            if (viewManager != null) {
                viewManager.initializeViewWithParams(viewId, viewParameters);
            }
        } else {
            moduleView.showEmptyView();
        }
    }

    /** Sole purpose is to prevent the Lago mechanism kicking in. Compare with the super type. */
    public void setTreeView(final ModuleTreeView<ModuleTreeViewObserver> treeView) {
    }

    public IViewManager getStandardViewManager() {
        return standardViewManager;
    }

    /**
     * Returns the live map, so changes made through it affect which manager later selections use.
     */
    public Map<String, IViewManager> getViewManagers() {
        return viewManagers;
    }

    @Override
    public ModuleView<ModuleViewObserver> getModuleView() {
        return moduleView;
    }

    public RightsChecker getRightsChecker() {
        return rightsChecker;
    }

    @Override
    public void paladinoSettingChanged(final PaladinoSettingChangedEvent event) {
        // ProjectType and UiConfig values are cast to Integer and unboxed, so they must be
        // non-null Integers or this throws. Locale and any other setting are ignored.
        switch (event.getPaladinoSetting()) {
            case ProjectType:
                final int newProjectType = (Integer) event.getValue();
                setContextProjectTypeId(newProjectType);
                break;

            case UiConfig:
                final int newUiConfigId = (Integer) event.getValue();
                setContextUiConfigId(newUiConfigId);
                break;

            default:
                // Do nothing
                break;
        }
    }
}

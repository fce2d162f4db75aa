/*
 * Fills the navigation-helper role for the whiteboard module, as the text helper does for text,
 * and adds whiteboard controls on the module view: the prelayout button and compression-statistics
 * areas, the tree-mode button, a refresh of tree data from variant-chooser rows, internal
 * navigation and clipboard copy. Tree calls forward to moduleTreeView, session access goes to the
 * session model, and presenter-dependent calls go to the WhiteboardPresenter, which installs
 * itself through setPresenter. Unlike the text helper, the constructor only registers the helper
 * in the session's helper map and sets no session variable.
 */
package com.drasalor.paladino.core.modules.whiteboard;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.globalmessagedistributor.GlobalMessageDistributor;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.views.IViewModelFactory;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.pim.ProjectViewNamespaces;
import com.drasalor.lago.views.shared.SharedViewNamespaces;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.paladino.core.model.PaladinoSessionModel;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeViewObserver;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleViewObserver;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.layout.VariantChooserRowTO;

import java.util.List;

public final class WhiteboardNavigationHelper extends AbstractNavigationHelper {

    private final PaladinoSessionModel sessionModel;
    private final ModuleView<ModuleViewObserver>             moduleView;
    private final ModuleTreeView<ModuleTreeViewObserver>             moduleTreeView;
    /**
     * Null until the WhiteboardPresenter constructor calls setPresenter.
     */
    private WhiteboardPresenter                                            presenter;

    public WhiteboardNavigationHelper(NavigationHelperId id, PaladinoSessionModel sessionModel,
            ModuleView<ModuleViewObserver> moduleView, ModuleTreeView<ModuleTreeViewObserver> moduleTreeView) {
        super(id);
        this.sessionModel = sessionModel;
        this.moduleView = moduleView;
        this.moduleTreeView = moduleTreeView;
        // The helper is registered only under its id in the session's helper map, so no
        // RuntimeFields entry points to it.
        this.sessionModel.getNavigationHelpers().put(id, this);
    }

    public String getCurrentSelection() {
        return moduleTreeView.getCurrentSelection();
    }

    public void reloadSelection() {
        moduleTreeView.reloadSelecton();
    }

    public void reloadTree(String nodeId, String nodeIdToSelect, boolean updateNode) {
        moduleTreeView.reloadTree(nodeId, nodeIdToSelect, updateNode);
    }

    public void refreshTreeNode(String nodeId) {
        moduleTreeView.refreshTreeNode(nodeId);
    }

    public TreeNode getTreeNodeForId(String nodeId) {
        return moduleTreeView.getTreeNodeForId(nodeId);
    }

    public void setOverlay(PropertiesGroup overlayGroup) {
        moduleTreeView.setOverlay(overlayGroup);
    }

	/**
	 * Returns the tree view itself, so callers can act on it beyond the forwarding methods.
	 */
	public ModuleTreeView<ModuleTreeViewObserver> getModuleTreeView() {
		return this.moduleTreeView;
	}

    /**
     * If the presenter is null, the whole call is ignored, including the reset below.
     */
    public void switchContentView(String viewId, List<?> viewParameters) {
        if (this.presenter != null) {
            // For the documents view or the jobs search folder, the tree-mode button, the
            // compression statistics and the tree overlay are reset with null before the presenter
            // switches, so they do not carry over. Any other view id switches without this reset.
            if (ProjectViewNamespaces.VIEW_ID_DOCUMENTS.getValue().equals(viewId) ||
                    SharedViewNamespaces.VIEW_ID_JOBS_SEARCH_FOLDER.getValue().equals(viewId)) {
                this.moduleView.showTreeModeButton(null);
                this.moduleView.setCompressionStatistics(null);
                this. moduleTreeView.setOverlay(null);
            }
            this.presenter.switchContentView(viewId, viewParameters);
        }
    }

    @Override
    public Object getSessionVariable(RuntimeFields id) {
        return this.sessionModel.getSessionVariable(id);
    }

    @Override
    public void setSessionVariable(RuntimeFields id, Object value) {
        this.sessionModel.setSessionVariable(id, value);
    }

    public GlobalMessageDistributor getGlobalMessageDistributor() {
        return this.sessionModel.getGlobalMessageDistributor();
    }

    public void showBridgeByInit(boolean show) {
        this.moduleView.showBridgeByInit(show);
    }

    public WhiteboardPresenter getPresenter() {
        return this.presenter;
    }

    public void setPresenter(WhiteboardPresenter presenter) {
        this.presenter = presenter;
    }

    public void setProjectName(String projectName) {
        if (this.moduleView != null) {
            this.moduleView.setProjectName(projectName);
        }
    }

    public void hideBridge() {
        if (this.moduleView != null) {
            this.moduleView.hideBridge();
        }
    }

    public void showBridge() {
        if (this.moduleView != null) {
            this.moduleView.showBridge();
        }
    }

    /**
     * Works like the text helper's version, except that a null viewModelFactory keeps the standard
     * view manager's current factory, and a non-null one requires the presenter to be set. The
     * tree is reloaded through the three-argument reloadTree with an empty node id and
     * nodeIdToSelect.
     */
    public void propagateSubPresenter(IBasicDataLoader<? extends TreeNode> dataLoader, IIFDropListener dropHandler, IViewModelFactory viewModelFactory, String nodeIdToSelect) {
        this.moduleTreeView.setTreeDataProvider(dataLoader);
        this.moduleTreeView.setDropHandler(dropHandler);
        if (viewModelFactory != null) {
            this.presenter.getStandardViewManager().setViewModelFactory(viewModelFactory);
        }
        if (this.moduleView != null) {
            this.moduleView.setProjectTypeId(this.sessionModel.getProjectType());
        }
        moduleTreeView.reloadTree("", nodeIdToSelect, false);
    }

    @Override
    public void restoreSubPresenter() {
        this.presenter.reload();
    }

    public void showPrelayoutButtonArea(boolean isVisible) {
        this.moduleView.showWhiteboardPrelayoutViewNavTreeButtonArea(isVisible);

    }

    public void showPrelayoutCompressionStatisticsArea(boolean isVisible) {
        this.moduleView.showWhiteboardPrelayoutNavTreeCompressionStatisticsArea(isVisible);
    }

	public ModuleView<ModuleViewObserver> getModuleView() {
		return this.moduleView;
	}

	/**
	 * switchContentView passes null here to clear the statistics.
	 */
	public void showCompressionStatistics(String compressionStatistics) {
		this.moduleView.setCompressionStatistics(compressionStatistics);
	}

	/**
	 * switchContentView passes null here to remove the button.
	 */
	public void showTreeModeButton(PropertiesGroupActionSet actionSet) {
		this.moduleView.showTreeModeButton(actionSet);
	}

	public void refreshTreeData(ITablePropertyData<VariantChooserRowTO> tableData) {
		this.moduleView.refreshTreeData(tableData);
	}

	/**
	 * A ComoException from the module view reaches the caller unchanged.
	 */
	public void navigateInternal(String appId, String urlParameters) throws ComoException {
		this.moduleView.navigateInternal(appId, urlParameters);
	}

	public void copyToClipboard(String text, String message) {
		this.moduleView.copyToClipboard(text, message);
	}
}

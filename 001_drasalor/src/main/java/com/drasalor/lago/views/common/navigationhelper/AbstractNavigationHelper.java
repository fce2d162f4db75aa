package com.drasalor.lago.views.common.navigationhelper;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.globalmessagedistributor.GlobalMessageDistributor;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.views.IViewModelFactory;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IModuleTreeViewObserver;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.layout.VariantChooserRowTO;

import java.util.List;

/**
 * Allows interacting with the modules of the current session context, e.g. switching the content view,
 * reloading the tree or accessing session variables.
 */
public abstract class AbstractNavigationHelper {


    /**
     * Key under which NavigationHelperContext stores one helper per module; UNDEFINED marks the
     * fallback dummy.
     */
    public static enum NavigationHelperId {

        DAM, DAM_CONTENT, PIM, PROOF, WHITEBOARD, MONITOR, ADMIN, HISTORY, TEXT, UNDEFINED;

    }

    private final NavigationHelperId id;

    protected AbstractNavigationHelper(final NavigationHelperId id) {
        this.id = id;
    }

    public NavigationHelperId getId() {
        return this.id;
    }

    public abstract String getCurrentSelection();

    public abstract void reloadSelection();

    /**
     *
     * @param nodeId The element in relation to which a new tree is to be built.
     * @param nodeIdToSelect The element which will be selected in the newly built tree.
     * @param updateNode Indicates whether the underlying node is to be updated in the new tree.
     */
    public abstract void reloadTree(String nodeId, String nodeIdToSelect, boolean updateNode);

    /**
     * Passes an empty string as nodeId, so the tree is rebuilt without a reference element.
     */
    public void reloadTree(final String nodeIdToSelect, final boolean updateNode) {
        reloadTree("", nodeIdToSelect, updateNode);
    }

    /**
     * @param nodeId Node id that is to be refreshed.
     */
    public abstract void refreshTreeNode(final String nodeId);

    /**
     * @param nodeId The id under which the UI tree is to be searched, to return the corresponding node.
     * @return The node linked to the id.
     */
    public abstract TreeNode getTreeNodeForId(final String nodeId);

    /**
     *
     * @param viewId the id of the view to switch to.
     * @param viewParameters viewParameters that characterize an instance of this viewId.
     */
    public abstract void switchContentView(final String viewId, final List<?> viewParameters);

    /**
     *
     * @param id The id to which the personal value which is stored under this id should be retrieved.
     * @return The personal value.
     */
    public abstract Object getSessionVariable(final RuntimeFields id);

    /**
     * Store the personal value for later recall.
     *
     * @param id The id to which the personal value should be stored.
     * @param value The personal value.
     */
    public abstract void setSessionVariable(final RuntimeFields id, final Object value);

    public abstract GlobalMessageDistributor getGlobalMessageDistributor();

    /**
     * @param show Indicator to make the bridge icon show itself if 'true' or 'false' so that it hides
     */
    public abstract void showBridgeByInit(boolean show);

    public abstract void setOverlay(PropertiesGroup overlayGroup);

    /**
     * This and the other empty methods below are no-ops unless a subclass overrides them, so
     * calling them on an unsupporting helper has no effect.
     */
    public void setProjectName(String projectName) {

    }

    public void hideBridge() {

    }

    public void showBridge() {

    }

    public void propagateSubPresenter(IBasicDataLoader<? extends TreeNode> dataLoader, IIFDropListener dropHandler, IViewModelFactory viewModelFactory, String nodeIdToSelect) {

    }

    public void restoreSubPresenter() {

    }

    /**
     * Start a navigation internally
     *
     * @param appId The id of the application
     * @param urlParameters The parameters of the application again in form of URL parameters
     */
    public void navigateInternal(final String appId, final String urlParameters) throws ComoException {
        // Subclasses that support internal navigation must override this; otherwise every call
        // throws with ErrorType.NOT_IMPLEMENTED.
        throw new ComoException("The method is not supported by the instance: " + AbstractStandardModuleView.getSimpleName(this), ErrorType.NOT_IMPLEMENTED);
    }

    public void showPrelayoutButtonArea(boolean isShowPrelayout) {

    }

        public void showPrelayoutCompressionStatisticsArea(final boolean isShowPrelayoutCompressionStatistics) {

    }

    public void showTreeModeButton(PropertiesGroupActionSet viewActionSet) {

    }

    public void refreshTreeData(ITablePropertyData<VariantChooserRowTO> data) {

    }

    public void showCompressionStatistics(String stringMessage) {

    }

    public void setTreeViewObserver(IModuleTreeViewObserver observer) {

    }

    /**
     * Add listener for closing a browser window
     */
    public void addBrowserWindowCloseListener() {

    }

    /**
     * Remove listener for closing a browser window
     */
    public void removeBrowserWindowCloseListener() {

    }

    /**
     * Copy a text to clipboard
     *
     * @param text the text to copy
     * @param message the message belonging to the copy operation
     */
    public void copyToClipboard(String text, String message) {

    }

}

/*
 * Lookups return null, getSessionVariable returns a fresh Object and getGlobalMessageDistributor a
 * fresh GlobalMessageDistributor, while every other override does nothing. Inherited defaults stay
 * in force, so navigateInternal still throws a ComoException of type NOT_IMPLEMENTED.
 */
package com.drasalor.lago.views.common.navigationhelper;

import com.drasalor.lago.globalmessagedistributor.GlobalMessageDistributor;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.tree.TreeNode;

import java.util.List;

/**
 * No-op implementation of the {@link AbstractNavigationHelper}, used where no real implementation is available.
 */
public class DummyNavigationHelper extends AbstractNavigationHelper {
    /**
     * The id is only stored; NavigationHelperContext creates an instance with UNDEFINED when no
     * helper map is configured.
     */
    public DummyNavigationHelper(final NavigationHelperId id) {
        super(id);
    }

    @Override
    public String getCurrentSelection() {
        return null;
    }

    @Override
    public void reloadSelection() {

    }

    @Override
    public void reloadTree(final String nodeId, final String nodeIdToSelect, final boolean updateNode) {

    }

    @Override
    public TreeNode getTreeNodeForId(final String nodeId) {
        return null;
    }

    @Override
    public void refreshTreeNode(final String nodeId) {

    }

    @Override
    public void switchContentView(final String viewId, final List<?> viewParameters) {

    }

    @Override
    public Object getSessionVariable(final RuntimeFields id) {
        // Never null: each call returns a new empty Object, so a value passed to
        // setSessionVariable is not returned here.
        return new Object();
    }

    @Override
    public void setSessionVariable(final RuntimeFields id, final Object value) {

    }

    @Override
    public GlobalMessageDistributor getGlobalMessageDistributor() {
        // A new distributor is built on each call, so two calls yield two different instances.
        return new GlobalMessageDistributor();
    }

    @Override
    public void showBridgeByInit(final boolean show) {

    }

    @Override
    public void setOverlay(final PropertiesGroup overlayGroup) {

    }
}

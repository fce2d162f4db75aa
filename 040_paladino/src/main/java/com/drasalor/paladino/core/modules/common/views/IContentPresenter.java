/*
 * Declares the presenter contract for a module screen, which supplies content, tree, bridge and
 * toolbar views, prepares and updates content, takes UI configuration, handles row selection and
 * resets, and supports remote opening and navigation. Several methods have default bodies that do
 * nothing or return null, so implementers need only override the ones they use.
 */
package com.drasalor.paladino.core.modules.common.views;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.Uic2BridgeModel;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleBridgeView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleContentView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleContentViewObserver;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleToolbarView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleTreeViewObserver;

import java.util.List;

public interface IContentPresenter {

    <T extends ModuleContentViewObserver> ModuleContentView<T> getContent();

    void updateContent(ContextData<?> data);

    <T extends ModuleTreeViewObserver> ModuleTreeView<T> getTree();

    boolean prepareContent(TreeNode selected);

    void dispose();

    ModuleBridgeView getBridgeView();

    ModuleToolbarView getToolbarView();

    /**
     * Does nothing by default.
     */
    default void checkToolbarState() {
    }

    /**
     * The two applyUiConfiguration overloads take different model types, a Uic2BridgeModel with
     * its root item or a UicConfigModel.
     */
    public void applyUiConfiguration(Uic2BridgeModel uiConfigModel,
        ConfigurableUiItem rootItem);

    public void applyUiConfiguration(UicConfigModel configModel);

    void activate();

    void resetSelectedRows();

    void resetSearchCriteria();

    void resetBridge();

    void selectRow(DataSetKey primaryKey);

    /**
     * Takes a flag together with the primary keys of the rows involved.
     */
    public void setVariablesWhenOpenedRemotely(boolean openedRemotly, List<DataSetKey> primaryKey);

    public void navigateFurther();

    /**
     * Does nothing by default.
     */
    public default void returnedBack() {

    }

    /**
     * Returns null by default, so callers must handle a missing value.
     */
    public default <T> IPropertyData<T> getPropertyData(IPropertyId id) {
        return null;
    }
}

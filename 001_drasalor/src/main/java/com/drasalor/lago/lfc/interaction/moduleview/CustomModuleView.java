package com.drasalor.lago.lfc.interaction.moduleview;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A extended {@link StandardModuleView}, which offers a layout container for the view content.  
 *
 */
public abstract class CustomModuleView extends StandardModuleView {

    public static final String CONTENT_AREA_LAYOUT_BOX_ID = "ContentAreaLayoutBox";

    /**
     * Created once in the constructor and placed in MASTER_DATA_GROUP. Custom content goes in here
     * rather than directly into the group.
     */
    private final IFLayoutContainer layout;

    /**
     * While set, checkActionState() is not called, so that several changes 
     * can be made to the model before the action state is checked once.
     */
    public final AtomicBoolean ignoreActionStatusCheck = new AtomicBoolean(false);

    protected CustomModuleView(Locale locale, String viewId, ModelConfigurationAccessor configurationAccessor,
            ISaveResultAdapter<String> saveResultAdapter, StandardModuleViewSettings viewSettings, boolean createFileActions) {
        super(locale, viewId, configurationAccessor, saveResultAdapter, viewSettings, createFileActions);

        // Sized to fill all available space, so content added later gets the full area.
        layout = IF.getLayoutComponentFactory().createVBox(CONTENT_AREA_LAYOUT_BOX_ID);
        layout.setPercentWidth(100);
        layout.setPercentHeight(100);
        // MASTER_DATA_GROUP must already exist when the super constructor returns, otherwise this
        // call fails during construction.
        getGroup("MASTER_DATA_GROUP").addChild(layout);
    }

    /**
     * Allows to add a content box to the content area layout, for complex views.
     * @param contentBox The {@link IFLayoutContainer} which holds the viewContent.
     */
    protected void addToContentAreaLayout(IFLayoutContainer contentBox) {
        // The check fails only when this is called before the constructor has assigned layout, for
        // example from code run by the super constructor.
        SafeGuard.notNull(layout, "The layout may not be null");
        layout.addChild(contentBox);
    }

    /**
     * Returns a new {@link DefaultSaveResultAdapter}.
     */
    protected static ISaveResultAdapter<String> getDefaultSaveResultAdapter() {
        return new DefaultSaveResultAdapter();
    }

    /**
     * Default implementation calling {@link StandardModuleView#setMasterData(IDataLoaderPropertyData)}.
     * @param masterData The {@link IDataLoaderPropertyData} which holds the data of the master content. 
     * @param addToLayout indicates if the masterData has to be added to the contentAreaLayout.
     * @param <T> The type of the data which be displayed in the master content.
     */
    protected <T> void setMasterData(IDataLoaderPropertyData<T> masterData, boolean addToLayout) {
        // With addToLayout false, the master data stays where the super implementation put it.
        super.setMasterData(masterData);
        if (addToLayout) {
            addMasterDataToLayout(getContentAreaLayout());
        }
    }

    /**
     * Default implementation calling {@link StandardModuleView#setMasterData(IStructuredSelectPropertyData)}.
     * @param masterData The  {@link IStructuredSelectPropertyData} which holds the data of the master content.
     * @param addToLayout indicates if the masterData has to be added to the contentAreaLayout.
     */
    protected void setMasterData(IStructuredSelectPropertyData masterData, boolean addToLayout) throws UnsupportedOperationException {
        super.setMasterData(masterData);
        if (addToLayout) {
            addMasterDataToLayout(getContentAreaLayout());
        }
    }

    /**
     * Default implementation calling the super implementation with the table property data and the data loader.
     * @param masterData The  {@link ITablePropertyData} which holds the data of the master content.
     * @param dataLoader The {@link IDataLoader} which holds the data of the master content.
     * @param addToLayout indicates if the masterData has to be added to the contentAreaLayout.
     * @param <T> The type of the data which be displayed in the master content.
     */
    protected <T> void setMasterData(ITablePropertyData<T> masterData, IDataLoader<T> dataLoader, boolean addToLayout) {
        super.setMasterData(masterData, dataLoader);
        if (addToLayout) {
            addMasterDataToLayout(getContentAreaLayout());
        }
    }

    /**
     * Default implementation calling the super implementation with the table property data, the data loader and the row data accessor.
     * @param masterData The  {@link ITablePropertyData} which holds the data of the master content.
     * @param dataLoader The {@link IDataLoader} which holds the data of the master content.
     * @param rowDataAccessor The {@link IStructuredSelectPropertyData.IRowDataAccessor} which holds the data of the master content.
     * @param addToLayout indicates if the masterData has to be added to the contentAreaLayout.
     * @param <T> The type of the data which be displayed in the master content.
     */
    protected <T> void setMasterData(ITablePropertyData<T> masterData, IDataLoader<T> dataLoader,
            IStructuredSelectPropertyData.IRowDataAccessor<T> rowDataAccessor, boolean addToLayout) {
        super.setMasterData(masterData, dataLoader, rowDataAccessor);
        if (addToLayout) {
            addMasterDataToLayout(getContentAreaLayout());
        }
    }

    /**
     * Adds the masterData {@link IStructuredSelectPropertyData} to the layout container defined from
     * the parameter.
     * @param parentContainer Defined by the custom view implementation to where the masterData content 
     * should be added.
     */
    protected void addMasterDataToLayout(IFLayoutContainer parentContainer) {
        // The content area is emptied first, even when parentContainer is a different box, so
        // earlier children of the content area are dropped. Because this happens before the null
        // check, a null parent still empties the layout.
        getContentAreaLayout().removeAllChildren();
        SafeGuard.notNull(parentContainer, "The parentContainer may not be null");
        if (!isMasterDataRegistered()) {
            throw new IllegalStateException("setmasterData() was not called");
        }
        // Detaches the master data from its current group so that it sits in only one container.
        PropertiesGroup grMd = getGroup(masterData.getParentId());
        if (grMd != null) {
            grMd.removeChild(masterData);
        }
        parentContainer.addChild(masterData);
    }

    /**
     * Returns the content area layout of this view. Beware!  This layout should be your deepest layout to contain the content of this view
     * @return The {@link IFLayoutContainer} which holds the view elements.
     */
    public IFLayoutContainer getContentAreaLayout() {
        return layout;
    }

    @Override
    protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
        // This view supplies no editing model through this method.
        return null;
    }

    @Override
    protected boolean mayCheckActionState() {
        // Action state checks are skipped while ignoreActionStatusCheck is set.
        return !ignoreActionStatusCheck.get();
    }

    @Override
    public void refreshBridge() {
        // Checks triggered inside the super call are suppressed, and one check runs once it has
        // finished.
        try {
            ignoreActionStatusCheck.set(true);
            super.refreshBridge();
            ignoreActionStatusCheck.set(false);
            // Tested again because the flag is public and may have been set in the meantime.
            if (mayCheckActionState()) {
                checkActionState();
            }
        } catch (Exception t)
        {
            // The error is reported with the view's simple name and the method as context.
            String context = getSimpleName(this) + " refreshBridge()";
            basicErrorHandle(context,t);
        } 
    }

    @Override
    protected void proceedMasterSelection()
    {
        try {
            ignoreActionStatusCheck.set(true);
            super.proceedMasterSelection();
            ignoreActionStatusCheck.set(false);
            if (mayCheckActionState()) {
                checkActionState();
            }

        } catch (Exception t)
        {
            // Logged here and then also passed to basicErrorHandle.
            Logger.APPLICATION.error("Error while proceeding master selection",t);
            String context = getSimpleName(this) + " proceedMasterSelection()";
            basicErrorHandle(context,t);
        } 
    }

    /**
     * Shows an error dialog when a dialog instance is available; otherwise the error is only
     * logged.
     */
    protected void basicErrorHandle(String message, Throwable throwable)
    {
        AbstractSimpleDialog simpleDialog = AbstractSimpleDialog.getInstance();
        if (simpleDialog!=null)
        {
            simpleDialog.showErrorDialog(message, throwable);
        }else
        {
            Logger.APPLICATION.error(message, throwable);
        }
    }

    @Override
    protected void resetEditingModel(IRemotelyAccessedPEModel editingModel, boolean internal, boolean doInit)
    {
        // Same pattern as refreshBridge: one action state check after the reset, not one per
        // change made during it.
        ignoreActionStatusCheck.set(true);
        super.resetEditingModel(editingModel, internal, doInit);
        ignoreActionStatusCheck.set(false);
        if (mayCheckActionState()) {
            checkActionState();
        }
    }
}

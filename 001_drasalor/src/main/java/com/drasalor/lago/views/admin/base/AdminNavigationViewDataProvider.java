/*
 * Supplies the admin navigation view with its tree data loader, its module view factory and the
 * drop listener for placement-rule drops. The constructor builds all three once and wires them to
 * the same cursor factory, master accessor and navigation helper. It passes the one tree data
 * loader into the factory, so the tree and the module views read from a single loader instance.
 * The getters then return those same objects on every call. The project type supplier is read once
 * here to key the tree loader, while the supplier itself is handed on to the factory.
 */
package com.drasalor.lago.views.admin.base;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.DBStorageAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.uiconfig.model.Uic2BridgeModel;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.views.IViewModelFactory;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.admin.base.navigation.AdminNavigationTreeDataLoader;
import com.drasalor.lago.views.common.INavigationViewDataProvider;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.popup.IPopupWindowCreator;
import com.drasalor.lago.views.settings.IFConfigurationAccessor;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.historyview.HistoryLoaderHelper;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;

import java.util.TimeZone;
import java.util.function.Supplier;

public class AdminNavigationViewDataProvider implements INavigationViewDataProvider
{
    private final AdminNavigationTreeDataLoader dataLoader;
    private final ModelConfigurationAccessor configurationAccessor;
    private final TimeZone timeZone;
    private final LagoUser lagoUser;
    private final CMDataSourceAwareCursorFactory cursorFactory;
    private final IFConfigurationAccessor ifConfigurationAccessor;
    private final ExtendableSession extendableSession;
    private final String sid;
    private final IPopupWindowCreator popupCreator;
    private final AbstractNavigationHelper navigationHelper;
    private final IMasterAccessor masterAccessor;
    /**
     * Kept as a supplier rather than a value and passed on unchanged to the module view factory.
     */
    private final Supplier<Integer> projectTypeGetter;
    private final AdminModuleViewFactory modelViewFactory;
    private final AdminHierarchyTreeViewDropListener dropListener;
    private final AbstractSimpleDialog simpleDialog;
    private final String restServiceUrl;
    private final String publicTempDirectoryPath;
    private final String publicTempDirectoryUrl;

    public AdminNavigationViewDataProvider(
            IMasterAccessor masterAccessor,
            CMDataSourceAwareCursorFactory cursorFactory,
            IFConfigurationAccessor ifConfigurationAccessor,
            LagoUser lagoUser,
            ExtendableSession extendableSession,
            TimeZone timeZone,
            String sid,
            IPopupWindowCreator popupCreator,
            AbstractNavigationHelper navigationHelper,
            Supplier<Integer> projectTypeGetter,
            AbstractSimpleDialog simpleDialog,
            String restServiceUrl,
            String publicTempDirectoryPath,
            String publicTempDirectoryUrl,
            LAGOViewsEnum viewsEnum,
            Uic2BridgeModel contextUiConfig,
            UicConfigModel uicConfigModel, HistoryLoaderHelper historyLoaderHelper )
    {
        masterAccessor.getLocale();

        this.lagoUser = lagoUser;
        this.navigationHelper = navigationHelper;
        this.ifConfigurationAccessor = ifConfigurationAccessor;
        this.cursorFactory = cursorFactory;
        this.masterAccessor = masterAccessor;
        this.extendableSession = extendableSession;
        this.timeZone = timeZone;
        this.sid = sid;
        this.popupCreator = popupCreator;
        masterAccessor.getRightsChecker();
        this.projectTypeGetter = projectTypeGetter;
        this.simpleDialog = simpleDialog;
        this.restServiceUrl = restServiceUrl;
        this.publicTempDirectoryPath = publicTempDirectoryPath;
        this.publicTempDirectoryUrl = publicTempDirectoryUrl;

        // Configuration storage goes through the same cursor factory as the tree data, so both use
        // one data source.
        DBStorageAccessor configStorageAccessor = new DBStorageAccessor( cursorFactory );
        // The configuration accessor is obtained through getInstance for this user's name together
        // with the database storage built above.
        this.configurationAccessor = ModelConfigurationAccessor.getInstance( this.lagoUser.getName(), configStorageAccessor );

        // The project type is read from the supplier only this once, so the tree loader keeps the
        // type current at construction time even if the supplier later returns another value.
        this.dataLoader = new AdminNavigationTreeDataLoader(
                this.cursorFactory,
                this.masterAccessor,
                new KtyKeyObj( projectTypeGetter.get() ),
                contextUiConfig, uicConfigModel );

        // Shares the cursor factory and navigation helper, so drops write through the same data
        // source and reload the same tree this provider serves.
        this.dropListener = new AdminHierarchyTreeViewDropListener( this.masterAccessor,
                                                                    this.cursorFactory,
                                                                    this.navigationHelper,
                                                                    this.simpleDialog );

        // Receives the tree data loader built above, so both views work on one loader instance;
        // the other arguments are passed through unchanged.
        this.modelViewFactory = new AdminModuleViewFactory(
                this.dataLoader,
                this.masterAccessor,
                this.cursorFactory,
                this.ifConfigurationAccessor,
                this.lagoUser,
                this.extendableSession,
                this.timeZone,
                this.sid,
                this.popupCreator,
                this.navigationHelper,
                this.simpleDialog,
                this.projectTypeGetter,
                this.restServiceUrl,
                this.publicTempDirectoryPath,
                this.publicTempDirectoryUrl,
                viewsEnum,
                this.configurationAccessor,
                historyLoaderHelper);
    }

    @Override
    public IStructuredSelectPropertyData getControlData()
    {
        // Always null; this provider builds no control data.
        return null;
    }

    @Override
    public IBasicDataLoader<? extends TreeNode> getNavigationDataLoader()
    {
        // Same instance on every call, created once in the constructor.
        return this.dataLoader;
    }

    @Override
    public IViewModelFactory getViewModelFactory()
    {
        // Returns the single factory built in the constructor, so every module view it creates
        // shares the configuration accessor fetched for this user.
        return this.modelViewFactory;
    }

    @Override
    public IIFDropListener getDropListener()
    {
        // Returns the single listener built in the constructor, so every drop for this view uses
        // the same resource manager and locale.
        return this.dropListener;
    }
}

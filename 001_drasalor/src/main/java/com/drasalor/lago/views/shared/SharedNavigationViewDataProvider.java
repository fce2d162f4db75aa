/*
 * Assembles the shared navigation view's three collaborators from the session, data source and UI
 * services passed in: a tree data loader, a drop listener and a module view factory. All three are
 * built once in the constructor and then returned unchanged by the interface getters. The view
 * factory receives the same loader instance that getNavigationDataLoader returns, so tree loading
 * and view creation share it. No control data is offered, and getControlData returns null.
 */
package com.drasalor.lago.views.shared;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.views.IViewModelFactory;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.INavigationViewDataProvider;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.popup.IPopupWindowCreator;
import com.drasalor.lago.views.settings.IFConfigurationAccessor;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;

import java.util.function.Supplier;

public class SharedNavigationViewDataProvider
        implements INavigationViewDataProvider {

    /**
     * Shared with modelViewFactory; replacing one without the other would split tree loading from
     * view creation.
     */
    private final SharedNavigationTreeDataLoader dataLoader;
    private final LagoUser                       lagoUser;
    private final CMDataSourceAwareCursorFactory cursorFactory;
    private final ExtendableSession              extendableSession;
    private final String                         sid;
    private final IPopupWindowCreator            popupCreator;
    private final AbstractNavigationHelper       navigationHelper;
    private final IMasterAccessor                masterAccessor;
    /**
     * Kept as a Supplier and passed on unevaluated, so the loader and the factory read the current
     * project type whenever they call it.
     */
    private final Supplier<Integer>              projectTypeGetter;
    private final SharedTreeViewDropListener     dropListener;
    private final AbstractSimpleDialog           simpleDialog;
    private final SharedModuleViewFactory        modelViewFactory;
    private final String                         restServiceUrl;
    private final String                         publicTempDirectoryPath;
    private final String                         publicTempDirectoryUrl;

    public SharedNavigationViewDataProvider (IMasterAccessor masterAccessor,
            CMDataSourceAwareCursorFactory cursorFactory,
            IFConfigurationAccessor ifConfigurationAccessor, LagoUser lagoUser,
            ExtendableSession extendableSession, String sid,
            IPopupWindowCreator popupCreator,
            AbstractNavigationHelper navigationHelper,
            Supplier<Integer> projectTypeGetter,
            AbstractSimpleDialog simpleDialog, String restServiceUrl,
            String publicTempDirectoryPath, String publicTempDirectoryUrl,
            LAGOViewsEnum viewsEnum) {
        this.lagoUser = lagoUser;
        this.navigationHelper = navigationHelper;
        this.cursorFactory = cursorFactory;
        this.masterAccessor = masterAccessor;
        this.extendableSession = extendableSession;
        this.sid = sid;
        this.popupCreator = popupCreator;
        this.projectTypeGetter = projectTypeGetter;
        this.simpleDialog = simpleDialog;
        this.restServiceUrl = restServiceUrl;
        this.publicTempDirectoryPath = publicTempDirectoryPath;
        this.publicTempDirectoryUrl = publicTempDirectoryUrl;
        // Must be built before modelViewFactory, which takes this loader as its first argument.
        dataLoader = new SharedNavigationTreeDataLoader(
                this.cursorFactory, this.extendableSession, this.masterAccessor,
                this.projectTypeGetter, viewsEnum);
        dropListener = new SharedTreeViewDropListener(this.cursorFactory,
                this.navigationHelper);
        // ifConfigurationAccessor and viewsEnum are not stored in fields; they reach only the
        // loader and this factory.
        modelViewFactory = new SharedModuleViewFactory(dataLoader,
                this.masterAccessor, this.cursorFactory, ifConfigurationAccessor,
                this.lagoUser, this.extendableSession, this.sid, this.popupCreator,
                this.navigationHelper, this.simpleDialog, this.projectTypeGetter,
                this.restServiceUrl, this.publicTempDirectoryPath,
                this.publicTempDirectoryUrl, viewsEnum);
    }

    @Override
    public IStructuredSelectPropertyData getControlData () {
        // Null means this view has no control data, so callers must handle a null result.
        return null;
    }

    @Override
    public IBasicDataLoader<? extends TreeNode> getNavigationDataLoader () {
        return dataLoader;
    }

    @Override
    public IViewModelFactory getViewModelFactory () {
        return modelViewFactory;
    }

    @Override
    public IIFDropListener getDropListener () {
        return dropListener;
    }
}

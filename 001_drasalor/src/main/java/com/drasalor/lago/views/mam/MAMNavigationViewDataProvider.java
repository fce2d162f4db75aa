/*
 * Builds the navigation view parts for the asset area from one shared set of services. The
 * constructor reads the locale, user name and rights checker from the master accessor, then
 * creates a tree data loader, a drop listener and a module view factory. All three get the same
 * cursor factory and navigation helper, and the data loader and view factory also share the
 * session. The view factory is handed that same data loader, so the tree and the module views read
 * through one loader. After construction the getters only return these prebuilt objects.
 */
package com.drasalor.lago.views.mam;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.views.IViewModelFactory;
import com.drasalor.lago.views.common.INavigationViewDataProvider;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.popup.IPopupWindowCreator;
import com.drasalor.lago.views.settings.IFConfigurationAccessor;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

public class MAMNavigationViewDataProvider implements INavigationViewDataProvider {
	private final AssetNavigationTreeDataLoader dataLoader;
	private final Locale locale;
	private final String userName;
	private final CMDataSourceAwareCursorFactory cursorFactory;
	private final RightsChecker rightsChecker;
	private final IFConfigurationAccessor ifConfigurationAccessor;
	private final ExtendableSession extendableSession;
	private final IPopupWindowCreator popupCreator;
	private final AbstractNavigationHelper navigationHelper;
	private List<MediaTO> shoppingCartItems = new ArrayList<>();
	private final IMasterAccessor masterAccessor;
	/**
	 * Kept as a supplier rather than a number, so each call yields the project type current at
	 * that moment instead of one fixed when this provider is built.
	 */
	private final Supplier<Integer> projectTypeGetter;
	private final MediaHierarchyTreeViewDropListener mamDropListener;
	private final AbstractSimpleDialog simpleDialog;
	private final AssetModuleViewFactory mamModelViewFactory;
	private final String publicTempDirectoryPath;
	private final String publicTempDirectoryUrl;

	public MAMNavigationViewDataProvider(IMasterAccessor masterAccessor, CMDataSourceAwareCursorFactory cursorFactory,
			IFConfigurationAccessor ifConfigurationAccessor, ExtendableSession extendableSession,
			IPopupWindowCreator popupCreator, AbstractNavigationHelper navigationHelper,
			Supplier<Integer> projectTypeGetter, AbstractSimpleDialog simpleDialog, String publicTempDirectoryPath,
			String publicTempDirectoryUrl) {
		// Locale and user name are captured once here; this provider never reads them from the
		// master accessor again.
		this.locale = masterAccessor.getLocale();
		this.userName = masterAccessor.getUserName();
		this.navigationHelper = navigationHelper;
		this.ifConfigurationAccessor = ifConfigurationAccessor;
		this.cursorFactory = cursorFactory;
		this.masterAccessor = masterAccessor;
		this.extendableSession = extendableSession;
		this.popupCreator = popupCreator;
		this.rightsChecker = masterAccessor.getRightsChecker();
		this.projectTypeGetter = projectTypeGetter;
		this.simpleDialog = simpleDialog;
		this.publicTempDirectoryPath = publicTempDirectoryPath;
		this.publicTempDirectoryUrl = publicTempDirectoryUrl;

		// The loader must be created before the view factory below, which receives it; reordering
		// these statements would pass a null loader into the factory.
		this.dataLoader = new AssetNavigationTreeDataLoader(this.cursorFactory, this.extendableSession,
				this.masterAccessor, this.navigationHelper);
		// The listener receives the same navigation helper that the tree uses, so a folder move it
		// performs can reload the tree the user is looking at.
		this.mamDropListener = new MediaHierarchyTreeViewDropListener(this.masterAccessor, this.cursorFactory,
				this.navigationHelper, this.simpleDialog);
		this.mamModelViewFactory = new AssetModuleViewFactory(this.dataLoader, this.masterAccessor, this.cursorFactory,
				this.ifConfigurationAccessor, this.extendableSession, this.popupCreator, this.navigationHelper,
				this.simpleDialog, this.projectTypeGetter, this.publicTempDirectoryPath, this.publicTempDirectoryUrl);
	}

	@Override
	public IStructuredSelectPropertyData getControlData() {
		// No control data is offered, so callers get null and must handle it.
		return null;
	}

	@Override
	public IBasicDataLoader<? extends TreeNode> getNavigationDataLoader() {
		// Returns the one loader built in the constructor; every call yields the same instance
		// that the view factory also uses.
		return this.dataLoader;
	}

	@Override
	public IViewModelFactory getViewModelFactory() {
		// Always the single factory instance created at construction.
		return this.mamModelViewFactory;
	}

	@Override
	public IIFDropListener getDropListener() {
		// Always the single listener instance created at construction.
		return this.mamDropListener;
	}

}

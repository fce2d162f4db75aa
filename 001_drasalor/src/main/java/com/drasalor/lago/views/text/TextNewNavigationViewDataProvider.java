/*
 * Supplies the text navigation view with fixed collaborators created once in the constructor.
 * These are an empty list data loader, a drop listener that does nothing, and a
 * TextNewModuleViewFactory sharing the same session, dialog and service settings. It also prepares
 * a database-backed configuration accessor for the logged-in user and takes the rights checker
 * from the master accessor. Each getter returns the same stored instance on every call, and
 * getControlData returns null.
 */
package com.drasalor.lago.views.text;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.DBStorageAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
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
import com.drasalor.webservices.common.lfc.structureddata.ListDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.util.Collections;
import java.util.Locale;
import java.util.function.Supplier;

public class TextNewNavigationViewDataProvider implements INavigationViewDataProvider {
	
	private final IBasicDataLoader<TreeNode> dataLoader;

	private final ModelConfigurationAccessor configurationAccessor;

	private final Locale locale;

	private final LagoUser lagoUser;

	private final CMDataSourceAwareCursorFactory cursorFactory;

	private final RightsChecker rightsChecker;

	private final IFConfigurationAccessor ifConfigurationAccessor;

	private final ExtendableSession extendableSession;
	private final String sid;
	private final IPopupWindowCreator popupCreator;
	private final AbstractNavigationHelper navigationHelper;

	private final IMasterAccessor masterAccessor;

	private final Supplier<Integer> projectTypeGetter;

	private final IIFDropListener dropListener;

	private final AbstractSimpleDialog simpleDialog;
	
	private final TextNewModuleViewFactory modelViewFactory;
	private final String restServiceUrl;
	private final String publicTempDirectoryPath;
	private final String publicTempDirectoryUrl;

	public TextNewNavigationViewDataProvider(final IMasterAccessor masterAccessor, final CMDataSourceAwareCursorFactory cursorFactory,
			final IFConfigurationAccessor ifConfigurationAccessor, final LagoUser lagoUser,
			final ExtendableSession extendableSession, final String sid, final IPopupWindowCreator popupCreator,
			final AbstractNavigationHelper navigationHelper, final Supplier<Integer> projectTypeGetter,
			final AbstractSimpleDialog simpleDialog,
			final String restServiceUrl, final String publicTempDirectoryPath,final String publicTempDirectoryUrl, final LAGOViewsEnum viewsEnum) {
		super();
		// The locale is taken from the master accessor; it is used below to describe the empty
		// navigation data.
		this.locale = masterAccessor.getLocale();
		this.lagoUser = lagoUser;
		this.navigationHelper = navigationHelper;
		this.ifConfigurationAccessor = ifConfigurationAccessor;
		this.cursorFactory = cursorFactory;
		this.masterAccessor = masterAccessor;
		this.extendableSession = extendableSession;
		this.sid = sid;
		this.popupCreator = popupCreator;
		// The rights checker is taken from the master accessor rather than passed in.
		this.rightsChecker =  masterAccessor.getRightsChecker();
		this.projectTypeGetter = projectTypeGetter;
		this.simpleDialog = simpleDialog;
		this.restServiceUrl = restServiceUrl;
		this.publicTempDirectoryPath = publicTempDirectoryPath;
		this.publicTempDirectoryUrl = publicTempDirectoryUrl;
		
		
		// This configuration accessor is keyed by the LagoUser's name, whereas the module view
		// factory keys its own accessor by the user name found in the view parameters.
		final DBStorageAccessor configStorageAccessor = new DBStorageAccessor(cursorFactory);
		this.configurationAccessor = ModelConfigurationAccessor.getInstance(lagoUser.getName(), configStorageAccessor);
		
		
		// The navigation loader is built over an empty TreeNode list and a StructuredDataInfo
		// holding an empty list, using the locale set above.
		dataLoader = new ListDataLoader<>(
				new StructuredDataInfo(locale, Collections.emptyList(), false), null, 
				Collections.<TreeNode> emptyList());
		
		// The listener interface accepts drops onto this view, but the lambda body is empty, so
		// each drop is ignored.
		dropListener = (target, source) -> {
		}; 
				
		
		// Created last because it takes the data loader built above; viewsEnum becomes the
		// factory's run context.
		modelViewFactory = new TextNewModuleViewFactory(dataLoader, this.masterAccessor,  
				this.cursorFactory, this.ifConfigurationAccessor, this.lagoUser,
				this.extendableSession, this.sid, this.popupCreator, this.navigationHelper,
				this.simpleDialog, this.projectTypeGetter, this.restServiceUrl, this.publicTempDirectoryPath, this.publicTempDirectoryUrl, viewsEnum);
	}


	@Override
	public IStructuredSelectPropertyData getControlData() {
		return null;
	}

	@Override
	public IBasicDataLoader<? extends TreeNode> getNavigationDataLoader() {
		// Returns the same loader instance on every call.
		return dataLoader;
	}

	@Override
	public IViewModelFactory getViewModelFactory() {
		// The factory is created once, so every view request shares the projects user
		// configuration it loaded at construction.
		return modelViewFactory;
	}

	@Override
	public IIFDropListener getDropListener() {
		return dropListener;
	}

	

	
}

/*
 * Assembles the monitor module's navigation parts and hands them to the navigation view. The
 * constructor builds a per-user model configuration accessor backed by database storage, the tree
 * data loader, a shared tree drop listener and the module view factory, passing each the same
 * cursor factory, master accessor, navigation helper and project type supplier. The getters return
 * these single instances, so state such as the loader's node cache lives as long as the provider.
 * No extra control data is offered.
 */
package com.drasalor.lago.views.monitor;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.DBStorageAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.views.IViewModelFactory;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.INavigationViewDataProvider;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.settings.IFConfigurationAccessor;
import com.drasalor.lago.views.shared.SharedTreeViewDropListener;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;

import java.util.TimeZone;
import java.util.function.Supplier;

public class MonitorNavigationViewDataProvider implements INavigationViewDataProvider {

	/** The navigation tree data loader */
	private final MonitorNavigationTreeDataLoader dataLoader;

	/**
	 * Obtained per user name and shared with the view factory, so both work on the same
	 * configuration.
	 */
	private final ModelConfigurationAccessor configurationAccessor;

	/** The lago user object */
	private final LagoUser lagoUser;

	private final CMDataSourceAwareCursorFactory cursorFactory;

	private final IFConfigurationAccessor ifConfigurationAccessor;

	private final ExtendableSession extendableSession;

	private final String sid;

	private final AbstractNavigationHelper navigationHelper;

	private final IMasterAccessor masterAccessor;

	/** Supplier for the project type, might e.g. be changed by a model selection. */
	private final Supplier<Integer> projectTypeGetter;

	private final SharedTreeViewDropListener dropListener;


	private final MonitorModuleViewFactory modelViewFactory;

	/**
	 * Constructor
	 *
	 * @param timeZone the user timezone
	 * @param projectTypeGetter Supplier for the project type
	 */
	public MonitorNavigationViewDataProvider(
			final IMasterAccessor masterAccessor,
			final CMDataSourceAwareCursorFactory cursorFactory,
			final IFConfigurationAccessor ifConfigurationAccessor,
			final LagoUser lagoUser, final ExtendableSession extendableSession, final TimeZone timeZone,
			final String sid, final AbstractNavigationHelper navigationHelper,
			final Supplier<Integer> projectTypeGetter,
			LAGOViewsEnum viewsEnum) {

		this.lagoUser = lagoUser;
		this.navigationHelper = navigationHelper;
		this.ifConfigurationAccessor = ifConfigurationAccessor;
		this.cursorFactory = cursorFactory;
		this.masterAccessor = masterAccessor;
		this.extendableSession = extendableSession;
		this.sid = sid;
		this.projectTypeGetter = projectTypeGetter;

		final DBStorageAccessor configStorageAccessor = new DBStorageAccessor(cursorFactory);
		// Has to exist before modelViewFactory is created, since the factory receives it.
		configurationAccessor = ModelConfigurationAccessor.getInstance(this.lagoUser.getName(), configStorageAccessor);

		// The loader reads the user's UI configuration here; if that fails, its
		// ComoRuntimeException aborts construction of this provider.
		dataLoader = new MonitorNavigationTreeDataLoader(this.cursorFactory, this.extendableSession,
				this.masterAccessor, this.projectTypeGetter, this.sid);

		// Uses the same navigation helper as the view factory.
		dropListener = new SharedTreeViewDropListener(this.cursorFactory, this.navigationHelper);

		// view factory
		modelViewFactory = new MonitorModuleViewFactory(this.masterAccessor, this.cursorFactory,
				this.ifConfigurationAccessor, this.lagoUser, this.extendableSession, timeZone, this.navigationHelper,
				this.projectTypeGetter, configurationAccessor);
	}

	@Override
	public IStructuredSelectPropertyData getControlData() {
		// no extra controls
		return null;
	}

	@Override
	public IBasicDataLoader<? extends TreeNode> getNavigationDataLoader() {
		// The same loader is returned on each call, so its cached nodes and child lists persist
		// between calls.
		return dataLoader;
	}

	@Override
	public IViewModelFactory getViewModelFactory() {
		return modelViewFactory;
	}

	@Override
	public IIFDropListener getDropListener() {
		return dropListener;
	}
}

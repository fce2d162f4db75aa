/*
 * Builds the text module view model from a parameter list and answers every other view request
 * with null. The constructor stores the collaborators it receives. It then loads the projects user
 * configuration for the master accessor's user through a UserConfigDataProvider built over the
 * cursor factory. initializeViewWithParams picks a user name, a component key and a KavKeyObj out
 * of the parameters by type. When all three are present, it creates a TextViewModel with a
 * configuration accessor for that user.
 */
package com.drasalor.lago.views.text;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.DBStorageAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.userconfig.ProjectsUserConfig;
import com.drasalor.lago.lfc.userconfig.UserConfigDataProvider;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.views.IViewModelFactory;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.popup.IPopupWindowCreator;
import com.drasalor.lago.views.settings.IFConfigurationAccessor;
import com.drasalor.lago.views.text.mainview.TextViewModel;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.model.component.ComponentKeyModel;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

public class TextNewModuleViewFactory implements IViewModelFactory {

	private final IBasicDataLoader<TreeNode> dataLoader;

	private final Locale locale;

	private final LagoUser lagoUser;

	private final CMDataSourceAwareCursorFactory cursorFactory;

	private final IFConfigurationAccessor ifConfigurationAccessor;
	private final UserConfigDataProvider userConfigDataProvider;
	private ProjectsUserConfig projectsUserConfig;

	private final ExtendableSession extendableSession;
	private final String sid;
	private final IPopupWindowCreator popupCreator;
	private final AbstractNavigationHelper navigationHelper;

	private IMasterAccessor masterAccessor;

	private final AbstractSimpleDialog simpleDialog;
	private Supplier<Integer> projectTypeGetter;
	private final String restServiceUrl;
	private final String publicTempDirectoryPath;
	private final String publicTempDirectoryUrl;
	/**
	 * Held as given; initializeViewWithParams passes LAGOViewsEnum.Text to the model, not this
	 * value.
	 */
	private final LAGOViewsEnum runContext;

	public TextNewModuleViewFactory(final IBasicDataLoader<TreeNode> dataLoader, 
			final IMasterAccessor masterAccessor,
			final CMDataSourceAwareCursorFactory cursorFactory, final IFConfigurationAccessor ifConfigurationAccessor,
			final LagoUser lagoUser, 
			final ExtendableSession extendableSession, final String sid,
			final IPopupWindowCreator popupCreator,
			final AbstractNavigationHelper navigationHelper, final AbstractSimpleDialog simpleDialog,
			final Supplier<Integer> projectTypeGetter, final String restServiceUrl,
			final String publicTempDirectoryPath, final String publicTempDirectoryUrl, 
			final LAGOViewsEnum runContext) {
		// The locale comes from the master accessor rather than from a separate argument.
		this.locale = masterAccessor.getLocale();
		this.lagoUser = lagoUser;
		this.dataLoader = dataLoader;
		this.navigationHelper = navigationHelper;
		this.ifConfigurationAccessor = ifConfigurationAccessor;
		this.cursorFactory = cursorFactory;
		this.masterAccessor = masterAccessor;
		this.extendableSession = extendableSession;
		this.sid = sid;
		this.popupCreator = popupCreator;
		this.simpleDialog = simpleDialog;
		this.projectTypeGetter = projectTypeGetter;
		this.restServiceUrl = restServiceUrl;
		this.publicTempDirectoryPath = publicTempDirectoryPath;
		this.publicTempDirectoryUrl = publicTempDirectoryUrl;
		// Must follow the cursorFactory assignment, since it is built from that field, and must
		// come before the load below, which reads it.
		this.userConfigDataProvider = new UserConfigDataProvider(this.cursorFactory);
		this.projectsUserConfig = loadProjectsUserConfig();
		this.runContext = runContext;
	}
	
	/**
	 * Looks up the stored projects configuration by the master accessor's user name; a missing
	 * entry yields a fresh default instance.
	 */
	private ProjectsUserConfig loadProjectsUserConfig() {
		try {
			ProjectsUserConfig userConfig = userConfigDataProvider.getUserConfigObject(
					this.masterAccessor.getUserName(), ProjectsUserConfig.CONFIG_NAME,
					ProjectsUserConfig.class);
			if (userConfig == null) {
				userConfig = new ProjectsUserConfig();
			}
			return userConfig;
		} catch (ComoException ce) {
			// The failure goes to logAndThrowRTException; the default returned after it is used
			// only if that call returns normally.
			DefaultPEModel.logAndThrowRTException("Cannot load project configuration!", ce);
			return new ProjectsUserConfig();
		}
	}

	@Override
	public StandardModuleView initializeViewWithParams(String viewId, List<?> viewParameters) {
		// Only the Text view id is handled; any other id, or a null or empty parameter list,
		// yields null.
		if (LAGOViewsEnum.Text.name().equals(viewId)) {
			if (viewParameters != null && viewParameters.isEmpty() == false) {
				String userName = null;
				ComponentKeyModel componentKey = null;
				KavKeyObj proKavKey = null;

				// Parameters are matched by runtime type, so their order does not matter. If a
				// type appears twice the later value wins, and values of other types are ignored.
				// For example, ["u1", key, kav] fills all three, while ["u1", key] leaves
				// proKavKey null.
				for (Object param : viewParameters) {
					if (param instanceof String) {
						userName = (String) param;
					} else if (param instanceof ComponentKeyModel) {
						componentKey = (ComponentKeyModel) param;
					} else if (param instanceof KavKeyObj) {
						proKavKey = (KavKeyObj) param;
					}
				}
				// All three parts are required; if any is missing the method falls through to
				// null.
				if (userName != null && componentKey != null && proKavKey != null) {
					// A new storage accessor is made on each call, and the configuration accessor
					// is keyed by the user name from the parameters, not by the master accessor's
					// user.
					final DBStorageAccessor configStorageAccessor = new DBStorageAccessor(cursorFactory);
					ModelConfigurationAccessor configurationAccessor = ModelConfigurationAccessor.getInstance(userName,
							configStorageAccessor);
					return new TextViewModel(masterAccessor, cursorFactory, configurationAccessor, navigationHelper,
							simpleDialog, userName, componentKey, proKavKey, LAGOViewsEnum.Text, extendableSession);
				}
			}
		}
		return null;
	}

	@Override
	public StandardModuleView createViewModel(final String viewId, final Collection<String> treeNodeIds) {

		// No view is built through this path; of this factory's methods, only
		// initializeViewWithParams produces text views.
		return null;

	}
}

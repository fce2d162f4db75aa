/*
 * Creates History view models for one catalog context. The constructor reads locale and user from
 * the master accessor, builds a configuration accessor and initialises HistorySettings. It then
 * creates one HistoryLoaderHelper, whose HistoryCache is sized from those settings, and loads all
 * variant keys of the given katKey; every model the factory makes later shares these.
 * initializeViewWithParams takes a configuration name from the parameters and hands it to
 * createViewModel, which resolves the table name, dataset key and table init data for that id.
 * Static helpers read, write and reset HistoryUserConfig, choosing central or per-user storage
 * from the caller's rights.
 */
package com.drasalor.lago.views.history;

import static com.drasalor.lago.views.history.HistoryNavigationNamespaces.ARTICLE;
import static com.drasalor.lago.views.history.HistoryNavigationNamespaces.ARTICLE_ASSIGNMENTS;
import static com.drasalor.lago.views.history.HistoryNavigationNamespaces.COMPONENTS;
import static com.drasalor.lago.views.history.HistoryNavigationNamespaces.DEPARTMENTS;
import static com.drasalor.lago.views.history.HistoryNavigationNamespaces.DOCUMENTS;
import static com.drasalor.lago.views.history.HistoryNavigationNamespaces.ELEMENTS;
import static com.drasalor.lago.views.history.HistoryNavigationNamespaces.PRICES;
import static com.drasalor.lago.views.history.HistoryNavigationNamespaces.PROJECTS;
import static com.drasalor.lago.views.history.HistoryNavigationNamespaces.PROJECT_VARIANTS;
import static com.drasalor.lago.views.history.HistoryNavigationNamespaces.RASTER_FIELDS;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.DBStorageAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.userconfig.HistoryUserConfig;
import com.drasalor.lago.lfc.userconfig.UserConfigDataProvider;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;
import com.drasalor.lago.views.IViewModelFactory;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.IRemoteAction;
import com.drasalor.lago.views.common.dummybackview.DummyBackViewModel;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.history.view.HistoryViewModel;
import com.drasalor.lago.views.settings.IFConfigurationAccessor;
import com.drasalor.lago.views.shared.SharedModuleViewFactory;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.historyview.HistoryCache;
import com.drasalor.webservices.common.lfc.historyview.HistoryLoaderHelper;
import com.drasalor.webservices.common.lfc.historyview.HistorySettings;
import com.drasalor.webservices.common.lfc.projectvariant.CatalogVariantsLoader;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.transfers.objects.structureddata.HistoryTableInitTO;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class HistoryModuleViewFactory implements IViewModelFactory {

	/**
	 * Obtained from ModelConfigurationAccessor.getInstance for the current user name, over a
	 * DB-backed storage that uses the factory's cursor factory.
	 */
	private final ModelConfigurationAccessor configurationAccessor;
	private final Locale locale;
	private final String userName;
	private final IMasterAccessor masterAccessor;
	private final CMCursorFactory cursorFactory;
	private final IRemoteAction stepBackFunction;
	/**
	 * ktyKey, katKey and the variant keys below are fixed at construction and passed unchanged
	 * into every getHistoryTableInitTO call.
	 */
	private KtyKeyObj ktyKey;
	private KatKeyObj katKey;
	/**
	 * One helper, and so one cache, serves all models and loader factories made by this instance.
	 */
	private HistoryLoaderHelper historyLoaderHelper;
	private KavKeyObj[] kavKeys;
	private final UserConfigDataProvider userConfigDataProvider;
	private final String publicTempDirectoryPath;
	private final String publicTempDirectoryUrl;
	private final AbstractSimpleDialog simpleDialog;
	private final ExtendableSession extendableSession;
	private final AbstractNavigationHelper navigationHelper;

	public HistoryModuleViewFactory(IMasterAccessor masterAccessor, IFConfigurationAccessor ifConfigurationAccessor, CMCursorFactory cursorFactory, KtyKeyObj ktyKey,
			KatKeyObj katKey, IRemoteAction stepBackFunction, String publicTempDirectoryPath, String publicTempDirectoryUrl, AbstractSimpleDialog simpleDialog,
			ExtendableSession extendableSession, AbstractNavigationHelper navigationHelper) {
		this.locale = masterAccessor.getLocale();
		this.userName = masterAccessor.getUserName();
		this.ktyKey = ktyKey;
		this.katKey = katKey;

		this.stepBackFunction = stepBackFunction;
		this.masterAccessor = masterAccessor;
		this.cursorFactory = cursorFactory;
		this.extendableSession = extendableSession;

		DBStorageAccessor configStorageAccessor = new DBStorageAccessor(this.cursorFactory);
		this.configurationAccessor = ModelConfigurationAccessor.getInstance(userName, configStorageAccessor);

		this.userConfigDataProvider = new UserConfigDataProvider(this.cursorFactory);

		// Runs before the HistoryCache below, whose size is read from HistorySettings afterwards.
		// A ComoException is logged and rethrown unchecked, so construction fails.
		try {
			HistorySettings.init(masterAccessor.getMasterDataAccessor());
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}

		this.historyLoaderHelper = new HistoryLoaderHelper(new HistoryCache(HistorySettings.getMaxCacheSize()), masterAccessor.getMasterDataAccessor());
		// Queries the database during construction, so a failure to load variants surfaces as a
		// RuntimeException from the constructor.
		this.kavKeys = getAllVariants(this.katKey);

		this.publicTempDirectoryPath = publicTempDirectoryPath;
		this.publicTempDirectoryUrl = publicTempDirectoryUrl;
		this.simpleDialog = simpleDialog;
		this.navigationHelper = navigationHelper;
	}

	@Override
	public StandardModuleView initializeViewWithParams(String viewId, List<?> viewParameters) {
		// The String parameters are obtained through SharedModuleViewFactory. The first one is the
		// configuration name, and if there are none the name is null.
		List<String> strParams = SharedModuleViewFactory.getViewParametersByType(viewParameters, String.class);
		String historyConfigurationName = !strParams.isEmpty() ? strParams.get(0) : null;
		// A history model is built only for the History view id with a non-blank name. The name
		// then serves as the id that createViewModel matches against the navigation namespaces.
		// Anything else yields a DummyBackViewModel, which receives the step-back function.
		if (LAGOViewsEnum.History.name().equals(viewId) && StringUtils.isNotBlank(historyConfigurationName)) {
			return createViewModel(historyConfigurationName, Collections.emptyList());
		}
		return new DummyBackViewModel(masterAccessor, configurationAccessor, stepBackFunction, navigationHelper, LAGOViewsEnum.History);
	}

	@Override
	public StandardModuleView createViewModel(String viewId, Collection<String> treeNodeIds) {
		String tableName = getTableName(viewId);
		DataSetKey tableKey = getDataSetKey(viewId);
		HistoryTableInitTO to = getHistoryTableInitTO(viewId);

		return new HistoryViewModel(masterAccessor, cursorFactory, extendableSession, configurationAccessor, userConfigDataProvider, to, tableName, tableKey,
				stepBackFunction, publicTempDirectoryPath, publicTempDirectoryUrl, simpleDialog, navigationHelper, viewId, false, this.historyLoaderHelper);
	}

	/**
	 * Each call builds a new HistoryViewDataLoaderFactory, but over the shared loader helper and
	 * user-config provider, so all calls go through the same helper and its cache.
	 */
	public HistoryTableInitTO getHistoryTableInitTO(String viewId) {
		HistoryViewDataLoaderFactory factory = new HistoryViewDataLoaderFactory(cursorFactory, masterAccessor, historyLoaderHelper, userConfigDataProvider);

		return factory.getHistoryTableInitTO(this.ktyKey, this.katKey, this.kavKeys, viewId);
	}

	/**
	 * Maps a history namespace to an empty key object of its dataset. Because the comparison is
	 * written constant.value.equals(viewId), a null id reaches the fallback instead of throwing;
	 * null or any unlisted id gives an ArtKeyObj, the same as the ARTICLE branch. The branch order
	 * mirrors getTableName, and both must change together when a namespace is added.
	 */
	public DataSetKey getDataSetKey(String viewId) {
		if (PROJECTS.value.equals(viewId)) {
			return new KatKeyObj();
		} else if (PROJECT_VARIANTS.value.equals(viewId)) {
			return new KavKeyObj();
		} else if (DEPARTMENTS.value.equals(viewId)) {
			return new DepKeyObj();
		} else if (RASTER_FIELDS.value.equals(viewId)) {
			return new RfaKeyObj();
		} else if (DOCUMENTS.value.equals(viewId)) {
			return new DokKeyObj();
		} else if (ELEMENTS.value.equals(viewId)) {
			return new ProKeyObj();
		} else if (COMPONENTS.value.equals(viewId)) {
			return new KomKeyObj();
		} else if (ARTICLE.value.equals(viewId)) {
			return new ArtKeyObj();
		} else if (ARTICLE_ASSIGNMENTS.value.equals(viewId)) {
			return new AezKeyObj();
		} else if (PRICES.value.equals(viewId)) {
			return new PrsKeyObj();
		}
		return new ArtKeyObj();
	}

	/**
	 * Returns the table of the dataset that matches the id; for example, the PROJECT_VARIANTS
	 * value gives KavData's table. Unknown ids give the article table, matching the ArtKeyObj
	 * fallback in getDataSetKey.
	 */
	public String getTableName(String viewId) {
		if (PROJECTS.value.equals(viewId)) {
			return KatData.TABLEINFO.getTable();
		} else if (PROJECT_VARIANTS.value.equals(viewId)) {
			return KavData.TABLEINFO.getTable();
		} else if (DEPARTMENTS.value.equals(viewId)) {
			return DepData.TABLEINFO.getTable();
		} else if (RASTER_FIELDS.value.equals(viewId)) {
			return RfaData.TABLEINFO.getTable();
		} else if (DOCUMENTS.value.equals(viewId)) {
			return DokData.TABLEINFO.getTable();
		} else if (ELEMENTS.value.equals(viewId)) {
			return ProData.TABLEINFO.getTable();
		} else if (COMPONENTS.value.equals(viewId)) {
			return KomData.TABLEINFO.getTable();
		} else if (ARTICLE.value.equals(viewId)) {
			return ArtData.TABLEINFO.getTable();
		} else if (ARTICLE_ASSIGNMENTS.value.equals(viewId)) {
			return AezData.TABLEINFO.getTable();
		} else if (PRICES.value.equals(viewId)) {
			return PrsData.TABLEINFO.getTable();
		}
		return ArtData.TABLEINFO.getTable();
	}

	/**
	 * The cursor is held only for this lookup, and try-with-resources closes it on both success
	 * and error. The loader also receives the locale and the rights checker. A ComoException is
	 * logged and rethrown unchecked.
	 */
	public KavKeyObj[] getAllVariants(KatKeyObj katKeyObj) {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			CatalogVariantsLoader kavLoader = new CatalogVariantsLoader(sqlAcc, this.masterAccessor.getMasterDataAccessor(), this.locale,
					masterAccessor.getRightsChecker());

			return kavLoader.getKavKeys(katKeyObj);

		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Users without the central-config right read their own user config first and fall back to the
	 * central view config, stored without a user name, when they have none. Users with the right
	 * read only the central one. If nothing is found a fresh HistoryUserConfig is created, so a
	 * returning call never gives null.
	 */
	public static HistoryUserConfig loadViewConfig(String configName, UserConfigDataProvider userConfigDataProvider, IMasterAccessor masterAccessor) {
		HistoryUserConfig userConfig = null;
		try {
			boolean mayConfigUIAndSaveCentral = masterAccessor.getRightsChecker().mayConfigUIAndSaveCentral();
			if (!mayConfigUIAndSaveCentral) {
				userConfig = userConfigDataProvider.getUserConfigObject(UserConfigObjectNameEnum.LAGO_HISTORY, masterAccessor.getUserName(), configName,
						UserConfigTypeEnum.USER_CONFIG_TYPE, HistoryUserConfig.class);
			}
			// Reached when the caller has the right or the personal lookup found nothing. For
			// example, a user without the right who never saved a config gets the central view
			// config.
			if (mayConfigUIAndSaveCentral || userConfig == null) {
				userConfig = userConfigDataProvider.getUserConfigObject(UserConfigObjectNameEnum.LAGO_HISTORY, null, configName, UserConfigTypeEnum.VIEW_CONFIG_TYPE,
						HistoryUserConfig.class);
			}
		} catch (ComoException e) {
			// Read failures are handed to DefaultPEModel.logAndThrowRTException together with a
			// fixed message.
			DefaultPEModel.logAndThrowRTException("Cannot read the user configuration!", e);
		}
		if (userConfig == null) {
			userConfig = new HistoryUserConfig();
		}

		return userConfig;
	}

	/**
	 * Marks the config as user-specific exactly when the caller lacks the central-config right,
	 * then stores it in the matching place. Right holders write the central view config with no
	 * user name; everyone else writes their own user config. A save by a right holder therefore
	 * changes what loadViewConfig returns to every user without a personal config.
	 */
	public static void storeViewSettings(String configName, UserConfigDataProvider userConfigDataProvider, IMasterAccessor masterAccessor, HistoryUserConfig userConfig) {
		try {
			boolean mayConfigUIAndSaveCentral = masterAccessor.getRightsChecker().mayConfigUIAndSaveCentral();
			userConfig.setUserConfig(!mayConfigUIAndSaveCentral);
			if (mayConfigUIAndSaveCentral) {
				userConfigDataProvider.setUserConfigObject(UserConfigObjectNameEnum.LAGO_HISTORY, userConfig, null, UserConfigNameEnum.HISTORY_VIEW_CONFIGURATION, configName,
						UserConfigTypeEnum.VIEW_CONFIG_TYPE);
			} else {
				userConfigDataProvider.setUserConfigObject(UserConfigObjectNameEnum.LAGO_HISTORY, userConfig, masterAccessor.getUserName(),
						UserConfigNameEnum.HISTORY_VIEW_CONFIGURATION, configName, UserConfigTypeEnum.USER_CONFIG_TYPE);
			}
		} catch (ComoException e) {
			DefaultPEModel.logAndThrowRTException("Cannot write user configuration!", e);
		}

	}

	/**
	 * Resets only the caller's own user-config entry, whatever their rights, and returns what the
	 * provider yields. A null result becomes a fresh HistoryUserConfig, so a returning call never
	 * gives null.
	 */
	public static HistoryUserConfig resetViewSettings(String configName, UserConfigDataProvider userConfigDataProvider, IMasterAccessor masterAccessor) {
		HistoryUserConfig userConfig = null;
		try {
			userConfig = userConfigDataProvider.resetUserConfigObject(UserConfigObjectNameEnum.LAGO_HISTORY, masterAccessor.getUserName(),
					UserConfigNameEnum.HISTORY_VIEW_CONFIGURATION, configName, UserConfigTypeEnum.USER_CONFIG_TYPE, HistoryUserConfig.class);
		} catch (ComoException e) {
			DefaultPEModel.logAndThrowRTException("Cannot write user configuration!", e);
		}
		if (userConfig == null) {
			userConfig = new HistoryUserConfig();
		}

		return userConfig;
	}

}

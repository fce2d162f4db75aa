/*
 * Assembles the web client's common configuration into a WebCommonConfigTO. Quick search fields
 * come from QuickSearchConfigLoader. Most other values are central config entries under "LAGO",
 * plus a workflow setting read through the SQL access, rights from the master accessor's rights
 * checker, and feature visibility flags. Missing entries fall back to defaults: typed getters
 * receive a default, and the preview field lists are filled in when the stored string is null or
 * empty. A ComoException during the config reads is logged, and the partly filled object is still
 * returned.
 */
package com.drasalor.webservices.common.lfc.moduleconfig.common;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.indexing.utils.IndexedSearchConfigUtils;
import com.drasalor.lago.lfc.workflow2.util.WorkflowSettings;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.module.WebCommonConfigTO;

public class WebCommonConfigLoader {

	private final SQLAccess sqlAccess;
	private final IMasterAccessor masterAccessor;
	private final IAccessor centralConfigAccessor;

	public WebCommonConfigLoader(SQLAccess sqlAccess, IMasterAccessor masterAccessor) {
		this.sqlAccess = sqlAccess;
		this.masterAccessor = masterAccessor;
		// Resolved once at construction; getConfig does all of its own central config reads
		// through this accessor.
		this.centralConfigAccessor = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
	}

	public WebCommonConfigTO getConfig() throws ComoException {
		WebCommonConfigTO config = new WebCommonConfigTO();

		QuickSearchConfigLoader quickSearchConfigLoader = new QuickSearchConfigLoader(masterAccessor);
		// This call sits outside the try, so anything it throws escapes the handler below and
		// reaches the caller.
		quickSearchConfigLoader.loadConfig(config);

		try {
			config.articlePreviewFields = centralConfigAccessor.getValue("LAGO", "WebCommon", "ArticleDetailFields");
			// A blank string counts as unset, so an empty entry gets the default list rather than
			// an empty preview.
			if (config.articlePreviewFields == null || config.articlePreviewFields.isEmpty()) {
				// default value
				config.articlePreviewFields = "artbezc,artanrc,artatykeyi";
			}

			config.elementPreviewFields = centralConfigAccessor.getValue("LAGO", "WebCommon", "ElementDetailFields");
			if (config.elementPreviewFields == null || config.elementPreviewFields.isEmpty()) {
				// default value
				config.elementPreviewFields = "probezc,pagerange,proetykeyi";
			}

			// This flag comes from a database lookup through sqlAccess rather than from central
			// config.
			config.informAboutNewJobs = WorkflowSettings.isInformAboutNewJobs(sqlAccess);

			// -1 is the fallback passed to getIntValue when DetailsPageWidth is not configured.
			int detailsPageWidth = centralConfigAccessor.getIntValue("LAGO", "WebCommon", "DetailsPageWidth", -1);
			config.detailsPageWidth = detailsPageWidth;

			config.isSortingOfShopAlph = centralConfigAccessor.getBooleanValue("LAGO", "Admin", "SortShopsAlphabetically", false);

			config.isWebRenderingCachingEnabled = centralConfigAccessor.getBooleanValue("LAGO", "WebContent", "EnableHttpCaching", true);

			config.fullTextSearchOn = IndexedSearchConfigUtils.isIndexingEnabled(centralConfigAccessor);
			config.isFeatureProjectArchivedOn = centralConfigAccessor.getBooleanValue("LAGO", "Features", "ProjectArchive", false);
			// Fixed to false here rather than read from configuration.
			config.isFeatureImportElementArticleDataOn = false;
			// Both rights flags are evaluated for whichever user the master accessor's rights
			// checker belongs to.
			config.maySearchArchivedProjects = masterAccessor.getRightsChecker().maySeeArchivedCatalogs();
			config.mayAdministrateProjects = masterAccessor.getRightsChecker().mayAdministrateProjects();
			config.isChangeHistoryFeatureEnabled = LagoFeature.CHANGE_HISTORY.isVisible();
			config.isShowReportNode = centralConfigAccessor.getBooleanValue("LAGO", "Modules", "Reports", false);
			config.isShowApplyPageLayoutButtonInDocView = centralConfigAccessor.getBooleanValue("LAGO", "WebCommon", "ShowApplyPageLayoutButtonInDocView", false);
			config.primaryLayoutReportOn = LagoFeature.RASTERFIELD_DETAILS.isVisible();

			// Both light table tile dimensions fall back to -1, the same way as DetailsPageWidth.
			config.bridgeLightTableTileWidth = centralConfigAccessor.getIntValue("LAGO", "Bridge", "LighttableTileWidth", -1);
			config.bridgeLightTableTileHeight = centralConfigAccessor.getIntValue("LAGO", "Bridge", "LighttableTileHeight", -1);

			if (config.articlePreviewFields == null || config.articlePreviewFields.isEmpty()) {
				// default value
				config.articlePreviewFields = "artbezc,artanrc,artatykeyi";
			}
			// Prelayout
			config.isShowSwitchoutIcons = centralConfigAccessor.getBooleanValue("LAGO", "Prelayout", "ShowSwitchouts", false);
		} catch (ComoException exc) {
			// The failure is only logged, and fields assigned after the failing read keep the
			// values a new WebCommonConfigTO starts with.
			Logger.APPLICATION.error(exc);
		}

		return config;
	}
}

/*
 * Supplies the My Jobs table with data from the database and the global context. preloadJobs
 * resolves a saved search folder into a search configuration, runs the job filter with the chosen
 * sort field and direction, and stores each matching job key. loadJobs then turns a page of those
 * keys into DTOs holding display strings and, when present, the job's workflow object identity.
 * The URL builders read that identity to decide which applications can open the job, and the Proof
 * builder also queries the job's correction documents. Each database call wraps ComoException in
 * NxException.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.myjobs.table;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.dashboard.common.ApplicationEnum;
import com.drasalor.dashboard.common.LagoGlobalContext;
import com.drasalor.dashboard.common.LagoUITools;
import com.drasalor.dashboard.common.table.KeyStorage;
import com.drasalor.dashboard.common.table.items.StorageItemEmpty;
import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.MyJobDTO;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.myjobs.UserSettings;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.myjobs.bridge.SortingType;
import com.drasalor.lago.lfc.centralconfig.CentralConfigAggregator;
import com.drasalor.lago.lfc.filter.JobFilter;
import com.drasalor.lago.lfc.filter.JobSearchfilterData;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.lfc.search.SearchfolderSerialisation;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.extenders.JobSortItemDataExt;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.views.common.WebModuleURLTools;
import com.drasalor.netix.component.common.core.NxException;
import com.drasalor.webservices.common.lfc.job.JobTableRowFieldsEnum;
import com.drasalor.webservices.common.lfc.job.JobsLoader;
import com.drasalor.webservices.common.lfc.searchfolder.SearchfolderConfigLoader;
import com.drasalor.webservices.common.transfers.objects.JobTO;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyJobsTableDataProvider implements IMyJobsTableDataProvider {

	/**
	 * The two ids are used only to restore this widget's user settings.
	 */
	public MyJobsTableDataProvider(String dashboardId, String widgetId) {
		this.dashboardId = dashboardId;
		this.widgetId = widgetId;
	}

	private final String dashboardId;
	private final String widgetId;

	@Override
	public void preloadJobs(KeyStorage<AufKeyObj> keyStorage, int searchFolderKey, SortingType sortingType, boolean descending) {
		// A search folder key of 0 adds no keys and opens no cursor.
		if (searchFolderKey == 0) {
			return;
		}
		// The cursor is closed when the block ends, including when an exception is thrown.
		try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
			var filter = new JobFilter(sqlAccess, LagoGlobalContext.getLocale());
			filter.setDescending(descending);

			SearchfolderConfigLoader configLoader = new SearchfolderConfigLoader(LagoGlobalContext.getCursorFactory(),
					LagoGlobalContext.getMasterDataAccessor(),
					LagoGlobalContext.getRightsChecker(),
					LagoGlobalContext.getUser().getBnunamc(), LagoGlobalContext.getLocale()
			);

			// The folder is addressed by its key, with 0 as the second key component.
			SearchAndThreadFolderConfigTO configTO = configLoader.getSearchfolderConfig(new HirKeyObj(searchFolderKey, 0));
			SearchConfig searchConfig = SearchfolderSerialisation.decode(configTO);

			// Both escape flags are assigned after decoding, so the central configuration
			// overrides whatever the decoded search configuration carried.
			searchConfig.escapeUnderscore = CentralConfigAggregator.isUnderscoreWildcardBlacklisted(LagoGlobalContext.getMasterDataAccessor()
					.getGlobalCentralConfigAccessor());
			searchConfig.escapePercentSign = CentralConfigAggregator.isPercentSignWildcardBlacklisted(LagoGlobalContext.getMasterDataAccessor()
					.getGlobalCentralConfigAccessor());

			JobSortItemDataExt sortField;
			// JOB_TITLE sorts by NAME and DUE_DATE by DATE_TO. Every other type falls back to
			// KEY, and a null sortingType throws NullPointerException here.
			switch (sortingType) {
				case JOB_TITLE:
					sortField = JobSortItemDataExt.NAME;
					break;
				case DUE_DATE:
					sortField = JobSortItemDataExt.DATE_TO;
					break;
				default:
					sortField = JobSortItemDataExt.KEY;
					break;
			}

			JobSearchfilterData[] sortedJobs = filter.getJobData(LagoGlobalContext.getRightsChecker(), sortField, searchConfig, sortField, false, LagoGlobalContext.getProjectType());

			// Keys are added in the order the filter returns them, each wrapped in a
			// StorageItemEmpty that holds only the key.
			for (JobSearchfilterData key : sortedJobs) {
				keyStorage.add(new StorageItemEmpty<>(key.key));
			}
		} catch (ComoException e) {
			throw new NxException(e);
		}
	}

	@Override
	public List<MyJobDTO> loadJobs(List<AufKeyObj> jobKeys) {
		List<MyJobDTO> retList = new ArrayList<>();
		try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
			IPlaceholderDataProvider placeholderDataProvider = new PlaceholderDataProviderCursorFactory(LagoGlobalContext.getCursorFactory(), LagoGlobalContext.getMasterDataAccessor());
			JobsLoader loader = new JobsLoader(LagoGlobalContext.getUserTempFilesDir(), placeholderDataProvider);
			// Only these seven display fields are requested. The returned array's order sets the
			// order of rows on the page, and the correction flag and object fields read below come
			// from the same transfer objects.
			JobTO[] jobs = loader.getJobs(jobKeys.toArray(new AufKeyObj[0]),
					new JobTableRowFieldsEnum[]{
					JobTableRowFieldsEnum.JobSortKey_Key,
					JobTableRowFieldsEnum.JobSortKey_Title,
					JobTableRowFieldsEnum.JobSortKey_ObjCatalog,
					JobTableRowFieldsEnum.JobSortKey_StartDate,
					JobTableRowFieldsEnum.JobSortKey_DueDate,
					JobTableRowFieldsEnum.JobSortKey_State,
					JobTableRowFieldsEnum.JobSortKey_ObjWorkingpages}
			);

			for (JobTO job : jobs) {
				MyJobDTO dto = new MyJobDTO();
				dto.setKey(job.getJobKey());
				dto.setTitle(job.getJobTitle());
				dto.setProject(job.getCatalogName());
				// Dates are converted to display strings here, so the DTO carries them as text.
				dto.setStartDate(LagoUITools.dateToUIString(job.getStartDateObj()));
				dto.setDueDate(LagoUITools.dateToUIString(job.getDueDateObj()));
				dto.setStatus(job.getJobStateStr());
				dto.setWorkingPages(job.getWorkingPages());
				dto.setHasCorrectionDocuments(job.isHasCorrection());
				// Object identity is copied only when the job has a workflow object. Otherwise
				// those fields stay unset on the DTO, and the URL builders' type and key checks
				// then produce no URL.
				if (job.isHasWorkflowObject()) {
					dto.setObjectKey(job.getObjectKey());
					dto.setObjectVariantKey(job.getObjectVariantKey());
					dto.setObjectType(job.getObjectType());
					dto.setObjectProjectKey(job.getObjectCatalogKey());
				}
				retList.add(dto);
			}
			return retList;
		} catch (ComoException e) {
			throw new NxException(e);
		}
	}

	@Override
	public KeyStorage<AufKeyObj> createKeyStorage() {
		// Returns a new, separate storage on each call, built with the context locale.
		return new KeyStorage<>(LagoGlobalContext.getLocale());
	}

	@Override
	public UserSettings loadUserSettings() {
		return UserSettings.restore(dashboardId, widgetId);
	}

	@Override
	public List<KdcData> getCorrectionDocuments(AufKeyObj aufKey) {
		try (SQLAccess sqlAcc = LagoGlobalContext.getCursorFactory().getCursor()) {
			WobData conditinalWobData = new WobData();
			conditinalWobData.setWobtyps(WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation);

			KdcData conditionalKdcData = new KdcData();
			conditionalKdcData.setKdctyps(LagoDbObjType.DBOBJTYPE_DVA.value);

			// The rows are selected through a chain of data sets: the job key, a workflow object
			// template restricted to the DOK type, DokData and DvaData templates, and a KdcData
			// template restricted to the DVA type. getRows returns the KdcData rows for that
			// chain.
			return DataSetTools.getRows(sqlAcc, KdcData.class, new AbstractDataSet[]{aufKey, conditinalWobData, new DokData(), new DvaData(), conditionalKdcData});
		} catch (ComoException e) {
			throw new NxException(e);
		}
	}

	@Override
	public String createOpenInPimUrl(MyJobDTO job) {
		String url = null;
		// Document objects get a PIM document URL and PRO objects get an element URL, both scoped
		// to the object's project and variant. Any other type, or an object key of 0 or less,
		// leaves the URL null.
		if (job.getObjectType() == LagoDbObjType.DBOBJTYPE_DOK.value && job.getObjectKey() > 0) {
			url = WebModuleURLTools.buildPIMDocumentUrl(null, null, null, LagoGlobalContext.getProjectType(), new KatKeyObj(job.getObjectProjectKey()), Arrays.asList(new DokKeyObj(job.getObjectKey(), job.getObjectVariantKey())));
		} else if (job.getObjectType() == LagoDbObjType.DBOBJTYPE_PRO.value && job.getObjectKey() > 0) {
			url = WebModuleURLTools.buildPIMElementUrl(null, null, null, LagoGlobalContext.getProjectType(), new KatKeyObj(job.getObjectProjectKey()), Arrays.asList(new ProKeyObj(job.getObjectKey(), job.getObjectVariantKey())));
		}
		return url;
	}

	@Override
	public String createOpenInWhiteboardUrl(MyJobDTO job) {
		String url = null;
		if (job.getObjectType() == LagoDbObjType.DBOBJTYPE_DOK.value && job.getObjectKey() > 0) {
			// Only document objects get a Whiteboard URL. The same variant key is wrapped in two
			// separate lists for two parameters.
			url = WebModuleURLTools.buildWhiteboardPrelayoutDocumentUrl(null, null, null, LagoGlobalContext.getProjectType(), new KatKeyObj(job.getObjectProjectKey()), Arrays.asList(job.getObjectKey()), Arrays.asList(new KavKeyObj(job.getObjectVariantKey())), Arrays.asList(new KavKeyObj(job.getObjectVariantKey())));
		}
		return url;
	}

	@Override
	public String createOpenInProofUrl(MyJobDTO job) {
		String url = null;
		// The flag, type and key checks run first, so the correction-document query runs only for
		// document jobs flagged as having corrections. It then runs once for each such row built.
		// For example, a DOK job with key 17 and the flag set triggers the query, and an empty
		// result still leaves the URL null.
		if (job.isHasCorrectionDocuments() && job.getObjectType() == LagoDbObjType.DBOBJTYPE_DOK.value && job.getObjectKey() > 0) {
			List<KdcData> kdcDatas = getCorrectionDocuments(new AufKeyObj(job.getKey()));
			if (!kdcDatas.isEmpty()) {
				url = WebModuleURLTools.buildProofCorrectionDocumentUrl(null, null, null, LagoGlobalContext.getProjectType(), new KatKeyObj(job.getObjectProjectKey()), Arrays.asList(new DokKeyObj(job.getObjectKey(), job.getObjectVariantKey())));
			}
		}
		return url;
	}

	@Override
	public String createOpenInDamUrl(MyJobDTO job) {
		String url = null;
		// A DAM URL needs only the BLD object's key; the project and variant keys are not used.
		if (job.getObjectType() == LagoDbObjType.DBOBJTYPE_BLD.value && job.getObjectKey() > 0) {
			url = WebModuleURLTools.buildDAMAssetUrl(null, null, null, LagoGlobalContext.getProjectType(), Arrays.asList(new BldKeyObj(job.getObjectKey())));
		}
		return url;
	}

	@Override
	public List<ApplicationEnum> getAvailableApplications() {
		return LagoGlobalContext.getAvailableApplications();
	}
}

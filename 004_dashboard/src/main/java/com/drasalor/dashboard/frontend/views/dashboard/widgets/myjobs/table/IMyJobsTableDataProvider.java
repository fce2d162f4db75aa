/*
 * Defines what the My Jobs table controller needs from its data source. Preloading fills a key
 * storage with the sorted job keys of a search folder, and loading turns a page of keys into row
 * data. The source also restores the widget's user settings and builds per-job URLs for opening
 * the job in other applications, where the controller treats a null URL as having no link.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.myjobs.table;

import com.drasalor.dashboard.common.ApplicationEnum;
import com.drasalor.dashboard.common.table.KeyStorage;
import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.MyJobDTO;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.myjobs.UserSettings;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.myjobs.bridge.SortingType;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.KdcData;

import java.util.List;

public interface IMyJobsTableDataProvider {

	void preloadJobs(KeyStorage<AufKeyObj> jobKeyStorage, int searchFolderKey, SortingType sortingType, boolean descending);
	List<MyJobDTO> loadJobs(List<AufKeyObj> jobKeys);
	KeyStorage<AufKeyObj> createKeyStorage();
	UserSettings loadUserSettings();
	List<KdcData> getCorrectionDocuments(AufKeyObj job);
	String createOpenInPimUrl(MyJobDTO myJobDTO);
	String createOpenInWhiteboardUrl(MyJobDTO myJobDTO);
	String createOpenInProofUrl(MyJobDTO myJobDTO);
	String createOpenInDamUrl(MyJobDTO myJobDTO);
	List<ApplicationEnum> getAvailableApplications();
}

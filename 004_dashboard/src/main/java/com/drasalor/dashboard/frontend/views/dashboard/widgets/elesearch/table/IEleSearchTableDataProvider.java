/*
 * Defines the operations the element-search table needs from its data source, so the widget can
 * create key storage, fill it from a search folder, load rows for chosen keys and build links
 * without touching the database itself. The expected order is createKeyStorage, then
 * preloadElements, then loadElements for the keys being shown.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.elesearch.table;

import com.drasalor.dashboard.common.ApplicationEnum;
import com.drasalor.dashboard.common.table.KeyStorage;
import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.EleSearchDTO;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.elesearch.UserSettings;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;

import java.util.List;

public interface IEleSearchTableDataProvider {

	KeyStorage<ProKeyObj> createKeyStorage();

	/**
	 * Adds one empty placeholder per distinct element found in the given search folder of the
	 * project.
	 */
	void preloadElements(KeyStorage<ProKeyObj> keyStorage, KatKeyObj projectKey, int searchFolderKey, boolean descending);

	/**
	 * Returns display rows for the given keys, with values for the given property types.
	 */
	List<EleSearchDTO> loadElements(List<ProKeyObj> proKeys, List<PtyData> propertyTypeDatas);

	UserSettings loadUserSettings();

	List<PtyData> getPropertyTypes(List<PtyKeyObj> keys);

	/**
	 * Builds a link that opens the given element of the project in the PIM module.
	 */
	String createOpenInPimURL(final KatKeyObj projectKey, final ProKeyObj proKey);

	List<ApplicationEnum> getAvailableApplications();
}

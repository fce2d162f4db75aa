/*
 * Defines what the article-search table needs from its data source: a key storage filled with
 * placeholder article keys from a search folder, full rows with property values for chosen keys,
 * property-type lookup, saved user settings, a link to open an article in PIM, and the available
 * applications.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.artsearch.table;

import com.drasalor.dashboard.common.ApplicationEnum;
import com.drasalor.dashboard.common.table.KeyStorage;
import com.drasalor.dashboard.frontend.views.dashboard.transport.widgets.ArtSearchDTO;
import com.drasalor.dashboard.frontend.views.dashboard.widgets.artsearch.UserSettings;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;

import java.util.List;

public interface IArtSearchTableDataProvider {

	KeyStorage<ArtKeyObj> createKeyStorage();

	void preloadArticles(KeyStorage<ArtKeyObj> keyStorage, KatKeyObj projectKey, int searchFolderKey, boolean descending);

	List<ArtSearchDTO> loadArticles(List<ArtKeyObj> selectedKeys, List<FtyData> propertyTypeDatas);

	UserSettings loadUserSettings();

	List<FtyData> getPropertyTypes(List<FtyKeyObj> keys);

	String createOpenInPimURL(final KatKeyObj projectKey, final ArtKeyObj artKey);

	List<ApplicationEnum> getAvailableApplications();
}

/*
 * Extends the light-table data provider with access to a search and thread folder configuration
 * object.
 */
package com.drasalor.lago.views.mam.searchfolder;

import com.drasalor.lago.views.mam.lighttable.ILightTableViewModelDataProvider;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;

public interface ISearchFolderViewModelDataProvider extends ILightTableViewModelDataProvider {

  SearchAndThreadFolderConfigTO getLoaderData();

}

/*
 * Callback that receives a saved search folder configuration and a flag telling whether it was
 * newly created.
 */
package com.drasalor.lago.views.tasks;

import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;

public interface ISearchFolderObserver {
	
	void setSearchFolderConfig(SearchAndThreadFolderConfigTO searchAndThreadFolderConfigTO, boolean isCreated);

}

/*
 * Contract for a task that edits a search folder configuration for a project type and notifies the
 * observers added to it.
 */
package com.drasalor.lago.views.tasks;

import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;

public interface IShowSearchFolderTask {
		
	void run(KtyKeyObj projectTypeId, SearchAndThreadFolderConfigTO searchAndThreadFolderConfigTO);
	
	void addObserver(ISearchFolderObserver observer);

}

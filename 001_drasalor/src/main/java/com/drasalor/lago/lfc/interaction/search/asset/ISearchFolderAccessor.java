package com.drasalor.lago.lfc.interaction.search.asset;

import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;

/**
 * Stores the search folders of a search view: a folder holds the search query as its content.
 * Failures are thrown unchecked.
 */
public interface ISearchFolderAccessor {

	/** The content of the folder, or null when there is no such folder. */
	String loadSearchFolder(int folderKey);

	/** Creates a folder below the parent (0: top level); the owner "" makes it global. Returns its key. */
	String createSearchFolder(String folderName, String userName, String content, int parentFolderKey);

	void updateSearchFolder(int folderKey, String content);

	/** Deletes the folder unless it is in use. Returns the key of the deleted folder. */
	String deleteSearchFolder(int folderKey);

	void updateSearchFolder(SearchAndThreadFolderConfigTO sfConfig);

	void forceVisibilityToChildren(int folderKey, boolean isGlobal, String userName);
}

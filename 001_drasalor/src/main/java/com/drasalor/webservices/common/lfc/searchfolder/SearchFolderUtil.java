/*
 * Decides from a hierarchy record's type string whether a folder is a threading folder.
 */
package com.drasalor.webservices.common.lfc.searchfolder;

import com.drasalor.lago.lfc.hierarchy.threading.HirDataThreadAndSearchType;
import com.drasalor.lago.model.datasets.HirData;

public class SearchFolderUtil {

	private SearchFolderUtil() {}

	/**
	 * True for a thread prefix, for a search prefix that also contains the thread marker, or for
	 * an extra-filter prefix that contains both search and thread markers; a null record gives
	 * false.
	 */
	public static boolean isThreading(HirData searchFolder) {
		return
				null != searchFolder &&
				(searchFolder.getHirdefc().startsWith(HirDataThreadAndSearchType.HIRDATATYPE_THREAD.value) ||
						(searchFolder.getHirdefc().startsWith(HirDataThreadAndSearchType.HIRDATATYPE_SEARCH.value) && searchFolder.getHirdefc().contains(HirDataThreadAndSearchType.HIRDATATYPE_THREAD.value) ) ||
						(searchFolder.getHirdefc().startsWith(HirDataThreadAndSearchType.HIRDATATYPE_EXTRAFILTER.value) && searchFolder.getHirdefc().contains(HirDataThreadAndSearchType.HIRDATATYPE_SEARCH.value) && searchFolder.getHirdefc().contains(HirDataThreadAndSearchType.HIRDATATYPE_THREAD.value)));
	}
}

/*
 * Declares the data access that search-folder content loading goes through. Several methods return
 * key arrays for one entity type, filtered by a searched KtyKeyObj or KatKeyObj, related CltKeyObj
 * or KavKeyObj keys, SearchItemData conditions and SortItemData ordering. The loadSingle*Fields
 * methods take similar filters plus field, key and idk strings and return DataSet rows. loadDao
 * resolves one DataSetKey to its DataSet. Every method may throw ComoException.
 */
package com.drasalor.lago.lfc.search;

import com.drasalor.common.tools.database.DbVendor;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;

import java.util.List;

public interface ISearchfolderContentLoaderDataProvider {
	DbVendor getDbVendor() throws ComoException;

	KavKeyObj[] loadKavKeys(KtyKeyObj searchedKty, CltKeyObj[] relatedCltKeys,
			List<SearchItemData> relatedSearchItems, SortItemData[] sort) throws ComoException;

	KatKeyObj[] loadKatKeys(KtyKeyObj searchedKty, CltKeyObj[] relatedCltKeys,
			List<SearchItemData> relatedSearchItems, SortItemData[] sort) throws ComoException;

	/**
	 * loadBldKeys and loadAufKeys are the only key loaders filtered by a SearchConfig and sort
	 * alone, with no searched type or related keys.
	 */
	BldKeyObj[] loadBldKeys(SearchConfig searchConfig,
			SortItemData[] sortItem) throws ComoException;

	DokKeyObj[] loadDokKeys(KatKeyObj searchedKat, KavKeyObj[] searchedKavKeys, SearchConfig searchConfig,
			List<SearchItemData> relatedSearchItems, SortItemData[] sort) throws ComoException;

	ArtKeyObj[] loadArtKeys(KatKeyObj searchedKat, KavKeyObj[] relatedKavKeys,
			List<SearchItemData> relatedSearchItems, SortItemData[] sort) throws ComoException;

	/**
	 * Only loadProKeys and loadSingleEleFields take bSubKav in addition to the related KavKeyObj
	 * keys.
	 */
	ProKeyObj[] loadProKeys(KatKeyObj searchedKat, KavKeyObj[] relatedKavKeys, boolean bSubKav,
			List<SearchItemData> relatedSearchItems, SortItemData[] sort) throws ComoException;

	DataSet loadDao(DataSetKey dsKey) throws ComoException;

	/**
	 * Takes the same four arguments as loadKavKeys and loadKatKeys, but returns a ListMap from
	 * KatKeyObj to KavKeyObj instead of a flat array.
	 */
	ListMap<KatKeyObj, KavKeyObj> loadKatKavKeys(KtyKeyObj searchedKty, CltKeyObj[] relatedCltKeys,
			List<SearchItemData> relatedSearchItems, SortItemData[] sort) throws ComoException;

	AufKeyObj[] loadAufKeys(SearchConfig config, SortItemData[] sort) throws ComoException;

	/**
	 * This is the only single-field loader that takes an int lang. loadSingleEleFields takes a tab
	 * string where the others take fld.
	 */
	DataSet[] loadSingleArtFields(String fld, String key, String idk, int lang, KatKeyObj searchedKat,
			KavKeyObj[] relatedKavKeys, List<SearchItemData> relatedSearchItems, SortItemData[] sort) throws ComoException;

	DataSet[] loadSingleKatFields(String fld, String key, String idk, KtyKeyObj searchedKty,
			CltKeyObj[] relatedCltKeys, List<SearchItemData> relatedSearchItems, SortItemData[] sort) throws ComoException;

	DataSet[] loadSingleDokFields(String fld, String key, String idk, KatKeyObj searchedKat,
			KavKeyObj[] relatedKavKeys, SearchConfig searchConfig, List<SearchItemData> relatedSearchItems, SortItemData[] sort) throws ComoException;

	DataSet[] loadSingleEleFields(String tab, String key, String idk, KatKeyObj searchedKat,
			KavKeyObj[] relatedKavKeys, boolean bSubKav, List<SearchItemData> relatedSearchItems, SortItemData[] sort) throws ComoException;

}

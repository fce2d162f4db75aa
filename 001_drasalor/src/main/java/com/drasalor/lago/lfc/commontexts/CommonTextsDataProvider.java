package com.drasalor.lago.lfc.commontexts;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

/**
 * Encapsulates data access of common texts, used by the common text hierarchy builder.
 * 
 */
public class CommonTextsDataProvider implements ICommonTextsDataProvider {
	/**
	 * Loads keys of hierarchy elements.
	 */
	private HirLoader hirLoader = null;

	/**
	 * The data set loader to load HirData instances from keys.
	 */
	private DataSetLoader datasetLoader = null;

	/**
	 * Instantiates a CommonTextsDataProvider instance.
	 * 
	 * @param sqlAcc The SQL access to use for database access
	 */
	public CommonTextsDataProvider(SQLAccess sqlAcc) {
		// Both loaders share the one SQL access, so they read on the same connection.
		hirLoader = new HirLoader(sqlAcc);
		datasetLoader = new DataSetLoader(sqlAcc);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.drasalor.lago.lfc.commontexts.ICommonTextsDataProvider#getAllCommonTextDatas(com.drasalor.lago.model.datasets.HirKeyObj[])
	 */
	public HirData[] getAllCommonTextDatas(HirKeyObj[] keys) throws ComoException {
		// Results follow the order of the given keys. Per the interface, entries that could not be
		// loaded are null.
		return datasetLoader.loadSorted(keys, HirData.class);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.drasalor.lago.lfc.commontexts.ICommonTextsDataProvider#getAllCommonTextKeys(com.drasalor.lago.model.datasets.KtyKeyObj)
	 */
	public HirKeyObj[] getAllCommonTextKeys(KtyKeyObj ktyKey) throws ComoException {
		SortItemData sortData[] = null;
		HirKeyObj[] retKeys = null;
		
		// Sorts the data about the bezc
		sortData = new SortItemData[1];
		sortData[0] = new SortItemData();
		sortData[0].setField((short) 3);

		// Load the common text keys of the catalog type
		retKeys = hirLoader.getAllKeysForDest(HirMasterTypeEnum.MASTER_CATTYPE,
										      ktyKey.getKtykeyi(),
										   	  HirDestinationTypeEnum.DEST_LEXICONTEXTFOLDER,
								              new int[] { 0 },
										      sortData);

		return retKeys;
	}

}

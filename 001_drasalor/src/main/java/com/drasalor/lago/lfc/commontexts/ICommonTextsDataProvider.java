package com.drasalor.lago.lfc.commontexts;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

/**
 * Encapsulates data access of common texts.
 * 
 */
public interface ICommonTextsDataProvider {
	/**
	 * Returns a list of keys for common text elements.
	 * The returned keys used to load common text datas by invoking the getAllCommonTextDatas method.
	 * 
	 * @return The keys loaded.
	 * @throws ComoException When the common texts loading has failed
	 * @see #getAllCommonTextDatas
	 */
	public HirKeyObj[] getAllCommonTextKeys(KtyKeyObj ktyKey) throws ComoException;

	/**
	 * Returns the data sets for the specified keys.
	 * The keys may be fetched by invoking the getAllCommonTextKeys method.
	 * The result set is sorted as specified by the keys and contains null elements if datasets could
	 * not be loaded.
	 * 
	 * @param keys The keys of the elements to load.
	 * @return The data sets loaded.
	 * @throws ComoException When the datasets loading has failed
	 * @see #getAllCommonTextKeys
	 */
	public HirData[] getAllCommonTextDatas(HirKeyObj[] keys) throws ComoException;

}

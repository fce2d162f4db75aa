package com.drasalor.lago.lfc.price.validity;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.PrvData;
import com.drasalor.lago.model.datasets.PrvKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.PvfData;

import java.util.List;

/**
 * This class is responsible to load PriceValidity Properties for any conditions
 * 
 */
public class PriceValidityPropertyLoader {

	private final SQLAccess sqlAcc;

	public PriceValidityPropertyLoader(final SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Provides all properties for a specific article for the given PropertyTypeKeys.
	 *
	 * @param articleKey       article key for which Properties should be load
	 * @param propertyTypeKeys propertyTypeKeys which are to search in db
	 * @return List of PvfData
	 * @throws ComoException
	 */
	public List<PvfData> getProperties(final int articleKey, final List<PtyKeyObj> propertyTypeKeys) throws ComoException {
		// The condition record has only the article key set, so the properties of every price
		// validity of the article are returned. They are then limited to the given property types.
		return DataSetUtils.select(PvfData.class)
				.bind(new PrvData.Builder().setPrvartkeyi(articleKey).build())
				.bind(PvfData.class)
				.bind(propertyTypeKeys).execute(sqlAcc);
	}

	/**
	 * Provides all properties for the given price validity keys and PropertyTypeKeys.
	 *
	 * @param prvKeys          PrvKeyObjects key for which Properties should be load
	 * @param propertyTypeKeys propertyTypeKeys which are to search in db
	 * @return List of PvfData
	 * @throws ComoException
	 */
	public List<PvfData> getProperties(final List<PrvKeyObj> prvKeys, final List<PtyKeyObj> propertyTypeKeys)
			throws ComoException {
		// Same chain as the article variant, but starting from explicit price validity keys
		// instead of an article.
		return DataSetUtils.select(PvfData.class).bind(prvKeys).bind(PvfData.class)
				.bind(propertyTypeKeys).execute(sqlAcc);
	}

	/**
	 * Loads all PvfData for the given prvKeys
	 * @param prvKeys A list of PrvKeyObj
	 * @return A list of PvfData
	 * @throws ComoException 
	 */
	public List<PvfData> getProperties(final List<PrvKeyObj> prvKeys) throws ComoException {
		// No property type binding, so every property type of the given price validities is
		// returned.
		return DataSetUtils.select(PvfData.class).bind(prvKeys).bind(PvfData.class).execute(sqlAcc);
	}
}

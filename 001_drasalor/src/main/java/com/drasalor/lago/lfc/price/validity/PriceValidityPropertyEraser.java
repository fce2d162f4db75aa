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
 * This class is responsible to erase PriceValidity Properties. Erase means delete
 * 
 */
public class PriceValidityPropertyEraser {

	private final SQLAccess sqlAcc;

	/**
	 * Initializes a new instance
	 * @param sqlAcc DB connection provider
	 */
	public PriceValidityPropertyEraser(final SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Check how many entries which are to delete
	 *
	 * @param articleKey basic article key of data that are to delete
	 * @param propertyTypeKeys ProTypes that are to delete
	 * @return Number of Entries to delete
	 * @throws ComoException
	 */
	public int checkErase(final int articleKey, final List<PtyKeyObj> propertyTypeKeys)
			throws ComoException {
		// Uses the same bindings as erase(int, List), so the count it returns predicts what that
		// delete removes. Change both together.
		return DataSetUtils.count(PvfData.class)
				.bind(new PrvData.Builder().setPrvartkeyi(articleKey).build())
				.bind(PvfData.class).bind(propertyTypeKeys).execute(sqlAcc);
	}

	public int erase(final int articleKey, final List<PtyKeyObj> propertyTypeKeys) throws ComoException {
		return DataSetUtils.delete(PvfData.class)
				.bind(new PrvData.Builder().setPrvartkeyi(articleKey).build())
				.bind(PvfData.class).bind(propertyTypeKeys).execute(sqlAcc);
	}

	public int erase(final List<PrvKeyObj> prvKeys, final List<PtyKeyObj> propertyTypeKeys) throws ComoException {
		// Same filter as erase(int, List), but narrowed to the given price validity keys instead
		// of a whole article.
		return DataSetUtils.delete(PvfData.class)
				.bind(prvKeys)
				.bind(PvfData.class).bind(propertyTypeKeys).execute(sqlAcc);
	}
}

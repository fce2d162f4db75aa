package com.drasalor.webservices.common.lfc.historyview;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.model.datasets.AflhKeyObj;
import com.drasalor.lago.model.datasets.ArthKeyObj;
import com.drasalor.lago.model.datasets.BflhKeyObj;
import com.drasalor.lago.model.datasets.BldhKeyObj;
import com.drasalor.lago.model.datasets.HchData;
import com.drasalor.lago.model.datasets.PflhKeyObj;
import com.drasalor.lago.model.datasets.ProhKeyObj;
import com.drasalor.lago.model.datasets.PrshKeyObj;
import com.drasalor.lago.model.enums.HchTypeEnum;

import java.util.Arrays;
import java.util.Date;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Toggles the "checked" state of history rows in the check table.
 */
public class HistoryCheckTools {

	/**
	 * Marks the selected history rows as checked by the given user name
	 * 
	 * @param sqlAcc
	 * @param userName
	 * @param keys     an array containing the selected rows to set the check flag
	 *                 for
	 * @return current date/time
	 * @throws ComoException
	 */
	public static Date markHistoryChecked(SQLAccess sqlAcc, String userName, DataSetKey[] keys) throws ComoException {
		return markHistoryChecked(sqlAcc, userName, keys, null, null);
	}

	/**
	 * Marks the selected history rows as checked by the given user name
	 * @param sqlAcc
	 * @param userName
	 * @param keys an array containing the selected rows to set the check flag for
	 * @param newKeys a set into which the added {@link DataSetKey}'s are put
	 * @param deletedKeys a set into which the deleted {@link DataSetKey}'s are put
	 * @return current date/time
	 * @throws ComoException
	 */
	public static Date markHistoryChecked(SQLAccess sqlAcc, String userName, DataSetKey[] keys, Set<DataSetKey> newKeys, Set<DataSetKey> deletedKeys)
			throws ComoException {

		// One database timestamp is used for every row in this call and returned to the caller.
		Date currentDate = sqlAcc.getCurrentDate();

		// Duplicate keys are collapsed first; otherwise a repeated key would be inserted and then
		// deleted again. Processing order is unspecified.
		for (DataSetKey key : Arrays.stream(keys).collect(Collectors.toSet())) {

			// Unsupported key types throw here. Keys already handled in this loop stay changed.
			HchData hchData = createHistoryCheck(userName, key, currentDate);

			HchData existHchData = setObjectKey(key, hchData);

			// An existing check row for this object key and type is removed (unchecked); otherwise
			// a new row is inserted. The two sets report which way each key went.
			if (DataSetTools.exists(sqlAcc, HchData.class, new AbstractDataSet[] { existHchData })) {
				DataSetTools.delRows(sqlAcc, HchData.class, new AbstractDataSet[] { existHchData });
				if (deletedKeys != null) {
					deletedKeys.add(key);
				}
			} else {
				DataHandler.insRow(hchData, sqlAcc, false);
				if(newKeys != null) {
					newKeys.add(key);
				}
			}
		}
		return currentDate;
	}

	/**
	 * Copies the log id at field 0 into hchData and returns a separate probe holding only object
	 * key and type, the fields used for exists and delete.
	 */
	private static HchData setObjectKey(DataSetKey key, HchData hchData) {
		int logKeyIndex = 0;

		int fieldType = key.getFieldType(logKeyIndex);

		switch (fieldType) {
		case 2:
			hchData.setHchobjkeyi(key.getLongField(logKeyIndex));
			break;
		case 16:
			hchData.setHchobjkeyi(key.getLongLongField(logKeyIndex));
			break;
		default:
			// Only field types 2 and 16 are accepted; anything else fails with an unchecked
			// exception.
			throw new ComoRuntimeException("Unexpected field type for history log key: " + key);
		}

		HchData existHchData = new HchData();
		existHchData.setHchobjkeyi(hchData.getHchobjkeyi());
		existHchData.setHchtyps(hchData.getHchtyps());
		return existHchData;
	}

	private static HchData createHistoryCheck(String userName, DataSetKey key, Date currentDate) {

		HchData hchData = new HchData();
		hchData.setHchbnunamc(userName);
		hchData.setHchdlad(currentDate);

		if (key instanceof ArthKeyObj) {
			hchData.setHchtyps(HchTypeEnum.ARTICLE);
		} else if (key instanceof ProhKeyObj) {
			hchData.setHchtyps(HchTypeEnum.ELEMENT);
		} else if (key instanceof PrshKeyObj) {
			hchData.setHchtyps(HchTypeEnum.PRICE);
		} else if (key instanceof AflhKeyObj) {
			hchData.setHchtyps(HchTypeEnum.ARTICLE_PROPERTY);
		} else if (key instanceof PflhKeyObj) {
			hchData.setHchtyps(HchTypeEnum.GENERIC_PROPERTY);
		} else if (key instanceof BldhKeyObj) {
			hchData.setHchtyps(HchTypeEnum.ASSET);
		} else if (key instanceof BflhKeyObj) {
			hchData.setHchtyps(HchTypeEnum.ASSET_PROPERTY);
		} else {
			throw new UnsupportedOperationException("Unspupported data set key: " + key.getClass().getSimpleName());
		}
		return hchData;
	}

}

/*
 * Finds changes to aez entries for the pros to inspect by reading their history rows from aezh.
 * The base class puts an IN clause built from aezhprokeyi and aezhkavkeyi into the SQL, turns each
 * history row into an AezKeyObj, and loads the current data for those keys. loadActualDataInfo
 * adds the matching article rows to the same array, so getName can find the article name for an
 * aez key in the shared lookup map.
 */
package com.drasalor.lago.lfc.changenotification;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.AezhData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Map;

/**
 * Produces list of modified entities for artikelenzuordnung for pro/kav key
 */
class AezChangesDetectorForPro extends AbstractChangesForTableDetector<AezhData, AezData, AezKeyObj>{
	/**
	 * For each (pro, article, kav) group, the query keeps only the history row with the smallest
	 * aezhatsd that is newer than crprtsd. crprtsd comes from the crp row with crptyps = 1 for
	 * that pro and kav, so each aez entry is reported once, with its first change after that
	 * timestamp.
	 */
	private final static String SQL_AEZ_CHANGES =
	"SELECT /*+ Ordered */ %A " +
	"FROM %T " + 
	" WHERE ( aezhprokeyi, aezhartkeyi, aezhkavkeyi, aezhatsd ) IN ( " +
	"SELECT aezhprokeyi, aezhartkeyi, aezhkavkeyi, min( aezhatsd ) " +
	"FROM aezh, crp " +
	"WHERE " + PROKEYCLAUSE_PLC + " " + 
	"AND crpobjkeyi = aezhprokeyi " +
	"AND crpvarkeyi = aezhkavkeyi " +
	"AND crptyps = 1 " +
	"AND aezhatsd > crprtsd " +
	"GROUP By aezhprokeyi, aezhartkeyi, aezhkavkeyi )";
	
	/**
	 * Constructor 
	 * @param sqlAcc
	 * @param config
	 * @param prosToInspect
	 */
	public AezChangesDetectorForPro(SQLAccess sqlAcc,  ChangeNotificationConfig config, ProKeyObj[] prosToInspect) {
		super(EnumTables.aez, sqlAcc, AezChangesDetectorForPro.SQL_AEZ_CHANGES, PROKEYCLAUSE_PLC, AezhData.class, config, prosToInspect);
	}
	
	@Override
	String getProkeyiFieldNameForWhereClause() {
		return "aezhprokeyi";
	}

	@Override
	String getProkavkeyiFieldNameForWhereClause() {
		return "aezhkavkeyi";
	}
	

	@Override
	DataSet[] loadActualDataInfo(DataSetKey[] aezkeys) throws ComoException{
		// Current aez rows come first in the result, and their article rows are appended after
		// them.
		AezData[] aezdata = this.dao.loadAll(aezkeys, AezData.class);
		DataSet[] datasets = aezdata;
		if (null != aezdata && 0 < aezdata.length) {
			ArtKeyObj[] artkeys = new ArtKeyObj [aezdata.length]; 
			for (int i = 0; i < aezdata.length; i++) {
				// The article key takes the aez row's kav key, so the article variant that is
				// loaded belongs to the same kav.
				artkeys[i] = new ArtKeyObj (aezdata[i].getAezartkeyi(),aezdata[i].getAezkavkeyi());
			}
			ArtData [] artdata = this.dao.loadAll(artkeys, ArtData.class);
			if (null != artdata && 0 < artdata.length) {
				// Example: 3 aez rows and 2 article rows found give an array of length 5, with aez
				// at 0..2 and articles at 3..4. If no article rows are found, only the aez rows
				// are returned.
				datasets = new DataSet[aezdata.length+artdata.length];
				System.arraycopy(aezdata, 0, datasets, 0, aezdata.length);
				System.arraycopy(artdata, 0, datasets, aezdata.length, artdata.length);
			}
		}
		return datasets;
	}


	@Override
	AezKeyObj createDataSetKey(AezhData datah) {
		AezKeyObj key = new AezKeyObj (datah.getAezhprokeyi(), datah.getAezhkavkeyi(),datah.getAezhartkeyi());
		return key;
	}
	

	@Override
	String getName(AezKeyObj key, AezhData aezhdata, Map<DataSetKey, DataSet> dataLookup) {
		// Returns "?" when the aez row or its article is missing from the lookup, as it can be for
		// a deleted entry.
		AezData aezdata = (AezData)dataLookup.get(key);
		if (null != aezdata) {
			ArtKeyObj artkey = new ArtKeyObj(key.getAezartkeyi(),key.getAezkavkeyi());
			ArtData artdata = (ArtData) dataLookup.get(artkey);
			if (null != artdata) {
				return artdata.getArtbezc();
			}
		}
		return "?";
	}


	@Override
	KavKeyObj getKavkey(AezKeyObj key) {
		if (null != key) {
			return new KavKeyObj(key.getAezkavkeyi());
		}
		return null;
	}


	@Override
	ProKeyObj[] getProKeys(AezKeyObj key) {
		// Each aez key belongs to exactly one pro and kav, so the array has one element.
		return new ProKeyObj[]{new ProKeyObj(key.getAezprokeyi(), key.getAezkavkeyi())};
	}
}

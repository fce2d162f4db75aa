/*
 * Reports updated articles that are assigned through aez to the pros to inspect, read from their
 * arth history rows. The SQL keeps the earliest arth row per article and kav that is newer than
 * crprtsd, using crp rows with crptyps = 1 and an empty crpbnunamc. Only update rows pass
 * respectAction. getProKeys looks up every aez assignment of the article, so one change can be
 * reported for several pros.
 */
package com.drasalor.lago.lfc.changenotification;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ArthData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Map;

/**
 * Produces list of modified articles for pro/kav key
 */
class ArtChangesDetectorForPro extends AbstractChangesForTableDetector<ArthData, ArtData, ArtKeyObj>{
	private final static String SQL_ART_CHANGES =
	"SELECT /*+ Ordered INDEX(arth arth_i3) */ %A " + 
	"FROM %T " +
	"WHERE ( arth.arthkeyi, arth.arthkavkeyi, arth.arthatsd ) IN ( " +
	"SELECT /*+ Ordered INDEX(aez pk_aez) INDEX(crp crp_i2) INDEX(a2 arth_i3) */ a2.arthkeyi, a2.arthkavkeyi, min( a2.arthatsd ) " +
	"FROM aez, crp, arth a2 " +
	"WHERE " + PROKEYCLAUSE_PLC + " " + 
	"AND crpobjkeyi = aezprokeyi " +
	"AND crpvarkeyi = aezkavkeyi " +
	"AND crptyps = 1 " +
	"AND ( crpbnunamc IS NULL OR crpbnunamc = '' ) " +
	"AND a2.arthkeyi = aezartkeyi " +
	"AND a2.arthkavkeyi = aezkavkeyi " +
	"AND a2.arthatsd > crprtsd " +
	"GROUP By a2.arthkeyi, a2.arthkavkeyi )";


	
	/**
	 * Constructor 
	 * @param sqlAcc
	 * @param config
	 * @param prosToInspect
	 */
	public ArtChangesDetectorForPro(SQLAccess sqlAcc,  ChangeNotificationConfig config, ProKeyObj[] prosToInspect) {
		super(EnumTables.art, sqlAcc, ArtChangesDetectorForPro.SQL_ART_CHANGES, PROKEYCLAUSE_PLC, ArthData.class, config, prosToInspect);
	}
	
	@Override
	String getProkeyiFieldNameForWhereClause() {
		return "aezprokeyi";
	}

	@Override
	String getProkavkeyiFieldNameForWhereClause() {
		return "aezkavkeyi";
	}
	
	@Override
	boolean respectAction (short action) {
		// INSERT, DELETE and KOMUPDATE rows are removed in getPerTable before any data is loaded,
		// so every remaining row goes through the switch's default update branch.
		return ArtChangesDetectorForPro.UPDATE == action;
	}
	

	@Override
	ArtKeyObj createDataSetKey(ArthData datah) {
		ArtKeyObj key = new ArtKeyObj (datah.getArthkeyi(), datah.getArthkavkeyi());
		return key;
	}
	

	@Override
	String getName(ArtKeyObj key, ArthData arthdata, Map<DataSetKey, DataSet> dataLookup) {
		// Falls back from the current article name to the history row's name, and then to "?".
		ArtData artdata = (ArtData)dataLookup.get(key);
		if (null != artdata) {
			return artdata.getArtbezc();
		}
		if (null != arthdata) {
			return arthdata.getArthbezc();
		}
		return "?";
	}


	@Override
	KavKeyObj getKavkey(ArtKeyObj key) {
		if (null != key) {
			return new KavKeyObj(key.getArtkavkeyi());
		}
		return null;
	}


	@Override
	ProKeyObj[] getProKeys(ArtKeyObj key) throws ComoException {
		return this.getProKeysForArticle(key);
	}
}

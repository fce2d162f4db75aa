/*
 * Reads seasons and catalogs through Query objects, binding parameters by zero-based index to the
 * :1, :2 placeholders. Each result list is copied to an array and re-sorted in Java with a
 * locale-aware comparator from DataSetComparator. Season lookups take one of three paths depending
 * on the cluster filter. The list overload builds Season objects from the unfiltered path for
 * several catalog types. Catalogs without a season are those whose katsaikeyi is 0 or NULL, and 0
 * is the value SeasonsEreaser writes when it deletes a season.
 */
package com.drasalor.lago.lfc.seasons;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SeasonLoader {

	/** 
	%T -> 'sai'
	%A -> full list of field names */
	private static final String	SQL_GET_SEASONS_FOR_CATALOGTYPE	= "SELECT %A FROM %T  WHERE saiktykeyi = :1 ORDER BY saibezc";

	/**
	 * Placeholder token in the cluster query, which getAllSeasons replaces with the IN clause
	 * built from the cluster keys.
	 */
	private static final String CLU_CLAUSE = "%CLU_CLAUSE%";

	/**
	 * %A list of fields sai
	 * %CLU_CLAUSE% in-clause on oczcltkeyi
	*/
	private static final String SQL_GET_SEASONS_FOR_CATALOGTYPE_IN_CLUSTER = "SELECT %A FROM sai WHERE saikeyi IN (SELECT saikeyi FROM sai LEFT JOIN ocz ON ocztyps = :1 AND saikeyi = oczobjkeyi WHERE saiktykeyi = :2 AND (oczcltkeyi IS NULL OR " + CLU_CLAUSE + ") ) ORDER BY saibezc";

	private static final String	SQL_GET_CATALOGS_FOR_SEASON			= "SELECT %A FROM %T  WHERE katktykeyi = :1 AND katsaikeyi = :2 ORDER BY katbezc";
	private static final String	SQL_GET_CATALOGS_WITHOUT_SEASON		= "SELECT %A FROM %T  WHERE katktykeyi = :1 AND (katsaikeyi = 0 OR katsaikeyi IS NULL) ORDER BY katbezc";

	private final SQLAccess sqlAcc;
	private final Locale	locale;

	public SeasonLoader(SQLAccess sqlAcc, Locale locale) {
		super();
		this.sqlAcc = sqlAcc;
		this.locale = locale;
	}


	/**
	 * There are three cases. An empty array yields an empty array without any query. Null loads
	 * every season of the catalog type. A non-empty array keeps seasons assigned to one of those
	 * clusters or to none.
	 */
	public SaiData[] getAllSeasons(KtyKeyObj ktyKey, CltKeyObj[] clusterKeys) throws ComoException {
		List<SaiData> result;
		if (clusterKeys!=null && clusterKeys.length==0) {
			
			// no cluster was provided to filter for 
			// --> return empty result set
			result = Collections.emptyList();
			
		} else if (clusterKeys==null) {
			
			// search for any season of the given catalog type
			
			Query<SaiData> query = new Query<SaiData>(SQL_GET_SEASONS_FOR_CATALOGTYPE, SaiData.class, sqlAcc);
			query.bind(0, ktyKey.getKtykeyi());
			result = query.list();			
			
		} else {
			
			InClauseCreator icc = new InClauseCreator("oczcltkeyi");
			for (int i = 0; i < clusterKeys.length; i++) {
				icc.addkey(clusterKeys[i].getCltkeyi());
			}
			
			result = new ArrayList<SaiData>();

			// The LEFT JOIN keeps seasons with no ocz row for this object type through oczcltkeyi
			// IS NULL. The outer IN on saikeyi returns each season once: a season assigned to
			// clusters 3 and 5, queried with both, gives two joined rows but one result.
			String cmd = StringTools.searchAndReplace(SQL_GET_SEASONS_FOR_CATALOGTYPE_IN_CLUSTER, CLU_CLAUSE,icc.getClause());
			Query<SaiData> query = new Query<SaiData>(cmd, SaiData.class, sqlAcc);
			query.bind(0, LagoDbObjType.DBOBJTYPE_SAI.value);
			query.bind(1, ktyKey.getKtykeyi());			
			
			result.addAll(query.list());
		}
		
		SaiData[] resultArr = result.toArray(new SaiData[result.size()]);
		// This comparator over field index 2 sets the final order, replacing the SQL ORDER BY. The
		// cast from the wildcard type is unchecked.
		Comparator<?> comparator = DataSetComparator.createComparator(locale, new SaiData(), 2);
		Arrays.sort(resultArr, (Comparator<? super SaiData>) comparator);
		return resultArr;
	}

	public KatData[] getCatalogsForSeason(SaiData season) throws ComoException {
		Query<KatData> query = new Query<KatData>(SQL_GET_CATALOGS_FOR_SEASON, KatData.class, sqlAcc);
		query.bind(0, season.getSaiktykeyi());
		query.bind(1, season.getSaikeyi());
		List<KatData> result = query.list();
		KatData[] resultArr = result.toArray(new KatData[result.size()]);
		// As with seasons, the final order comes from this comparator over field index 8, not from
		// ORDER BY katbezc.
		Comparator<?> comparator = DataSetComparator.createComparator(locale, new KatData(), 8);
		Arrays.sort(resultArr, (Comparator<? super KatData>) comparator);
		return resultArr;
	}

	public KatData[] getCatalogsWithoutSeason(KtyKeyObj kty) throws ComoException {
		Query<KatData> query = new Query<KatData>(SQL_GET_CATALOGS_WITHOUT_SEASON, KatData.class, sqlAcc);
		query.bind(0, kty.getKtykeyi());
		List<KatData> result = query.list();
		KatData[] resultArr = result.toArray(new KatData[result.size()]);
		Comparator<?> comparator = DataSetComparator.createComparator(locale, new KatData(), 8);
		Arrays.sort(resultArr, (Comparator<? super KatData>) comparator);
		return resultArr;
	}
	
	/**
	 * Loads the seasons of all given catalog types.
	 * 
	 * @param ktyKeys
	 */
	public List<Season> getAllSeasons(List<KtyKeyObj> ktyKeys) throws ComoException {
		List<Season> seasons = new ArrayList<Season>();
		// Runs one query per catalog type, without cluster filtering. The output keeps the input
		// list's type order, with each type's seasons in comparator order.
		for (KtyKeyObj ktyKey : ktyKeys) {
			SaiData[] saiDataList = getAllSeasons(ktyKey, null);
			for (SaiData saiData : saiDataList) {
				Season season = new Season();
				season.setKey(saiData.getSaikeyi());
				season.setKtyKey(saiData.getSaiktykeyi());
				season.setName(saiData.getSaibezc());
				seasons.add(season);
			}
		}
		return seasons;
	}
}

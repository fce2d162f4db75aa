package com.drasalor.lago.lfc.catalog.planning;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KplData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The specialized DAO for loading catalog planning data respectively the due dates of statuses. 
 * 
 */
public class CatPlanningLoader {
	
	private static final String SQL_GET_ALL_CATVAR_DATES = "SELECT %A FROM kpl" +
													       " WHERE %WHERE_CLAUSE%";
	
	private SQLAccess sqlAcc;

	/** 
	 * @param sqlAcc instance to execute the database operations
	 */
	public CatPlanningLoader(final SQLAccess sqlAcc) {
		SafeGuard.notNull(sqlAcc, "SQLAccess instance missing");
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Returns all the catalog planning details that belong to the specified {@link KavKeyObj}
	 * instance or null if there are never any.
	 * @param catVarKey variant key to get the data for
	 * @return the data found or null if no data found
	 * @throws ComoException thrown on any SQL exception during operation
	 */
	public KplData[] getAll(final KavKeyObj catVarKey) throws ComoException {
		SafeGuard.notNull(catVarKey, "Catalog variant key missing");
		
		KplData[] result = null;
		Query query = new Query(SQL_GET_ALL_CATVAR_DATES.
				replace("%WHERE_CLAUSE%", "kplkavkeyi = :1"), 
				KplData.class, sqlAcc);
		
		query.bind(0,  catVarKey.getKavkeyi());
		List list = query.list();
		if (list.size() > 0) {
			result = (KplData[]) list.toArray(new KplData[list.size()]);
		}
		return result;
	}
	
	/**
	 * Returns all the catalog planning details that belong to the specified array 
	 * of {@link KavKeyObj} instances mapped to every catalog variant as key.
	 * 
	 * @param catVarKeys array of variant keys to get the data for
	 * 
	 * @return the data as a map of <code>KavKeyObj</code> and <code>KplData[]</code> objects with the <code>KavKeyObj</code> as <i>key</i>.
	 * If no data found the result map will be empty.
	 * 
	 * @throws ComoException thrown on any SQL exception during operation
	 */
	public Map<KavKeyObj,KplData[]> getAll(final KavKeyObj[] catVarKeys) 
		throws ComoException {
		
		Map<KavKeyObj,KplData[]> result = new HashMap<KavKeyObj,KplData[]>();
		
		InClauseCreator inCreator = new InClauseCreator(true, "kplkavkeyi"); 
		for (KavKeyObj catVarKey : catVarKeys) {
			inCreator.addkey(catVarKey.getKavkeyi());
		}
		String inClause = inCreator.getClause();
		// ORDER BY kplkavkeyi is needed because the loop below groups consecutive rows; without it
		// one variant could be split and its earlier group overwritten in the map.
		sqlAcc.compile(DataHandler.parseSQL(new KplData(), 
				SQL_GET_ALL_CATVAR_DATES.replace("%WHERE_CLAUSE%", inClause)
				.concat(" ORDER BY kplkavkeyi"), null, null, false));
		sqlAcc.execute();
		
		// -1 only marks "no previous row"; the null check on kplList is what actually starts the
		// first group.
		int prevKavKeyi = -1;
		List<KplData> kplList = null;
		while (sqlAcc.fetch()) {
			KplData kplData = new KplData();
			DataHandler.getRow(kplData, sqlAcc, 0);
			// A key change closes the previous group and stores it under that group's key before a
			// new list is started.
			if (prevKavKeyi != kplData.getKplkavkeyi() || null == kplList) {
				if (kplList != null) {
					KplData[] kplDataArr = kplList.toArray(new KplData[kplList.size()]);
					result.put(new KavKeyObj(prevKavKeyi), kplDataArr);
				}
				kplList = new ArrayList<KplData>();
			}
			kplList.add(kplData);
			prevKavKeyi = kplData.getKplkavkeyi();
		}
		// the group of the last variant is still pending after the loop
		if (kplList != null) {
			KplData[] kplDataArr = kplList.toArray(new KplData[kplList.size()]);
			result.put(new KavKeyObj(prevKavKeyi), kplDataArr);
		}
		
		return result;
	}
}

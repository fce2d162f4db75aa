package com.drasalor.lago.lfc.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KazData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * ComponentToArticle class have rules for this type of components
 *
 */
public class ComponentToArticle {

	/**
	 * Class constructor
	 * @param sqlAcc the database access for execute statements, <code>null<code> is not allowed
	 * @param artKey the article key, <code>null<code> is not allowed
	 */
	public ComponentToArticle(SQLAccess sqlAcc, ArtKeyObj artKey) {
		// The article key is required here because isArtToComp and getComponentsToArt read it for
		// every query.
		SafeGuard.notNull(artKey, "The key of article must not be null");
		this.sqlAcc = sqlAcc;
		this.artKey = artKey;
	}
	
	/**
	 * Class constructor
	 * @param sqlAcc the database access for execute statements, <code>null<code> is not allowed
	 */
	public ComponentToArticle(SQLAccess sqlAcc) {
		// No article key is set by this constructor, so this form suits the methods that take
		// their keys as arguments.
		this.sqlAcc = sqlAcc;
	}

	/**
	 * @param komKey the component key, <code>null<code> is not allowed
	 * @return <code>true</code> if the article is assigned to the component, <code>false</code> otherwise
	 * @throws ComoException an error occur
	 */
	public boolean isArtToComp(KomKeyObj komKey) throws ComoException {
		SafeGuard.notNull(komKey, "The key of componet must not be null");
		boolean isAssigned = false;
		// Only assignment rows with kazkavkeyi = 0 count; rows of other variants are ignored.
		sqlAcc.compile("SELECT 1 FROM kaz WHERE kazkomkeyi = :1 AND kazartkeyi = :2 AND kazkavkeyi = 0");
		sqlAcc.bind(0, komKey.getKomkeyi());
		sqlAcc.bind(1, artKey.getArtkeyi());
		sqlAcc.execute();
		// One matching row is enough, so the loop ends after it and endSelect closes the cursor
		// with any further rows unread.
		while (sqlAcc.fetch() && !isAssigned) {
			isAssigned = true;
		}
		sqlAcc.endSelect();
		return isAssigned;
	}

	/**
	 * @param komKeys the component keys, <code>null<code> is not allowed
	 * @return which components apply to the article
	 * @throws ComoException an error occur
	 */
	public KomKeyObj[] getComponentsToArt(KomKeyObj[] komKeys) throws ComoException {
		SafeGuard.notNull(komKeys, "The keys of componet must not be null");
		List<KomKeyObj> componentToArt = new ArrayList<KomKeyObj>();
		// Runs one query per key; the result keeps the input order, and duplicate keys stay
		// duplicated.
		for (int idx = 0; idx < komKeys.length; idx++) {
			if (isArtToComp(komKeys[idx])) {
				componentToArt.add(komKeys[idx]);
			}
		}
		return componentToArt.toArray(new KomKeyObj[componentToArt.size()]);
	}
	
	/**
	 * Gets all articles assigned to the component version.
	 * @param component the component, <code>null<code> is not allowed
	 * @return the articles data
	 * @throws ComoException an error occur
	 */
	public ArtData[] getAssignedArticles(final KomData component) throws ComoException {
		ArtData[] artData = null;
		final IntArray articleKeys = new IntArray();
		final int komkav = component.getKomkavkeyi();
		// The kaznums order read here is the order the final sort restores.
		sqlAcc.compile("SELECT kazartkeyi FROM kaz WHERE kazkomkeyi = :1 AND kazkavkeyi = 0 ORDER BY kaznums");
		sqlAcc.bind(0, component.getKomkeyi());
		sqlAcc.execute();
		while (sqlAcc.fetch()) {
			articleKeys.add(sqlAcc.getLongValue(0));
		}
		// With no assignment the method returns null, not an empty array.
		if (articleKeys.isEmpty()) {
			return artData;
		}

		// a global component has the variant key 0
		if (komkav == 0) {
			artData = getAssignedArticleToGlobalCmp(articleKeys);
		}
		else {
			// For a local component only the article rows of the same variant are loaded.
			artData = getLocalAssignedArticle(articleKeys, komkav);
		}
		// The article queries run per IN chunk and return rows in database order, so this sort
		// puts them back by the index find returns for each key, i.e. the kaznums order read
		// above.
		Arrays.sort(artData, new Comparator<ArtData>() {
			@Override
			public int compare(ArtData o1, ArtData o2) {
				int idx1 = articleKeys.find(o1.getArtkeyi());
				int idx2 = articleKeys.find(o2.getArtkeyi());
				return idx1 - idx2;
			}
		});
		return artData;
	}

	/**
	 * Gets the assignments between articles and the given components.
	 * @param compKeys components, <code>null<code> is not allowed
	 * @return the assignments
	 * @throws ComoException an error occur
	 */
	public KazData[] getAssignments(KomKeyObj[] compKeys) throws ComoException {
		String cmd = "SELECT %A FROM kaz WHERE ";
		List<KazData> result = new ArrayList<KazData>();
		// parseSQL expands %A into the KazData columns before the IN clause is appended.
		cmd = DataHandler.parseSQL(new KazData(), cmd, null, null, false);
		// All keys go into one clause and there is no kazkavkeyi filter, so assignments of every
		// variant are returned.
		InClauseCreator inClause = new InClauseCreator(true, "kazkomkeyi");
		for (int i = 0; i< compKeys.length; i++) {
			inClause.addkey(compKeys[i].getKomkeyi());
		}
		cmd += inClause.getClause();
		sqlAcc.compile(cmd);
		sqlAcc.execute();
		while (sqlAcc.fetch()) {
			KazData kazData = new KazData();
			DataHandler.getRow( kazData , sqlAcc, 0);
			result.add(kazData);
		}		
		sqlAcc.endSelect();
		return result.toArray(new KazData[result.size()]);		
	}

	/** 
	* Gets the assignments between articles and the component versions of the given elements.
	* @param elementKeys element keys.
	* @return Returns a map of all assignments by component versions: key component version and the Value is a Set of all assignments
	*/ 
	public Map<Integer, Set<KazData>> getAssignments(IntArray elementKeys) throws ComoException {
		Map<Integer, Set<KazData>> result = new HashMap<Integer, Set<KazData>>();
		if (elementKeys != null && !elementKeys.isEmpty()) {
			// The element keys are split into several IN clauses, and the rows of all chunks are
			// merged into one map.
			String baseCmd = "SELECT %A FROM kom, kaz WHERE komkeyi = kazkomkeyi AND komprokeyi IN ";
			for (String inClause : SqlTools.getInClauses(elementKeys)) {
				final String parsedCmd = DataHandler.parseSQL(new KazData(), baseCmd + inClause, null, null, false);
				sqlAcc.compile(parsedCmd);
				sqlAcc.execute();
				// The finally block ends each select even when reading a row fails, before the
				// next chunk compiles its statement.
				try {
					while (sqlAcc.fetch()) {
						final KazData kazData = new KazData();
						DataHandler.getRow( kazData , sqlAcc, 0);
						// Assignments are grouped by kazkomkeyi; the Set drops rows only as far as
						// KazData equality treats them as equal.
						Set<KazData> kazSet = result.get(kazData.getKazkomkeyi()); 
						if (kazSet == null) {
							kazSet = new HashSet<KazData>();
							result.put(kazData.getKazkomkeyi(),  kazSet);
						}
						kazSet.add(kazData);
					}
				}
				finally {
					sqlAcc.endSelect();
				}	
			}		
		}
		return result;		
	}

	/**
	 * Preloads assignments between Component versions and Articles for all Element versions into Component ID Map.
	 * Cache is limited on maximum size.
	 * @param listMap Map to store result. Value is unique if there is only one assignment or <code>null</code> if there are many assignments.
	 * @param katKey the key whose elements are loaded
	 * @param maxCacheSize Maximum size of cache 
	 * @throws ComoException
	 */
	public void preloadAssignments(ListMap<KomKeyObj, KazData> listMap, KatKeyObj katKey, int maxCacheSize) throws ComoException {
		SafeGuard.notNull(listMap);
		// The LEFT JOIN keeps components without any assignment, which produce a row with empty
		// kaz columns.
		String cmd = "SELECT /*+ INDEX(kaz pk_kaz) */ komkeyi, komkavkeyi, %A FROM kom LEFT JOIN kaz ON komkeyi = kazkomkeyi" + 
				" WHERE komprokeyi IN ( SELECT DISTINCT prokeyi FROM pro WHERE prokatkeyi = :1 )";

		cmd = DataHandler.parseSQL(new KazData(), cmd, null, null, false);

		sqlAcc.compile(cmd);
		sqlAcc.bind(0, katKey.getKatkeyi());
		sqlAcc.execute();

		try {
			while (sqlAcc.fetch()) {
				final KomKeyObj komKey = new KomKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1));
				KazData kazData = new KazData();
				// The kaz columns start at index 2, after komkeyi and komkavkeyi.
				DataHandler.getRow( kazData , sqlAcc, 2);
				// A kazkomkeyi of 0 marks a left-join row without an assignment; it is stored as a
				// null value for that component.
				if (kazData.getKazkomkeyi() == 0) {
					kazData = null;
				}
				listMap.put(komKey, kazData);
				// Reading stops once listMap holds maxCacheSize entries; with maxCacheSize of 1 or
				// less only the first row is stored.
				if (listMap.size() >= maxCacheSize) {
					break;
				}
			}
		}
		finally {
			sqlAcc.endSelect();
		}	

	}

	/**
	 * @param articleKeys the article keys
	 * @return the global article assigned to the component
	 * @throws ComoException
	 */
	private ArtData[] getAssignedArticleToGlobalCmp(IntArray articleKeys) throws ComoException {
		List<ArtData> data = Collections.emptyList();
		// The subquery picks, for each article, the row with the highest artkavkeyi.
		String baseCmd = DataHandler.parseSQL(new ArtData(), "SELECT %A FROM art a1 WHERE artkavkeyi = ( SELECT MAX( a2.artkavkeyi ) FROM art a2 WHERE a2.artkeyi = a1.artkeyi ) AND artkeyi IN ", null, null, false);
		// The outer columns must refer to alias a1; otherwise they would be ambiguous against the
		// subquery's a2.
		baseCmd = StringTools.searchAndReplace(baseCmd, "art.", "a1.");
		for (String inClause : SqlTools.getInClauses(articleKeys)) {
			Query<ArtData> query = new Query<ArtData>(baseCmd + inClause, ArtData.class, sqlAcc);
			// The immutable empty list is replaced by the first non-empty result, and later chunks
			// are appended to that list.
			if (data.isEmpty()) {
				data = query.list();	
			}
			else {
				data.addAll(query.list());
			}
		}
		return data.toArray(new ArtData[data.size()]);
	}

	/**
	 * @param articleKeys the article keys
	 * @param kavkeyi the variant key of the Component
	 * @return the local article assigned to the component
	 * @throws ComoException
	 */
	private ArtData[] getLocalAssignedArticle(IntArray articleKeys, int kavkeyi) throws ComoException {
		List<ArtData> data = Collections.emptyList();
		// :1 is bound to the component variant in each chunk's query.
		String baseCmd = DataHandler.parseSQL(new ArtData(), "SELECT %A FROM art WHERE artkavkeyi = :1 AND artkeyi IN ", null, null, false);
		for (String inClause : SqlTools.getInClauses(articleKeys)) {
			Query<ArtData> query = new Query<ArtData>(baseCmd + inClause, ArtData.class, sqlAcc);
			query.bind(0, kavkeyi);
			if (data.isEmpty()) {
				data = query.list();	
			}
			else {
				data.addAll(query.list());
			}
		}
		return data.toArray(new ArtData[data.size()]);
	}
	
	private SQLAccess sqlAcc;
	private ArtKeyObj artKey;	// the article key
}

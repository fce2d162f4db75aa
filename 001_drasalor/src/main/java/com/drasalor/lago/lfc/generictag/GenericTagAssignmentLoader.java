package com.drasalor.lago.lfc.generictag;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BozKeyObj;
import com.drasalor.lago.model.datasets.GozData;
import com.drasalor.lago.model.datasets.GtaKeyObj;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.GenericTagAssignmentTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class used to load generic tag assignments for an object.
 */
public class GenericTagAssignmentLoader {

	private SQLAccess sqlAcc;
	
	
	/**
	 * Constructor
	 * @param sqlAcc The connection to the database. The SQLAccess must not be null.
	 */
	public GenericTagAssignmentLoader(SQLAccess sqlAcc) {
		SafeGuard.notNull(sqlAcc, "SQLAccess must not be null");
	
		this.sqlAcc = sqlAcc;
	}

	
	/**
	 * Loads all tag assignments (type BLD or ART) for a given generic tag.
	 * @param key Primary key of the tag the assignments have to be loaded for. The key must not be null.
	 * @return All assignemnts for the tag with the given primary key. If no assignments exist an array 
	 * with 0 elements is returned, never null. The objects returned for an assignment are {@link GozData}
	 * objects.
	 */
	public GozData[] getFor(GtaKeyObj key) throws ComoException {
		SafeGuard.notNull(key, "key must not be null");
		// Starts as a zero-length array, so callers never receive null when no rows match.
		GozData[] result = new GozData[0];
		String cmd = new String("SELECT %A FROM goz WHERE gozgtakeyi = " + key.getGtakeyi());
		Query<GozData> query = new Query<GozData>(cmd, GozData.class, sqlAcc);
		List<GozData> list = query.list();

		if (list.size() > 0) {
			result = list.toArray(new GozData[list.size()]);
		}

		return result;
	}

	
	/**
	 * Loads all tag assignments (type BLD or ART) for all of the given tags.
	 * @param keys Primary keys of the tags the assignments have to be loaded for. The keys must not be null.
	 * @return All assignemnts for the tag with the given primary key. If no assignments exist an array 
	 * with 0 elements is returned, never null. The objects returned for an assignment are {@link GozData}
	 * objects.
	 */
	public GozData[] getFor(GtaKeyObj[] keys) throws ComoException {
		SafeGuard.notNull(keys, "keys must not be null");
		GozData[] result = new GozData[0];
		List<GozData> resultList = new ArrayList<GozData>();
		String baseCmd = new String("SELECT %A FROM goz WHERE gozgtakeyi IN ");
		IntArray intArray = new IntArray(keys.length);

		// remove duplicate tag keys, set up the IN-Clause
		for (int i = 0; i < keys.length; i++) {
			intArray.addUni(keys[i].getGtakeyi());
		}
	
		// The tag keys may be split over several IN clauses. Each clause runs as its own query,
		// and the rows are appended in clause order.
		String[] inClauses = SqlTools.getInClauses(intArray);
	
		for (int i = 0; i < inClauses.length; i++) {
			String cmd = baseCmd + inClauses[i];
			Query<GozData> query = new Query<GozData>(cmd, GozData.class, sqlAcc);	
			List<GozData> list = query.list();
	
			if (list.size() > 0) {
				resultList.addAll(list);
			}
		}
	
		if (resultList.size() > 0) {
			result = resultList.toArray(new GozData[resultList.size()]);
		}
	
		return result;
	}	
	
	
	/**
	 * Loads all tag assignments (type BLD or ART) of a given type for all of the given tags.
	 * @param keys Primary keys of the tags the assignments have to be loaded for. The keys must not be null.
	 * @param gozType The assignment type of the assignments to load.
	 * @return All assignemnts of the given type for the tags with the given primary keys. If no assignments exist an array
	 * with 0 elements is returned, never null. The objects returned for an assignment are {@link GozData}
	 * objects.
	 */
	public GozData[] getFor(GtaKeyObj[] keys, GenericTagAssignmentTypeEnum gozType) throws ComoException {
		SafeGuard.notNull(keys, "keys must not be null");
		GozData[] result = new GozData[0];
		List<GozData> resultList = new ArrayList<GozData>();
	
		// The type filter is bound to :1 through bind(0, ...). Bind positions are zero-based
		// against the numbered placeholders.
		String baseCmd = new String("SELECT %A FROM goz WHERE goztyps = :1 AND gozgtakeyi IN ");
		IntArray intArray = new IntArray(keys.length);	
	
		//remove duplicate tag keys, set up the IN-Clause
		for (int i = 0; i < keys.length; i++) {
			intArray.addUni(keys[i].getGtakeyi());
		}
	
		String[] inClauses = SqlTools.getInClauses(intArray);
		
		for (int i = 0; i < inClauses.length; i++) {
			String cmd = baseCmd + inClauses[i];
			Query<GozData> query = new Query<GozData>(cmd, GozData.class, sqlAcc);
			// Index 0 fills :1, so only rows whose goztyps equals the given type are read.
			query.bind(0, gozType.value);
			List<GozData> list = query.list();
	
			if (list.size() > 0) {
				resultList.addAll(list);
			}
		}
	
		if (resultList.size() > 0) {
			result = resultList.toArray(new GozData[resultList.size()]);
		}
	
		return result;
	}

	
	/**
	 * Read virtual image assignments for all of the given articles
	 * 
	 * @param articleKeys array of article keys to consider
	 * @return all binary data objects that are assigned to the tags assigned to the given articles with a type of 
	 * 		   BoztypEnum.BOZ_ARTICLE and an element with copy and variant in the article keys
	 * @throws ComoException in case of errors
	 */
	public BozKeyObj[] getVirtualImageAssignments(ArtKeyObj[] articleKeys) throws ComoException {
		List<BozKeyObj> result = Collections.emptyList();
	
		// Article keys are matched as (object key, variant) pairs, split over as many IN clauses
		// as SqlTools produces. The self-join on goz links each media assignment to each article
		// assignment of the same tag.
		for(String inClause : SqlTools.getInClauses(articleKeys, new SqlTools.DataSetKeyDescriptor(ArtKeyObj.class))) {
			// Each row holds a media key, an article key and the BOZ_ARTICLE type as its third
			// column. DISTINCT collapses pairs that are reached through several shared tags.
			Query<BozKeyObj> query = new Query<BozKeyObj>(
					"SELECT DISTINCT bld.gozobjkeyi, art.gozobjkeyi, :1 FROM goz bld, goz art WHERE bld.gozgtakeyi = art.gozgtakeyi AND bld.goztyps = :2 AND art.goztyps = :3 AND ( art.gozobjkeyi, art.gozvarkeyi ) IN " 
							+ inClause, BozKeyObj.class, sqlAcc);
			
			query.bind(0, BoztypEnum.BOZ_ARTICLE.value);
			query.bind(1, GenericTagAssignmentTypeEnum.TYPE_BLD.value);
			query.bind(2, GenericTagAssignmentTypeEnum.TYPE_ART.value);
			
			// The first non-empty result list is adopted, and later lists are appended to it. The
			// initial empty list is therefore never added to.
			if(result.isEmpty()) {
				result = query.list();
			} else {
				result.addAll(query.list());
			}
		}
	
		return result.toArray(new BozKeyObj[result.size()]);
	}

	
	/**
	 * Read virtual image assignments for articles of an element type
	 * 
	 * @param elementBaseKey key of the element type
	 * @return all binary data objects that are assigned to the tags assigned to the articles of the element type
	 * 		   with a type of BoztypEnum.BOZ_ARTICLE
	 * @throws ComoException in case of errors
	 */
	public BozKeyObj[] getVirtualImageAssignments(int elementBaseKey) throws ComoException {
		List<BozKeyObj> result = Collections.emptyList();
	
		// The articles come from the subquery on aez for the element type, so no key list has to
		// be built here.
		Query<BozKeyObj> query = new Query<BozKeyObj>(
				"SELECT DISTINCT bld.gozobjkeyi, art.gozobjkeyi, :1 FROM goz bld, goz art WHERE bld.gozgtakeyi = art.gozgtakeyi AND bld.goztyps = :2 AND art.goztyps = :3 AND ( art.gozobjkeyi, art.gozvarkeyi ) IN ( SELECT aezartkeyi, aezkavkeyi FROM aez WHERE aezprokeyi = :4 )",
						BozKeyObj.class, sqlAcc);
			
		query.bind(0, BoztypEnum.BOZ_ARTICLE.value);
		query.bind(1, GenericTagAssignmentTypeEnum.TYPE_BLD.value);
		query.bind(2, GenericTagAssignmentTypeEnum.TYPE_ART.value);
		// Binds fill :1 to :4 in order; :4 is the element type key.
		query.bind(3, elementBaseKey);
		
		if(result.isEmpty()) {
			result = query.list();
		} else {
			result.addAll(query.list());
		}
	
		return result.toArray(new BozKeyObj[result.size()]);
	}
	
	
}

package com.drasalor.lago.lfc.property;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;

import java.util.Collections;
import java.util.List;

public class PropertyLoader {
	
	private final SQLAccess SqlAcc;
	
	public PropertyLoader(SQLAccess sqlAcc) {

		SqlAcc = sqlAcc;
	}

	
	/**
	 * Gets all properties of a specific technical row
	 * 
	 * @param elementKey
	 *            the technical row
	 * @return List of AflData of the given technical row
	 */
	public List<AflData> getPropertiesOfElement(int elementKey) throws ComoException {

		// Rows are found through aez: every article and variant pair that aez links to the given
		// element.
		Query<AflData> query = new Query<AflData>("SELECT %A FROM afl, aez WHERE aflartkeyi = aezartkeyi AND aflkavkeyi = aezkavkeyi AND aezprokeyi = :1", AflData.class, SqlAcc);
		query.bind(0, elementKey);
		return query.list();
	}
	
	/**
	 * Gets all properties of a specific article
	 * 
	 * @param articleKey
	 *            the base key of the article
	 * @return List of AflData of the given article
	 */
	public List<AflData> getPropertiesOfArticle(int articleKey, KatKeyObj katKey) throws ComoException {

		// Only rows whose variant belongs to the given catalog are returned.
		Query<AflData> query = new Query<AflData>("SELECT %A FROM %T, kav WHERE aflartkeyi = :1 AND kavkatkeyi = :2 AND aflkavkeyi = kavkeyi", AflData.class, SqlAcc);
		query.bind(0, articleKey);
		query.bind(1, katKey.getKatkeyi());
		return query.list();
	}
	
	/**
	 * Gets all properties of the given articles
	 * 
	 * @param articleKey
	 *            the keys of the articles
	 * @return List of AflData of the given article keys
	 */
	public List<AflData> getProperties(List<ArtKeyObj> articleKey) throws ComoException {

		// The list starts as the shared empty list; the first batch that returns rows replaces it
		// and later batches are appended to it.
		List<AflData> list = Collections.emptyList();
		for (String inART : SqlTools.getInClauses(articleKey, new SqlTools.DataSetKeyDescriptor(ArtKeyObj.class))) {
			
			Query<AflData> query = new Query<AflData>("SELECT %A FROM afl WHERE ( aflartkeyi, aflkavkeyi ) IN " + inART, AflData.class, SqlAcc);
			if (list.isEmpty()) {
				// Later addAll calls change this list, so query.list() must return a modifiable
				// list.
				list = query.list();
			} else {
				list.addAll(query.list());
			}
		}

		return list;
	}
	
	/**
	 * The JUnitSQL params give sample values for the markers, such as three article and variant
	 * pairs.
	 */
	@JUnitSQL(params = {" %A = * ", "%ARTICLE%=((10,20),(11,21),(12,23))","%PROPERTY%=(1,2,3)","%CATEGORY%=1"})
	final private static String SELECT_ART_FTY_HIR =
	"SELECT %A"
	+" FROM afl"
	+" WHERE ( aflartkeyi, aflkavkeyi ) IN %ARTICLE%"
	+" AND aflftykeyi IN %PROPERTY% AND EXISTS("
		+" SELECT 1 FROM ohz"
		+" WHERE ohzobjkeyi = aflftykeyi"
		+" AND ohzvarkeyi = 0"
		+" AND ohztyps = "+ HirAssignmentTypeEnum.ASSIGNMENT_PROPTYPECATEG.value
		+" AND ohzhirkeyi = %CATEGORY%"
		+")";
	
	@JUnitSQL(params = {" %A = * ", "%ARTICLE%=((10,20),(11,21),(12,23))","%PROPERTY%=(1,2,3)"})
	final private static String SELECT_ART_FTY_NOHIR =
	"SELECT %A"
	+" FROM afl"
	+" WHERE ( aflartkeyi, aflkavkeyi ) IN %ARTICLE%"
	+" AND aflftykeyi IN %PROPERTY%"
	+" AND NOT EXISTS("
		+" SELECT 1 FROM ohz"
		+" WHERE ohzobjkeyi = aflftykeyi"
		+" AND ohzvarkeyi = 0"
		+" AND ohztyps = "+ HirAssignmentTypeEnum.ASSIGNMENT_PROPTYPECATEG.value
		+")";

	@JUnitSQL(params = {" %A = * ", "%ARTICLE%=((10,20),(11,21),(12,23))","%PROPERTY%=(1,2,3)"})
	final private static String SELECT_ART_FTY =
	"SELECT %A FROM afl WHERE ( aflartkeyi, aflkavkeyi ) IN %ARTICLE% AND aflftykeyi IN %PROPERTY%";
	
	/**
	 * Gets all properties of the given articles
	 * 
	 * @param articleKeys
	 *            the keys of the articles
	 * @param hirKey
	 *            the category of the properties, 0 for properties without
	 *            category or -1 if all properties will be loaded
	 * @return List of AflData of the given article keys
	 */
	public List<AflData> getProperties(List<ArtKeyObj> articleKeys, List<FtyKeyObj> ftyKeys, int hirKey) throws ComoException {

		// If no IN clause is produced for either key list, the empty list is returned.
		List<AflData> list = Collections.emptyList();
		for (String inART : SqlTools.getInClauses(articleKeys, new SqlTools.DataSetKeyDescriptor(ArtKeyObj.class))) {
		// Every article batch is paired with every type batch, e.g. 3 article clauses and 2 type
		// clauses give 6 queries.
		for (String inFTY : SqlTools.getInClauses(ftyKeys, new SqlTools.DataSetKeyDescriptor(FtyKeyObj.class))) {
			
			StringBuilder sqlCmd = new StringBuilder();
			// -1 means no category filter, 0 means types with no category assignment, any other
			// value means types assigned to that category.
			if (hirKey == -1) {
				sqlCmd.append(SELECT_ART_FTY);
			} else if (hirKey == 0) {
				sqlCmd.append(SELECT_ART_FTY_NOHIR);
			} else {
				sqlCmd.append(SELECT_ART_FTY_HIR);
			}
			
			sqlCmd = StringTools.searchAndReplace(sqlCmd, "%ARTICLE%", inART);
			sqlCmd = StringTools.searchAndReplace(sqlCmd, "%PROPERTY%", inFTY);
			// The category goes into the text as a literal; templates without %CATEGORY% are left
			// as they are.
			sqlCmd = StringTools.searchAndReplace(sqlCmd, "%CATEGORY%", Integer.toString(hirKey));
			
			Query<AflData> query = new Query<AflData>(sqlCmd.toString(), AflData.class, SqlAcc);

			if (list.isEmpty()) {
				list = query.list();
			} else {
				list.addAll(query.list());
			}
		}}
		return list;
	}
	
	
	/**
	 * Gets the number of properties that have one of the given property types
	 * and belong to an article of one of the given article types.
	 */
	public int getNumberOfProperties(List<FtyKeyObj> ftyKeyList, List<AtyKeyObj> artTypeList) throws ComoException 
	{
		if (ftyKeyList == null || ftyKeyList.isEmpty()) {
			// Both list checks throw IllegalArgumentException, not ComoException, for null or
			// empty input.
			throw new IllegalArgumentException("ftyKey must be provided");
		}
		
		if (artTypeList == null || artTypeList.isEmpty()) {
			throw new IllegalArgumentException("Article type list must be provided.");
		}
		
		// The count covers properties of the given types whose article has one of the given
		// article types.
		return DataSetUtils.count(AflData.class)										// count number of properties
							.bind(ftyKeyList).bind(AflData.class)												// which has one of given property types and have same article key as an article with given type. 
							.bind(ArtData.class).bind(artTypeList)
							.execute(SqlAcc);
	}
	
	/**
	 * Gets the number of properties that has the given property key(s). 
	 */
	public int getNumberOfProperties(List<FtyKeyObj> ftyKeyList) throws ComoException 
	{
		if (ftyKeyList == null || ftyKeyList.isEmpty()) {
			throw new IllegalArgumentException("ftyKey must be provided");
		}
		
		return DataSetUtils.count(AflData.class)										// count number of properties
							.bind(ftyKeyList).bind(AflData.class)					// which has one of given property types
							.execute(SqlAcc);
	}
	
}

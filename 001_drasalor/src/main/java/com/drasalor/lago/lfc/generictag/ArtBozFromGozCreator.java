/*
 * Keeps automatic article-to-media rows (boz rows of article type created by goz) in line with
 * shared generic tags: an article and a bld are linked when a goz row of article type and a goz
 * row of bld type point at the same tag. The createBoz overloads find missing pairs with one SQL
 * query per IN-list chunk and insert them. cleanBoz deletes the automatic rows whose shared tag is
 * gone, and sortBoz renumbers each article's rows. createBozForGoz works from one bld instead of
 * from articles. All methods share the SQLAccess given to the constructor, so each call replaces
 * whatever statement it last compiled.
 */
package com.drasalor.lago.lfc.generictag;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.mediaassignment.BldComparator;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentCreator;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentLoader;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.GozData;
import com.drasalor.lago.model.datasets.GtaData;
import com.drasalor.lago.model.datasets.GtaKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.BozCreatorEnum;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.GenericTagAssignmentTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArtBozFromGozCreator {
	private SQLAccess sqlAcc;

	public ArtBozFromGozCreator(SQLAccess sqlAcc) {
		if (sqlAcc == null)
			throw new IllegalArgumentException("sqlAcc must not be null");
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Yields (bld key, article key) pairs that share a tag and have no article boz row yet. The
	 * bld's type must either have no bkz rows or have one whose kty matches the article's kty,
	 * checked for the article whose kav key equals the goz variant. %S% takes an IN list and %V%
	 * an optional variant filter.
	 */
	@JUnitSQL(params = { "%S%=(1,2,3,4)", "%V%=" })
	private final static String SELECT_MISSING_BOZ = "SELECT DISTINCT g2.gozobjkeyi, g1.gozobjkeyi "
			+ "FROM goz g1, goz g2 " + "WHERE g1.gozobjkeyi IN %S% "
			+ "AND g1.goztyps = " + GenericTagAssignmentTypeEnum.TYPE_ART.value() + " %V% "
			+ "AND g2.gozgtakeyi = g1.gozgtakeyi "
			+ "AND g2.goztyps = " + GenericTagAssignmentTypeEnum.TYPE_BLD.value()
			+ " AND NOT EXISTS ( " + "SELECT 1 FROM boz " + "WHERE bozbldkeyi = g2.gozobjkeyi "
			+ "AND bozobjkeyi = g1.gozobjkeyi " + "AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value + " ) "
			+ "AND ( NOT EXISTS ( " + "SELECT 1 FROM bld, bkz " + "WHERE bldkeyi = g2.gozobjkeyi "
			+ "AND bkzbtykeyi = bldbtykeyi ) " + "OR EXISTS ( " + "SELECT 1 FROM bld, bkz, art "
			+ "WHERE bldkeyi = g2.gozobjkeyi " + "AND bkzbtykeyi = bldbtykeyi " + "AND artkeyi = g1.gozobjkeyi "
			+ "AND artkavkeyi = g1.gozvarkeyi " + "AND artktykeyi = bkzktykeyi ) )";

	/**
	 * %A and %T are left for DataHandler.parseSQL in getExistingAssignments. Only automatic
	 * article rows are read, so rows from other creators are never renumbered by sortBoz.
	 */
	@JUnitSQL(params = { "%A=*", "%T=boz", "%S%=(1,2,3,4)" })
	private final static String SELECT_EXISTING_BOZ = "SELECT %A FROM %T " + "WHERE bozobjkeyi IN %S% "
			+ "AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value
			+ " AND bozctys = " + BozCreatorEnum.BOZCTY_AUTO_BY_GOZ.value;

	@JUnitSQL(params = { ":1i=12" })
	private final static String SELECT_ARTICLE_KEYS = "SELECT DISTINCT artkeyi FROM art WHERE artktykeyi = :1";

	/**
	 * Removes automatic article rows where no bld goz with variant 0 still shares a tag with an
	 * article goz of the same article. Rows from other creators are left untouched.
	 */
	@JUnitSQL(params = { "%S%=(1,2,3,4)" })
	private final static String DELETE_INVALID_BOZ = "DELETE FROM boz "
			+ "WHERE bozobjkeyi IN %S% " + "AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value
			+ " AND bozctys = " + BozCreatorEnum.BOZCTY_AUTO_BY_GOZ.value
			+ " AND NOT EXISTS ( " + "SELECT 1 FROM goz g1, goz g2 "
			+ "WHERE g1.gozobjkeyi = boz.bozobjkeyi " + "AND g1.goztyps = " + GenericTagAssignmentTypeEnum.TYPE_ART.value()
			+ " AND g2.gozobjkeyi = boz.bozbldkeyi " + "AND g2.goztyps = " + GenericTagAssignmentTypeEnum.TYPE_BLD.value()
			+ " AND g2.gozvarkeyi = 0 " + "AND g2.gozgtakeyi = g1.gozgtakeyi )";

	/**
	 * Same condition as DELETE_INVALID_BOZ, but returns the (bld, article) pairs instead of
	 * deleting them.
	 */
	@JUnitSQL(params = { "%S%=(1,2,3,4)" })
	private final static String SELECT_INVALID_BOZ = "SELECT bozbldkeyi, bozobjkeyi "
			+ "FROM boz WHERE bozobjkeyi IN %S% " + "AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value
			+ " AND bozctys = " + BozCreatorEnum.BOZCTY_AUTO_BY_GOZ.value
			+ " AND NOT EXISTS ( " + "SELECT 1 FROM goz g1, goz g2 "
			+ "WHERE g1.gozobjkeyi = boz.bozobjkeyi " + "AND g1.goztyps = " + GenericTagAssignmentTypeEnum.TYPE_ART.value()
			+ " AND g2.gozobjkeyi = boz.bozbldkeyi " + "AND g2.goztyps = " + GenericTagAssignmentTypeEnum.TYPE_BLD.value()
			+ " AND g2.gozvarkeyi = 0 " + "AND g2.gozgtakeyi = g1.gozgtakeyi )";

	/**
	 * Inserts one row per bld key for the article and returns how many were inserted, reusing one
	 * BozData and changing only the bld key. A uniqueness violation counts as already present and
	 * is skipped; any other error aborts the remaining keys. For example, bldKeys {5, 7, 9} with 7
	 * already linked returns 2. Rows start at number 0 until sortBoz assigns positions.
	 */
	private int addBozEntries(int artKey, IntArray bldKeys) throws ComoException {
		int count = 0;
		BozData bozData = new BozData();
		Date currentDate = sqlAcc.getCurrentDate();
		bozData.setBozobjkeyi(artKey);
		bozData.setBoztyps(BoztypEnum.BOZ_ARTICLE.value);
		bozData.setBoznums((short) 0);
		bozData.setBozctys(BozCreatorEnum.BOZCTY_AUTO_BY_GOZ.value);
		bozData.setBozdlad(currentDate);
		for (int idx = 0; idx < bldKeys.size(); idx++) {
			bozData.setBozbldkeyi(bldKeys.get(idx));
			try {
				DataHandler.insRow(bozData, sqlAcc, false);
				count++;
			} catch (ComoException e) {
				// an already existing assignment is skipped
				if (e.getErrorType() != ErrorType.DATABASE_UNIQUENESS_VIOLATION)
					throw e;
			}
		}
		return (count);
	}

	/**
	 * Collects every distinct article key of the given kty. endSelect runs in finally, so the
	 * cursor is closed even when a fetch fails.
	 */
	private IntArray getArtKeys(KtyKeyObj ktyKeyObj) throws ComoException {
		IntArray artKeys = new IntArray();
		sqlAcc.compile(SELECT_ARTICLE_KEYS);
		sqlAcc.bind(0, ktyKeyObj.getKtykeyi());
		try {
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				artKeys.add(sqlAcc.getLongValue(0));
			}
		} finally {
			sqlAcc.endSelect();
		}
		return (artKeys);
	}

	/**
	 * Maps each article key to the bld keys it should be linked to but is not. kavKey 0 drops the
	 * variant filter; any other value keeps only goz rows of that variant. Keys are queried in the
	 * chunks returned by getInClauses, and the results merge into one map.
	 */
	public Map<Integer, IntArray> getMissingAssignments(IntArray artKeys, int kavKey) throws ComoException {
		SafeGuard.notNull(artKeys, "Article keys must be not null.");
		Map<Integer, IntArray> artBldMap = new HashMap<Integer, IntArray>();
		String[] inClauses = SqlTools.getInClauses(artKeys);
		String cmdStr;
		if (kavKey == 0)
			cmdStr = SELECT_MISSING_BOZ.replace("%V%", "");
		else
			cmdStr = SELECT_MISSING_BOZ.replace("%V%", "AND g1.gozvarkeyi = :1");
		try {
			for (int idx = 0; idx < inClauses.length; idx++) {
				sqlAcc.compile(cmdStr.replace("%S%", inClauses[idx]));
				// The bind must follow each compile because compiling replaces the previous
				// statement and its bindings.
				if (kavKey != 0)
					sqlAcc.bind(0, kavKey);
				sqlAcc.execute();
				while (sqlAcc.fetch()) {
					// Column order follows the select: bld key first, article key second.
					int bldKey = sqlAcc.getLongValue(0);
					int artKey = sqlAcc.getLongValue(1);
					IntArray bldKeys = artBldMap.get(artKey);
					if (bldKeys == null) {
						bldKeys = new IntArray();
						artBldMap.put(artKey, bldKeys);
					}
					bldKeys.add(bldKey);
				}
			}
		} finally {
			sqlAcc.endSelect();
		}
		return (artBldMap);
	}

	/**
	 * Loads the automatic article rows grouped by article key, each list in fetch order and
	 * unsorted.
	 */
	public Map<Integer, List<BozData>> getExistingAssignments(IntArray artKeys) throws ComoException {
		SafeGuard.notNull(artKeys, "Article keys must be not null.");
		Map<Integer, List<BozData>> artBldMap = new HashMap<Integer, List<BozData>>();
		String[] inClauses = SqlTools.getInClauses(artKeys);
		try {
			for (int idx = 0; idx < inClauses.length; idx++) {
				String cmdStr = SELECT_EXISTING_BOZ;
				cmdStr = cmdStr.replace("%S%", inClauses[idx]);
				cmdStr = DataHandler.parseSQL(new BozData(), cmdStr, null, null, false);
				sqlAcc.compile(cmdStr);
				sqlAcc.execute();
				BozData bozData = new BozData();
				while (DataHandler.fetchRow(bozData, sqlAcc, null)) {
					List<BozData> bozList = artBldMap.get(bozData.getBozobjkeyi());
					if (bozList == null) {
						bozList = new ArrayList<BozData>();
						artBldMap.put(bozData.getBozobjkeyi(), bozList);
					}
					bozList.add(bozData);
					// A fresh object per row is needed because the list keeps the reference;
					// refilling the same object would leave every entry holding the last row.
					bozData = new BozData();
				}
			}
		} finally {
			sqlAcc.endSelect();
		}
		return (artBldMap);
	}

	/**
	 * Groups the pairs matched by SELECT_INVALID_BOZ the same way getMissingAssignments groups
	 * missing ones.
	 */
	public Map<Integer, IntArray> getInvalidAssignments(IntArray artKeys) throws ComoException {
		SafeGuard.notNull(artKeys, "Article keys must be not null.");
		Map<Integer, IntArray> artBldMap = new HashMap<Integer, IntArray>();
		String[] inClauses = SqlTools.getInClauses(artKeys);
		String cmdStr = SELECT_INVALID_BOZ;
		try {
			for (int idx = 0; idx < inClauses.length; idx++) {
				sqlAcc.compile(cmdStr.replace("%S%", inClauses[idx]));
				sqlAcc.execute();
				while (sqlAcc.fetch()) {
					int bldKey = sqlAcc.getLongValue(0);
					int artKey = sqlAcc.getLongValue(1);
					IntArray bldKeys = artBldMap.get(artKey);
					if (bldKeys == null) {
						bldKeys = new IntArray();
						artBldMap.put(artKey, bldKeys);
					}
					bldKeys.add(bldKey);
				}
			}
		} finally {
			sqlAcc.endSelect();
		}
		return (artBldMap);
	}

	/**
	 * An empty input returns 0 before any query is run. Otherwise each missing pair is inserted
	 * and the number of inserted rows is summed. For example, article 10 missing blds {1, 2} and
	 * article 11 missing {3} gives 3, less any that hit an existing row.
	 */
	public int createBoz(IntArray artKeys, int kavKey) throws ComoException {
		if (artKeys.isEmpty()) {
			return (0);
		}
		int count = 0;
		Map<Integer, IntArray> artBldMap = getMissingAssignments(artKeys, kavKey);
		for (Map.Entry<Integer, IntArray> entry : artBldMap.entrySet()) {
			count += addBozEntries(entry.getKey(), entry.getValue());
		}
		return (count);
	}

	public int createBoz(int artKey, int kavKey) throws ComoException {
		IntArray artKeys = new IntArray();
		artKeys.add(artKey);
		return (createBoz(artKeys, kavKey));
	}

	/**
	 * Uses the article's own kav key as the variant filter, so only tags assigned to that variant
	 * count.
	 */
	public int createBoz(ArtKeyObj artKeyObj) throws ComoException {
		IntArray artKeys = new IntArray();
		artKeys.add(artKeyObj.getArtkeyi());
		return (createBoz(artKeys, artKeyObj.getArtkavkeyi()));
	}

	/**
	 * Works from one bld: it loads the bld's tags, the article goz rows of those tags and the
	 * bld's existing assignments, then inserts an automatic article row for each article not yet
	 * linked. No bkz/kty check or variant filter is applied here, and nothing is counted or
	 * returned.
	 */
	public void createBozForGoz(BldKeyObj key) throws ComoException {
		GenericTagLoader genTagLoader = new GenericTagLoader(sqlAcc);
		GenericTagAssignmentLoader gozLoader = new GenericTagAssignmentLoader(sqlAcc);
		GtaData[] gtaDataArr = genTagLoader.getFor(new BldKeyObj[] { key });
		GtaKeyObj[] gtaKeyArr = new GtaKeyObj[gtaDataArr.length];
		for (int i = 0; i < gtaDataArr.length; i++) {
			gtaKeyArr[i] = gtaDataArr[i].createKeyObj();
		}
		GozData[] gozDataArr = gozLoader.getFor(gtaKeyArr, GenericTagAssignmentTypeEnum.TYPE_ART);
		BozData[] bozDataArr = new BozData[] {};
		MediaAssignmentLoader mediaAssignmentLoader = new MediaAssignmentLoader(sqlAcc);
		bozDataArr = mediaAssignmentLoader.getAssignmentsForMedias(new BldKeyObj[] { key });
		for (int i = 0; i < gozDataArr.length; i++) {
			GozData gozData = gozDataArr[i];
			boolean exists = false;
			BozData bozData = null;
			// The loop stops at the first match, leaving bozData on the matching row.
			for (int bozIdx = 0; !exists && bozIdx < bozDataArr.length; bozIdx++) {
				bozData = bozDataArr[bozIdx];
				exists = bozData.getBozbldkeyi() == key.getBldkeyi()
						&& bozData.getBozobjkeyi() == gozData.getGozobjkeyi()
						&& bozData.getBoztyps() == BoztypEnum.BOZ_ARTICLE.value;
			}
			if (!exists) {
				bozData = new BozData();
				bozData.setBozbldkeyi(key.getBldkeyi());
				bozData.setBozobjkeyi(gozDataArr[i].getGozobjkeyi());
				bozData.setBoztyps(BoztypEnum.BOZ_ARTICLE.value);
				bozData.setBozctys(BozCreatorEnum.BOZCTY_AUTO_BY_GOZ.value);
				MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAcc);
				creator.insert(bozData);
				// Appending the new row lets a later goz row for the same article, for example one
				// reached through a second shared tag, find it and skip a second insert.
				bozDataArr = Arrays.copyOf(bozDataArr, bozDataArr.length + 1);
				bozDataArr[bozDataArr.length - 1] = bozData;
			}
		}
	}

	/**
	 * Covers all articles of the kty with variant 0, which means no variant filter.
	 */
	public int createBoz(KtyKeyObj ktyKeyObj) throws ComoException {
		IntArray artKeys = getArtKeys(ktyKeyObj);
		int created = createBoz(artKeys, 0);
		return (created);
	}

	/**
	 * The update count from the overload is discarded.
	 */
	public void sortBoz(ArtKeyObj artKeyObj) throws ComoException {
		IntArray artKeys = new IntArray();
		artKeys.add(artKeyObj.getArtkeyi());
		sortBoz(artKeys);
	}

	/**
	 * Sorts each article's automatic rows with BldComparator and numbers them 1 to n. Only rows
	 * whose number changes are written, each stamped with the current date, and the updRow results
	 * are summed. For example, sorted rows numbered 1, 0, 3 become 1, 2, 3, and only the middle
	 * row is updated.
	 */
	public int sortBoz(IntArray artKeys) throws ComoException {
		int updateCount = 0;
		Date currentDate = sqlAcc.getCurrentDate();
		DataSetLoader loader = new DataSetLoader(sqlAcc);
		BldComparator comparator = new BldComparator(loader);
		Map<Integer, List<BozData>> artBldMap = getExistingAssignments(artKeys);
		for (Map.Entry<Integer, List<BozData>> entry : artBldMap.entrySet()) {
			List<BozData> bozList = entry.getValue();
			Collections.sort(bozList, comparator);
			for (int index = 0; index < bozList.size(); index++) {
				BozData bozData = bozList.get(index);
				if (bozData.getBoznums() != (index + 1)) {
					bozData.setBoznums((short) (index + 1));
					bozData.setBozdlad(currentDate);
					updateCount += DataSetTools.updRow(sqlAcc, bozData);
				}
			}
		}
		return (updateCount);
	}

	public int cleanBoz(KtyKeyObj ktyKeyObj) throws ComoException {
		IntArray artKeys = getArtKeys(ktyKeyObj);
		int updateCount = cleanBoz(artKeys);
		return (updateCount);
	}

	/**
	 * Runs DELETE_INVALID_BOZ once per IN-list chunk and sums the affected-row counts.
	 */
	public int cleanBoz(IntArray artKeys) throws ComoException {
		int count = 0;
		String[] inClauses = SqlTools.getInClauses(artKeys);
		String cmdStr = DELETE_INVALID_BOZ;
		for (int idx = 0; idx < inClauses.length; idx++) {
			sqlAcc.compile(cmdStr.replace("%S%", inClauses[idx]));
			sqlAcc.execute();
			count += sqlAcc.getCount();
		}
		return (count);
	}

	public int cleanBoz(int artKey) throws ComoException {
		IntArray artKeys = new IntArray();
		artKeys.add(artKey);
		return (cleanBoz(artKeys));
	}

	public int cleanBoz(ArtKeyObj artKeyObj) throws ComoException {
		IntArray artKeys = new IntArray();
		artKeys.add(artKeyObj.getArtkeyi());
		return (cleanBoz(artKeys));
	}
}

/*
 * Reads logos, their variants, the parent/child links between logos and the images attached to
 * variants through one shared SQLAccess, and returns them as sorted arrays or lists. Most queries
 * are built as text: `%A`/`%T` are resolved through DataHandler or Query, `%CLU_KEYS%` is swapped
 * for generated IN lists of cluster keys, and `%UPPER%` is swapped for the database's upper-case
 * function. Each query runs compile, execute and then a fetch loop on the same SQLAccess, so calls
 * on one LogoFilter must not overlap. Results from several IN-list batches are merged in memory
 * and then re-sorted by name with CMComparator.
 */
package com.drasalor.lago.lfc.logo;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.cluster.ClusterHelper;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BvwKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LgoData;
import com.drasalor.lago.model.datasets.LgoKeyObj;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogoFilter {

	/**
	 * Placeholder swapped for one generated IN list of cluster keys per query run; every
	 * cluster-limited SQL text below holds it once.
	 */
	private static final String CLU_KEYS = "%CLU_KEYS%";

	/**
	 * Placeholder swapped for the result of getUpperFunc() of the current database after wrapUpper
	 * has inserted it before each name literal.
	 */
	private static final String UPPERFUNC = "%UPPER%";

	/**
	 * Tells SqlTools how to render CltKeyObj keys inside the IN lists that replace CLU_KEYS.
	 */
	private static final SqlTools.IDataDescriptor CLU_DESC = new SqlTools.DataSetKeyDescriptor(CltKeyObj.class);

	/**
	 * Root logos are those whose llz link has a null or 0 parent key; the ALL_CLUSTER forms skip
	 * the cluster filter, and the IN_CLUSTER forms also accept logos with a null cluster.
	 */
	private static final String SQL_GET_ROOT_LOGOS_ALL_CLUSTER = "SELECT %A FROM lgo, llz WHERE llzsubkeyi = lgokeyi AND (llzlgokeyi IS NULL OR llzlgokeyi = 0) AND lgoktykeyi = :1 ORDER BY lgobezc";

	private static final String SQL_GET_ROOT_LOGOS_IN_CLUSTER = "SELECT %A FROM lgo, llz WHERE llzsubkeyi = lgokeyi AND (llzlgokeyi IS NULL OR llzlgokeyi = 0) AND lgoktykeyi = :1 AND ( lgocltkeyi IN " + CLU_KEYS + " OR lgocltkeyi IS NULL ) ORDER BY lgobezc";

	/**
	 * Ends in "IN " so the caller appends the wrapped, upper-cased name list.
	 */
	private static final String SQL_GET_LOGOS_BY_NAME_ALL_CLUSTER = "SELECT %A FROM lva, lgo WHERE lvalgokeyi = lgokeyi AND lgoktykeyi = :1 AND " + UPPERFUNC + "( lvabezc ) IN ";

	private static final String SQL_GET_LOGOS_BY_NAME_IN_CLUSTER = "SELECT %A FROM lva, lgo WHERE lvalgokeyi = lgokeyi AND lgoktykeyi = :1 AND ( lgocltkeyi IN " + CLU_KEYS + " OR lgocltkeyi IS NULL ) AND " + UPPERFUNC + "( lvabezc ) IN ";

	/**
	 * Ends in "AND " so findLogos appends the name column, the operator and the pattern parameter.
	 */
	private static final String SQL_FIND_LOGOS_ALL_CLUSTER = "SELECT %A FROM lgo WHERE lgoktykeyi = :1 AND ";

	private static final String SQL_FIND_LOGOS_IN_CLUSTER = "SELECT %A FROM lgo WHERE lgoktykeyi = :1 AND ( lgocltkeyi IN " + CLU_KEYS + " OR lgocltkeyi IS NULL ) AND ";

	private static final String SQL_CHECK_VARIANT_NAMES_ALL_CLUSTER = "SELECT DISTINCT %A FROM lgo, lva WHERE lgokeyi = lvalgokeyi AND lgoktykeyi = :1 AND ";

	private static final String SQL_CHECK_VARIANT_NAMES_IN_CLUSTER = "SELECT DISTINCT %A FROM lgo, lva WHERE lgokeyi = lvalgokeyi AND lgoktykeyi = :1 AND ( lgocltkeyi IN " + CLU_KEYS + " OR lgocltkeyi IS NULL ) AND ";

	private SQLAccess sqlAcc = null;

	public LogoFilter(final SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Splits keys into batches of at most 200 per IN list, so 450 keys give three queries of 200,
	 * 200 and 50 keys; an empty array runs no query and returns an empty array.
	 */
	public LgoData[] getLogos(final LgoKeyObj[] keys) throws ComoException {
		List<LgoData> result = new ArrayList<>();
		for (int i = 0; i < keys.length;) {
			StringBuilder sqlBuf = new StringBuilder();
			// The key index i advances inside the append below, so i carries over between batches
			// while keyCounter restarts at 0 for each batch.
			for (int keyCounter = 0; i < keys.length && keyCounter < 200; keyCounter++) {
				if (sqlBuf.length() > 0) {
					sqlBuf.append(",");
				}
				sqlBuf.append(keys[i++].getLgokeyi());
			}
			sqlBuf.insert(0, "SELECT %A FROM %T WHERE lgokeyi IN (");
			sqlBuf.append(")");

			sqlAcc.compile(DataHandler.parseSQL(new LgoData(), sqlBuf.toString(), null, null, false));
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				LgoData data = new LgoData();
				DataHandler.getRow(data, sqlAcc, 0);
				result.add(data);
			}
		}
		// Batches come back separately, so the merged list is sorted by lgobezc afterwards.
		sort(result);
		return result.toArray(new LgoData[result.size()]);
	}

	private void sort(final List<LgoData> result) {
		final CMComparator comp = new CMComparator();
		result.sort(new Comparator<LgoData>() {
			@Override
			public int compare(final LgoData o1, final LgoData o2) {
				return comp.compare(o1.getLgobezc(), o2.getLgobezc());
			}
		});
	}

	private void sortLva(final List<LvaData> result) {
		final CMComparator comp = new CMComparator();
		result.sort(new Comparator<LvaData>() {
			@Override
			public int compare(final LvaData o1, final LvaData o2) {
				return comp.compare(o1.getLvabezc(), o2.getLvabezc());
			}
		});
	}

	/**
	 * Works like getLogos, but for variant keys, sorted by lvabezc.
	 */
	public LvaData[] getLogoVariants(final LvaKeyObj[] keys) throws ComoException {
		List<LvaData> result = new ArrayList<>();
		for (int i = 0; i < keys.length;) {
			StringBuilder sqlBuf = new StringBuilder();
			for (int keyCounter = 0; i < keys.length && keyCounter < 200; keyCounter++) {
				if (sqlBuf.length() > 0) {
					sqlBuf.append(",");
				}
				sqlBuf.append(keys[i++].getLvakeyi());
			}
			sqlBuf.insert(0, "SELECT %A FROM %T WHERE lvakeyi IN (");
			sqlBuf.append(")");

			sqlAcc.compile(DataHandler.parseSQL(new LvaData(), sqlBuf.toString(), null, null, false));
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				LvaData data = new LvaData();
				DataHandler.getRow(data, sqlAcc, 0);
				result.add(data);
			}
		}
		sortLva(result);
		return result.toArray(new LvaData[result.size()]);
	}

	/**
	 * Returns the direct children of the given logo, found through llz rows whose parent key is
	 * this logo's key.
	 */
	public LgoData[] getSubLogos(final LgoKeyObj key) throws ComoException {
		List<LgoData> result = new ArrayList<>();
		String sql = "SELECT %A FROM lgo, llz WHERE lgokeyi = llzsubkeyi AND llzlgokeyi = " + key.getLgokeyi() + " ORDER BY lgobezc";
		sqlAcc.compile(DataHandler.parseSQL(new LgoData(), sql, null, null, false));
		sqlAcc.execute();
		while (sqlAcc.fetch()) {
			LgoData data = new LgoData();
			DataHandler.getRow(data, sqlAcc, 0);
			result.add(data);
		}

		// The SQL ORDER BY is followed by a sort with CMComparator, so the final order is the one
		// CMComparator gives.
		sort(result);
		return result.toArray(new LgoData[result.size()]);
	}

	public LvaData[] getLogoVariantsForLogo(final LgoKeyObj key) throws ComoException {
		List<LvaData> result = new ArrayList<>();
		sqlAcc.compile(DataHandler.parseSQL(new LvaData(), "SELECT %A FROM lva WHERE lvalgokeyi = " + key.getLgokeyi() + " ORDER BY lvabezc", null, null, false));
		sqlAcc.execute();
		while (sqlAcc.fetch()) {
			LvaData data = new LvaData();
			DataHandler.getRow(data, sqlAcc, 0);
			result.add(data);
		}
		sortLva(result);
		return result.toArray(new LvaData[result.size()]);
	}

	/**
	 * Returns variants grouped by logo, each group sorted by name. Rows are ordered by lvalgokeyi,
	 * so a change of key ends a group: for rows with keys 5, 5, 7 the two rows of 5 are sorted and
	 * flushed when the 7 appears.
	 */
	public LvaData[] getLogoVariantsForLogos(final LgoKeyObj[] keys) throws ComoException {
		List<LvaData> result = new ArrayList<>();
		List<LvaData> lgoLvas = new ArrayList<>();
		// Starts at 0, so a first row with a non-zero key changes the key without flushing
		// anything, because the group is still empty.
		int curLgoKey = 0;
		String baseCmd = DataHandler.parseSQL(new LvaData(), "SELECT %A FROM lva WHERE lvalgokeyi IN ");
		for (String inLva : SqlTools.getInClauses(keys, new SqlTools.DataSetKeyDescriptor(LgoKeyObj.class))) {
			sqlAcc.compile(baseCmd + inLva + " ORDER BY lvalgokeyi");
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				LvaData data = new LvaData();
				DataHandler.getRow(data, sqlAcc, 0);
				if (data.getLvalgokeyi() != curLgoKey) {
					curLgoKey = data.getLvalgokeyi();
					if (lgoLvas.size() > 0) {
						sortLva(lgoLvas);
						result.addAll(lgoLvas);
						lgoLvas.clear();
					}
				}
				lgoLvas.add(data);
			}
		}
		// variants of the last logo
		if (lgoLvas.size() > 0) {
			sortLva(lgoLvas);
			result.addAll(lgoLvas);
		}
		return result.toArray(new LvaData[result.size()]);
	}

	/**
	 * A null clusterKeys means no cluster filter; otherwise the global cluster is added to the
	 * given keys and one query runs per generated IN list.
	 */
	public LgoData[] getRootLogos(final KtyKeyObj key, final CltKeyObj[] clusterKeys) throws ComoException {
		List<LgoData> temp = new ArrayList<>();
		String sql = null;
		if (clusterKeys == null) {
			sql = SQL_GET_ROOT_LOGOS_ALL_CLUSTER;
			Query<LgoData> query = new Query<>(sql, LgoData.class, sqlAcc);
			query.bind(0, key.getKtykeyi());
			temp.addAll(query.list());
		} else {
			sql = SQL_GET_ROOT_LOGOS_IN_CLUSTER;
			String[] inClauses = SqlTools.getInClauses(ClusterHelper.includeGlobalCluster(clusterKeys), CLU_DESC);

			for (int i = 0; i < inClauses.length; i++) {
				String cmd = StringTools.searchAndReplace(sql, CLU_KEYS, inClauses[i]);
				Query<LgoData> query = new Query<>(cmd, LgoData.class, sqlAcc);
				query.bind(0, key.getKtykeyi());
				temp.addAll(query.list());
			}
		}
		// Rows from several IN-list batches are merged here, so the final order comes from this
		// sort.
		sort(temp);
		return temp.toArray(new LgoData[temp.size()]);
	}

	/**
	 * Matches lgobezc against pattern and, if checkVariantNames is set, also matches variant
	 * names, adding logos not found yet. The pattern is always bound as parameter :2, never
	 * written into the SQL text.
	 */
	public LgoData[] findLogos(final KtyKeyObj catTypeKey, final CltKeyObj[] clusterKeys, final KvtKeyObj catTypeVariantKey, String pattern, final short patternMode, final boolean ignoreCase, final boolean checkVariantNames) throws ComoException {

		StringBuilder cmd = null;
		if (clusterKeys == null) {
			cmd = new StringBuilder(SQL_FIND_LOGOS_ALL_CLUSTER);
		} else {
			cmd = new StringBuilder(SQL_FIND_LOGOS_IN_CLUSTER);
		}
		String lgoBez = "lgobezc";
		String lvaBez = "lvabezc";
		// For case-insensitive matching the pattern is upper-cased in Java and the column is
		// wrapped in the database's upper function, so both sides compare in upper case.
		if (ignoreCase) {
			pattern = pattern.toUpperCase();
			String upper1 = sqlAcc.getDb().getUpperFunc() + "( ";
			String upper2 = " )";
			lgoBez = upper1 + lgoBez + upper2;
			lvaBez = upper1 + lvaBez + upper2;
		}
		cmd.append(lgoBez);

		String operand = " = ";

		// 4: exact match, 1: starts with, 2: ends with, 3: contains
		if (patternMode != 4) {
			operand = " LIKE ";
			if (patternMode == 2 || patternMode == 3) {
				pattern = "%" + pattern;
			}
			if (patternMode == 1 || patternMode == 3) {
				pattern = pattern + "%";
			}
		}
		cmd.append(operand);
		// The final pattern is kept for binding, and pattern now holds the placeholder text, which
		// the variant query below appends again.
		String patternValue = pattern;
		pattern = ":2 ";
		cmd.append(pattern);

		cmd.append("ORDER BY lgobezc");

		List<LgoData> temp = new ArrayList<>();
		if (clusterKeys == null) {
			Query<LgoData> query = new Query<>(cmd.toString(), LgoData.class, sqlAcc);
			query.bind(0, catTypeKey.getKtykeyi());
			query.bind(1, patternValue);
			temp.addAll(query.list());
		} else {
			String[] inClauses = SqlTools.getInClauses(ClusterHelper.includeGlobalCluster(clusterKeys), CLU_DESC);
			for (int i = 0; i < inClauses.length; i++) {
				String sqlCmd = StringTools.searchAndReplace(cmd.toString(), CLU_KEYS, inClauses[i]);
				Query<LgoData> query = new Query<>(sqlCmd, LgoData.class, sqlAcc);

				query.bind(0, catTypeKey.getKtykeyi());
				query.bind(1, patternValue);
				temp.addAll(query.list());
			}
		}
		// The variant query joins lgo and lva with DISTINCT and uses the same operator,
		// placeholder and bound value as the logo query.
		if (checkVariantNames) {
			if (clusterKeys == null) {
				cmd = new StringBuilder(SQL_CHECK_VARIANT_NAMES_ALL_CLUSTER);
			} else {
				cmd = new StringBuilder(SQL_CHECK_VARIANT_NAMES_IN_CLUSTER);
			}
			cmd.append(lvaBez);
			cmd.append(operand);
			cmd.append(pattern);
			cmd.append("ORDER BY lgobezc");
			List<LgoData> list = new ArrayList<>();
			if (clusterKeys == null) {
				Query<LgoData> query = new Query<>(cmd.toString(), LgoData.class, sqlAcc);
				query.bind(0, catTypeKey.getKtykeyi());
				query.bind(1, patternValue);
				list = query.list();
			} else {
				String[] inClauses = SqlTools.getInClauses(ClusterHelper.includeGlobalCluster(clusterKeys), CLU_DESC);
				for (int i = 0; i < inClauses.length; i++) {
					String sqlCmd = StringTools.searchAndReplace(cmd.toString(), CLU_KEYS, inClauses[i]);
					Query<LgoData> query = new Query<>(sqlCmd, LgoData.class, sqlAcc);
					query.bind(0, catTypeKey.getKtykeyi());
					query.bind(1, patternValue);
					list.addAll(query.list());
				}
			}
			// Logos already found by their own name are skipped; contains depends on how LgoData
			// defines equality.
			for (LgoData lgoData : list) {
				if (!temp.contains(lgoData))
					temp.add(lgoData);
			}
		}
		sort(temp);
		return temp.toArray(new LgoData[temp.size()]);
	}

	/**
	 * Reads one llzlgokeyi per llz row that names lgoKey as its child; a logo can have several
	 * parents.
	 */
	public LgoKeyObj[] getParentLogos(final LgoKeyObj lgoKey) throws ComoException {
		List<LgoKeyObj> result = new ArrayList<>();
		String cmd = "SELECT llzlgokeyi from llz WHERE llzsubkeyi = " + lgoKey.getLgokeyi();
		sqlAcc.compile(cmd);
		sqlAcc.execute();
		while (sqlAcc.fetch()) {
			result.add(new LgoKeyObj(sqlAcc.getLongValue(0)));
		}
		return result.toArray(new LgoKeyObj[result.size()]);
	}

	/**
	 * Returns the shortest chain of ancestors, root first and ending with the direct parent, not
	 * including lgoKey. A parent key of 0 marks a root and returns an empty chain. Example: C
	 * under B, B under A, A under 0 gives [] for A, [A] for B and [A, B] for C.
	 */
	public LgoKeyObj[] findPathToRoot(final LgoKeyObj lgoKey) throws ComoException {
		// Stays empty when the logo has no llz rows, which gives the same result as a root.
		List<LgoKeyObj> result = Collections.emptyList();
		int maxCount = Integer.MAX_VALUE;
		LgoKeyObj[] parents = getParentLogos(lgoKey);
		for (LgoKeyObj element : parents) {
			if (element.getLgokeyi() == 0) {
				return new LgoKeyObj[0];
			}
			LgoKeyObj[] parents2 = findPathToRoot(element);
			// Only a strictly shorter chain replaces the current one, so when two parents give
			// chains of equal length the first parent wins.
			if (parents2.length < maxCount) {
				maxCount = parents2.length;
				result = new ArrayList<>();
				for (LgoKeyObj element2 : parents2) {
					result.add(element2);
				}
				result.add(element);
			}
		}
		return result.toArray(new LgoKeyObj[result.size()]);
	}

	/**
	 * get logo variants by name
	 * 
	 * @param catalogType
	 *            catalog type
	 * @param clusterKeys
	 *            clusterKey array
	 * @param logonames
	 *            logoname array
	 * @return logo variants
	 * @throws ComoException
	 *             error occurred
	 */
	public LvaData[] getLogosByName(final KtyKeyObj catalogType, final CltKeyObj[] clusterKeys, final String[] logonames) throws ComoException {
		return getLogosByName(catalogType, clusterKeys, true, logonames);
	}

	/**
	 * get logo variants by name
	 * 
	 * @param catalogType
	 *            catalog type
	 * @param clusterKeys
	 *            clusterKey array
	 * @param allowDublettes
	 *            duplicate logos allowed
	 * @param logonames
	 *            logoname array
	 * @return logo variants
	 * @throws ComoException
	 *             error occurred
	 */
	public LvaData[] getLogosByName(final KtyKeyObj catalogType, final CltKeyObj[] clusterKeys, final boolean allowDublettes, final String[] logonames) throws ComoException {

		// With no names there is nothing to build an IN list from, so no query runs.
		if (logonames == null || logonames.length == 0) {
			return new LvaData[0];
		}

		List<LvaData> temp = new ArrayList<>();
		String sql = null;
		// With a null clusterKeys the allowDublettes flag is not used, and variants from all
		// clusters are returned.
		if (clusterKeys == null) {
			sql = SQL_GET_LOGOS_BY_NAME_ALL_CLUSTER;
			for (String inClause : SqlTools.getInClauses(logonames)) {
				// wrapUpper puts the placeholder around each name literal, and the next line
				// replaces it, so the comparison is upper(lvabezc) IN (upper(name), ...).
				String cmd = sql + wrapUpper(inClause);
				cmd = StringTools.searchAndReplace(cmd, UPPERFUNC, sqlAcc.getDb().getUpperFunc());
				Query<LvaData> query = new Query<>(cmd, LvaData.class, sqlAcc);
				query.bind(0, catalogType.getKtykeyi());
				temp.addAll(query.list());
			}
		} else {
			sql = SQL_GET_LOGOS_BY_NAME_IN_CLUSTER;
			String[] inClauses = SqlTools.getInClauses(ClusterHelper.includeGlobalCluster(clusterKeys), CLU_DESC);

			// Runs one query for each pair of cluster IN list and name IN list.
			for (int i = 0; i < inClauses.length; i++) {
				String clusterCmd = StringTools.searchAndReplace(sql, CLU_KEYS, inClauses[i]);
				for (String inClause : SqlTools.getInClauses(logonames)) {
					String cmd = clusterCmd + wrapUpper(inClause);
					cmd = StringTools.searchAndReplace(cmd, UPPERFUNC, sqlAcc.getDb().getUpperFunc());
					Query<LvaData> query = new Query<>(cmd, LvaData.class, sqlAcc);
					query.bind(0, catalogType.getKtykeyi());
					temp.addAll(query.list());
				}
			}

			// To keep one cluster per name, the same name query is run again and read as LgoData,
			// so that each variant's logo, and through it its cluster, can be looked up.
			if (!allowDublettes) {
				Map<LgoKeyObj, LgoData> lgoTemp = new HashMap<>();
				sql = SQL_GET_LOGOS_BY_NAME_IN_CLUSTER;
				inClauses = SqlTools.getInClauses(ClusterHelper.includeGlobalCluster(clusterKeys), CLU_DESC);
				for (int i = 0; i < inClauses.length; i++) {
					String clusterCmd = StringTools.searchAndReplace(sql, CLU_KEYS, inClauses[i]);
					for (String inClause : SqlTools.getInClauses(logonames)) {
						String cmd = clusterCmd + wrapUpper(inClause);
						cmd = StringTools.searchAndReplace(cmd, UPPERFUNC, sqlAcc.getDb().getUpperFunc());
						Query<LgoData> query = new Query<>(cmd, LgoData.class, sqlAcc);
						query.bind(0, catalogType.getKtykeyi());
						for (LgoData lgoData : query.list()) {
							lgoTemp.put(lgoData.createKeyObj(), lgoData);
						}
					}
				}

				// Variants are grouped by upper-cased name, so names that differ only in case fall
				// into one group.
				ListMap<String, LvaData> logos = new ListMap<>();
				for (LvaData logo : temp) {
					logos.add(logo.getLvabezc().toUpperCase(), logo);
				}
				temp.clear();

				for (String logoName : logos.keySet()) {
					ListMap<CltKeyObj, LvaData> clusterLogos = new ListMap<>();
					for (LvaData lvaData : logos.get(logoName)) {
						LgoData lgoData = lgoTemp.get(new LgoKeyObj(lvaData.getLvalgokeyi()));
						// Within a name group the variants are collected per cluster of their
						// logo.
						clusterLogos.put(new CltKeyObj(lgoData.getLgocltkeyi()), lvaData);
					}
					// When a name occurs in more than one cluster, the first of the caller's
					// clusterKeys, in array order, that holds it is kept. If temp is still empty
					// at that point, the first cluster found with a key other than 0 is used.
					if (1 < clusterLogos.size()) {
						for (CltKeyObj cltKey : clusterKeys) {
							if (clusterLogos.containsKey(cltKey)) {
								temp.addAll(clusterLogos.get(cltKey));
								break;
							}
						}
						if (temp.isEmpty()) {
							for (CltKeyObj cltKey : clusterLogos.keySet()) {
								if (0 != cltKey.getCltkeyi()) {
									temp.addAll(clusterLogos.get(cltKey));
									break;
								}
							}
						}
					} else
						for (CltKeyObj CltKey : clusterLogos.keySet()) {
							temp.addAll(clusterLogos.get(CltKey));
						}
				}
			}
		}

		return temp.toArray(new LvaData[temp.size()]);
	}

	/**
	 * Returns one LogoData per input variant, in input order, filled with its logo and the images
	 * linked to it. A variant whose logo is not loaded keeps a null logo, and one without images
	 * keeps null assets.
	 */
	public List<LogoData> getLogoData(final List<LvaData> lvaDataList) throws ComoException {

		// create defaults
		List<LogoData> logoDataList = new ArrayList<>(lvaDataList.size());

		// create lookups and defaults
		Map<LgoKeyObj, LgoData> lgoLookUp = new HashMap<>();
		// Seeding each variant key with null gives every variant an entry, so the lookup at the
		// end can still be read for variants that have no image link.
		ListMap<LvaKeyObj, BldKeyObj> bvwLookUp = new ListMap<>();

		for (LvaData lvaData : lvaDataList) {
			// create lookup
			lgoLookUp.put(new LgoKeyObj(lvaData.getLvalgokeyi()), null);
			bvwLookUp.put(lvaData.createKeyObj(), null);

			// create default
			LogoData logoData = new LogoData();
			logoData.setLogoVariant(lvaData);
			logoDataList.add(logoData);
		}

		// load lgo's
		DataSetLoader loader = new DataSetLoader(sqlAcc);
		// Loads all distinct logos in one call, replacing the null placeholders by loaded data.
		for (LgoData lgoData : loader.loadAll(lgoLookUp.keySet().toArray(new LgoKeyObj[lgoLookUp.size()]), LgoData.class)) {
			lgoLookUp.put(lgoData.createKeyObj(), lgoData);
		}

		// create lookup for blds
		Map<BldKeyObj, BldData> bldLookUp = new HashMap<>();

		// find blds in bvw view
		for (String inLVA : SqlTools.getInClauses(bvwLookUp.keySet(), new SqlTools.DataSetKeyDescriptor(LvaKeyObj.class))) {
			// Image links are bvw rows of type BVW_LVA whose (bvwobjkeyi, bvwkavkeyi) pair matches
			// a variant key, so the IN list is made of key pairs.
			Query<BvwKeyObj> query = new Query<>("SELECT %A FROM bvw WHERE bvwtyps = :1 AND ( bvwobjkeyi, bvwkavkeyi ) IN " + inLVA, BvwKeyObj.class, sqlAcc);
			query.bind(0, MediaUsageTypeEnum.BVW_LVA.value);

			for (BvwKeyObj bvwKey : query.list()) {
				LvaKeyObj lvaKey = new LvaKeyObj(bvwKey.getBvwobjkeyi(), bvwKey.getBvwkavkeyi());
				BldKeyObj bldKey = new BldKeyObj(bvwKey.getBvwbldkeyi());
				// add to bvwLookUp
				bvwLookUp.put(lvaKey, bldKey);
				// add to bldLookUp
				bldLookUp.put(bldKey, null);
			}
		}

		// load assets
		for (BldData bldData : loader.loadAll(bldLookUp.keySet().toArray(new BldKeyObj[bldLookUp.size()]), BldData.class)) {
			bldLookUp.put(bldData.createKeyObj(), bldData);
		}

		// update logoData
		for (LogoData logoData : logoDataList) {
			LvaData lvaData = logoData.getLogoVariant();

			LgoKeyObj lgoKey = new LgoKeyObj(lvaData.getLvalgokeyi());
			logoData.setLogo(lgoLookUp.get(lgoKey));

			for (BldKeyObj bldKey : bvwLookUp.get(lvaData.createKeyObj())) {
				BldData bldData = bldLookUp.get(bldKey);
				// The check skips the null seed entry and any image that did not load; the asset
				// list is created only for the first image found.
				if (bldData != null) {
					if (logoData.getAssets() == null) {
						logoData.setAssets(new ArrayList<BldData>());
					}
					logoData.getAssets().add(bldData);
				}
			}
		}
		return logoDataList;
	}

	/**
	 * Puts the UPPERFUNC placeholder around each element of a parenthesized, comma-separated list:
	 * "('A','B')" splits into "('A'" and "'B')", which become "(%UPPER%('A'),%UPPER%('B'))".
	 */
	private String wrapUpper(final String inStr) {
		String outStr = "(";
		String delimiter = ",";

		String[] tokens = inStr.split(delimiter);
		for (String token : tokens) {
			// Only the first token carries the opening parenthesis and only the last carries the
			// closing one, and a comma is added after every token that does not end with ")".
			int startIndex = (token.startsWith("(") ? 1 : 0);
			int endIndex = (token.endsWith(")") ? token.length() - 1 : token.length());
			outStr = outStr.concat(UPPERFUNC).concat("(").concat(token.substring(startIndex, endIndex)).concat(")");
			if (!token.endsWith(")"))
				outStr = outStr.concat(delimiter);
		}

		outStr = outStr.concat(")");
		return outStr;
	}
}

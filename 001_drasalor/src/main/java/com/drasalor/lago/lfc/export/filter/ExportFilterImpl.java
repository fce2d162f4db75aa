package com.drasalor.lago.lfc.export.filter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.centralconfig.CustomerName;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.document.template.DocumentTemplateLoader;
import com.drasalor.lago.lfc.filter.ArticleFilter;
import com.drasalor.lago.lfc.filter.CatalogFilter;
import com.drasalor.lago.lfc.filter.ElementFilter;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.hierarchy.threading.ContainerLoaderFolder;
import com.drasalor.lago.lfc.hierarchy.threading.CriteriaContainerLoaderDataProviderLFC;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.CozData;
import com.drasalor.lago.model.datasets.CozKeyObj;
import com.drasalor.lago.model.datasets.CwoData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.IcfData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.PagKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.StlData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.CatchwordAssignmentTypeEnum;
import com.drasalor.lago.model.enums.ChannelAssignmentTypeEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.LinkMasterTypeEnum;
import com.drasalor.lago.model.enums.LinkTypeEnum;
import com.drasalor.lago.model.enums.ShomtysEnum;
import com.drasalor.webservices.common.lfc.article.ArticleTableRowFieldsEnum;
import com.drasalor.webservices.common.lfc.element.ElementTableRowFieldsEnum;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/*
 * Implemented functions which are used e.g. by 
 * export filter to enrich a global data object registry for an export.
 */
public class ExportFilterImpl
{
	/**
	 * Load the customer name from the Lago customer config.
	 * @return Customer name.
	 */
	public static String getCustomer(SQLAccess sqlAcc)
	{
		return CustomerName.get(sqlAcc);
	}

	/**
	 * Get a mapping of all text export tags to their configured values.
	 */
	public static Map<String, String> getTextExportFormatMappings(SQLAccess sqlAcc)
			throws ComoException
	{
		// Each tag found under the TextExportFormats section of the LAGO configuration maps to its
		// own configured value, with one lookup per tag.
		IAccessor ccAcc = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getGlobalCentralConfigAccessor();
		String[] tags = ccAcc.getTags("LAGO", "TextExportFormats");
		Map<String, String> mappings = new HashMap<String, String>();
		for(String tag : tags)
			mappings.put(tag, ccAcc.getValue("LAGO", "TextExportFormats", tag));
		return mappings;
	}
	
	/**
	 * Get current date given by database system.
	 * @return
	 * @throws ComoException 
	 */
	public static Date getCurrentDatabaseDate(SQLAccess sqlAcc) throws ComoException
	{
		return sqlAcc.getCurrentDate();
	}
	
	/**
	 * Get date of last export. If KatKeyObj is null the last export of all catalogs otherwise of given catalog is determined.
	 * It is the one with the highest unj number.
	 * @param sqlAcc
	 * @param untKey
	 * @param katKey
	 * @return
	 * @throws ComoException
	 */
	public static Date getDateOfLastExport(SQLAccess sqlAcc, UntKeyObj untKey, KatKeyObj katKey) throws ComoException
	{
		String query;
		if(katKey != null)
		{
			// The rows are ordered by unjnumi descending, so the first fetched row is the export
			// with the highest number.
			query = "SELECT unjstad FROM unj JOIN uoz ON uozunjkeyi = unjkeyi WHERE uozobjkeyi = :1 AND uoztyps = :2 AND unjuntkeyi = :3 ORDER BY unjnumi DESC";
			sqlAcc.compile(query);
			sqlAcc.bind(0, katKey.getKatkeyi());
			sqlAcc.bind(1, LagoDbObjType.DBOBJTYPE_KAT.value);
			sqlAcc.bind(2, untKey.getUntkeyi());
			sqlAcc.execute();
		}
		else
		{
			query = "SELECT unjstad FROM unj WHERE unjuntkeyi = :1 ORDER BY unjnumi DESC";
			sqlAcc.compile(query);
			sqlAcc.bind(0, untKey.getUntkeyi());
			sqlAcc.execute();
		}
		
		Date result;
		if(sqlAcc.fetch())
			result = sqlAcc.getDateValue(0);
		else
			result = new Date(0l);
		
		sqlAcc.endSelect();
		
		return result;
	}
	
	/**
	 * Get all variant keys of the given catalog.
	 * @param sqlAcc
	 * @param katKey
	 * @return Maybe empty, but never null.
	 * @throws ComoException
	 */
	public static List<KavKeyObj> getVariantKeys(SQLAccess sqlAcc, KatKeyObj katKey) throws ComoException
	{
		List<KavKeyObj> result = new ArrayList<KavKeyObj>();
		
		String query = "SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 ORDER BY kavkeyi";
		sqlAcc.compile(query);
		sqlAcc.bind(0, katKey.getKatkeyi());
		sqlAcc.execute();
		
		while(sqlAcc.fetch())
			result.add(new KavKeyObj(sqlAcc.getLongValue(0)));
		
		sqlAcc.endSelect();
		
		return result;
	}
	
	/**
	 * Get all articles assignments of the given variants.
	 * <p>Even entries of product group and deleted elements are included.
	 * If only a alibi page is assigned to an article this article will be also included in result.</p>
	 * @param sqlAcc
	 * @param variants Variants to which the articles should belong. Maybe null or empty which results in an empty result.
	 * @param pageRange 
	 * @return Maybe empty, but never null.
	 * @throws ComoException
	 */
	public static List<AezKeyObj> getArticleAssignments(SQLAccess sqlAcc, List<KavKeyObj> variants, PageRange pageRange) throws ComoException
	{
		return getArticleAssignments(sqlAcc, variants, false, false, pageRange);
	}

	/**
	 * Get all articles assignments of the given variants.
	 * @param sqlAcc
	 * @param variants Variants to which the articles should belong. Maybe null or empty which results in an empty result.
	 * @param skipArticleGroupAssignments Format: Skip articles assignments which belongs to a group.
	 * @param skipAezFromDelElements Format: Skip articles assignments which belongs to a deleted element.
	 * @param pageRange 
	 * @return Maybe empty, but never null.
	 * @throws ComoException
	 */
	public static List<AezKeyObj> getArticleAssignments(SQLAccess sqlAcc, List<KavKeyObj> variants,
			boolean skipArticleGroupAssignments, boolean skipAezFromDelElements, PageRange pageRange) throws ComoException
	{
		List<AezKeyObj> result = Collections.emptyList();

		String sql;
		// a) To get all relevant an assignments of a product which may contain only an entry for a alibi page we need to join pro and aez
		//
		// b)To get all relevant an assignements of a product group we have to join pro and aez, too because
		// an article group assignment should be ignored if the group itself is marked as deleted
		int idx_pageFrom = 0;
		int idx_pageTo = 0;
		int idx_protyps = -1;
		int idx_prodels = -1;
		
		// These indexes must match the order in which the conditions are appended to the SQL
		// below. -1 marks a condition that is not part of the statement and is never bound.
		if (!skipArticleGroupAssignments && skipAezFromDelElements) {
			idx_prodels = 0;
		} else if (skipArticleGroupAssignments && !skipAezFromDelElements) {
			idx_protyps = 0;
		} else if (skipArticleGroupAssignments) {
			idx_protyps = 0;
			idx_prodels = 1;
		}
		
		for(String inKAV: getVariantClause(variants))
		{
			if(skipArticleGroupAssignments || skipAezFromDelElements) // Format: article group/deleted element assigment + alibi page
			{
				// Placeholders are numbered from 1 in the SQL text, but bind indexes start at 0,
				// so the placeholder ":n" is filled by bind index n-1. With both skip flags set,
				// protyps is ":1" (index 0) and prodels is ":2" (index 1).
				sql = "SELECT %A FROM aez, pro WHERE aezprokeyi = prokeyi AND prokavkeyi = aezkavkeyi" + (skipArticleGroupAssignments ? " AND protyps <> :" + (idx_protyps + 1) : "") + (skipAezFromDelElements ? " AND prodels = :" + (idx_prodels + 1) : "") + " AND aezkavkeyi IN " + inKAV;
				if (pageRange != null) {
					// page binds follow the bound type/deletion conditions
					idx_pageFrom = Math.max(idx_protyps, idx_prodels) + 1;
					idx_pageTo = idx_pageFrom + 1;
					sql += " AND prosnei <= :" + (idx_pageFrom + 1) + " AND prosnli >= :" + (idx_pageTo + 1);
				}
			}
			else // Format: just article assignment + alibi page
			{
				if (pageRange != null) {
					// search only printed articles
					idx_pageFrom = 0;
					idx_pageTo = 1;
					sql = "SELECT %A FROM aez, pro " +
							" WHERE aezprokeyi = prokeyi " +
							" AND aezkavkeyi = prokavkeyi " +
							" AND prosnei <= :" + (idx_pageFrom + 1) +
							" AND prosnli >= :" + (idx_pageTo + 1) +
							" AND aezkavkeyi IN " + inKAV;
				} else {
					sql = "SELECT %A FROM aez WHERE aezkavkeyi IN " + inKAV;
				}
			}
			
			Query<AezKeyObj> query = new Query<AezKeyObj>(sql, AezKeyObj.class, sqlAcc);
			if (skipArticleGroupAssignments) query.bind(idx_protyps, ElementKindEnum.KIND_GROUP.value);
			if (skipAezFromDelElements) query.bind(idx_prodels, ElementDeletionStatusEnum.Active.value);
			
			if (pageRange != null) {
				// This is an overlap test, not a containment test: the element's first page must
				// be at or before the range's last page, and its last page must be at or after the
				// range's first page. For a range of 10 to 20, an element on pages 18 to 25
				// matches (18 <= 20 and 25 >= 10), and one on pages 21 to 22 does not.
				query.bind(idx_pageFrom, pageRange.getLastPage());
				query.bind(idx_pageTo, pageRange.getFirstPage());
			}
			
			result = query.list(result);
		}
		return result;
	}

	/**
	 * Get all articles assignments of the given variants and a set of product keys.
	 * @param sqlAcc Must be non-null.
	 * @param variants Variants to which the articles should belong. Maybe null or empty which results in an empty result.
	 * @param skipArticleGroupAssignments Format: Skip articles assignments which belongs to a group.
	 * @param skipAezFromDelElements Format: Skip articles assignments which belongs to a deleted element.
	 * @param proKeys The returned articles should belong to one of these products. If null, empty or 500 and more keys are given,
	 * all assignments of the variants are loaded.
	 * @param pageRange 
	 * @return Maybe empty, but never null.
	 * @throws ComoException
	 */
	public static List<AezKeyObj> getArticleAssignmentsOptimized(SQLAccess sqlAcc, List<KavKeyObj> variants,
			boolean skipArticleGroupAssignments, boolean skipAezFromDelElements, ProKeyObj[] proKeys, PageRange pageRange) throws ComoException {
		
		final int limitWithWayOfTenting = 500;
		// If there are no product keys, or 500 or more, the product restriction is dropped and all
		// assignments of the variants are loaded through the non-optimized method. The page range
		// then applies only in that fallback; the product-key path below ignores it.
		if ((proKeys == null) || (proKeys.length == 0) || (proKeys.length >= limitWithWayOfTenting)) {
			Logger.APPLICATION.error("Calling getArticleAssignmentsOptimized() with more than " + limitWithWayOfTenting +" proKeys.");
			return getArticleAssignments(sqlAcc, variants, skipArticleGroupAssignments, skipAezFromDelElements, pageRange);
		}
		
		List<AezKeyObj> result = Collections.emptyList();
		for(String inKAV : getVariantClause(variants))
		{
			String sql;
			if (skipArticleGroupAssignments || skipAezFromDelElements) {// Format: article group/deleted element assignment + alibi page
				sql = "SELECT %A FROM aez, pro WHERE aezprokeyi = prokeyi AND prokavkeyi = aezkavkeyi" + (skipArticleGroupAssignments ? " AND protyps <> :1" : "") + (skipAezFromDelElements ? " AND prodels = :2" : "") + " AND aezkavkeyi IN " + inKAV;
			} else {// Format: just article assignment + alibi page
				sql = "SELECT %A FROM aez WHERE aezkavkeyi IN " + inKAV;
			}
			// The product-key IN clause is rebuilt for every variant chunk from the same proKeys,
			// so each chunk query is restricted to the same products.
			InClauseCreator inClause = new InClauseCreator("aezprokeyi");
			for (ProKeyObj p : proKeys) {
				inClause.addkey(p.getProkeyi());
			}
			sql += " AND " + inClause.getClause();
			sql += " ORDER BY aezprokeyi, aeznums, aezartkeyi, aezkavkeyi";
			
			Query<AezKeyObj> query = new Query<AezKeyObj>(sql, AezKeyObj.class, sqlAcc);
			// Placeholders are fixed here at ":1" for the group type and ":2" for the deletion
			// status, regardless of which of the two conditions is present.
			if (skipArticleGroupAssignments) query.bind(0, ElementKindEnum.KIND_GROUP.value);
			if (skipAezFromDelElements) query.bind(1, ElementDeletionStatusEnum.Active.value);
			result = query.list(result);
		}
		return result;
		
	}
	
	/**
	 * Encapsulates a SkipEmpty flag.
	 */
	public static record SkipEmpty(boolean value) {}
	/**
	 * Encapsulates a isFilterPropsWithNoChannels flag.
	 */
	public static record FilterPropsWithNoChannels(boolean value) {}
	/**
	 * Loads properties for the given <code>artKey</code>, optionally preloading the properties of the articles in <code>preloadMap</code>.
	 * @param sqlAcc
	 * @param artKey
	 * @param kavKeys
	 * @param preloadMap
	 * @param channelFtyKeys
	 * @param skipEmpty
	 * @param isFilterPropsWithNoChannels
	 * @return
	 * @throws ComoException if data loading fails
	 */
	public static List<AflData> getArticleProperties(SQLAccess sqlAcc, Integer artKey,
			List<KavKeyObj> kavKeys, ListMap<Integer, AflData> preloadMap, Set<FtyKeyObj> channelFtyKeys, SkipEmpty skipEmpty, FilterPropsWithNoChannels isFilterPropsWithNoChannels)
					throws ComoException {

		// A channel context exists either when the no-channel filter is requested or when at least
		// one channel property type is given. The no-channel flag takes precedence over
		// channelFtyKeys.
		final boolean hasChannelContext = isFilterPropsWithNoChannels.value || (channelFtyKeys != null && !channelFtyKeys.isEmpty());
		List<AflData> allAfls;
		if(hasChannelContext) {
			// There is a channel context so we need to load according to requirements.
			if(isFilterPropsWithNoChannels.value) {
				allAfls = loadForPropTypesWithoutChannelAssignments(sqlAcc, artKey, kavKeys, skipEmpty.value);
			} else {
				// We get here iff channelFtyKeys has items.
				preloadMap.clear();
				allAfls = loadWithChannelContext(sqlAcc, artKey, kavKeys, channelFtyKeys, skipEmpty.value);
			}
		} else {
			// There is no channel context so we need to optionally preload properties to fill the other entities.
			allAfls = loadWithoutChannelContext(sqlAcc, artKey, kavKeys, preloadMap, skipEmpty.value);
		}
		return allAfls;
	}
	private static List<AflData> loadWithoutChannelContext(SQLAccess sqlAcc, Integer artKey,
			List<KavKeyObj> kavKeys, ListMap<Integer, AflData> preloadMap, boolean skipEmpty)
					throws ComoException 
	{
		// The requested article and every article already keyed in the preload map are fetched in
		// the same queries. The rows are then handed out per article, and only the requested
		// article's rows are returned.
		final Set<Integer> artKeys = new HashSet<>();
		artKeys.add(artKey);
		if(preloadMap != null)
			artKeys.addAll(preloadMap.keySet());

		List<AflData> allAfls = new ArrayList<>();
		String[] artInClauses = SqlTools.getInClauses(artKeys.stream().mapToInt(i -> i).toArray());
		for(String artInClause : artInClauses)
		{
			for(String inKAV: getVariantClause(kavKeys))
			{
				String queryStr = "SELECT %A FROM afl"
						+ " WHERE aflartkeyi IN " + artInClause
						+ " AND aflkavkeyi IN " + inKAV
						+ (skipEmpty ? " AND aflfldc IS NOT NULL" 
								+ " AND length(aflfldc) > 0" : "")
						+ " ORDER BY aflkavkeyi, aflnums, aflftykeyi";
				final Query<AflData> query = new Query<>(queryStr, AflData.class, sqlAcc);
				allAfls = query.list(allAfls); // We want the variants to appear grouped together.
			}
		}
		if(preloadMap != null)
		{
			for(Integer art : preloadMap.keySet())
			{
				final List<AflData> forPreloadArt = allAfls.stream()
						.filter(afl -> afl.getAflartkeyi() == art)
						.collect(Collectors.toList());
				// Every preload key receives its matching rows. A key with no matching rows gets
				// an empty addition.
				preloadMap.addAll(art, forPreloadArt);
			}
		}
		// distinct() drops repeated rows for the requested article. The variant/nums/property-type
		// order within each chunk is kept.
		return allAfls.stream()
				.filter(afl -> afl.getAflartkeyi() == artKey)
				.distinct()
				.toList();
	}
	private static List<AflData> loadForPropTypesWithoutChannelAssignments(SQLAccess sqlAcc, Integer artKey,
			List<KavKeyObj> kavKeys, boolean skipEmpty) throws ComoException
	{
		List<AflData> allAfls = new ArrayList<>();
		for(String inKAV: getVariantClause(kavKeys))
		{
			// Only properties whose property type has no channel assignment of type
			// PROPERTY_TYPE_ASSIGNMENT for this article's article types are kept. artKey is
			// concatenated into the text, so it must be non-null.
			final String cmd = "SELECT %A FROM afl WHERE aflartkeyi = " + artKey
					+ " AND aflkavkeyi IN " + inKAV
					+ (skipEmpty ? " AND aflfldc IS NOT NULL"
							+ " AND length(aflfldc) > 0" : "")
					+ "AND aflftykeyi IN (SELECT ftykeyi FROM fty\n"
					+ "WHERE NOT EXISTS (\n"
					+ "    SELECT 1 FROM fcz\n"
					+ "    INNER JOIN chz ON fczkeyi = chzobjkeyi AND chztyps = :1\n"
					+ "    WHERE ftykeyi = fczftykeyi AND fczatykeyi IN (\n"
					+ "        SELECT atykeyi FROM aty INNER JOIN art ON aflartkeyi = artkeyi\n"
					+ "    )\n"
					+ "))";
			final Query<AflData> query = new Query<>(cmd, AflData.class, sqlAcc);
			query.bind(0, ChannelAssignmentTypeEnum.PROPERTY_TYPE_ASSIGNMENT.value);
			allAfls = query.list(allAfls);
		}
		return allAfls;
	}
	private static List<AflData> loadWithChannelContext(SQLAccess sqlAcc, Integer artKey, List<KavKeyObj> kavKeys,
			Set<FtyKeyObj> channelFtyKeys, boolean skipEmpty) throws ComoException
	{
		List<AflData> allAfls = new ArrayList<>();
		for(String inKAV: getVariantClause(kavKeys))
		{
			String cmd = "SELECT %A FROM afl WHERE aflartkeyi = " + artKey
					+ " AND aflkavkeyi IN " + inKAV
					+ (skipEmpty ? " AND aflfldc IS NOT NULL" 
							+ " AND length(aflfldc) > 0" : "")				
					+ " AND aflftykeyi IN $FTY$ ORDER BY aflkavkeyi, aflnums, aflftykeyi";
			for(String inFTY : SqlTools.getInClauses(channelFtyKeys, new SqlTools.DataSetKeyDescriptor(FtyKeyObj.class)))
			{
				final String finalCmd = StringTools.searchAndReplace(cmd, "$FTY$", inFTY);
				final Query<AflData> query = new Query<>(finalCmd, AflData.class, sqlAcc);
				allAfls = query.list(allAfls);
			}
		}
		return allAfls;
	}

	
	/**
	 * Same as SqlTools.getInClauses(value, new SqlTools.DataSetKeyDescriptor(KavKeyObj.class))
	 */
	public static String[] getVariantClause(List<KavKeyObj> kavKeys) {
		// Splits the variant keys into several IN clauses. Each caller loops over the returned
		// clauses, so when no clause comes back no query runs and the caller's initial empty
		// result is returned.
		return SqlTools.getInClauses(kavKeys, new SqlTools.DataSetKeyDescriptor(KavKeyObj.class));
	}
	
	/**
	 * Get all assignments of article types to the given key type.
	 * @param sqlAcc
	 * @param ktyKey
	 * @return Maybe empty, but never null.
	 * @throws ComoException
	 */
	public static List<AtyKeyObj> getArticleTypes(SQLAccess sqlAcc, KtyKeyObj ktyKey) throws ComoException
	{
		List<AtyKeyObj> result = new ArrayList<AtyKeyObj>();
		
		String query = "SELECT atykeyi FROM aty WHERE atyktykeyi = :1 ORDER BY atykeyi";
		sqlAcc.compile(query);
		sqlAcc.bind(0, ktyKey.getKtykeyi());
		sqlAcc.execute();
		
		while(sqlAcc.fetch())
			result.add(new AtyKeyObj(sqlAcc.getLongValue(0)));
		
		sqlAcc.endSelect();
		
		return result;
	}
	
	/**
	 * Get all assignments of product types to the given key type.
	 * @param sqlAcc
	 * @param ktyKey
	 * @return Maybe empty, but never null.
	 * @throws ComoException
	 */
	public static List<EtyKeyObj> getProductTypes(SQLAccess sqlAcc, KtyKeyObj ktyKey) throws ComoException
	{
		List<EtyKeyObj> result = new ArrayList<EtyKeyObj>();
		
		String query = "SELECT etykeyi FROM ety WHERE etyktykeyi = :1 ORDER BY etykeyi";
		sqlAcc.compile(query);
		sqlAcc.bind(0, ktyKey.getKtykeyi());
		sqlAcc.execute();
		
		while(sqlAcc.fetch())
			result.add(new EtyKeyObj(sqlAcc.getLongValue(0)));
		
		sqlAcc.endSelect();
		
		return result;
	}
	
	/**
	 * Get all prices of the given base article for the given variants.
	 * @param sqlAcc
	 * @param articleBaseKey Base article key for which the prices should be valid.
	 * @param variants Variants for which the prices should be valid. Maybe null or empty which results in an empty result.
	 * @param changedSince Optional argument. If given only prices modified or created since the given date are included.
	 * @return Maybe empty, but never null.
	 * @throws ComoException
	 */
	public static List<PrsData> getPrices(SQLAccess sqlAcc, Integer articleBaseKey, List<KavKeyObj> variants, Optional<Date> changedSince) throws ComoException {
		
		Set<Integer> articleBaseKeys = new HashSet<> ();
		articleBaseKeys.add (articleBaseKey);
		ListMap<Integer, PrsData> prices = getPrices(sqlAcc, articleBaseKeys, variants, changedSince);
		// The single-key variant returns the prices of that one key, which may be an empty list.
		if (prices != null) return prices.values();
		return null;
		
	}

	/**
	 * Get all prices of the given base articles for the given variants.
	 * @param sqlAcc Must be non-null.
	 * @param variants Variants for which the prices should be valid. Maybe null or empty which results in an empty result.
	 * @param articleBaseKeys Base article keys for which the prices should be valid. Must be non-null.
	 * @param changedSince Optional argument. If given only prices modified or created since the given date are included.
	 * @return Never null. A price list for each key of articleBaseKeys, but that list can be empty.
	 * @throws ComoException
	 */
	public static ListMap<Integer, PrsData> getPrices(SQLAccess sqlAcc, Set<Integer> articleBaseKeys, List<KavKeyObj> variants, Optional<Date> changedSince) throws ComoException {
		
		// changedSince must itself be non-null, and Optional.empty() is used for "no date
		// restriction".
		SafeGuard.isTrue(articleBaseKeys != null, "articleBaseKeys must not be null.");
		String[] artInClauses = SqlTools.getInClauses(articleBaseKeys.stream().mapToInt(i -> i).toArray());
		ListMap<Integer, PrsData> result = new ListMap<Integer, PrsData>();
		
		String changed = "";
		
		// The date condition and its bind are both added only when a date is present, so the
		// placeholder count always matches the binds.
		if (changedSince.isPresent()) changed = " AND prsdlad >= :1";
		
		for (String inKAV: getVariantClause(variants)) {
			for (String inArt : artInClauses) {
				Query<PrsData> query = new Query<PrsData>(
						"SELECT %A FROM prs WHERE prsartkeyi IN "+inArt+"" + 
						" AND prskavkeyi IN "+inKAV +
						changed +
						" ORDER BY prskavkeyi, prsnums", 
						PrsData.class, sqlAcc);
				if (changedSince.isPresent()) query.bind(0, changedSince.get());
				query.list ().forEach (prsData -> result.add (prsData.getPrsartkeyi(), prsData));
			}
		}
		
		// Every requested key gets an entry, even one without prices, so callers can look keys up
		// without a null check.
		for (Integer artKey : articleBaseKeys) {
			if (!result.containsKey (artKey)) result.addAll (artKey, Collections.emptyList());
		}
		
		return result;
	}
	
	/**
	 * Get all folio versions of given catalog.
	 * @param sqlAcc
	 * @param katKey
	 * @return Maybe empty, but never null.
	 * @throws ComoException
	 */
	public static List<PavKeyObj> getFolioVersions(SQLAccess sqlAcc, KatKeyObj katKey) throws ComoException
	{
		List<PavKeyObj> result = new ArrayList<PavKeyObj>();
		
		// The result is not ordered.
		String query = "SELECT pavkeyi FROM pav WHERE pavkatkeyi = :1";
		sqlAcc.compile(query);
		sqlAcc.bind(0, katKey.getKatkeyi());
		sqlAcc.execute();
		
		while(sqlAcc.fetch())
			result.add(new PavKeyObj(sqlAcc.getLongValue(0)));
		
		sqlAcc.endSelect();
		
		return result;
	}

	/**
	 * Get all folios which are mapped to one or more of the given variants via document assignment.
	 * <p>Hint: A pagination entry will be found even if it is only mapped to just one variant by
	 * a document assignment.</p>
	 * @param sqlAcc
	 * @param variants Variants for which the pagination folios should be valid. Maybe null or empty which results in an empty result.
	 * @return Maybe empty, but never null.
	 * @throws ComoException
	 */
	public static List<PagKeyObj> getPaginations(SQLAccess sqlAcc, List<KavKeyObj> variants) throws ComoException
	{
		List<PagKeyObj> result = Collections.emptyList();
		
		String sql;
		for(String inKAV : getVariantClause(variants))
		{
			sql = "SELECT %A FROM pag WHERE pagdokkeyi IN ( SELECT dokkeyi FROM dok WHERE dokkavkeyi IN "+ inKAV +" ) ORDER BY pagdokkeyi, pagkavkeyi, pagpavkeyi";
			final Query<PagKeyObj> query = new Query<PagKeyObj>(sql, PagKeyObj.class, sqlAcc);
			result = query.list(result);
		}
		
		return result;
	}
	
	/**
	 * Get all product group assignments of the given variants.
	 * @param sqlAcc
	 * @param kavKeys Variants to which the product groups should belong. Maybe null or empty which results in an empty result.
	 * @return Maybe empty, but never null.
	 * @throws ComoException
	 */
	public static List<PpzData> getGroupProductAssignments(SQLAccess sqlAcc, List<KavKeyObj> kavKeys) throws ComoException {
		
		List<PpzData> result = Collections.emptyList();
		for(String inKAV: getVariantClause(kavKeys))
		{
			final Query<PpzData> query = new Query<PpzData>(
				"SELECT %A FROM ppz WHERE ppzkavkeyi IN " + inKAV + " ORDER BY ppzprokeyi, ppzsubkeyi, ppzkavkeyi", PpzData.class, sqlAcc);
			result = query.list(result);
		}
		return result;
	}
	
	/**
	 * Get all configuration element assignments of the given variants.
	 * @param sqlAcc
	 * @param kavKeys Variants to which the configuration elements should belong. Maybe null or empty which results in an empty result.
	 * @return Maybe empty, but never null.
	 * @throws ComoException
	 */
	public static List<IcfData> getConfiguration(SQLAccess sqlAcc, List<KavKeyObj> kavKeys) throws ComoException
	{
		
		List<IcfData> result = Collections.emptyList();
		for(String inKAV: getVariantClause(kavKeys))
		{
			final Query<IcfData> query = new Query<IcfData>(
					"SELECT %A FROM icf WHERE icfkavkeyi IN " + inKAV + " ORDER BY icfprokeyi, icfkavkeyi, icfnums", IcfData.class, sqlAcc);
			result = query.list(result);
		}
		return result;
		
	}
	
	/**
	 * Get all element components for the given elements.
	 * @param proKeyList
	 * @param print  
	 * @param web
	 * @param briefing  
	 * @return Maybe empty, but never null.
	 * @throws ComoException
	 */
	public static List<KomData> getComponents(SQLAccess sqlAcc, List<ProKeyObj> proKeyList, boolean print, boolean web, boolean briefing, boolean text, boolean pict, boolean logo, boolean allVariants, Date timeOfLastExport) throws ComoException
	{
		// The statement is separated into smaller parts: all elements are grouped
		// into chunks with the size of 1000.
		
		AtomicInteger grouper = new AtomicInteger();
		Collection<List<ProKeyObj>> proKeyChunks = proKeyList.stream()
				.collect(Collectors.groupingBy(etc -> grouper.getAndIncrement() / 1000, Collectors.toList()))
				.values();
		
		// now just iterate over the element keys.
		List<KomData> result = new ArrayList<KomData>();
		for (List<ProKeyObj> proKeys : proKeyChunks) {
			
			// Without any component type or any medium selected, no query is built, and the result
			// is returned as it stands.
			if (!text && !pict && !logo) return result;
			if (!print && !web && !briefing) return result;
			
			StringBuilder buf = new StringBuilder();
			
			if(allVariants)
			{
				// Format: No more variant references
				int[] prokeyis = proKeys.stream()
						.mapToInt(ProKeyObj::getProkeyi)
						.toArray();
				String[] inClausePro = SqlTools.getInClauses(prokeyis, 1);
				// Each chunk must fit into a single IN clause, because only the first clause is
				// used in the statement.
				SafeGuard.isTrue(inClausePro.length == 1, "Error: chunk size of elements is too big."); // This bad hack should be fixed
				final String inProkeyi = inClausePro[0];
				
				buf.append("SELECT %A FROM %T WHERE komprokeyi IN ");
				buf.append(inProkeyi);
			}
			else
			{
				// Format: Project variant references
				
				// Components without variant (komkavkeyi = 0) are included as well
				ProKeyObj[] proKeysGlobal = new ProKeyObj[proKeys.size()];
				// Each element is paired with variant key 0, so components without a variant are
				// selected together with the variant-specific ones.
				for(int i = 0; i < proKeys.size(); i++)
					proKeysGlobal[i] = new ProKeyObj(proKeys.get(i).getProkeyi(), 0);
				
				final String[] proKeysClause = SqlTools.getInClauses(proKeys, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));
				final String[] proKeysGlobalClause = SqlTools.getInClauses(proKeysGlobal, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));
			
				// TODO reduce proKeysClause and proKeysGlobalClause to single clause
				// E.g. (komprokeyi, komkavkeyi) IN (1,2) OR (komprokeyi, komkavkeyi) IN (3,4)
				// to
				// (komprokeyi, komkavkeyi) IN (1,2,3,4)
				
				SafeGuard.isTrue(proKeysClause.length == 1, "Error: chunk size of elements is too big."); // This bad hack should be fixed
				
				buf.append("SELECT %A FROM %T WHERE ( (komprokeyi, komkavkeyi) IN ");
				buf.append(proKeysClause[0]);
				buf.append(" OR (komprokeyi, komkavkeyi) IN ");
				buf.append(proKeysGlobalClause[0]);
				buf.append(")");
			}
			
			if (print || web || briefing) {
				StringBuilder mediaclause = new StringBuilder();
				if (print) {
					// The print condition tests kompfls for 0, while web and briefing test their
					// flags for non-zero. The selected media are combined with OR, so a component
					// qualifies for any one of them.
					mediaclause.append("kompfls=0");
				}
				if (web) {
					if (mediaclause.length() > 0) {
						mediaclause.append(" OR ");
					}
					mediaclause.append("komifls<>0");
				}
				if (briefing) {
					if (mediaclause.length() > 0) {
						mediaclause.append(" OR ");
					}
					mediaclause.append("kombfls<>0");
				}
				buf.append(" AND (");
				buf.append(mediaclause);
				buf.append(')');
			}
			
			if (timeOfLastExport != null) {
				// This is placeholder ":3" and is bound at index 2 below. It is the only bound
				// value in this statement.
				buf.append(" AND komdlad >= :3 ");
			}
			
			StringBuilder typeclause = new StringBuilder();
			if (text) {
				// Selecting text also pulls in the LAO and table component types.
				typeclause.append(ComponentTypeEnum.TYPE_TEXT.value);
				typeclause.append(',');
				typeclause.append(ComponentTypeEnum.TYPE_LAO.value);
				typeclause.append(',');
				typeclause.append(ComponentTypeEnum.TYPE_TABLE.value);
			}
			if (pict) {
				if (typeclause.length() > 0) {
					typeclause.append(',');
				}
				typeclause.append(ComponentTypeEnum.TYPE_PICT.value);
			}
			if (logo) {
				if (typeclause.length() > 0) {
					typeclause.append(',');
				}
				typeclause.append(ComponentTypeEnum.TYPE_LOGO.value);
			}
			buf.append(" AND komtyps IN (");
			buf.append(typeclause);
			buf.append(')');
			buf.append(" ORDER BY komprokeyi, komnums");
			
			sqlAcc.compile(DataHandler.parseSQL(new KomData(), buf.toString(), null, null, false));
			if (timeOfLastExport != null) {
				sqlAcc.bind(2, timeOfLastExport);
			}
			sqlAcc.execute();

			while(sqlAcc.fetch())
			{
				KomData kom = new KomData();
				DataHandler.getRow(kom, sqlAcc, 0);
				result.add(kom);
			}	
		}
		return result;
	}
	
	/**
	 * Get all reference categories of the given key type.
	 * @param sqlAcc
	 * @param ktyKey Key type for which reference categories should be found.
	 * @return Maybe empty, but never null.
	 * @throws ComoException
	 */
	public static List<LcaData> getReferenceCategories(SQLAccess sqlAcc, KtyKeyObj ktyKey) throws ComoException
	{
		List<LcaData> result = new ArrayList<LcaData>();
		
		String query = "SELECT %A FROM %T WHERE lcaktykeyi = :1";
		sqlAcc.compile(DataHandler.parseSQL(new LcaData(), query, null, null, false));
		sqlAcc.bind(0, ktyKey.getKtykeyi());
		sqlAcc.execute();
		
		while(sqlAcc.fetch())
		{
			LcaData lca = new LcaData();
			DataHandler.getRow(lca, sqlAcc, 0);
			result.add(lca);
		}
		
		return result;
	}

	/**
	 * Get all reference of the given catalog and/or key type.
	 * If no variant keys are given, the result will not be restricted to variants
	 * otherwise the result will restrict the assignments to a variant context. 
	 * @param sqlAcc
	 * @param ktyKey
	 * @param katKey 
	 * @param variants Variants in which the elements/articles should live. If none are given, the result will not be restricted to variants.
	 * @return list maybe empty
	 */
	public static List<LnkData> getReferences(SQLAccess sqlAcc, KtyKeyObj ktyKey, KatKeyObj katKey, List<KavKeyObj> variants) throws ComoException
	{
		List<LnkData> result = new ArrayList<LnkData>();
		// Each variant IN clause produces its own complete statement rather than one long combined
		// one. Without variants a single statement runs with no variant restriction.
		List<String> queries = new ArrayList<String>(); // Avoid non-obvious length limit for query string

		String query =  "SELECT %A FROM %T WHERE " +
				"(lnkmaskeyi = :1 AND lnkmtys = :2 AND ( " +
				  "(lnktyps = :3 AND EXISTS (SELECT prokeyi FROM pro WHERE prokeyi = lnkdobkeyi) ) OR  " +
				  " (lnktyps = :4 AND EXISTS (SELECT artkeyi FROM art WHERE artkeyi = lnkdobkeyi) ) ) " +
				"OR (lnkmaskeyi = :5 AND lnkmtys = :6 AND lnktyps = :7 AND EXISTS (SELECT artkeyi FROM art WHERE artkeyi = lnkdobkeyi) ))";

		// Add statement for taking into account kavs, if necessary
		if (variants != null && variants.size() > 0) {
			String filterForVariants =  " AND ( " +
					"   ( lnktyps = 0 AND EXISTS (SELECT prokeyi FROM pro WHERE prokeyi = lnkdobkeyi and prokavkeyi IN $KAVS$ ) ) " +
					"OR " +
					"( lnktyps = 1 AND EXISTS (SELECT artkeyi FROM art WHERE artkeyi = lnkdobkeyi and artkavkeyi IN $KAVS$ ) ) )";
			int[] kavArr = new int[variants.size()];
			for (int i = 0; i < kavArr.length; i++) {
				kavArr[i] = (variants.get(i)).getKavkeyi();
			}
			String[] inClauses = SqlTools.getInClauses(kavArr);
			for (String inCl : inClauses) {
				// $KAVS$ appears twice in the filter, and both occurrences receive the same chunk
				// of variant keys.
				queries.add(query + StringTools.searchAndReplace(filterForVariants, "$KAVS$", inCl));
			}
		}
		else{
			queries.add(query); // no variant-context involved
		}
		
		for (String currQuery : queries) {
			
			String command = DataHandler.parseSQL(new LnkData(), currQuery,	null, null, false);
			sqlAcc.compile(command);
			int idx=0;
			// The seven binds must stay in the order of placeholders ":1" to ":7": first the
			// catalog with link types for products and articles, then the project type with
			// articles only. katKey and ktyKey are dereferenced here, so both must be non-null.
			sqlAcc.bind(idx++, katKey.getKatkeyi());
			sqlAcc.bind(idx++, LinkMasterTypeEnum.CATALOG.value);
			sqlAcc.bind(idx++, LinkTypeEnum.PRODUCTS.value);
			sqlAcc.bind(idx++, LinkTypeEnum.ARTICLES.value);
			sqlAcc.bind(idx++, ktyKey.getKtykeyi());
			sqlAcc.bind(idx++, LinkMasterTypeEnum.PROJECT_TYPE.value);
			sqlAcc.bind(idx++, LinkTypeEnum.ARTICLES.value);
			
			sqlAcc.execute();
			
			while(sqlAcc.fetch())
			{
				LnkData lnk = new LnkData();
				DataHandler.getRow(lnk, sqlAcc, 0);
				result.add(lnk);
			}
			
			// append references with kav scope
			if (variants != null && variants.size() > 0) {
				List<LnkData> refsWithKavScope = getReferencesWithKavScope(sqlAcc, variants);
				result.addAll(refsWithKavScope);
			}
		}
		
		return result;
	}
	
	/*
	 * private helper method for searching the references with KavX as scope. {@link #getReferences(SQLAccess, KtyKeyObj, KatKeyObj, List)}
	 */
	private static List<LnkData> getReferencesWithKavScope(SQLAccess sqlAcc, List<KavKeyObj> variants) throws ComoException {
		List<LnkData> result = new ArrayList<LnkData>();
		
		for(String inKAV : getVariantClause(variants)) {
			// Only references on element and article level are loaded.
			String query = "SELECT %A FROM %T WHERE "+
					"lnkmaskeyi IN " + inKAV + " AND lnkmtys = :1 AND ( "+
					"(lnktyps = :2 AND EXISTS (SELECT prokeyi FROM pro WHERE prokeyi = lnkdobkeyi) ) OR  "+
					" (lnktyps = :3 AND EXISTS (SELECT artkeyi FROM art WHERE artkeyi = lnkdobkeyi) ) )";

			String command = DataHandler.parseSQL(new LnkData(),
					query,
					null, null, false);
			
			sqlAcc.compile(command);
			
			sqlAcc.bind(0, LinkMasterTypeEnum.PROJECT_VARIANT.value);
			sqlAcc.bind(1, LinkTypeEnum.PRODUCTS.value);
			sqlAcc.bind(2, LinkTypeEnum.ARTICLES.value);
			
			sqlAcc.execute();
			
			while(sqlAcc.fetch())
			{
				LnkData lnk = new LnkData();
				DataHandler.getRow(lnk, sqlAcc, 0);
				result.add(lnk);
			}
		}
		
		return result;
	}
	
	/**
	 * Get all hierarchy nodes to the given hierarchy master. Master key must not be an object key since objects also appear
	 * in the catchword hierarchy.
	 * <p><b>Hint:</b> For catchword hierarchy the master key is a catchword hierarchy key.</p>
	 * @param sqlAcc
	 * @param masterKey Key of hierarchy master which should own the hierarchy nodes.
	 * @param variantKeys Keys of variants to which the hierarchy nodes assigned to the master should belong. Maybe empty or null which results in an empty result.
	 * @param masterType Type of the hierarchy master which should own the hierarchy nodes.
	 * @param destType Destination type of the hierarchy master.
	 * @return Maybe empty, but never null.
	 * @throws ComoException
	 */
	public static List<HirData> getHierarchyNodes(SQLAccess sqlAcc, int masterKey, List<KavKeyObj> variantKeys, short masterType, short destType) throws ComoException
	{
		List<HirData> result = Collections.emptyList();
		// Master type distinguishes hierarchies with same master key but different master types
		// Destination type restricts result to objects
		for (String inKAV : getVariantClause(variantKeys))
		{
			final Query<HirData> query = new Query<HirData>(
					"SELECT %A FROM hir WHERE hirmaskeyi = :1 AND hirmtys = :2 AND hirdtys = :3 AND ( hirvarkeyi = 0 OR hirvarkeyi IN " + inKAV + " ) ORDER BY hirnumi, hirkeyi, hirvarkeyi",
					HirData.class, sqlAcc);
			query.bind(0, masterKey);
			query.bind(1, masterType);
			query.bind(2, destType);
			result = query.list(result);
		}
		return result;
	}
	
	/**
	 * Get all shop hierarchy nodes for the given variants.
	 * @param sqlAcc
	 * @param variantKeys Keys of variants to which the shop hierarchy nodes should belong.
	 * @param addGlobalShops Add global shops (attached to the variant type) if <code>true</code>.
	 * @return Maybe empty, but never null.
	 */
	public static List<ShoData> getShopHierarchyNodes(SQLAccess sqlAcc, List<KavKeyObj> variantKeys, boolean addGlobalShops) throws ComoException {
		String command = DataHandler.parseSQL(new ShoData(),	
				"SELECT %A FROM sho, kav WHERE " +
				"( ( shomtys = :1 AND shovarkeyi = kavkeyi )"/* For shops attached directly to variants */ +
				(addGlobalShops ? " OR ( shomtys = :2 AND shovarkeyi = kavkvtkeyi )" : "") + /* For shops attached to its variant type */
				" ) AND kavkeyi IN $k$ " + // only available variants
				"ORDER BY shonumi, shokeyi, kavkeyi"
				);
		// In the expanded column list, the shop's own variant column is replaced by the variant
		// key. Each returned node therefore carries the key of the variant it was found through,
		// and a shop attached to a variant type shows up once per matching variant. If the parsed
		// text does not contain "sho.shovarkeyi", this replace does nothing.
		command = StringTools.searchAndReplace(command, "sho.shovarkeyi", "kav.kavkeyi"); // Nodes get the key of the variant
		
		// This query's explain plan is recommended to be monitored.
		List<ShoData> result = Collections.emptyList();
		for(String inKAV : getVariantClause(variantKeys))
		{
			// $k$ is replaced after parseSQL has expanded the column list, once for each chunk of
			// variant keys.
			Query<ShoData> query = new Query<>(StringTools.searchAndReplace(command, "$k$", inKAV), ShoData.class, sqlAcc);
			query.bind(0, ShomtysEnum.MASTER_CATALOG.value);
			// ":2" is bound only when the global-shop condition was added to the statement.
			if(addGlobalShops)
				query.bind(1, ShomtysEnum.MASTER_CATTYPE.value);
			// The first chunk's list is used as returned, and later chunks are appended to it.
			if(result.isEmpty())
				result = query.list();
			else
				result.addAll(query.list());
		}

		return result;
	}
	
	/**
	 * Get all hierarchy items to the given hierarchy master. Master key must not be an object key since objects also appear
	 * in the catchword hierarchy.
	 * <p><b>Hint:</b> For catchword hierarchy the master key is a catchword hierarchy key.</p>
	 * @param sqlAcc
	 * @param masterKey Key of hierarchy master which should own the hierarchy nodes.
	 * @param variantKeys Keys of variants to which the hierarchy items assigned to the master should belong. Maybe empty or null which results in an empty result.
	 * @param masterType Type of the hierarchy master which should own the hierarchy nodes.
	 * @param destType Destination type of the hierarchy master.
	 * @return Maybe empty, but never null.
	 * @throws ComoException
	 */
	public static List<OhzData> getHierarchyItems(SQLAccess sqlAcc, int masterKey, List<KavKeyObj> variantKeys, short masterType, short destType) throws ComoException
	{
		List<OhzData> result = Collections.emptyList();
		for (String inKAV : getVariantClause(variantKeys))
		{
			// Master type distinguishes hierarchies with same master key but different master types
			// Destination type restricts result to objects
			Query<OhzData> query = new Query<OhzData>(
					"SELECT %A FROM ohz, hir WHERE ohzhirkeyi = hirkeyi AND ohzvarkeyi = hirvarkeyi AND hirmaskeyi = :1 AND hirmtys = :2 AND hirdtys = :3 AND hirvarkeyi IN " + inKAV + " ORDER BY ohzhirkeyi, ohzvarkeyi, ohzobjkeyi, ohznums",					
					OhzData.class, sqlAcc);
			query.bind(0, masterKey);
			query.bind(1, masterType);
			query.bind(2, destType);
			result = query.list(result);
		}
		return result;
	}
	
	/**
	 * Get all shop hierarchy items for the given variants.
	 * @param sqlAcc
	 * @param variantKeys Keys of variants to which the shop hierarchy items should belong.
	 * @param addGlobalShops Add items of global shops (attached to the variant type) if <code>true</code>.
	 * @return Maybe empty, but never null.
	 */
	public static List<PszData> getShopHierarchyItems(SQLAccess sqlAcc, List<KavKeyObj> variantKeys, boolean addGlobalShops) throws ComoException {
		List<PszData> shopItems = Collections.emptyList();
		
		for (String kavInClause : getVariantClause(variantKeys))
		{
			Query<PszData> query = new Query<PszData>(
					"SELECT %A FROM psz, kav, sho WHERE pszshokeyi = shokeyi AND pszkavkeyi = kavkeyi AND" +
					" ( ( shomtys = :1 AND shovarkeyi = kavkeyi )"/* For shops attached directly to variants. */+
					(addGlobalShops ? " OR ( shomtys = :2 AND shovarkeyi = kavkvtkeyi )" : "") + /* For shops attached to its variant type. */
					" ) AND kavkeyi IN "+kavInClause,				 
					PszData.class, sqlAcc);
			query.bind(0, ShomtysEnum.MASTER_CATALOG.value);
			if (addGlobalShops)	query.bind(1, ShomtysEnum.MASTER_CATTYPE.value);
			shopItems = query.list(shopItems);
		}
		return shopItems;
	}
	
	/**
	 * Get all catchword nodes for the given variants.
	 * @param sqlAcc
	 * @param variantKeys Keys of variants to which the catchword nodes should belong.
	 * @return Maybe empty, but never null.
	 */
	public static List<CwoData> getCatchwordNodes(SQLAccess sqlAcc, List<KavKeyObj> variantKeys) throws ComoException {
		List<CwoData> result = Collections.emptyList(); 
		for (String inKAV : getVariantClause(variantKeys))
		{
			Query<CwoData> query = new Query<CwoData>("SELECT %A FROM cwo, kav WHERE kavkvtkeyi = cwokvtkeyi AND kavkeyi IN " + inKAV + " ORDER BY cwokeyi, cwokvtkeyi", CwoData.class, sqlAcc);
			result = query.list(result);
		}
		return result;
	}
	
	/**
	 * Catchword assignments, indexed by their full key and by their catchword key.
	 */
	public static class CatchwordContainer {
		
		private Map<CozKeyObj, CozData> byFullCwoKey;
		private ListMap<Integer, CozData> byCwoId;

		public CatchwordContainer(final Map<CozKeyObj, CozData> byFullCwoKey, final ListMap<Integer, CozData> byCwoId) {
			this.byFullCwoKey = byFullCwoKey;
			this.byCwoId = byCwoId;
		}
		
		/**
		 * For fast checking with correct property constraints (full key of cwo <-> key of reference)
		 * @return
		 */
		public Map<CozKeyObj, CozData> getByFullCwoKey() {
			return byFullCwoKey;
		}
		
		/**
		 * For fast checking with possibility for duplicate element/articles in the reference. 
		 * @return
		 */
		public ListMap<Integer, CozData> getByCwoId() {
			return byCwoId;
		}

	}
	
	/**
	 * Collects the element and article catchword assignments of the given variants into both
	 * indexes.
	 */
	public static CatchwordContainer getCatchwordItems(SQLAccess sqlAcc, List<KavKeyObj> variantKeys) throws ComoException {

		Map<CozKeyObj, CozData> resultMap = new HashMap<>();
		ListMap<Integer, CozData> resultByCwoKeys = new ListMap<>();
		for (String inKAV : getVariantClause(variantKeys))
		{
			// UNION ALL keeps duplicates. The first part finds element assignments by variant, and
			// the second finds article assignments for every article assigned in those variants.
			Query<CozData> query = new Query<>(
					"SELECT %A FROM coz WHERE cozkavkeyi IN " + inKAV + " AND coztyps = :1"
					+ " UNION ALL"
					+ " SELECT %A FROM coz WHERE cozobjkeyi IN ( SELECT DISTINCT aezartkeyi FROM aez WHERE aezkavkeyi IN " + inKAV + " )"
					+ " AND coztyps = :2", CozData.class, sqlAcc);
			query.bind(0, CatchwordAssignmentTypeEnum.ELEMENT.value);
			query.bind(1, CatchwordAssignmentTypeEnum.ARTICLE.value);
			List<CozData> result = query.list();
			for (CozData cozData : result) {
				// In the full-key map, a later row with the same key replaces the earlier one. The
				// list map keeps every row under its catchword key.
				resultMap.put(cozData.createKeyObj(), cozData);
				resultByCwoKeys.add(cozData.getCozcwokeyi(), cozData);
			}
		}
		return new CatchwordContainer(resultMap, resultByCwoKeys);
		
	}
	
	/**
	 * Get all catchword assignments of the given articles.
	 * @param sqlAcc
	 * @param articleKeys keys of articles for filtering. Must be non null.
	 * @return Maybe empty, but never null.
	 */
	public static List<CozData> getArticleCatchwordItems(SQLAccess sqlAcc, Set<Integer> articleKeys) throws ComoException {
		
		List<CozData> result = new ArrayList<> ();
		
		InClauseCreator inClause = new InClauseCreator ("cozobjkeyi"); 
		for (Integer a : articleKeys) {
			inClause.addkey (a);
		}
		
		// The placeholder is numbered ":3" and is bound at index 2. It is the only placeholder in
		// the statement.
		String statement =	"SELECT %A FROM coz " +
						"WHERE coztyps = :3 AND cozobjkeyi IN $artkeys$";
		
		int[] artKeysArr = new int[articleKeys.size()];
	 	int i=0; for (Integer a : articleKeys) {artKeysArr[i] = a.intValue();i++;}
		// One statement is produced per chunk of article keys, with $artkeys$ replaced by that
		// chunk's IN list. articleKeys must be non-null.
		List<String> statements = InClauseCreator.createStatementsForInClause (artKeysArr, statement, "$artkeys$");
		for (String stmt : statements) {
			Query<CozData> query = new Query<> (stmt, CozData.class, sqlAcc);
			query.bind (2, CatchwordAssignmentTypeEnum.ARTICLE.value);
			result.addAll (query.list());
		}
		   
		return result;
		
	}

	/**
	 * Get document template assigned to the given variant and folio pages.
	 * @param sqlAcc
	 * @param variantKey Catalog variant to which the document template assignment should belong.
	 * @param firstPage First page of the page-range which must be covered by the assignment.
	 * @param lastPage Last page of the page-range which must be covered by the assignment.
	 * @return Document template key or <code>null</code> if no or more than one document template was found.
	 * @throws ComoException if the database access fails.
	 */
	public static VgbKeyObj getDocumentTemplate(SQLAccess sqlAcc, KavKeyObj variantKey, int firstPage, int lastPage) throws ComoException {
		VgbKeyObj templateKey = null;
		
		sqlAcc.compile("SELECT dvavgbkeyi FROM dva, dok WHERE dvakeyi = dokdvakeyi AND dokkavkeyi = :1 AND doksnei <= :2 and doksnli >= :3");
		sqlAcc.bind(0, variantKey.getKavkeyi());
		// This uses the same overlap test as the article page range: the document's first page
		// must be at or before lastPage, and its last page at or after firstPage.
		sqlAcc.bind(1, lastPage);
		sqlAcc.bind(2, firstPage);
		sqlAcc.execute();
		while(sqlAcc.fetch())
		{
			int nVgbKey = sqlAcc.getLongValue(0);
			// Several rows with the same template key still yield that key. Rows 7 and 7 give 7,
			// while rows 7 and 9 give null. The select is closed early only on the conflicting
			// case.
			if(templateKey != null && templateKey.getVgbkeyi() != nVgbKey)
			{
				templateKey = null;
				sqlAcc.endSelect();
				break;
				// TODO every document template assignment becomes important when variants appear within more than one folio
			}
			templateKey = new VgbKeyObj(nVgbKey);
		}	
					
		return templateKey;
	}
	
	/**
	 * Get available styles used by document template.
	 * @param sqlAcc
	 * @param templateKey Document template whose styles should be found.
	 * @param variantTypeKey Key to @templateKey belongs to this variant type.
	 * @throws ComoException 
	 */
	public static StlData[] getDocumentStyles(SQLAccess sqlAcc, VgbKeyObj templateKey, KvtKeyObj variantTypeKey) throws ComoException
	{
		return new DocumentTemplateLoader(sqlAcc).loadTextStyles(templateKey, variantTypeKey, true);
	}
	
	/**
	 * Get all catalogs assigned to search-folder.
	 * @param sqlAcc 
	 * @param searchfolderKey Key of search-folder whose catalog assignments should be found.
	 * @param ktyKey Key type of search-result.
	 * @param katKeys Catalog keys for restricting the list of assigned catalogs. Only catalogs from this list can be in search-result.
	 * @return Maybe empty, but never null.
	 * @throws ComoException 
	 */
	public static List<KatKeyObj> getCatalogFolderContent(SQLAccess sqlAcc, HirKeyObj searchfolderKey, KtyKeyObj ktyKey, List<KatKeyObj> katKeys) throws ComoException {
		List<KatKeyObj> catalogKeys = Collections.emptyList();
		HirData hirData = new HirData();
		hirData.setHirkeyi(searchfolderKey.getHirkeyi());
		hirData.setHirvarkeyi(searchfolderKey.getHirvarkeyi());
		// Catalogs are searched only when the node exists and its destination type is a catalog
		// folder; otherwise the empty list is returned. katKeys must be non-null.
		if(DataHandler.selRow(hirData, sqlAcc) && hirData.getHirdtys() == HirDestinationTypeEnum.DEST_CATALOGFOLDER.value) {
			// find all catalogs assigned to search-folder
			ContainerLoaderFolder container = new ContainerLoaderFolder(new CriteriaContainerLoaderDataProviderLFC(sqlAcc), hirData, null);
			List<SearchItemData> searchItems = container.getSearchItemDatas(new CriteriaContainerLoaderDataProviderLFC(sqlAcc), null, false);
			CatalogFilter catFilter = new CatalogFilter(sqlAcc);
			// The catalog filter gets the search folder's criteria together with katKeys, so only
			// catalogs from katKeys can appear.
			KatKeyObj[] resKeys =  catFilter.getKatKeys(
					ktyKey, null, katKeys.toArray(new KatKeyObj[katKeys.size()]),
					null, null, false, false, false, false,
					searchItems.toArray(new SearchItemData[searchItems.size()]), null);
			
			catalogKeys = Arrays.asList(resKeys);
		}
		return catalogKeys;
	}

	/**
	 * Get all articles assigned to search-folder.
	 * @param sqlAcc 
	 * @param searchfolderKey Key of search-folder whose article assignments should be found.
	 * @param katKey Key of catalog which should contain the found articles.
	 * @param kavKeys Keys of variants to which the found articles should belong. Maybe <code>null</code> to search in all variants.
	 * @param diffDate Search for new articles since this date.
	 * @return Maybe empty, but never null.
	 * @throws ComoException 
	 */
	public static List<ArtKeyObj> getArticleFolderContent(SQLAccess sqlAcc, HirKeyObj searchfolderKey, KatKeyObj katKey, List<KavKeyObj> kavKeys, Date diffDate) throws ComoException {

		List<ArtKeyObj> artKeys = new ArrayList<>();
		HirData hirData = new HirData();
		hirData.setHirkeyi(searchfolderKey.getHirkeyi());
		hirData.setHirvarkeyi(searchfolderKey.getHirvarkeyi());
		// When the search-folder node is not found, the empty list is returned.
		if(DataHandler.selRow(hirData, sqlAcc))
		{
			// Export all articles assigned to this search-folder.
			// NOT just the snapshot of the last export.
			ContainerLoaderFolder container = new ContainerLoaderFolder(new CriteriaContainerLoaderDataProviderLFC(sqlAcc), hirData, null);

			List<SearchItemData> searchItems = container.getSearchItemDatas(new CriteriaContainerLoaderDataProviderLFC(sqlAcc), null, false);
			// The change-date criteria are appended after the folder's own criteria. When a
			// criterion on afl is present, the property change date is added in the same way as
			// the article change date.
			if (diffDate != null){
				// Add criteria on the change date of the article and, if property criteria are present, of its properties
				SearchItemData and = SearchItemDataExt.create((short) 50);
				SearchItemData changeDate = SearchItemDataExt.create(
						ArtData.TABLEINFO.getTable(),
						ArtData.FIELDINFO[12].getField(),     
						(short) 5, diffDate, 8, 0);
				
				boolean containsAflCrit = false; // true if the search items contain property criteria
				for (SearchItemData s1 : searchItems){
					// Any criterion whose field name contains "afl" counts as a property
					// criterion.
					if (s1.getField().contains("afl")){
						containsAflCrit = true;
						break;
					}
				}
				searchItems.add(and);
				if (containsAflCrit){
					searchItems.add(SearchItemDataExt.create((short) 8));
				}
				searchItems.add(changeDate);
				if (containsAflCrit){
					searchItems.add(SearchItemDataExt.create((short) 51));
					
					SearchItemData changeDate_afl = SearchItemDataExt.create(
							AflData.TABLEINFO.getTable(), 
							AflData.FIELDINFO[12].getField(),     
							(short) 5, diffDate, 8, 0);
					searchItems.add(changeDate_afl);
					searchItems.add(SearchItemDataExt.create((short) 9));
				}
			}
			
			ArticleFilter artFilter = new ArticleFilter(sqlAcc);
			SortItemData sortItem = new SortItemData();
			sortItem.setField(ArticleTableRowFieldsEnum.ArtSortKeyID.sortArtFieldId);
			SortItemData sortItems[] = new SortItemData[]{sortItem};
			
			SearchfilterData[] resKeys = artFilter.getArtKeys(katKey, kavKeys != null ? kavKeys.toArray(new KavKeyObj[0]) : null, false,
					searchItems.toArray(new SearchItemData[searchItems.size()]), sortItems);
			
			for (SearchfilterData s : resKeys) {
				ArtKeyObj artKey = new ArtKeyObj(s.getKey(), s.getKavkey());
				artKeys.add(artKey);
			}		
		}
		// After the search, the keys are checked once more against the stored modification dates.
		// A key is kept if the article row or one of its property rows changed after diffDate. The
		// two results are merged, and duplicates are dropped.
		if (!artKeys.isEmpty() && diffDate != null) {
			// Event though we only include elements/articles which were create/modified 
			// since the last search-folder export the result might still contain weeds.
			// Therefore we should filter by a modification date in a seperate step here. 
			// Variants and articles should be considered independently
			// since each of them can have its own modification date.
			List<ArtKeyObj> filteredByArtModifiedDate;
			filteredByArtModifiedDate = filterArtKeysByModifiedDate (sqlAcc, diffDate, artKeys);
			List<ArtKeyObj> filteredByAflModifiedDate;
			filteredByAflModifiedDate = filterAflKeysByModifiedDate (sqlAcc, diffDate, artKeys);
			return Stream.of (filteredByArtModifiedDate, filteredByAflModifiedDate)
					.flatMap (Collection::stream)
					.distinct()
					.collect(Collectors.toList());
		}
		return artKeys;
	}

	/**
	 * Filter given articles by modified date of article datas.
	 * @param sqlAcc 
	 * @param diffDate Date to be checked if it is older as the article datas modified date.
	 * @param artKeys to be checked. Keys with modified after <code>diffDate</code> will kept.
	 * @return Maybe empty, but never <code>null</code>
	 * @throws ComoException 
	 */
	private static List<ArtKeyObj> filterArtKeysByModifiedDate(SQLAccess sqlAcc, Date diffDate, List<ArtKeyObj> artKeys) throws ComoException {

		List<ArtKeyObj> filteredArtKeys = new ArrayList<>();
		// The date is written into the SQL as a literal, not as a bound value. It is formatted in
		// the JVM's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		String diffDateStr = sdf.format(diffDate);
			
		// The key pairs are split into lists of at most 1000, so each tuple IN list stays within
		// that size. For example, 2300 keys give three queries of 1000, 1000 and 300 pairs.
		for (List<ArtKeyObj> selectKeys : DataSetTools.split(artKeys, 1000)) {
			StringBuilder sb = new StringBuilder();
			// The comparison is strictly greater than, so a row changed exactly at diffDate is not
			// kept.
			sb.append("SELECT artkeyi, artkavkeyi from ART where artdlad > ");
			sb.append("TO_DATE('");
			sb.append(diffDateStr);
			sb.append("','YYYY-MM-DD hh24:mi:ss')");
			sb.append(" and (artkeyi,artkavkeyi) IN (");
			sb.append(selectKeys.stream().map(artKey -> 
					"(" +artKey.getArtkeyi() + "," + artKey.getArtkavkeyi()  + ")").collect(Collectors.joining(",")));
			sb.append(")");
			Query<ArtKeyObj> query = new Query<ArtKeyObj>(sb.toString(), ArtKeyObj.class, sqlAcc);
			filteredArtKeys.addAll(query.list());
		}
		
		return filteredArtKeys;
	}
	
	/**
	 * Filter given articles by modified date of related property datas.
	 * @param sqlAcc 
	 * @param diffDate Date to be checked if it is older as the article datas modified date.
	 * @param artKeys to be checked. Keys with modified after <code>diffDate</code> will kept.
	 * @return Maybe empty, but never <code>null</code>
	 * @throws ComoException 
	 */
	private static List<ArtKeyObj> filterAflKeysByModifiedDate(SQLAccess sqlAcc, Date diffDate, List<ArtKeyObj> artKeys)
			throws ComoException {

		List<ArtKeyObj> filteredAflKeys = new ArrayList<>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		String diffDateStr = sdf.format(diffDate);
			
		for (List<ArtKeyObj> selectKeys : DataSetTools.split(artKeys, 1000)) {
			StringBuilder sb = new StringBuilder();
			// A key appears once for each changed property row. The caller removes the duplicates.
			sb.append("SELECT aflartkeyi, aflkavkeyi from AFL where afldlad > ");
			sb.append("TO_DATE('");
			sb.append(diffDateStr);
			sb.append("','YYYY-MM-DD hh24:mi:ss')");
			sb.append(" and (aflartkeyi,aflkavkeyi) IN (");
			sb.append(selectKeys.stream().map(artKey -> 
					"(" +artKey.getArtkeyi() + "," + artKey.getArtkavkeyi()  + ")").collect(Collectors.joining(",")));
			sb.append(")");
			Query<ArtKeyObj> query = new Query<ArtKeyObj>(sb.toString(), ArtKeyObj.class, sqlAcc);
			filteredAflKeys.addAll(query.list());
		}
		
		return filteredAflKeys;
	}

	/**
	 * Get all elements assigned to search-folder.
	 * @param sqlAcc 
	 * @param searchfolderKey Key of search-folder whose element assignments should be found.
	 * @param katKey Key of catalog which should contain the found elements.
	 * @param kavKeys Keys of variants to which the found element should belong. Maybe <code>null</code> to search in all variants.
	 * @param diffDate Search for new elements since this date.
	 * @return Maybe empty, but never null.
	 * @throws ComoException 
	 */
	public static List<ProKeyObj> getElementFolderContent(SQLAccess sqlAcc, HirKeyObj searchfolderKey, KatKeyObj katKey, List<KavKeyObj> kavKeys, Date diffDate) throws ComoException {
		
		List<ProKeyObj> proKeys = new ArrayList<ProKeyObj>();
		HirData hirData = new HirData();
		hirData.setHirkeyi(searchfolderKey.getHirkeyi());
		hirData.setHirvarkeyi(searchfolderKey.getHirvarkeyi());
		if(DataHandler.selRow(hirData, sqlAcc)) {
			// Export all elements assigned to this search-folder.
			// NOT just the snapshot of the last export.
			ContainerLoaderFolder container = new ContainerLoaderFolder(new CriteriaContainerLoaderDataProviderLFC(sqlAcc), hirData, null);
			List<SearchItemData> searchItems = container.getSearchItemDatas(new CriteriaContainerLoaderDataProviderLFC(sqlAcc), null, false);
			if (diffDate != null){
				// Add a criterion on the change date of the element
				SearchItemData and = SearchItemDataExt.create((short) 50);
				SearchItemData changeDate = SearchItemDataExt.create(
						ProData.TABLEINFO.getTable(),
						ProData.FIELDINFO[42].getField(),     
						(short) 5, diffDate, 8, 0);
				searchItems.add(and);
				searchItems.add(changeDate);
			}
			
			ElementFilter eleFilter = new ElementFilter(sqlAcc);
			SortItemData sortItem = new SortItemData();
			sortItem.setField(ElementTableRowFieldsEnum.EleSortKeyId.sortProFieldId);
			SortItemData sortItems[] = new SortItemData[]{sortItem};
			SearchfilterData[] resKeys = eleFilter.getEleKeys(katKey, kavKeys != null ? kavKeys.toArray(new KavKeyObj[0]) : null,
					searchItems.toArray(new SearchItemData[searchItems.size()]), false, sortItems, false, false);
			
			for (SearchfilterData s : resKeys) {
				ProKeyObj proKey = new ProKeyObj(s.getKey(), s.getKavkey());
				proKeys.add(proKey);
			}
		}
		
		return proKeys;
	}
	
	// do not allow using constructor
	private ExportFilterImpl()
	{
		// do _not_ remove this constructor. it's important to prevent using it.
	}
	
	/**
	 * Get all kkz datas of the given variant whose variant type differs from the variant's own type.
	 * @param kavKey
	 * @return Maybe empty, but never null.
	 * @throws ComoException
	 */
	public static List<KkzData> getKkzDatas(SQLAccess sqlAcc, KavKeyObj kavKey) throws ComoException {
		
		// Only assignments whose variant type differs from the variant's own type are returned,
		// ordered by kkznums.
		final String c = "SELECT kkzkavkeyi, kkzkvtkeyi, kkznums FROM kkz, kav WHERE kkzkavkeyi = :1 AND kavkeyi"
				+ " = kkzkavkeyi AND kkzkvtkeyi <> kavkvtkeyi ORDER BY kkznums, kkzkavkeyi, kkzkvtkeyi";
		sqlAcc.compile(c);
		sqlAcc.bind(0, kavKey.getKavkeyi());
		sqlAcc.execute();
		
		List<KkzData> result = new ArrayList<>();
		while(sqlAcc.fetch()) {
			final KkzData kkzData = new KkzData();
			kkzData.setKkzkavkeyi(sqlAcc.getLongValue(0));
			kkzData.setKkzkvtkeyi(sqlAcc.getLongValue(1));
			kkzData.setKkznums(sqlAcc.getShortValue(2));
			result.add(kkzData);
		}
		return result;
	}

	/**
	 * Get all property datas which have been created or changed at 'afldlad' <code>changeDate</code>
	 *
	 * @param sqlAcc
	 * @param artBaseKeys list of artikelnumbers to get the properties for
	 * @param kavKeys restrict here to labels of these variants
	 * @param changeDate minimum limit of change date ('new from this date')
	 * @return maybe empty, but never null.
	 * @throws ComoException
	 */
	public static ListMap<Integer, AflData> getChangedProperties(SQLAccess sqlAcc, Set<Integer> artBaseKeys,
			List<KavKeyObj> kavKeys, Date changeDate) throws ComoException {

		// Unlike getPrices, only article keys with at least one changed property get an entry.
		// Callers must treat a missing key as "no changes". The bound is inclusive (>=).
		final String[] artInClauses = SqlTools.getInClauses(artBaseKeys.stream().mapToInt(i -> i).toArray());
		ListMap<Integer, AflData> result = new ListMap<>();
		for(String inKAV: getVariantClause(kavKeys)) {
			for (String inArt : artInClauses) {
				final Query<AflData> query = new Query<>("SELECT %A FROM afl WHERE aflartkeyi IN " + inArt
						+ " AND aflkavkeyi IN " + inKAV + " AND afldlad >= :1 ORDER BY aflnums, aflkavkeyi",
						AflData.class, sqlAcc);
				query.bind(0, changeDate);
				query.list().forEach( aflData -> result.add(aflData.getAflartkeyi(), aflData));
			}
		}
		return result;
	}

}

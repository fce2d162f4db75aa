/*
 * Copies selected fields into an article row from a reference row of the same article in another
 * catalog variant, chosen per scope (global, catalog, season, variant type, cluster and their
 * season forms). processScope walks the requested scopes and asks getScopeReferenceData for each
 * reference row, then copies the allowed fields. getScopeReferenceData loads rows on demand
 * through loadReference, or through loadTargetMapping for a batch of target variants. Loaded rows
 * sit in the articles cache; scope keys, per-variant maps and loaded markers record which lookups
 * already ran. All this state belongs to one article key, and clear() drops it when processScope
 * meets another article.
 */
package com.drasalor.lago.lfc.article;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.FieldCopier;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.scope.AbstractReverseScope;
import com.drasalor.lago.lfc.scope.AbstractScope;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class ArticleReverseScope extends AbstractReverseScope
{
	private static final String SELARTBASE = "SELECT %I FROM %T WHERE artkeyi = :1 AND artkavkeyi = ( ";
	/**
	 * Outer select for batch mapping: column 0 is the target variant key and the art columns
	 * follow, which is why loadTargetMapping reads the row from index 1.
	 */
	private static final String SELMAPBASE = "SELECT refkavkeyi, %I FROM ( ";

	/**
	 * Global reference: the highest variant key holding this article whose catalog's katspes is in
	 * the $kat$ list, filled from getCatalogsValue().
	 */
	@JUnitSQL(params = {"\\:1=101", "$kat$=0,1,2"})
	private static final String SELECTGLOBAL = "SELECT max(a2.artkavkeyi) FROM art a2 WHERE a2.artkeyi = :1 AND "
	                                           + "EXISTS ( SELECT 1 FROM kav, kat WHERE kavkeyi = a2.artkavkeyi AND katkeyi = kavkatkeyi AND katspes IN ($kat$ ) )";

	/**
	 * Scope reference: the highest variant key among the list that replaceKavSel puts in for
	 * $selkav$; every scope but global binds the variant key as a second parameter.
	 */
	@JUnitSQL(params = {"\\:1=101", "$selkav$=10,11,12"})
	private static final String SELECTKAVSEL = "SELECT max(a2.artkavkeyi) FROM art a2 WHERE a2.artkeyi = :1 AND a2.artkavkeyi IN ( $selkav$ )";

	/**
	 * Maps each target variant in %IN% to the highest other variant of the same variant type that
	 * holds the article and whose catalog's katspes is in $kat$; grouping per target gives at most
	 * one row each.
	 */
	@JUnitSQL(params = {"\\:1=101", "$kat$=0,1,2", "%IN%=(10,11,12,13)"})
	private static final String SELMAPVARTYPE = "SELECT v1.kavkeyi AS refkavkeyi, a2.artkeyi AS refartkeyi, max(v2.kavkeyi) AS mapkavkeyi "
	                                            + " FROM kav v1, kav v2, kat, art a2 WHERE v1.kavkeyi IN %IN% "
	                                            + "AND v2.kavkvtkeyi = v1.kavkvtkeyi AND v2.kavkeyi <> v1.kavkeyi "
	                                            + " AND katkeyi = v2.kavkatkeyi AND katspes IN ($kat$ ) "
	                                            + "AND a2.artkeyi = :1 AND a2.artkavkeyi = v2.kavkeyi GROUP BY v1.kavkeyi, a2.artkeyi";

	/**
	 * Like the variant type mapping, but the mapped variant must lie in a catalog sharing the
	 * target catalog's non-zero katsaikeyi, so a target whose catalog has none yields no row;
	 * there is no v2 <> v1 condition, so the target itself can be the result.
	 */
	@JUnitSQL(params = {"\\:1=101", "$kat$=0,1,2", "%IN%=(10,11,12,13)"})
	private static final String SELMAPVARTYPESEASON = "SELECT v1.kavkeyi AS refkavkeyi, a2.artkeyi AS refartkeyi, max(v2.kavkeyi) AS mapkavkeyi "
	                                                  + " FROM kav v1, kat k1, kat k2, kav v2, art a2 WHERE v1.kavkeyi IN %IN% "
	                                                  + "AND k1.katkeyi = v1.kavkatkeyi AND k1.katsaikeyi <> 0 AND k1.katsaikeyi IS NOT NULL "
	                                                  + " AND k2.katsaikeyi = k1.katsaikeyi AND k2.katspes IN ($kat$ ) "
	                                                  + "AND v2.kavkatkeyi = k2.katkeyi AND v2.kavkvtkeyi = v1.kavkvtkeyi "
	                                                  + "AND a2.artkeyi = :1 AND a2.artkavkeyi = v2.kavkeyi GROUP BY v1.kavkeyi, a2.artkeyi";

	/**
	 * Maps each target variant to the highest other variant whose variant type has the same
	 * kvtcltkeyi as the target's variant type.
	 */
	@JUnitSQL(params = {"\\:1=101", "$kat$=0,1,2", "%IN%=(10,11,12,13)"})
	private static final String SELMAPCLUSTER = "SELECT v1.kavkeyi AS refkavkeyi, a2.artkeyi AS refartkeyi, max(v2.kavkeyi) AS mapkavkeyi "
	                                            + " FROM kav v1, kvt t1, kvt t2, kav v2, kat, art a2 WHERE v1.kavkeyi IN %IN% "
	                                            + " AND t1.kvtkeyi = v1.kavkvtkeyi AND t2.kvtcltkeyi = t1.kvtcltkeyi AND v2.kavkvtkeyi = t2.kvtkeyi AND v2.kavkeyi <> v1.kavkeyi "
	                                            + " AND katkeyi = v2.kavkatkeyi AND katspes IN ($kat$ ) "
	                                            + "AND a2.artkeyi = :1 AND a2.artkavkeyi = v2.kavkeyi GROUP BY v1.kavkeyi, a2.artkeyi";

	/**
	 * Combines the cluster and season conditions: a variant type with the same kvtcltkeyi and a
	 * catalog with the same non-zero katsaikeyi.
	 */
	@JUnitSQL(params = {"\\:1=101", "$kat$=0,1,2", "%IN%=(10,11,12,13)"})
	private static final String SELMAPCLUSTERSEASON = "SELECT v1.kavkeyi AS refkavkeyi, a2.artkeyi AS refartkeyi, max(v2.kavkeyi) AS mapkavkeyi "
	                                                  + " FROM kav v1, kvt t1, kvt t2, kat k1, kat k2, kav v2, art a2 WHERE v1.kavkeyi IN %IN%"
	                                                  + " AND t1.kvtkeyi = v1.kavkvtkeyi AND t2.kvtcltkeyi = t1.kvtcltkeyi AND k1.katkeyi = v1.kavkatkeyi AND k1.katsaikeyi <> 0 AND k1.katsaikeyi IS NOT NULL "
	                                                  + " AND k2.katsaikeyi = k1.katsaikeyi AND k2.katspes IN ($kat$ ) AND v2.kavkatkeyi = k2.katkeyi AND v2.kavkvtkeyi = t2.kvtkeyi "
	                                                  + "AND a2.artkeyi = :1 AND a2.artkavkeyi = v2.kavkeyi GROUP BY v1.kavkeyi, a2.artkeyi";

	private final SQLAccess sqlAcc;
	private final CatalogInfoAccessor catalogVariantInfo;
	private int artKey;
	/**
	 * May be null; with fewer than two keys, lookups never take the batch mapping path.
	 */
	private final KavKeyObj[] targetVariantKeys;
	/**
	 * Worked out once per clear() from the first variant key seen in getScopeReferenceData:
	 * variantedCluster is true when that variant has a cluster but its catalog has none.
	 */
	private boolean clusterChecked;
	private boolean variantedCluster;
	/**
	 * The flags and key lists are set before their query runs, so a lookup that finds no row is
	 * not repeated until clear().
	 */
	private boolean katLoaded;
	private boolean saiLoaded;
	private boolean globLoaded;
	private IntArray kvtLoaded;
	private IntArray kvtSaiLoaded;
	private IntArray cluLoaded;
	private IntArray cluSaiLoaded;
	/**
	 * Parsed lazily and kept across clear(), since their text does not depend on the article key.
	 */
	private String artSel;
	private String mapSel;

	/**
	 * Holds every loaded reference row keyed by article and variant; getScopeReferenceData only
	 * returns rows found here.
	 */
	private Map<ArtKeyObj, ArtData> articles;
	/**
	 * Per-variant maps: the key is the variant being processed, the value is the variant of its
	 * reference row.
	 */
	private Map<KavKeyObj, KavKeyObj> variantTypeScopeMap;
	private Map<KavKeyObj, KavKeyObj> seasonVariantTypeScopeMap;
	private Map<KavKeyObj, KavKeyObj> clusterScopeMap;
	private Map<KavKeyObj, KavKeyObj> clusterSeasonScopeMap;
	/**
	 * Single reference variant per scope that is not tied to a variant; a kavkeyi of 0 means not
	 * loaded or not found.
	 */
	private KavKeyObj catalogScope;
	private KavKeyObj seasonScope;
	private KavKeyObj globalScope;

	public ArticleReverseScope(SQLAccess acc, IMasterDataAccessor runtimeData, CatalogInfoAccessor catalogVariantInfo, int artKey, KavKeyObj[] targetVariantKeys)
		throws ComoException
	{
		super(ScopeSettings.newInstance(runtimeData));

		// targetVariantKeys is not checked and may be null.
		if (acc == null)
			throw new IllegalArgumentException("Database cursor must not be null");
		if (catalogVariantInfo == null)
			throw new IllegalArgumentException("catalogVariantInfo must not be null");
		if (artKey == 0)
			throw new IllegalArgumentException("artKey must not be 0");

		sqlAcc = acc;
		this.catalogVariantInfo = catalogVariantInfo;
		this.artKey = artKey;
		this.targetVariantKeys = targetVariantKeys;
		artSel = null;
		mapSel = null;

		globalScope = new KavKeyObj();
		catalogScope = new KavKeyObj();
		seasonScope = new KavKeyObj();
		variantTypeScopeMap = new HashMap<KavKeyObj, KavKeyObj>();
		seasonVariantTypeScopeMap = new HashMap<KavKeyObj, KavKeyObj>();
		clusterScopeMap = new HashMap<KavKeyObj, KavKeyObj>();
		clusterSeasonScopeMap = new HashMap<KavKeyObj, KavKeyObj>();

		articles = new HashMap<ArtKeyObj, ArtData>();
		kvtLoaded = new IntArray();
		kvtLoaded.setSortFlag(true);
		kvtSaiLoaded = new IntArray();
		kvtSaiLoaded.setSortFlag(true);
		cluLoaded = new IntArray();
		cluLoaded.setSortFlag(true);
		cluSaiLoaded = new IntArray();
		cluSaiLoaded.setSortFlag(true);
		// The collections are new here, so clear() only resets the flags.
		clear();
	}

	public void clear()
	{
		// artKey, artSel and mapSel stay; the next lookups query the database again.
		articles.clear();

		globalScope.clear();
		catalogScope.clear();
		seasonScope.clear();
		variantTypeScopeMap.clear();
		seasonVariantTypeScopeMap.clear();
		clusterScopeMap.clear();
		clusterSeasonScopeMap.clear();
		clusterChecked = false;
		variantedCluster = false;

		globLoaded = false;
		katLoaded = false;
		saiLoaded = false;
		kvtLoaded.clear();
		kvtSaiLoaded.clear();
		cluLoaded.clear();
		cluSaiLoaded.clear();
	}

	private ArtData getArticleImpl(ArtKeyObj artKey)
	{
		return articles.get(artKey);
	}

	private boolean isTargetKav(int kavKey)
	{
		// A single target key never counts, so one target still goes through the single-row query
		// in loadReference.
		if (targetVariantKeys != null && targetVariantKeys.length > 1)
		{
			for (int idx = 0; idx < targetVariantKeys.length; idx++)
			{
				if (targetVariantKeys[idx].getKavkeyi() == kavKey)
					return true;
			}
		}
		return false;
	}

	private void loadTargetMapping(FieldScopeEnum scope) throws ComoException
	{
		// Without targets nothing is loaded and the caller's map lookups simply find nothing.
		if (targetVariantKeys == null || targetVariantKeys.length == 0)
			return;
		if (mapSel == null)
		{
			mapSel = DataHandler.parseSQL(new ArtData(), SELMAPBASE, null, null, false);
		}
		Map<KavKeyObj, KavKeyObj> map;
		IntArray loaded;
		String subSel;
		// loadReference calls this only for the four mapped scopes, so the final else handles
		// SCOPE_VARTYPE.
		if (scope == FieldScopeEnum.SCOPE_VARTYPESEASON)
		{
			map = seasonVariantTypeScopeMap;
			loaded = kvtSaiLoaded;
			subSel = SELMAPVARTYPESEASON;
		}
		else if (scope == FieldScopeEnum.SCOPE_CLUSTERSEASON)
		{
			map = clusterSeasonScopeMap;
			loaded = cluSaiLoaded;
			subSel = SELMAPCLUSTERSEASON;
		}
		else if (scope == FieldScopeEnum.SCOPE_CLUSTER)
		{
			map = clusterScopeMap;
			loaded = cluLoaded;
			subSel = SELMAPCLUSTER;
		}
		else
		{
			map = variantTypeScopeMap;
			loaded = kvtLoaded;
			subSel = SELMAPVARTYPE;
		}
		// Every target is marked loaded before querying, so a target without a mapping row is not
		// queried again.
		for (int idx = 0; idx < targetVariantKeys.length; idx++)
			loaded.addUni(targetVariantKeys[idx].getKavkeyi());
		// The mapping subselect is wrapped so the outer select joins back to art a1 on the mapped
		// variant and returns that variant's full row.
		String baseCmd = mapSel + replace(subSel, getCatalogsValue()) + " ) subsel_map, art a1 WHERE a1.artkeyi = subsel_map.refartkeyi AND a1.artkavkeyi = subsel_map.mapkavkeyi";
		// getInClauses yields one or more IN lists for the keys; one query runs per list and all
		// rows add up in the same map.
		String[] inClauses = SqlTools.getInClauses(targetVariantKeys, new SqlTools.DataSetKeyDescriptor(KavKeyObj.class));
		try
		{
			for (int i = 0; i < inClauses.length; i++)
			{
				String cmd = StringTools.searchAndReplace(baseCmd, "%IN%", inClauses[i]);
				sqlAcc.compile(cmd);
				// Only :1, the article key used inside the subselect, is bound.
				sqlAcc.bind(0, artKey);
				sqlAcc.execute();
				while (sqlAcc.fetch())
				{
					// Column 0 is refkavkeyi, the target variant; the art row starts at column 1.
					KavKeyObj targetVariant = new KavKeyObj(sqlAcc.getLongValue(0));
					ArtData artData = new ArtData();
					DataHandler.getRow(artData, sqlAcc, 1);
					articles.put(artData.createKeyObj(), artData);
					KavKeyObj sourceVariant = new KavKeyObj(artData.getArtkavkeyi());
					map.put(targetVariant, sourceVariant);
				}
			}
		}
		finally
		{
			// Ends the select even when compiling, executing or fetching throws.
			sqlAcc.endSelect();
		}
	}

	private void loadReference(FieldScopeEnum scope, int kavKey) throws ComoException
	{
		// The variant scope refers to the row itself, so there is nothing to load.
		if (scope == FieldScopeEnum.SCOPE_VARIANT)
			return;
		String cmd = null;
		KavKeyObj refKav = null;
		Map<KavKeyObj, KavKeyObj> artRefMap = null;
		// For a batch target, all targets are mapped at once; cluster scopes take this path only
		// when variantedCluster is set.
		if (isTargetKav(kavKey))
		{
			if (scope == FieldScopeEnum.SCOPE_VARTYPESEASON || scope == FieldScopeEnum.SCOPE_VARTYPE)
			{
				loadTargetMapping(scope);
				return;
			}
			else if (variantedCluster && (scope == FieldScopeEnum.SCOPE_CLUSTERSEASON || scope == FieldScopeEnum.SCOPE_CLUSTER))
			{
				loadTargetMapping(scope);
				return;
			}
		}
		if (artSel == null)
		{
			artSel = DataHandler.parseSQL(new ArtData(), SELARTBASE, null, null, false);
		}
		// Each branch marks its lookup as done before the query and picks where the result goes: a
		// single scope key (refKav) or a per-variant map (artRefMap).
		if (scope == FieldScopeEnum.SCOPE_GLOBAL)
		{
			globLoaded = true;
			refKav = globalScope;
		}
		else if (scope == FieldScopeEnum.SCOPE_CATALOG)
		{
			katLoaded = true;
			refKav = catalogScope;
		}
		else if (scope == FieldScopeEnum.SCOPE_VARTYPESEASON)
		{
			kvtSaiLoaded.addUni(kavKey);
			artRefMap = seasonVariantTypeScopeMap;
		}
		else if (scope == FieldScopeEnum.SCOPE_CLUSTERSEASON)
		{
			cluSaiLoaded.addUni(kavKey);
			artRefMap = clusterSeasonScopeMap;
		}
		else if (scope == FieldScopeEnum.SCOPE_VARTYPE)
		{
			kvtLoaded.addUni(kavKey);
			artRefMap = variantTypeScopeMap;
		}
		else if (scope == FieldScopeEnum.SCOPE_SEASON)
		{
			saiLoaded = true;
			refKav = seasonScope;
		}
		else if (scope == FieldScopeEnum.SCOPE_CLUSTER)
		{
			cluLoaded.addUni(kavKey);
			artRefMap = clusterScopeMap;
		}
		else
		{
			throw new IllegalArgumentException("Unknown scope");
		}
		// Resetting the scope key means a query without a row leaves 0 behind.
		if (refKav != null)
		{
			refKav.clear();
		}

		if (scope == FieldScopeEnum.SCOPE_GLOBAL)
		{
			cmd = artSel + SELECTGLOBAL + " )";
		}
		else
		{
			// Example: article 101 and variant 12 give artSel, the $selkav$ subselect and " )",
			// bound with 101 and 12.
			cmd = artSel + replaceKavSel(SELECTKAVSEL, AbstractScope.getKavSel(scope, false)) + " )";
		}
		if (scope != FieldScopeEnum.SCOPE_CATALOG)
		{
			cmd = replace(cmd, getCatalogsValue());
		}
		sqlAcc.compile(cmd);
		sqlAcc.bind(0, artKey);
		if (scope != FieldScopeEnum.SCOPE_GLOBAL)
		{
			sqlAcc.bind(1, kavKey);
		}
		try
		{
			sqlAcc.execute();
			// The outer select matches a single max variant, so only the first row is read; no row
			// leaves the key or map entry unset.
			if (sqlAcc.fetch())
			{
				ArtData artData = new ArtData();
				DataHandler.getRow(artData, sqlAcc, 0);
				articles.put(artData.createKeyObj(), artData);
				if (refKav != null)
				{
					refKav.setKavkeyi(artData.getArtkavkeyi());
				}
				else if (artRefMap != null)
				{
					KavKeyObj kavKeyObj = new KavKeyObj(kavKey);
					KavKeyObj refKavKey = new KavKeyObj(artData.getArtkavkeyi());
					artRefMap.put(kavKeyObj, refKavKey);
				}
			}
		}
		finally
		{
			sqlAcc.endSelect();
		}
	}

	public int getArticleKey()
	{
		return artKey;
	}

	@Override
	public int hashCode()
	{
		// processScope may replace artKey, so the hash and equality follow the article currently
		// handled.
		return artKey;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;
		if (!(obj instanceof ArticleReverseScope))
			return false;
		return artKey == ((ArticleReverseScope) obj).artKey;
	}

	private ArtData getScopeReferenceData(FieldScopeEnum scope, KavKeyObj variantKey) throws ComoException
	{
		if (scope == FieldScopeEnum.SCOPE_VARIANT)
			return null;
		// Evaluated once per clear() from the first variant key passed in; later variants reuse
		// the result.
		if (!clusterChecked)
		{
			clusterChecked = true;
			variantedCluster = false;
			if (catalogVariantInfo.getCluster(variantKey).getCltkeyi() != 0)
			{
				if (catalogVariantInfo.getCluster(catalogVariantInfo.getCatalog(variantKey)).getCltkeyi() == 0)
					variantedCluster = true;
			}
		}
		int mapKav = 0;
		// Mapped scopes look up a per-variant reference; every other scope falls through a chain
		// of scope-wide references.
		if (scope == FieldScopeEnum.SCOPE_VARTYPESEASON || scope == FieldScopeEnum.SCOPE_VARTYPE
			|| variantedCluster && (scope == FieldScopeEnum.SCOPE_CLUSTER || scope == FieldScopeEnum.SCOPE_CLUSTERSEASON))
		{
			KavKeyObj mapKavKey = null;
			// Example: SCOPE_VARTYPESEASON for variant 12 not yet in kvtSaiLoaded loads it, then
			// reads seasonVariantTypeScopeMap for 12.
			if (scope == FieldScopeEnum.SCOPE_VARTYPESEASON && kvtSaiLoaded.find(variantKey.getKavkeyi()) < 0)
			{
				loadReference(scope, variantKey.getKavkeyi());
			}
			// Checked for every mapped scope, so a season variant type reference loaded earlier
			// wins over cluster and variant type ones.
			mapKavKey = seasonVariantTypeScopeMap.get(variantKey);
			if (mapKavKey == null)
			{
				if (scope == FieldScopeEnum.SCOPE_CLUSTERSEASON)
				{
					if (cluSaiLoaded.find(variantKey.getKavkeyi()) < 0)
					{
						loadReference(scope, variantKey.getKavkeyi());
					}
				}
				else if (scope == FieldScopeEnum.SCOPE_VARTYPE && kvtLoaded.find(variantKey.getKavkeyi()) < 0)
				{
					loadReference(scope, variantKey.getKavkeyi());
				}
				// Cluster scopes try the cluster season map next, and SCOPE_CLUSTER then the plain
				// variant type map before loading its own.
				if (scope == FieldScopeEnum.SCOPE_CLUSTERSEASON || scope == FieldScopeEnum.SCOPE_CLUSTER)
				{
					mapKavKey = clusterSeasonScopeMap.get(variantKey);
				}
				if (mapKavKey == null && (scope == FieldScopeEnum.SCOPE_VARTYPE || scope == FieldScopeEnum.SCOPE_CLUSTER))
				{
					mapKavKey = variantTypeScopeMap.get(variantKey);
				}
			}
			if (mapKavKey == null && scope == FieldScopeEnum.SCOPE_CLUSTER)
			{
				if (cluLoaded.find(variantKey.getKavkeyi()) < 0)
				{
					loadReference(scope, variantKey.getKavkeyi());
				}
				mapKavKey = clusterScopeMap.get(variantKey);
			}
			// A missing entry leaves mapKav 0, and the method returns null.
			if (mapKavKey != null)
				mapKav = mapKavKey.getKavkeyi();
		}
		else
		{
			// The catalog reference is loaded only for SCOPE_CATALOG; other scopes use it only if
			// it is already loaded.
			if (scope == FieldScopeEnum.SCOPE_CATALOG && !katLoaded)
				loadReference(scope, variantKey.getKavkeyi());
			mapKav = catalogScope.getKavkeyi();
			// Chain for SCOPE_GLOBAL: catalog key, any season variant type, any variant type, any
			// cluster season, season key, any cluster, then the global query; HashMap order
			// decides which entry is "any".
			if (mapKav == 0 && scope != FieldScopeEnum.SCOPE_CATALOG && seasonVariantTypeScopeMap.size() > 0)
			{
				// if there is no catalog use the season scope of variant type, or take any one if there are more than one
				mapKav = seasonVariantTypeScopeMap.values().iterator().next().getKavkeyi();
			}
			if (mapKav == 0 && (scope == FieldScopeEnum.SCOPE_GLOBAL || scope == FieldScopeEnum.SCOPE_CLUSTER) && !variantTypeScopeMap.isEmpty())
			{
				// if there is no catalog use a variant type scope, or take any one if there are more than one
				mapKav = variantTypeScopeMap.values().iterator().next().getKavkeyi();
			}
			if (mapKav == 0 && scope != FieldScopeEnum.SCOPE_CATALOG)
			{
				// The cluster season reference is loaded only when no cluster season lookup has
				// run yet.
				if (scope == FieldScopeEnum.SCOPE_CLUSTERSEASON && cluSaiLoaded.isEmpty())
				{
					loadReference(scope, variantKey.getKavkeyi());
				}
				if (!clusterSeasonScopeMap.isEmpty())
				{
					mapKav = clusterSeasonScopeMap.values().iterator().next().getKavkeyi();
				}
			}
			// SCOPE_SEASON loads its own reference; SCOPE_GLOBAL only reads seasonScope if season
			// was loaded earlier.
			if (mapKav == 0)
			{
				if (scope == FieldScopeEnum.SCOPE_SEASON)
				{
					if (!saiLoaded)
					{
						loadReference(scope, variantKey.getKavkeyi());
					}
				}
				else if (scope == FieldScopeEnum.SCOPE_CLUSTER && cluLoaded.isEmpty())
				{
					loadReference(scope, variantKey.getKavkeyi());
				}
				if (scope == FieldScopeEnum.SCOPE_SEASON || scope == FieldScopeEnum.SCOPE_GLOBAL)
					mapKav = seasonScope.getKavkeyi();
				if (mapKav == 0 && (scope == FieldScopeEnum.SCOPE_CLUSTER || scope == FieldScopeEnum.SCOPE_GLOBAL) && !clusterScopeMap.isEmpty())
				{
					mapKav = clusterScopeMap.values().iterator().next().getKavkeyi();
				}
			}
			// The global query runs last, only when no other reference was found.
			if (mapKav == 0 && scope == FieldScopeEnum.SCOPE_GLOBAL)
			{
				if (!globLoaded)
					loadReference(scope, variantKey.getKavkeyi());
				mapKav = globalScope.getKavkeyi();
			}
		}
		// The row is taken from the cache, so a key with no cached row also gives null.
		if (mapKav != 0)
		{
			return getArticleImpl(new ArtKeyObj(artKey, mapKav));
		}

		return null;
	}

	// ArtData field indices that may be taken over from a scope reference article
	private static boolean mayCopyScopeField(int field)
	{
		// Example: 12 is refused and 15 accepted.
		return field >= 13 && field <= 22 || field == 7 || field == 8 || field == 9 || field == 10;
	}

	private static boolean isCopyScopeFields(int[] fields)
	{
		// A scope whose fields are empty or all refused is skipped by processScope before any
		// reference is loaded.
		if (fields.length == 0)
			return false;
		for (int i = 0; i < fields.length; i++)
		{
			if (mayCopyScopeField(fields[i]))
				return true;
		}
		return false;
	}

	private boolean copyFields(ArtData source, ArtData target, int[] fields)
	{
		boolean modified = false;
		for (int idx = 0; idx < fields.length; idx++)
		{
			int field = fields[idx];
			if (mayCopyScopeField(field))
			{
				// modified is overwritten on each copy, so the result reports the last allowed
				// field's copy.
				modified = FieldCopier.copyField(field, source, target);
			}
		}
		return modified;
	}

	public void processScope(ScopeInfo scopeInfo, ArtData article, FieldScopeEnum[] scopes) throws ComoException
	{
		// Passing null for limitedFields copies every allowed field of each scope.
		processScope(scopeInfo, article, scopes, null);
	}

	public void processScope(ScopeInfo scopeInfo, ArtData article, FieldScopeEnum[] scopes, final int[] limitedFields) throws ComoException
	{
		// The variant key of the row selects the reference rows, so it must be set.
		if (article == null)
			throw new IllegalArgumentException("Article must not be null");
		if (article.getArtkavkeyi() == 0)
			throw new IllegalArgumentException("Article catalog variant key must not be 0.");

		FieldScopeEnum scope;

		if (scopes == null)
		{
			// Null means all scopes in ArticleScope.allScopes, in that array's order.
			scopes = ArticleScope.allScopes;
		}
		if (article.getArtkeyi() != artKey)
		{
			// another article: drop all cached references and reload them for the new one
			clear();
			artKey = article.getArtkeyi();
		}
		// Runs only if neither select was parsed yet, for example by loadReference or
		// loadTargetMapping.
		if (artSel == null)
		{
			artSel = DataHandler.parseSQL(article, SELARTBASE, null, null, false);
			mapSel = DataHandler.parseSQL(article, SELMAPBASE, null, null, false);
		}

		KavKeyObj variantKey = new KavKeyObj(article.getArtkavkeyi());
		for (int idx = 0; idx < scopes.length; idx++)
		{
			scope = scopes[idx];
			int[] fields = scopeInfo.getScopeFields(scope);
			// Example: scope fields {7, 8, 8, 30} limited to {8, 30} become {8, 30}, keeping the
			// scope's order.
			if (limitedFields != null)
			{
				fields = Arrays.stream(fields)
					       .distinct()
					       .filter(field -> Arrays.stream(limitedFields).anyMatch(limitedField -> limitedField == field))
					       .toArray();
			}
			if (!isCopyScopeFields(fields))
				continue;
			// Scopes run in array order, each reading the article after earlier scopes copied into
			// it.
			ArtData referenceData = getScopeReferenceData(scope, variantKey);
			if (referenceData != null)
			{
				copyFields(referenceData, article, fields);
			}
		}
	}

}

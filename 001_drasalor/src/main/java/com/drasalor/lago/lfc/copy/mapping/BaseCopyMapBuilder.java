/*
 * Builds a CopyMap from source item keys to target item keys for any item kind; the subclass
 * supplies the queries and the key conversions. buildCopyMap chooses the strategy from the
 * CopyMode. Duplication copies every source item of a single master variant into each target
 * variant. Straight copying sends an item only to target variants of its own variant type,
 * optionally letting items of preferred variant types fill slots that other types lack. All
 * database access goes through the shared sqlAcc, one query at a time.
 */
package com.drasalor.lago.lfc.copy.mapping;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

abstract class BaseCopyMapBuilder<K extends DataSetKey, B> implements CopyMapBuilder<K> {

	/**
	 * Needed to create a typed B array at runtime, because generic arrays cannot be created
	 * directly.
	 */
	private final Class<B> baseKeyClass;

	protected final SQLAccess sqlAcc;

	public BaseCopyMapBuilder(SQLAccess sqlAcc, Class<B> baseKeyClass) {
		this.sqlAcc = sqlAcc;
		this.baseKeyClass = baseKeyClass;
	}

	protected abstract Set<K> getSourceItems(B[] sourceItemBaseKeys,
			KavKeyObj sourceVariant) throws ComoException;

	protected abstract SourceMap<K> getSourceMap(B[] sourceItemBaseKeys,
			Set<KatKeyObj> catalogKeys) throws ComoException;

	protected abstract B getBaseKey(K itemKey);

	protected abstract int getVariant(K itemKey);

	protected abstract K createTargetKey(K sourceItemKey,
			KavKeyObj targetVariantKey);
	
	protected String[] getCatalogClause(Set<KatKeyObj> catalogKeys) {
		return SqlTools.getInClauses(catalogKeys,
				new SqlTools.DataSetKeyDescriptor(KatKeyObj.class));
		
	}

	/**
	 * Collects distinct base keys and drops the variant; e.g. three item keys spread over two base
	 * keys yield an array of two.
	 */
	private B[] getBaseKeys(K[] itemKeys) {
		Set<B> baseKeys = new HashSet<B>();
		for (K itemKey : itemKeys) {
			baseKeys.add(getBaseKey(itemKey));
		}
		return baseKeys.toArray((B[]) Array.newInstance(baseKeyClass,
				baseKeys.size()));
	}

	@Override
	public CopyMap<K> buildCopyMap(CopyMode copyMode,
			K[] sourceItemKeys, KavKeyObj[] targetVariants)
			throws ComoException {
		// A null or empty array on either side yields an empty map without touching the database.
		if (sourceItemKeys == null || sourceItemKeys.length == 0
				|| targetVariants == null || targetVariants.length == 0) {
			return new CopyMap<K>();
		}
		switch (copyMode) {
		case DUPLICATE: {
			int masterVariant = getMasterVariant(sourceItemKeys);
			// Duplication requires every source item to be in the master variant or to have
			// variant 0. Otherwise break leaves the switch and an empty map is returned, instead
			// of falling through to STRAIGHT.
			if (mayDuplicate(sourceItemKeys, masterVariant)) {
				return buildDuplicateMap(getBaseKeys(sourceItemKeys), 
						new KavKeyObj(masterVariant), 
						targetVariants);
			} else {
				break;
			}
		}
		case STRAIGHT: {
			Map<KatKeyObj, KavKeyObj> catalogs = getSourceCatalogs(sourceItemKeys);
			return buildStraightMap(sourceItemKeys, targetVariants, catalogs,
					null);
		}
		case STRAIGHT_PREFERRED: {
			Map<KatKeyObj, KavKeyObj> catalogs = getSourceCatalogs(sourceItemKeys);
			// The preferred variant types are those of the variants linked to the source catalogs
			// through kat (katkavkeyi).
			ListMap<KvtKeyObj, KavKeyObj> defKvtMap = getKvtMap(catalogs
					.values().toArray(new KavKeyObj[catalogs.size()]));
			return buildStraightMap(sourceItemKeys, targetVariants, catalogs,
					defKvtMap);
		}
		case STRAIGHT_PREFERRED_DUPLICATE: {
			int masterVariant = getMasterVariant(sourceItemKeys);
			// If duplication is not allowed, control reaches the break below and an empty map is
			// returned.
			if (mayDuplicate(sourceItemKeys, masterVariant)) {
				Map<KatKeyObj, KavKeyObj> catalogs = getSourceCatalogs(sourceItemKeys);
				KavKeyObj srcKav = new KavKeyObj(
						masterVariant);
				ListMap<KvtKeyObj, KavKeyObj> defKvtMap = getKvtMap(new KavKeyObj[] { srcKav });
				return buildStraightMap(sourceItemKeys, targetVariants,
						catalogs, defKvtMap);
			}
		}
			break;
		}
		return new CopyMap<K>();
	}

	/**
	 * Takes the first non-zero variant among the source keys, or 0 when all are 0; e.g. variants
	 * 0, 7, 9 give 7.
	 */
	private int getMasterVariant(K[] sourceItemKeys) {
		int masterVariant = 0;
		for (K itemKey : sourceItemKeys) {
			masterVariant = getVariant(itemKey);
			if (masterVariant != 0) {
				break;
			}
		}
		return masterVariant;
	}

	/**
	 * True when every non-zero variant equals masterVariant; e.g. 0, 7, 9 with master 7 fails at
	 * 9.
	 */
	private boolean mayDuplicate(K[] sourceItemKeys, int masterVariant) {
		boolean isMayDuplicate = true;
		for (K itemKey : sourceItemKeys) {
			int variant = getVariant(itemKey);
			if (variant != 0 && variant != masterVariant) {
				isMayDuplicate = false;
				break;
			}
		}
		return isMayDuplicate;
	}

	/**
	 * Pairs each source item found in sourceVariant with a target key in every target variant, so
	 * n items and m variants add n×m pairs.
	 */
	public CopyMap<K> buildDuplicateMap(B[] sourceItemBaseKeys,
			KavKeyObj sourceVariant,
			KavKeyObj[] targetVariants) throws ComoException {
		Set<K> sourceItems = getSourceItems(sourceItemBaseKeys, sourceVariant);
		CopyMap<K> copyMap = new CopyMap<K>();
		for (KavKeyObj targetVariant : targetVariants) {
			for (K sourceKey : sourceItems) {
				copyMap.add(sourceKey, createTargetKey(sourceKey, targetVariant));
			}
		}
		return copyMap;
	}

	/**
	 * Groups the given variants by their variant type as stored in kav; variants not found in kav
	 * are left out.
	 */
	private ListMap<KvtKeyObj, KavKeyObj> getKvtMap(KavKeyObj[] variants)
			throws ComoException {
		String[] inClauses = SqlTools.getInClauses(variants,
				new SqlTools.DataSetKeyDescriptor(KavKeyObj.class));
		ListMap<KvtKeyObj, KavKeyObj> result = new ListMap<KvtKeyObj, KavKeyObj>();
		for (String inClause : inClauses) {
			sqlAcc
					.compile("SELECT kavkvtkeyi, kavkeyi FROM kav WHERE kavkeyi IN "
							+ inClause);
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				result.add(new KvtKeyObj(sqlAcc.getLongValue(0)),
						new KavKeyObj(sqlAcc.getLongValue(1)));
			}
		}
		return result;
	}

	/**
	 * Maps each catalog that holds one of the source variants to the variant stored for that
	 * catalog in kat. A catalog reached from several source variants still appears only once.
	 */
	private Map<KatKeyObj, KavKeyObj> getSourceCatalogs(K[] sourceItemKeys)
			throws ComoException {
		Set<Integer> sourceVariants = new HashSet<Integer>();
		for (K sourceItemKey : sourceItemKeys) {
			sourceVariants.add(getVariant(sourceItemKey));
		}
		String[] inClauses = SqlTools.getInClauses(sourceVariants
				.toArray(new Integer[sourceVariants.size()]));
		Map<KatKeyObj, KavKeyObj> catalogs = new HashMap<KatKeyObj, KavKeyObj>();
		for (String inClause : inClauses) {
			sqlAcc
					.compile("SELECT kavkatkeyi, katkavkeyi FROM kav, kat"
							+ " WHERE kavkatkeyi = katkeyi" + " AND kavkeyi IN "
							+ inClause);
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				catalogs.put(new KatKeyObj(sqlAcc.getLongValue(0)),
						new KavKeyObj(sqlAcc.getLongValue(1)));
			}
		}
		return catalogs;
	}

	public CopyMap<K> buildStraightMap(K[] sourceItemKeys,
			KavKeyObj[] targetVariants,
			Map<KatKeyObj, KavKeyObj> catalogs,
			ListMap<KvtKeyObj, KavKeyObj> defKvtMap) throws ComoException {
		SourceMap<K> sourceMap = getSourceMap(getBaseKeys(sourceItemKeys),
				catalogs.keySet());
		ListMap<KvtKeyObj, KavKeyObj> targetKvtMap = getKvtMap(targetVariants);

		// For each preferred variant type, every item filed under it is also filed under each
		// target variant's type in the same catalog. The exception is a slot that already holds an
		// item with the same base key. This lets a target type with no item of its own take the
		// preferred one.
		if (defKvtMap != null) {
			for (KvtKeyObj defKvtKey : defKvtMap.keySet()) {
				for (KatKeyObj catalogKey : sourceMap.getCatalogs()) {
					List<K> defItems = sourceMap.getItems(catalogKey,
							defKvtKey);
					for (K defItem : defItems) {
						B defBaseKey = getBaseKey(defItem);
						for (KavKeyObj targetKav : targetVariants) {
							KvtKeyObj targetKvt = targetKvtMap.getKey(targetKav);
							List<K> items = sourceMap.getItems(catalogKey, targetKvt);
							boolean isAddDefItem = true;
							if (!items.isEmpty()) {
								for (K item : items) {
									B baseKey = getBaseKey(item);
									if (baseKey.equals(defBaseKey)) {
										isAddDefItem = false;
										break;
									}
								}
							}

							if (isAddDefItem)
								sourceMap.add(catalogKey, targetKvt, defItem);
						}
					}
				}
			}
		}
		
		CopyMap<K> copyMap = new CopyMap<K>();
		for (KatKeyObj catalogKey : sourceMap.getCatalogs()) {
			// Drops catalogs that are not among the source items' catalogs; a subclass's
			// getSourceMap may return items from other catalogs too.
			if (!catalogs.keySet().contains(catalogKey))
				continue;
			for (KvtKeyObj variantType : sourceMap.getVariantTypes(catalogKey)) {
				List<K> sourceItems = sourceMap.getItems(catalogKey, variantType);
				// Only target variants with this variant type receive the items, so an item is
				// copied only into variants of its own type.
				List<KavKeyObj> dstVariants = targetKvtMap.get(variantType);
				for (K sourceKey : sourceItems) {
					for (KavKeyObj dstVariant : dstVariants) {
						copyMap.add(sourceKey, createTargetKey(sourceKey,
								dstVariant));
					}
				}
			}
		}
		return copyMap;
	}
}

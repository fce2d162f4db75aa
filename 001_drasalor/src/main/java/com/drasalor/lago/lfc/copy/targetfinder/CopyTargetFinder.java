package com.drasalor.lago.lfc.copy.targetfinder;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class Identifies all preferred and non preferred copy targets for a given list of copy sources
 * 
 */
public abstract class CopyTargetFinder<K extends DataSetKey, B> {

	/**
	 * Shared empty result. It is also passed to toArray as the type token, so an empty map returns
	 * this same instance.
	 */
	static final KavKeyObj[] NO_VARIANTS = new KavKeyObj[0];
	private final ICopyTargetFinderDataProvider dp;

	/**
	 * sets the data source used to get all data from the database
	 */
	public CopyTargetFinder(ICopyTargetFinderDataProvider dp) {
		this.dp = dp;
	}

	protected ICopyTargetFinderDataProvider getDataProvider() {
		return dp;
	}

	public abstract int getVariant(K key);

	public abstract B getBaseKey(K key);

	public abstract KavKeyObj[] getVariants(B baseKey, KatKeyObj catalogKey) throws ComoException;

	/**
	 * Duplicate copy needs all sources in one variant. Keys with variant 0 are ignored, and the
	 * rest must match the first non-zero one. Example: {0, 5, 5} passes, {5, 7} fails, and an
	 * empty array passes.
	 */
	public boolean isDuplicateCopyAllowed(K[] keys) {
		{
			int masterVariant = 0;
			for (K key : keys) {
				masterVariant = getVariant(key);
				if (masterVariant != 0)
					break;
			}
			for (K key : keys) {
				int variant = getVariant(key);
				if (variant == 0 || variant == masterVariant) {
					continue;
				}
				return false;
			}
			return true;
		}
	}

	/**
	 * Duplicate targets are every variant of the target catalog, whatever their variant type, once
	 * the sources pass the duplicate check.
	 */
	public KavKeyObj[] getDuplicateCopyTargets(K[] keys, KatKeyObj catalogKey) throws ComoException {
		if (keys == null || keys.length == 0)
			return NO_VARIANTS;
		if (!isDuplicateCopyAllowed(keys)) {
			return NO_VARIANTS;
		}
		KavData[] variants = getDataProvider().getCatalogVariants(catalogKey);
		KavKeyObj[] variantKeys = new KavKeyObj[variants.length];
		for (int i = 0; i < variantKeys.length; i++)
			variantKeys[i] = variants[i].createKeyObj();

		return variantKeys;
	}

	@SuppressWarnings("unchecked")
	public KavKeyObj[] getStraightCopyTargets(K[] keys, KatKeyObj catalogKey) throws ComoException {
		return getStraightTargets(keys, catalogKey, false);
	}

	public KavKeyObj[] getStraightPreferredTargets(K[] keys, KatKeyObj catalogKey) throws ComoException {
		return getStraightTargets(keys, catalogKey, true);
	}

	public KavKeyObj[] getStraightPreferredDuplicateTargets(K[] keys, KatKeyObj catalogKey) throws ComoException {
		return getDuplicateCopyTargets(keys, catalogKey);
	}

	@SuppressWarnings("unchecked")
	public KavKeyObj[] getCopyTargets(K[] keys, KatKeyObj catalogKey, CopyMode copyMode) throws ComoException {
		switch (copyMode) {
		case DUPLICATE:
			return getDuplicateCopyTargets(keys, catalogKey);
		case STRAIGHT:
			return getStraightCopyTargets(keys, catalogKey);
		case STRAIGHT_PREFERRED:
			return getStraightPreferredTargets(keys, catalogKey);
		// This mode yields the same targets as DUPLICATE.
		case STRAIGHT_PREFERRED_DUPLICATE:
			return getStraightPreferredDuplicateTargets(keys, catalogKey);
		default:
			throw new IllegalArgumentException("Usupported copy mode: " + copyMode);
		}
	}

	/**
	 * With addAllDefKvt, a source found in its catalog's default variant makes every variant type
	 * of the target catalog eligible.
	 */
	private KavKeyObj[] getStraightTargets(K[] keys, KatKeyObj catalogKey, boolean addAllDefKvt) throws ComoException {
		if (keys == null || keys.length == 0)
			return NO_VARIANTS;

		// the result of this method is a list of all variants
		// of the given catalog whose variant type
		// exists for the source keys
		Map<KvtKeyObj, KavKeyObj> result = new HashMap<>();
		for (KavData kavData : getDataProvider().getCatalogVariants(catalogKey)) {
			// Keyed by variant type. If two catalog variants share a type, the later one replaces
			// the earlier.
			result.put(new KvtKeyObj(kavData.getKavkvtkeyi()), kavData.createKeyObj());
		}

		Set<KvtKeyObj> sourceKvtList = getSourceKvtList(keys, catalogKey, addAllDefKvt);

		// now remove all target variants that do not exist
		// for the source list of variants
		Iterator<KvtKeyObj> iter = result.keySet().iterator();
		while (iter.hasNext()) {
			KvtKeyObj targetKvt = iter.next();
			if (!sourceKvtList.contains(targetKvt)) {
				iter.remove();
			}
		}

		// return the resulting list of variants
		return result.values().toArray(NO_VARIANTS);
	}

	private Set<KvtKeyObj> getSourceKvtList(K[] keys, KatKeyObj targetCatalogKey, boolean addAllDefKvt)
			throws ComoException {
		Set<KvtKeyObj> sourceKvtLookUp = new HashSet<>();

		// first assemble a list of all base keys and catalog keys
		ListMap<KatKeyObj, B> baseKeys = new ListMap<KatKeyObj, B>();
		ICopyTargetFinderDataProvider data = getDataProvider();
		for (K key : keys) {
			int nKavKey = getVariant(key);
			// Keys without a variant keep an empty catalog key and are grouped under it below.
			KatKeyObj catalogKey = new KatKeyObj();
			if (nKavKey != 0) {
				KavData kavDataBase = data.getVariant(new KavKeyObj(getVariant(key)));
				catalogKey.setKatkeyi(kavDataBase.getKavkatkeyi());
			}
			B baseKey = getBaseKey(key);
			// Sources sharing a catalog and base key load their variants only once.
			if (baseKeys.contains(catalogKey, baseKey)) {
				continue;
			}

			baseKeys.add(catalogKey, baseKey);

			// now load all variants of each base key in each catalog
			// and create a lookup list of all catalog variant types (kvt)
			KavKeyObj[] variantKeys = getVariants(baseKey, catalogKey);
			for (KavKeyObj variantKey : variantKeys) {
				KavData kavData = data.getVariant(variantKey);
				if (kavData != null) {
					sourceKvtLookUp.add(new KvtKeyObj(kavData.getKavkvtkeyi()));
					if (addAllDefKvt) {
						KatData katData = data.getCatalog(new KatKeyObj(kavData.getKavkatkeyi()));
						// This variant is its catalog's default, so all target catalog types are
						// added and the remaining variants need no check.
						if (katData.getKatkavkeyi() == kavData.getKavkeyi()) {
							for (KavData kavDataAll : data.getCatalogVariants(targetCatalogKey)) {
								sourceKvtLookUp.add(new KvtKeyObj(kavDataAll.getKavkvtkeyi()));
							}
							break;
						}
					}
				}
			}
		}
		return sourceKvtLookUp;
	}
}

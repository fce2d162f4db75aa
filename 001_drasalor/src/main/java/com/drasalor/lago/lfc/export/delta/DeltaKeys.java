/*
 * Collects the results of a delta key run: sets of changed element, article, document and asset
 * keys, lists of shop nodes, shop items and channel assignments, and the deleted objects.
 * Contributors in this package fill it through package-private fields. The element, article and
 * document getters return a new HashSet copy. When asked, that copy also includes keys built from
 * deleted objects of the matching data class. The other getters return the live collections, and
 * the clear methods empty single collections in place. fillArticleCache copies article entries
 * from the shared cache into a caller's map, up to a size limit.
 */
package com.drasalor.lago.lfc.export.delta;

import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.export.xml2.common.LruCacheAdvanced;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozKeyObj;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.ShoData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeltaKeys {

	/**
	 * Read only by fillArticleCache, which uses its article key set.
	 */
	private final LruCacheAdvanced<DataSetKey, DataSet> lruCache;

	/**
	 * Package-private so contributors in this package can add keys directly without copying.
	 */
	final Set<ProKeyObj> elementKeys;
	final Set<ArtKeyObj> articleKeys;

	final Map<AezKeyObj, AezData> articleAssignmentDatas;

	/**
	 * Filled through the live set returned by getChangedArticlesByProperties and queried with
	 * isArticleChangedByProperty.
	 */
	private final Set<ArtKeyObj> changedArticlesByProperties;

	final Set<DokKeyObj> documentKeys;

	final Set<BozKeyObj> articleAssetKeys;
	final Set<BozKeyObj> elementAssetKeys;
	final Set<BldKeyObj> componentAssetKeys;
	final List<ShoData> shopNodes;
	final List<PszData> shopItems;
	final List<ChzData> channelAssignments;
	final DeletedObjects deletedObjects;

	public DeltaKeys(final LruCacheAdvanced<DataSetKey, DataSet> lruCache) {
		this.lruCache = lruCache;
		this.elementKeys = new HashSet<>();
		this.articleKeys = new HashSet<>();
		this.articleAssignmentDatas = new HashMap<>();
		this.changedArticlesByProperties = new HashSet<>();
		this.documentKeys = new HashSet<>();
		this.articleAssetKeys = new HashSet<>();
		this.elementAssetKeys = new HashSet<>();
		this.componentAssetKeys = new HashSet<>();
		this.shopNodes = new ArrayList<>();
		this.shopItems = new ArrayList<>();
		this.channelAssignments = new ArrayList<>();
		this.deletedObjects = new DeletedObjects();

	}

	/**
	 * Copies the keys, so callers may change the result freely. With addDeleted, each deleted
	 * object of dsClass is turned into its key by createKeyObj, and keys already present collapse
	 * in the set. The unchecked cast relies on each caller pairing dsClass with its own key type,
	 * for example ProData with ProKeyObj.
	 */
	private <K extends DataSetKey> Set<K> get(final Set<K> keys, final Class<? extends DataSet> dsClass, final boolean addDeleted) {
		final Set<K> result = new HashSet<>(keys);
		if (addDeleted) {
			this.deletedObjects.doGet(dsClass).forEach((k, v) -> {
				@SuppressWarnings("unchecked")
				final K key = (K) v.createKeyObj();
				result.add(key);
			});
		}

		return result;
	}

	public Collection<ProKeyObj> getElementKeys(final boolean addDeleted) {
		return this.get(this.elementKeys, ProData.class, addDeleted);
	}

	public Collection<ArtKeyObj> getArticleKeys(final boolean addDeleted) {
		return this.get(this.articleKeys, ArtData.class, addDeleted);
	}

	public void clearArticleKeys() {
		this.articleKeys.clear();
		System.gc();
	}

	public void clearElementKeys() {
		this.elementKeys.clear();
		System.gc();
	}

	public void clearShopKeys() {
		this.shopNodes.clear();
		System.gc();
	}

	public void clearShopAssignments() {
		this.shopItems.clear();
		System.gc();
	}

	/**
	 * Entries already in the map count toward the limit, and the loop stops when the map reaches
	 * MAX_SIZE - 1 entries. For example, with MAX_SIZE 100 an empty map gets at most 99 entries,
	 * and a map that already holds 99 gets none. The cast assumes that every cache entry under an
	 * article key is an ArtData.
	 */
	public void fillArticleCache(@NonNull final Map<ArtKeyObj, ArtData> articleMap, final int MAX_SIZE) {
		SafeGuard.notNull(articleMap);
		//noinspection ConstantConditions
		for (final ArtKeyObj key : this.lruCache.artKeySet()) {
			if (articleMap.size() >= MAX_SIZE - 1) {
				return;
			}
			articleMap.put(key, (ArtData) this.lruCache.get(key));
		}
	}

	public Map<AezKeyObj, AezData> getArticleAssignmentDatas() {
		return this.articleAssignmentDatas;
	}

	public Collection<DokKeyObj> getDocumentKeys(final boolean addDeleted) {
		return this.get(this.documentKeys, DokData.class, addDeleted);
	}

	/**
	 * Returns the live set, not a copy, and never adds deleted objects.
	 */
	public Collection<BozKeyObj> getArticleAssetKeys() {
		return this.articleAssetKeys;
	}

	public Collection<BozKeyObj> getElementAssetKeys() {
		return this.elementAssetKeys;
	}

	public Collection<BldKeyObj> getComponentAssetKeys() {
		return this.componentAssetKeys;
	}

	public Collection<ShoData> getShopNodes() {
		return this.shopNodes;
	}

	public Collection<PszData> getShopItems() {
		return this.shopItems;
	}

	public DeletedObjects getDeletedObjects() {
		return this.deletedObjects;
	}

	public Collection<ChzData> getChannelAssignments() {
		return this.channelAssignments;
	}

	public void setArticleKeys(final List<ArtKeyObj> artKeys) {
		// Clears and refills the same set instance, so other references to articleKeys in this
		// package see the new contents.
		this.articleKeys.clear();
		this.articleKeys.addAll(artKeys);
	}

	public void addArticleKeys(final List<ArtKeyObj> artKeys) {
		// Duplicates are dropped because articleKeys is a set.
		this.articleKeys.addAll(artKeys);
	}

	public void addElementKeys(final List<ProKeyObj> proKeys) {
		this.elementKeys.addAll(proKeys);
	}

	public Set<ArtKeyObj> getChangedArticlesByProperties() {
		// Returns the live set, so contributors add changed articles to it directly.
		return this.changedArticlesByProperties;
	}

	public boolean isArticleChangedByProperty(final ArtKeyObj artKey) {
		return this.changedArticlesByProperties.contains(artKey);

	}
}

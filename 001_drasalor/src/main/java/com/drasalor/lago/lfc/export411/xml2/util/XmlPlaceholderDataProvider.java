/*
 * Answers placeholder data queries for the XML export, from a worker's cached assignment and group
 * data when a worker is attached and from the wrapped provider otherwise. Data objects are loaded
 * through an XmlDAOMgr, and attaching a worker swaps in the worker's own loader, so
 * setXmlExportWorker must run before queries if they are to use the caches. Catalog variants are
 * taken from the worker only when they match the requested catalog. Cluster assignments, document
 * pages and raster departments always come back as empty lists.
 */
package com.drasalor.lago.lfc.export411.xml2.util;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export411.xml2.cache.ArticleAssignments;
import com.drasalor.lago.lfc.export411.xml2.cache.GroupElements;
import com.drasalor.lago.lfc.placeholder.dataprovider.DelegatingPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.Collections;
import java.util.List;

public class XmlPlaceholderDataProvider extends DelegatingPlaceholderDataProvider {

	/**
	 * Fallback for every query made while no worker is attached; the same instance is also handed
	 * to the superclass constructor.
	 */
	private final IPlaceholderDataProvider provider;
	// used to load data objects; replaced by the worker's loader when a worker is set
	private XmlDAOMgr loader;
	// optional worker providing cached data; may be null
	private XmlExportWorker worker;

	public XmlPlaceholderDataProvider(IPlaceholderDataProvider provider, XmlDAOMgr loader) {
		super(provider);
		this.provider = provider;
		this.loader = loader;
	}

	/**
	 * Package-private and reached through XmlPlaceholders.setXmlExportWorker; from here on load,
	 * load(List) and the cached lookups all use the worker's loader, and a null worker throws
	 * NullPointerException on getLoader.
	 */
	void setXmlExportWorker(XmlExportWorker worker) {
		this.worker = worker;
		this.loader = worker.getLoader();
	}

	@Override
	public DataSet load(DataSetKey key) throws ComoException {
		// Goes to whichever loader is current, so results can differ before and after a worker is
		// attached.
		return loader.load(key);
	}

	@Override
	public <TKey extends DataSetKey, TData extends DataSet> List<TData> load(List<TKey> keys) throws ComoException {
		// loadSorted yields a list typed to DataSet, and the cast through a wildcard hands it out
		// as the caller's TData list without any runtime check, so a wrong element type only fails
		// where the caller reads an element as TData.
		return (List<TData>) (List<? extends DataSet>) loader.loadSorted(keys, DataSet.class);
	}

	@Override
	public AezData[] getAssignedElements(ArtKeyObj artKey) throws ComoException {
		AezData[] result;

		// With a worker, the assigned element keys come from ArticleAssignments and only the data
		// objects are loaded, through loadAll.
		if (worker != null) {
			// use article assignments to query elements instead of db
			ArticleAssignments aa = ArticleAssignments.get(worker);

			List<AezKeyObj> keys = aa.getAssignedElements(artKey);
			List<AezData> list = loader.loadAll(keys, AezData.class);
			result = list.toArray(new AezData[list.size()]);
		} else {
			// cache is not available; load from db
			result = provider.getAssignedElements(artKey);
		}

		return result;
	}

	@Override
	public AezData[] getAssignedArticles(ProKeyObj[] prokeys, boolean hideDeleted) throws ComoException {
		AezData[] result;

		if (worker != null) {
			// use article assignments to query elements instead of db
			ArticleAssignments aa = ArticleAssignments.get(worker);

			// Keys come from the cached article assignments for all given element keys at once,
			// then are loaded in one loadAll call.
			List<AezKeyObj> keys = aa.getAssignedArticles(prokeys);
			List<AezData> list = loader.loadAll(keys, AezData.class);
			result = list.toArray(new AezData[list.size()]);
		} else {
			// cache is not available; load from db
			result = provider.getAssignedArticles(prokeys, hideDeleted);
		}

		return result;
	}

	@Override
	public ProKeyObj getSubElement(ProKeyObj proKey, int groupId) throws ComoException {
		ProKeyObj subElement;

		if (worker != null) {
			// get group members from service
			GroupElements groups = GroupElements.get(worker);
			List<ProKeyObj> list = groups.getGroup(proKey);
			// groupId is a zero-based index into the group list and must not be negative; with
			// three members, groupId 2 returns the third and groupId 3 gets a key with value 0 in
			// the same variant as proKey.
			if (groupId < list.size()) {
				subElement = list.get(groupId);
			} else {
				// no such group member; return an empty key of the same variant
				subElement = new ProKeyObj(0, proKey.getProkavkeyi());
			}

		} else {
			// no worker; delegate to the original provider
			subElement = provider.getSubElement(proKey, groupId);
		}

		return subElement;
	}

	@Override
	public ProKeyObj[] getSubElements(ProKeyObj proKey) throws ComoException {
		ProKeyObj[] subElements;

		if (worker != null) {
			// get group members from service
			GroupElements groups = GroupElements.get(worker);
			List<ProKeyObj> list = groups.getGroup(proKey);
			// An empty group gives an empty array, not null.
			subElements = list.toArray(new ProKeyObj[list.size()]);

		} else {
			// no worker; delegate to the original provider
			subElements = provider.getSubElements(proKey);
		}

		return subElements;
	}

	@Override
	public KavData getCatalogVariant(KatKeyObj katKey, KvtKeyObj kvtKey) throws ComoException {
		// The worker cache is keyed by the variant key alone, so its entry may belong to a
		// different catalog.
		KavData kavData = worker != null ? worker.getCatalogVariant(kvtKey) : null;
		// The cached variant is kept only if its catalog key equals katKey; e.g. a cached entry
		// for catalog 7 asked for catalog 9 goes to the provider, as does a missing entry.
		if (kavData == null || kavData.getKavkatkeyi() != katKey.getKatkeyi()) {
			kavData = provider.getCatalogVariant(katKey, kvtKey);
		}
		return kavData;
	}

	@Override
	public List<CltData> getClusterAssignments(TypedKey typedKey) {
		// Collections.EMPTY_LIST is a shared immutable list, so callers cannot add to the result.
		return Collections.EMPTY_LIST;
	}

	@Override
	public List<DpgData> getDocumentPages(DokKeyObj documentKey) {
		return Collections.EMPTY_LIST;
	}

	@Override
	public List<DepData> getRasterDepartments(DokKeyObj dokKey) {
		return Collections.EMPTY_LIST;
	}

}

/*
 * Holds the records read from one XML catalog, keyed by model key objects, so the element readers
 * can fill it and later steps can query it. Each record is a list of strings. Side maps hold the
 * links between records: variant to variant type, article to prices, element to page range, flash
 * price, raster field number and article assignments, and document to page range. Only one catalog
 * is held at a time, and setCatalog replaces any earlier one. The HashMap-backed getters return
 * null for keys that were never added, while getRasterFieldNumber returns 0.
 */
package com.drasalor.lago.lfc.xmlimport;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XmlImportData {

	/**
	 * Variant type records are reached from a variant only through kavKvtLookUp, because
	 * getVariantType takes a variant key.
	 */
	private final Map<KvtKeyObj, List<String>> kvtLookUp = new HashMap<KvtKeyObj, List<String>>();
	
	/** a map that contains a catalog key and a record */
	private Map<KatKeyObj, List<String>> katRecord = Collections.emptyMap();

	private final Map<KavKeyObj, List<String>> kavLookUp = new HashMap<KavKeyObj, List<String>>();

	/**
	 * Every variant added gets an entry here, even one without a record, so this map's key set
	 * defines the known variants.
	 */
	private final Map<KavKeyObj, KvtKeyObj> kavKvtLookUp = new HashMap<KavKeyObj, KvtKeyObj>();

	private final Map<ArtKeyObj, List<String>> artLookUp = new HashMap<ArtKeyObj, List<String>>();
	
	/**
	 * Filled only by addPrice, which derives the article key from the price key.
	 */
	private final ListMap<ArtKeyObj, PrsKeyObj> artPrsLookUp = new ListMap<ArtKeyObj, PrsKeyObj>();
	
	private final Map<PrsKeyObj, List<String>> prsLookUp = new HashMap<PrsKeyObj, List<String>>();

	private final Map<ProKeyObj, List<String>> proLookUp = new HashMap<ProKeyObj, List<String>>();
	private final Map<ProKeyObj, PrsKeyObj> proPrsLookUp = new HashMap<ProKeyObj, PrsKeyObj>();
	/**
	 * Keyed by the int prokeyi rather than the ProKeyObj, so two element keys with the same
	 * prokeyi share one page range and the later add overwrites it. dokWpLookUp works the same way
	 * with dokkeyi.
	 */
	private final Map<Integer, PageRange> proWpLookUp = new HashMap<Integer, PageRange>();
	private final Map<Integer, Integer> proRfnLookUp = new HashMap<Integer, Integer>();

	private final ListMap<ProKeyObj, AezData> aezLookUp = new ListMap<ProKeyObj, AezData>();
	/**
	 * Holds the keys of assignments flagged as deleted. isDeleted rebuilds the key with
	 * createKeyObj, so it relies on the key objects' equals and hashCode.
	 */
	private final Set<AezKeyObj> aezDelLookUp = new HashSet<AezKeyObj>();

	private final Map<DokKeyObj, List<String>> dokLookUp = new HashMap<DokKeyObj, List<String>>();
	private final Map<Integer, PageRange> dokWpLookUp = new HashMap<Integer, PageRange>();

	public void addVariantType(final KvtKeyObj key, final List<String> record) {
		kvtLookUp.put(key, record);
	}	
	
	public List<String> getVariantType(final KavKeyObj key) {
		// This is a two-step lookup, variant key to variant type key to record. A variant that was
		// never added yields a null type key, so the result is null unless a variant type was
		// stored under a null key.
		return kvtLookUp.get(kavKvtLookUp.get(key));
	}
	
	public void setCatalog(final KatKeyObj key, final List<String> record) {
		// The singleton map cannot be modified and replaces any catalog set earlier.
		this.katRecord = Collections.singletonMap(key, record);
	}
	
	public KatKeyObj getCatalogKey() {
		// Throws NoSuchElementException if setCatalog was never called, because the initial map is
		// empty.
		return katRecord.keySet().iterator().next();
	}

	public List<String> getCatalog(final KatKeyObj key) {
		return katRecord.get(key);
	}
	
	public void addVariant(final KavKeyObj key, final KvtKeyObj variantTypeKey, final List<String> record) {
		kavKvtLookUp.put(key, variantTypeKey);
		// A variant can be registered without a record: it then appears in getVariantKeys while
		// getVariant returns null for it.
		if (record != null) {
			kavLookUp.put(key, record);
		}
	}
	
	public Set<KavKeyObj> getVariantKeys() {
		return kavKvtLookUp.keySet();
	}
	
	public List<String> getVariant(final KavKeyObj key) {
		return kavLookUp.get(key);
	}
	
	public KavKeyObj getVariantKey(final KvtKeyObj key) {
		// This is a linear scan over all variants. When several variants share the type key, the
		// one returned depends on HashMap iteration order.
		for (Map.Entry<KavKeyObj, KvtKeyObj> entry : kavKvtLookUp.entrySet()) {
			if (entry.getValue().equals(key)) {
				return entry.getKey();
			}
		}
		return null;
	}
	
	public void addArticle(final ArtKeyObj key, final List<String> record) {
		artLookUp.put(key, record);
	}
	
	public Set<ArtKeyObj> getArticleKeys() {
		return artLookUp.keySet();
	}
	
	public List<String> getArticle(final ArtKeyObj key) {
		return artLookUp.get(key);
	}
	
	public void addPrice(final PrsKeyObj key, final List<String> record) {
		prsLookUp.put(key, record);
		// For a price key with prsartkeyi 5 and prskavkeyi 2, the price is listed under
		// ArtKeyObj(5, 2). getPrices must therefore be called with an article key built from those
		// same two values.
		ArtKeyObj artKey = new ArtKeyObj(key.getPrsartkeyi(), key.getPrskavkeyi());
		artPrsLookUp.add(artKey, key);
	}
	
	public List<PrsKeyObj> getPrices(final ArtKeyObj key) {
		return artPrsLookUp.get(key);
	}
	
	public List<String> getPrice(final PrsKeyObj key) {
		return prsLookUp.get(key);
	}

	public void addElement(final ProKeyObj key, final PageRange pageRange, final PrsKeyObj flashPrice, final List<String> record) {
		proLookUp.put(key, record);
		proWpLookUp.put(key.getProkeyi(), pageRange);
		// The flash price is optional, so getFlashPrice returns null for elements added without
		// one.
		if (flashPrice != null) {
			proPrsLookUp.put(key, flashPrice);
		}
	}
	
	public void setRasterFieldNumber(final int nProKey, final int rasterFieldNumber) {
		proRfnLookUp.put(nProKey, rasterFieldNumber);
	}
	
	public int getRasterFieldNumber(final int nProKey) {
		Integer value = proRfnLookUp.get(nProKey);
		// Elements without a stored raster field number report 0.
		return value != null ? value : 0;
	}
	
	public Set<ProKeyObj> getElementKeys() {
		return proLookUp.keySet();
	}
	
	public List<String> getElement(final ProKeyObj key) {
		return proLookUp.get(key);
	}

	public PageRange getPageRange(final ProKeyObj key) {
		return proWpLookUp.get(key.getProkeyi());
	}
	
	public PrsKeyObj getFlashPrice(final ProKeyObj key) {
		return proPrsLookUp.get(key);
	}

	public void addArticleAssignment(final ProKeyObj key, final AezData aezData, final boolean deleted) {
		aezLookUp.add(key, aezData);
		// The assignment is always added to the element's list. Deleted assignments are also
		// recorded by key, so callers must test isDeleted for each one.
		if (deleted) {
			aezDelLookUp.add(aezData.createKeyObj());
		}
	}

	public boolean isDeleted(final AezData aezData) {
		return aezDelLookUp.contains(aezData.createKeyObj());
	}
	
	public List<AezData> getArticleAssignments(final ProKeyObj key) {
		return aezLookUp.get(key);
	}

	public void addDocument(final DokKeyObj key, final PageRange pageRange, final List<String> record) {
		dokLookUp.put(key, record);
		dokWpLookUp.put(key.getDokkeyi(), pageRange);
	}
	
	public PageRange getPageRange(final DokKeyObj key) {
		return dokWpLookUp.get(key.getDokkeyi());
	}

	public Set<DokKeyObj> getDocumentKeys() {
		return dokLookUp.keySet();
	}

	public List<String> getDocument(final DokKeyObj key) {
		return dokLookUp.get(key);
	}

}

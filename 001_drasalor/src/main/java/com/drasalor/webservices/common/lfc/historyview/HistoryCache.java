/*
 * Holds lookup results that are reused while history rows are built: a general data set cache, a
 * list cache, and several typed maps between related keys and rows. Every map is a LinkedHashMap
 * whose removeEldestEntry caps it at maxCacheSize, and each map is capped on its own. Results that
 * came back empty are recorded with marker values: EMPTY_MARKER for the list cache and a single
 * row with article key 0 for the afl cache. clear empties all maps but keeps historySettings.
 */
package com.drasalor.webservices.common.lfc.historyview;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.StringData;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HistoryCache {

	/**
	 * The limit applies to each map separately, not to their total. With a limit of 0 each put
	 * removes the entry it just added, because size 1 is already over the limit.
	 */
	private int maxCacheSize;
	/**
	 * Declared as HashMap, but init assigns LinkedHashMap subclasses here and in every other map
	 * field.
	 */
	private HashMap<DataSetKey, DataSet> cache;
	private HashMap<Object, List<AbstractDataSet>> listCache;
	private HashMap<ArtKeyObj, List<AflData>> aflCache;
	private HashMap<ArtKeyObj, List<ProData>> artToPro;
	private HashMap<ArtKeyObj, PrsData> flashPriceCache;
	private HashMap<Integer, ProData> globalKomToElementCache;
	private HashMap<DokKeyObj, DpgData> dpgForDocumentCache;
	private HashMap<ProKeyObj, RfaData> proToRfaCache;
	private HashMap<RfaKeyObj, ProData> rfaToPro;
	private HashMap<RfaKey2ChangeDate, RfaData> newerRfaRow;
	private HistorySettings historySettings;

	public HistoryCache(int cacheLimit) {
		maxCacheSize = cacheLimit;
		init();
	}

	private void init() {
		// The default LinkedHashMap constructor keeps insertion order, so get does not refresh an
		// entry. Eviction drops the entry inserted earliest, and putting an existing key again
		// keeps its old position.
		cache = new LinkedHashMap<DataSetKey, DataSet>() {

			private static final long serialVersionUID = 3607697225121422247L;

			// Runs after each put. With a limit of 2, the third distinct key raises size to 3, so
			// the first-inserted key is removed.
			protected boolean removeEldestEntry(java.util.Map.Entry<DataSetKey, DataSet> eldest) {
				return size() > maxCacheSize;
			};
		};

		flashPriceCache = new LinkedHashMap<ArtKeyObj, PrsData>() {

			private static final long serialVersionUID = -3960689919208122983L;

			protected boolean removeEldestEntry(java.util.Map.Entry<ArtKeyObj, PrsData> eldest) {
				return size() > maxCacheSize;
			};
		};

		globalKomToElementCache = new LinkedHashMap<Integer, ProData>() {

			private static final long serialVersionUID = 4951364910077544436L;

			protected boolean removeEldestEntry(java.util.Map.Entry<Integer, ProData> eldest) {
				return size() > maxCacheSize;
			};
		};

		dpgForDocumentCache = new LinkedHashMap<DokKeyObj, DpgData>() {

			private static final long serialVersionUID = 7389166257368783581L;

			protected boolean removeEldestEntry(java.util.Map.Entry<DokKeyObj, DpgData> eldest) {
				return size() > maxCacheSize;
			};
		};

		proToRfaCache = new LinkedHashMap<ProKeyObj, RfaData>() {

			private static final long serialVersionUID = 6902306311156830371L;

			protected boolean removeEldestEntry(java.util.Map.Entry<ProKeyObj, RfaData> eldest) {
				return size() > maxCacheSize;
			};
		};

		rfaToPro = new LinkedHashMap<RfaKeyObj, ProData>() {

			private static final long serialVersionUID = -2443841232283830027L;

			protected boolean removeEldestEntry(java.util.Map.Entry<RfaKeyObj, ProData> eldest) {
				return size() > maxCacheSize;
			};
		};

		newerRfaRow = new LinkedHashMap<RfaKey2ChangeDate, RfaData>() {

			private static final long serialVersionUID = -473157466257831376L;

			protected boolean removeEldestEntry(java.util.Map.Entry<RfaKey2ChangeDate, RfaData> eldest) {
				return size() > maxCacheSize;
			};
		};

		// Keys are plain Objects, so any key type works as long as its equals and hashCode match.
		listCache = new LinkedHashMap<Object, List<AbstractDataSet>>() {

			private static final long serialVersionUID = -3328338191960328097L;

			protected boolean removeEldestEntry(java.util.Map.Entry<Object, List<AbstractDataSet>> eldest) {
				return size() > maxCacheSize;
			};
		};

		aflCache = new LinkedHashMap<ArtKeyObj, List<AflData>>() {

			private static final long serialVersionUID = -3328338191960328097L;

			protected boolean removeEldestEntry(java.util.Map.Entry<ArtKeyObj, List<AflData>> eldest) {
				return size() > maxCacheSize;
			};
		};

		artToPro = new LinkedHashMap<ArtKeyObj, List<ProData>>() {

			private static final long serialVersionUID = 5350335840658144758L;

			protected boolean removeEldestEntry(java.util.Map.Entry<ArtKeyObj, List<ProData>> eldest) {
				return size() > maxCacheSize;
			};
		};
	}

	/**
	 * maxCacheSize and historySettings survive this call.
	 */
	public void clear() {
		cache.clear();
		listCache.clear();
		aflCache.clear();
		artToPro.clear();
		flashPriceCache.clear();
		globalKomToElementCache.clear();
		dpgForDocumentCache.clear();
		proToRfaCache.clear();
		rfaToPro.clear();
		newerRfaRow.clear();
	}

	/**
	 * Returns the live map, so puts made through it are still capped by the eviction rule.
	 */
	public Map<DataSetKey, DataSet> getCache() {
		return cache;
	}

	public Map<Object, List<AbstractDataSet>> getListCache() {
		return listCache;
	}

	/**
	 * A single shared instance; its value is set in the static block below.
	 */
	public static final StringData EMPTY_MARKER = new StringData();
	
	public static final List<AbstractDataSet> EMPTY_MARKER_LIST;
	
	static {
			EMPTY_MARKER.setValue("NO_RESULT");
			// List.of gives an unmodifiable list whose only element is EMPTY_MARKER.
			EMPTY_MARKER_LIST = List.of(EMPTY_MARKER);
	}

	/**
	 * Matches any StringData whose value is "NO_RESULT", not only the shared instance. A key with
	 * no entry also yields false, so this alone does not tell an uncached key from a cached
	 * non-empty result.
	 */
	public boolean listContainsEmptyMarker(Object key) {
		List<AbstractDataSet> list = listCache.get(key);

		if (list != null) {
			for (AbstractDataSet item : list) {
				if (item instanceof StringData && ((StringData) item).getValue().equals("NO_RESULT")) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	public boolean aflCacheContainsEmptyMarker(ArtKeyObj artKey) {
		List<AflData> list = aflCache.get(artKey);
		// The afl cache marks an empty result differently: a list of exactly one row whose article
		// key is 0. Two rows, even when one has key 0, do not count.
		if (list != null && list.size() == 1 && list.get(0).getAflartkeyi() == 0) {
			return true;
		}
		return false;
	}

	public Map<ArtKeyObj, List<AflData>> getAflCache() {
		return aflCache;
	}

	public Map<ArtKeyObj, List<ProData>> getArtToProCache() {
		return artToPro;
	}

	public PrsData getFlashPrice(ArtKeyObj artKey) {
		return flashPriceCache.get(artKey);
	}

	public void setFlashPrice(ArtKeyObj artKey, PrsData result) {
		flashPriceCache.put(artKey, result);

	}

	public ProData getElementForGlobalKom(int prokeyi) {
		// The int argument is autoboxed to an Integer key.
		return globalKomToElementCache.get(prokeyi);
	}

	public void setElementForGlobalKom(int prokeyi, ProData proData) {
		globalKomToElementCache.put(prokeyi, proData);
	}

	public DpgData getDocPageForDocument(DokKeyObj dokKey) {
		return dpgForDocumentCache.get(dokKey);
	}

	public void setDocPageForDocument(DokKeyObj dokKey, DpgData dpgData) {
		dpgForDocumentCache.put(dokKey, dpgData);

	}

	/**
	 * Null until setHistorySettings is called; neither eviction nor clear affects it.
	 */
	public HistorySettings getHistorySettings() {
		return historySettings;
	}

	public void setHistorySettings(HistorySettings historySettings) {
		this.historySettings = historySettings;
	}

	public RfaData getRfaForPro(ProKeyObj proKey) {
		return proToRfaCache.get(proKey);
	}

	public void setRfaForPro(ProKeyObj proKey, RfaData rfaData) {
		proToRfaCache.put(proKey, rfaData);
	}

	public ProData getProForRfa(RfaKeyObj rfaKey) {
		return rfaToPro.get(rfaKey);
	}

	public void setProForRfa(RfaKeyObj rfaKey, ProData proData) {
		rfaToPro.put(rfaKey, proData);
	}

	/**
	 * 
	 * @param rfaData
	 * @param changeDate date of change/entry
	 */
	public void setNewerRfa(RfaData rfaData, Date changeDate) {
		// The key is built from the row's own key object plus the change date. A later getNewerRfa
		// call only hits if it passes a key and a date that form an equal RfaKey2ChangeDate.
		newerRfaRow.put(new RfaKey2ChangeDate(rfaData.createKeyObj(), changeDate), rfaData);
	}

	public RfaData getNewerRfa(RfaKeyObj rfaKeyObj, Date changeDate) {
		return newerRfaRow.get(new RfaKey2ChangeDate(rfaKeyObj, changeDate));
	}

	public int getMaxCacheSize() {
		return maxCacheSize;
	}

}

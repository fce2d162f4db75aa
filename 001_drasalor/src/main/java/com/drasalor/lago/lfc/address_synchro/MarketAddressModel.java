/*
 * Builds an in-memory picture of one catalog, in which variant keys (kav) are grouped into
 * elements (pro keys carrying a from/to page pair) and articles are attached to variants. A model
 * comes either from database rows (loadMarketAddressModel) or from precomputed catalog information
 * (createMarketAddressModel, which uses negative placeholder element keys). Two models are then
 * compared. calcMatchingElements pairs elements by shared variants, getUnmappedElements lists
 * elements left out of that pairing, and getMissingVariants and getMissingArticles report what the
 * other model lacks. The maps from variant to element, from article to variants and from article
 * to source variant are filled only by the two factory methods.
 */
package com.drasalor.lago.lfc.address_synchro;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.CMKeyGroups;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.kaufland.JoinMarketInfo;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

class MarketAddressModel {
	/**
	 * An element's key, its two page numbers and its collected variant keys. getCMHash returns the
	 * element key, the same key the code passes to elementHash.find.
	 */
	private static class MarketElement implements CMHashable {
		private final int proKey;
		private final int proSne;
		private final int proSnl;
		private IntArray kavKeyArr;
		
		private MarketElement(int proKey, int proSne, int proSnl) {
			this.proKey = proKey;
			this.proSne = proSne;
			this.proSnl = proSnl;
			kavKeyArr = new IntArray();
			kavKeyArr.setSortFlag(true);
		}
		
		@Override
        public int getCMHash() {
            return proKey;
        }
	}
	
	/**
	 * Candidate pairing of an element in this model (srcPro) with one in the reference model
	 * (destPro), weighted by the number of shared variants.
	 */
	private static class MarketEleMatch implements Comparable<MarketEleMatch> {
		private final int srcPro;
		private final int destPro;
		private final int match;
		
		private MarketEleMatch(int srcPro, int destPro, int match) {
			this.srcPro = srcPro;
			this.destPro = destPro;
			this.match = match;
		}

	    @Override
	    public int hashCode() {
	    	// Hash and equality use only the match count, in line with compareTo, which also
	    	// ignores both element keys.
	    	return Objects.hash(match);
	    }
	    
	    @Override
	    public boolean equals(Object obj) {
	    	if (this == obj)
	    		return true;
	    	if (obj == null)
	    		return false;
	    	if (getClass() != obj.getClass())
	    		return false;
	    	
	    	MarketEleMatch other = (MarketEleMatch)obj;
	    	return (match == other.match);
	    }

		@Override
		public int compareTo(MarketEleMatch marketEleMatch) {
			// Orders by descending count: with counts 5 and 3, the 5-match gives 3 - 5 = -2 and
			// sorts first. Counts are array sizes and never negative, so the subtraction cannot
			// overflow.
			return (marketEleMatch.match - match);
		}
	}
	
	private CMHash<MarketElement> elementHash = new CMHash<MarketElement>();
	/**
	 * Variant key to the key of the element that owns it.
	 */
	private Map<Integer, Integer> kavEleMap = new HashMap<Integer, Integer>();
	/**
	 * Article key to the variants the article is attached to.
	 */
	private Map<Integer, IntArray> artKavMap = new HashMap<Integer, IntArray>();
	/**
	 * Article key to the variant of its source article; filled only by createMarketAddressModel.
	 */
	private Map<Integer, Integer> artSrcKavMap = new HashMap<Integer, Integer>();
	/**
	 * Element/variant pairs from loaded rows whose variant was already claimed by another element.
	 */
	private List<ProKeyObj> dupliProList = new ArrayList<ProKeyObj>();
	/**
	 * kvt keys for which the base catalog info returned no article.
	 */
	private IntArray kvtArtMiss = new IntArray();
	/**
	 * Set by createMarketAddressModel; stays null for models from loadMarketAddressModel.
	 */
	private ProKeyObj srcProKeyObj = null;
	
	boolean isEmpty() {
		return (artKavMap.isEmpty() && elementHash.isEmpty());
	}
	
	/**
	 * 0 means the variant belongs to no element. Created models number their elements -1, -2, and
	 * so on, so none of them uses 0.
	 */
	int getElementKey(int kavKey) {
		Integer proKey = kavEleMap.get(kavKey);
		if(proKey != null) {
			return proKey.intValue();
		}
		return 0;
	}
	
	/**
	 * Unlike getElementKey, an unknown key here is a caller error and throws.
	 */
	int getElePageFrom(int proKey) {
		MarketElement marketElement = elementHash.find(proKey);
		if(marketElement == null) {
			throw new IllegalArgumentException("Unknown element key.");
		}
		return marketElement.proSne;
	}
	
	int getElePageTo(int proKey) {
		MarketElement marketElement = elementHash.find(proKey);
		if(marketElement == null) {
			throw new IllegalArgumentException("Unknown element key.");
		}
		return marketElement.proSnl;
	}
	
	/**
	 * Returns the element's own array, not a copy, so changes made by the caller alter the model.
	 */
	final IntArray getEleKavKeys(int proKey) {
		MarketElement marketElement = elementHash.find(proKey);
		if(marketElement == null) {
			throw new IllegalArgumentException("Unknown element key.");			
		}
		return marketElement.kavKeyArr;
	}
	
	boolean hasArticle(int artKey, int kavKey) {
		IntArray kavArr = artKavMap.get(artKey);
		if(kavArr != null) {
			return kavArr.contains(kavKey);
		}
		return false;
	}
	
	/**
	 * Lists every article/variant pair held here that the reference model lacks. Example: article
	 * 7 with variants [10, 11] here and [10] in the reference yields one ArtKeyObj(7, 11).
	 */
	final List<ArtKeyObj> getMissingArticles(MarketAddressModel refMarketAddressModel) {
		List<ArtKeyObj> artKeyList = new ArrayList<ArtKeyObj>();
		for(Map.Entry<Integer, IntArray> artEntry : artKavMap.entrySet()) {
			
			for(int idx = 0; idx < artEntry.getValue().size(); idx++) {
				if(!refMarketAddressModel.hasArticle(
						artEntry.getKey().intValue(),
						artEntry.getValue().get(idx))) {
					ArtKeyObj artKeyObj = new ArtKeyObj(artEntry.getKey().intValue(), artEntry.getValue().get(idx));
					artKeyList.add(artKeyObj);
				}
			}
		}
		return artKeyList;
	}
	
	/**
	 * Returns null when the article has no recorded source variant.
	 */
	ArtKeyObj getSourceArtKey(int artKey) {
		ArtKeyObj artKeyObj = null;
		Integer kavKey;
		
		if((kavKey = artSrcKavMap.get(artKey)) != null) {
			artKeyObj = new ArtKeyObj(artKey, kavKey.intValue());
		}		
		return artKeyObj;
	}
	
	final ProKeyObj getSrcProKeyObj() {
		return srcProKeyObj;
	}
	
	List<ProKeyObj> getDupliProList() {
		return dupliProList;
	}
	
	/**
	 * Every element pair with a non-empty variant overlap becomes a candidate. Candidates are
	 * sorted by overlap, largest first, and accepted greedily when neither side is used yet.
	 * Example: with A∩X = 3, A∩Y = 2 and B∩X = 2, A→X is taken, A→Y is rejected because A is used,
	 * and B→X is rejected because X is used, so B stays unmapped. The result maps this model's
	 * keys to reference keys. Arrays.sort on objects is stable, so ties keep their collection
	 * order.
	 */
	Map<Integer, Integer> calcMatchingElements(MarketAddressModel refMarketAddressModel) {
		Map<Integer, Integer> proMap = new HashMap<Integer, Integer>();
		
		if(elementHash.isEmpty() || refMarketAddressModel.elementHash.isEmpty()) {
			return proMap;
		}
		
		List<MarketEleMatch> matchList = new ArrayList<MarketEleMatch>();
		for(MarketElement myMarketElement : elementHash) {
			
			for(MarketElement refMarketElement : refMarketAddressModel.elementHash) {
				// A null or empty section() result adds no candidate; otherwise its size becomes
				// the match count.
				IntArray kavMatch = myMarketElement.kavKeyArr.section(refMarketElement.kavKeyArr);
				if(kavMatch != null && !kavMatch.isEmpty()) {
					matchList.add(
							new MarketEleMatch(
									myMarketElement.proKey,
									refMarketElement.proKey,
									kavMatch.size()));
				}
			}
		}
		Set<Integer> myProSet = new HashSet<Integer>();
		Set<Integer> refProSet = new HashSet<Integer>();
		MarketEleMatch[] matchArr = matchList.toArray(new MarketEleMatch[matchList.size()]);
		
		Arrays.sort(matchArr);
		for(int idx = 0; idx < matchArr.length; idx++) {
			MarketEleMatch marketEleMatch = matchArr[idx];
			if(!myProSet.contains(marketEleMatch.srcPro)
					&& !refProSet.contains(marketEleMatch.destPro)) {
				myProSet.add(marketEleMatch.srcPro);
				refProSet.add(marketEleMatch.destPro);
				proMap.put(marketEleMatch.srcPro, marketEleMatch.destPro);
			}
		}		
		return proMap;
	}
	
	/**
	 * With an empty map, every element is returned. Otherwise an element is skipped when its key
	 * is a map key.
	 */
	IntArray getUnmappedElements(Map<Integer, Integer> matchMap) {
		IntArray missEleArr = new IntArray();
		
		for(MarketElement marketElement : elementHash) {
			boolean missing = true;
			
			if(!matchMap.isEmpty()) {
				if(matchMap.get(marketElement.proKey) != null) {
					continue;
				}
				// Only positive keys are also searched among the map values. A non-positive
				// placeholder key counts as missing unless it is a map key.
				if(marketElement.proKey > 0) {
					missing = matchMap.entrySet().stream()
							.noneMatch(mapEntry -> mapEntry.getValue() == marketElement.proKey);
				}
			}
			if(missing) {
				missEleArr.add(marketElement.proKey);
			}
		}
		return missEleArr;
	}
	
	/**
	 * Returns the given variants that the element lacks; for an unknown element the result is
	 * empty rather than an exception.
	 */
	IntArray getMissingVariants(int proKey, IntArray kavKeys) {
		IntArray missVariants = new IntArray();
		MarketElement marketElement = elementHash.find(proKey);
		if(marketElement != null) {
			for(int idx = 0; idx < kavKeys.size(); idx++) {
				int kavKey = kavKeys.get(idx);
				if(!marketElement.kavKeyArr.contains(kavKey)) {
					missVariants.add(kavKey);
				}
			}
		}
		return missVariants;
	}
	
	final IntArray getKvtArtMiss() {
		return kvtArtMiss;
	}
	
	/**
	 * Returns 0 when the catalog row is absent.
	 */
	private static int getKatKtyKey(SQLAccess sqlAcc, int katKey) throws ComoException {
		int ktyKey = 0;
		
		try {
			sqlAcc.compile("SELECT katktykeyi FROM kat WHERE katkeyi = :1");
			sqlAcc.bind(0, katKey);
			sqlAcc.execute();
			if(sqlAcc.fetch()) {
				ktyKey = sqlAcc.getLongValue(0);
			}
		} finally {
			sqlAcc.endSelect();
		}
		return ktyKey;
	}
	
	/**
	 * Groups that share a document key merge into one element, which takes its page numbers from
	 * the first group seen for that document. Each group's kvt keys, plus the markets joined to
	 * them, are turned into articles through the base catalog info.
	 */
	static final MarketAddressModel createMarketAddressModel(
			SQLAccess sqlAcc,
			int katKey,
			AddressBaseCatalogInfo addressBaseCatalogInfo,
			AddressCatalogInfo addressCatalogInfo) throws ComoException {
		
		MarketAddressModel marketAddressModel = new MarketAddressModel();
		int ktyKey = MarketAddressModel.getKatKtyKey(sqlAcc, katKey);
		JoinMarketInfo joinMarketInfo = JoinMarketInfo.loadJoinMarketInfo(sqlAcc, ktyKey);
		CMKeyGroups keyGroups = addressCatalogInfo.getVariantGroups();
		Map<Integer, Integer> dokProMap = new HashMap<Integer, Integer>();
		int dummyProKey = 0;
		IntArray groupKeys = keyGroups.getGroupKeys();
		marketAddressModel.srcProKeyObj = addressBaseCatalogInfo.getProKey();
		
		for(int gIdx = 0; gIdx < groupKeys.size(); gIdx++) {
			int groupKey = groupKeys.get(gIdx);
			IntArray groupMembers = new IntArray();
			groupMembers.addAll(keyGroups.getGroup(groupKey));
			IntArray artKvtKeys = new IntArray();
			artKvtKeys.setSortFlag(true);
			
			int dokKey = addressCatalogInfo.getDokKey(groupKey);
			// Groups without a document are skipped entirely, so their variants appear in none of
			// the maps.
			if(dokKey != 0) {
				MarketElement marketElement = null;
				Integer proKeyInt;
				
				if((proKeyInt = dokProMap.get(dokKey)) == null) {
					int dokSne = addressCatalogInfo.getDokSne(groupKey);
					int dokSnl = addressCatalogInfo.getDokSnl(groupKey);
					// The counter is decremented before use: the first document gets -1 and the
					// next -2, and the same value is stored in dokProMap.
					marketElement = new MarketElement(--dummyProKey, dokSne, dokSnl);
					marketAddressModel.elementHash.add(marketElement);
					dokProMap.put(dokKey, dummyProKey);
				} else {
					marketElement = marketAddressModel.elementHash.find(proKeyInt);
				}
				marketElement.kavKeyArr.addAll(groupMembers);
				for(int vIdx = 0; vIdx < groupMembers.size(); vIdx++) {
					int kavKey = groupMembers.get(vIdx);
					int kvtKey = addressCatalogInfo.getKavKvtKey(kavKey);
					
					marketAddressModel.kavEleMap.put(kavKey, marketElement.proKey);
					// A variant with kvt key 0 adds nothing to the article lookup.
					if(kvtKey != 0) {
						IntArray joinArr = joinMarketInfo.getJoinedMarkets(kvtKey);
						
						artKvtKeys.addUni(kvtKey);
						if(joinArr != null) {
							artKvtKeys.addAllUni(joinArr.getArray());
						}
					}
				}
				for(int vtIdx = 0; vtIdx < artKvtKeys.size(); vtIdx++) {
					ArtKeyObj artKeyObj = addressBaseCatalogInfo.getArtKey(artKvtKeys.get(vtIdx));
					
					if(artKeyObj != null) {
						IntArray currGroup;
						if((currGroup = marketAddressModel.artKavMap.get(artKeyObj.getArtkeyi())) == null) {
							currGroup = new IntArray();
							currGroup.setSortFlag(true);
							marketAddressModel.artKavMap.put(artKeyObj.getArtkeyi(), currGroup);
						}
						// Every member of the group is attached to the article. The source variant
						// is overwritten, so the last group that reaches the article decides it.
						currGroup.addAllUni(groupMembers.getArray());
						marketAddressModel.artSrcKavMap.put(artKeyObj.getArtkeyi(), artKeyObj.getArtkavkeyi());
					} else {
						marketAddressModel.kvtArtMiss.add(artKvtKeys.get(vtIdx));
					}
				}
			}
		}
		return marketAddressModel;
	}
	
	/**
	 * Two selects on one SQLAccess fill the model. Both are ordered by key, so consecutive rows
	 * with the same key belong to one article or element, and a new one starts when the key
	 * changes.
	 */
	static final MarketAddressModel loadMarketAddressModel(
			SQLAccess sqlAcc,
			int katKey,
			AddressSynchroConfig addressSynchroConfig) throws ComoException {
		
		MarketAddressModel marketAddressModel = new MarketAddressModel();
		int curKey = 0;
		IntArray kavArr = null;
		MarketElement marketElement = null;
		Set<ProKeyObj> dupliProSet = new HashSet<ProKeyObj>();
		
		try {
			sqlAcc.compile("SELECT "
					+ "artkeyi, "
					+ "artkavkeyi "
					+ "FROM art "
					+ "WHERE artkavkeyi IN ( "
					+    "SELECT /*+ INDEX(kav kav_i2) */ kavkeyi "
					+    "FROM kav "
					+    "WHERE kavkatkeyi = :1 "
					+ ") "
					+ "AND artatykeyi = :2 "
					+ "ORDER BY artkeyi");
			sqlAcc.bind(0, katKey);
			sqlAcc.bind(1, addressSynchroConfig.getAtyKey());
			sqlAcc.execute();
			while(sqlAcc.fetch()) {
				int artKey = sqlAcc.getLongValue(0);
				int kavKey = sqlAcc.getLongValue(1);
				
				// The null test makes the first row open an array even when its key equals the
				// starting curKey of 0.
				if(artKey != curKey
						|| kavArr == null) {
					kavArr = new IntArray();
					kavArr.setSortFlag(true);
					marketAddressModel.artKavMap.put(artKey, kavArr);
					curKey = artKey;
				}
				kavArr.add(kavKey);
			}
			sqlAcc.compile("SELECT /*+ INDEX(pro prokavkeyi_FK) */ "
					+ "prokeyi, "
					+ "prokavkeyi, "
					+ "prosnei, "
					+ "prosnli "
					+ "FROM pro "
					+ "WHERE prokavkeyi IN ( "
					+    "SELECT /*+ INDEX(kav kav_i2) */ kavkeyi "
					+    "FROM kav "
					+    "WHERE kavkatkeyi = :1 "
					+ ") "
					+ "AND proetykeyi = :2 "
					+ "ORDER BY prokeyi");
			sqlAcc.bind(0, katKey);
			sqlAcc.bind(1, addressSynchroConfig.getEtyKey());
			sqlAcc.execute();
			// Reset so that the first element row starts a new element.
			curKey = 0;
			while(sqlAcc.fetch()) {
				int proKey = sqlAcc.getLongValue(0);
				int kavKey = sqlAcc.getLongValue(1);
				int proSne = sqlAcc.getLongValue(2);
				int proSnl = sqlAcc.getLongValue(3);
				Integer mapProKey;
				
				// Rows arrive in prokeyi order, so the lowest element key keeps a shared variant;
				// later claimants are recorded and skipped without opening an element.
				if((mapProKey = marketAddressModel.kavEleMap.get(kavKey)) != null) {
					// variant is assigned to more than one element.
					if(mapProKey.intValue() != proKey) {
						ProKeyObj proKeyObj = new ProKeyObj(proKey, kavKey);
						dupliProSet.add(proKeyObj);
						continue;
					}
				}
				marketAddressModel.kavEleMap.put(kavKey, proKey);
				if(proKey != curKey
						|| marketElement == null) {
					marketElement = new MarketElement(proKey, proSne, proSnl);
					marketAddressModel.elementHash.add(marketElement);
					curKey = proKey;
				}
				marketElement.kavKeyArr.addUni(kavKey);
			}
			// The set collapses repeated pairs before they are copied into the list.
			marketAddressModel.dupliProList.addAll(dupliProSet);
		} finally {
			sqlAcc.endSelect();
		}
		return marketAddressModel;
	}
}

/*
 * Picks one representative article per element and per group of articles that share a field value.
 * getDistinct has getArticleDistincts group the elements' assigned articles by the value of each
 * requested field. That value is read from article, property, generic price property or price
 * records, as the field's associated data set dictates. The groups are then merged with
 * MergeTools.merge, and from each merged group the first article whose kavkeyi matches the element
 * is taken, in assignment order. prepareArticles fills a shared assignment cache,
 * elementArticleMap with its articlesLoaded flag, once per pass, and clearArticles empties it
 * after each pass.
 */
package com.drasalor.lago.lfc.layout.elementlayout;

import com.drasalor.common.tools.collections.MergeTools;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.layout.model.ILayoutModelDataProvider;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PtyKeyObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class RasterComponentDistinctExtractor {

	private final ILayoutModelDataProvider provider;
	/**
	 * True while elementArticleMap holds the assignments of the current pass; prepareArticles
	 * queries the provider only when it is false.
	 */
	private boolean articlesLoaded;
	/**
	 * Element key to its assigned article keys, in the order of the sorted assignments; this order
	 * decides which article getDistinct picks.
	 */
	private final ListMap<ProKeyObj, ArtKeyObj> elementArticleMap;
	
public RasterComponentDistinctExtractor(ILayoutModelDataProvider provider) {
		super();
		this.provider = provider;
		elementArticleMap = new ListMap<>();
	}

/**
 * Yields at most one article per pair of element key and merged group, and duplicates collapse in
 * the set. With empty elementKeys or fieldNames no groups exist, so the result is empty.
 */
public Set<ArtKeyObj> getDistinct(final List<ProKeyObj> elementKeys, final Set<RasterComponentGenerationField> fieldNames) throws ComoException {
	
	final Set<ArtKeyObj> result = new HashSet<>();
	final ListMap<RasterComponentDistinct, ArtKeyObj> distincts = this.getArticleDistincts(elementKeys, fieldNames);
	Set<Set<ArtKeyObj>> artKeyDistincts = new HashSet<>();
	
	// Each group's article list becomes a set and is folded into the running collection of groups
	// by MergeTools.merge.
	for (RasterComponentDistinct key : distincts.keySet()) {
		final List<ArtKeyObj> artKeys = distincts.get(key);
		artKeyDistincts = MergeTools.merge(artKeyDistincts, new HashSet<>(artKeys));
	}
	
	// The cache was dropped when getArticleDistincts ended, so load the assignment order again.
	this.prepareArticles(elementKeys);
	for (final ProKeyObj elementKey : elementKeys) {
		List<ArtKeyObj> sortedArtKeys = elementArticleMap.get(elementKey);
		for (Set<ArtKeyObj> artKeyDistinct : artKeyDistincts) {
			// Only articles whose kavkeyi equals the element's prokavkeyi are candidates; a group
			// with none for this element adds nothing.
			final List<ArtKeyObj> artKeys = artKeyDistinct.stream()
					.filter(artKey -> artKey.getArtkavkeyi() == elementKey.getProkavkeyi())
					.sorted((a1, a2) -> {
						// Articles listed for the element sort by assignment position and ahead of
						// unlisted ones, which fall back to ascending artkeyi. Example: list [A7,
						// A3] and group {A3, A7, A9} sort to A7, A3, A9, so A7 is picked.
						int index1 = sortedArtKeys.indexOf(a1);
						int index2 = sortedArtKeys.indexOf(a2);
						if (index1 != -1 && index2 != -1) {
							return index1 - index2;
						}
						else if (index1 != -1) { return -1; }
						else if (index2 != -1) { return 1; }
						return a1.getArtkeyi() - a2.getArtkeyi();
					})
					.collect(Collectors.toList());
			if (!artKeys.isEmpty()) {
				result.add(artKeys.get(0));
			}
		}
	}
	// Drops the cache so the next call reloads assignments from the provider.
	this.clearArticles();
	return result;
}

/**
 * Returns article from article distinct should be independent between them, they should not have equal fields and values
 * 
 * @throws ComoException 
 */
private ListMap<RasterComponentDistinct, ArtKeyObj> getArticleDistincts(final List<ProKeyObj> elementKeys,
																		final Collection<RasterComponentGenerationField> fieldNames) throws ComoException {
	// Each key is a RasterComponentDistinct built from one field name and value, mapped to the
	// articles that carry that value.
	final ListMap<RasterComponentDistinct, ArtKeyObj> distincts = new ListMap<>();
	// No provider calls are made when either input is empty.
	if (elementKeys.isEmpty() || fieldNames.isEmpty()) {
		return distincts;
	}
	
	// Forces the first add*Fields call to load assignments fresh; later fields in this loop reuse
	// the cache.
	this.articlesLoaded = false;
	for (final RasterComponentGenerationField field : fieldNames) {
		// Dispatch compares the exact class of the field's associated data set, so a field
		// resolved to any other type, such as ProData, adds no groups.
		if (field.getAssociatedDataSet().getClass() == ArtData.class) {
			this.addArticleFields(elementKeys, field, distincts);
		}
		else if (field.getAssociatedDataSet().getClass() == FtyKeyObj.class) {
			this.addPropertyFields(elementKeys, field, distincts);
		}
		else if (field.getAssociatedDataSet().getClass() == PrsData.class) {
			this.addPriceFields(elementKeys, field, distincts);
		}
		else if (field.getAssociatedDataSet().getClass() == PtyKeyObj.class) {
			this.addGenericPricePropertyFields(elementKeys, field, distincts);
		}
	}
	
	this.clearArticles();
	return distincts;
}

private void clearArticles() {
	this.articlesLoaded = false;
	this.elementArticleMap.clear();
}

/**
 * Loads the assignments on the first call of a pass and sorts them with the comparator
 * DataSetComparator.createComparator builds from argument 4. It records each one as element key to
 * article key, both carrying the assignment's kavkeyi. Returns the union of all cached article
 * keys; an empty set makes callers skip the field.
 */
private Set<ArtKeyObj> prepareArticles(final List<ProKeyObj> elementKeys) throws ComoException {
	if (!this.articlesLoaded) {
		List<AezData> assignments = this.provider.getArticleAssignments(elementKeys);
		Collections.sort(assignments, DataSetComparator.createComparator(new AezData(), 4));
		for (AezData aez : assignments) {
			this.elementArticleMap.add(new ProKeyObj(aez.getAezprokeyi(), aez.getAezkavkeyi()), new ArtKeyObj(aez.getAezartkeyi(), aez.getAezkavkeyi()));
		}
		
		this.articlesLoaded = true;
	}
	
	Set<ArtKeyObj> articleKeys = new HashSet<>();
	for (ProKeyObj elementKey : this.elementArticleMap.keySet()) {
		articleKeys.addAll(this.elementArticleMap.get(elementKey));
	}
	return articleKeys;
}

/**
 * Each distinct value gives one RasterComponentDistinct, holding the field name and that value,
 * together with the value's articles. An article already placed under an earlier value in this
 * call is skipped, so it lands in at most one group per field. Every value maps to the same name,
 * because each caller puts only field.getFieldName().
 */
private void addFields(final Map<String, String> fieldValue2Name, final ListMap<String, ArtKeyObj> fieldValue2Key, final ListMap<RasterComponentDistinct, ArtKeyObj> distincts) {
	final Set<ArtKeyObj> handledArtKeys = new HashSet<>();
	for (Map.Entry<String, String> fieldValue2NameEntry1 : fieldValue2Name.entrySet()) {
		final List<ArtKeyObj> artKeys = new ArrayList<>();
		final Map<String, String> fieldName2Value = new HashMap<>();
		final List<ArtKeyObj> fieldArtKeys = fieldValue2Key.get(fieldValue2NameEntry1.getKey());
		for (ArtKeyObj artKey : fieldArtKeys) {
			if (handledArtKeys.contains(artKey)) {
				continue;
			}
			
			// Map keys are unique, so this inner loop matches only the current entry and records
			// one name-value pair and one copy of the article.
			for (Map.Entry<String, String> fieldValue2NameEntry2 : fieldValue2Name.entrySet()) {
				if (!handledArtKeys.contains(artKey) && fieldValue2NameEntry1.getKey().equals(fieldValue2NameEntry2.getKey())) {
					fieldName2Value.put(fieldValue2NameEntry2.getValue(), fieldValue2NameEntry2.getKey());
					artKeys.add(artKey);
				}
			}
			handledArtKeys.add(artKey);
		}

		// A value whose articles were all handled earlier still yields a distinct, with an empty
		// map and no articles.
		final RasterComponentDistinct distinct = new RasterComponentDistinct(fieldName2Value);
		distincts.addAll(distinct, artKeys);
	}
}

/**
 * Reads the field by index from the article record of each cached article and groups the article
 * keys by that string value.
 */
private void addArticleFields(final List<ProKeyObj> elementKeys, final RasterComponentGenerationField field, final ListMap<RasterComponentDistinct, ArtKeyObj> distincts) throws ComoException {
	final Set<ArtKeyObj> articleKeys = this.prepareArticles(elementKeys);
	if (articleKeys.isEmpty()) {
		return;
	}
	
	final Map<String, String> fieldValue2Name = new HashMap<>();
	final ListMap<String, ArtKeyObj> fieldValue2Key = new ListMap<>();
	for (ArtData artData : this.provider.getArticles(articleKeys.stream().collect(Collectors.toList()))) {
		final String fieldValue = artData.getString(field.getFieldIndex());
		fieldValue2Name.put(fieldValue, field.getFieldName());
		fieldValue2Key.put(fieldValue, artData.createKeyObj());
	}
	this.addFields(fieldValue2Name, fieldValue2Key, distincts);
}

/**
 * Same grouping over property records of the field's FtyKeyObj; the article key is rebuilt from
 * aflartkeyi and aflkavkeyi.
 */
private void addPropertyFields(final List<ProKeyObj> elementKeys, final RasterComponentGenerationField field, final ListMap<RasterComponentDistinct, ArtKeyObj> distincts) throws ComoException {
	final Set<ArtKeyObj> articleKeys = this.prepareArticles(elementKeys);
	if (articleKeys.isEmpty()) {
		return;
	}
	
	final Map<String, String> fieldValue2Name = new HashMap<>();
	final ListMap<String, ArtKeyObj> fieldValue2Key = new ListMap<>();
	for (AflData aflData : this.provider.getProperties(articleKeys.toArray(new ArtKeyObj[articleKeys.size()]), (FtyKeyObj)field.getAssociatedDataSet())) {
		final String fieldValue = aflData.getString(field.getFieldIndex());
		fieldValue2Name.put(fieldValue, field.getFieldName());
		fieldValue2Key.put(fieldValue, new ArtKeyObj(aflData.getAflartkeyi(), aflData.getAflkavkeyi()));
	}
	this.addFields(fieldValue2Name, fieldValue2Key, distincts);
}

/**
 * Same grouping over generic price property records of the field's PtyKeyObj, keyed by pflobjkeyi
 * and pflvarkeyi.
 */
private void addGenericPricePropertyFields(final List<ProKeyObj> elementKeys, final RasterComponentGenerationField field, final ListMap<RasterComponentDistinct, ArtKeyObj> distincts) throws ComoException {
	final Set<ArtKeyObj> articleKeys = this.prepareArticles(elementKeys);
	if (articleKeys.isEmpty()) {
		return;
	}
	
	final Map<String, String> fieldValue2Name = new HashMap<>();
	final ListMap<String, ArtKeyObj> fieldValue2Key = new ListMap<>();
	for (PflData pflData : this.provider.getGenericPriceProperties(new ArrayList<>(articleKeys), (PtyKeyObj)field.getAssociatedDataSet())) {
		final String fieldValue = pflData.getString(field.getFieldIndex());
		fieldValue2Name.put(fieldValue, field.getFieldName());
		fieldValue2Key.put(fieldValue, new ArtKeyObj(pflData.getPflobjkeyi(), pflData.getPflvarkeyi()));
	}
	this.addFields(fieldValue2Name, fieldValue2Key, distincts);
}

/**
 * Same grouping over the price records of the cached articles, keyed by prsartkeyi and prskavkeyi.
 */
private void addPriceFields(final List<ProKeyObj> elementKeys, final RasterComponentGenerationField field, final ListMap<RasterComponentDistinct, ArtKeyObj> distincts) throws ComoException {
	final Set<ArtKeyObj> articleKeys = this.prepareArticles(elementKeys);
	if (articleKeys.isEmpty()) {
		return;
	}
	
	final Map<String, String> fieldValue2Name = new HashMap<>();
	final ListMap<String, ArtKeyObj> fieldValue2Key = new ListMap<>();
	final List<PrsData> prsDataList = this.provider.getPrices(new ArrayList<>(articleKeys));
	for (PrsData prsData : prsDataList) {
		final String fieldValue = prsData.getString(field.getFieldIndex());
		fieldValue2Name.put(fieldValue, field.getFieldName());
		fieldValue2Key.put(fieldValue, new ArtKeyObj(prsData.getPrsartkeyi(), prsData.getPrskavkeyi()));
	}
	this.addFields(fieldValue2Name, fieldValue2Key, distincts);
}
}

package com.drasalor.lago.lfc.placeholder.evaluator;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides all relevant product variant data for the Advanced Variant handling.
 * Also enables assignment of content variants to a head variant. The assignment is entirely build by ko-location which is given with the variant equivalence table.
 */
public class HeadVariant {

	protected final int headVariantKey;
	protected int headVariantImportKey;
	protected Map<Integer, Integer> headEquivalencesData;
	protected final Map<Integer, List<Integer>> contentVariantMap;
	protected final List<Integer> contentVariantKeys;
	protected String characterSetIdentifier;

	public HeadVariant(int headVariantKey, Map<Integer, Integer> headAndEquivalenceData) {

		// The key must be positive and the map non-null.
		SafeGuard.greaterThan(headVariantKey, 0L);
		SafeGuard.notNull(headAndEquivalenceData);

		this.headVariantKey = headVariantKey;

		this.contentVariantMap = new LinkedHashMap<Integer, List<Integer>>();
		this.contentVariantKeys = new ArrayList<>();

		// Must have one found by key, which is importKey of itself, actually.
		Integer theHeadVariantImportKey = headAndEquivalenceData.get(headVariantKey);
		// If the map has no entry for the head key, the import key stays 0 until
		// addProductVariantTypeImportKey sets it.
		if (theHeadVariantImportKey != null) {
			this.headVariantImportKey = theHeadVariantImportKey;
		}
		else {
			// Should not occur, but ...
			this.headVariantImportKey = 0;
		}

		// The map is copied, so removing the head's own entry leaves the caller's map untouched.
		// Only the equivalent variants remain.
		Map<Integer, Integer> headAndEquivalenceDataCopy = new HashMap<Integer, Integer>(headAndEquivalenceData);

		// Pick the equivalence data and remove the importKey of the variant itself.
		headAndEquivalenceDataCopy.remove(headVariantKey);
		this.headEquivalencesData = headAndEquivalenceDataCopy;
	}

	public int getHeadVariantKey() {
		return this.headVariantKey;
	}

	public int getHeadVariantTypeImportKey() {
		return this.headVariantImportKey;
	}

	/**
	 * @param equivalentVariantKey
	 *            this one must match variantKey of or one of the equivalent variants of {@link HeadVariant}
	 * @param productVariantTypeImportKey
	 *            the import key of the equivalent variant.
	 */
	public void addProductVariantTypeImportKey(int equivalentVariantKey, int productVariantTypeImportKey) {
		SafeGuard.greaterThan(equivalentVariantKey, 0L);
		SafeGuard.greaterThan(productVariantTypeImportKey, 0L);
		if (equivalentVariantKey == this.getHeadVariantKey()) {
			headVariantImportKey = productVariantTypeImportKey;
		} else {
			this.headEquivalencesData.put(equivalentVariantKey, productVariantTypeImportKey);
		}
	}

	/**
	 * @return the variant keys and import keys of the variant equivalences located for this head variant.
	 */
	public Map<Integer, Integer> getProjectVariantTypeImportKeysOfEquivalentVariants() {
		// Returns the internal map, so changes made by callers affect this object.
		return this.headEquivalencesData;
	}

	/**
	 * Returns null when no content variant was added for that key.
	 */
	public List<Integer> getAllContentVariantKeys(Integer headVariantKey) {
		return this.contentVariantMap.get(headVariantKey);
	}

	public Map<Integer, List<Integer>> getAllContentVariants() {
		return this.contentVariantMap;
	}

	public List<Integer> getContentVariantKeys() {
		return this.contentVariantKeys;
	}

	/**
	 * The parameter headVariantKey shadows the field and need not equal it. Duplicate pairs are
	 * ignored. contentVariantKeys collects each headVariantKey argument once, in first-seen order.
	 */
	public void addContentVariantKey(int headVariantKey, int contentVariantKey) {
		SafeGuard.greaterThan(contentVariantKey, 0L);
		List<Integer> list = this.contentVariantMap.get(headVariantKey);
		if (list == null) {
			list = new ArrayList<>();
			this.contentVariantMap.put(headVariantKey, list);
		}
		if (!list.contains(contentVariantKey)) {
			list.add(contentVariantKey);
		}
		if (!(this.contentVariantKeys.contains((Integer) headVariantKey))) {
			this.contentVariantKeys.add(headVariantKey);
		}
	}

	/**
	 * Sets the identifier for the visual character set
	 * 
	 * @param characterSetIdentifier
	 */
	public void setCharacterSetIdentifier(String characterSetIdentifier) {
		// Null is rejected. An empty identifier is ignored and the previous value is kept.
		SafeGuard.notNull(characterSetIdentifier);
		if (!StringTools.isEmpty(characterSetIdentifier)) {
			this.characterSetIdentifier = characterSetIdentifier;
		}
	}

	/**
	 * @return the characterSetIdentifier
	 */
	public String getCharacterSetIdentifier() {
		// Never returns null. An identifier that was never set yields "".
		return (this.characterSetIdentifier != null ? this.characterSetIdentifier : "");
	}

	@Override
	public String toString() {
		return HeadVariant.class.getSimpleName() + "[ head variant key=" + this.getHeadVariantKey() + " [ equivalent variant keys="
				+ this.getProjectVariantTypeImportKeysOfEquivalentVariants().toString() + " ] [ content variant keys=" + this.getAllContentVariants().toString()
				+ " ] ]";
	}

}

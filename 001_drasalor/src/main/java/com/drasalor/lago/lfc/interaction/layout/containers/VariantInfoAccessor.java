/*
 * Keeps a per-variant record of display name, advertising circle key and the visible, editable and
 * accessible flags, keyed by variant key. Variants must be registered with add before their flags
 * can be set; setters ignore unknown keys, and getters fall back to defaults, with unknown keys
 * counting as editable but not visible or accessible. Every list result is sorted by display name
 * through a VariantComparator that reads names back from this same accessor. Some methods combine
 * these flags with a LayoutModel to map a document base key to its variant keys.
 */
package com.drasalor.lago.lfc.interaction.layout.containers;

import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.model.datasets.AvzKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Holds the visibility, editability and accessibility information of variants, stored in {@link VariantInfoContainer}s.
 */
public class VariantInfoAccessor {

	private static final int MAX_DISPLAY_VARIANTS = 10;
	/**
	 * Holds a reference back to this accessor, so its ordering always reflects the names
	 * registered at the time of sorting.
	 */
	private final VariantComparator variantComparator;
	
	private final Map<KavKeyObj, VariantInfoContainer> variants = new HashMap<>();

	public VariantInfoAccessor() {
		variantComparator = new VariantComparator(this);
	}

	/**
	 * Adds the given variantKey with the given {@link AvzKeyObj} and display name, if it is not contained yet.
	 */
	public void add(final KavKeyObj kavKey, final String displayName, final AvzKeyObj avzKey) {
		// A second add for an existing key keeps the first name and circle key, and the first
		// record's flags stay as they are.
		if (!contains(kavKey)) {
			variants.put(kavKey, new VariantInfoContainer(kavKey, displayName, avzKey));
		}
	}

	/**
	 * Adds the given variantKey with the given display name.
	 */
	public void add(final KavKeyObj kavKey, final String displayName) {
		add(kavKey, displayName, null);
	}

	/**
	 * @return {@code true} if variant with given kavKey is contained.
	 */
	public boolean contains(final KavKeyObj kavKey) {
		// A null key counts as not contained, so every getter and setter below treats null like an
		// unknown key.
		return (kavKey != null) && variants.containsKey(kavKey);
	}

	/**
	 * @return {@link AvzKeyObj} of the advertising circle of the given {@code KavKeyObj}.
	 */
	public AvzKeyObj getAdvertisingCircleKey(final KavKeyObj kavKey) {
		if (contains(kavKey)) {
			return variants.get(kavKey).getAvzKey();
		}
		return null;
	}

	public String getDisplayName(final KavKeyObj kavKey) {
		if (contains(kavKey)) {
			return variants.get(kavKey).getDisplayName();
		}
		return null;
	}

	public boolean isAccessible(final KavKeyObj kavKey) {
		if (contains(kavKey)) {
			return variants.get(kavKey).isAccessible();
		}
		return false;
	}

	public boolean isVisible(final KavKeyObj kavKey) {
		if (contains(kavKey)) {
			return variants.get(kavKey).isVisible();
		}
		return false;
	}

	public boolean isEditable(final KavKeyObj kavKey) {
		if (contains(kavKey)) {
			return variants.get(kavKey).isEditable();
		}
		// Unknown keys default to editable, unlike isVisible and isAccessible, which default to
		// false; filters and checks built on isEditable inherit this.
		return true;
	}

	public void setAccessible(final KavKeyObj kavKey, final boolean isAccessible) {
		if (contains(kavKey)) {
			variants.get(kavKey).setAccessible(isAccessible);
		}
	}

	public void setVisible(final KavKeyObj kavKey, final boolean isVisible) {
		if (contains(kavKey)) {
			variants.get(kavKey).setVisible(isVisible);
		}
	}

	public void setAllVisible(final List<KavKeyObj> kavKeys, final boolean isVisible) {
		for (final KavKeyObj kavKey : kavKeys) {
			setVisible(kavKey, isVisible);
		}
	}

	public void setEditable(final KavKeyObj kavKey, final boolean isEditable) {
		if (contains(kavKey)) {
			variants.get(kavKey).setEditable(isEditable);
		}
	}

	public void setAllEditable(final List<KavKeyObj> kavKeys, final boolean isEditable) {
		for (final KavKeyObj kavKey : kavKeys) {
			setEditable(kavKey, isEditable);
		}
	}

	/**
	 * @return a list of all visible variant keys
	 */
	public List<KavKeyObj> getVisibleVariants() {
		final List<KavKeyObj> kavKeys = new ArrayList<>();
		// Only registered variants are listed, so the unknown-means-editable default of isEditable
		// does not apply to the editable-variant list.
		for (final VariantInfoContainer variantInfoContainer : variants.values()) {
			if (variantInfoContainer.isVisible()) {
				kavKeys.add(variantInfoContainer.getKavKey());
			}
		}
		sort(kavKeys);
		return kavKeys;
	}

	public List<KavKeyObj> getVisibleVariants(final List<KavKeyObj> variants) {
		final List<KavKeyObj> kavKeys = new ArrayList<>();
		// Keys that are not registered are dropped, because isVisible is false for them.
		for (final KavKeyObj kavKey : variants) {
			if (isVisible(kavKey)) {
				kavKeys.add(kavKey);
			}
		}
		sort(kavKeys);
		return kavKeys;
	}

	/**
	 * @return a list of all editable variant keys
	 */
	public List<KavKeyObj> getEditableVariants() {
		final List<KavKeyObj> kavKeys = new ArrayList<>();
		for (final VariantInfoContainer variantInfoContainer : variants.values()) {
			if (variantInfoContainer.isEditable()) {
				kavKeys.add(variantInfoContainer.getKavKey());
			}
		}
		sort(kavKeys);
		return kavKeys;
	}

	public List<KavKeyObj> getEditableVariants(final Collection<KavKeyObj> variants) {
		final List<KavKeyObj> kavKeys = new ArrayList<>();
		for (final KavKeyObj kavKey : variants) {
			// Unregistered keys pass this filter, because isEditable defaults to true.
			if (isEditable(kavKey)) {
				kavKeys.add(kavKey);
			}
		}
		sort(kavKeys);
		return kavKeys;
	}

	/**
	 * @return a list of all accessible variant keys
	 */
	public List<KavKeyObj> getAccessibleVariants() {
		final List<KavKeyObj> kavKeys = new ArrayList<>();
		for (final VariantInfoContainer variantInfoContainer : variants.values()) {
			if (variantInfoContainer.isAccessible()) {
				kavKeys.add(variantInfoContainer.getKavKey());
			}
		}
		sort(kavKeys);
		return kavKeys;
	}

	public List<KavKeyObj> getAllVariants() {
		final List<KavKeyObj> kavKeys = new ArrayList<>();
		for (final VariantInfoContainer variantInfoContainer : variants.values()) {
			kavKeys.add(variantInfoContainer.getKavKey());
		}
		sort(kavKeys);
		return kavKeys;
	}

	public List<KavKeyObj> getAccessibleVariants(final List<KavKeyObj> variants) {
		final List<KavKeyObj> kavKeys = new ArrayList<>();
		for (final KavKeyObj kavKey : variants) {
			if (isAccessible(kavKey)) {
				kavKeys.add(kavKey);
			}
		}
		sort(kavKeys);
		return kavKeys;
	}

	/**
	 * @return {@code true}, if all of the given {@code kavsToCheck} are visible
	 */
	public boolean isAllVisible(final List<KavKeyObj> kavsToCheck) {
		for (final KavKeyObj kavKey : kavsToCheck) {
			if (!isVisible(kavKey)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return {@code true}, if all of the given {@code kavsToCheck} are editable
	 */
	public boolean isAllEditable(final List<KavKeyObj> kavsToCheck) {
		for (final KavKeyObj kavKey : kavsToCheck) {
			if (!isEditable(kavKey)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return {@code true}, if all of the registered variants are editable
	 */
	public boolean isAllEditable() {
		// Copies the key set into a list so it can be passed to the list-based overload; an empty
		// map gives true.
		return isAllEditable(new ArrayList<KavKeyObj>(variants.keySet()));
	}

	/**
	 * @return {@code true}, if all of the given {@code kavsToCheck} are accessible
	 */
	public boolean isAllAccesible(final Collection<KavKeyObj> kavsToCheck) {
		for (final KavKeyObj kavKey : kavsToCheck) {
			if (!isAccessible(kavKey)) {
				return false;
			}
		}
		return true;
	}

	public List<String> getDisplayNames(final List<KavKeyObj> variants) {
		return getDisplayNames(variants, MAX_DISPLAY_VARIANTS);
	}

	public List<String> getDisplayNames(final List<KavKeyObj> variants, final int maxDisplayVariants) {
		final List<String> displayNames = new ArrayList<>();
		// Sorts a copy, so the caller's list keeps its order.
		final List<KavKeyObj> modifyableVariants = new ArrayList<>(variants);
		sort(modifyableVariants);
		int count = 0;
		for (final KavKeyObj kavKeyObj : modifyableVariants) {
			// The limit is checked before each name, so exactly maxDisplayVariants names are kept
			// and "..." marks the rest. Example: with limit 10, 12 variants give 10 names plus
			// "...", while exactly 10 variants give 10 names and no "...".
			if (maxDisplayVariants == count) {
				displayNames.add("...");
				break;
			}
			displayNames.add(getDisplayName(kavKeyObj));
			count++;
		}
		return displayNames;
	}

	public String getDisplayNamesAsString(final List<KavKeyObj> variants) {
		return getDisplayNamesAsString(variants, MAX_DISPLAY_VARIANTS);
	}

	public String getDisplayNamesAsString(final List<KavKeyObj> variants, final int maxDisplayVariants) {
		String displayNames = "";
		for (final String name : getDisplayNames(variants, maxDisplayVariants)) {
			// The separator goes before every name but the first; an unregistered key adds the
			// text "null".
			if (!displayNames.isEmpty()) {
				displayNames += ", ";
			}
			displayNames += name;
		}
		return displayNames;
	}

	/**
	 * Resets all accessible, visible and editable flags
	 */
	public void resetVariants() {
		for (final VariantInfoContainer variantInfoContainer : variants.values()) {
			variantInfoContainer.reset();
		}
	}

	/**
	 * Sorts the given keys by comparing their display names
	 *
	 * @param keysToSort the {@link KavKeyObj}s to sort
	 * @return the sorted Variant Keys
	 */
	public Collection<KavKeyObj> sort(final List<KavKeyObj> keysToSort) {
		// Sorts the given list in place and returns the same list object.
		Collections.sort(keysToSort, variantComparator);
		return keysToSort;
	}

	public List<KavKeyObj> getEditableVariantsOfDocument(final int documentBaseKey, final LayoutModel layoutModel) {
		if (layoutModel == null){
			return Collections.emptyList();
		}
		// Keeps only those physical variants of the base key whose variant number is in the
		// registered editable list, then expands each remaining document into its equivalent
		// variant keys and skips ids with no document.
		final List<DokKeyObj> headDokKeys = layoutModel.getPhysicalDocumentVariants(documentBaseKey);
		final List<KavKeyObj> editableVariantKeys = getEditableVariants();
		final List<DokKeyObj> affectedDokKeys = headDokKeys.stream().filter( dokKey -> editableVariantKeys.contains(new KavKeyObj(dokKey.getDokkavkeyi()))).toList();
		return affectedDokKeys.stream()
				.map(layoutModel::getDocument)
				.filter(Objects::nonNull)
				.flatMap(layoutDocument -> layoutDocument.getEquivalentVariantKeys().stream()).toList();
	}

	public List<KavKeyObj> getEditableHeadVariants(final int documentBaseKey, final LayoutModel layoutModel) {
		final List<KavKeyObj> editableDocumentVariants = new ArrayList<>();
		// Unlike getEditableVariantsOfDocument, this uses isEditable, so unregistered variants
		// count as editable. The result keeps the model's order and is not sorted.
		for (final DokKeyObj dokKey : layoutModel.getPhysicalDocumentVariants(documentBaseKey)) {
			final KavKeyObj kavKey = new KavKeyObj(dokKey.getDokkavkeyi());
			if (isEditable(kavKey)) {
				editableDocumentVariants.add(kavKey);
			}
		}
		return editableDocumentVariants;
	}

	@Override
	public String toString() {
		final StringBuilder buf = new StringBuilder();
		buf.append("Visible: ");
		buf.append(getDisplayNamesAsString(getVisibleVariants()));
		buf.append("\nEditable: ");
		buf.append(getDisplayNamesAsString(getEditableVariants()));
		buf.append("\nAccessible: ");
		buf.append(getDisplayNamesAsString(getAccessibleVariants()));
		return buf.toString();
	}

	public void setAllVisible(final boolean isVisible) {
		final List<KavKeyObj> allVariants = getAllVariants();
		setAllVisible(allVariants, isVisible);
	}

	public void setAllEditable(final boolean isEditable) {
		final List<KavKeyObj> allVariants = getAllVariants();
		setAllEditable(allVariants, isEditable);
	}

	public boolean isPartlyVisible(final Collection<KavKeyObj> variantKeys) {
		// True only when at least one key is visible but not all are. An empty or fully visible
		// collection gives false, because isAllVisible is true for both.
		if ((variantKeys != null) && !isAllVisible(new ArrayList<>(variantKeys))) {
			return variantKeys
					.stream()
					.map(this::isVisible)
					.reduce(Boolean::logicalOr)
					.orElse(false);
		}
		return false;
	}

	public boolean isPartlyEditable(final Collection<KavKeyObj> variantKeys) {
		// Same rule for editability; because unknown keys count as editable, a collection of only
		// unregistered keys is fully editable and gives false.
		if ((variantKeys != null) && !isAllEditable(new ArrayList<>(variantKeys))) {
			return variantKeys
					.stream()
					.map(this::isEditable)
					.reduce(Boolean::logicalOr)
					.orElse(false);
		}
		return false;
	}

	public boolean isAnyVariantKeyEditable(final Collection<KavKeyObj> variantKeys) {
		if (variantKeys == null) {
			// A null collection counts as editable, but an empty one gives false because anyMatch
			// finds no match.
			return true;
		}
		return variantKeys.stream().anyMatch(this::isEditable);
	}

	/**
	 * returns true if all given kavKeyObjs are editable
	 */
	public boolean isEditable(LayoutModel layoutModel, KavKeyObj... givenDocuments) {
		boolean isEditable =  true;
		List<LayoutDocument> allVariants = layoutModel.getDocuments().stream().map(kavKeyObj1 -> layoutModel.getDocument(kavKeyObj1)).collect(Collectors.toList());

		for (KavKeyObj givenDoc : givenDocuments) {
			for (LayoutDocument layoutDocument : allVariants) {
				// Matches by variant number against each document's dokkavkeyi; a given key with
				// no matching document leaves the result unchanged, so an empty argument list
				// gives true.
				if(givenDoc.getKavkeyi() == layoutDocument.getKey().getDokkavkeyi()) {
					// A document with a virtual master is judged by the master's variant,
					// otherwise by its own variant key.
					KavKeyObj kavKeyObj = layoutDocument.getVirtualMasterKey() == null ?
						new KavKeyObj(layoutDocument.getVariantKey()) : new KavKeyObj(layoutDocument.getVirtualMasterKey().getDokkavkeyi());
					isEditable &= isEditable(kavKeyObj);
				}
			}
		}

		return isEditable;
	}
}

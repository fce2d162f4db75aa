/*
 * Holds one snapshot of a layout selection: the focused document keys, the selected prelayout
 * objects with their ids, and the articles picked in a raster field. All collections are fixed in
 * the constructor, and every query derives its answer from them on each call without caching.
 * Spreads, pages, raster fields, elements and components are found by filtering the selected
 * objects by type or by walking to their parent spread or page through PrelayoutObjectUtils.
 * getKeys gathers every key of a requested key class from all of these sources at once.
 */
package com.drasalor.lago.lfc.interaction.layout.containers;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutComponent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutDocumentLockState;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObjectUtils;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SelectionContext {
	/**
	 * Insertion-ordered and unmodifiable, so getFocusedDocumentKeys hands out the same read-only
	 * set each time.
	 */
	private final Set<DokKeyObj> documentKeys;
	private final Set<PrelayoutObject<?>> prelayoutObjects;
	private final Set<String> prelayoutObjectIds;
	private List<ArtKeyObj> selectedArticlesOfRasterField;

	/**
	 * The three collections must be non-null, because the LinkedHashSet copy constructor throws on
	 * null; copying also drops duplicates while keeping their first order. A null article list
	 * becomes an empty list, while a non-null one is stored as given.
	 */
	public SelectionContext(final Collection<DokKeyObj> contextDocKeys, final Collection<PrelayoutObject<?>> selectedObjects,
			final Collection<String> prelayoutObjectIds, final List<ArtKeyObj> selectedArticlesOfRasterfield) {
		this.documentKeys = Collections.unmodifiableSet(new LinkedHashSet<>(contextDocKeys));
		this.prelayoutObjects = Collections.unmodifiableSet(new LinkedHashSet<PrelayoutObject<?>>(selectedObjects));
		this.prelayoutObjectIds = Collections.unmodifiableSet(new LinkedHashSet<>(prelayoutObjectIds));
		this.selectedArticlesOfRasterField = selectedArticlesOfRasterfield != null ? selectedArticlesOfRasterfield : Collections.emptyList();
	}

	/**
	 * Returns all {@link PrelayoutRasterField}s of the focused document(s).
	 * <p> If multiple documents are focused, all {@code PrelayoutRasterField}s of all these documents are returned.
	 * <br> Note, that the returned {@code PrelayoutRasterField}s might not be selected
	 *
	 */
	public List<PrelayoutRasterField> getAllRasterFieldsOfFocusedDocument() {
		if (prelayoutObjects == null) {
			return Collections.emptyList();
		}

		// Pages are first taken from the children of selected spreads, so selecting a whole spread
		// covers all its pages.
		List<PrelayoutPage> perlayoutPages = getPrelayoutObjects()
				.stream()
				.filter(PrelayoutSpread.class::isInstance)
				.map(PrelayoutSpread.class::cast)
				.flatMap(perlayoutSpread -> perlayoutSpread.getAllChildren().stream())
				.filter(PrelayoutPage.class::isInstance)
				.map(PrelayoutPage.class::cast)
				.toList();

		// Only when no spread supplied a page are directly selected pages used instead; selecting
		// only a raster field therefore yields an empty result.
		if (perlayoutPages == null || perlayoutPages.isEmpty()) {
			perlayoutPages = getPrelayoutObjects()
					.stream()
					.filter(PrelayoutPage.class::isInstance)
					.map(PrelayoutPage.class::cast)
					.toList();
		}

		// Raster fields are collected from the children that getAllChildren returns for each page,
		// selected or not.
		return perlayoutPages.stream()
				.flatMap(perlayoutPage -> perlayoutPage.getAllChildren()
						.stream())
				.filter(PrelayoutRasterField.class::isInstance)
				.map(PrelayoutRasterField.class::cast)
				.toList();
	}

	public Collection<DokKeyObj> getFocusedDocumentKeys() {
		return documentKeys;
	}

	public Set<DepKeyObj> getDepartmentKeys() {
		final Set<DepKeyObj> contextDepKeys = new HashSet<>();
		for (final PrelayoutObject<?> prelayoutObject : prelayoutObjects) {
			if (prelayoutObject instanceof final PrelayoutRasterField pO) {
				final PrelayoutRasterField rasterfield = pO;
				// A new DepKeyObj is built from each selected raster field's department id; other
				// object types add nothing.
				contextDepKeys.add(new DepKeyObj(rasterfield.getDepartmentID()));
			}
		}
		return contextDepKeys;
	}

	public Set<PrelayoutObject<?>> getPrelayoutObjects() {
		return prelayoutObjects;
	}

	/**
	 * Matches the exact runtime class, so instances of subclasses of clazz are left out, unlike
	 * the isInstance filters further down. The result is a fresh HashSet with no defined order.
	 */
	public <T extends PrelayoutObject<?>> Set<T> getPrelayoutObjects(final Class<T> clazz) {
		final Set<T> objects = new HashSet<>();
		for (final PrelayoutObject<?> object : prelayoutObjects) {
			if (object.getClass() == clazz) {
				objects.add((T) object);
			}
		}
		return objects;
	}

	public Set<String> getPrelayoutObjectIds() {
		return prelayoutObjectIds;
	}

	/**
	 * Get all keys that can be associated with the selection and that are instances of the given keyClass.
	 */
	@SuppressWarnings("unchecked")
	public <T extends DataSetKey> Set<T> getKeys(final Class<T> keyClass) {
		// A null key class gives an empty set instead of a failure in isInstance.
		if (keyClass == null) {
			return Collections.emptySet();
		}

		// A set, so a key reached through several sources, such as an element key that is also a
		// raster field's assigned element, is kept once.
		Set<T> keys = new HashSet<>();
		addMatchingKeys(keys, keyClass, documentKeys);
		addMatchingKeys(keys, keyClass, selectedArticlesOfRasterField);
		addMatchingKeys(keys, keyClass, getDepartmentKeys());

		// add keys from prelayout objects
		addMatchingKeys(keys, keyClass, getElements());
		addMatchingKeys(keys, keyClass, getElementsOfSelectedRasterFields());

		// Adds each object's own key and, for spreads, also their document key, so a selected
		// spread matches both its own key class and DokKeyObj.
		for (PrelayoutObject<?> prelayoutObject : prelayoutObjects) {

			if (prelayoutObject == null) {
				continue;
			}

			addMatchingKey(keys, keyClass, prelayoutObject.getKey());

			if (prelayoutObject instanceof final PrelayoutSpread spread) {
				addMatchingKey(keys, keyClass, spread.getDocumentKey());
			}
		}

		return keys;
	}

	private static <T extends DataSetKey> void addMatchingKeys(Set<T> result, Class<T> keyClass, Collection<?> keys) {
		if (keys == null) {
			return;
		}

		// Null entries are dropped silently, because isInstance is false for null.
		keys.forEach(key -> addMatchingKey(result, keyClass, key));
	}

	private static <T extends DataSetKey> void addMatchingKey(Set<T> result, Class<T> keyClass, Object key) {
		if (keyClass.isInstance(key)) {
			result.add(keyClass.cast(key));
		}
	}

	/**
	 * @return all selected prelayout spreads
	 */
	public List<PrelayoutSpread> getDocuments() {
		// Copies a HashSet, so the order of the spreads is not defined.
		return new ArrayList<>(getPrelayoutObjects(PrelayoutSpread.class));
	}

	/**
	 * @return all selected prelayout pages
	 */
	public List<PrelayoutPage> getPages() {
		return new ArrayList<>(getPrelayoutObjects(PrelayoutPage.class));
	}

	/**
	 * @return all focused prelayout spreads
	 */
	public List<PrelayoutSpread> getFocusedDocuments() {
		final ArrayList<PrelayoutSpread> focusedSpreads = new ArrayList<>();
		final Set<PrelayoutObject<?>> selectedObjects = getPrelayoutObjects();
		// One entry per distinct spread that a selected object resolves to, even when several of
		// its children are selected.
		for (final PrelayoutObject<?> prelayoutObject : selectedObjects) {
			final PrelayoutSpread spread = PrelayoutObjectUtils.getSpreadOfPrelayoutObject(prelayoutObject);
			// The linear contains check keeps the spreads in the order their first selected object
			// appears.
			if (spread != null && !focusedSpreads.contains(spread)) {
				focusedSpreads.add(spread);
			}
		}
		return focusedSpreads;
	}

	public List<ProKeyObj> getElements() {
		final Set<PrelayoutRasterField> selectedRasterfields = getPrelayoutObjects(PrelayoutRasterField.class);
		// With exactly one selected raster field (exact class), its assigned elements are returned
		// and selected elements are ignored. Example: one raster field plus two elements gives the
		// field's elements; two raster fields plus one element gives only that element's key.
		if (selectedRasterfields.size() == 1) {
			final PrelayoutRasterField selectedRasterField = selectedRasterfields.iterator().next();
			return selectedRasterField.getAssignedElements();
		}
		final List<ProKeyObj> result = new ArrayList<>();
		final Set<PrelayoutElement> selectedElements = getPrelayoutObjects(PrelayoutElement.class);
		for (final PrelayoutElement prelayoutElement : selectedElements) {
			result.add(prelayoutElement.getKey());
		}
		return result;
	}

	public List<ProKeyObj> getElementsOfSelectedRasterFields() {
		List<PrelayoutRasterField> selectedRasterFields = getSelectedRasterFields();
		// Uses isInstance, so raster field subclasses count here but not in getElements.
		return selectedRasterFields.stream().flatMap(rasterField -> rasterField.getAssignedElements().stream()).toList();
	}

	public List<ArtKeyObj> getArticles() {
		return selectedArticlesOfRasterField;
	}

	public ProKeyObj getElement() {
		final List<ProKeyObj> focusedElements = getElements();
		// Exactly one element yields that key; zero or several yield a new empty ProKeyObj instead
		// of null.
		if (!focusedElements.isEmpty() && 1 >= focusedElements.size()) {
			return focusedElements.get(0);
		} 
		else {
			return new ProKeyObj();
		}
	}

	/**
	 * @return all focused prelayout pages
	 */
	public List<PrelayoutPage> getFocusedPages() {
		if (prelayoutObjects == null) {
			return Collections.emptyList();
		}

		final HashSet<PrelayoutPage> retval = new HashSet<>();
		final Set<PrelayoutObject<?>> selectedObjects = getPrelayoutObjects();
		for (final PrelayoutObject<?> prelayoutObject : selectedObjects) {
			// A spread contributes every page among its children, and any other object contributes
			// the page it resolves to; the HashSet merges repeats, and the returned list has no
			// defined order.
			if (prelayoutObject instanceof PrelayoutSpread) {
				final List<PrelayoutObject> children = prelayoutObject.getAllChildren();
				for (final PrelayoutObject child : children) {
					if (child instanceof final PrelayoutPage prelayoutPage) {
						retval.add(prelayoutPage);
					}
				}
			} else {
				final PrelayoutPage page = PrelayoutObjectUtils.getPageOfPrelayoutObject(prelayoutObject);
				if (page != null) {
					retval.add(page);
				}
			}
		}
		return new ArrayList<>(retval);
	}

	public List<PrelayoutComponent> getSelectedComponents() {
		if (prelayoutObjects == null) {
			return Collections.emptyList();
		}

		return prelayoutObjects
				.stream()
				.filter(PrelayoutComponent.class::isInstance)
				.map(PrelayoutComponent.class::cast)
				.toList();
	}

	public List<PrelayoutElement> getSelectedElements() {
		if (prelayoutObjects == null) {
			return Collections.emptyList();
		}

		return prelayoutObjects
				.stream()
				.filter(PrelayoutElement.class::isInstance)
				.map(PrelayoutElement.class::cast)
				.toList();
	}

	public List<PrelayoutComponent> getSelectedComponentsOfType(final ComponentTypeEnum type) {
		if (prelayoutObjects == null) {
			return Collections.emptyList();
		}

		return prelayoutObjects
				.stream()
				.filter(PrelayoutComponent.class::isInstance)
				.map(PrelayoutComponent.class::cast)
				.filter(obj -> obj.getComponent().getComponentType().equals(type))
				.toList();
	}

	public List<PrelayoutRasterField> getSelectedRasterFields() {
		if (prelayoutObjects != null) {
			return prelayoutObjects
					.stream()
					.filter(PrelayoutRasterField.class::isInstance)
					.map(PrelayoutRasterField.class::cast)
					.toList();
		}
		return Collections.emptyList();
	}

	public boolean hasReadOnlyFocusedDocuments(final PrelayoutDocumentLockState documentLockState) {
		// A null lock state means no document counts as read-only.
		if (documentLockState != null) {

			final List<PrelayoutSpread> currFocusedDocuments = getFocusedDocuments();
			return currFocusedDocuments.stream().anyMatch(prelayoutSpread -> documentLockState.isReadOnly(prelayoutSpread.getDocument()));
		}
		return false;
	}

	public boolean isComponentSelection() {
		return !getSelectedComponents().isEmpty();
	}

	public boolean isElementSelection() {
		// && binds tighter than ||: true if any element is selected, or if some selected raster
		// field has at least one assigned element.
		return !getSelectedElements().isEmpty()
				|| isRasterFieldSelection()
				&& !getSelectedRasterFields().stream().
				flatMap(prelayoutRasterField -> prelayoutRasterField.getAssignedElements().stream()).toList().isEmpty();
	}

	/**
	 * @return {@code true} if raster fields are selected
	 */
	public boolean isRasterFieldSelection() {
		return !getSelectedRasterFields().isEmpty();
	}

	public boolean isSingleRasterFieldSelection() {
		return getSelectedRasterFields().size() == 1;
	}

	public boolean isSingleDocumentFocused() {
		// Counts the distinct spreads returned by getFocusedDocuments.
		return getFocusedDocuments().size() == 1;
	}

	public boolean isSingleComponentSelection() {
		return getSelectedComponents().size() == 1;
	}

}

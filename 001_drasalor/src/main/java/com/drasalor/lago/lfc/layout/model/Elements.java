package com.drasalor.lago.lfc.layout.model;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Represents a collection of {@link LayoutElement} objects.
 * <p>
 * Additionally, provides access to the components of these elements.
 *
 */
final class Elements {

	/** element collection */
	private final Map<ProKeyObj, LayoutElement> elements = new HashMap<ProKeyObj, LayoutElement>();

	/** element variants (element id to the keys of its variants) */
	private final ListMap<Integer, ProKeyObj> elementVariants = new ListMap<Integer, ProKeyObj>();

	/** local components relations (element to component relation) */
	private final ListMap<ProKeyObj, KomKeyObj> components = new ListMap<ProKeyObj, KomKeyObj>();

	/** global components relations (element to components relation) (no variant) */
	private final ListMap<Integer, KomKeyObj> globalComponents = new ListMap<Integer,KomKeyObj>();

	/**
	 * Insertion order of keys, used by isModified and getModifiedElements; holds exactly the keys
	 * of the elements map.
	 */
	private final List<ProKeyObj> elementKeys = new ArrayList<>();

	/**
	 * Shared, unmodifiable result for ids without variants; callers must not add to it.
	 */
	private final static List<ProKeyObj> emptyElementList = Collections.unmodifiableList(new ArrayList<>());

	/**
	 * Clears the collection
	 */
	public void clear() {
		this.elements.clear();
		this.elementVariants.clear();
		this.components.clear();
		this.elementKeys.clear();
		this.globalComponents.clear();
	}

	/** Add an element.
	 *<p>
	 * If an element with the same key is currently marked as deleted, it will be replaced.
	 * <p>
	 *
	 * @param element
	 */
	public void add(LayoutElement element) {
		final ProKeyObj newKey = element.getKey();
		// A deleted element is replaced, but its local components are kept (false) so the new
		// element with the same key still finds them.
		if (contains(newKey) && get(newKey).isDeleted()) {
			remove(newKey, false);
		}

		// If a live element with this key exists, the call does nothing and the given element is
		// dropped.
		if (!contains(newKey)) {
    		this.elements.put(newKey, element);
    		// Grouped by element id so getVariants returns the keys of every variant of that
    		// element.
    		this.elementVariants.add(newKey.getProkeyi(), element.getKey());
    		this.elementKeys.add(newKey);
		}
	}

	/** Checks if an element is available
	 * @param elementKey the id of the element to check
	 * @return <code>true</code>, iff there is such a element
	 */
	public boolean contains(ProKeyObj elementKey) {
		return this.elements.containsKey(elementKey);
	}

    /** Returns an element
     * @param elementKey the element Id
     * @return the requested element, or <code>null</code> if there is no such element
     */
	public LayoutElement get(ProKeyObj elementKey)  {
   		return this.elements.get(elementKey);
	}

	/**
	 * Return all {@link LayoutElement}s, which resides on the given ProRfns
	 * and starts @ the given wpFrom
	 *
	 * @param rasterFieldNumber
	 *             the rasterfield we are looking for
	 * @param wpFrom
	 *             the working page start page we are looking for
	 * @return a list of {@link LayoutElement}s
	 */

	public List<LayoutElement> getElements(short rasterFieldNumber, int wpFrom) {
		// Both the raster field number and the start page must be greater than zero.
		SafeGuard.greaterThan(rasterFieldNumber, 0L);
		SafeGuard.greaterThan(wpFrom, 0L);
		// Stream.toList returns an unmodifiable list.
		return this.elements.values()
				.stream()
				.filter(layoutElement -> layoutElement.getProrfns() == rasterFieldNumber
				&& layoutElement.getWorkingPageFrom() == wpFrom)
				.toList();
	}

	/** Removes the element with the given id, optionally along with all its components
	 * @param elementKey the id of the element to remove
	 * @param removeComponents removes the components, if <code>true</code>
	 * @return the removed element, or <code>null</code> if there is no such element
	 */
	public LayoutElement remove(ProKeyObj elementKey, boolean removeComponents) {
		LayoutElement result = this.elements.remove(elementKey);
		if (result != null) {
			// Removes only this variant's key from the element id's variant list.
			this.elementVariants.remove(elementKey.getProkeyi(), elementKey);
			this.elementKeys.remove(elementKey);
			// Global components are keyed by element id and are never removed here.
			if (removeComponents)
				this.components.remove(elementKey);
		}
		return result;
	}

	/** Marks an element as deleted.
	 * <p>
	 * In contrast to {@link #remove(ProKeyObj, boolean)} this does not remove any components.
	 * <p>
	 * If the element is a new one, it is removed immediately.
	 *
	 * @param elementKey the id of the element
	 */
	public boolean delete(ProKeyObj elementKey) {
		LayoutElement element = this.elements.get(elementKey);
		if (null == element) {
			return false;
		}
		if (element.isNew()) {
			remove(elementKey,true); // remove it together with all of its components
		}
		else {
			// Stays in the collection, with its components, so getModifiedElements reports it.
			element.setDeleted(true);
		}
		return true;
	}

	public List<ProKeyObj> getVariants(int elementKey) {
	    final List<ProKeyObj> result = this.elementVariants.get(elementKey);
	    // Never returns null; ids without variants get the shared empty list.
	    return (result!=null)? result : emptyElementList;
	}

	/** Adds a component.
	 * <p>
	 * The component will be evaluated based on its <code>kom_kavkeyi</code>:<br>
	 * <b>kom_kavkeyi=0</b> means the component is valid in all catalogue variants.<br>
	 * <b>kom_kavkeyi!=0</b> means the component is local for the given variant.
	 * <p>
	 *
	 * @param componentKey
	 * @param cmpElementKey
	 */
	public void addComponent(KomKeyObj componentKey, int cmpElementKey) {
		// A variant of 0 means global, stored by element id. A local component attaches only to
		// elements already present with that id and variant; if none exist, it is not stored.
		if( componentKey.getKomkavkeyi() == 0 ) {
			this.globalComponents.add(cmpElementKey, componentKey);
		} else {
			// add component to all elements of the given variant which match
			// the cmpElementKey (elements can be from different variants)
		    final Iterator<ProKeyObj> iter = this.elements.keySet().iterator();
			while(iter.hasNext()) {
				ProKeyObj elementKey = iter.next();
				if( elementKey.getProkeyi() == cmpElementKey &&
				    elementKey.getProkavkeyi() == componentKey.getKomkavkeyi() ) {
            		this.components.add(elementKey, componentKey);
				}
			}
		}
	}


	/** Returns the components for a given element
	 * @param elementKey the element Id
	 * @return the objects for the given elements, or an empty list if there is none.
	 *       The actual element is responsible for checking consistency, removing deleted components etc.
	 */
	public List<KomKeyObj> getComponents(ProKeyObj elementKey) {
		final List<KomKeyObj> result = new ArrayList<KomKeyObj>();
		final List<KomKeyObj> local = this.components.get(elementKey);
		if (local != null) {
			result.addAll(local);
		}
		// Global components follow the local ones. A new list is built on each call, so callers
		// may change it.
		final List<KomKeyObj> global = this.globalComponents.get(elementKey.getProkeyi());
		if (global != null) {
			result.addAll(global);
		}
		return result;
	}

	/**
	 * Removes all global components for a given ProKey.
	 *
	 * @param prokeyi
	 *           the ProKey
	 */
	public void removeGlobalComponents(int prokeyi) {
		this.globalComponents.remove(prokeyi);
	}

	/** Remove a component
	 * @param componentKey the component to be removed
	 */
	public void removeComponent(KomKeyObj componentKey) {
		// Uses the same variant-0 split as addComponent to choose the map.
		if( componentKey.getKomkavkeyi() != 0 ) {
			this.components.removeValue(componentKey);
		} else {
			this.globalComponents.removeValue(componentKey);
		}
	}


	/** Checks if any element is modified
	 * @return <code>true</code>, if any element is marked as modified, new or deleted
	 */
	public boolean isModified() {
		for (int i = 0; i < this.elementKeys.size(); i++) {
			// Relies on every key in elementKeys being present in the map.
			LayoutElement element =  get(this.elementKeys.get(i));
			if (element.isModified() || element.isNew() || element.isDeleted()) {
				return true;
			}
		}
		return false;
	}

	/** Returns a list of all modified, new or deleted elements
	 * @return the list
	 */
	public List<LayoutElement> getModifiedElements() {
		List<LayoutElement> result = new ArrayList<LayoutElement>();
		 for (int i = 0; i < this.elementKeys.size(); i++) {
			LayoutElement element =  this.elements.get(this.elementKeys.get(i));
			if (element.isModified() || element.isNew() || element.isDeleted()) {
				result.add(element);
			}
		}
		return result;
	}

	/**
	 * Returns a list of {@link LayoutElement}, which are not page elements
	 * and belong to the given {@link KavKeyObj} and the the {@link PageRange}
	 * @param catalogVariant,
	 * 				the given {@link KavKeyObj}
	 * @param pageRange,
	 * 				the wparange, which must not be null
	 * @return a list of {@link LayoutElement}s
	 */
	public List<LayoutElement> getElements(KavKeyObj catalogVariant, PageRange pageRange) {
		List<LayoutElement> result=new ArrayList<LayoutElement>();
		for (int i = 0; i < this.elementKeys.size(); i++) {
			 LayoutElement element =  this.elements.get(this.elementKeys.get(i));
			 // Page elements and elements of other catalogue variants are skipped.
			 if (element.isPageElement() || element.getKey().getProkavkeyi() != catalogVariant.getKavkeyi()) continue;
			 // Keeps elements whose page span overlaps the range. For range 5–8, an element on 3–5
			 // is kept and one on 1–4 is skipped.
			 if (element.getWorkingPageFrom() > pageRange.getLastPage() || element.getWorkingPageTo() < pageRange.getFirstPage()) continue;
			 result.add(element);
		}
		return result;
	}

	/**
	 * Returns a list of group elements that were modified (meaning, that
	 * assignments changed)
	 * @return a list of group elements
	 */

	public List<LayoutGroupElement> getModifiedGroupElements() {
		List<LayoutGroupElement> result = new ArrayList<LayoutGroupElement>();
		// Iterates the hash map, so the result order is not insertion order, unlike the other list
		// methods.
		for (Map.Entry<ProKeyObj, LayoutElement> entry : this.elements.entrySet()) {
			 if (entry.getValue().isGroupElement()) {
				// The cast depends on isGroupElement() being true only for LayoutGroupElement
				// instances.
				LayoutGroupElement groupElement = (LayoutGroupElement) entry.getValue();
				if (groupElement.isAssignmentsModified()) {
					result.add(groupElement);
				}
			}
		}
		return result;
	}

	/**
	 * @return all contained {@link LayoutElement}
	 */
    public Collection<LayoutElement> getAll() {
        // A live view of the map values. Removing through it would leave elementKeys and
        // elementVariants out of step.
        return this.elements.values();
    }
}

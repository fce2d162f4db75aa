/*
 * Sorts a set of components into those that stay global and those that must be localized, and
 * collects the elements involved. The subclass supplies four lookups: the placement status of a
 * component, its element key, the catalog variants of that element, and the number of catalog
 * variants to compare against. check() walks the keys in order, calls these lookups for each one,
 * and only then fills the result arrays. The getters return those arrays, so they are meaningful
 * only after check() has run.
 */
package com.drasalor.lago.lfc.component.localizeglobalize;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCheckGlobalCmp {

	/**
	 * Keys of the components.
	 */
	private final KomKeyObj[] komKeys;

	/**
	 * Components which are globally used at all. These components haven't to be
	 * localized.
	 */
	private KomKeyObj[] placedCmps = null;

	/**
	 * Components which has to be localized.
	 */
	private KomKeyObj[] unplacedCmps = null;

	/**
	 * Elements of the component which has to be cleared and which has to be
	 * used.
	 */
	private ProKeyObj[] eleOfCmpToUnplace = null;

	/**
	 * Every distinct element (element key plus catalog variant) of every checked component,
	 * whether the component ends up placed or unplaced; duplicates are skipped through
	 * List.contains.
	 */
	private List<ProKeyObj> allElements = null;

	public AbstractCheckGlobalCmp(final KomKeyObj[] komkeys) {
		SafeGuard.notNull(komkeys, "Missing keys of component");
		this.komKeys = komkeys;
	}

	/**
	 * Sorts the components into placed and unplaced ones and collects the
	 * elements of all component variants.
	 */
	public void check() throws ComoException {

		int sizeCmps = this.komKeys.length;
		// The reference count comes from the first component only and is then used for every
		// component in the loop.
		int countOfAllCatVar = sizeCmps == 0 ? 0 : getCountOfCatalogVariant(this.komKeys[0]);
		List<KomKeyObj> placed = new ArrayList<KomKeyObj>();
		List<KomKeyObj> unPlaced = new ArrayList<KomKeyObj>();
		List<ProKeyObj> elements = new ArrayList<ProKeyObj>();
		this.allElements = new ArrayList<ProKeyObj>();

		// With no keys, allElements becomes an empty list while the three result arrays stay null.
		if (sizeCmps == 0) {
			return;
		} else {
			for (int idx = 0; idx < sizeCmps; idx++) {
				KomKeyObj key = this.komKeys[idx];
				ComponentPlacementStatusEnum placedStatus = getComponentPlacementStatus(key);
				int proKey = getComponentElement(key);

				KavKeyObj[] elementVariants = getElementVariants(proKey);

				for (int i = 0; i < elementVariants.length; i++) {
					ProKeyObj element = new ProKeyObj(proKey, elementVariants[i].getKavkeyi());
					// contains relies on ProKeyObj equality, so an element shared by two
					// components is listed once.
					if (!allElements.contains(element)) {
						allElements.add(element);
					}
				}
				// A component with either not-placed status is unplaced at once, and none of its
				// elements are queued for unplacing.
				if (placedStatus.equals(ComponentPlacementStatusEnum.NotPlacedInvalid)
						|| placedStatus.equals(ComponentPlacementStatusEnum.NotPlacedValid)) {
					unPlaced.add(key);
				} else {
					int sizeElementVariants = elementVariants.length;
					// Example: with 3 catalog variants, a placed component whose element has 3
					// variants stays placed; with 2, it becomes unplaced and both of its elements
					// go into eleOfCmpToUnplace.
					if (sizeElementVariants == countOfAllCatVar) {
						placed.add(key);
					} else {
						unPlaced.add(key);
						for (int j = 0; j < sizeElementVariants; j++) {
							ProKeyObj prokey = new ProKeyObj(proKey, elementVariants[j].getKavkeyi());
							elements.add(prokey);
						}
					}
				}
			}
			this.placedCmps = placed.toArray(new KomKeyObj[placed.size()]);
			this.unplacedCmps = unPlaced.toArray(new KomKeyObj[unPlaced.size()]);
			this.eleOfCmpToUnplace = elements.toArray(new ProKeyObj[elements.size()]);
		}

	}

	protected abstract KavKeyObj[] getElementVariants(int proKey) throws ComoException;

	protected abstract int getComponentElement(KomKeyObj key) throws ComoException;

	protected abstract ComponentPlacementStatusEnum getComponentPlacementStatus(KomKeyObj key) throws ComoException;

	protected abstract int getCountOfCatalogVariant(KomKeyObj cmpKey) throws ComoException;

	public KomKeyObj[] getPlacedCmp() {
		return this.placedCmps;
	}

	public KomKeyObj[] getUnplacedCmp() {
		return this.unplacedCmps;
	}

	public ProKeyObj[] getEleOfCmpToUnplace() {
		return this.eleOfCmpToUnplace;
	}

	public List<ProKeyObj> getAllElements() {
		return this.allElements;
	}
}

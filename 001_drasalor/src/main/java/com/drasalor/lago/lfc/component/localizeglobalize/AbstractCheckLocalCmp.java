/*
 * Decides, for each component, whether it can stay global or must be localized by comparing the
 * catalog variants it exists in against all catalog variants of its catalog. The subclass supplies
 * the lookups: all catalog variants, the component record, its variant keys, the rows of every
 * variant, and the element variants. check() fills the placed and unplaced components, the
 * elements to unplace and the elements to create; the getters only return these arrays after a run
 * that reaches its end.
 */
package com.drasalor.lago.lfc.component.localizeglobalize;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCheckLocalCmp {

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
	 * Elements which have to be created for catalog variants without a
	 * component variant.
	 */
	private ProKeyObj[] eleOfCmpToCreate = null;

	/**
	 * Distinct elements of all checked components, built regardless of how each component is
	 * classified.
	 */
	private List<ProKeyObj> allElements = null;

	public AbstractCheckLocalCmp(final KomKeyObj[] komkeys) {
		SafeGuard.notNull(komkeys, "Missing keys of component");
		this.komKeys = komkeys;
	}

	/**
	 * Sorts the components into placed and unplaced ones and collects the
	 * elements to unplace and to create.
	 */
	public void check() throws ComoException {

		int sizeCmps = this.komKeys.length;
		List<KomKeyObj> placed = new ArrayList<KomKeyObj>();
		List<KomKeyObj> unPlaced = new ArrayList<KomKeyObj>();
		List<ProKeyObj> elementsOfCmpToUnplace = new ArrayList<ProKeyObj>();
		List<ProKeyObj> elementsOfCmpToCreate = new ArrayList<ProKeyObj>();
		allElements = new ArrayList<ProKeyObj>();
		// The catalog variants of the first component serve as the full set for every component in
		// the array.
		KavKeyObj allKavKeys[] = getAllCatalogVariant(this.komKeys[0]);

		// When there are no catalog variants, check returns with allElements empty and every
		// result array left as it was.
		if (allKavKeys == null || allKavKeys.length == 0) {
			return;
		}

		int sizeAllKavKeys = allKavKeys.length;

		for (int idx = 0; idx < sizeCmps; idx++) {
			KomKeyObj cmpKey = this.komKeys[idx];
			KomData cmp = getComponent(cmpKey);
			int proKey = cmp.getKomprokeyi();
			KavKeyObj[] elementVariants = getElementVariants(proKey);
			for (int i = 0; i < elementVariants.length; i++) {
				ProKeyObj element = new ProKeyObj(proKey, elementVariants[i].getKavkeyi());
				if (!allElements.contains(element)) {
					allElements.add(element);
				}
			}
			KavKeyObj[] kavkeysOfCmp = getComponentVariants(cmpKey.getKomkeyi());
			// A component without any variant ends the whole check at this point, so the result
			// arrays are not assigned for any component.
			if (kavkeysOfCmp == null || kavkeysOfCmp.length == 0) {
				return;
			}

			int sizeKavkeysOfCmp = kavkeysOfCmp.length;

			// Equal counts mean the component exists in every catalog variant; only then can it
			// stay global.
			if (sizeAllKavKeys == sizeKavkeysOfCmp) {
				// Alle Komponentenvarianten sind vorhanden
				KomData[] components = getAllComponentsFromAllVariants(cmpKey);
				List<KomData> placedTmp = new ArrayList<KomData>();
				// Reads one row per catalog variant and keeps the rows whose placement status is
				// 1.
				for (int jdx = 0; jdx < sizeAllKavKeys; jdx++) {
					int komplas = components[jdx].getKomplas();
					if (komplas == 1) {
						placedTmp.add(components[jdx]);
					}
				}
				if (placedTmp == null || placedTmp.isEmpty()) {
					unPlaced.add(cmpKey);
				} else {
					// The component stays placed only if every variant row is placed; a partial
					// match makes it unplaced and queues the placed variants' elements for
					// unplacing.
					if (placedTmp.size() == sizeAllKavKeys) {
						placed.add(cmpKey);
					} else {
						unPlaced.add(cmpKey);
						int sizeTmp = placedTmp.size();
						KomData[] komDataTmp = placedTmp.toArray(new KomData[sizeTmp]);
						for (int k = 0; k < sizeTmp; k++) {
							elementsOfCmpToUnplace.add(new ProKeyObj(komDataTmp[k].getKomprokeyi(), komDataTmp[k].getKomkavkeyi()));
						}
					}
				}
			} else {
				// Nicht alle Komponentenvarianten sind vorhanden
				unPlaced.add(cmpKey);

				// The component exists in only some catalog variants, so it is always unplaced
				// here.
				KomData[] components = getAllComponentsFromAllVariants(cmpKey);
				List<KavKeyObj> kavkeys = new ArrayList<KavKeyObj>();
				List<KomData> placedTmp = new ArrayList<KomData>();
				int jdx = 0;
				int size = components.length;
				for (jdx = 0; jdx < size; jdx++) {
					int komplas = components[jdx].getKomplas();
					if (ComponentPlacementStatusEnum.Placed.value == (short) komplas) {
						placedTmp.add(components[jdx]);
					}
					// Remembers which catalog variants already have a component row, placed or
					// not.
					kavkeys.add(new KavKeyObj(components[jdx].getKomkavkeyi()));
				}
				if (placedTmp != null && placedTmp.size() > 0) {
					// Bestimmung aller Elemente der Komponentenvarianten, die
					// genutzt werden.
					int sizeTmp = placedTmp.size();
					KomData[] komDataTmp = placedTmp.toArray(new KomData[sizeTmp]);
					for (int k = 0; k < sizeTmp; k++) {
						ProKeyObj prokey = new ProKeyObj(komDataTmp[k].getKomprokeyi(), komDataTmp[k].getKomkavkeyi());
						elementsOfCmpToUnplace.add(prokey);
					}
				}
				// When the component has no variant rows at all, every catalog variant needs a new
				// element.
				boolean exam = false;
				if (kavkeys != null && kavkeys.size() > 0) {
					exam = true;
				}
				if (exam) {
					for (jdx = 0; jdx < sizeAllKavKeys; jdx++) {
						// Example: catalog variants {A, B, C}, rows for A (placed) and B: element
						// (pro, A) is unplaced and element (pro, C) is created.
						if (!kavkeys.contains(allKavKeys[jdx])) {
							ProKeyObj prokey = new ProKeyObj(cmp.getKomprokeyi(), allKavKeys[jdx].getKavkeyi());
							elementsOfCmpToCreate.add(prokey);
						}
					}
				} else {
					for (jdx = 0; jdx < sizeAllKavKeys; jdx++) {
						ProKeyObj prokey = new ProKeyObj(cmp.getKomprokeyi(), allKavKeys[jdx].getKavkeyi());
						elementsOfCmpToCreate.add(prokey);
					}
				}
			}

		}
	    // Reached only when the loop finishes without an early return.
	    this.placedCmps = placed.toArray(new KomKeyObj[placed.size()]);
	    this.unplacedCmps = unPlaced.toArray(new KomKeyObj[unPlaced.size()]);
		this.eleOfCmpToUnplace = elementsOfCmpToUnplace.toArray(new ProKeyObj[elementsOfCmpToUnplace.size()]);
		this.eleOfCmpToCreate = elementsOfCmpToCreate.toArray(new ProKeyObj[elementsOfCmpToCreate.size()]);

	}

	protected abstract KomData[] getAllComponentsFromAllVariants(KomKeyObj cmpKey) throws ComoException;

	protected abstract KavKeyObj[] getComponentVariants(int cmpKey) throws ComoException;

	protected abstract KomData getComponent(KomKeyObj cmpKey) throws ComoException;

	protected abstract KavKeyObj[] getAllCatalogVariant(KomKeyObj cmpKey) throws ComoException;

	public KomKeyObj[] getPlacedCmp() {
		return this.placedCmps;
	}

	public KomKeyObj[] getUnplacedCmp() {
		return this.unplacedCmps;
	}

	public ProKeyObj[] getEleOfCmpToUnplace() {
		return this.eleOfCmpToUnplace;
	}

	public ProKeyObj[] getEleOfCmpToCreate() {
		return this.eleOfCmpToCreate;
	}

	protected abstract KavKeyObj[] getElementVariants(int proKey) throws ComoException;

	public List<ProKeyObj> getAllElements() {
		return this.allElements;
	}
}

/*
 * Finds the catalog variants that every given document can be synchronized into. The candidates
 * are all available variants except the first document's own variant, computed once and cached.
 * For each document, equivalence records from DocEquivalencyAccessor either add equivalent
 * variants to the candidates or, when equivalences are turned off, remove them. The public
 * getTargetVariants returns only the variants common to every document's set, and it returns none
 * if any document has an empty set.
 */
package com.drasalor.lago.lfc.interaction.documentsync;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyAccessor;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyModel;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class TargetVariantFinder {

	private final SQLAccess sqlAcc;
	private KavKeyObj[] unfilteredVariants;
	private final DokKeyObj[] dokKeys;
	private final KatKeyObj katKey;
	/**
	 * Lazily built cache of the candidate variants.
	 */
	private KavKeyObj[] allCatalogVariants;
	
	TargetVariantFinder(DokKeyObj[] dokKeys, KatKeyObj katKey, KavKeyObj[] allAvailableCatalogVariants, SQLAccess sqlAccess) {
		this.dokKeys = dokKeys;
		this.katKey = katKey;
		this.unfilteredVariants = allAvailableCatalogVariants;
		this.sqlAcc = sqlAccess;
	}
	
	public KavKeyObj[] getTargetVariants(DokKeyObj[] documents, boolean noEquivalences) throws ComoException {
		List<KavKeyObj> temp = new ArrayList<>();
		// Null or empty documents give an empty array.
		if(null != documents && documents.length > 0) {
			HashMap<DokKeyObj, Set<KavKeyObj>> targetVariantMap = new HashMap<>();
			for (DokKeyObj dokKeyObj : documents) {
				Set<KavKeyObj> targetVariants = this.getTargetVariants(dokKeyObj, noEquivalences);
				// An empty set for any document clears the map, so the intersection is empty.
				if(targetVariants.isEmpty()) {
					// one document without target variants leaves no common variant
					temp.clear();
					targetVariantMap.clear();
					break;
				} else {
					targetVariantMap.put(dokKeyObj, targetVariants);
				}
			}
			Set<DokKeyObj> keySet = targetVariantMap.keySet();
			// Intersection: a variant is kept only if every other document's set contains it.
			// Example: A {1,2} and B {2,3} yield only 2. Each common variant is added once per
			// document, and distinct() removes the repeats using KavKeyObj equality.
			for (DokKeyObj dokKeyObj : keySet) {
				Set<KavKeyObj> variantsForDoc = targetVariantMap.get(dokKeyObj);
				variantsForDoc.stream().filter(variant -> this.isNotInVariantsByOthers(dokKeyObj, keySet, variant, targetVariantMap)).forEach(temp::add);
			}
		}
		return temp.stream().distinct().toArray(KavKeyObj[]::new);
	}
	
	private boolean isNotInVariantsByOthers(DokKeyObj dokKeyObj, Set<DokKeyObj> availableDocKeys,  KavKeyObj variant,  Map<DokKeyObj, Set<KavKeyObj>> targetVariantMap) {
		// True when no other document's set lacks the variant.
		return availableDocKeys.stream().noneMatch(key -> !key.equals(dokKeyObj) && !targetVariantMap.get(key).contains(variant));
	}
		
	private Set<KavKeyObj> getTargetVariants(DokKeyObj dokKeyObj, boolean noEquivalences) throws ComoException {
		Set<KavKeyObj> retval = new HashSet<>();
		retval.addAll(Arrays.asList(this.getAllCatalogVariants()));
		if(!retval.isEmpty()) {
			// A new accessor is built for each document, and equivalences are looked up by the
			// document key.
			DocEquivalencyAccessor docEquiAcc = new DocEquivalencyAccessor(new DocEquivalencyModel(this.sqlAcc), katKey, (short) 0);
			DveData[] equivalences = docEquiAcc.getEquivalences(dokKeyObj.getDokkeyi());
			this.handleEquivalence(dokKeyObj, equivalences, noEquivalences, retval);
		} 
		return retval;
	}
	
	private void handleEquivalence(DokKeyObj dokKeyObj, DveData[] equivalences, boolean noEquivalences, Set<KavKeyObj> retval) {
		if (null != equivalences && equivalences.length > 0) {
			for (DveData dveData : equivalences) {
				// Records whose two variant keys are equal are skipped.
				if (dveData.getDvekavkeyi() != dveData.getDvekvekeyi()) {
					KavKeyObj equvivalentVariant = new KavKeyObj(dveData.getDvekvekeyi());
					// The set add and remove rely on KavKeyObj equals/hashCode. When adding, the
					// document's own variant is never added.
					if (noEquivalences) {
						retval.remove(equvivalentVariant);
					} else {
						if (equvivalentVariant.getKavkeyi() != dokKeyObj.getDokkavkeyi()) {
							retval.add(equvivalentVariant);
						}
					}
				}
			}
		}
	}
	
	public KavKeyObj[] getAllCatalogVariants() {
		if (null == this.allCatalogVariants) {
			this.allCatalogVariants = this.unfilteredVariants;
			List<KavKeyObj> variants = new ArrayList<>();
			// Only the first document's variant is excluded. It is 0 when there are no documents.
			// Example: with first variant 5, {3,5,8} becomes {3,8}.
			int sourceVariant = 0;
			if (this.dokKeys.length != 0) {
				sourceVariant = this.dokKeys[0].getDokkavkeyi();
			}
			for (KavKeyObj allCatalogVariant : this.allCatalogVariants) {
				if (allCatalogVariant.getKavkeyi() != sourceVariant) {
					variants.add(allCatalogVariant);
				}
			}
			this.allCatalogVariants = variants.toArray(new KavKeyObj[variants.size()]);
		}
		return this.allCatalogVariants;
	}
	
}

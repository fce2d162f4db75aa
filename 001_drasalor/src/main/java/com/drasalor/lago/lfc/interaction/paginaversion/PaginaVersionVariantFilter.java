package com.drasalor.lago.lfc.interaction.paginaversion;

import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KpzData;
import com.drasalor.lago.model.datasets.PavData;

import java.util.List;

/**
 * Accepts a variant when no folio version restriction is recorded for it, or when the given folio
 * version is among its restrictions.
 */
public class PaginaVersionVariantFilter implements Predicate<KavKeyObj> {
	
	private final PavData pavData;
	/**
	 * Maps each variant key to every folio version key listed for it; a variant that appears in
	 * several rows collects one entry per row.
	 */
	private final ListMap<KavKeyObj, Integer> folioMap;
	
	/**
	 * This filter filters all variants from the passed kpzData which haven't the given page version assigned. 
	 * 
	 * @param pavData The data of the folio version.
	 * @param kpzData The selected series of variants for the given page versions. The page version key of each entry
	 * 				  is collected per variant. A variant is selected if no page version keys are collected for it
	 * 		  		  or if they contain the key of the page version data.
	 */	
	public PaginaVersionVariantFilter(PavData pavData, KpzData[] kpzData) {
		super();
		this.pavData = pavData;
		this.folioMap = new ListMap<>();
		
		for (KpzData kpz : kpzData) {	
			this.folioMap.add(new KavKeyObj(kpz.getKpzkavkeyi()), kpz.getKpzpavkeyi());
		}
		
	}
	
	/**
	 * @param kavKey The key of the variant.
	 * @return The page version keys collected for the variant, or null if there is no entry for the variant key.
	 */
	public List<Integer> getFolios(KavKeyObj kavKey){
		return folioMap.get(kavKey);
	}

	@Override
	public boolean apply(KavKeyObj kavKey) {
		List<Integer> folios = folioMap.get(kavKey);
		// A missing or empty list means the variant is unrestricted, so it always passes.
		return (folios == null) || folios.isEmpty() || folios.contains(pavData.getPavkeyi());
	}

}

package com.drasalor.lago.lfc.export411.xml2.cache;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export411.xml2.util.XmlExportWorker;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.LgoData;
import com.drasalor.lago.model.datasets.LgoKeyObj;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.extenders.KomDataExt;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Lazily filled cache of logo and logo variant records. hint() batch-loads them, and getLogo()
 * only reads what is already cached.
 */
public class Logos implements ICacheObject {
	
	public static class Logo {
		private final LgoData logo;
		private final LvaData logoVariant;
		
		Logo(LgoData logo, LvaData logoVariant) {
			this.logo = logo;
			this.logoVariant = logoVariant;
		}
		
		public LgoData getLogo() { return logo; }
		public LvaData getLogoVariant() { return logoVariant; }
	}
	
	private final Map<LgoKeyObj, LgoData> logos;
	private final Map<LvaKeyObj, LvaData> logoVariants;
	
	public Logos() {
		logos = new HashMap<>();
		logoVariants = new HashMap<>();
	}
	
	/**
	 * hints the cache in order to load relevant logos in advance
	 * @param components the component records to be used for a component
	 * @param element the element, for which the records are to be wrote
	 * @param worker the current export worker
	 * @throws ComoException
	 */
	public void hint(List<KomData> components, ProData element, XmlExportWorker worker) throws ComoException {
		KvtData type = worker.getVariantType(new KavKeyObj(element.getProkavkeyi()));
		Set<LgoKeyObj> logoKeys = new HashSet<>();
		Set<LvaKeyObj> logoVariantKeys = new HashSet<>();
		// find logos
		for (KomData component : components) {
			if (component.getKomtyps() == ComponentTypeEnum.TYPE_LOGO.value) {
				KomDataExt.LogoKomData logo = KomDataExt.getLogoComponentData(component);
				LgoKeyObj lgoKey = new LgoKeyObj(logo.lgokeyi);
				// Key 0 means no logo. The null entry marks the key as requested, so later hints
				// skip it even if the load returns no row.
				if (lgoKey.getLgokeyi() != 0 && ! logos.containsKey(lgoKey)) {
					logoKeys.add(lgoKey);	
					logos.put(lgoKey, null);
				}
				LvaKeyObj lvaKey = new LvaKeyObj(logo.lvakeyi, type.getKvtkeyi());
				if (lvaKey.getLvakeyi() != 0 && ! logoVariants.containsKey(lvaKey)) {
					logoVariantKeys.add(lvaKey);
					// Both the element's variant type and type 0 are requested, because getLogo
					// falls back from one to the other.
					lvaKey = new LvaKeyObj(logo.lvakeyi, 0);
					logoVariantKeys.add(lvaKey);
				}
			}
		}
		// load logos, but load all related records at once
		if (logoKeys.size() > 0) {
			for (LgoData lgoRow : worker.getLoader().loadAll(logoKeys, LgoData.class)) {
				logos.put(lgoRow.createKeyObj(), lgoRow);
			}
		}
		// load logo variants, but load all related records at once
		if (! logoVariantKeys.isEmpty()) {
			// Drops keys that are already cached, such as a type 0 key added again for a further
			// logo component.
			logoVariantKeys = logoVariantKeys.stream().filter(key -> ! logoVariants.containsKey(key)).collect(Collectors.toSet());
			for (LvaData lvaRow : worker.getLoader().loadAll(logoVariantKeys, LvaData.class)) {
				logoVariants.put(lvaRow.createKeyObj(), lvaRow);
			}
		}
	}
	
	/**
	 * returns the related records data for a logo
	 * @param component the matching record for the logo component
	 * @param element the product, for which the component is to be used
	 * @param worker the current export worker
	 * @return the meta data for the logo
	 */
	public Logo getLogo(KomData component, ProData element, XmlExportWorker worker) {
		// Variant type 0 is used unless the component itself has a variant key.
		int varKey = 0;
		if (component.getKomkavkeyi() != 0) {
			KvtData type = worker.getVariantType(new KavKeyObj(element.getProkavkeyi()));
			varKey = type.getKvtkeyi();
		}
		KomDataExt.LogoKomData logo = KomDataExt.getLogoComponentData(component);
		LgoKeyObj lgoKey = new LgoKeyObj(logo.lgokeyi);
		LvaKeyObj lvaKey = new LvaKeyObj(logo.lvakeyi, varKey);
		LgoData lgoRow = logos.get(lgoKey);
		LvaData lvaRow = logoVariants.get(lvaKey);
		// If the logo exists but its variant is missing for the chosen type, the other type is
		// tried (0 versus the element's variant type).
		if (lgoRow != null && lvaRow == null) {
			if (varKey == 0) {
				KvtData type = worker.getVariantType(new KavKeyObj(element.getProkavkeyi()));
				varKey = type.getKvtkeyi();							
			} else {
				varKey = 0;
			}
			lvaKey.setLvakvtkeyi(varKey);
			lvaRow = logoVariants.get(lvaKey);
		}
		// Nothing is loaded here, so hint() must run first. Null is returned unless both the logo
		// and its variant row are cached.
		return lgoRow != null && lvaRow != null ? new Logo(lgoRow, lvaRow) : null;
	}

}

/*
 * Finds the logo row and logo-variant row that a logo component points to, using logo and variant
 * tables indexed by key in init. getLogo reads the logo and variant keys from the component and
 * picks a variant type key. When that choice finds no variant row, it tries the other choice of
 * variant type key.
 */
package com.drasalor.lago.lfc.export.xml2.common.data;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.common.ICommonData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.LgoData;
import com.drasalor.lago.model.datasets.LgoKeyObj;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.extenders.KomDataExt;

import java.util.HashMap;
import java.util.Map;

public class Logos implements ICommonData {
	private Map<LgoKeyObj, LgoData> logos;
	private Map<LvaKeyObj, LvaData> logoVariants;
	
	/**
	 * Pairs a logo row with the variant row chosen for it; both are always non-null when built by
	 * getLogo.
	 */
	public static class Logo {
		private final LgoData logo;
		private final LvaData logoVariant;
		
		Logo(LgoData logo, LvaData logoVariant) {
			this.logo = logo;
			this.logoVariant = logoVariant;
		}

		public LgoData getLogo() {
			return logo;
		}

		public LvaData getLogoVariant() {
			return logoVariant;
		}
		
		
	};
	
	@Override
	public void init(XmlExportCommon common) throws ComoException {
		logos = new HashMap<LgoKeyObj, LgoData>();
		
		for (LgoData lgoData : common.getFilter().getLogos()) {
			logos.put(lgoData.createKeyObj(), lgoData);
		}
		
		logoVariants = new HashMap<LvaKeyObj, LvaData>();
		
		for (LvaData lvaData : common.getFilter().getLogoVariants()) {
			logoVariants.put(lvaData.createKeyObj(), lvaData);
		}
	}
	
	public Logo getLogo(KomData component, ProData element, XmlExportCommon common) throws ComoException {
		// The variant type key is 0 for a component without a variant key; otherwise it is the
		// element variant's type key, looked up through VarInfo.
		int varKey = 0;
		
		if (component.getKomkavkeyi() != 0) {
			KvtData type = common.get(VarInfo.class).getVariantType(new KavKeyObj(element.getProkavkeyi()));
			varKey = type.getKvtkeyi();
		}
		
		KomDataExt.LogoKomData logo = KomDataExt.getLogoComponentData(component);
		LgoKeyObj lgoKey = new LgoKeyObj(logo.lgokeyi);
		LvaKeyObj lvaKey = new LvaKeyObj(logo.lvakeyi, varKey);
		
		LgoData lgoRow = logos.get(lgoKey);
		LvaData lvaRow = logoVariants.get(lvaKey);
		
		// Fallback when the logo exists but has no variant row. E.g. if variant type key 0 found
		// nothing, retry with the element's variant type key; if a nonzero key failed, retry with
		// 0. Returns null unless both rows are found.
		if (lgoRow != null && lvaRow == null) {
			if (varKey == 0) {
				KvtData type = common.get(VarInfo.class).getVariantType(new KavKeyObj(element.getProkavkeyi()));
				varKey = type.getKvtkeyi();
			} else {
				varKey = 0;
			}
			lvaKey.setLvakvtkeyi(varKey);
			lvaRow = logoVariants.get(lvaKey);
		}
		
		return (lgoRow != null && lvaRow != null) ? new Logo(lgoRow,lvaRow) : null;
	}
}

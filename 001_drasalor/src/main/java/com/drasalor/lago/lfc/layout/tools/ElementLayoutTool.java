package com.drasalor.lago.lfc.layout.tools;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutAccessor;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RkpData;

public class ElementLayoutTool {

	/** Gibt zurück, ob die Komponentenvorlage der ersten Rasterkomponente des Element-Layouts
	 * als Briefing gekennzeichnet ist.
	 * @return true, wenn die Vorlage ein Briefing ist
	 * @throws ComoException 
	 */
	public static boolean isBriefingElementLayout(LayoutModel layoutModel, KavKeyObj catalogVariantKey, RafKeyObj layoutKey) throws ComoException {
		
			ElementLayoutAccessor eleLayoutAccessor = layoutModel.getDataProvider().getElementLayout(layoutKey);
			RkpData [] datas = eleLayoutAccessor.getRasterComponents();
			
			// Only the first raster component's template is checked. The layout must have at least
			// one raster component and a template for it in this variant.
			int kypBaseKey = datas[0].getRkpkypkeyi(); 
			KypData componentTemplate = layoutModel.getComponentTemplate(kypBaseKey, catalogVariantKey);

			// Any non-zero kypbfls marks a briefing.
			return (componentTemplate.getKypbfls() != 0);	
	
	}
	
}

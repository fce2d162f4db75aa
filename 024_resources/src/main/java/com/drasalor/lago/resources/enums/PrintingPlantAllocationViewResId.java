/*
 * Maps 23 constants to text ids of resource block 202. After 3 the ids skip 4, 7, 10 and every
 * third number up to 31, so they run 1, 2, 3, 5, 6, 8 and on to 33. Registration with the
 * CMResourceMgr singleton happens on class initialization, and getId packs the block and the
 * annotated text id into one int.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/PrintingPlantAllocationViewRes.xml", id = 202)
public enum PrintingPlantAllocationViewResId implements BlockTextId {
	@CMText(id = 1) ViewTitle,
	@CMText(id = 2) RootNode_text,
	@CMText(id = 3) RootNode_tooltiptext,
	/**
	 * From here on, ordinal and text id differ: PrintingPlantsNode_text has ordinal 3 but text id
	 * 5. A text must therefore be found through getId, not ordinal(); here the result is 0xca0005.
	 */
	@CMText(id = 5) PrintingPlantsNode_text,
	@CMText(id = 6) PrintingPlantsNode_tooltiptext,
	@CMText(id = 8) PrintingPlantNode_text,
	@CMText(id = 9) PrintingPlantNode_tooltiptext,
	@CMText(id = 11) CatalogTypes_text,
	@CMText(id = 12) CatalogTypes_tooltiptext,
	@CMText(id = 14) CatalogType_text,
	@CMText(id = 15) CatalogType_tooltiptext,
	@CMText(id = 17) SchemasNode_text,
	@CMText(id = 18) SchemasNode_tooltiptext,
	@CMText(id = 20) SchemaNode_text,
	@CMText(id = 21) SchemaNode_tooltiptext,
	@CMText(id = 23) AllocatedPrintingPlantNode_text,
	@CMText(id = 24) AllocatedPrintingPlantNode_tooltiptext,
	@CMText(id = 26) VariantTypeNode_text,
	@CMText(id = 27) VariantTypeNode_tooltiptext,
	@CMText(id = 29) PaperFormatsNode_text,
	@CMText(id = 30) PaperFormatsNode_tooltiptext,
	@CMText(id = 32) PaperFormatNode_text,
	@CMText(id = 33) PaperFormatNode_tooltiptext;
	
	static {
		CMResourceMgr.getInstance().init(PrintingPlantAllocationViewResId.class);
	}	
	
	@Override
	public int getId() {
		int id = 0;
		try {
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			id = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// resource block id in the upper bits, text id in the lower 16 bits
		return 0xca0000 | (id & 0xffff);
	}
}

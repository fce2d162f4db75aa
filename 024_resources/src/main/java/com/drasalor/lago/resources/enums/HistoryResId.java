/*
 * Ties the HistoryRes texts to enum constants. The static block registers the enum with
 * CMResourceMgr on first use. getId builds each key from the constant's @CMText number and block
 * 601 (0x259).
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/HistoryRes.xml", id = 601)
public enum HistoryResId implements BlockTextId {

	@CMText(id = 1)
	Example_1,

	@CMText(id = 2)
	Example_2,
	
	@CMText(id = 3)
	ResultLimitReached,
	
	@CMText(id = 4)
	EXAMPLE_3, 
	
	@CMText(id = 5)
	EXAMPLE_4, 
	
	@CMText(id = 6)
	EXAMPLE_5, 
	
	@CMText(id = 7)
	EXAMPLE_6,
	
	@CMText(id = 8)
	MarketingChangeReport,
	
	@CMText(id = 9)
	ExportListTooltip,
	
	@CMText(id = 10)
	ExportListTitle,
	
	@CMText(id = 11)
	MarkHistoryChecked,

	@CMText(id = 12)
	VariantCompressAction,

	@CMText(id = 13)
	NotAbleToCheck,
	
	@CMText(id = 14)
	ChangedDataType,
	
	/**
	 * Number 15 is skipped. getId uses the annotated number, not the ordinal, so LogicallyDeleted
	 * is 16 even though it is the fifteenth constant.
	 */
	@CMText(id = 16)
	LogicallyDeleted,

	@CMText(id = 17)
	Reactivated,

	@CMText(id = 18)
	HistoryView,

	@CMText(id = 19)
	DeleteViewConfiguration,

	@CMText(id = 20)
	ElementId,

	@CMText(id = 21)
	ArticleId;

	static {

		final CMResourceMgr resourceMgr = CMResourceMgr.getInstance();
		resourceMgr.init(HistoryResId.class);
	}

	@Override
	public int getId() {

		// retrieve the annotation of the enum
		int id = 0;
		try {
			final CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			id = ta.id();

		}
		catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}

		// modify original id by adding corresponding prefix
		final int lighPart = 0xFFFF;
		// Example: ArticleId has 21 (0x15), which gives 0x2590015, or 39387157.
		return 0x2590000 | (id & lighPart);
	}
}

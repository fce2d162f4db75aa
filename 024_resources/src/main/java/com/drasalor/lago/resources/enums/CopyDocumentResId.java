/*
 * Enumerates the labels, options and errors of a document copy dialog, each constant bound by
 * @CMText to a number in @CMResource block 63. Class initialization registers the enum with
 * CMResourceMgr, and getId reads each constant's own annotation to build its packed int id.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path="/com/drasalor/lago/resources/xml/CopyDocumentRes.xml",
            id=63)
public enum CopyDocumentResId implements BlockTextId {
	@CMText(id=1)
	DialogTitle,
	@CMText(id=2)
	DialogMessage,
	@CMText(id=3)
	TargetVariants,
	@CMText(id=4)
	InsertAt,
	@CMText(id=5)
	CopyDocs,
	@CMText(id=6)
	SetDefTempl,
	@CMText(id=7)
	DontCopyMpComps,
	@CMText(id=8)
	CloseGaps,
	@CMText(id=9)
	MarkOldEles,
	@CMText(id=10)
	ClearDocFields,
	@CMText(id=11)
	ClearPageFields,
	@CMText(id=12)
	WorkingPlan,
	@CMText(id=13)
	ResetStatus,
	@CMText(id=14)
	Keep,
	@CMText(id=15)
	SelectTargetVariants,
	@CMText(id=16)
	ElementField,
	@CMText(id=17)
	ElementFields,
	@CMText(id=18)
	SelectElementFields,
	@CMText(id=19)
	PageField,
	@CMText(id=20)
	PageFields,
	@CMText(id=21)
	SelectPageFields,
	@CMText(id=22)
	DocumentField,
	@CMText(id=23)
	DocumentFields,
	@CMText(id=24)
	SelectDocumentFields,
	@CMText(id=25)
	InvalidPgNo,
	@CMText(id=26)
	ErrPageRangeExists,
	@CMText(id=27)
	CopyElementsAndArticles,
	@CMText(id=28)
	CopyNotAllDocumentsCopied,
	@CMText(id=29)
	ApplyPickup,
	@CMText(id=30)
	PickupSettings;

	static{
		CMResourceMgr.getInstance().init(CopyDocumentResId.class);
	}

	@Override
	public int getId(){
		int lo=0;
		try{
			CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			lo = ta.id();
		}catch (NoSuchFieldException | SecurityException e){
			Logger.APPLICATION.log(e);
		}
		// The 0xffff mask keeps any annotated number out of the prefix bits, so the block part of
		// the result stays 0x3f.
		return 0x3f0000 | (lo & 0xffff);
	}

}

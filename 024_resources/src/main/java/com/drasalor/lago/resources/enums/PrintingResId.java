/*
 * Holds the three texts used when printing image proofs: an of-pages label, a page label and a
 * printed-by line. They belong to block 207, and getId packs their text ids into keys.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path="/com/drasalor/lago/resources/xml/PrintingRes.xml", id=207)
public enum PrintingResId implements BlockTextId {
	@CMText(id=1) ImageProofsPrinter_ofPages,
	@CMText(id=2) ImageProofsPrinter_page,
	@CMText(id=3) ImageProofsPrinter_printedBy
	;
	static {
		CMResourceMgr.getInstance().init(PrintingResId.class);
	}
		
	@Override
	public int getId() {
		int lo = 0;
		try{
			CMText ta = getClass().getField(this.name()).getAnnotation(CMText.class);
			lo = ta.id();
		}catch(NoSuchFieldException|SecurityException e){
			Logger.APPLICATION.log(e);
		}
			// 0xCF is 207, so ImageProofsPrinter_printedBy (text 3) maps to 0xCF0003. If the
			// reflective lookup fails, lo stays 0 and the bare base 0xCF0000 is returned.
			return 0xCF0000|lo&0xFFFF;
	}
}

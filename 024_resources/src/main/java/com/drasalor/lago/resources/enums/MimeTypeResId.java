/*
 * Maps file-type labels to numeric text ids in resource block 580, whose texts sit in
 * MimeTypeRes.xml. Each constant carries its own text id in @CMText. getId reads that id back by
 * reflection and packs it together with the block number into one int. The static block hands the
 * enum to the shared CMResourceMgr when the class is first initialized.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/MimeTypeRes.xml", id = 580)
public enum MimeTypeResId implements BlockTextId {
	@CMText(id = 1) Ai,
	@CMText(id = 2) Aspx,
	@CMText(id = 3) Avi,
	@CMText(id = 4) Bmp,
	@CMText(id = 5) Doc,
	@CMText(id = 6) Docx,
	@CMText(id = 7) Eps,
	@CMText(id = 8) Fla,
	@CMText(id = 9) Flv,
	@CMText(id = 10) Gif,
	@CMText(id = 11) Ind,
	@CMText(id = 12) Jpg,
	@CMText(id = 13) M4v,
	@CMText(id = 14) Midi,
	@CMText(id = 15) Mov,
	@CMText(id = 16) Mp3,
	@CMText(id = 17) Mp4,
	@CMText(id = 18) Mpg,
	@CMText(id = 19) Pdf,
	@CMText(id = 20) Png,
	@CMText(id = 21) Ppt,
	@CMText(id = 22) Pptx,
	@CMText(id = 23) Psd,
	@CMText(id = 24) Qxd,
	@CMText(id = 25) Rm,
	@CMText(id = 26) Swf,
	@CMText(id = 27) Tif,
	@CMText(id = 28) Txt,
	@CMText(id = 29) Wav,
	@CMText(id = 30) Webm,
	@CMText(id = 31) Webp,
	@CMText(id = 32) Wma,
	@CMText(id = 33) Wmv,
	@CMText(id = 34) Xls,
	@CMText(id = 35) Xlsx,
	@CMText(id = 36) Zip;

	/**
	 * Java builds the enum constants before this static block runs, so init already sees all 36
	 * constants.
	 */
	static
	{
		CMResourceMgr.getInstance().init(MimeTypeResId.class);
	}

	@Override
	public int getId() {
		// If the reflective lookup throws, this stays 0 and the result is just the block base
		// 580*65536 = 38,010,880.
		int lo=0;
		try {
			CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
			lo=ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// The block number goes in the upper 16 bits and the text id in the lower 16. For example,
		// Pdf gives 580*65536+19 = 38,010,899.
		return 580*0x10000+(lo&0xFFFF);
	}
}

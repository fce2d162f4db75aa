package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Block id 230 is 0xe6, the value getId places in the upper 16 bits.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/SelectProofDocRes.xml", id = 230)
public enum SelectProofDocResId implements BlockTextId {

	// ID offset: 0xe60000

	/**
	 * Documents - Versions
	 * <p>
	 * (SelectProofDoc.lblTitle.caption)
	 */
	@CMText (id = 1)
	Heading,

	/**
	 * Variant
	 * <p>
	 * (SelectProofDoc.colVar.caption)
	 */
	@CMText (id = 2)
	Variant,

	/**
	 * Korrektur
	 * <p>
	 * (SelectProofDoc.colKor.caption)
	 */
	@CMText (id = 3)
	Correction,

	/**
	 * Seite
	 * <p>
	 * (SelectProofDoc.colSeite.caption)
	 */
	@CMText (id = 4)
	Page,

	/**
	 * Seiten
	 * <p>
	 * (SelectProofDoc.colSeiten.caption)
	 */
	@CMText (id = 5)
	PagePattern,

	/**
	 * Error loading document versions!
	 * <p>
	 * (SelectProofDoc.msgErrorDocVariantsRead.text)
	 */
	@CMText (id = 6)
	ErrLoadDocVariants,

	/**
	 * Error loading documents!
	 * <p>
	 * (SelectProofDoc.msgErrorDocsRead.text)
	 */
	@CMText (id = 7)
	ErrLoadProofDocuments,

	/**
	 * Use arrows to select individual pages. Move the mouse
	 * 			 
	 * <br/>
	 * pointer over the preview to zoom.
	 * <p>
	 * (SelectProofDoc.lblInfo.text)
	 */
	@CMText (id = 8)
	HeadingInfo;


	static {
		// Init resource texts
		CMResourceMgr.getInstance().init(SelectProofDocResId.class);
	};


	@Override
	public int getId() {
		int lo = 0;
		try {
			final CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		return 0xe6 << 16 | lo & 0xffff;
	}

}

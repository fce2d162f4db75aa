package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Block id 572 is 0x23c. This block needs more than 8 bits, yet 0x23c << 16 still fits in a
 * positive int.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/SelectSourceDocumentRes.xml", id = 572)
public enum SelectSourceDocumentResId implements BlockTextId {

	// ID offset: 0x23c0000

	/**
	 * Select source document
	 * <p>
	 * (SelectSourceDocumentDlg.title.text)
	 */
	@CMText (id = 1)
	DialogTitle,

	/**
	 * Create document with page range from selected source document
	 * <p>
	 * (CreateDocumentDlg.lblText.text)
	 */
	@CMText (id = 2)
	DialogMessage,

	/**
	 * Source document pages from
	 * <p>
	 * (source document properties - property wpFrom)
	 */
	@CMText (id = 3)
	DialogPropWpFrom,

	/**
	 * Source document pages to
	 * <p>
	 * (source document properties - property wpTo)
	 */
	@CMText (id = 4)
	DialogPropWpTo,

	/**
	 * Source document variant
	 * <p>
	 * (source document properties - property srcVariant)
	 */
	@CMText (id = 5)
	DialogPropSourceVariant,

	/**
	 * Invalid wpFrom
	 * <p>
	 * (error message)
	 */
	@CMText (id = 6)
	DialogErrorWpFrom,

	/**
	 * Invalid wpTo
	 * <p>
	 * (error message)
	 */
	@CMText (id = 7)
	DialogErrorWpTo,

	/**
	 * Product has no variants for the selected source document
	 * <p>
	 * (title of warning message displayed if no variant values have been found)
	 */
	@CMText (id = 8)
	DialogErrorNoDocument,

	/**
	 * Synchronisation not possible
	 * <p>
	 * (title of error message displayed all product variants were not found in the source catalog)
	 */
	@CMText (id = 9)
	DialogErrorMultipleDocuments;


	static {
		// Init resource texts
		CMResourceMgr.getInstance().init(SelectSourceDocumentResId.class);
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
		// A failed field lookup leaves lo at 0, so the result is 0x23c0000, which matches no
		// constant.
		return 0x23c << 16 | lo & 0xffff;
	}

}

/*
 * Maps each constant to a text entry in resource block 587, which is loaded from the XML path
 * named in @CMResource. Each constant carries its text id in @CMText. getId finds that annotation
 * by reflection and packs it with the block id into one int. The static block passes the class to
 * CMResourceMgr during class initialization, after every constant already exists, so the manager
 * gets the complete set of constants.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/TransferServerJobTypeRes.xml", id = 587)
public enum TransferServerJobTypeResId implements BlockTextId {

	@CMText(id = 1)
	INVALID_TYPE,
	@CMText(id = 2)
	IMPORT_STANDARD,
	@CMText(id = 3)
	IMPORT_COMPONENTS,
	@CMText(id = 4)
	EXPORT_XML,
	@CMText(id = 5)
	PROCESS_EXTERNAL,
	@CMText(id = 6)
	EXPORT_TRANSLATION,
	@CMText(id = 7)
	IMPORT_TRANSLATION,
	@CMText(id = 8)
	CLEANER,
	@CMText(id = 9)
	EXPORT_STANDARD,
	@CMText(id = 10)
	EXPORT_KAUFLAND_NILS,
	@CMText(id = 11)
	IMPORT_KAUFLAND_PRINTINGPLANTS,
	@CMText(id = 12)
	IMPORT_CORR_DOC,
	@CMText(id = 13)
	EXTERNAL_NOTIFIER,
	@CMText(id = 14)
	MEDIA_JOBS_PREWORKING,
	@CMText(id = 15)
	IMPORT_OFFLINE_XT_DOCUMENT,
	@CMText(id = 16)
	IMPORT_OFFLINE_XT_IMAGE,
	@CMText(id = 17)
	MEDIA_IMPORT,
	@CMText(id = 18)
	IMPORT_APRIMO_CORRECTIONS,
	@CMText(id = 19)
	IMPORT_STANDARD_WS,
	@CMText(id = 20)
	EXPORT_APRIMO_CORRECTION_DOCUMENTS,
	@CMText(id = 21)
	EXTERNAL_SERVICE_CALL,
	@CMText(id = 22)
	CONDITIONAL_WORKFLOW_CHECK,
	@CMText(id = 23)
	IMPORT_MASTER_DATA,
	@CMText(id = 24)
	IMPORT_XML,
	@CMText(id = 25)
	EXPORT_XML_EXTERN,
	@CMText(id = 26)
	SEARS_RELEASE_RECALL,
	@CMText(id = 27)
	IMAGE_ORDER_IMPORT,
	@CMText(id = 28)
	PROP_TYPE_MAP,;

	static {
		// Enum constants are created before later static initializers run, so this call happens
		// once, with all 28 constants already in place.
		CMResourceMgr.getInstance().init(TransferServerJobTypeResId.class);
	}

	// Resource block id in the high 16 bits, text id in the low 16 bits.
	@Override
	public int getId() {
		int lo = 0;
		try {
			// getField(name()) finds the public static field behind this constant, and getClass()
			// is the enum itself because no constant has a body. The lookup is repeated on every
			// call and nothing is cached.
			CMText ta = this.getClass().getField(this.name())
					.getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			Logger.APPLICATION.log(e);
		}
		// 0x24B is 587, the @CMResource id, moved into the high half. EXPORT_XML, with text id 4,
		// yields 0x24B0004. If the lookup throws, lo stays 0 and the result is 0x24B0000.
		return 0x24B0000 | (lo & 0xFFFF);
	}

}

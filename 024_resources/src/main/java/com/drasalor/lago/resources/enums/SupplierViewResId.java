/*
 * Names the texts of resource block 79, loaded from SupplierViewRes.xml. Constants are declared in
 * text-id order, 1 through 69 with no gaps, but are not grouped or sorted by name. As in the other
 * resource enums here, the class registers with CMResourceMgr when it is initialized. getId turns
 * a constant into one int by reading its CMText number through reflection and placing block 79
 * above the low 16 bits.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/SupplierViewRes.xml", id = 79)
public enum SupplierViewResId implements BlockTextId{
	
	/**
	 * The constant names mix upper-case and camel-case styles; getId depends only on name()
	 * matching the field, so either style resolves.
	 */
	@CMText(id=1)
	TAB_CLUSTER,
	@CMText(id=2)
	SUPPLIER,
	@CMText(id=3)
	DeleteSupplierActionTooltip,
	@CMText(id=4)
	MSG_UPLOAD_SUCC,
	@CMText(id=5)
	ACTION_NEW_SUPPL_TOOLTIP,
	@CMText(id=6)
	ACTION_REMOVE_FAVARORITES_LABEL,
	@CMText(id=7)
	ACTION_DELETE_PO_TYPE_TOOLTIP,
	@CMText(id=8)
	PHOTO_ORDER_TYPES,
	@CMText(id=9)
	PHOTOSTUDIOS,
	@CMText(id=10)
	NewPhotoStudioToolTip,
	@CMText(id=11)
	PHOTOSTUDIO,
	@CMText(id=12)
	SHOW_FAVORITES_ONLY,
	@CMText(id=13)
	ACTION_EDIT_SUPPL_TOOLTIP,
	@CMText(id=14)
	ACTION_DOWNLOAD_TOOLTIP,
	@CMText(id=15)
	ResetActionTooltip,
	@CMText(id=16)
	PHOTO_ORDER_TYPE,
	@CMText(id=17)
	COLUMN_EMAIL,
	@CMText(id=18)
	ACTION_UPLOAD_TEMPLATE_TOOLTIP,
	@CMText(id=19)
	ACTION_EDIT_PO_TYPE_TOOLTIP,
	@CMText(id=20)
	NewSupplierToolTip,
	@CMText(id=21)
	ADD_TO_FAVORITES,
	@CMText(id=22)
	ACTION_ADD_TO_FAVARORITES_TOOLTIP,
	@CMText(id=23)
	SaveActionTooltip,
	@CMText(id=24)
	ACTION_ADD_TO_FAVARORITES_LABEL,
	@CMText(id=25)
	MSG_DOWNLOAD_FAILED,
	@CMText(id=26)
	EditPOTToolTip,
	@CMText(id=27)
	ACTION_NEW_PO_TYPE_TOOLTIP,
	@CMText(id=28)
	COLUMN_ADDR_PART_1,
	@CMText(id=29)
	COLUMN_ADDR_PART_2,
	@CMText(id=30)
	QUESTION_DELETE_PHOTO_STUDIO,
	@CMText(id=31)
	COLUMN_CONTACT_PERSON,
	@CMText(id=32)
	DeletePOTTooltip,
	@CMText(id=33)
	DIALOG_FILE_UPLOAD_TITLE,
	@CMText(id=34)
	ACTIONSET_FAVORITES_LABEL,
	@CMText(id=35)
	SUPPLIERS,
	@CMText(id=36)
	ACTION_SEARCH_SUPPL_LABEL,
	@CMText(id=37)
	COLUMN_PHONE,
	@CMText(id=38)
	NewPOTToolTip,
	@CMText(id=39)
	RefreshActionTooltip,
	@CMText(id=40)
	DIALOG_CREATE_SUPPLIER_TITLE,
	@CMText(id=41)
	COLUMN_PHOTO_STUDIO_NAME,
	@CMText(id=42)
	UNIT_TITLE,
	@CMText(id=43)
	COLUMN_FAVORITE,
	@CMText(id=44)
	ACTION_SET_TEMPLATES_LABEL,
	@CMText(id=45)
	ACTION_REMOVE_FAVARORITES_TOOLTIP,
	@CMText(id=46)
	ERROR_UPLOAD_FAILED,
	@CMText(id=47)
	DeletePhotoStudioActionTooltip,
	@CMText(id=48)
	EditSupplierToolTip,
	@CMText(id=49)
	ACTION_DELETE_SUPPL_TOOLTIP,
	@CMText(id=50)
	QUESTION_DELETE_SUPPLIER,
	@CMText(id=51)
	EditPhotoStudioToolTip,
	@CMText(id=52)
	QUESTION_DELETE_PHOTO_ORDER_TYPE,
	@CMText(id=53)
	ACTION_UPLOAD_TEMPLATE_LABEL,
	@CMText(id=54)
	DIALOG_EDIT_SUPPLIER_TITLE,
	@CMText(id=55)
	COLUMN_FAX,
	@CMText(id=56)
	UPLOADING,
	@CMText(id=57)
	MSG_UPLOAD_FAILED,
	@CMText(id=58)
	FILTER,
	@CMText(id=59)
	MSG_DOWNLOAD_SUCC,
	@CMText(id=60)
	COLUMN_TYPE_NAME,
	@CMText(id=61)
	COLUMN_NAME,
	@CMText(id=62)
	ACTION_DOWNLOAD_LABEL,
	@CMText(id=63)
	DIALOG_SEARCH_SUPPLIER_TITLE,
	@CMText(id=64)
	ACTION_SEARCH_SUPPL_TOOLTIP,
	@CMText(id=65)
	ACTION_UPLOAD_PHOTOSTUDIO_TEMPLATE_LABEL,
	@CMText(id=66)
	ACTION_UPLOAD_IMAGE_ORDER_TEMPLATE_LABEL,
	@CMText(id=67)
	ACTION_DOWNLOAD_PHOTOSTUDIO_TEMPLATE_LABEL,
	@CMText(id=68)
	ACTION_DOWNLOAD_IMAGE_ORDER_TEMPLATE_LABEL,
	/**
	 * With id 69, COLUMN_EXTERNAL_KEY carries the highest text number in the block.
	 */
	@CMText(id=69)
	COLUMN_EXTERNAL_KEY;
	
	static{
		// Executes once on class initialization, so the resource manager has seen the enum before
		// getId can run on any constant.
		CMResourceMgr.getInstance().init(SupplierViewResId.class);
	}

	@Override
	public int getId() {
		
		int lo = 0;
		try {
			// For COLUMN_EXTERNAL_KEY, id 69 gives 79 * 65536 | 69 = 5177413; TAB_CLUSTER, id 1,
			// gives 5177345.
			CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// The exception is logged and not rethrown, so a failed lookup still yields an id: the
			// bare block value 5177344.
			Logger.APPLICATION.log(e);
		}

		// resource block id (79) above the lower 16 bits, text id in the lower 16 bits
		return  ((0x4f) * 256 * 256) |  (0xffff & lo);
	}

}

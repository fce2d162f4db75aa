package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Block id 238 is 0xee. getId shifts the same value left by 16, so the two must be changed
 * together.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/SpecialTasksRes.xml", id = 238)
public enum SpecialTasksResId implements BlockTextId {

	// ID offset: 0xee0000 + 1

	/**
	 * Special Tasks
	 * <p>
	 * (SpecialTasksDlg.dlgTitle)
	 */
	@CMText (id = 1)
	SpecialTasks_dialogTitle,

	/**
	 * Here you can find special administration tasks, along with a range definition, if it is possible to set one.
	 * <p>
	 * (SpecialTasksDlg.lblText.text)
	 */
	@CMText (id = 2)
	SpecialTasks_dialogMessage,

	/**
	 * Get images for key range
	 * <p>
	 * (SpecialTasksDlg.{rdbGroup}.rdbTargetRange.text)
	 */
	@CMText (id = 3)
	SpecialTasks_showImagesInKeyRange,

	/**
	 * Reference
	 * <p>
	 * (SpecialTasksDlg.lblFrom.text)
	 */
	@CMText (id = 4)
	SpecialTasks_from,

	/**
	 * To (inclusive)
	 * <p>
	 * (SpecialTasksDlg.lblTo.text)
	 */
	@CMText (id = 5)
	SpecialTasks_to,

	/**
	 * Show images without range
	 * <p>
	 * (SpecialTasksDlg.{rdbGroup}.rdbTargetAllLic.text)
	 */
	@CMText (id = 6)
	SpecialTasks_showImages,

	/**
	 * Task executes...
	 * <p>
	 * (SpecialTasksDlg.grpTarget.text)
	 */
	@CMText (id = 7)
	SpecialTasks_execOnSelection,

	/**
	 * (?)Generate thumbnails and preview images
	 * <p>
	 * (SpecialTasksDlg.{executionGroup}.rdbUpdateThumbs.text)
	 */
	@CMText (id = 8)
	SpecialTasks_updateThumbAndPreview,

	/**
	 * (?)Generate print size images
	 * <p>
	 * (SpecialTasksDlg.{executionGroup}.rdbUpdateFpo.text)
	 */
	@CMText (id = 9)
	SpecialTasks_updateFpo,

	/**
	 * Really delete selected entries physically? (They'll be gone for good!)
	 * <p>
	 * (SpecialTasksDlg.cbRemoveMode.text)
	 */
	@CMText (id = 10)
	SpecialTasks_deletePhysically,

	/**
	 * (?) Select this checkbox to execute the selected option on all entries
	 * <p>
	 * (SpecialTasksDlg.cbExecuteForAll.text)
	 */
	@CMText (id = 11)
	SpecialTasks_execOnAll,

	/**
	 * Update clipping flag for selection
	 * <p>
	 * (SpecialTasksDlg.{executionGroup}.rdbUpdateClippingFlag.text)
	 */
	@CMText (id = 12)
	SpecialTasks_updateClippingFlag,

	/**
	 * (?) Only uninitialized licenses
	 * <p>
	 * msgOnlyUninitialized
	 */
	@CMText (id = 13)
	SpecialTasks_onlyUninitialized,

	/**
	 * (?)Add print size for selection
	 * <p>
	 * (SpecialTasksDlg.{executionGroup}.rdbAddPrintSize.text)
	 */
	@CMText (id = 14)
	SpecialTasks_addPhysicalSize,

	/**
	 * Close
	 * <p>
	 * (UIComponent.cmdCancel)
	 */
	@CMText (id = 15)
	SpecialTasks_close,

	/**
	 * Keys are invalid!
	 * <p>
	 * (SpecialTasksDlg.msgErrKeys)
	 */
	@CMText (id = 16)
	SpecialTasks_errKeysInvalid,

	/**
	 * However, the rating level option was not activated for all licenses in the selection.
	 * <p>
	 * (SpecialTasksDlg.msgErr4Update)
	 */
	@CMText (id = 17)
	SpecialTasks_errNotAll,

	/**
	 * Please select images or set the rating range option.
	 * <p>
	 * (SpecialTasksDlg.msgErrNothingSelected)
	 */
	@CMText (id = 18)
	SpecialTasks_errNothingSelected,

	/**
	 * Final image can be deleted physically only, there is no option to keep it logically. 
Keep in mind, you'll have to start all over and get images for this case, if you intend to continue to work with the deleted images.
	 * <p>
	 * (lblNotice.text of deleting image masks without default folio)
	 */
	@CMText (id = 19)
	SpecialTasks_queryRemove,

	/**
	 * (deprecated) This will (re)generate thumbnails and preview images.
	 * <p>
	 * deprecated (SpecialTasksDlg.MSG_update)
	 */
	@CMText (id = 20)
	SpecialTasks_updateThumbAndPreviewMessage,

	/**
	 * Thumbnails and preview images have been (re)generated.
	 * <p>
	 * (SpecialTasksDlg.MSG_ThumbsUpdate)
	 */
	@CMText (id = 21)
	SpecialTasks_thumbsAndPreviewsUpdatedMessage,

	/**
	 * (deprecated) This will (re)generate Print images..
	 * <p>
	 * (SpecialTasksDlg.MSG_updateFpo)
	 */
	@CMText (id = 22)
	SpecialTasks_updateFpoMessage,

	/**
	 * Print images have been (re)generated.
	 * <p>
	 * (SpecialTasksDlg.MSG_fpoUpdate)
	 */
	@CMText (id = 23)
	SpecialTasks_fposUpdatedMessage,

	/**
	 * (deprecated) This will (re)generate Print images..
	 * <p>
	 * (SpecialTasksDlg.MSG_updateClipping)
	 */
	@CMText (id = 24)
	SpecialTasks_updateClippingMessage,

	/**
	 * Clipping flags set.
	 * <p>
	 * (SpecialTasksDlg.MSG_updateClippingFinished)
	 */
	@CMText (id = 25)
	SpecialTasks_clippingFlagsUpdatedMessage,

	/**
	 * Errors occured while executing clipping detection.
	 * <p>
	 * (SpecialTasksDlg.MSG_updateClippingErr)
	 */
	@CMText (id = 26)
	SpecialTasks_reportClippingErrorsMessage,

	/**
	 * Dialog message
	 * <p>
	 * (fawSpecialTasks.faw_SpecialTasksDlg.lblPrintSizeObj.text)
	 */
	@CMText (id = 27)
	SpecialTasks_addPhysicalSizeMessage,

	/**
	 * Print sizes for were set
	 * <p>
	 *  (faw_SpecialTasksDlg.MSG_updatePrintSizeFinished)
	 */
	@CMText (id = 28)
	SpecialTasks_physicalSizesUpdatedMessage,

	/**
	 * This task makes sure that entries without pixel data are removed from the licence table.
	 * <p>
	 * (Message Physical Asset Deletion)
	 */
	@CMText (id = 29)
	SpecialTasks_Physical_Asset_Delete_Message;


	static {
		// Init resource texts
		CMResourceMgr.getInstance().init(SpecialTasksResId.class);
	};


	@Override
	public int getId() {
		// Default used when the field lookup throws. The result is then 0xee0000, which matches no
		// constant.
		int lo = 0;
		try {
			// Every constant must carry @CMText, since the annotation read here is used on the
			// next line without a check.
			final CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
			lo = ta.id();
		} catch (NoSuchFieldException | SecurityException e) {
			// The failure is logged and swallowed, so callers get the bare block value instead of
			// an exception.
			Logger.APPLICATION.log(e);
		}
		// SpecialTasks_Physical_Asset_Delete_Message (29 = 0x1d) gives 0xee001d. An id above
		// 0xffff would lose its upper bits to the mask.
		return 0xee << 16 | lo & 0xffff;
	}

}

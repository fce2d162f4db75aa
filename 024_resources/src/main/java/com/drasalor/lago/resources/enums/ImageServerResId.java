/*
 * Lists the texts of block 0x85 as enum constants keyed by their @CMText numbers. The texts cover
 * the image server dialog and the media job configuration dialog. Loading the class registers it
 * with CMResourceMgr. getId turns a constant into one int, with the block number in the upper bits
 * and the text number in the lower 16.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The block number here must match the 0x85 literal in getId, because neither reads the other.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/ImageServerRes.xml", id = 0x85)
public enum ImageServerResId implements BlockTextId{
	@CMText(id=1)ImageServer_dialogTitle,
	@CMText(id=2)ImageServer_dialogMessage,
	@CMText(id=3)ImageServer_hotfolders,
	@CMText(id=4)ImageServer_scripts,
	@CMText(id=5)ImageServer_mediaJobs,
	@CMText(id=6)ImageServer_omnMessages,
	@CMText(id=7)ImageServer_priority,
	@CMText(id=8)ImageServer_prio_very_high,
	@CMText(id=9)ImageServer_prio_high,
	@CMText(id=10)ImageServer_prio_medium,
	@CMText(id=11)ImageServer_prio_low,
	@CMText(id=12)ImageServer_prio_very_low,
	@CMText(id=13)ImageServer_action,
	@CMText(id=14)ImageServer_configure,
	@CMText(id=15)ImageServer_start,
	@CMText(id=16)ImageServer_stop,
	@CMText(id=17)ImageServer_close,
	@CMText(id=18)ImageServer_stopped,
	@CMText(id=19)ImageServer_errorStoreSettings,
	@CMText(id=20)ImageServer_noHotFolders,
	@CMText(id=21)ImageServer_error,
	@CMText(id=22)ImageServer_pauseInterval,
	@CMText(id=23)ImageServer_seconds,
	@CMText(id=24)MediaJobConfigurationDialog_dialogTitle,
	@CMText(id=25)MediaJobConfigurationDialog_dialogMessage,
	@CMText(id=26)MediaJobConfigurationDialog_selection,
	@CMText(id=27)MediaJobConfigurationDialog_filterFailed,
	@CMText(id=28)MediaJobConfigurationDialog_filterPending,
	@CMText(id=29)MediaJobConfigurationDialog_reset,
	@CMText(id=30)MediaJobConfigurationDialog_remove,
	@CMText(id=31)MediaJobConfigurationDialog_close,
	@CMText(id=32)MediaJobConfigurationDialog_mediaObject,
	@CMText(id=33)MediaJobConfigurationDialog_status,
	@CMText(id=34)MediaJobConfigurationDialog_error,
	@CMText(id=35)MediaJobConfigurationDialog_created,
	@CMText(id=36)MediaJobConfigurationDialog_executed,
	@CMText(id=37)MediaJobConfigurationDialog_status_new,
	@CMText(id=38)MediaJobConfigurationDialog_status_inwork,
	@CMText(id=39)MediaJobConfigurationDialog_status_done,
	@CMText(id=40)MediaJobConfigurationDialog_status_failed,
	@CMText(id=41)MediaJobConfigurationDialog_filterInWork,
	/**
	 * From here on, ImageServer_ and MediaJobConfigurationDialog_ texts are mixed. Keys depend
	 * only on the annotated id, not on the name prefix or the position in the list.
	 */
	@CMText(id=42)ImageServer_mediaImportJobs,
	@CMText(id=43)ImageServer_xinetSynchronization,
	@CMText(id=44)MediaJobConfigurationDialog_errorStoreSettings,
	@CMText(id=45)MediaJobConfigurationDialog_maxRuntime,
	@CMText(id=46)ImageServer_mediaImportAssets,
	@CMText(id=47)ImageServer_assetFileName,
	@CMText(id=48)ImageServer_assetFileType,
	@CMText(id=49)ImageServer_assetModificationDate,
	@CMText(id=50)ImageServer_assetFilesize,
	@CMText(id=51)ImageServer_mediaArchiveImportProcess,
	@CMText(id=52)ImageServer_noConfigOptionsAvailable,
	@CMText(id=53)ImageServer_fpoPreviewRecreationJobs;
	
	static {
		CMResourceMgr.getInstance().init(ImageServerResId.class);
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.resources.util.BlockTextId#getId()
	 */
	public int getId() {
		// Remains 0 if the field lookup throws, and the key then falls back to 0x850000.
		int intId = 0;
		try {
			// Needs @CMText on every constant. Without it getAnnotation returns null and reading
			// id() throws.
			CMText cmText = getClass().getField(name()).getAnnotation(CMText.class);
			intId = cmText.id();
		} catch (NoSuchFieldException e) {
			// this shouldn't happen, if it does it's a programming error
			Logger.APPLICATION.log(e);
		} catch (SecurityException e) {
			// this shouldn't happen, if it does it's a programming error
			Logger.APPLICATION.log(e);
		}
		// ImageServer_fpoPreviewRecreationJobs, id 53 (0x35), gives 0x850035. The mask limits the
		// text id to the low 16 bits.
		return 0x85 << 16 | (intId & 0xFFFF);
	}

}

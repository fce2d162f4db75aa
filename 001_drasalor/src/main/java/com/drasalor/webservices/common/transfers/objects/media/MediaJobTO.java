/*
 * Read-only view over a media job record and its optional asset record that turns raw fields into
 * display values, with fallbacks for missing data. Its IKeyModel key joins the job key and the
 * job's asset key.
 */
package com.drasalor.webservices.common.transfers.objects.media;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.interaction.impl.IKeyModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.MjbData;
import com.drasalor.lago.model.datasets.MjbKeyObj;
import com.drasalor.lago.model.enums.MediaJobStatusEnum;
import com.drasalor.lago.resources.enums.ImageServerResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Date;
import java.util.Locale;

public class MediaJobTO implements IKeyModel {
	
	/**
	 * mediaJob must not be null, since every getter reads it. asset may be null, and only
	 * getAssetName checks for that.
	 */
	private final MjbData mediaJob;
	private final BldData asset;
	
	public MediaJobTO(MjbData mediaJob, BldData asset) {
		this.mediaJob = mediaJob;
		this.asset = asset;
	}

	public MjbKeyObj getKeyObj() {
		return mediaJob.createKeyObj();
	}
	
	public Date getCreationDate() {
		// A null date falls back to CMDate's default date, so callers never get null here;
		// getExecutionDate does the same.
		return (mediaJob.getMjbcred() != null) ? mediaJob.getMjbcred() : CMDate.getDefaultDate();
	}
	
	public Date getExecutionDate() {
		return (mediaJob.getMjbsttd() != null) ? mediaJob.getMjbsttd() : CMDate.getDefaultDate();
	}
	
	public MediaJobStatusEnum getStatus() {
		try {
			// getEnum throws IllegalArgumentException for an unknown status code. That exception
			// is turned into null, so callers must check for it.
			return MediaJobStatusEnum.getEnum(mediaJob.getMjbstas());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
	
	public String getStatusText(Locale locale) {
		BlockTextId id = null;
		if(mediaJob.getMjbstas() == MediaJobStatusEnum.MJB_NEW.value) {
			id = ImageServerResId.MediaJobConfigurationDialog_status_new;
		} else if (mediaJob.getMjbstas() == MediaJobStatusEnum.MJB_INWORK.value) {
			id = ImageServerResId.MediaJobConfigurationDialog_status_inwork;
		} else if (mediaJob.getMjbstas() == MediaJobStatusEnum.MJB_DONE.value) {
			id = ImageServerResId.MediaJobConfigurationDialog_status_done;
		} else if (mediaJob.getMjbstas() == MediaJobStatusEnum.MJB_FAILED.value) {
			id = ImageServerResId.MediaJobConfigurationDialog_status_failed;
		} 
		
		// Yields "?" when the locale is null or when the status matched none of the four known
		// values.
		return ((locale != null) && (id != null)) ? ResourceMgr.getInstance(locale).getText(id) : "?";
	}
	
	public int getErrorCode() {
		return mediaJob.getMjberri();
	}
	
	public String getErrorText() {
		return (mediaJob.getMjbetxc() != null) ? mediaJob.getMjbetxc() : "";
	}
	
	public String getAssetName() {
		return (asset != null) ? asset.getBldbezc() : "";
	}
	
	public BldKeyObj getAssetKey() {
		// Built from the job's own asset key field, so it works even when asset is null.
		return new BldKeyObj(mediaJob.getMjbbldkeyi());
	}

	@Override
	public String getKey() {
		return getRealKey();
	}

	@Override
	public String getRealKey() {
		// Example: job key 12 with asset key 34 gives "12,34".
		return Integer.toString(mediaJob.getMjbkeyi()) + "," + Integer.toString(mediaJob.getMjbbldkeyi());
	}
}

/*
 * Carries one media item, its binary data and codec, plus either a media job reference or a flag
 * marking it as the original or preview binary. The package-private setters fill in the job key,
 * the flags and the export format after construction. setMediaJob then attaches loaded job data
 * only when its key equals the stored key, so the key must be set first. The getLfs methods take
 * key and version from bidData for original or preview entries, and from the job key and job data
 * otherwise.
 */
package com.drasalor.lago.lfc.mediajob;

import com.drasalor.common.media.PICodec;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.MjbData;
import com.drasalor.lago.model.datasets.MjbKeyObj;

import java.util.List;

/**
 * 
 * Helper object to bundle all necessary information on media job and media to transfer data to the media job queue or to import the generated binaries.
 * 
 */
public class MediaJobInfo
{
	/**
	 * Sentinel with every reference null and minSizeMet false; isNone recognises a list holding
	 * only an entry of this shape.
	 */
	public static final MediaJobInfo NO_DATA = new MediaJobInfo();

	private final BldData media;
	private final BidData bidData;
	private final PICodec piCodec;
	private final boolean minSizeMet; // true, if the minimum size was met
	private MjbKeyObj mediaJobKey; // object representation of the MJB key
	private MjbData mediaJob;
	private boolean original;
	private boolean preview;
	private String exportFormatName;

	MediaJobInfo(BldData media, BidData bidData, PICodec piCodec, boolean minSizeMet)
	{
		this.media = media;
		this.bidData = bidData;
		this.piCodec = piCodec;
		this.minSizeMet = minSizeMet;
		// Media and codec are required, but bidData may be null, even though getLfsKey and
		// getLfsVersion read it for original or preview entries.
		SafeGuard.notNull( this.media, "Media data missing." );
		SafeGuard.notNull( this.piCodec, "PICodec missing." );
	}

	private MediaJobInfo()
	{
		this.media = null;
		this.bidData = null;
		this.piCodec = null;
		this.minSizeMet = false;
	}

	public static boolean isNone( List<MediaJobInfo> infos )
	{
		// True only for a list of exactly one entry with null media, null codec and minSizeMet
		// false; a null, empty or longer list gives false.
		if( (infos != null) && (infos.size() == 1) )
		{
			MediaJobInfo info = infos.get( 0 );
			return (info.getMedia() == null) && (info.getPiCodec() == null) && (!info.isMinSizeMet());
		}
		return false;
	}

	public boolean isValid()
	{
		// A job entry is valid only after setMediaJob has attached matching job data; original and
		// preview entries need no job.
		if( !original && !preview )
			return mediaJob != null;

		return true;
	}

	public MjbKeyObj getMediaJobKey()
	{
		return mediaJobKey;
	}

	public MjbData getMediaJob()
	{
		return mediaJob;
	}

	public BldData getMedia()
	{
		return media;
	}

	public BidData getBidData()
	{
		return bidData;
	}

	public PICodec getPiCodec()
	{
		return piCodec;
	}

	public String getMediaInstructions()
	{
		if( mediaJob != null )
		{
			return mediaJob.getMjbinsc();
		}
		return "";
	}

	public String getExportFormatName()
	{
		return exportFormatName;
	}

	public boolean isOriginal()
	{
		return original;
	}

	public boolean isPreview()
	{
		return preview;
	}

	public String getLfsFileType()
	{
		if( original )
			return FileTypes.TYPE_HIRES.name;
		else if( preview )
			return FileTypes.TYPE_PREV.name;
		else
			return FileTypes.TYPE_MEDJOB.name;
	}

	public int getLfsKey()
	{
		if( original || preview )
			return bidData.getBidkeyi();
		else
			return mediaJobKey.getMjbkeyi();
	}

	public int getLfsVersion()
	{
		if( original || preview )
		{
			return bidData.getBidvnrs();
		}
		else
		{
			// -1 means no job data is attached yet; create also gives new jobs version -1.
			if( mediaJob != null )
				return mediaJob.getMjbbvns();
			else
				return -1;
		}
	}

	public void setMediaJob( MjbData mediaJob )
	{
		// A null job, a missing key or a job with a different key leaves the current job
		// unchanged, so MediaJobWatcher can pass one job to every info and only those with that
		// key take it.
		if( (mediaJob != null) && (this.mediaJobKey != null) )
		{
			if( mediaJobKey.getMjbkeyi() == mediaJob.getMjbkeyi() )
				this.mediaJob = mediaJob;
		}
	}

	void setMediaJobKey( MjbKeyObj mediaJobKey )
	{
		this.mediaJobKey = mediaJobKey;
	}

	void setOriginal( boolean original )
	{
		this.original = original;
	}

	void setPreview( boolean preview )
	{
		this.preview = preview;
	}

	void setExportFormatName( String exportFormatName )
	{
		this.exportFormatName = exportFormatName;
	}

	public boolean isMinSizeMet()
	{
		return minSizeMet;
	}
}

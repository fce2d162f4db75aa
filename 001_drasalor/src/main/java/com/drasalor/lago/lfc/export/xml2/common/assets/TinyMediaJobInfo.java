/*
 * Keeps a compact copy of the fields of a MediaJobInfo needed for export, with its strings passed
 * through one shared StringPool. update clears everything first and copies only from a valid info,
 * so an invalid source leaves the object in the cleared state, where isValid is false.
 * getLfsFileType derives the stored file type from the original and preview flags.
 */
package com.drasalor.lago.lfc.export.xml2.common.assets;

import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.misc.StringPool;
import com.drasalor.lago.lfc.mediajob.MediaJobInfo;

public class TinyMediaJobInfo
{
	/**
	 * Static, so all instances draw their strings from the same pool.
	 */
	private static final StringPool pool = new StringPool();
	
	private int lfsKey;
	private short lfsVersion;
	private String outputFilePrefix;
	private String outputFormat;
	private String exportFormatName;
	private String instructions;
	private boolean original;
	private boolean preview;
	
	
	public TinyMediaJobInfo(final MediaJobInfo info)
	{
		update(info);
	}
	
	
	public void update(final MediaJobInfo info)
	{
		invalidate();
		
		if (info.isValid())
		{
			lfsKey = info.getLfsKey();
			// The cast keeps only the low 16 bits, so versions above 32767 do not fit.
			lfsVersion = (short)info.getLfsVersion();
			exportFormatName = pool.checkOut(info.getExportFormatName());
			outputFilePrefix = pool.checkOut(info.getPiCodec().outputFilePrefix);
			outputFormat = pool.checkOut(info.getPiCodec().outputFormat);
			instructions = pool.checkOut(info.getMediaInstructions());
			original = info.isOriginal();
			preview = info.isPreview();
		}
	}
	
	
	public void invalidate()
	{
		lfsVersion = 0;
		lfsKey = 0;
		instructions = null;
		exportFormatName = null;
		outputFormat = null;
		outputFilePrefix = null;
		preview = false;
		original = false;
	}
	
	
	public boolean isValid()
	{
		// Depends on invalidate setting the key to 0, so any cleared or never-filled object
		// reports invalid.
		return lfsKey > 0;
	}
	
	
	public String getOutputFilePrefix() {
		return outputFilePrefix;
	}


	public String getOutputFormat() {
		return outputFormat;
	}


	public String getMediaInstructions() {
		return instructions;
	}


	public String getExportFormatName() {
		return exportFormatName;
	}


	public boolean isOriginal() {
		return original;
	}


	public boolean isPreview() {
		return preview;
	}

	
	public String getLfsFileType()
	{
		// Original takes precedence over preview; with neither flag set the media job type is
		// used.
		if (original) return FileTypes.TYPE_HIRES.name;			
		if (preview) return FileTypes.TYPE_PREV.name;
		return FileTypes.TYPE_MEDJOB.name;
	}
	
	
	public int getLfsKey() {
		return lfsKey;
	}
	
	
	public short getLfsVersion() {
		return lfsVersion;
	}
}

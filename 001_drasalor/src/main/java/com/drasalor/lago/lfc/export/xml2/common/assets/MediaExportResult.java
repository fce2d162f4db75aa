/*
 * Holds the outcome of exporting one media file: whether the file was found, whether copying it
 * succeeded, and the job info and version file involved, all fixed at construction.
 */
package com.drasalor.lago.lfc.export.xml2.common.assets;

import com.drasalor.lago.lfc.export.tools.media.ImageVersionFile;

public class MediaExportResult
{
	/**
	 * Shared result with both flags false and no job info or version file.
	 */
	public static final MediaExportResult FAILED = new MediaExportResult(false, false, null, null);
	
	private final boolean fileFound;
	private final boolean fileCopySuccess;
	private final TinyMediaJobInfo mediaJobInfo;
	private final ImageVersionFile versionFile;
	
	public MediaExportResult(boolean fileFound, boolean fileCopySuccess, TinyMediaJobInfo mediaJobInfo, ImageVersionFile versionFile)
	{
		this.fileFound = fileFound;
		this.fileCopySuccess = fileCopySuccess;
		this.mediaJobInfo = mediaJobInfo;
		this.versionFile = versionFile;
	}
	
	public boolean isFileFound() {
		return fileFound;
	}
	
	public boolean isFileCopySuccess() {
		return fileCopySuccess;
	}

	public TinyMediaJobInfo getMediaJobInfo() {
		return mediaJobInfo;
	}

	public ImageVersionFile getVersionFile() {
		return versionFile;
	}
}

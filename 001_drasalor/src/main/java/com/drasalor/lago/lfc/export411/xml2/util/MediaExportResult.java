/*
 * Immutable outcome of exporting one media file: whether the source file was found, whether
 * copying it succeeded, and the related media job info and image version file.
 */
package com.drasalor.lago.lfc.export411.xml2.util;

import com.drasalor.lago.lfc.export.tools.media.ImageVersionFile;
import com.drasalor.lago.lfc.export.xml2.common.assets.TinyMediaJobInfo;

public class MediaExportResult {

  /**
   * Shared result for a failure: the file was neither found nor copied, and the job info and
   * version file are null.
   */
  public static final MediaExportResult FAILED = new MediaExportResult(false, false, null, null);

  private final boolean fileFound;
  private final boolean fileCopySuccess;
  private final TinyMediaJobInfo mediaJobInfo;
  private final ImageVersionFile versionFile;

  public MediaExportResult(boolean fileFound, boolean fileCopySuccess,
                           TinyMediaJobInfo mediaJobInfo, ImageVersionFile versionFile) {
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

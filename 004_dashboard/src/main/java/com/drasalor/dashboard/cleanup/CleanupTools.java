package com.drasalor.dashboard.cleanup;

import com.drasalor.common.tools.misc.FileTools;

import java.io.File;

public class CleanupTools {

  /**
   * Cleanup the temp files directory by deleting all child files and child directories.
   *  
   * @param dir - the temp dir
   */
  public static void cleanupTempFilesDirectory (final String dir) {
    
    // The directory is emptied, not removed, so the same path remains in place afterwards.
    File d = new File (dir);
    FileTools.deleteDirContent(d);
  }
  
  
}

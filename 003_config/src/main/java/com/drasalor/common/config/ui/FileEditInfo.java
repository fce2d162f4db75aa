/*
 * Holds a repository file and its precomputed line count for the edit view. It decodes the content
 * as UTF-8 and passes it through XmlTools.stringToXml before display.
 */
package com.drasalor.common.config.ui;

import com.drasalor.common.config.provider.FileInfo;
import com.drasalor.common.tools.xml.XmlTools;

import java.nio.charset.StandardCharsets;

public class FileEditInfo {

  private final FileInfo fileInfo;
  private final int lineCount;
  
  public FileEditInfo(FileInfo fileInfo, int lineCount) {
    this.fileInfo = fileInfo;
    this.lineCount = lineCount;
  }

  public String getContent() {
    String content = new String(fileInfo.content, StandardCharsets.UTF_8);
    return XmlTools.stringToXml(content); 
  }
  
  public int getLineCount() {
    return lineCount;
  }
  
  public String getComment() {
    return fileInfo.comment;
  }
}

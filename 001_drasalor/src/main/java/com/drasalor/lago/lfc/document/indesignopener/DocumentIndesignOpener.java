/*
 * Builds a zip archive from a bundled template zip and returns it through a caller's stream. The
 * archive gets one added entry, a story XML whose three key placeholders are replaced with the
 * given key values. createIndesignFile drives the sequence. It copies the template into a
 * temporary zip, writes the filled-in XML to a second temporary file and adds that file to the
 * archive under Stories/. It then closes the writer and copies the finished archive byte by byte
 * into the output stream.
 */
package com.drasalor.lago.lfc.document.indesignopener;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.misc.ZipArchiveWriter;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

public class DocumentIndesignOpener {

  private static final String DVA_KEY_PLACEHOLDER = "DVA_KEY";
  private static final String KAV_KEY_PLACEHOLDER = "KAV_KEY";
  private static final String PAV_KEY_PLACEHOLDER = "PAV_KEY";
  private static final String STORY_EU5_XML = "Story_ue5.xml";

  /**
   * Reads the template resource as UTF-8 from data/ relative to this class's package. It replaces
   * each placeholder with the key's int value written as decimal text.
   */
  String createCommandFileContent(DvaKeyObj dvaKey, KavKeyObj kavKey, PavKeyObj pavKey) throws IOException {
    String fileName = "data/" + STORY_EU5_XML;
    String retString;
    try (InputStream storyXmlFile = getClass().getResourceAsStream(fileName)) {
      retString = IOUtils.toString(storyXmlFile, StandardCharsets.UTF_8);
      retString = StringTools.searchAndReplace(retString, DVA_KEY_PLACEHOLDER, String.valueOf(dvaKey.getDvakeyi()));
      retString = StringTools.searchAndReplace(retString, KAV_KEY_PLACEHOLDER, String.valueOf(kavKey.getKavkeyi()));
      retString = StringTools.searchAndReplace(retString, PAV_KEY_PLACEHOLDER, String.valueOf(pavKey.getPavkeyi()));
    }
    return retString;
  }

  /**
   * The archive writer is closed by try-with-resources before the archive is read back, so the
   * added entry is complete when the bytes are streamed. The caller's stream is written to but not
   * closed here.
   */
  public void createIndesignFile(DvaKeyObj dvaKey, KavKeyObj kavKey, PavKeyObj pavKey, OutputStream outStream) throws IOException {
    File tempArchiveFile = createTempZIPArchive();
    try (ZipArchiveWriter writer = new ZipArchiveWriter(tempArchiveFile, true, true)) {
      writer.createArchive();
      // Path of the entry inside the archive, not on disk.
      File logicalpath = new File("Stories/" + STORY_EU5_XML);
      writer.addFile(createCommandFile(dvaKey, kavKey, pavKey), logicalpath);
    }
    writeIndesignFileToOutputStream(tempArchiveFile, outStream);
  }

  private File createTempZIPArchive() throws IOException {
    // deleteOnExit removes the file only when the JVM exits, so every call leaves one temporary
    // zip until then.
    File tempArchiveFile = File.createTempFile("lagoTmp-", ".zip");
    tempArchiveFile.deleteOnExit();

    try (InputStream fis = this.getClass().getResourceAsStream("data/template.zip");
        FileOutputStream fos = new FileOutputStream(tempArchiveFile)) {
      byte[] aBuffer = new byte[4096];
      int nBytesRead;
      // read returns -1 at end of stream, and only the nBytesRead bytes filled by each read are
      // written.
      while ((nBytesRead = fis.read(aBuffer)) != -1) {
        fos.write(aBuffer, 0, nBytesRead);
      }
    }
    return tempArchiveFile;

  }

  private void writeIndesignFileToOutputStream(File archiveFile, OutputStream outStream) throws IOException {
    try (FileInputStream fis = new FileInputStream(archiveFile);) {
      byte[] aBuffer = new byte[4096];
      int nBytesRead;
      while ((nBytesRead = fis.read(aBuffer)) != -1) {
        outStream.write(aBuffer, 0, nBytesRead);
      }
    }
  }

  private File createCommandFile(DvaKeyObj dvaKey, KavKeyObj kavKey, PavKeyObj pavKey) throws IOException {
    // An empty suffix gives a temporary file with no extension. The file is handed to the archive
    // writer as the source of the story entry.
    File tempFile = File.createTempFile("lagoTmp-", "");
    tempFile.deleteOnExit();

    // Closing the writer before returning flushes the content, so the archive sees the whole XML.
    try (FileWriter writer = new FileWriter(tempFile)) {
      writer.write(createCommandFileContent(dvaKey, kavKey, pavKey));
    }
    return tempFile;
  }

}

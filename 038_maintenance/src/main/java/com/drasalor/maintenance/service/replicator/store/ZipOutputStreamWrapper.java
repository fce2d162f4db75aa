/*
 * Writes a zip archive to the named file through a buffered ZipOutputStream with UTF-8 entry
 * names, and counts the entries started and the bytes passed in before compression. Callers start
 * an entry with putNextEntry, write its data, call closeEntry, and finally close the archive. The
 * two counters only grow and are read through the getters.
 */
package com.drasalor.maintenance.service.replicator.store;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipOutputStreamWrapper {

  private ZipOutputStream zipOut;
  private long totalFiles = 0;
  private long totalUnpackedBytes = 0;

  public ZipOutputStreamWrapper(final String zipFile) throws IOException {
    this.open(zipFile);
  }

  private void open(final String zipFile) throws IOException {
    this.zipOut = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)), StandardCharsets.UTF_8);
  }

   public void write(byte[] b) throws IOException {
       this.zipOut.write(b);
       // The whole array length is counted, so the total reflects uncompressed input, not bytes on
       // disk.
       this.totalUnpackedBytes += b.length;
   }

   public void write(int b) throws IOException {
       this.zipOut.write(b);
       ++this.totalUnpackedBytes;
   }

   public synchronized void write(byte[] b, int off, int len) throws IOException {
       this.zipOut.write(b, off, len);
       // Only len is counted, not b.length; for example, off 4 and len 10 on a 100-byte array adds
       // 10.
       this.totalUnpackedBytes += len;
   }

  public void flush() throws IOException {
    this.zipOut.flush();
  }

  public void putNextEntry(ZipEntry e) throws IOException {
    this.zipOut.putNextEntry(e);
    ++this.totalFiles;
  }

  public void closeEntry() throws IOException {
    this.zipOut.closeEntry();
  }

  public long getTotalFiles() {
    return this.totalFiles;
  }

  public long getTotalUnpackedBytes() {
    return this.totalUnpackedBytes;
  }

  public void close() throws IOException {
    this.zipOut.close();
  }
}

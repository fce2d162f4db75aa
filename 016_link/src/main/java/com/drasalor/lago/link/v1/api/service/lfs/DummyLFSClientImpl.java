/*
 * Implements the LFS client interface without doing any transfer. Every method ignores its
 * arguments, reads and writes no stream, and returns a fixed value. The string getters return
 * constant text and the int-returning operations return 0. The cancelable operations return a new
 * result whose lfsError is 0, and the remaining results come from
 * OperationResult.createdDefault(). No state is kept, so calls may come in any order and always
 * give the same answer.
 */
package com.drasalor.lago.link.v1.api.service.lfs;

import com.drasalor.common.tools.lfs3.ILFSClientImpl;
import com.drasalor.common.tools.lfs3.ILFSTransferProgressListener;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * DummyLFSClientImplFactory creates one of these on each createInstance call.
 */
public class DummyLFSClientImpl implements ILFSClientImpl {

  public DummyLFSClientImpl() {
  }

  @Override
  public String getLfsUser() {
    return "dummyUser";
  }

  @Override
  public String getLfsPassword() {
    return "dummyPassword";
  }

  @Override
  public String getServletUrl() {
    return "http://dummy.url";
  }

  /**
   * The servlet arguments are dropped, so the three getters above keep returning their constants
   * after this call.
   */
  @Override
  public void setServlet(String servletURL, String user, String password) {

  }

  @Override
  public CancelableOperationResult master(int pid, String path, ILFSTransferProgressListener progressListener) {
    // A new result object is built on each call, so no two callers ever share one instance.
    CancelableOperationResult instanace = new CancelableOperationResult();
    instanace.lfsError = 0;
    return instanace;
  }

  @Override
  public int write(int pid, String path, String permission, InputStream inputStream, int fileSize) {

    return 0;
  }

  @Override
  public CancelableOperationResult read(int pid, String path, StringBuilder permission, boolean recursive,
      OutputStream outputStream) {
    CancelableOperationResult instanace = new CancelableOperationResult();
    instanace.lfsError = 0;
    return instanace;
  }

  @Override
  public CancelableOperationResult read(int pid, String path, StringBuilder permission, boolean recursive,
      OutputStream outputStream, ILFSTransferProgressListener progressListener) {
    CancelableOperationResult instanace = new CancelableOperationResult();
    instanace.lfsError = 0;
    return instanace;
  }

  @Override
  public int remove(int i, String item) {
    return 0;
  }

  @Override
  public OperationResult export(int pid, String src, String dst) {

    return OperationResult.createdDefault();
  }

  @Override
  public int del(int pid, String path, boolean recursive, boolean forceClusterChange) {

    return 0;
  }

  @Override
  public OperationResult copy(int srcPid, String srcPath, int dstPid, String dstPath) {

    return OperationResult.createdDefault();
  }

  @Override
  public int lock(int pid, String path, boolean unlock) {

    return 0;
  }

  @Override
  public int modified(int pid, String path, StringBuilder permission) {

    return 0;
  }

  @Override
  public int exist(int pid, String path, boolean directory, int[] permission) {

    return 0;
  }

  @Override
  public int cleanVolumes() {

    return 0;
  }

  @Override
  public int getBytesToRead() {

    return 0;
  }

  @Override
  public int getBytesRead() {

    return 0;
  }

  /**
   * No transfer is ever running, so interrupting has no effect.
   */
  @Override
  public void interrupt() {

  }

  /**
   * Always null, since no method here catches or records an exception.
   */
  @Override
  public Exception getLastInternalException() {

    return null;
  }
}

/*
 * Gives LFSClient a new DummyLFSClientImpl on every createInstance call, so instances are never
 * shared.
 */
package com.drasalor.lago.link.v1.api.service.lfs;

import com.drasalor.common.tools.lfs3.ILFSClientImpl;
import com.drasalor.common.tools.lfs3.LFSClient;

public class DummyLFSClientImplFactory implements LFSClient.ILFSClientImplFactory {
  @Override
  public ILFSClientImpl createInstance() {
    return new DummyLFSClientImpl();
  }
}

/*
 * Hands out Accessor instances through a lazily created single factory. The global method gives an
 * accessor bound to one provider. The cluster method gives one that lays cluster entries over
 * global ones and writes only to the cluster store.
 */
package com.drasalor.lago.lfc.centralconfig;

public final class CentralConfigAccessorFactory {
  private static CentralConfigAccessorFactory instance = null;

  private CentralConfigAccessorFactory() {

  }

  public IAccessor getGlobalCentralConfigAccessor(IDataProvider globalDataProvider) {
    return new Accessor(globalDataProvider);

  }

  public IAccessor getClusterCentralConfigAccessor(IDataProvider globalDataProvider, IDataProvider clusterDataProvider) {
    return new Accessor(globalDataProvider, clusterDataProvider);

  }

  public static CentralConfigAccessorFactory getInstance() {
    if (instance == null) {
      instance = new CentralConfigAccessorFactory();
    }
    return instance;
  }
}

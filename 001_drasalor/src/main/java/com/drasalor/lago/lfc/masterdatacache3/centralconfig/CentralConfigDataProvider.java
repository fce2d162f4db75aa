/*
 * Serves IDataProvider calls for one cluster from a CentralConfigContainer. On the first read
 * after the container is empty, it loads that cluster's whole central configuration from the
 * database accessor. Each write or delete goes to the database first and then clears the whole
 * container, so the next read reloads everything instead of patching the cache. The container is
 * passed in, so providers built with the same one share its cached data and its invalidations.
 */
package com.drasalor.lago.lfc.masterdatacache3.centralconfig;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IDataProvider;
import com.drasalor.lago.lfc.masterdatacache3.MasterDataCacheDbAccessor;
import com.drasalor.lago.model.datasets.CltKeyObj;

public class CentralConfigDataProvider implements IDataProvider {
  private final CltKeyObj clusterKey;
  private final CentralConfigContainer configContainer;
  private final MasterDataCacheDbAccessor dataProvider;

  public CentralConfigDataProvider(CltKeyObj clusterKey,
      CentralConfigContainer configContainer,
      MasterDataCacheDbAccessor dataProvider) {
    this.clusterKey = clusterKey;
    this.configContainer = configContainer;
    this.dataProvider = dataProvider;
  }

  /**
   * Loads only when the container reports not loaded; if loadCentralConfig throws, setConfig is
   * skipped and the exception reaches the caller with the cache still empty.
   */
  private void load() throws ComoException {
    if (!configContainer.isLoaded()) {
      MasterDataCacheDbAccessor.CentralConfigEntry[] config = dataProvider
          .loadCentralConfig(clusterKey);
      configContainer.setConfig(config);
    }
  }

  @Override
  public void clear() {
    configContainer.clear();
  }

  @Override
  public void deleteConfiguration(String config) throws ComoException {
    // The cache is cleared only after the database call returns; if that call throws, the cached
    // data stays as it was.
    dataProvider.deleteConfiguration(clusterKey, config);
    configContainer.clear();
  }

  @Override
  public void deleteSection(String config, String section) throws ComoException {
    dataProvider.deleteSection(clusterKey, config, section);
    configContainer.clear();
  }

  @Override
  public void deleteTag(String config, String section, String tag) throws ComoException {
    dataProvider.deleteTag(clusterKey, config, section, tag);
    configContainer.clear();
  }

  @Override
  public String[] getAll() throws ComoException {
    load();
    return configContainer.getAll();
  }

  @Override
  public String[] getConfig(String config) throws ComoException {
    load();
    return configContainer.getConfig(config);
  }

  @Override
  public String getValue(String config, String section, String tag) throws ComoException {
    load();
    return configContainer.getValue(config, section, tag);
  }

  @Override
  public String[] getConfigurationNames() throws ComoException {
    load();
    return configContainer.getConfigurationNames();
  }

  @Override
  public String[] getSectionNames(String config) throws ComoException {
    load();
    return configContainer.getSectionNames(config);
  }

  @Override
  public String[] getTags(String config, String section) throws ComoException {
    load();
    return configContainer.getTags(config, section);
  }

  @Override
  public void setValue(String config, String section, String tag, String value)
      throws ComoException {
    // Same order as the deletes: store first, then drop the whole cache so the new value is read
    // back on the next lookup.
    dataProvider.setValue(clusterKey, config, section, tag, value);
    configContainer.clear();
  }
}

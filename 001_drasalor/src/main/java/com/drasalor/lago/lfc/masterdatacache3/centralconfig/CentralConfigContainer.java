/*
 * Holds an in-memory copy of the central configuration in three linked maps: each tag key maps to
 * its value, each section key to the tag keys loaded under it, and each config key to its section
 * keys. setConfig replaces the whole content from an entry array and builds the two index maps
 * next to the values. The getters walk from config to sections to tags and flatten what they find
 * into string arrays. A read-write lock lets lookups run in parallel while clear and setConfig
 * rebuild alone, and isLoaded tells an empty result apart from a cache that was never filled.
 */
package com.drasalor.lago.lfc.masterdatacache3.centralconfig;

import com.drasalor.lago.lfc.masterdatacache3.MasterDataCacheDbAccessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class CentralConfigContainer {
  private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
  private final Lock readLock = rwl.readLock();
  private final Lock writeLock = rwl.writeLock();

  /**
   * Each config's section list and each section's tag list keep first-seen order, while tagsMap
   * has no order of its own.
   */
  private final Map<ConfigKey, List<SectionKey>> configsMap;
  private final Map<SectionKey, List<TagKey>> sectionsMap;
  private final Map<TagKey, TagValue> tagsMap;
  /**
   * Set true only at the end of a completed setConfig and reset to false by clear.
   */
  private boolean isLoaded = false;

  private CentralConfigContainer() {
    this.configsMap = new HashMap<>();
    this.sectionsMap = new HashMap<>();
    this.tagsMap = new HashMap<>();
  }

  public void clear() {
    writeLock.lock();
    try {
      isLoaded = false;
      configsMap.clear();
      sectionsMap.clear();
      tagsMap.clear();
    } finally {
      writeLock.unlock();
    }
  }

  /**
   * Returns whether data is loaded from data source.
   */
  boolean isLoaded() {
    return isLoaded;
  }

  void setConfig(MasterDataCacheDbAccessor.CentralConfigEntry[] config) {
    writeLock.lock();
    try {
      // clear() takes the write lock a second time; the lock is reentrant, so this nested call
      // goes through while setConfig already holds it.
      clear();
      // If the same (config, section, tag) triple appears twice, the later value overwrites the
      // earlier one in tagsMap, and the contains checks in the add helpers list each key once.
      // Example: A/S/T=1 then A/S/T=2 makes getValue return "2", and getTags returns a single
      // pair.
      for (MasterDataCacheDbAccessor.CentralConfigEntry entry : config) {
        TagKey tagKey = new TagKey(entry.config, entry.section, entry.tag);
        TagValue tagValue = new TagValue(entry.value);
        tagsMap.put(tagKey, tagValue);
        addConfiguration(tagKey);
        addSection(tagKey);
      }
      // Reached only after every entry was added; if an entry throws, finally releases the lock
      // with isLoaded still false, so the next load tries again.
      isLoaded = true;
    } finally {
      writeLock.unlock();
    }
  }

  /**
   * @return Complete config data.
   */
  String[] getAll() {
    readLock.lock();
    try {
      // Each tag adds four strings in config, section, tag, value order, so one entry A/S/T=v
      // gives {A, S, T, v}. The order of tags follows HashMap iteration.
      List<String> list = new ArrayList<>();
      for (Iterator<TagKey> it = tagsMap.keySet().iterator(); it.hasNext();) {
        TagKey key = it.next();
        list.add(key.getConfigName());
        list.add(key.getSectionName());
        list.add(key.getTagName());
        list.add(tagsMap.get(key).getValue());
      }

      return list.toArray(new String[list.size()]);
    } finally {
      readLock.unlock();
    }
  }

  /**
   * @param config
   * @return Config data.
   */
  String[] getConfig(String config) {
    readLock.lock();
    try {
      List<String> list = new ArrayList<>();
      ConfigKey configKey = new ConfigKey(config);
      List<SectionKey> sectionKeys = this.configsMap.get(configKey);
      // An unknown config gives a null list and so an empty array, not null. Each tag adds three
      // strings: section, tag and value.
      for (int i = 0; sectionKeys != null && i < sectionKeys.size(); i++) {
        List<TagKey> tagKeys = this.sectionsMap.get(sectionKeys.get(i));
        for (int j = 0; tagKeys != null && j < tagKeys.size(); j++) {
          list.add(sectionKeys.get(i).getSectionName());
          list.add(tagKeys.get(j).getTagName());
          list.add(tagsMap.get(tagKeys.get(j)).getValue());
        }
      }

      return list.toArray(new String[list.size()]);
    } finally {
      readLock.unlock();
    }
  }

  /**
   * @return Configuration names.
   */
  String[] getConfigurationNames() {
    readLock.lock();
    try {
      List<String> list = new ArrayList<>();
      for (Iterator<ConfigKey> it = configsMap.keySet().iterator(); it.hasNext();) {
        ConfigKey key = it.next();
        list.add(key.getConfigName());
      }

      return list.toArray(new String[list.size()]);
    } finally {
      readLock.unlock();
    }
  }

  /**
   * @param config
   * @return Section names for given configuration.
   */
  String[] getSectionNames(String config) {
    readLock.lock();
    try {
      List<String> list = new ArrayList<>();
      ConfigKey key = new ConfigKey(config);
      List<SectionKey> sectionKeys = this.configsMap.get(key);
      for (int i = 0; sectionKeys != null && i < sectionKeys.size(); i++) {
        list.add(sectionKeys.get(i).getSectionName());
      }

      return list.toArray(new String[list.size()]);
    } finally {
      readLock.unlock();
    }
  }

  /**
   * @param config
   * @param section
   * @return Section data.
   */
  String[] getTags(String config, String section) {
    readLock.lock();
    try {
      List<String> list = new ArrayList<>();
      ConfigKey configKey = new ConfigKey(config);
      List<SectionKey> sectionKeys = this.configsMap.get(configKey);
      for (int i = 0; sectionKeys != null && i < sectionKeys.size(); i++) {
        // The section is found by scanning this config's section list and comparing names, so an
        // unknown config or section yields an empty array.
        if (sectionKeys.get(i).getSectionName().equals(section)) {
          List<TagKey> tagKeys = this.sectionsMap.get(sectionKeys.get(i));
          for (int j = 0; tagKeys != null && j < tagKeys.size(); j++) {
            list.add(tagKeys.get(j).getTagName());
            list.add(tagsMap.get(tagKeys.get(j)).getValue());
          }
        }
      }

      return list.toArray(new String[list.size()]);
    } finally {
      readLock.unlock();
    }
  }

  /**
   * @param config
   * @param section
   * @param tag
   * @return Value for given tag.
   */
  String getValue(String config, String section, String tag) {
    readLock.lock();
    try {
      TagKey key = new TagKey(config, section, tag);
      TagValue value = this.tagsMap.get(key);

      // null is returned both when the triple is absent and when it was loaded with a null value.
      return value != null ? value.getValue() : null;
    } finally {
      readLock.unlock();
    }
  }

  /**
   * Records the tag's section under its config; the contains check uses SectionKey.equals, so a
   * section holding many tags is listed only once.
   */
  private void addConfiguration(TagKey key) {
    ConfigKey configKey = null;
    SectionKey sectionKey = null;
    List<SectionKey> keys = null;

    configKey = new ConfigKey(key.getConfigName());
    sectionKey = new SectionKey(key.getConfigName(), key.getSectionName());

    keys = this.configsMap.get(configKey);
    if (keys == null) {
      keys = new ArrayList<>();
      this.configsMap.put(configKey, keys);
    }
    if (!keys.contains(sectionKey))
      keys.add(sectionKey);
  }

  /**
   * Adds the tag key to its section's list; the contains check uses TagKey.equals, so a duplicate
   * entry does not list the same tag twice.
   */
  private void addSection(TagKey key) {
    SectionKey sectionKey = null;
    List<TagKey> keys = null;

    sectionKey = new SectionKey(key.getConfigName(), key.getSectionName());

    keys = this.sectionsMap.get(sectionKey);
    if (keys == null) {
      keys = new ArrayList<TagKey>();
      this.sectionsMap.put(sectionKey, keys);
    }
    if (!keys.contains(key))
      keys.add(key);
  }

  /**
   * Each call gives a separate empty container with isLoaded false; state is shared only by
   * callers that pass the same instance around.
   */
  public static CentralConfigContainer create() {
    return new CentralConfigContainer();
  }
}

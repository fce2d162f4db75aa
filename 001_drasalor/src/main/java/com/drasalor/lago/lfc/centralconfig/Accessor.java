/*
 * Combines a global data provider with an optional cluster data provider behind one configuration
 * accessor. Listing reads merge both providers. Keyed reads lay cluster entries over global ones.
 * Single-value reads try the cluster provider first and fall back to the global one. Clear, delete
 * and set calls go only to the cluster provider when one is present, so they never reach the
 * global provider in that mode. Typed getters and setters convert values through ConfigTool and
 * route through getValue and setValue, so those methods' argument checks apply to them too.
 */
package com.drasalor.lago.lfc.centralconfig;

import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.copyfieldsettings.CopyFieldData;
import com.drasalor.lago.lfc.centralconfig.copyfieldsettings.CopyFieldDataLoader;
import com.drasalor.lago.lfc.centralconfig.copyfieldsettings.CopyFieldSettings;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Package-private, so other code obtains instances through CentralConfigAccessorFactory.
 */
class Accessor implements IAccessor {
  private final IDataProvider globalDataProvider;
  /**
   * Null means global-only mode. Every method branches on this field to pick its provider or to
   * decide whether to merge.
   */
  private final IDataProvider clusterDataProvider;

  /**
   * Merge key for configuration triples, ordered by section and then by tag. equals and hashCode
   * use the same two fields as compareTo, so the key behaves the same in sorted and hashed
   * collections.
   */
  private static final class SectionTag implements Comparable<SectionTag> {
    private final String section;
    private final String tag;

    private SectionTag(String section, String tag) {
      this.section = section;
      this.tag = tag;
    }

    @Override
    public int compareTo(SectionTag other) {
      // The section decides first. For example ("A","z") sorts before ("B","a"), and the tag is
      // compared only when the sections are equal.
      int sectionResult = section.compareTo(other.section);
      int result;
      if (sectionResult != 0) {
        result = sectionResult;
      } else {
        result = tag.compareTo(other.tag);
      }
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      boolean isEqual = (obj != null) && (obj instanceof SectionTag)
          && section.equals(((SectionTag) obj).section) && tag.equals(((SectionTag) obj).tag);
      return isEqual;
    }

    @Override
    public int hashCode() {
      // Equal keys have equal sums, which is all hashCode must guarantee. Different keys may still
      // collide.
      return section.hashCode() + tag.hashCode();
    }
  }

  Accessor(IDataProvider globalDataProvider) {
    this.globalDataProvider = globalDataProvider;
    clusterDataProvider = null;
  }

  Accessor(IDataProvider globalDataProvider, IDataProvider clusterDataProvider) {
    this.globalDataProvider = globalDataProvider;
    this.clusterDataProvider = clusterDataProvider;
  }

  @Override
  public String[] getConfig(String configuration) throws ComoException {
    // Each provider returns a flat array of triples: section, tag, value. A length that is not a
    // multiple of 3 makes the index i + 1 or i + 2 overrun.
    String[] global = globalDataProvider.getConfig(configuration);
    String[] config;
    if (clusterDataProvider == null) {
      // In global-only mode the provider's array is returned as is, without the sorting or
      // de-duplication that the merge below applies.
      config = global;
    } else {
      // Cluster triples are put after global ones, so they replace global values with the same
      // section and tag. Global [S,T,1] and cluster [S,T,2,S,U,3] yield [S,T,2,S,U,3], sorted by
      // section and then tag.
      TreeMap<SectionTag, String> configMap = new TreeMap<SectionTag, String>();
      String[] cluster = clusterDataProvider.getConfig(configuration);
      for (int i = 0; i < global.length; i += 3) {
        configMap.put(new SectionTag(global[i], global[i + 1]), global[i + 2]);
      }
      for (int i = 0; i < cluster.length; i += 3) {
        configMap.put(new SectionTag(cluster[i], cluster[i + 1]), cluster[i + 2]);
      }
      Set<Map.Entry<SectionTag, String>> entries = configMap.entrySet();
      Iterator<Map.Entry<SectionTag, String>> iter = entries.iterator();
      int i = 0;
      // Three slots per map entry. The loop advances i by 3 per entry, so it fills the array
      // exactly.
      config = new String[entries.size() * 3];
      while (iter.hasNext()) {
        Map.Entry<SectionTag, String> entry = iter.next();
        SectionTag sectionTag = entry.getKey();
        config[i] = sectionTag.section;
        i++;
        config[i] = sectionTag.tag;
        i++;
        config[i] = entry.getValue();
        i++;
      }
    }
    return config;
  }

  @Override
  public String[] getConfigurationNames() throws ComoException {
    String[] global = globalDataProvider.getConfigurationNames();
    String[] configurations;
    if (clusterDataProvider == null) {
      configurations = global;
    } else {
      // The union drops duplicate names found in both providers. The HashSet gives no defined
      // order for the returned array.
      Set<String> configSet = new HashSet<String>(Arrays.asList(global));
      String[] cluster = clusterDataProvider.getConfigurationNames();
      configSet.addAll(Arrays.asList(cluster));
      configurations = configSet.toArray(new String[configSet.size()]);
    }
    return configurations;
  }

  @Override
  public String[] getSectionNames(String configuration) throws ComoException {
    // Arguments are checked before any provider is called. getConfig and getConfigurationNames do
    // no such check.
    if ((configuration == null) || configuration.isEmpty()) {
      throw new ComoException("Configuration missing", ErrorType.INVALID_ARGUMENT);
    }
    String[] global = globalDataProvider.getSectionNames(configuration);
    String[] sections;
    if (clusterDataProvider == null) {
      sections = global;
    } else {
      Set<String> sectionSet = new HashSet<String>(Arrays.asList(global));
      String[] cluster = clusterDataProvider.getSectionNames(configuration);
      sectionSet.addAll(Arrays.asList(cluster));
      sections = sectionSet.toArray(new String[sectionSet.size()]);
    }
    return sections;
  }

  @Override
  public String[] getTags(String configuration, String section) throws ComoException {
    if ((configuration == null) || configuration.isEmpty()) {
      throw new ComoException("Configuration missing", ErrorType.INVALID_ARGUMENT);
    }
    if ((section == null) || section.isEmpty()) {
      throw new ComoException("Section missing", ErrorType.INVALID_ARGUMENT);
    }
    String[] global = globalDataProvider.getTags(configuration, section);
    String[] tags;
    if (clusterDataProvider == null) {
      tags = global;
    } else {
      // Tags come as flat pairs of tag and value. As in getConfig, cluster pairs are put last and
      // override global ones, and the result is sorted by tag name: global [a,1,b,2] with cluster
      // [b,9] gives [a,1,b,9].
      TreeMap<String, String> tagMap = new TreeMap<String, String>();
      String[] cluster = clusterDataProvider.getTags(configuration, section);
      for (int i = 0; i < global.length; i += 2) {
        tagMap.put(global[i], global[i + 1]);
      }
      for (int i = 0; i < cluster.length; i += 2) {
        tagMap.put(cluster[i], cluster[i + 1]);
      }
      Set<Map.Entry<String, String>> entries = tagMap.entrySet();
      Iterator<Map.Entry<String, String>> iter = entries.iterator();
      int i = 0;
      tags = new String[entries.size() * 2];
      while (iter.hasNext()) {
        Map.Entry<String, String> entry = iter.next();
        tags[i] = entry.getKey();
        i++;
        tags[i] = entry.getValue();
        i++;
      }
    }
    return tags;
  }

  @Override
  public void clear() {
    // With a cluster provider present, only the cluster store is cleared and the global store is
    // left intact.
    if (clusterDataProvider == null) {
      globalDataProvider.clear();
    } else {
      clusterDataProvider.clear();
    }
  }

  @Override
  public void deleteConfiguration(String configuration) throws ComoException {
    if ((configuration == null) || configuration.isEmpty()) {
      throw new ComoException("Configuration missing", ErrorType.INVALID_ARGUMENT);
    }
    // Like every write below, this picks one provider and never both.
    if (clusterDataProvider == null) {
      globalDataProvider.deleteConfiguration(configuration);
    } else {
      clusterDataProvider.deleteConfiguration(configuration);
    }
  }

  @Override
  public void deleteSection(String configuration, String section) throws ComoException {
    if ((configuration == null) || configuration.isEmpty()) {
      throw new ComoException("Configuration missing", ErrorType.INVALID_ARGUMENT);
    }
    if ((section == null) || section.isEmpty()) {
      throw new ComoException("Section missing", ErrorType.INVALID_ARGUMENT);
    }
    if (clusterDataProvider == null) {
      globalDataProvider.deleteSection(configuration, section);
    } else {
      clusterDataProvider.deleteSection(configuration, section);
    }
  }

  @Override
  public void deleteTag(String configuration, String section, String tag) throws ComoException {
    if ((configuration == null) || configuration.isEmpty()) {
      throw new ComoException("Configuration missing", ErrorType.INVALID_ARGUMENT);
    }
    if ((section == null) || section.isEmpty()) {
      throw new ComoException("Section missing", ErrorType.INVALID_ARGUMENT);
    }
    if ((tag == null) || tag.isEmpty()) {
      throw new ComoException("Tag missing", ErrorType.INVALID_ARGUMENT);
    }
    if (clusterDataProvider == null) {
      globalDataProvider.deleteTag(configuration, section, tag);
    } else {
      clusterDataProvider.deleteTag(configuration, section, tag);
    }
  }

  @Override
  public void setValue(String configuration, String section, String tag, String value) throws ComoException {
    if ((configuration == null) || configuration.isEmpty()) {
      throw new ComoException("Configuration missing", ErrorType.INVALID_ARGUMENT);
    }
    if ((section == null) || section.isEmpty()) {
      throw new ComoException("Section missing", ErrorType.INVALID_ARGUMENT);
    }
    if ((tag == null) || tag.isEmpty()) {
      throw new ComoException("Tag missing", ErrorType.INVALID_ARGUMENT);
    }
    if (clusterDataProvider == null) {
      globalDataProvider.setValue(configuration, section, tag, value);
    } else {
      clusterDataProvider.setValue(configuration, section, tag, value);
    }
  }

  @Override
  public String getValue(String configuration, String section, String tag) throws ComoException {
    if ((configuration == null) || configuration.isEmpty()) {
      throw new ComoException("Configuration missing", ErrorType.INVALID_ARGUMENT);
    }
    if ((section == null) || section.isEmpty()) {
      throw new ComoException("Section missing", ErrorType.INVALID_ARGUMENT);
    }
    if ((tag == null) || tag.isEmpty()) {
      throw new ComoException("Tag missing", ErrorType.INVALID_ARGUMENT);
    }
    String value;
    try {
      // A cluster result of null falls through to the global provider. An empty string is not
      // null, so it overrides the global value. Any exception from either provider, including a
      // ComoException, is rewrapped as DATABASE_EXECUTE_FAILED.
      value = null;
      if (clusterDataProvider != null) {
        value = clusterDataProvider.getValue(configuration, section, tag);
      }
      if (value == null) {
        value = globalDataProvider.getValue(configuration, section, tag);
      }
    } catch (Exception e) {
      throw new ComoException("Could not execute query", ErrorType.DATABASE_EXECUTE_FAILED, e);
    }
    // A value missing from both providers is returned as "", so callers cannot tell it from a
    // stored empty string.
    return value != null ? value : "";
  }

  @Override
  public void setIntValue(String configuration, String section, String tag, int value) throws ComoException {
    setValue(configuration, section, tag, ConfigTool.getString(value));
  }

  public int getIntValue(String configuration, String section, String tag) throws ComoException {
    // Passes 0 to readInt as the fallback value.
    return ConfigTool.readInt(getValue(configuration, section, tag), 0);
  }

  @Override
  public int getIntValue(String configuration, String section, String tag, int defaultValue) throws ComoException {
    return ConfigTool.readInt(getValue(configuration, section, tag), defaultValue);
  }

  @Override
  public void setBooleanValue(String configuration, String section, String tag, boolean value) throws ComoException {
    setValue(configuration, section, tag, ConfigTool.getString(value));
  }

  @Override
  public void setBooleanValue(Tag tag, boolean value) throws ComoException {
    // Reads the key from the tag object's own fields, so the same argument checks apply as for the
    // string overload.
    setValue(tag.configuration, tag.section, tag.tag, ConfigTool.getString(value));
  }

  public boolean getBooleanValue(String configuration, String section, String tag) throws ComoException {
    // Passes false to readBool as the fallback value.
    return ConfigTool.readBool(getValue(configuration, section, tag), false);
  }

  @Override
  public boolean getBooleanValue(String configuration, String section, String tag, boolean defaultValue)
      throws ComoException {
    return ConfigTool.readBool(getValue(configuration, section, tag), defaultValue);
  }

  /**
   * Unlike the other getters, this does not throw. Any ComoException, including one raised by
   * getValue's check on a null or empty tag field, is logged and the tag's default is returned.
   */
  @Override
  public boolean getBooleanValue(Tag<Boolean> tag) {
    try {
      return ConfigTool.readBool(getValue(tag.configuration, tag.section, tag.tag), tag.defaultValue);
    } catch (ComoException e) {
      Logger.APPLICATION.error("Not able to read " + tag.toString(), e);
      return tag.defaultValue;
    }
  }

  public void setListValue(String configuration, String section, String tag, String value[]) throws ComoException {
    setValue(configuration, section, tag, ConfigTool.getString(value));
  }

  public String[] getListValue(String configuration, String section, String tag) throws ComoException {
    // The list is stored as one string built by ConfigTool.getString and split back by
    // ConfigTool.readList.
    return ConfigTool.readList(getValue(configuration, section, tag));
  }

  @Override
  public String getCustomer() throws ComoException {
    // Reads a fixed key, so cluster-first lookup and the "" result for a missing value apply.
    return getValue("LAGO", "Admin", "Customer");
  }

  @Override
  public CopyFieldSettings getCopyFieldSettings() throws ComoException {
    // Copy-field settings come from one provider only: the cluster one when present. Unlike
    // getValue, there is no fallback to global values.
    IDataProvider dataProvider;
    if (clusterDataProvider == null) {
      dataProvider = globalDataProvider;
    } else {
      dataProvider = clusterDataProvider;
    }
    IConfigSection configSection = new DataProviderConfigSection(Logger.APPLICATION, dataProvider);
    CopyFieldData copyFieldData = CopyFieldDataLoader.loadData(configSection);
    return new CopyFieldSettings(copyFieldData);
  }

  @Override
  public boolean getUpdateDoneCatalogsSetting() throws ComoException {
    return getBooleanValue("LAGO", "Scoping", "UpdateDoneCatalogs", false);
  }

  @Override
  public boolean isClustersOn() throws ComoException {
    // Uses the Tag overload, so a read failure is logged and the tag's default is returned instead
    // of an exception.
    return getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);
  }

  @Override
  public boolean isGlobalElementWorkflow() throws ComoException {
    // The && means the second key is read only when ElementWorkflowEnabled is true.
    return getBooleanValue("LAGO", "Workflow", "ElementWorkflowEnabled", false)
        && getBooleanValue("LAGO", "Workflow", "GlobalElementWorkflow", false);
  }
}

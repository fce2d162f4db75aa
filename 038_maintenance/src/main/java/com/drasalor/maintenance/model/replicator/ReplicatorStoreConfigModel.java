/*
 * Mutable bean describing one replicator store configuration: identity and authorship text, the
 * LAGO and database script versions, a project type, the list of entry models, and flags plus
 * ignore lists choosing what is stored. Each property is reached only through a getter and setter
 * pair, with no validation, defaults or copying, so lists are shared with the caller by reference.
 * Unset values stay at Java defaults: null for objects, 0 for the ints and false for the booleans.
 * toString renders every field in one line for logging.
 */
package com.drasalor.maintenance.model.replicator;

import java.util.List;

/** model for store config for lago replicator
 */
public class ReplicatorStoreConfigModel
{
  /** config name, used for identification
   */
  private String configName;
  /** config description, used for user comments
   */
  private String configDescription;

  /**
   * Free text; no check links it to any user record.
   */
  private String createdBy;

  /**
   * Kept as a String, so no date format is enforced or parsed here, and ordering by this value
   * would be textual.
   */
  private String createdDate;

  /**
   * Stored independently of projectTypeKey; setting one does not update the other, so callers must
   * keep the name and key in step.
   */
  private String projectTypeName;

  /** LAGO version needed for backup
   */
  private String lagoVersion;
  /** Database script version needed for backup
   */
  private int dbScriptVersion;
  /** project type key
   */
  private int projectTypeKey;
  /** see entry model
   */
  private List<ReplicatorStoreConfigEntryModel> configEntries;
  /** should all database data for import be exported for the config entries
   */
  private boolean storeDatabaseData;

  /**
   * A separate flag from storeDatabaseData; nothing in this class makes history storage depend on
   * the main database flag, so both can be set in any combination.
   */
  private boolean storeDatabaseHistoryData;

  /**
   * Independent of the database flags; ignoreLfsTypes is a separate list and is not cleared or
   * checked when this is false.
   */
  private boolean storeLfsData;
  /** database tables to ignore in the database backup
   */
  private List<String> ignoreDatabaseTables;
  /** lfs types to ignore
   */
  private List<String> ignoreLfsTypes;
  /** whether hires images should be replaced
   */
  private boolean replaceHires;

  /**
   * Leaves every field at its Java default, so a caller that sets nothing gets null lists and
   * false flags and must handle null configEntries.
   */
  public ReplicatorStoreConfigModel()
  {
  }

  /**
   * Returns the stored list itself, so changes made by the caller show up in this model.
   */
  public List<ReplicatorStoreConfigEntryModel> getConfigEntries()
  {
    return configEntries;
  }

  public void setConfigEntries(List<ReplicatorStoreConfigEntryModel> configEntries)
  {
    this.configEntries = configEntries;
  }

  public boolean isStoreDatabaseData()
  {
    return storeDatabaseData;
  }

  public void setStoreDatabaseData(boolean storeDatabaseData)
  {
    this.storeDatabaseData = storeDatabaseData;
  }

  public boolean isStoreLfsData()
  {
    return storeLfsData;
  }

  public void setStoreLfsData(boolean storeLfsData)
  {
    this.storeLfsData = storeLfsData;
  }

  public boolean isStoreDatabaseHistoryData()
  {
    return storeDatabaseHistoryData;
  }

  public void setStoreDatabaseHistoryData(boolean storeDatabaseHistoryData)
  {
    this.storeDatabaseHistoryData = storeDatabaseHistoryData;
  }

  public List<String> getIgnoreDatabaseTables()
  {
    return ignoreDatabaseTables;
  }

  public void setIgnoreDatabaseTables(List<String> ignoreDatabaseTables)
  {
    this.ignoreDatabaseTables = ignoreDatabaseTables;
  }

  public List<String> getIgnoreLfsTypes()
  {
    return ignoreLfsTypes;
  }

  public void setIgnoreLfsTypes(List<String> ignoreLfsTypes)
  {
    this.ignoreLfsTypes = ignoreLfsTypes;
  }

  public boolean isReplaceHires()
  {
    return replaceHires;
  }

  public void setReplaceHires(boolean replaceHires)
  {
    this.replaceHires = replaceHires;
  }

  public int getProjectTypeKey()
  {
    return projectTypeKey;
  }

  public void setProjectTypeKey(int projectTypeKey)
  {
    this.projectTypeKey = projectTypeKey;
  }

  public String getConfigName()
  {
    return configName;
  }

  public void setConfigName(String configName)
  {
    this.configName = configName;
  }

  public String getConfigDescription()
  {
    return configDescription;
  }

  public void setConfigDescription(String configDescription)
  {
    this.configDescription = configDescription;
  }

  public String getCreatedBy()
  {
    return createdBy;
  }

  public void setCreatedBy(String createdBy)
  {
    this.createdBy = createdBy;
  }

  public String getCreatedDate()
  {
    return createdDate;
  }

  public void setCreatedDate(String createdDate)
  {
    this.createdDate = createdDate;
  }

  public String getProjectTypeName()
  {
    return projectTypeName;
  }

  public void setProjectTypeName(String projectTypeName)
  {
    this.projectTypeName = projectTypeName;
  }

  public String getLagoVersion()
  {
    return lagoVersion;
  }

  public void setLagoVersion(String lagoVersion)
  {
    this.lagoVersion = lagoVersion;
  }

  public int getDbScriptVersion()
  {
    return dbScriptVersion;
  }

  public void setDbScriptVersion(int dbScriptVersion)
  {
    this.dbScriptVersion = dbScriptVersion;
  }

  @Override
  public String toString()
  {
    // configEntries is printed through List.toString, which calls each entry's toString. The entry
    // model does not override it, so entries appear only as class name and hash, not their keys.
    return "ReplicatorStoreConfigModel [configName=" + configName + ", configDescription=" + configDescription + ", createdBy="
        + createdBy + ", createdDate=" + createdDate + ", projectTypeName=" + projectTypeName + ", lagoVersion=" + lagoVersion
        + ", dbScriptVersion=" + dbScriptVersion + ", projectTypeKey=" + projectTypeKey + ", configEntries=" + configEntries
        + ", storeDatabaseData=" + storeDatabaseData + ", storeDatabaseHistoryData=" + storeDatabaseHistoryData + ", storeLfsData="
        + storeLfsData + ", ignoreDatabaseTables=" + ignoreDatabaseTables + ", ignoreLfsTypes=" + ignoreLfsTypes
        + ", replaceHires=" + replaceHires + "]";
  }
}

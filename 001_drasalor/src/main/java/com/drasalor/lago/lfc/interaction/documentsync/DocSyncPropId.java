/*
 * Enumerates the property ids used by the document synchronization dialog, each constant carrying
 * the string id returned by getPropertyId. getEnum maps a string back to its constant by comparing
 * ids ignoring case, never Java constant names. Ids therefore need to stay distinct regardless of
 * case for every constant to be reachable.
 */
package com.drasalor.lago.lfc.interaction.documentsync;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

/**
 * Document synchronization property tab id enumeration.
 */
public enum DocSyncPropId implements IPropertyId {

    /**
     * Constant names and ids differ; for example, ResolveDocEquiv carries "decompressDocuments".
     * Lookups through getEnum use only the id string.
     */
    TargetVariants("DD_TARGET_VARIANTS"),
    ConfName("DD_CONFIGURATIONS"),

    BtSave("BUTTON_SAVE"),
    BtDelete("BUTTON_DELETE"),

    CreateMissingDocument("addMissingDocuments"),
    ResolveDocEquiv("decompressDocuments"),
    OverwriteDocFiles("updateFiles"),
    UpdateExistingDocuments("updateExistingDocuments"),
    UpdateExistingPages("updateExistingPages"),
    UpdateCampaigns("syncSeason"),

    CreateMissingElements("addMissingElements"),
    CopyGroupAssignments("updateGroupAssignments"),
    CopyShopAssigmments("updateShopAssignments"),
    UpdateExistingElements("updateExistingElements"),
    CopyCatchwords("updateCatchwordAssignments"),

    CreateMissingComponents("addMissingComponents"),
    OverwriteLayout("updateLayout"),
    UpdateExistingComponents("updateExistingComponents"),
    OnlyUpdatePlacesComponents("synchPlacedOnly"),

    CreateMissingArticlesAndProperties("addMissingArticles"),
    CreateMissingPrices("addMissingPrices"),
    UpdateExistingArticlesAndProperties("updateExistingArticles"),
    UpdateExistingPrices("updateExistingPrices"),

    Workplan("fieldWorkplan"),
    Status("fieldStatus"),
    TimePlan("fieldTimeplan"),
    StartingDate("fieldStartingDate"),
    FinishingDate("fieldFinishingDate"),
    Assignments("fieldAssignments"),
    CBRemoveAllUserAssignments("resetUserAssignments"),

    NewConfigName("NewConfigName"),
    GrantAccessToAllUsers("GrantAccessToAllUsers");

  private final String id;

  DocSyncPropId(String id) {
    this.id = id;
  }

  @Override
  public String getPropertyId() {
    return id;
  }

  /**
   * Returns the enum constant of this type with the specified property id, ignoring case.
   *
   * @param id the id of property.
   * @return found enum or null if not found.
   */
  public static DocSyncPropId getEnum(String id) {
    DocSyncPropId result = null;

    // Scans all constants in declaration order, and the first case-insensitive match wins. For
    // example, "UPDATEFILES" returns OverwriteDocFiles, while null or an unknown id returns null.
    for (DocSyncPropId propertyIds : values()) {

      if (propertyIds.id.equalsIgnoreCase(id)) {
        result = propertyIds;
        break;
      }
    }

    return result;
  }

}

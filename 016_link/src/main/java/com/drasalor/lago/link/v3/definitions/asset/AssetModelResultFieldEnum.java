/*
 * Enumerates the asset fields a result can carry, from name, type and timestamps through pixel and
 * physical size, file data, preview and FPO details, flags, user fields and attributes, each with
 * a camel-case string key. getEnum turns a key back into its constant and returns null when none
 * matches.
 */
package com.drasalor.lago.link.v3.definitions.asset;

public enum AssetModelResultFieldEnum {

  ASSET_NAME("assetName"),
  ASSET_INFO("assetInfo"),
  ASSET_TYPE("assetType"),
  ASSET_VERSION("assetVersion"),
  ASSET_CREATION_TIME_STAMP("assetCreationTimeStamp"),
  ASSET_CREATION_USER("assetCreationUser"),
  ASSET_LAST_MODIFICATION_TIME_STAMP("assetLastModificationTimeStamp"),
  ASSET_NAME_OF_LAST_USER("assetNameOfLastUser"),
  ASSET_FILE_TYPE("assetFileType"),
  ASSET_WIDTH("assetWidth"),
  ASSET_HEIGHT("assetHeight"),
  ASSET_COLOR_DEPTH("assetColorDepth"),
  ASSET_RESOLUTION("assetResolution"),
  ASSET_PHYSICAL_WIDTH("assetPhysicalWidth"),
  ASSET_PHYSICAL_HEIGHT("assetPhysicalHeight"),
  ASSET_PREVIEW_VERSION("assetPreviewVersion"),
  ASSET_FILE_SIZE("assetFileSize"),
  ASSET_FILE_CHECKSUM("assetFileChecksum"),
  ASSET_FILE_UPDATE_TIME_STAMP("assetFileUpdateTimeStamp"),
  ASSET_PREVIEW_CREATION_TIME_STAMP("assetPreviewCreationTimeStamp"),
  /**
   * Keys here are "assetValidUntil" and "assetValidFrom"; the asset search enum uses
   * "assetValidTo" for the upper bound, so keys are not interchangeable between the two enums.
   */
  ASSET_VALID_UNTIL("assetValidUntil"),
  ASSET_VALID_FROM("assetValidFrom"),
  ASSET_CLASS("assetClass"),
  ORIGINAL_ASSET_FILE_NAME("originalAssetFileName"),
  CLUSTER_ORIGINAL_ASSET_ID("clusterOriginalAssetId"),
  FPO_CREATION_TIME_STAMP("fpoCreationTimeStamp"),
  FPO_VERSION("fpoVersion"),
  /**
   * These constants carry an "is" prefix in both the constant name and the key.
   */
  IS_ASSET_LAYOUT("isAssetLayout"),
  IS_ASSET_LOGICALLY_DELETED("isAssetLogicallyDeleted"),
  IS_ASSET_PLACEHOLDER("isAssetPlaceholder"),
  IS_ASSET_COLOR_CORRECTED("isAssetColorCorrected"),
  IS_ASSET_NOT_VALID("isAssetNotValid"),
  IS_ASSET_LOCKED("isAssetLocked"),
  IS_ASSET_CLIPPED("isAssetClipped"),
  IS_ASSET_HIDDEN("isAssetHidden"),
  IS_ASSET_BLACK_AND_WHITE("isAssetBlackAndWhite"),
  ASSET_USER_FIELDS("assetUserFields"),
  ASSET_ATTRIBUTES("assetAttributes");

  public final String value;

  AssetModelResultFieldEnum(String value) {
    this.value = value;
  }

  /**
   * Exact match over all constants; an unknown, differently cased or null key returns null, so a
   * misspelled field raises no error here.
   */
  public static AssetModelResultFieldEnum getEnum(String value) {
    for (AssetModelResultFieldEnum v : values()) {
      if (v.value.equals(value)) {
        return v;
      }
    }
    return null;
  }
}

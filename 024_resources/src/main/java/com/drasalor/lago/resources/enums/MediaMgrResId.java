/*
 * Numeric ids for media-manager message texts in block 571. The static block registers the enum
 * with CMResourceMgr, and getId builds each constant's int id from the block number and its
 * @CMText id.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The block id 571 here is the same value that getId shifts into the upper half of its result.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/MediaMgrRes.xml", id = 571)
public enum MediaMgrResId implements BlockTextId {
  @CMText(id = 1) Media_Property_Mismatch_Resolution,
  @CMText(id = 2) Media_Property_Mismatch_Color_Depth,
  @CMText(id = 3) Media_Property_Mismatch_Format,
  @CMText(id = 4) FileNameContainsForbiddenCharacter,
  @CMText(id = 5) FileNameIsNotUnique,
  @CMText(id = 6) FormatNotSupported,
  @CMText(id = 7) EpsWithoutTifPreview,
  @CMText(id = 8) FileNotFoundOnImport,
  @CMText(id = 9) IoErrorOnImport,
  @CMText(id = 10) AssetNameContainsForbiddenCharacter,
  @CMText(id = 11) MissingAssignmentTarget,
  @CMText(id = 12) CrcNotUnique,
  @CMText(id = 13) OutOfMemory,
  @CMText(id = 14) OriginalAssetMissing,
  @CMText(id = 15) ReadOnlyForCurrentUser,
  @CMText(id = 16) NotAccessibleForCurrentUser,
  @CMText(id = 17) UsedInProtectedContext,
  @CMText(id = 18) CantCreateFpo,
  @CMText(id = 19) CantCreateDummyAsset,
  @CMText(id = 20) InvalidChecksumInElementKey,
  @CMText(id = 21) InvalidChecksumInAssetKey,
  @CMText(id = 22) InvalidElementKey,
  @CMText(id = 23) InvalidFileNameMask,
  @CMText(id = 24) CantCheckFileNameUniqueness,
  @CMText(id = 25) CantCheckAccessibility,
  @CMText(id = 26) AssetTypeNotFound,
  @CMText(id = 27) CantLoadFormatSymbol,
  @CMText(id = 28) CantDetectPhysicalAssetSize,
  @CMText(id = 29) AdobeJpgDetected,
  @CMText(id = 30) UndetectedFormat,
  @CMText(id = 31) Media_Property_Mismatch_Format_Plural,
  /**
   * Text ids run from 1 to 32 without gaps, in declaration order; two constants with the same id
   * would return the same getId value.
   */
  @CMText(id = 32) InvalidChecksumInArticleKey;

  static {
    CMResourceMgr.getInstance().init(MediaMgrResId.class);
  }

  @Override
  public int getId() {
    // Stays 0 unless the annotation lookup succeeds.
    int o = 0;
    try {
      CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
      o = ta.id();
    } catch (NoSuchFieldException | SecurityException exc) {
      Logger.APPLICATION.log(exc);
    }
    // InvalidChecksumInArticleKey (32): 571 << 16 = 37421056, so the result is 37421088.
    return (571 << 16) | (o & 0xFFFF);
  }
}

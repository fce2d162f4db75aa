/*
 * Gives every text constant of one resource a packed int id and registers the enum with
 * CMResourceMgr. Each constant carries a CMText number unique within this enum, and the enum
 * carries the CMResource path and resource number 51. Loading the class first builds all constants
 * and then runs the static block, which passes the class to CMResourceMgr. getId reads a
 * constant's CMText number by reflection and combines it with the fixed value 0x33, which equals
 * 51: the resource part fills the upper 16 bits and the text number fills the lower 16.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * enumeration for all messages defined in CommonStringsRes.xml
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/CommonStringsRes.xml",
          id = 51)
public enum CommonStringsResId implements BlockTextId {
  /**
   * getId takes its low half from this CMText number, not from ordinal(). Moving a constant within
   * the list therefore leaves its packed id unchanged.
   */
  @CMText(id = 1)
  AbstractMediaPropertyDataController_emptyMenu,

  @CMText(id = 2)
  CommonStrings_userfields,

  @CMText(id = 3)
  CommonStrings_userfield,

  @CMText(id = 4)
  CommonStrings_technicalData,

  @CMText(id = 5)
  CommonStrings_flags,

  @CMText(id = 6)
  CommonStrings_yes,

  @CMText(id = 7)
  CommonStrings_no,

  @CMText(id = 8)
  CommonStrings_colors,

  @CMText(id = 9)
  CommonStrings_Date,

  @CMText(id = 10)
  CommonStrings_DateTime,

  @CMText(id = 11)
  CommonStrings_Float,

  @CMText(id = 12)
  CommonStrings_Integer,

  @CMText(id = 13)
  CommonStrings_Money,

  @CMText(id = 14)
  CommonStrings_errorTitle,

  @CMText(id = 15)
  CommonStrings_name,

  @CMText(id = 16)
  CommonStrings_type,

  @CMText(id = 17)
  CommonStrings_catalogVariant,

  @CMText(id = 18)
  CommonStrings_catalogType,

  @CMText(id = 19)
  CommonStrings_mediaKey,

  @CMText(id = 20)
  CommonStrings_all,

  @CMText(id = 21)
  CommonStrings_version,

  @CMText(id = 22)
  CommonStrings_info,

  @CMText(id = 23)
  CommonStrings_from,

  @CMText(id = 24)
  CommonStrings_used,

  @CMText(id = 25)
  CommonStrings_to,

  @CMText(id = 26)
  CommonStrings_modifiedOn,

  @CMText(id = 27)
  CommonStrings_createdOn,

  @CMText(id = 28)
  CommonStrings_on,

  @CMText(id = 29)
  CommonStrings_createdBy,

  @CMText(id = 30)
  CommonStrings_modifiedBy,

  @CMText(id = 31)
  CommonStrings_validUntil,

  @CMText(id = 32)
  CommonStrings_validFrom,

  @CMText(id = 33)
  CommonStrings_dontUse,

  @CMText(id = 34)
  CommonStrings_deleted,

  @CMText(id = 35)
  CommonStrings_mediaState,

  @CMText(id = 36)
  CommonStrings_mediaType,

  @CMText(id = 37)
  CommonStrings_mediaPool,

  @CMText(id = 38)
  CommonStrings_keywords,

  @CMText(id = 39)
  CommonStrings_keyword,

  @CMText(id = 40)
  CommonStrings_commonKeywords,

  @CMText(id = 41)
  CommonStrings_lockedByUser,

  @CMText(id = 42)
  CommonStrings_layout,

  @CMText(id = 43)
  CommonStrings_colorCorrected,

  @CMText(id = 44)
  CommonStrings_clippingPath,

  @CMText(id = 45)
  CommonStrings_filename,

  @CMText(id = 46)
  CommonStrings_filesize,

  @CMText(id = 47)
  CommonStrings_format,

  @CMText(id = 48)
  CommonStrings_pixelsize,

  @CMText(id = 49)
  CommonStrings_temporary,

  @CMText(id = 50)
  CommonStrings_mm,

  @CMText(id = 51)
  CommonStrings_dpi,

  @CMText(id = 52)
  CommonStrings_colorDepth,

  @CMText(id = 53)
  CommonStrings_black_and_white,

  @CMText(id = 54)
  CommonStrings_ignoreCase,

  @CMText(id = 55)
  CommonStrings_mandatoryField,

  @CMText(id = 56)
  CommonStrings_creator,

  @CMText(id = 57)
  CommonStrings_userfield1,

  @CMText(id = 58)
  CommonStrings_userfield2,

  @CMText(id = 59)
  CommonStrings_userfield3,

  @CMText(id = 60)
  CommonStrings_userfield4,

  @CMText(id = 61)
  CommonStrings_userfield5,

  @CMText(id = 62)
  CommonStrings_userfield6,

  @CMText(id = 63)
  CommonStrings_userfield7,

  @CMText(id = 64)
  CommonStrings_userfield8,

  @CMText(id = 65)
  CommonStrings_userfield9,

  @CMText(id = 66)
  CommonStrings_thumbnailLabel,

  @CMText(id = 67)
  CommonStrings_userfield10,

  @CMText(id = 68)
  CommonStrings_noRightTitle,

  @CMText(id = 69)
  CommonStrings_noRightMsg,

  @CMText(id = 70)
  CommonStrings_ProtectedFilesNotDeleted,

  @CMText(id = 71)
  CommonStrings_importOnlyPreviews,

  @CMText(id = 72)
  CommonStrings_workgroupsForVisibility,

  @CMText(id = 73)
  CommonStrings_workgroupsForEditability,

  @CMText(id = 74)
  CommonStrings_workgroupsForVisibility_short,

  @CMText(id = 75)
  CommonStrings_workgroupsForEditability_short,

  @CMText(id = 76)
  CommonStrings_workgroupAssignmentTitle,

  @CMText(id = 77)
  CommonStrings_workgroupAssignmentForVisibilityMessage,

  @CMText(id = 78)
  CommonStrings_workgroupAssignmentForEditablityMessage,

  @CMText(id = 79)
  CommonStrings_assignedWorkgroupsForEditablity,

  @CMText(id = 80)
  CommonStrings_assignedWorkgroupsForVisibility,

  @CMText(id = 81)
  CommonStrings_unassignedWorkgroups,

  @CMText(id = 82)
  CommonStrings_assignedWorkgroups,

  @CMText(id = 83)
  CommonStrings_visibleForAll,

  @CMText(id = 84)
  CommonStrings_physical_width,

  @CMText(id = 85)
  CommonStrings_physical_height,

  @CMText(id = 86)
  CommonStrings_pixel_width,

  @CMText(id = 87)
  CommonStrings_pixel_height,

  @CMText(id = 88)
  CommonStrings_metadata,

  /**
   * Constants with different name prefixes share one number range. The numbering simply continues
   * from 88 to 89 across the change of prefix.
   */
  @CMText(id = 89)
  MediaPropertyDataController_menuNeutral,

  @CMText(id = 90)
  MediaPropertyDataController_useForAll,

  @CMText(id = 91)
  MediaPropertyDataController_visibleForAll,

  @CMText(id = 92)
  CommonStrings_op_equals,

  @CMText(id = 93)
  CommonStrings_op_does_not_equal,

  @CMText(id = 94)
  CommonStrings_op_starts_with,

  @CMText(id = 95)
  CommonStrings_op_does_not_start_with,

  @CMText(id = 96)
  CommonStrings_op_ends_with,

  @CMText(id = 97)
  CommonStrings_op_does_not_end_with,

  @CMText(id = 98)
  CommonStrings_op_contains,

  @CMText(id = 99)
  CommonStrings_op_does_not_contain,

  @CMText(id = 100)
  CommonStrings_op_greater_than,

  @CMText(id = 101)
  CommonStrings_op_less_than,

  @CMText(id = 102)
  CommonStrings_clusters,

  @CMText(id = 103)
  CommonStrings_clusterAssignmentTitle,

  @CMText(id = 104)
  CommonStrings_clusterAssignmentMessage,

  @CMText(id = 105)
  CommonStrings_unassignedClusters,

  @CMText(id = 106)
  CommonStrings_assignedClusters,

  @CMText(id = 107)
  CommonStrings_imagesPerPage,

  @CMText(id = 108)
  CommonStrings_warnAssetWithoutCluster,

  @CMText(id = 109)
  CommonStrings_mediaClassImage,

  @CMText(id = 110)
  CommonStrings_mediaClassVideo,

  @CMText(id = 111)
  CommonStrings_mediaClassSound,

  @CMText(id = 112)
  CommonStrings_general,

  @CMText(id = 113)
  CommonStrings_copySettings,

  @CMText(id = 114)
  CommonStrings_department,

  @CMText(id = 115)
  CommonStrings_field,

  @CMText(id = 116)
  CommonStrings_price,

  @CMText(id = 117)
  CommonStrings_fields,

  @CMText(id = 118)
  CommonStrings_variants,

  @CMText(id = 119)
  CommonStrings_key,

  @CMText(id = 120)
  CommonStrings_pages,

  @CMText(id = 121)
  CommonStrings_rasterField,

  @CMText(id = 122)
  CommonStrings_PlaceholderUpdateFailedMsg,

  @CMText(id = 123)
  CommonStrings_PlaceholderScriptUpdateFailedMsg,

  @CMText(id = 124)
  CommonStrings_menu,

  @CMText(id = 125)
  MediaPropertyDataController_configuration,

  @CMText(id = 126)
  MediaPropertyDataController_saveConfiguration,

  @CMText(id = 127)
  MediaPropertyDataController_deleteConfiguration,

  @CMText(id = 128)
  MediaPropertyDataController_errNoConfigSel,

  @CMText(id = 129)
  MediaPropertyDataController_askUpdateConfig,

  @CMText(id = 130)
  MediaPropertyDataController_CantLoadConfigsMsg,

  @CMText(id = 131)
  MediaPropertyDataController_configSaved,

  @CMText(id = 132)
  MediaPropertyDataController_ConfirmDeleteConfigMsg,

  @CMText(id = 133)
  CommonStrings_fulltext,

  @CMText(id = 134)
  CommonStrings_resolution,

  @CMText(id = 135)
  CommonStrings_Dimension,

  @CMText(id = 136)
  CommonStrings_Expires,

  @CMText(id = 137)
  CommonStrings_bit,

  @CMText(id = 138)
  CommonStrings_pixel,

  @CMText(id = 139)
  CommonStrings_scriptEvaluationFailedReplacement,

  @CMText(id = 140)
  MediaPropertyDataController_errInvalidCharsOrTooLong,

  @CMText(id = 141)
  CommonStrings_ProjectVariantsUserfields,

  @CMText(id = 142)
  CommonStrings_Variant,

  @CMText(id = 143)
  CommonStrings_season,

  @CMText(id = 144)
  CommonStrings_project,

  @CMText(id = 145)
  CommonStrings_articleType,

  @CMText(id = 146)
  CommonStrings_articleUserfield,

  @CMText(id = 147)
  CommonStrings_copyAsVariant,

  @CMText(id = 148)
  CommonStrings_checkoutAfterCopy,

  /**
   * Not every name starts with CommonStrings_. getId finds the field through name(), so the Java
   * name here is exactly what the reflective lookup must match.
   */
  @CMText(id = 149)
  Global,

  @CMText(id = 150)
  CommonStrings_op_is_exactly,

  @CMText(id = 151)
  CommonStrings_op_is_not_exactly,

  @CMText(id = 152)
  CommonStrings_component,

  @CMText(id = 153)
  CommonStrings_elementUserfield,

  @CMText(id = 154)
  CommonStrings_elementType,

  @CMText(id = 155)
  CommonStrings_invalidChecksum,

  @CMText(id = 156)
  CommonStrings_folioVersion,

  @CMText(id = 157)
  CommonStrings_articleName,

  @CMText(id = 158)
  CommonStrings_elementName,

  @CMText(id = 159)
  CommonStrings_user,

  @CMText(id = 160)
  CommonStrings_email,

  @CMText(id = 161)
  CommonStrings_Monday,

  @CMText(id = 162)
  CommonStrings_Tuesday,

  @CMText(id = 163)
  CommonStrings_Wednesday,

  @CMText(id = 164)
  CommonStrings_Thursday,

  @CMText(id = 165)
  CommonStrings_Friday,

  @CMText(id = 166)
  CommonStrings_Saturday,

  @CMText(id = 167)
  CommonStrings_Sunday,

  @CMText(id = 168)
  CommonStrings_rasterFieldHistory,

  @CMText(id = 169)
  Insert,

  @CMText(id = 170)
  Delete,

  @CMText(id = 171)
  CommonStrings_globalWorkplan,

  @CMText(id = 172)
  CommonStrings_folioVersions,

  @CMText(id = 173)
  CommonStrings_filter,

  @CMText(id = 174)
  CommonStrings_all_settings,

  @CMText(id = 175)
  CommonStrings_all_settings_selection,

  @CMText(id = 176)
  CommonStrings_NoKeywords,

  @CMText(id = 177)
  QuickSearchCriteriaSeparator,

  @CMText(id = 178)
  GLOBAL_FLAG,

  @CMText(id = 179)
  OrderNumber,

  @CMText(id = 180)
  CommonStrings_importName,

  @CMText(id = 181)
  EmptyStr,

  @CMText(id = 182)
  JobStatusSkippedText,

  /**
   * 183 is the highest number in this enum. A new constant needs a number not used yet, because
   * two constants with the same CMText id would get identical getId results.
   */
  @CMText(id = 183)
  MandatoryField,
  ;
  
  static {
    
    // Java initializes enum constants before the static block runs. init is therefore called once
    // per class initialization, with every constant already constructed.
    CMResourceMgr.getInstance().init(CommonStringsResId.class);
    
  }
  
  /**
   * The result is recomputed on every call. Nothing is cached, so each call repeats the field
   * lookup and the annotation read.
   */
  @Override
  public int getId() {
    // Stays 0 if the lookup throws. The method then returns only the resource part, 0x330000,
    // which is 3342336.
    int lo = 0;
    
    try {
      // Enum constants are public static fields, so getField(name()) reaches the field of this
      // constant. getAnnotation then reads the CMText placed on it, and every constant listed
      // above has one.
      CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
      // This is the per-resource text number, for example 183 for MandatoryField.
      lo = ta.id();
    
    } catch (NoSuchFieldException | SecurityException e) {
      // The exception is only logged, not rethrown, so execution falls through to the return with
      // lo still 0.
      Logger.APPLICATION.log(e);
    }
    
    // & binds tighter than |, so this is (0x33 << 16) | (lo & 0xFFFF). 0x33 is 51, the CMResource
    // id above, and changing one without the other makes them disagree. Example: CommonStrings_yes
    // has number 6, giving 0x330000 | 6 = 0x330006 = 3342342. A number above 0xFFFF would keep
    // only its low 16 bits.
    return (0x33 << 16) | lo & 0xFFFF;
  }
}

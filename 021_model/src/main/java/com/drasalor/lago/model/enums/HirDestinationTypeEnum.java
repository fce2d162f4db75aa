/*
 * Lists destination kinds as fixed short codes and maps a stored code back to its constant by a
 * linear scan over a lazily filled cache.
 */
package com.drasalor.lago.model.enums;

/**
 * Models the enum HIRDEFTYPE_
 * <p>
 * @see UserGroupDefinitionRule
 * <p>
 */
public enum HirDestinationTypeEnum {

   /**
    * Codes run from 1 to 26 with gaps at 6 and 16, and the gaps have no constant.
    */
   DEST_ARTICLEFOLDER((short) 1),
   DEST_PRODUCTFOLDER((short) 2),
   DEST_DOCUMENTFOLDER((short) 3),
   DEST_PROLAYOUTFOLDER((short) 4),
   DEST_CATALOGFOLDER((short) 5),
   DEST_PROPTYPECATEGFOLDER((short) 7),
   DEST_LEXICONTEXTFOLDER((short) 8),
   DEST_ADVERTISINGCRICLE((short) 9),
   DEST_PAGELAYOUT((short) 10),
   DEST_WORKING_GROUP_FOLDER((short) 11),
   DEST_USER_SPECIFIC_WORKGROUPS((short) 12),
   DEST_SHOP_AUTO_ASSIGNMENT((short) 13),
   DEST_TRANSFER_SERVER_CONFIGURATION((short) 14),
   DEST_IMAGE_HIERARCHY((short) 15),
   DEST_DOCUMENT_TEMPLATE((short) 17),
   DEST_ROLES_FOLDER((short) 18),
   DEST_IMAGE_FOLDER((short) 19),
   DEST_JOB_FOLDER((short) 20),
   DEST_ASSET_SEARCH_FOLDER((short) 21),
   DEST_HTML_TEMPLATE((short) 22),
   DEST_ELEMENTTYPE_PROPTYPECATEGFOLDER((short) 23),
   DEST_HISTORY_SEARCH_FOLDER((short) 24),
   DEST_COMP_PLACEMENT_RULE_FOLDER((short) 25),
   DEST_PIM_FIND_ARTICLE_FOLDER((short) 26);

   public final short value;

   HirDestinationTypeEnum(final short value) {
      this.value = value;
   }

   private static HirDestinationTypeEnum[] enums = null;

   public static HirDestinationTypeEnum getEnum(final short value) {
      // values() copies the constant array on each call, so the copy is kept after the first
      // lookup.
      if (null == HirDestinationTypeEnum.enums) {
         HirDestinationTypeEnum.enums = HirDestinationTypeEnum.values();
      }
      for (int i = 0; i < HirDestinationTypeEnum.enums.length; i++) {
         if (HirDestinationTypeEnum.enums[i].value == value) {
            return HirDestinationTypeEnum.enums[i];
         }
      }
      // A gap code such as 6, or any code outside 1 to 26, returns null, so callers must check the
      // result.
      return null;
   }
}

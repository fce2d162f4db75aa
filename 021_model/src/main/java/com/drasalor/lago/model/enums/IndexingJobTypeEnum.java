/*
 * Gives the three indexing job modes, coded 0 to 2, and resolves a stored code by scanning
 * values(), which yields null for any code outside that range.
 */
package com.drasalor.lago.model.enums;

/**
 * Models the enum FULLTEXT_INDEXMODUS.
 * <p>
 *
 */
public enum IndexingJobTypeEnum {

   FULLTEXT_INDEXING((short) 0), FULLTEXT_CONSISTENCY_CHECK((short) 1), FULLTEXT_PROJECT_ARCHIVE_MODIFICATION((short) 2);

   public final short value;

   private IndexingJobTypeEnum(final short value) {
      this.value = value;
   }

   public static IndexingJobTypeEnum getEnum(final short value) {
      for (final IndexingJobTypeEnum c : IndexingJobTypeEnum.values()) {
         if (c.value == value) {
            return c;
         }
      }
      return null;
   }
}

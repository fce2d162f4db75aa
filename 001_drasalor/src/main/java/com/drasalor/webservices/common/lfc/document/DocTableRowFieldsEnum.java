/*
 * Maps each document table row field to a numeric value and to a document sort field, and looks
 * fields up by that number. Values 0 to 35 are used once each, in declaration order; the fields
 * numbered 32 to 35 have no sort field of their own.
 */
package com.drasalor.webservices.common.lfc.document;

import com.drasalor.lago.model.datasets.extenders.DocSortItemDataExt;

/**
 * Document table row fields, each mapped to its document sort field.
 */
public enum DocTableRowFieldsEnum {
  DocSortKeyNone(0, DocSortItemDataExt.DocSortKeyNone),
  DocSortKeySnes(1, DocSortItemDataExt.DocSortKeySnes), // 1
  DocSortKeySnls(2, DocSortItemDataExt.DocSortKeySnls), // 2
  DocSortKeyVol(3, DocSortItemDataExt.DocSortKeyVol), // 3 vol
  DocSortKeyKav(4, DocSortItemDataExt.DocSortKeyKav), // 4 kav ( variant of document)
  DocSortKeyVgb(5, DocSortItemDataExt.DocSortKeyVgb), // 5
  DocSortKeyStr(6, DocSortItemDataExt.DocSortKeyStr), // 6 str
  DocSortKeySta(7, DocSortItemDataExt.DocSortKeySta), // 7 State
  DocSortKeyInf(8, DocSortItemDataExt.DocSortKeyInf), // 8
  DocSortKeyAbp(9, DocSortItemDataExt.DocSortKeyAbp), // 9
  DocSortKeyVF1(10, DocSortItemDataExt.DocSortKeyVF1), // 10 userfield1
  DocSortKeyVF2(11, DocSortItemDataExt.DocSortKeyVF2), // 11 userfield2
  DocSortKeyVF3(12, DocSortItemDataExt.DocSortKeyVF3), // 12 userfield3
  DocSortKeyVF4(13, DocSortItemDataExt.DocSortKeyVF4), // 13 userfield4
  DocSortKeyVF5(14, DocSortItemDataExt.DocSortKeyVF5), // 14 userfield5
  DocSortKeyVF6(15, DocSortItemDataExt.DocSortKeyVF6), // 15 userfield6
  DocSortKeyVF7(16, DocSortItemDataExt.DocSortKeyVF7), // 16 userfield7
  DocSortKeyVF8(17, DocSortItemDataExt.DocSortKeyVF8), // 17 userfield8
  DocSortKeyVF9(18, DocSortItemDataExt.DocSortKeyVF9), // 18 userfield9
  DocSortKeyVF10(19, DocSortItemDataExt.DocSortKeyVF10), // 19 userfield10
  DocSortKeyPagina(20, DocSortItemDataExt.DocSortKeyPagina), // 20 page
  DocSortKeyDocKey(21, DocSortItemDataExt.DocSortKeyDocKey), // 21 dkey
  DocSortKeyPageVF1(22, DocSortItemDataExt.DocSortKeyPageVF1), // 22 page userfield1
  DocSortKeyPageVF2(23, DocSortItemDataExt.DocSortKeyPageVF2), // 23
  DocSortKeyPageVF3(24, DocSortItemDataExt.DocSortKeyPageVF3), // 24
  DocSortKeyPageVF4(25, DocSortItemDataExt.DocSortKeyPageVF4), // 25
  DocSortKeyPageVF5(26, DocSortItemDataExt.DocSortKeyPageVF5), // 26
  DocSortKeyZpl(27, DocSortItemDataExt.DocSortKeyZpl), // 27
  DocSortKeyOwnc(28, DocSortItemDataExt.DocSortKeyOwnc), // 28
  DocSortKeyCorDat(29, DocSortItemDataExt.DocSortKeyCorDat), // 29
  DocSortKeyKat(30, DocSortItemDataExt.DocSortKeyKat), // 30
  DocSortKeyDlad(31, DocSortItemDataExt.DocSortKeyDlad), // 31
  /**
   * These last four fields reuse DocSortKeyNone as their sort field, so anything reading
   * sortDocFieldId treats them like the "no sort" entry.
   */
  DocSortKeyEquivList(32, DocSortItemDataExt.DocSortKeyNone),
  DocSortKeyLockingUser(33, DocSortItemDataExt.DocSortKeyNone),
  DocSortKeyAssignment(34, DocSortItemDataExt.DocSortKeyNone),
  DocSortKeySkippedStatuses(35, DocSortItemDataExt.DocSortKeyNone);

  /** Value of the enum */
  public final int value;
  /**
   * The document sort field this row field maps to. DocumentPreviewsDataLoader reads its value to
   * choose the extra column its query selects.
   */
  public final DocSortItemDataExt sortDocFieldId;

  /**
   * Cache of values(), filled on the first getEnum call so later lookups do not copy the constant
   * array again.
   */
  private static DocTableRowFieldsEnum[] enums = null;

  /**
   * Constructor.
   * @param value Enum value
   * @param sortDocFieldId Document sort field
   */
  private DocTableRowFieldsEnum(int value, DocSortItemDataExt sortDocFieldId) {
    this.value = value;
    this.sortDocFieldId = sortDocFieldId;
  }

  /**
   * Returns the enum constant with the given value.
   *
   * @param value Enum value
   * @return Enum constant, or null if none matches
   */
  public static DocTableRowFieldsEnum getEnum(final int value) {
    if (DocTableRowFieldsEnum.enums == null) {
      DocTableRowFieldsEnum.enums = DocTableRowFieldsEnum.values();
    }

    // Linear scan comparing the number, not the ordinal. For example, getEnum(7) returns
    // DocSortKeySta, while getEnum(36) or getEnum(-1) finds no match and falls through to null.
    for (int i = 0; i < DocTableRowFieldsEnum.enums.length; i++) {
      if (DocTableRowFieldsEnum.enums[i].value == value) {
        return DocTableRowFieldsEnum.enums[i];
      }
    }

    return null;
  }

  /**
   * Converts each number by position through getEnum, so the result has the same length as the
   * input and holds null wherever a number matches no field. A null array throws
   * NullPointerException at values.length.
   */
  public static DocTableRowFieldsEnum[] getEnums(final int[] values) {
    DocTableRowFieldsEnum[] retEnums = null;

    retEnums = new DocTableRowFieldsEnum[values.length];
    for (int i = 0; i < values.length; i++) {
      retEnums[i] = DocTableRowFieldsEnum.getEnum(values[i]);
    }

    return retEnums;
  }
}

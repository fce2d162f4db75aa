/*
 * Uses an int code to say whether a translation export covers a document (0) or a catalog (1).
 * getEnum scans an array cached when the class is initialised and returns null for any other code.
 */
package com.drasalor.lago.model.enums;

public enum TranslationExportTypeEnum
{
  DOCUMENT(0), CATALOG(1);

  public final int value;

  private TranslationExportTypeEnum(final int value)
  {
    this.value = value;
  }

  private static final TranslationExportTypeEnum[] ENUMS = TranslationExportTypeEnum.values();

  public static TranslationExportTypeEnum getEnum(int exportType)
  {
    for (TranslationExportTypeEnum status : ENUMS)
    {
      if (status.value == exportType)
      {
        return status;
      }
    }
    return null;
  }
}

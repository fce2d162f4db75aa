/*
 * Maps each transfer job table column to two ids. value is the row field id that getEnum and
 * getEnums look up, and sortJobFieldId is the id the preloader turns into a database column name
 * for sorting. Lookups scan the constants in declaration order and return null when nothing
 * matches.
 */
package com.drasalor.webservices.common.lfc.transferjob;

public enum TransferJobTableRowFieldsEnum
{
  TransferJobSortKeyNone(-1, 0), 
  TransferJobSortKeyId(1, 1), 
  TransferJobMasterId(2, 3), 
  TransferJobJobType(3, 4),
  TransferJobUserName(4, 5), 
  TransferJobTransferConfigurationName(5, 6), 
  TransferJobSortKeyCatalogName(6, 28), 
  TransferJobJobStatus(7, 7),
  TransferJobJobStatusStr(8, 8),
  /* value 9 is not used */
  TransferJobJobProgress(10, 9),
  TransferJobNumErrors(11, 10), 
  TransferJobNumWarnings(12, 11), 
  TransferJobStartDate(13, 12), 
  TransferJobStartDateStr(14, 13), 
  TransferJobEndDate(15, 14),
  TransferJobEndDateStr(16, 15), 
  TransferJobMessage(17, 16), 
  TransferJobErrorMessage(18, 17), 
  TransferJobCancelFlag(19, 18), 
  TransferJobLogFile(20, 19),
  TransferJobArchiveFile(21, 20), 
  TransferJobTCOKey(22, 21),
  TranferJobServerName(23, 22), 
  /**
   * Shares sort id 19 with TransferJobLogFile, so getEnumBySortFieldId(19) returns
   * TransferJobLogFile, which is declared first.
   */
  TranferJobLogFileName(24, 19), 
  TransferJobOriginalFile(25, 23), 
  TransferJobInsertedRow(26, 24), 
  TransferJobUpdatedRow(27, 25),
  TransferJobDeletedRow(28, 26), 
  TransferJobPageFrom(29, 29), 
  TransferJobPageTo(30, 30), 
  TransferJobDuration(31, 27), 
  TransferJobVariantName(32, 31);
  
  public final int value; 
  public final int sortJobFieldId;
  
  /**
   * Filled on first lookup so that later lookups do not call values() again.
   */
  private static TransferJobTableRowFieldsEnum[] enums = null;
  
  TransferJobTableRowFieldsEnum(int value, int sortJobFieldId)
  {
    this.value = value;
    this.sortJobFieldId = sortJobFieldId;
  }
    
  public static TransferJobTableRowFieldsEnum getEnumBySortFieldId(int sortFieldId)
  {
    if (enums == null)
    {
      enums = values();
    }
    for (int i = 0; i < enums.length; i++)
    {
      if (enums[i].sortJobFieldId == sortFieldId)
      {
        return enums[i];
      }
    }
    return null;

  }

  public static TransferJobTableRowFieldsEnum getEnum(int value)
  {
    if (enums == null)
    {
      enums = values();
    }
    for (int i = 0; i < enums.length; i++)
    {
      if (enums[i].value == value)
      {
        return enums[i];
      }
    }
    return null;
  }

  /**
   * The result has the same length and order as the input, and unknown values become null
   * elements.
   */
  public static TransferJobTableRowFieldsEnum[] getEnums(int[] values)
  {
    TransferJobTableRowFieldsEnum[] retEnums = null;
    retEnums = new TransferJobTableRowFieldsEnum[values.length];
    for (int i = 0; i < values.length; i++)
    {
      retEnums[i] = TransferJobTableRowFieldsEnum.getEnum(values[i]);
    }
    return retEnums;
  }


}

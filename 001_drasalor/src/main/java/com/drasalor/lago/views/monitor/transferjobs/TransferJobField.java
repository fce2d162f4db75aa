/*
 * Defines the columns of the transfer-job table and the properties of the job detail sheet. Each
 * constant pairs a numeric id with a text resource and a field type, which is string by default
 * and date for the start and end dates. The id as decimal text serves as both the column id and
 * the property id, and getEnum maps it back to the constant.
 */
package com.drasalor.lago.views.monitor.transferjobs;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.resources.enums.TransferJobListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;

public enum TransferJobField implements IColumn, IPropertyId {
  /**
   * Ids must stay unique, because getEnum returns the first constant whose id matches. The ids
   * skip several numbers and are not in ascending order; for example, 28 sits between 6 and 8.
   */
  TransferJobSortKeyId(1, TransferJobListResId.Column_transferJobId),
  TransferJobMasterId(3, TransferJobListResId.Column_masterId),
  TransferJobJobType(4, TransferJobListResId.Column_jobTypeStr),
  TransferJobUserName(5, TransferJobListResId.Column_userName),
  TransferJobTransferConfigurationName(6, TransferJobListResId.Column_transferConfigurationName),
  TransferJobSortKeyCatalogName(28, TransferJobListResId.Column_catalogName),
  TransferJobJobStatusStr(8, TransferJobListResId.Column_jobStatusStr),
  TransferJobJobProgress(9, TransferJobListResId.Column_jobProgress),
  TransferJobNumErrors(10, TransferJobListResId.Column_numErrors),
  TransferJobNumWarnings(11, TransferJobListResId.Column_numWarnings),
  TransferJobStartDate(12, TransferJobListResId.Column_startDateStr, FieldTypeEnum.DATE),
  TransferJobEndDate(14, TransferJobListResId.Column_endDateStr, FieldTypeEnum.DATE),
  TransferJobErrorMessage(17, TransferJobListResId.Column_errorMessage),
  TransferJobCancelFlag(18, TransferJobListResId.Column_cancelFlagStr),
  TransferJobLogFile(19, TransferJobListResId.Column_logFile),
  TranferJobServerName(22, TransferJobListResId.Column_serverName),
  TransferJobOriginalFile(23, TransferJobListResId.Column_originalFile),
  TransferJobInsertedRow(24, TransferJobListResId.Column_insertedRows),
  TransferJobUpdatedRow(25, TransferJobListResId.Column_updatedRows),
  TransferJobDeletedRow(26, TransferJobListResId.Column_deletedRows),
  TransferJobPageFrom(29, TransferJobListResId.Column_pageFrom),
  TransferJobPageTo(30, TransferJobListResId.Column_pageTo),
  TransferJobDuration(27, TransferJobListResId.Column_duration),
  TransferJobVariantName(31, TransferJobListResId.Column_variantName);

  public final int sortJobFieldId;
  public final BlockTextId textResId;
  /**
   * Lazily filled copy of values(), reused by getEnum so that a new array is not created on each
   * lookup.
   */
  private static TransferJobField[] enums = null;
  private FieldTypeEnum type;

  TransferJobField(int sortJobFieldId, BlockTextId textResId) {
    this(sortJobFieldId, textResId, FieldTypeEnum.STRING);
  }

  TransferJobField(int sortJobFieldId, BlockTextId textResId, FieldTypeEnum type) {
    this.sortJobFieldId = sortJobFieldId;
    this.textResId = textResId;
    this.type = type;
  }

  TransferJobField(int sortJobFieldId) {
    this.sortJobFieldId = sortJobFieldId;
    this.textResId = null;
  }

  /**
   * Searches linearly by id: getEnum(12) returns TransferJobStartDate, and an id with no constant,
   * such as 2, returns null.
   */
  public static TransferJobField getEnum(int sortFieldId) {
    if (enums == null) {
      enums = TransferJobField.values();
    }
    for (int i = 0; i < enums.length; i++) {
      if (enums[i].sortJobFieldId == sortFieldId) {
        return enums[i];
      }
    }
    return null;
  }

  @Override
  public String getId() {
    return "" + sortJobFieldId;
  }

  @Override
  public int getFieldIndex() {
    return -1;
  }

  @Override
  public boolean isValueNeededForVariableColumnNameResolution() {
    return false;
  }

  @Override
  public FieldTypeEnum getDefaultType() {
    return type;
  }

  @Override
  public BlockTextId getDefaultText() {
    return textResId;
  }

  @Override
  public boolean isInvisibleDataColumn() {
    return false;
  }

  @Override
  public String getPropertyId() {
    return getId();
  }
}

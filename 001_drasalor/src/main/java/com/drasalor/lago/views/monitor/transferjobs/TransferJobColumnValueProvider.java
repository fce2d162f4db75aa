/*
 * Turns one transfer-job row into the display text for a given column, choosing the row getter by
 * the numeric column id defined in TransferJobField. Dates are formatted with the locale's
 * date-time format and shown empty when they hold the default date. Numbers become their decimal
 * text.
 */
package com.drasalor.lago.views.monitor.transferjobs;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.TransferJobTO;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

class TransferJobColumnValueProvider implements IColumnValueProvider<TransferJobTO> {
  private final Locale locale;

  /**
   * A locale is required, since every date column and getDateFormat depend on it.
   */
  TransferJobColumnValueProvider(Locale locale) {
    if (locale == null) {
      throw new IllegalArgumentException("locale may not be NULL");
    }
    this.locale = locale;
  }

  @Override
  public String getValue(String columnId, TransferJobTO row) {
    // The column id is the decimal text of a field's sortJobFieldId, so "28" resolves to
    // TransferJobSortKeyCatalogName and returns the catalog name. Non-numeric text makes
    // Integer.parseInt throw NumberFormatException.
    final TransferJobField column = TransferJobField.getEnum(Integer.parseInt(columnId));

    switch (column) {
      case TransferJobSortKeyCatalogName:
        return row.getCatalogName();

      case TransferJobUserName:
        return row.getUser();

      case TransferJobEndDate:
        // The end timestamp is wrapped in a Date and passed through dateToString, which may return
        // an empty string.
        return dateToString(new Date(row.getEndDate()));

      case TransferJobErrorMessage:
        return row.getErrorMessage();

      // Numeric values are concatenated with an empty string, so a progress of 42 becomes "42".
      case TransferJobJobProgress:
        return "" + row.getJobProgress();

      case TransferJobJobStatusStr:
        return row.getJobStatusStr();

      case TransferJobMasterId:
        return "" + row.getMasterId();

      case TranferJobServerName:
        return row.getServerName();

      case TransferJobSortKeyId:
        return "" + row.getTransferJobId();

      case TransferJobStartDate:
        return dateToString(new Date(row.getStartDate()));

      case TransferJobJobType:
        return row.getJobTypeStr();

      case TransferJobCancelFlag:
        return row.getCancelFlagStr();

      case TransferJobNumErrors:
        return "" + row.getNumErrors();

      case TransferJobNumWarnings:
        return "" + row.getNumWarnings();

      case TransferJobLogFile:
        return row.getLogFile();

      case TransferJobOriginalFile:
        return row.getOriginalFile();

      case TransferJobInsertedRow:
        return "" + row.getInsertedRows();

      case TransferJobUpdatedRow:
        return "" + row.getUpdatedRows();

      case TransferJobDeletedRow:
        return "" + row.getDeletedRows();

      case TransferJobPageFrom:
        return "" + row.getPageFrom();

      case TransferJobPageTo:
        return "" + row.getPageTo();

      case TransferJobDuration:
        return "" + row.getDuration();

      case TransferJobTransferConfigurationName:
        return row.getTransferConfigurationName();

      case TransferJobVariantName:
        return row.getVariantName();

      default:
        return "";
    }
  }

  @Override
  public DateFormat getDateFormat() {
    return CMDate.getInstance(locale).getDateTimeFormat();
  }

  /**
   * Returns an empty string when CMDate treats the date as the default date, and otherwise the
   * locale's date-time text.
   */
  private String dateToString(Date date) {
    String dateStr = "";
    if (!CMDate.isDefaultDate(date)) {
      dateStr = CMDate.getInstance(locale).datetimeToString(date, true);
    }
    return dateStr;
  }
}

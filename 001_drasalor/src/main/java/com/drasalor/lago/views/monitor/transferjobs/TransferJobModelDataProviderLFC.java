/*
 * Loads the complete record of a single transfer job through a database cursor from the injected
 * factory. It requests every row field the loader knows and packs the results using the same
 * factory and locale.
 */
package com.drasalor.lago.views.monitor.transferjobs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.views.monitor.MonitorException;
import com.drasalor.webservices.common.lfc.transferjob.TransferJobLoader;
import com.drasalor.webservices.common.lfc.transferjob.TransferJobPacker;
import com.drasalor.webservices.common.lfc.transferjob.TransferJobTableRowFieldsEnum;
import com.drasalor.webservices.common.transfers.objects.TransferJobTO;

import java.util.Locale;

class TransferJobModelDataProviderLFC implements ITransferJobModelDataProvider {
  private final CMCursorFactory cursorFactory;
  private final Locale locale;

  /**
   * Both arguments are required, and a null for either throws IllegalArgumentException.
   */
  TransferJobModelDataProviderLFC(CMCursorFactory cursorFactory, Locale locale) {
    if (locale == null) {
      throw new IllegalArgumentException("locale may not be NULL");
    }
    if (cursorFactory == null) {
      throw new IllegalArgumentException("cursorFactory may not be NULL");
    }
    this.cursorFactory = cursorFactory;
    this.locale = locale;
  }

  @Override
  public TransferJobTO getJob(TsjKeyObj jobKey) {
    // Try-with-resources closes the cursor once the job is loaded or loading fails.
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      TransferJobTO[] jobs =
          TransferJobLoader.getTransferJobsImpl(
              sqlAccess,
              locale,
              new TsjKeyObj[] {jobKey},
              TransferJobTableRowFieldsEnum.values(),
              new TransferJobPacker(cursorFactory, locale));
      // Only one key is requested, so the single result is the first array element; a
      // ComoException is rethrown as MonitorException.
      return jobs[0];
    } catch (ComoException e) {
      throw new MonitorException(e);
    }
  }
}

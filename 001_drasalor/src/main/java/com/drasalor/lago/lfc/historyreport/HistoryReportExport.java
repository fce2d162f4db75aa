/*
 * Exports the change history for one KatData record and its KavKeyObj keys to a file. export first
 * asks a history view data loader factory for the table init transfer object. It then fills any
 * unset date bounds from the caller's dates and initialises the global history settings. Finally
 * it builds a history view model on the ART table and streams its preloaded rows into the file
 * through one database cursor. Checked ComoExceptions are rethrown as ComoRuntimeException, so
 * callers see only unchecked failures.
 */
package com.drasalor.lago.lfc.historyreport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.historyconfig.LoggableTables;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.userconfig.UserConfigDataProvider;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.navigationhelper.DummyNavigationHelper;
import com.drasalor.lago.views.history.HistoryViewDataLoaderFactory;
import com.drasalor.lago.views.history.view.HistoryViewModel;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.historyview.GenericHistoryColumn;
import com.drasalor.webservices.common.lfc.historyview.HistoryCache;
import com.drasalor.webservices.common.lfc.historyview.HistoryLoaderHelper;
import com.drasalor.webservices.common.lfc.historyview.HistorySettings;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.transfers.objects.structureddata.HistoryTableInitTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class HistoryReportExport {
  private IMasterAccessor masterAccessor;
  private CMCursorFactory cursorFactory;
  private ModelConfigurationAccessor configAccessor;
  private UserConfigDataProvider userConfigDataProvider;
  /**
   * The injected helper is handed only to the view model; the loader factory in export gets a
   * helper of its own.
   */
  private final HistoryLoaderHelper historyLoaderHelper;

  public HistoryReportExport(final CMCursorFactory cmCursorFactory,
                             final IMasterAccessor accessor, final ModelConfigurationAccessor configAccessor,
                             UserConfigDataProvider userConfigDataProvider,
                             final HistoryLoaderHelper historyLoaderHelper
  ) {
    this.cursorFactory = cmCursorFactory;
    masterAccessor = accessor;
    this.configAccessor = configAccessor;
    this.userConfigDataProvider = userConfigDataProvider;
    this.historyLoaderHelper = historyLoaderHelper;
  }

  public void export(final File file, final KatData katData, final List<KavKeyObj> kavKeys,
                     final XcgData viewConfig, final Date fromDate, final Date tillDate) {
    // The factory gets a new HistoryLoaderHelper, built on a new HistoryCache(1000) and the master
    // data accessor, so its cache is not shared with the injected helper.
    final HistoryViewDataLoaderFactory factory = new HistoryViewDataLoaderFactory(cursorFactory,
        masterAccessor,
        new HistoryLoaderHelper(new HistoryCache(1000), masterAccessor.getMasterDataAccessor()),
        userConfigDataProvider);

    // The same view id selects both the init transfer object and the view model's configuration.
    final String viewId = viewConfig.getXcgbezc();

    final HistoryTableInitTO initTO = factory.getHistoryTableInitTO(new KtyKeyObj(katData.getKatktykeyi()), katData.createKeyObj(),
        kavKeys.toArray(new KavKeyObj[0]), viewId);

    // A date of 0 counts as unset, so the caller's date is a fallback only; for example, a till
    // date of 0 becomes tillDate.getTime() in milliseconds, while a nonzero value from the init
    // object is kept.
    if (initTO.getTillDate() == 0) {
      initTO.setTillDate(tillDate.getTime());
    }

    if (initTO.getFromDate() == 0) {
      initTO.setFromDate(fromDate.getTime());
    }

    // The settings are initialised before the view model is built; if that fails, the error is
    // logged and the export aborts with an unchecked exception.
    try {
      HistorySettings.init(masterAccessor.getMasterDataAccessor());
    } catch (final ComoException e) {
      Logger.APPLICATION.error(e);
      throw new ComoRuntimeException(e);
    }

    final HistoryViewModel viewModel =
        new HistoryViewModel(masterAccessor,
            cursorFactory, new ExtendableSession(), configAccessor, userConfigDataProvider, initTO,
            LoggableTables.ART.getTableName(), null, null, "", null, null,
            new DummyNavigationHelper(AbstractNavigationHelper.NavigationHelperId.HISTORY), viewId,
            true, historyLoaderHelper);

    // try-with-resources closes the cursor even when preloading or writing fails.
    try (final SQLAccess acc = cursorFactory.getCursor()) {
      // Rows are preloaded keyed by the LogID history column, and the resulting iterator is
      // consumed by the export call below.
      final Iterator<StructuredDataTO> rowKeys =
          viewModel.preloadRowDatas(GenericHistoryColumn.LogID.getId());
      viewModel.doExportHistoryList(rowKeys, acc, file);
    } catch (final ComoException e) {
      // Wrapping keeps export free of checked exceptions and adds a message that names the failed
      // operation.
      throw new ComoRuntimeException("Unable to run history report export.", e);
    }
  }

}

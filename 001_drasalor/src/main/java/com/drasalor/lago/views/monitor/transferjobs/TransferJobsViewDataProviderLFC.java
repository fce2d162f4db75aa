/*
 * Serves the transfer-job monitor view. It builds the paged table loader, reads from central
 * configuration which transfer types to hide, loads single jobs, cancels or deletes jobs, checks
 * and builds download URLs, and stores the user's view configuration. getJob, cancelJobs,
 * deleteJobs and saveUserConfig each open their own cursor from the shared factory in
 * try-with-resources, so the cursor is closed when the call ends. Checked failures from
 * configuration, database, URL and I/O calls are logged and rethrown as MonitorException;
 * saveUserConfig lets its ComoException propagate instead.
 */
package com.drasalor.lago.views.monitor.transferjobs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.userconfig.UserConfigUpdater;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.enums.DownloadTypesEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;
import com.drasalor.lago.views.monitor.MonitorException;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.lfc.transferjob.ShowJobsTimeFrameEnum;
import com.drasalor.webservices.common.lfc.transferjob.TransferJobLoader;
import com.drasalor.webservices.common.lfc.transferjob.TransferJobPacker;
import com.drasalor.webservices.common.lfc.transferjob.TransferJobTableRowFieldsEnum;
import com.drasalor.webservices.common.lfc.transferjob.TransferJobUtils;
import com.drasalor.webservices.common.transfers.objects.TransferJobTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

/**
 * Data provider of the transfer jobs view backed by LFC.
 */
public class TransferJobsViewDataProviderLFC implements ITransferJobsViewDataProvider {

  private static final String HTTP_REQUEST_METHOD_HEAD = "HEAD";
  private static final int HTTP_RESPONSE_CODE_OK = HttpURLConnection.HTTP_OK;

  private final CMCursorFactory cursorFactory;
  private final Locale locale;
  private final RightsChecker rightsChecker;
  private final String lagoUser;
  private final IAccessor centralConfigAccessor;

  public TransferJobsViewDataProviderLFC(
      Locale locale,
      CMCursorFactory cursorFactory,
      RightsChecker rightsChecker,
      IAccessor centralConfigAccessor,
      String lagoUser) {

    this.locale = locale;
    this.cursorFactory = cursorFactory;
    this.rightsChecker = rightsChecker;
    this.centralConfigAccessor = centralConfigAccessor;
    this.lagoUser = lagoUser;
  }

  // ---------------------------------------------------------------------------------------------

  @Override
  public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(
      TransferJobViewMode viewMode,
      KtyKeyObj catalogType,
      TransferServerJobTypeEnum transferType,
      ShowJobsTimeFrameEnum timeFrame,
      List<TsjKeyObj> transferJobKeys) {

    // Only DONE_JOBS sets the finished flag and only PENDING_JOBS sets the pending flag; any other
    // mode passes false for both.
    var showFinishedJobs = (viewMode == TransferJobViewMode.DONE_JOBS);
    var showPendingJobs = (viewMode == TransferJobViewMode.PENDING_JOBS);

    var dataLoader = new TransferJobsDataLoader(
        cursorFactory,
        locale,
        rightsChecker,
        lagoUser,
        catalogType,
        showFinishedJobs, showPendingJobs, transferType,
        timeFrame, transferJobKeys);

    // The raw loader is not returned directly; the factory wraps it together with the cursor
    // factory and locale.
    return new StructuredDataLoaderFactory(null, false)
        .createStandardDataLoaderLoaderForPaladino(dataLoader, cursorFactory, locale);

  }

  // ---------------------------------------------------------------------------------------------

  @Override
  public ITransferJobModelDataProvider createTransferJobModelDataProvider() {
    return new TransferJobModelDataProviderLFC(cursorFactory, locale);
  }

  // ---------------------------------------------------------------------------------------------

  @Override
  public NotAvailableTransferTypes getNotAvailableTransferTypes() {
    var notAvailableTransferTypes = new NotAvailableTransferTypes();
    try {
      // Three settings decide visibility: the customer name compared with a central config
      // constant, and two LAGO boolean flags that default to false when unset.
      final var customer = centralConfigAccessor.getCustomer();
      notAvailableTransferTypes
          .setShowKauflandTransferConfigurations(customer.equals(CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND));

      notAvailableTransferTypes
      .setShowOfflineXT(centralConfigAccessor.getBooleanValue("LAGO", "Offline", "Enabled", false));

      notAvailableTransferTypes
          .setShowAssetOrderImport(
              centralConfigAccessor.getBooleanValue("LAGO", "Features", "AssetOrderImport", false));

    } catch (ComoException e) {
      // A configuration read failure is logged and rethrown unchecked as MonitorException.
      Logger.APPLICATION.error(e.getMessage(), e);
      throw new MonitorException(e);
    }

    return notAvailableTransferTypes;
  }

  // ---------------------------------------------------------------------------------------------

  @Override
  public TransferJobTO getJob(TsjKeyObj jobKey) {
    TransferJobTO[] jobs;
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      // A new packer is created for each call here, while the table data loader reuses one.
      jobs = TransferJobLoader.getTransferJobsImpl(
          sqlAccess,
          locale,
          new TsjKeyObj[] { jobKey },
          TransferJobTableRowFieldsEnum.values(),
          new TransferJobPacker(cursorFactory, locale));

      // One key was requested, so the first loaded job is returned.
      return jobs[0];

    } catch (ComoException e) {
      Logger.APPLICATION.error(e.getMessage(), e);
      throw new MonitorException(e);
    }
  }

  // ---------------------------------------------------------------------------------------------

  @Override
  public void cancelJobs(List<TsjKeyObj> jobs) throws ComoException {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
      // A ComoException from the cursor or the cancel call is logged and rethrown as
      // MonitorException rather than passed on as declared.
      TransferJobUtils.cancelTransferJobs(sqlAccess, jobs);

    } catch (ComoException e) {
      Logger.APPLICATION.error(e.getMessage(), e);
      throw new MonitorException(e);
    }
  }

  // ---------------------------------------------------------------------------------------------

  @Override
  public void deleteJobs(List<TsjKeyObj> jobs) throws ComoException {
    try (SQLAccess sqlAccess = cursorFactory.getCursor()) {

      // Handles errors the same way as cancelJobs: log, then wrap in MonitorException.
      TransferJobUtils.deleteTransferJobs(sqlAccess, jobs);

    } catch (ComoException e) {
      Logger.APPLICATION.error(e.getMessage(), e);
      throw new MonitorException(e);
    }

  }

  // ---------------------------------------------------------------------------------------------

  @Override
  public boolean isDownloadAvailable(TsjKeyObj jobKey, DownloadTypesEnum type) {
    try {
      final String downloadURL = TransferJobUtils.getCheckDownloadAvailabilityURL(jobKey, type);

      // Availability is probed with a HEAD request, so no body is transferred.
      final HttpURLConnection con = (HttpURLConnection) new URI(downloadURL).toURL().openConnection();
      con.setRequestMethod(HTTP_REQUEST_METHOD_HEAD);

      final int status = con.getResponseCode();
      // Only status 200 counts as available; any other status, redirects included, returns false.
      return status == HTTP_RESPONSE_CODE_OK;
    } catch (ComoException | IOException | URISyntaxException e) {
      // Network failures and malformed URLs throw MonitorException rather than returning false.
      Logger.APPLICATION.error(e.getMessage(), e);
      throw new MonitorException(e);
    }

  }

  // ---------------------------------------------------------------------------------------------

  @Override
  public String downloadURL(TsjKeyObj jobKey, DownloadTypesEnum type) {
    try {
      return TransferJobUtils.getDownloadURL(jobKey, type);

    } catch (ComoException e) {
      Logger.APPLICATION.error(e.getMessage(), e);
      throw new MonitorException(e);
    }

  }

  // ---------------------------------------------------------------------------------------------

  @Override
  public void saveUserConfig(String xmlConfig) throws ComoException {
    try (var sqlAccess = cursorFactory.getCursor()) {
      var userCfgUpdater = new UserConfigUpdater(sqlAccess);
      // The user name is upper-cased before storage, and the XML is stored as UTF-8 bytes under
      // the standard user-preferences entry; no catch is present, so a ComoException reaches the
      // caller without logging.
      userCfgUpdater.setUserConfig(
          lagoUser.toUpperCase(),
          UserConfigObjectNameEnum.LAGO_WEB,
          UserConfigNameEnum.STANDARD,
          UserConfigTypeEnum.USER_PREFS_CONFIG_TYPE,
          xmlConfig.getBytes(StandardCharsets.UTF_8));
    }

  }

  // ---------------------------------------------------------------------------------------------

}

/*
 * Moves projects (kat rows) in the planning, in-work or done lock states to done or closed once
 * their validity end date, shifted by a configured number of days, lies before the database's
 * current time. run guards doRun, which opens one SQLAccess and calls doRun0 either once with the
 * shared settings or once per cluster that has its own settings. doRun0 first reads all candidates
 * into two key sets, then updates rows through the same SQLAccess. It skips any project that
 * getOpenDocumentCount reports as having open documents.
 */
package com.drasalor.lago.projectwatcher;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.workflow2.persist.job.MercilessJobEraser;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.enums.KatspesEnum;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ProjectWatcher implements Runnable {

  private final CMCursorFactory    cursorFactory;
  private final ProjectWatcherSettings common;
  private final Map<String,ProjectWatcherSettings> lookUp;

  public ProjectWatcher(CMCursorFactory cursorFactory, ProjectWatcherSettings common, Map<String,ProjectWatcherSettings> lookUp) {

    this.cursorFactory = cursorFactory;
    this.common = common;
    this.lookUp = lookUp;
  }

  @Override
  public void run() {

    // Exceptions are logged here, so they end only this run instead of reaching the scheduler.
    try {
      doRun();
    } catch (Exception e) {
      Logger.APPLICATION.error(e);
    }
  }

  private void doRun() throws ComoException {

    try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
      // Cluster key 0 adds no cluster filter to the query; when per-cluster entries exist,
      // clusters whose name has no entry are skipped.
      if (this.lookUp.isEmpty()) {
        doRun0(sqlAcc, this.common, 0);
      } else {

        IMasterDataAccessor master = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);

        for (CltData cltData : master.getCluster()) {
          ProjectWatcherSettings settings = this.lookUp.get(cltData.getCltbezc());
          if (settings != null) {
            doRun0(sqlAcc, settings, cltData.getCltkeyi());
          }
        }
      }
    }
  }

  private void doRun0(SQLAccess sqlAcc, ProjectWatcherSettings settings, int nClusterKey) throws ComoException {

    Calendar       calendar = Calendar.getInstance( );
    calendar.setLenient(true);

    // Each validTo below is given this time of day, so comparisons are by whole days: with an
    // offset of 0, a validTo of yesterday is due but a validTo of today is not, since equal
    // instants are not before each other.
    Date           currentDate = sqlAcc.getCurrentDate( );
    calendar.setTime(currentDate);
    int            hourOfDay   = calendar.get(Calendar.HOUR_OF_DAY);
    int            minute      = calendar.get(Calendar.MINUTE);
    int            second      = calendar.get(Calendar.SECOND);
    int            milliseconds = calendar.get(Calendar.MILLISECOND);

    // Updates wait until the fetch loop has read every row because they reuse this SQLAccess.
    Set<Integer>   setDoneList   = new HashSet<>( );
    Set<Integer>   setClosedList = new HashSet<>( );

    // %1$s becomes the configured column in both the select list and ORDER BY; placeholders :1 to
    // :4 match bind indexes 0 to 3.
    String command = "SELECT katkeyi, %1$s, katspes FROM kat WHERE katspes IN ( :1, :2, :3 )";

    if (nClusterKey != 0)
      command += " AND katcltkeyi = :4";

    command += " ORDER BY %1$s";

    sqlAcc.compile(String.format(command, settings.getValidToFieldName()));
    sqlAcc.bind(0, KatspesEnum.CAT_LOCK_PLANNING.value);
    sqlAcc.bind(1, KatspesEnum.CAT_LOCK_INWORK.value);
    sqlAcc.bind(2, KatspesEnum.CAT_LOCK_DONE.value);

    if (nClusterKey != 0)
      sqlAcc.bind(3, nClusterKey);

    sqlAcc.execute( );
    while (sqlAcc.fetch( )) {

      int            nKatKey     = sqlAcc.getLongValue(0);
      Date           validTo;

      // column types 6 and 8 are read as dates, anything else is parsed from text
      switch (sqlAcc.getColumnType(1)) {
        case 6:
        case 8:
          validTo = sqlAcc.getDateValue(1);
          break;
        default:
          validTo = CMDate.parse(sqlAcc.getStringValue(1));
      }

      // Rows without a usable end date, or holding the default date, are never changed.
      if (validTo == null || CMDate.isDefaultDate(validTo))
        continue;

      KatspesEnum lock = KatspesEnum.getEnum(sqlAcc.getShortValue(2));

      // Projects that are already done are not set done again, but they can still be closed.
      if (!KatspesEnum.CAT_LOCK_DONE.equals(lock)) {
        calendar.setTime(validTo);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, milliseconds);
        // Example: validTo 10 days ago with SetDoneOffset 7 gives doneAt 3 days ago, so the
        // project is due to be done; SetClosedOffset 30 puts closeAt 20 days ahead, so it is not
        // closed yet.
        calendar.add(Calendar.DAY_OF_YEAR, settings.getSetDoneOffset( ));

        Date doneAt = calendar.getTime( );

        if (doneAt.before(currentDate)) {
          setDoneList.add(nKatKey);
        }
      }

      calendar.setTime(validTo);
      calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
      calendar.set(Calendar.MINUTE, minute);
      calendar.set(Calendar.SECOND, second);
      calendar.set(Calendar.MILLISECOND, milliseconds);
      calendar.add(Calendar.DAY_OF_YEAR, settings.getSetClosedOffset( ));

      Date closeAt = calendar.getTime( );

      if (closeAt.before(currentDate)) {
        setClosedList.add(nKatKey);
      }
    }

    // A project that is due for both is only closed.
    setDoneList.removeAll(setClosedList);

    MercilessJobEraser jobEraser = new MercilessJobEraser(sqlAcc);

    for (int nKatKey : setClosedList) {
      KatData katData = new KatData();
      katData.setKatkeyi(nKatKey);

      if (DataHandler.selRow(katData, sqlAcc)) {
        int openDocs = getOpenDocumentCount(sqlAcc, nKatKey);
        if (openDocs > 0) {
          Logger.APPLICATION.error(String.format("Project '%s' cannot be set to closed with %d open documents.", katData.getKatbezc(), openDocs));
          continue;
        }

        // Jobs are deleted only after the open-document check passes, and before the status
        // update.
        if (settings.isDeleteClosedJobs()) {
          jobEraser.deleteJobs(katData.createKeyObj());
        }

        katData.setKatspes(KatspesEnum.CAT_LOCK_CLOSED.value);
        katData.setKatdlad(currentDate);
        DataHandler.updRow(katData, sqlAcc);
      }
    }

    for (int nKatKey : setDoneList) {
      KatData katData = new KatData();
      katData.setKatkeyi(nKatKey);

      if (DataHandler.selRow(katData, sqlAcc)) {
        int openDocs = getOpenDocumentCount(sqlAcc, nKatKey);
        if (openDocs > 0) {
          Logger.APPLICATION.error(String.format("Project '%s' cannot be set to done with %d open documents.", katData.getKatbezc(), openDocs));
          continue;
        }

        katData.setKatspes(KatspesEnum.CAT_LOCK_DONE.value);
        katData.setKatdlad(currentDate);
        DataHandler.updRow(katData, sqlAcc);
      }
    }
  }

  /**
   * Counts dvf rows linked through kav to the project that have a non-empty dvfbenc. COUNT returns
   * one row, so one fetch suffices, and endSelect ends this query before the caller compiles the
   * next one.
   */
  private int getOpenDocumentCount(SQLAccess sqlAcc, int nKatKey) throws ComoException {
    sqlAcc.compile("SELECT COUNT(1) FROM dvf, kav WHERE dvfkavkeyi = kavkeyi AND kavkatkeyi = :1 AND LENGTH( dvfbenc ) > 0");
    sqlAcc.bind(0, nKatKey);
    sqlAcc.execute();
    sqlAcc.fetch();
    int openDocs = sqlAcc.getLongValue(0);
    sqlAcc.endSelect();
    return openDocs;
  }
}

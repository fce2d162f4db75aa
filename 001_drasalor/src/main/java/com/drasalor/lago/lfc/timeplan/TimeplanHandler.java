/*
 * Manages the time plans of a workplan and the duration stored for each status of a time plan.
 * Reads sort time plans by name and load durations either from stored rows or as zero defaults
 * built from the workplan's statuses. Writes replace a time plan's durations by deleting all its
 * rows and then inserting one row per map entry. Create and update put the time plan row, its
 * durations and the workflow stamp into one transaction, after a rights check on the workplan. All
 * methods share the single SQLAccess and run its compile, bind and execute steps in sequence on
 * it.
 */
package com.drasalor.lago.lfc.timeplan;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.status.WorkplanStatusHandler;
import com.drasalor.lago.lfc.workflowadmin.AdminWorkflowWeb;
import com.drasalor.lago.lfc.workplan.TimeplanLoader;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.StdData;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.datasets.ZplKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class TimeplanHandler {
  /**
   * Immutable pairing of a status key, the status name and color with a duration for one time
   * plan.
   */
  public static final class Duration {
    private final StaKeyObj statusKey;
    private final String statusName;
    private final int statusColor;
    private final int duration;

    public Duration(StaKeyObj statusKey, String statusName, int statusColor, int duration) {
      this.statusKey = statusKey;
      this.statusName = statusName;
      this.statusColor = statusColor;
      this.duration = duration;
    }

    public StaKeyObj getStatusKey() {
      return statusKey;
    }

    public String getStatusName() {
      return statusName;
    }

    public int getStatusColor() {
      return statusColor;
    }

    public int getDuration() {
      return duration;
    }
  }

  private final SQLAccess sqlAccess;
  /**
   * Joins durations with statuses for one time plan, ordered by status number. The :1 placeholder
   * is filled by bind index 0.
   */
  private static final String GET_STATUSES_DURATIONS_CMD = "SELECT stakeys, stabezc, stacoli, stddaus " +
      "FROM std, sta WHERE stdzplkeyi = :1 AND stakeys = stdstakeys ORDER BY stanums";
  private static final String REMOVE_DURATIONS_CMD = "DELETE FROM std WHERE stdzplkeyi = :1";

  public TimeplanHandler(SQLAccess sqlAccess) {
    this.sqlAccess = sqlAccess;
  }

  public List<ZplData> getTimeplans(AbpKeyObj workplanKey) throws ComoException {
    // Returns a new list of the workplan's time plans, sorted by name with CMComparator.
    SafeGuard.notNull(workplanKey, "The parameter workplanKey may not be NULL");

    TimeplanLoader timeplanLoader = new TimeplanLoader(sqlAccess);
    ZplData[] zplDatas = timeplanLoader.getAll(workplanKey);
    CMComparator comparator = new CMComparator();
    return Stream.of(zplDatas)
        .sorted((o1, o2) -> comparator.compare(o1.getZplbezc(), o2.getZplbezc()))
        .collect(Collectors.toList());
  }

  public List<ZplData> getTimeplans(List<ZplKeyObj> keys) throws ComoException {
    SafeGuard.notNull(keys, "The parameter keys may not be NULL");

    DataSetLoader dataSetLoader = new DataSetLoader(sqlAccess);
    List<ZplData> zplDatas = dataSetLoader.load(keys);
    CMComparator comparator = new CMComparator();
    // Sorts the loader's list in place and returns that same list, so the loader must return a
    // modifiable list.
    Collections.sort(zplDatas, (o1, o2) -> comparator.compare(o1.getZplbezc(), o2.getZplbezc()));
    return zplDatas;
  }

  public List<Duration> getDurations(ZplKeyObj timeplanKey) throws ComoException {
    List<Duration> retList = new ArrayList<>();

    try {
      // The result columns map in order to the status key, name, color and stored duration.
      sqlAccess.compile(GET_STATUSES_DURATIONS_CMD);
      sqlAccess.bind(0, timeplanKey.getZplkeyi());
      sqlAccess.execute();

      while (sqlAccess.fetch()) {
        Duration duration = new Duration(new StaKeyObj(sqlAccess.getShortValue(0)),
            sqlAccess.getStringValue(1), sqlAccess.getLongValue(2), sqlAccess.getLongValue(3));
        retList.add(duration);
      }
    } catch (Exception exc) {
      // Any failure, including one from binding or fetching, is wrapped as a ComoException with
      // CANNOT_LOAD_STATUS_DURATION.
      throw new ComoException("Loading of status durations failed",
          ErrorType.CANNOT_LOAD_STATUS_DURATION, exc);
    } finally {
      // Ends the select whether or not loading succeeded.
      sqlAccess.endSelect();
    }
    return retList;
  }

  public List<Duration> getDurations(AbpKeyObj workplanKey) throws ComoException {
    List<Duration> retList = new ArrayList<>();

    try {
      WorkplanStatusHandler statusHandler = new WorkplanStatusHandler(sqlAccess);

      // Yields one Duration per workplan status, each with duration 0, without reading any stored
      // durations.
      statusHandler.getStatuses(workplanKey).forEach(status -> {
        retList.add(new Duration(status.createKeyObj(), status.getStabezc(), status.getStacoli(), 0));
      });
    } catch (Exception exc) {
      throw new ComoException("Loading of EMPTY status durations failed",
          ErrorType.CANNOT_LOAD_STATUS_DURATION, exc);
    } finally {
      sqlAccess.endSelect();
    }
    return retList;
  }

  public void setDurations(ZplKeyObj timeplanKey, Map<StaKeyObj, Integer> durations)
      throws ComoException {
    // Deletes every stored duration of the time plan first, so the map replaces them fully, and an
    // empty map leaves the time plan with no durations. It opens no transaction itself.
    sqlAccess.compile(REMOVE_DURATIONS_CMD);
    sqlAccess.bind(0, timeplanKey.getZplkeyi());
    sqlAccess.execute();

    Iterator<StaKeyObj> i = durations.keySet().iterator();

    while (i.hasNext()) {
      StaKeyObj key = i.next();
      // A null value in the map fails when it is unboxed to int.
      createDurationForTimeplan(timeplanKey, key, durations.get(key));
    }
  }

  public void updateTimeplan(ZplData timeplanData, Map<StaKeyObj, Integer> durations,
      RightsChecker rightsChecker, Locale locale) throws ComoException {
    // Checked before any transaction opens, so a workplan key of 0 or below is rejected.
    SafeGuard.greaterThan(timeplanData.getZplabpkeyi(), 0L, "The workplan must be set");

    boolean openedTransaction = false;

    try {
      sqlAccess.beginWork();
      openedTransaction = true;

      WorkplanStatusHandler statusHandler = new WorkplanStatusHandler(sqlAccess);
      // The rights check runs before any row is written, so a refusal throws before the update.
      statusHandler.handleRightsOfWorkplan(new AbpKeyObj(timeplanData.getZplabpkeyi()), false,
          rightsChecker, locale);

      // Update the time plan.
      DataHandler.updRow(timeplanData, sqlAccess);
      // Set the durations for the time plan.
      setDurations(timeplanData.createKeyObj(), durations);
      // Update the workflow stamp.
      AdminWorkflowWeb.updateStamp(sqlAccess);
    } catch (Exception error) {
      if (openedTransaction) {
        try {
          // The flag is cleared before rolling back so the finally block does not commit. A
          // failing rollback is ignored so that the original error still propagates.
          openedTransaction = false;
          sqlAccess.rollBack();
        } catch (Exception e) {
          // Nothing to do here.
        }
      }

      // ComoExceptions pass through unchanged, and any other exception is wrapped as
      // OPERATION_UNEXPECTED_ERROR.
      if (error instanceof ComoException) {
        throw (ComoException) error;
      } else {
        throw new ComoException("An unexpected error occurred while updating a time plan.",
            ErrorType.OPERATION_UNEXPECTED_ERROR, error);
      }
    } finally {
      // Commits only when the try block finished without error.
      if (openedTransaction) {
        sqlAccess.commit();
      }
    }
  }

  public void createDurationsForWorkplan(AbpKeyObj workplanKey, StaKeyObj statusKey, int duration)
      throws ComoException {
    // Adds one row with the same status and duration to each time plan of the workplan, in name
    // order. With no time plans nothing is written.
    List<ZplData> timeplans = getTimeplans(workplanKey);

    for (ZplData timeplan : timeplans) {
      createDurationForTimeplan(timeplan.createKeyObj(), statusKey, duration);
    }
  }

  public void createDurationForTimeplan(ZplKeyObj timeplanKey, StaKeyObj statusKey, int duration)
      throws ComoException {
    StdData stdData = new StdData();
    stdData.setStdstakeys(statusKey.getStakeys());
    stdData.setStdzplkeyi(timeplanKey.getZplkeyi());
    // The duration is narrowed to short before it is stored.
    stdData.setStddaus((short) duration);
    DataHandler.insRow(stdData, sqlAccess, false);
  }

  public ZplKeyObj createTimeplan(ZplData timeplanData, Map<StaKeyObj, Integer> durations,
      RightsChecker rightsChecker, Locale locale) throws ComoException {
    SafeGuard.greaterThan(timeplanData.getZplabpkeyi(), 0L, "The workplan must be set");

    boolean openedTransaction = false;

    try {
      sqlAccess.beginWork();
      openedTransaction = true;

      WorkplanStatusHandler statusHandler = new WorkplanStatusHandler(sqlAccess);
      statusHandler.handleRightsOfWorkplan(new AbpKeyObj(timeplanData.getZplabpkeyi()), false,
          rightsChecker, locale);

      // The key returned below is built from timeplanData after this insert.
      DataHandler.insRow(timeplanData, sqlAccess, true);
      setDurations(timeplanData.createKeyObj(), durations);
      AdminWorkflowWeb.updateStamp(sqlAccess);
      // The finally block commits before the caller receives the key, and if the commit throws,
      // that exception replaces the return.
      return timeplanData.createKeyObj();
    } catch (Exception error) {
      if (openedTransaction) {
        try {
          openedTransaction = false;
          sqlAccess.rollBack();
        } catch (Exception e) {
          // Nothing to do here.
        }
      }

      if (error instanceof ComoException) {
        throw (ComoException) error;
      } else {
        throw new ComoException("An unexpected error occurred while creating a time plan.",
            ErrorType.OPERATION_UNEXPECTED_ERROR, error);
      }
    } finally {
      if (openedTransaction) {
        sqlAccess.commit();
      }
    }
  }
}

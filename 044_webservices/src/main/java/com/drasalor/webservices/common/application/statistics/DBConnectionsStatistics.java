package com.drasalor.webservices.common.application.statistics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * This class provides the number of DB connections used by a period of time in form or a
 * hierarchical list
 *
 * Method 'updateDBConnectionCount' is planned to be run by a timer where each run is supposed to be
 * with a given time interval
 *
 * Method 'getStates' formats a stored value and, if necessary, represent it as a hierarchical view
 */
public class DBConnectionsStatistics {

  private static DBConnectionsStatistics instance = null;
  private DBConnectionsContainer container = null;

  /**
   * The application start time
   */
  private long startTime = 0;

  /**
   * Supposed to by updated any time when 'updateDBConnectionCount' is called
   */
  private long lastUpdateTime = 0;

  /**
   * One sample per minute. The container assumes one value per minute when it builds its hourly
   * entries.
   */
  private static final long interval = 60000; // 1 min

  /**
   * The last reported count. It fills skipped minutes and is reused when getStates refreshes.
   */
  private short lastValue = 0;

  /**
   * A wrapper items for results
   *
   */
  public class StateValue {
    /**
     * The measure time
     */
    public final long time;

    /**
     * The dbConnectionsCount
     */
    public final short dbConnectionsCount;

    StateValue(long time, short dbConnectionsCount) {
      this.time = time;
      this.dbConnectionsCount = dbConnectionsCount;
    }
  }


  /**
   * The start time is cut down to a whole minute, so the timestamps built in getStates fall on
   * minute boundaries.
   */
  private DBConnectionsStatistics() {
    Calendar cal = null;
    cal = Calendar.getInstance();

    // adjust a seconds and milliseconds to zero
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);

    startTime = cal.getTimeInMillis();

    container = new DBConnectionsContainer();
  }

  public static DBConnectionsStatistics getInstance() {
    if (instance == null) {
      instance = new DBConnectionsStatistics();
    }
    return instance;
  }

  public synchronized void updateDBConnectionCount(short value) {

    long currentUpdateTime = 0;
    currentUpdateTime = Calendar.getInstance().getTimeInMillis();

    // On the first call, one interval is treated as already elapsed, so the first value is stored
    // at once.
    if (lastUpdateTime == 0) {
      // first filling after a start
      lastUpdateTime = currentUpdateTime - interval;
    }

    // Calls within the same minute only update lastValue and store nothing.
    if (currentUpdateTime - lastUpdateTime >= interval) {
      // should be updated now

      short missingUpdates = 0;
      // calculate a number of what updates were missed
      // it could be if for some reasons it did not updated at all for
      // couple of intervals
      missingUpdates = (short) ((currentUpdateTime - lastUpdateTime) / interval);
      // For example, 3.5 minutes since the last update gives 3 intervals: 2 are filled with
      // lastValue, then the current value is added.
      missingUpdates--; // subtracts one - a current update

      // fill already missed intervals by the previous value of a DB connections
      for (int i = 0; i < missingUpdates; i++) {
        container.addDBConnectionCount(lastValue);
      }

      // a current new value
      container.addDBConnectionCount(value);

      // This is set to the current time rather than advanced by whole intervals, so any
      // part-minute remainder is dropped.
      lastUpdateTime = currentUpdateTime;
    }

    // This is always kept, even when no sample is stored, so gap filling uses the most recently
    // reported count.
    lastValue = value;
  }

  /**
   * Gives states how many DB connections the application uses for the given period of time
   *
   * @param period the period of time for which statistics must be provided
   * @return a State object based collection
   */
  public List<StateValue> getStates(DBConnectionsPeriodEnum period) {
    List<StateValue> retList = null;
    List<Short> states = null;
    Calendar calendar = null;
    int rollField = 0;
    int rollValue = 0;

    // update current state
    // in a case when the last measure has been done by a long time ago, but
    // 'getStates' is being run during the first minute
    updateDBConnectionCount(lastValue);

    retList = new ArrayList<StateValue>();

    // Timestamps come from startTime plus offsets counted by the container, not from the wall
    // clock.
    calendar = Calendar.getInstance();
    // set a starting time, one that was at an application start
    calendar.setTimeInMillis(startTime);

    // the retList should represent number of DB connections that was used by
    // the applications by the given period of time, hierarchical ordered
    // so if we want to return results for the last hour, then the items
    // should be ordered by minutes and minutes should not overlap
    switch (period) {

      case Last_hour:
        states = container.lastHourStates;
        rollField = Calendar.MINUTE; // measure minute by minute
        rollValue = 1; // with step 1 minute

        // move the calendar time forward
        calendar.add(Calendar.DAY_OF_MONTH, container.lastMonthStates.size());
        calendar.add(Calendar.HOUR_OF_DAY, container.lastDayStates.size());
        calendar.add(Calendar.MINUTE, container.lastHourStatesCounter);
        break;
      case Last_24_hours:
        states = container.lastDayStates;
        rollField = Calendar.HOUR_OF_DAY; // measure hour by hour
        rollValue = 1; // with step 1 hour

        // move the calendar time forward
        calendar.add(Calendar.DAY_OF_MONTH, container.lastMonthStates.size());
        calendar.add(Calendar.HOUR_OF_DAY, container.lastDayStatesCounter);
        break;
      case Last_30_days:
        states = container.lastMonthStates;
        rollField = Calendar.DAY_OF_MONTH;
        rollValue = 1;
        break;
      // No current constant reaches this branch. A null period throws NullPointerException at the
      // switch.
      default:
        throw new RuntimeException("Unsupported 'period'");
    }

    // make a StateValues object based return values
    if (states != null) {
      // Entries run oldest first. Each one gets the current calendar time, then the calendar moves
      // one rollField unit.
      for (int i = 0; i < states.size(); i++) {
        retList.add(new StateValue(calendar.getTimeInMillis(), states.get(i)));

        calendar.add(rollField, rollValue);
      }
    }

    return retList;
  }
}

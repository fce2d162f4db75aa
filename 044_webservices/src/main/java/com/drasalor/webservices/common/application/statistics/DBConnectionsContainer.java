package com.drasalor.webservices.common.application.statistics;

import java.util.ArrayList;
import java.util.List;

/**
 * This internal only class stores how how much of DB connection are used and provide it in
 * hierarchization by a time
 *
 */
class DBConnectionsContainer {

  /**
   * Contains the states for the last hour The maximum count of instances are 59
   */
  public List<Short> lastHourStates = null;

  /**
   * Contains the states for the last day The maximum count of instances are 24, representing the
   * maximum of 60 minutes, and obtained from a 'lastHourStates'
   */
  public List<Short> lastDayStates = null;

  /**
   * Contains the states for the last month The maximum count of instances are 30, representing the
   * maximum of 24 hours, and obtained from a 'lastDayStates'
   */
  public List<Short> lastMonthStates = null;

  /**
   * A counter used for obtaining a lastDayStates value from lastHourStates values
   */
  public short lastHourStatesCounter = 0;

  /**
   * A counter used for obtaining a lastMonthStates value from lastDayStates values
   */
  public short lastDayStatesCounter = 0;

  /**
   * Running maximum of the values added since the last hourly entry. It is reset to 0 after each
   * push.
   */
  private short lastHourStatesMaxValue = 0;
  private short lastDayStatesMaxValue = 0;


  public DBConnectionsContainer() {
    lastHourStates = new ArrayList<>();
    lastDayStates = new ArrayList<>();
    lastMonthStates = new ArrayList<>();
  }

  public void addDBConnectionCount(short value) {
    lastHourStates.add(value);
    shrink();
  }

  private void shrink() {
    // Once the window holds 59 values, each new value pushes out the oldest, so the list stays at
    // 59 entries.
    if (lastHourStates.size() > 59) {
      // move all elements up
      // calculate the max value
      if (lastHourStates.get(lastHourStates.size() - 1) > lastHourStatesMaxValue) {
        lastHourStatesMaxValue = lastHourStates.get(lastHourStates.size() - 1);
      }

      lastHourStates.remove(0);
      lastHourStatesCounter++;

      // An hourly entry is pushed on every 60th shift of the minute list, because the counter runs
      // from 1 to 60.
      if (lastHourStatesCounter > 59) {
        lastDayStates.add(lastHourStatesMaxValue);
        // reset
        lastHourStatesCounter = 0;
        lastHourStatesMaxValue = 0;

        if (lastDayStates.size() > 24) {
          // move all elements up
          // calculate the max value
          if (lastDayStates.get(lastDayStates.size() - 1) > lastDayStatesMaxValue) {
            lastDayStatesMaxValue = lastDayStates.get(lastDayStates.size() - 1);
          }

          lastDayStates.remove(0);
          lastDayStatesCounter++;

          // A monthly entry is pushed on every 25th shift of the day list, because the counter
          // runs from 1 to 25.
          if (lastDayStatesCounter > 24) {
            lastMonthStates.add(lastDayStatesMaxValue);
            // reset
            lastDayStatesCounter = 0;
            lastDayStatesMaxValue = 0;

            // The month list is capped at 30 entries by dropping the oldest.
            if (lastMonthStates.size() > 30) {
              // just remove 1 item
              lastMonthStates.remove(0);
            }

          }
        }
      }
    }
  }

}

package com.drasalor.maintenance.views.syschecks.table;

import com.drasalor.lago.dbconsistency.DBConsistencyInfo;

/**
 * One consistency check shown as a table row: the check (source), its problem count and whether it
 * has been run yet.
 */
public class ConsistencyItem {

  public enum State {
    NOT_CHECKED,
    CHECKED
  }

  private final DBConsistencyInfo source;
  private int count;
  private State state = State.NOT_CHECKED;

  public ConsistencyItem(final DBConsistencyInfo source) {
    this.source = source;
  }

  /**
   * The row id: the id of the check.
   */
  public String getId() {
    return source.getId();
  }

  public DBConsistencyInfo getSource() {
    return source;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public State getState() {
    return state;
  }

  public void setState(State state) {
    this.state = state;
  }
}

/*
 * Column descriptors for the check-history table: key, status, user and start date. Each has a
 * string id, a title and a width. Rows fill their cells by passing the same descriptor objects,
 * which ties each value to its column. The table controller adds the columns in the order shown
 * here.
 */
package com.drasalor.maintenance.views.syscheckshis.table;

import com.drasalor.netix.component.table.core.configuration.NxTableColumnDesc;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnDescBuilder;

public class SysChecksHisTableColumns {

  /**
   * The first argument is the column's internal id, and title is the header text users see.
   */
  public final static NxTableColumnDesc Key         = NxTableColumnDescBuilder.create("key")
                                                                              .title("Key")
                                                                              .width(70)
                                                                              .build();

  public final static NxTableColumnDesc Status      = NxTableColumnDescBuilder.create("status")
                                                                             .title("Status")
                                                                             .width(100)
                                                                             .build();

  public final static NxTableColumnDesc User        = NxTableColumnDescBuilder.create("user")
                                                                              .title("User")
                                                                              .width(140)
                                                                              .build();

  public final static NxTableColumnDesc DateStarted = NxTableColumnDescBuilder.create("dateStarted")
                                                                              .title("Date started")
                                                                              .width(180)
                                                                              .build();

  /**
   * The private constructor stops anyone from creating instances; the class only holds these
   * shared constants.
   */
  private SysChecksHisTableColumns() {
  }
}

/*
 * Static column descriptors for the system-checks table; each id is the key rows fill their values
 * under, and the widths go to the builder as given.
 */
package com.drasalor.maintenance.views.syschecks.table;

import com.drasalor.netix.component.table.core.configuration.NxTableColumnDesc;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnDescBuilder;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnTypeEnum;

public class SysChecksTableColumns {

  public static final NxTableColumnDesc Table = NxTableColumnDescBuilder.create("table").title("Table").width(50).build();
  public static final NxTableColumnDesc Field = NxTableColumnDescBuilder.create("field").title("Field").width(130).build();
  /**
   * The only column built with the CUSTOM type; its cell holds either the problem count as text or
   * a not-checked marker.
   */
  public static final NxTableColumnDesc State = NxTableColumnDescBuilder.create("state").title("Status").type(NxTableColumnTypeEnum.CUSTOM).width(130).build();
  public static final NxTableColumnDesc CheckCommand = NxTableColumnDescBuilder.create("checkCommand").title("Check command").width(450).build();
  public static final NxTableColumnDesc CleanCommand = NxTableColumnDescBuilder.create("cleanCommand").title("Clean-up command").width(450).build();

}

/*
 * Column descriptions for the sample table, each built once as a public constant from an id, an
 * optional title and width, a column type, and for the two button columns a fixed size.
 */
package com.drasalor.dashboard.frontend.samples.table;

import com.drasalor.netix.component.table.core.configuration.NxTableColumnDesc;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnDescBuilder;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnTypeEnum;

public class SampleTableColumns {
  public static final NxTableColumnDesc Key = NxTableColumnDescBuilder.create("Key").title("Key").width(40).build();
  public static final NxTableColumnDesc Name = NxTableColumnDescBuilder.create("Name").title("Name").width(80).build();
  /**
   * Built without a title or width, unlike Buttons below, which has both.
   */
  public static final NxTableColumnDesc Button = NxTableColumnDescBuilder.create("Button").type(NxTableColumnTypeEnum.ICON_BUTTON).fixedSize().build();
  public static final NxTableColumnDesc Buttons = NxTableColumnDescBuilder.create("Buttons").title("Actions").type(NxTableColumnTypeEnum.ICON_BUTTON).width(90).fixedSize().build();
  /**
   * Image and SmallText set no width, leaving it to the builder's default.
   */
  public static final NxTableColumnDesc Image = NxTableColumnDescBuilder.create("Image").type(NxTableColumnTypeEnum.IMAGE).build();
  public static final NxTableColumnDesc SmallText = NxTableColumnDescBuilder.create("SmallText").title("Small text").build();
  /**
   * The widest column by far: 500, against 40 to 90 for the other columns that set a width.
   */
  public static final NxTableColumnDesc BigText = NxTableColumnDescBuilder.create("BigText").title("Big text").width(500).build();
}

package com.drasalor.dashboard.frontend.views.dashboard.widgets.artsearch.table;

import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnDesc;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnDescBuilder;
import com.drasalor.netix.component.table.core.configuration.NxTableColumnTypeEnum;

/**
 * Columns of the ArtSearch table widget.
 */
public class ArtSearchTableColumns {

  /**
   * Prefix for the ids of property columns. createRow rebuilds these descriptors for every row, so
   * the id is the only link between a header column and its row values. Changing the prefix
   * changes the id of every property column.
   */
  private static final String PROPERTY_COLUMN = "prop_";

  /** Actions column */
  public static final NxTableColumnDesc Actions = NxTableColumnDescBuilder.create("Actions")
    .title("Actions")
    .type(NxTableColumnTypeEnum.ICON_BUTTON)
    .width(70)
    .frozen()
    .build();

  /** Name column */
  public static final NxTableColumnDesc Name = NxTableColumnDescBuilder.create("Name").build();
  /** Art number column */
  public static final NxTableColumnDesc ArtNumber = NxTableColumnDescBuilder.create("ArtNumber").build();
  /** Order number column */
  public static final NxTableColumnDesc OrderNumber = NxTableColumnDescBuilder.create("OrderNumber").build();
  /** Variant column */
  public static final NxTableColumnDesc Variant = NxTableColumnDescBuilder.create("Variant").build();
  /** Type column */
  public static final NxTableColumnDesc Type = NxTableColumnDescBuilder.create("Type").build();
  /** Info column */
  public static final NxTableColumnDesc Info = NxTableColumnDescBuilder.create("Info").build();
  /** Project column */
  public static final NxTableColumnDesc Project = NxTableColumnDescBuilder.create("Project").build();
  /** Valid from column */
  public static final NxTableColumnDesc ValidFrom = NxTableColumnDescBuilder.create("ValidFrom").build();
  /** Valid to column */
  public static final NxTableColumnDesc ValidTo = NxTableColumnDescBuilder.create("ValidTo").build();
  /** Deletion status column */
  public static final NxTableColumnDesc DelStatus = NxTableColumnDescBuilder.create("DelStatus").build();
  /** Last change column */
  public static final NxTableColumnDesc LastChange = NxTableColumnDescBuilder.create("LastChange").build();
  /** User field 1 column */
  public static final NxTableColumnDesc UserField1 = NxTableColumnDescBuilder.create("UserField1").build();
  /** User field 2 column */
  public static final NxTableColumnDesc UserField2 = NxTableColumnDescBuilder.create("UserField2").build();
  /** User field 3 column */
  public static final NxTableColumnDesc UserField3 = NxTableColumnDescBuilder.create("UserField3").build();
  /** User field 4 column */
  public static final NxTableColumnDesc UserField4 = NxTableColumnDescBuilder.create("UserField4").build();
  /** User field 5 column */
  public static final NxTableColumnDesc UserField5 = NxTableColumnDescBuilder.create("UserField5").build();
  /** User field 6 column */
  public static final NxTableColumnDesc UserField6 = NxTableColumnDescBuilder.create("UserField6").build();
  /** User field 7 column */
  public static final NxTableColumnDesc UserField7 = NxTableColumnDescBuilder.create("UserField7").build();
  /** User field 8 column */
  public static final NxTableColumnDesc UserField8 = NxTableColumnDescBuilder.create("UserField8").build();
  /** User field 9 column */
  public static final NxTableColumnDesc UserField9 = NxTableColumnDescBuilder.create("UserField9").build();
  /** User field 10 column */
  public static final NxTableColumnDesc UserField10 = NxTableColumnDescBuilder.create("UserField10").build();
  /** Department name column */
  public static final NxTableColumnDesc DepartmentName = NxTableColumnDescBuilder.create("DepartmentName").build();


  /**
   * Create a property column based on the property type. 
   *
   * @param propertyType  Your propertytype
   * @return  The columndesc
   */
  public static NxTableColumnDesc createPropertyColumn(final FtyData propertyType) {
    // The id depends only on the key, e.g. key 42 gives "prop_42". The title is the display name
    // and is not part of the id. Two property types with the same key would get the same id. Width
    // 110 is fixed for every property column.
    return NxTableColumnDescBuilder.create(PROPERTY_COLUMN + propertyType.getFtykeyi())
      .title(propertyType.getFtybezc())
      .width(110)
      .build();      
  }
  
  
}

/*
 * Identifies the ten printing plant user fields for the property editor by a name and an index
 * into DruData. The ids come from the USERFIELDS array, and isUserField checks that an index lies
 * in the range those ten use.
 */
package com.drasalor.lago.lfc.interaction.printingplantallocation;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.model.datasets.DruData;

public class LFCPrintPlantPropertyId implements IDataSetFieldId {
  /**
   * Names UserField1 to UserField10 map to indices 4 to 13. Each Integer value is unboxed into the
   * int constructor parameter.
   */
  public static final LFCPrintPlantPropertyId[] USERFIELDS = {
      new LFCPrintPlantPropertyId("UserField1", Integer.valueOf(4)),
      new LFCPrintPlantPropertyId("UserField2", Integer.valueOf(5)),
      new LFCPrintPlantPropertyId("UserField3", Integer.valueOf(6)),
      new LFCPrintPlantPropertyId("UserField4", Integer.valueOf(7)),
      new LFCPrintPlantPropertyId("UserField5", Integer.valueOf(8)),
      new LFCPrintPlantPropertyId("UserField6", Integer.valueOf(9)),
      new LFCPrintPlantPropertyId("UserField7", Integer.valueOf(10)),
      new LFCPrintPlantPropertyId("UserField8", Integer.valueOf(11)),
      new LFCPrintPlantPropertyId("UserField9", Integer.valueOf(12)),
      new LFCPrintPlantPropertyId("UserField10", Integer.valueOf(13)) };

  final int druFieldIdx;
  String id;

  LFCPrintPlantPropertyId(String id, int druFieldIdx) {
    this.druFieldIdx = druFieldIdx;
    this.id = id;
  }

  @Override
  public String getPropertyId() {
    return id;
  }

  @Override
  public int getFieldIndex() {

    return this.druFieldIdx;
  }

  @Override
  public DataSet getReferncedDataSet() {
    return new DruData();
  }

  public boolean isUserField(){
    // The bounds are inclusive and match USERFIELDS exactly: index 4 and index 13 give true, while
    // 3 and 14 give false.
    if (4 <= this.druFieldIdx  && this.druFieldIdx <= 13) {
      return true;
    } else {
      return false;
    }
  }
}

package com.drasalor.lago.lfc.tools;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.layout.tools.ColorUtils;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.RfpData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helper class for some common department utilities, e.g. grabbing the request's department keys.
 */
public final class DepartmentUtils {
  /**
   * Only static helpers are offered, so instances cannot be created.
   */
  private DepartmentUtils() {
    super();
  }

  /**
   * Returns a brighter variant of the given department color, bleached by the factor 0.5.
   */
  public static int getBleachedDepartmentColor(int color) {
    return ColorUtils.bleach(color, 0.5F);
  }

  public static DepKeyObj[] getDepKeysFromRfpDatas(DataSet[] datas) {
    // Arrays.asList wraps the array without copying it; a null array fails here.
    return getDepKeysFromRfpDatas(Arrays.asList(datas));
  }


  public static DepKeyObj[] getDepKeysFromRfpDatas(List<DataSet> datas) {
    List<DepKeyObj> list = new ArrayList<DepKeyObj>();
    for (DataSet dataSet : datas) {
      if (dataSet instanceof RfpData) {
        RfpData rfpData = (RfpData) dataSet;
        // A key of 0 counts as no department and is left out. Non-RfpData entries are ignored, and
        // duplicate keys are kept.
        if (0 != rfpData.getRfpdepkeyi()) {
          list.add(new DepKeyObj(rfpData.getRfpdepkeyi()));
        }
      }
    }

    return list.toArray(new DepKeyObj[0]);
  }
}

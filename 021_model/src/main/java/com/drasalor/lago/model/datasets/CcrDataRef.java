/*
 * Empty table reference list that CcrData.getTableRefInfo returns.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

public final class CcrDataRef {
 
   public static final TableRefInfo[] TABLEREFINFO = {

   };

}

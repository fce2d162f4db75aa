/*
 * Empty reference list returned by HfsData.getTableRefInfo, so hfs rows declare no links to other
 * tables.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

@SuppressWarnings("all")
public final class HfsDataRef {

   public static final TableRefInfo[] TABLEREFINFO = new TableRefInfo[] {
      
   };

}

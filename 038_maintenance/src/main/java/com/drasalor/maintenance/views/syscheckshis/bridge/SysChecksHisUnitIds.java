/*
 * Identifies the groups and units of the check-history detail panel; each id's string is its
 * constant name, so UNIT_KEY gives "UNIT_KEY".
 */
package com.drasalor.maintenance.views.syscheckshis.bridge;

import com.drasalor.netix.component.common.core.INxId;

enum SysChecksHisUnitIds implements INxId {

  GROUP_BASIC,
  GROUP_RESULT,
  //  
  UNIT_KEY,
  UNIT_STATUS,
  UNIT_DURATION,
  UNIT_OVERVIEW,
  UNIT_DOWNLOAD_JSON;

  //--------------------------------------------------------------------------------------------
  @Override
  public String getId() {
    return this.name();
  }
}

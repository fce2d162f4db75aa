/*
 * Ids for the settings group and its units. Each id string is the constant's name.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.elesearch.bridge;

import com.drasalor.netix.component.common.core.INxId;

enum EleSearchUnitIds implements INxId
{

  GROUP_BASIC,
  UNIT_SETTINGS_TO_APPLY,
  UNIT_SEPARATOR,
  UNIT_PROJECT,
  UNIT_SEARCH_FOLDER;

  @Override
  public String getId()
  { return this.name(); }

}

/*
 * Enum of toolbar icons whose constructor builds each path once as the folder, a slash and the
 * file name, so NEW gives toolbar/new.png.
 */
package com.drasalor.maintenance.resources;

import com.drasalor.netix.component.resources.IIconId;

public enum IconToolbarIds implements IIconId
{
  NEW("new.png");

  private static final String FOLDER = "toolbar";

  private String value;

  IconToolbarIds(final String iconName)
  {
    this.value = FOLDER + "/" + iconName;
  }

  @Override
  public String getPath()
  {
    return value;
  }
}

/*
 * Enum of tree icons for IIconId. The constructor prefixes each file name with the tree folder and
 * a slash, so getPath for DAM_JOBS returns tree/jobs.svg.
 */
package com.drasalor.maintenance.resources;

import com.drasalor.netix.component.resources.IIconId;

public enum IconTreeIds implements IIconId
{
  DAM_ASSETS("assets.svg"),
  DAM_DOWNLOAD_ORDERS("download_orders.svg"),
  DAM_ASSET_IMPORT("asset_import.svg"),
  DAM_ASSET_ORDERS("asset_orders.svg"),
  DAM_JOBS("jobs.svg");

  private static final String FOLDER = "tree";

  private String value;

  IconTreeIds(final String iconName)
  {
    this.value = FOLDER + "/" + iconName;
  }

  @Override
  public String getPath()
  {
    return value;
  }
}

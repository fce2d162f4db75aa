/*
 * Maps each dashboard application between the id the frontend uses and the module id taken from a
 * ConfigurableUiItem. Lookups in both directions scan the constants and return null when nothing
 * matches.
 */
package com.drasalor.dashboard.common;

import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;

public enum ApplicationEnum {
  ADMIN(ConfigurableUiItem.APP_ADMIN, "ADMIN"),
  DAM(ConfigurableUiItem.APP_DAM, "DAM"),
  PROOF(ConfigurableUiItem.APP_PROOF, "PROOF"),
  WHITEBOARD(ConfigurableUiItem.APP_WHITEBOARD, "WHITEBOARD"),
  HISTORY(ConfigurableUiItem.APP_HISTORY, "HISTORY"),
  MONITOR(ConfigurableUiItem.APP_MONITOR, "MONITOR"),
  PIM(ConfigurableUiItem.APP_PIM, "PIM");

  private final String frontendId;
  private final String moduleId;

  /**
   * The UI item comes first and only its id string is kept; the frontend id is the second
   * argument.
   */
  ApplicationEnum(final ConfigurableUiItem moduleId, final String frontendId) {
    this.frontendId = frontendId;
    this.moduleId = moduleId.getId();
  }

  public String getModuleId() {
    return this.moduleId;
  }

  public String getFrontenId() {
    return this.frontendId;
  }

  /**
   * Scans values() in declaration order and returns the first match; a null argument yields null
   * because equals against a stored id is false.
   */
  public static ApplicationEnum getEnumByFrontenId(final String frontendId) {
    for (final ApplicationEnum value : values()) {
      if (value.frontendId.equals(frontendId)) {
        return value;
      }
    }
    return null;
  }

  public static ApplicationEnum getEnumByModuleId(final String moduleId) {
    for (final ApplicationEnum value : values()) {
      if (value.moduleId.equals(moduleId)) {
        return value;
      }
    }
    return null;
  }
}

/*
 * Ids of the sample edit panel's group and units; each constant's id string is identical to its
 * own name.
 */
package com.drasalor.dashboard.frontend.samples.bridge;

import com.drasalor.netix.component.common.core.INxId;

enum SampleUnitIds implements INxId {
  GROUP_BASIC("GROUP_BASIC"),
  UNIT_KEY("UNIT_KEY"),
  UNIT_NAME("UNIT_NAME"),
  UNIT_SMALL_TEXT("UNIT_SMALL_TEXT"),
  UNIT_BIG_TEXT("UNIT_BIG_TEXT");

  private String value;

  SampleUnitIds(String value) {
    this.value = value;
  }

  @Override
  public String getId() {
    return value;
  }
}

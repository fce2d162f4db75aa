/*
 * Base for sample edit panels: the constructor builds one group of four input units and adds it to
 * the panel. The units are protected fields that subclasses fill and read, and the data handler is
 * kept for subclasses to load records.
 */
package com.drasalor.dashboard.frontend.samples.bridge;

import com.drasalor.dashboard.nxconnector.controller.NxLagoBridgeController;
import com.drasalor.lago.model.datasets.AcgKeyObj;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.netix.component.bridge.core.group.NxBridgeGroup;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeInputNumberUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeInputTextUnit;

public abstract class SampleBaseController extends NxLagoBridgeController<AcgKeyObj> {
  //region Fields
  protected NxBridgeInputNumberUnit unitKey;
  protected NxBridgeInputTextUnit unitName;
  protected NxBridgeInputTextUnit unitSmallText;
  protected NxBridgeInputTextUnit unitBigText;
  protected final ISampleDataHandler dataHandler;
  //endregion

  //region Constructors
  public SampleBaseController(final ISampleDataHandler dataHandler) {
    this.dataHandler = dataHandler;

    // Built in the constructor so the units already exist when a subclass constructor continues
    // after super(), as SampleEditController's init relies on.
    createGroupBasic();
  }
  //endregion

  //region Private Methods
  private void createGroupBasic() {
    NxBridgeGroup group = new NxBridgeGroup(SampleUnitIds.GROUP_BASIC);
    // The group label comes from the shared resource strings, while the unit labels below are
    // fixed English text.
    group.setLabel(getText(CommonStringsResId.CommonStrings_general));

    unitKey = new NxBridgeInputNumberUnit(SampleUnitIds.UNIT_KEY);
    unitKey.setLabel("Key");
    unitKey.setReadOnly(true);
    group.addUnit(unitKey);

    unitName = new NxBridgeInputTextUnit(SampleUnitIds.UNIT_NAME);
    unitName.setLabel("Name");
    group.addUnit(unitName);

    unitSmallText = new NxBridgeInputTextUnit(SampleUnitIds.UNIT_SMALL_TEXT);
    unitSmallText.setLabel("Small text");
    group.addUnit(unitSmallText);

    unitBigText = new NxBridgeInputTextUnit(SampleUnitIds.UNIT_BIG_TEXT);
    unitBigText.setLabel("Big text");
    group.addUnit(unitBigText);

    addGroup(group);
  }
  //endregion
}

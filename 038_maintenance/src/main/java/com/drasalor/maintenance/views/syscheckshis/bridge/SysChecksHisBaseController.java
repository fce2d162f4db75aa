/*
 * Lays out the detail panel for one check result. The panel has a general group with key, status
 * and duration text units, and a results group with a three-column table and a download link. The
 * units are protected fields, and the constructor creates them before a subclass constructor body
 * runs, so subclasses can fill them right away.
 */
package com.drasalor.maintenance.views.syscheckshis.bridge;

import com.drasalor.lago.model.datasets.CcrKeyObj;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.maintenance.connector.controller.NxLagoBridgeController;
import com.drasalor.netix.component.bridge.core.group.NxBridgeGroup;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeInputTextUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeLinkUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeSimpleTableUnit;

import java.util.List;

public abstract class SysChecksHisBaseController extends NxLagoBridgeController<CcrKeyObj> {

  /**
   * These stay null until the constructor has run; subclasses set their values but do not create
   * them.
   */
  protected NxBridgeInputTextUnit   unitKey;
  protected NxBridgeInputTextUnit   unitStatus;
  protected NxBridgeInputTextUnit   unitDuration;
  protected NxBridgeSimpleTableUnit unitOverview;
  protected NxBridgeLinkUnit        unitDownloadJson;

  //--------------------------------------------------------------------------------------------
  protected SysChecksHisBaseController() {
    // The general group is added before the results group, and they appear in that order.
    createGroupBasic();
    createGroupResult();
  }

  //--------------------------------------------------------------------------------------------
  private void createGroupBasic() {
    NxBridgeGroup group = new NxBridgeGroup(SysChecksHisUnitIds.GROUP_BASIC);
    group.setLabel(getText(CommonStringsResId.CommonStrings_general));
    //
    unitKey = new NxBridgeInputTextUnit(SysChecksHisUnitIds.UNIT_KEY);
    unitKey.setLabel("Key");
    group.addUnit(unitKey);
    //
    unitStatus = new NxBridgeInputTextUnit(SysChecksHisUnitIds.UNIT_STATUS);
    unitStatus.setLabel("Status");
    group.addUnit(unitStatus);
    //
    unitDuration = new NxBridgeInputTextUnit(SysChecksHisUnitIds.UNIT_DURATION);
    unitDuration.setLabel("Duration");
    group.addUnit(unitDuration);
    //
    addGroup(group);
  }

  //--------------------------------------------------------------------------------------------
  private void createGroupResult() {
    NxBridgeGroup group = new NxBridgeGroup(SysChecksHisUnitIds.GROUP_RESULT);
    group.setLabel("Results");
    //
    unitOverview = new NxBridgeSimpleTableUnit(SysChecksHisUnitIds.UNIT_OVERVIEW);
    // Each entry a subclass adds must be a list of three strings in this order: table name, field
    // name, error count.
    unitOverview.setHeaders(List.of("Table", "Field", "Errors"));
    group.addUnit(unitOverview);
    //
    unitDownloadJson = new NxBridgeLinkUnit(SysChecksHisUnitIds.UNIT_DOWNLOAD_JSON);
    unitDownloadJson.setLabel("JSON");
    // This placeholder text stays unless a subclass replaces it after it sets a link target.
    unitDownloadJson.setText("Download complete JSON");
    group.addUnit(unitDownloadJson);
    //
    addGroup(group);
  }
}

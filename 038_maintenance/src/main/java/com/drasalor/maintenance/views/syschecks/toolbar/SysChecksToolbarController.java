/*
 * Builds the toolbar for the system-check view. It holds two groups: one made by the inherited
 * bridge-operations helper from the id BUTTON_REFRESH, and one extra group with check,
 * fix-selected and fix-all buttons. Click handlers can tell the buttons apart by the public string
 * ids below.
 */
package com.drasalor.maintenance.views.syschecks.toolbar;

import com.drasalor.maintenance.connector.controller.NxLagoToolbarController;
import com.drasalor.netix.component.toolbar.core.data.NxToolbarButton;
import com.drasalor.netix.component.toolbar.core.data.NxToolbarGroup;

public class SysChecksToolbarController extends NxLagoToolbarController {

  /**
   * These ids are public so that listeners can compare a clicked button's id against them; each
   * value equals its constant name.
   */
  public final static String GROUP_ADDITIONAL    = "GROUP_ADDITIONAL";
  public final static String BUTTON_CHECK        = "BUTTON_CHECK";
  public final static String BUTTON_FIX_SELECTED = "BUTTON_FIX_SELECTED";
  public final static String BUTTON_FIX_ALL      = "BUTTON_FIX_ALL";

  //--------------------------------------------------------------------------------------------
  public SysChecksToolbarController() {
    // The constructor builds all groups once, so the toolbar is complete as soon as the object
    // exists.
    init();
  }

  //--------------------------------------------------------------------------------------------
  private void init() {
    // The groups are added in this order: bridge operations first, then the extra group.
    addGroupBridgeOperations();
    addGroupAdditional();
  }

  //--------------------------------------------------------------------------------------------
  private void addGroupBridgeOperations() {
    addGroup(createGroupBridgeOpearations("BUTTON_REFRESH"));
  }

  //--------------------------------------------------------------------------------------------
  private void addGroupAdditional() {
    // Each button gets an id constant and an icon path relative to the toolbar resources, and the
    // group collects the buttons in the order they are added.
    NxToolbarGroup group = new NxToolbarGroup(GROUP_ADDITIONAL);
    //
    NxToolbarButton button = new NxToolbarButton(BUTTON_CHECK, "toolbar/check_system.svg");
    button.setTooltip("Check the system");
    group.addButton(button);
    //
    button = new NxToolbarButton(BUTTON_FIX_SELECTED, "toolbar/fix_selected.svg");
    button.setTooltip("Fix selected problems");
    group.addButton(button);
    //
    button = new NxToolbarButton(BUTTON_FIX_ALL, "toolbar/fix_all.svg");
    button.setTooltip("Fix ALL found problems");
    group.addButton(button);
    //
    addGroup(group);
  }
}

/*
 * Defines the configurable UI tree for the asset processor servlet admin view as enum constants:
 * one view, a bridge group with two entries, and a toolbar group with five standard actions. Each
 * constant points to its parent, so the tree is rebuilt by following getParent. The view itself
 * hangs under ConfigurableUiItem.VIEW_ASSET_PROCESSOR. getItems collects every constant once into
 * a shared static list, and getConfigurationModel hands that list to any caller.
 */
package com.drasalor.lago.views.admin.assetprocessorservlet;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.AssetServerServletViewResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public enum AssetProcessorServletViewConfigItem implements IConfigurableUiItem {

  /**
   * The root of this tree; its parent is an item defined outside this enum, which attaches the
   * view to the wider configuration.
   */
  VIEW_ASSET_PROCESSOR_SERVLET(ConfigurableUiItemType.VIEW, "VIEW_ASSET_PROCESSOR_SERVLET", AdminViewResId.Servlet, ConfigurableUiItem.VIEW_ASSET_PROCESSOR),

  // Bridge
  SUBGROUP_ASSET_PROCESSOR_SERVLET_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_ASSET_PROCESSOR_SERVLET_BRIDGE", ActionsResId.ToggleBridge_Name,
      VIEW_ASSET_PROCESSOR_SERVLET),

  BRIDGE_GROUP_ASSET_PROCESSOR_SERVLET_BRIDGE_BASIC_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP", CommonStringsResId.CommonStrings_general,
      SUBGROUP_ASSET_PROCESSOR_SERVLET_BRIDGE),

  BRIDGE_GROUP_ASSET_PROCESSOR_SERVLET_ASSIGNED_TASKS(ConfigurableUiItemType.ACTION, "BRIDGE_GROUP_ASSET_SERVER_SERVLET_ASSIGNED_TASKS",
                                                      AssetServerServletViewResId.LabelAssignedTasks, SUBGROUP_ASSET_PROCESSOR_SERVLET_BRIDGE),

  // Toolbar
  SUBGROUP_ASSET_PROCESSOR_SERVLET_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_ASSET_SERVER_SERVLET_TOOLBAR", UiConfigResId.Toolbar,
      VIEW_ASSET_PROCESSOR_SERVLET),

  /**
   * Toolbar actions reuse the ids of the StandardModuleViewAction constants, so each entry carries
   * the same id as the matching standard action.
   */
  ACTION_ASSET_PROCESSOR_SERVLET_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel,
                                     SUBGROUP_ASSET_PROCESSOR_SERVLET_TOOLBAR),

  ACTION_ASSET_PROCESSOR_SERVLET_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel,
                                      SUBGROUP_ASSET_PROCESSOR_SERVLET_TOOLBAR),

  ACTION_ASSET_PROCESSOR_SERVLET_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel,
                                       SUBGROUP_ASSET_PROCESSOR_SERVLET_TOOLBAR),

  ACTION_ASSET_PROCESSOR_SERVLET_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel,
                                         SUBGROUP_ASSET_PROCESSOR_SERVLET_TOOLBAR),

  ACTION_ASSET_PROCESSOR_SERVLET_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel,
                                        SUBGROUP_ASSET_PROCESSOR_SERVLET_TOOLBAR);

  /**
   * Set once by the constructor and never changed afterwards.
   */
  private ConfigurableUiItemType type;
  private IConfigurableUiItem    parent;
  private BlockTextId            blockTextId;
  private String                 id;

  /**
   * Filled lazily by getItems and shared by every caller; it stays empty until the first call.
   */
  private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

  /**
   * A parent passed here must be a constant declared earlier in the enum, because Java rejects
   * forward references to later constants in these initializers.
   */
  private AssetProcessorServletViewConfigItem(final ConfigurableUiItemType type, final String id, final BlockTextId blockTextId, final IConfigurableUiItem parent) {
    this.type = type;
    this.id = id;
    this.blockTextId = blockTextId;
    this.parent = parent;
  }

  @Override
  public boolean mayHaveChildren() {
    // Delegates to the item type, so whether an item can hold children depends only on its VIEW,
    // GROUP or ACTION type.
    return type.mayHaveChildren();
  }

  @Override
  public ConfigurableUiItemType getType() {
    return this.type;
  }

  @Override
  public IConfigurableUiItem getParent() {
    return this.parent;
  }

  @Override
  public BlockTextId getBlockTextId() {
    return this.blockTextId;
  }

  @Override
  public String getId() {
    return this.id;
  }

  @Override
  public String getDefaultCaption() {
    // Returns null for every item; no default caption is defined here.
    return null;
  }

  /**
   * Synchronized so that two concurrent first calls cannot both see the empty list and add the
   * constants twice. The list follows the declaration order of values(), so every parent comes
   * before its children, and the same list instance is returned on each call.
   */
  public static synchronized List<IConfigurableUiItem> getItems() {
    if (!uiItems.isEmpty()) {
      return uiItems;
    }

    for (final IConfigurableUiItem item : AssetProcessorServletViewConfigItem.values()) {
      uiItems.add(item);
    }

    return uiItems;
  }

  @ConfigurableUII(view = "ExportFormatsView")
  public static IConfigurationModel getConfigurationModel() {
    // The returned model ignores both lambda arguments, so every caller gets the same item list.
    return (mda, user) -> getItems();
  }
}

/*
 * Defines the fixed tree of configurable UI items for the asset order types admin view: one view
 * node, a bridge group holding a general-fields action, and a toolbar group holding five standard
 * actions. Each constant stores its item type, string id, caption text id and parent, so the
 * hierarchy exists only through parent links, with the view hanging under a group node defined in
 * ConfigurableUiItem. getItems fills a shared static list with every constant in declaration order
 * on first use and returns that same list afterwards. getConfigurationModel hands out the list
 * through a lambda that ignores both of its arguments.
 */
package com.drasalor.lago.views.admin.assetordertype;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * An enum instance per configurable item within the ui. Also there are methods
 * for the hierarchical uiconfig editor
 */
public enum AssetOrderTypesViewConfigItem implements IConfigurableUiItem {

  /**
   * View
   */

  VIEW_ASSET_ORDER_TYPES(ConfigurableUiItemType.VIEW, "VIEW_ASSET_ORDER_TYPES", AdminViewResId.AssetOrderTypes,
      ConfigurableUiItem.GROUP_SUBNODE_ASSET_ORDERS),

  /**
   * Bridge
   */

  SUBGROUP_ASSET_ORDER_TYPES_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_ASSET_ORDER_TYPES_BRIDGE",
      ActionsResId.ToggleBridge_Name, VIEW_ASSET_ORDER_TYPES),

  /**
   * Unlike the other non-toolbar constants, its id string differs from the constant name, so
   * lookups by id must use "ID_GENERAL_FIELDS_GROUP".
   */
  BRIDGE_GROUP_ASSET_ORDER_TYPES_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP",
      CommonStringsResId.CommonStrings_general, SUBGROUP_ASSET_ORDER_TYPES_BRIDGE),

  /**
   * Toolbar
   */

  SUBGROUP_ASSET_ORDER_TYPES_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_ASSET_ORDER_TYPES_TOOLBAR",
      UiConfigResId.Toolbar, VIEW_ASSET_ORDER_TYPES),

  /**
   * Toolbar action ids are taken from StandardModuleViewAction rather than literal strings, so
   * each item's id equals the id of the matching standard module view action.
   */
  ACTION_ASSET_ORDER_TYPES_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id,
      DialogsResId.NewActionLabel, SUBGROUP_ASSET_ORDER_TYPES_TOOLBAR),

  ACTION_ASSET_ORDER_TYPES_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id,
      DialogsResId.SaveActionLabel, SUBGROUP_ASSET_ORDER_TYPES_TOOLBAR),

  ACTION_ASSET_ORDER_TYPES_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id,
      DialogsResId.ResetChangesActionLabel, SUBGROUP_ASSET_ORDER_TYPES_TOOLBAR),

  ACTION_ASSET_ORDER_TYPES_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id,
      DialogsResId.RefreshActionLabel, SUBGROUP_ASSET_ORDER_TYPES_TOOLBAR),

  ACTION_ASSET_ORDER_TYPES_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id,
      DialogsResId.DeleteActionLabel, SUBGROUP_ASSET_ORDER_TYPES_TOOLBAR);

  // ------------------------------ FIELDS ------------------------------

  /**
   * Type
   */
  private ConfigurableUiItemType type;

  /**
   * Parent
   */
  private IConfigurableUiItem parent;

  /**
   * Block text id of the caption
   */
  private BlockTextId blockTextId;

  /**
   * Id
   */
  private String id;

  /**
   * Uiitems
   */
  private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

  // --------------------------- CONSTRUCTORS ---------------------------

  private AssetOrderTypesViewConfigItem(final ConfigurableUiItemType type, final String id,
      final BlockTextId blockTextId, final IConfigurableUiItem parent) {

    // Parents must be declared above their children, since an enum constant cannot name a later
    // constant in its arguments; that is why the view comes first, then each group, then its
    // actions.
    this.type = type;
    this.id = id;
    this.blockTextId = blockTextId;
    this.parent = parent;
  }

  // ------------------------ INTERFACE METHODS ------------------------

  // --------------------- Interface IConfigurableUIItem ---------------------

  @Override
  public boolean mayHaveChildren() {
    // Delegates to the item type, so whether a node can hold children depends only on VIEW, GROUP
    // or ACTION, not on the constant itself.
    return type.mayHaveChildren();
  }

  @Override
  public ConfigurableUiItemType getType() {
    return type;
  }

  @Override
  public IConfigurableUiItem getParent() {
    return parent;
  }

  @Override
  public BlockTextId getBlockTextId() {
    return blockTextId;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getDefaultCaption() {
    // No fallback caption is given; the caption is available only through the block text id.
    return null;
  }

  // -------------------------- STATIC METHODS --------------------------

  public static synchronized List<IConfigurableUiItem> getItems() {

    // Once filled, the same mutable list instance is returned to every caller, and synchronized
    // keeps two first callers from filling it twice.
    if (!uiItems.isEmpty()) {
      return uiItems;
    }

    // values() returns a fresh array in declaration order, so the list order is view, bridge
    // group, general fields, toolbar group, then new, save, reset, refresh, delete.
    final AssetOrderTypesViewConfigItem[] items = AssetOrderTypesViewConfigItem.values();

    for (final IConfigurableUiItem item : items) {
      uiItems.add(item);
    }

    return uiItems;
  }

  // --------------------------- GETTER ---------------------------

  @ConfigurableUII(view = "ExportFormatsView")
  public static IConfigurationModel getConfigurationModel() {

    // Both lambda arguments are unused; every call yields the full static item list.
    return (masterDataAccessor, ktyKey) -> AssetOrderTypesViewConfigItem.getItems();
  }

}// end AssetOrderTypesViewConfigItem

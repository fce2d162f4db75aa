/*
 * Defines the configurable UI items of the category view as a tree. A view root holds a toolbar
 * group with six standard actions and a bridge group with four field-group actions. Each constant
 * names its parent, and the constructor rejects a parent that cannot have children. getItems fills
 * a shared list with all constants once and then returns that same list; getConfigurationModel
 * exposes the list as a configuration model.
 */
package com.drasalor.lago.views.admin.category;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CategoryMediaTypeEditResId;
import com.drasalor.lago.resources.enums.CommonNodesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.EditConfigDlgResId;
import com.drasalor.lago.resources.enums.EditImpExpConfigCommonResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

public enum CategoryModuleViewConfigItem implements IConfigurableUiItem
{
  /**
   * The root of the tree; its parent is the shared product-project group from ConfigurableUiItem.
   */
  VIEW_CATEGORIES(ConfigurableUiItemType.VIEW, "VIEW_CATEGORIES", CommonNodesResId.Categories, ConfigurableUiItem.GROUP_PRODUCT_PROJECT),

  SUBGROUP_CATEGORIES_TOOLBAR(ConfigurableUiItemType.GROUP, "SUBGROUP_CATEGORIES_TOOLBAR", UiConfigResId.Toolbar, VIEW_CATEGORIES),

  /**
   * The action ids come from StandardModuleViewAction, so they match the ids of the module view's
   * standard actions.
   */
  ACTION_CATEGORIES_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id, DialogsResId.NewActionLabel,
                        SUBGROUP_CATEGORIES_TOOLBAR),

  ACTION_CATEGORIES_COPY(ConfigurableUiItemType.ACTION, StandardModuleViewAction.COPY.id, DialogsResId.CopyActionLabel,
                         SUBGROUP_CATEGORIES_TOOLBAR),

  ACTION_CATEGORIES_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id, DialogsResId.SaveActionLabel,
                         SUBGROUP_CATEGORIES_TOOLBAR),

  ACTION_CATEGORIES_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id, DialogsResId.ResetChangesActionLabel,
                          SUBGROUP_CATEGORIES_TOOLBAR),

  ACTION_CATEGORIES_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id, DialogsResId.RefreshActionLabel,
                            SUBGROUP_CATEGORIES_TOOLBAR),

  ACTION_CATEGORIES_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id, DialogsResId.DeleteActionLabel,
                           SUBGROUP_CATEGORIES_TOOLBAR),

  SUBGROUP_CATEGORIES_BRIDGE(ConfigurableUiItemType.GROUP, "SUBGROUP_CATEGORIES_BRIDGE", ActionsResId.ToggleBridge_Name, VIEW_CATEGORIES),

    /**
     * These ids are fixed strings that differ from the constant names, for example
     * "GROUPID_SUB_CATEGORIES".
     */
    BRIDGE_GROUP_CATEGORIES_GENERAL_FIELDS(ConfigurableUiItemType.ACTION, "ID_GENERAL_FIELDS_GROUP", CommonStringsResId.CommonStrings_general,
                                             SUBGROUP_CATEGORIES_BRIDGE),

    BRIDGE_GROUP_CATEGORIES_SUB_CATEGORIES(ConfigurableUiItemType.ACTION, "GROUPID_SUB_CATEGORIES", EditImpExpConfigCommonResId.SubCategories,
                                             SUBGROUP_CATEGORIES_BRIDGE),

    BRIDGE_GROUP_CATEGORIES_EXPORT_FORMATS(ConfigurableUiItemType.ACTION, "GROUPID_EXPORT_FORMATS", EditConfigDlgResId.ImgCmpFormats_exportFormats,
                                           SUBGROUP_CATEGORIES_BRIDGE),

    BRIDGE_GROUP_CATEGORIES_ASSET_TYPES(ConfigurableUiItemType.ACTION, "GROUPID_ASSET_TYPES", CategoryMediaTypeEditResId.DlgTitle,
                                        SUBGROUP_CATEGORIES_BRIDGE);

  /**
   * Set once in the constructor and only read after that.
   */
  private ConfigurableUiItemType type;

  private IConfigurableUiItem parent;

  private BlockTextId blockTextId;

  private String id;

  CategoryModuleViewConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent)
  {
    // The check runs while the enum class initializes, so a parent that cannot have children makes
    // the enum fail to load with ExceptionInInitializerError. An enum constant can only refer to
    // constants declared before it.
    if (parent != null && !parent.mayHaveChildren())
    {
      throw new IllegalArgumentException("parent not allowed: " + parent);
    }
    this.type = type;
    this.id = id;
    this.parent = parent;
    this.blockTextId = blockTextId;
  }

  @Override
  public boolean mayHaveChildren()
  {
    // Whether an item can have children depends only on its type.
    return type.mayHaveChildren();
  }

  @Override
  public ConfigurableUiItemType getType()
  {
    return type;
  }

  @Override
  public IConfigurableUiItem getParent()
  {
    return parent;
  }

  @Override
  public BlockTextId getBlockTextId()
  {
    return blockTextId;
  }

  @Override
  public String getId()
  {
    return id;
  }

  @Override
  public String getDefaultCaption()
  {
    // Always null; each constant carries a block text id instead.
    return null;
  }

  public static String getBridgeGroupId(ConfigurableUiItem moduleItem)
  {
    // A module item named FOO gives "BRIDGE_GROUP_INTERFACECONFIG_FOO".
    return "BRIDGE_GROUP_INTERFACECONFIG_" + moduleItem.name();
  }

  /**
   * Cache filled by getItems on its first call and shared by every caller.
   */
  private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

  /**
   * Synchronized so that two first calls at the same time cannot both fill the list and add every
   * constant twice. The returned list is the cached instance itself.
   */
  public static synchronized List<IConfigurableUiItem> getItems()
  {
    if (!uiItems.isEmpty())
    {
      return uiItems;
    }
    for (CategoryModuleViewConfigItem item : CategoryModuleViewConfigItem.values())
    {
      uiItems.add(item);
    }
    return uiItems;
  }

  @ConfigurableUII(view = "CategoryModuleView")
  public static IConfigurationModel getConfigurationModel()
  {
    // The model ignores both arguments and always returns the same full item list.
    return (masterDataAccessor, ktyKey) -> getItems();
  }
}

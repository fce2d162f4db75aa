/*
 * Lists the DAM keywords view toolbar actions as configurable UI items and turns them into model
 * property items for configuration. Each constant holds an ACTION type, a StandardModuleViewAction
 * id, a dialog text resource and the keywords toolbar subgroup as its parent, all returned
 * unchanged by the getters. On its first call, getItems builds one ModelPropertyConfigItem per
 * constant, with the constant's id prefixed by the subgroup id. It keeps that list in a static
 * field for later calls.
 */
package com.drasalor.lago.views.config.toolbar;

import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Dam keywords toolbar items.
 *
 */
public enum DamKeywordsToolbarConfigItem implements IConfigurableUiItem {

  /**
   * The declaration order here becomes the item order in the list built by getItems, because
   * values() returns constants in declaration order.
   */
  ACTION_DAM_KEYWORDS_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id,
      DialogsResId.NewActionLabel, ConfigurableUiItem.SUBGROUP_DAM_KEYWORDS_TOOLBAR),
  ACTION_DAM_KEYWORDS_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id,
      DialogsResId.SaveActionLabel, ConfigurableUiItem.SUBGROUP_DAM_KEYWORDS_TOOLBAR),
  ACTION_DAM_KEYWORDS_RESET(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id,
      DialogsResId.ResetChangesActionLabel, ConfigurableUiItem.SUBGROUP_DAM_KEYWORDS_TOOLBAR),
  ACTION_DAM_KEYWORDS_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id,
      DialogsResId.RefreshActionLabel, ConfigurableUiItem.SUBGROUP_DAM_KEYWORDS_TOOLBAR),
  CTION_DAM_KEYWORDS_DELETE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.DELETE.id,
      DialogsResId.DeleteActionLabel, ConfigurableUiItem.SUBGROUP_DAM_KEYWORDS_TOOLBAR);

  /** The Constant uiItems. */
  private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();

  /** The type. */
  private ConfigurableUiItemType type;

  /** The parent. */
  private IConfigurableUiItem parent;

  /** The block text id. */
  private BlockTextId blockTextId;

  /** The id. */
  private String id;

  /**
   * Instantiates a new DamKeywordsItem.
   *
   * @param type the type
   * @param id the id
   * @param blockTextId the blockTextId
   * @param parent the parent
   */
  DamKeywordsToolbarConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId,
      IConfigurableUiItem parent) {
    this.type = type;
    this.id = id;
    this.blockTextId = blockTextId;
    this.parent = parent;
  }

  /*
   * @see com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem#mayHaveChildren()
   */
  @Override
  public boolean mayHaveChildren() {
    return type.mayHaveChildren();
  }

  /*
   * @see com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem#getType()
   */
  @Override
  public ConfigurableUiItemType getType() {
    return type;
  }

  /*
   * @see com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem#getParent()
   */
  @Override
  public IConfigurableUiItem getParent() {
    return parent;
  }

  /*
   * @see com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem#getBlockTextId()
   */
  @Override
  public BlockTextId getBlockTextId() {
    return blockTextId;
  }

  /*
   * @see com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem#getId()
   */
  @Override
  public String getId() {
    return id;
  }

  /*
   * @see com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem#getDefaultCaption()
   */
  @Override
  public String getDefaultCaption() {
    return null;
  }

  /**
   * The method is synchronized on the class so that two first callers cannot both see an empty
   * list and add each constant twice.
   */
  public static synchronized List<IConfigurableUiItem> getItems() {
    // A non-empty list means the list was already built, and that same list instance is returned
    // on every later call.
    if (!uiItems.isEmpty()) {
      return uiItems;
    }

    for (IConfigurableUiItem item : DamKeywordsToolbarConfigItem.values()) {
      // createId combines the item id with the subgroup id, while the type, text id and parent are
      // copied from the constant. For example, ACTION_DAM_KEYWORDS_NEW yields an item whose id
      // joins SUBGROUP_DAM_KEYWORDS_TOOLBAR's id with StandardModuleViewAction.NEW.id.
      uiItems.add(new ModelPropertyConfigItem(
          item.getType(), IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_DAM_KEYWORDS_TOOLBAR.getId(), item.getId()),
          item.getBlockTextId(), item.getParent()));
    }

    return uiItems;
  }
}

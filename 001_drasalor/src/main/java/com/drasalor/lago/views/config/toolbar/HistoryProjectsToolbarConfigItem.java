/*
 * Declares the history projects view toolbar actions as configurable UI items, each an ACTION
 * under the history projects toolbar subgroup. One action uses a literal id with a catalog list
 * text. The four search-folder actions take both their id and their tooltip text from
 * StandardModuleViewSearchAction. The constructor stores the type, id, text and parent, and the
 * interface methods return them as stored, with no default caption.
 */
package com.drasalor.lago.views.config.toolbar;

import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSearchAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.CatalogListViewResId;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The Enum {@link HistoryProjectsToolbarConfigItem}.
 *
 */
public enum HistoryProjectsToolbarConfigItem implements IConfigurableUiItem {

  /**
   * Only this constant uses a literal id and a CatalogListViewResId text; the others derive both
   * values from StandardModuleViewSearchAction.
   */
  ACTION_HISTORY_OPEN_PROJECT(ConfigurableUiItemType.ACTION, "openProjectButton",
      CatalogListViewResId.OpenCatalogActionTooltip, ConfigurableUiItem.SUBGROUP_HISTORY_PROJECTS_TOOLBAR),

  // Search folders
  ACTION_HISTORY_NEW_SEARCHFOLDER(ConfigurableUiItemType.ACTION, StandardModuleViewSearchAction.NEW.id,
      StandardModuleViewSearchAction.NEW.defaultTooltip, ConfigurableUiItem.SUBGROUP_HISTORY_PROJECTS_TOOLBAR),
  /**
   * Each search-folder entry takes its id and text from the same StandardModuleViewSearchAction
   * constant. OPEN here reports OPEN.id with OPEN.defaultTooltip, so any change to that constant
   * carries over to this entry.
   */
  ACTION_HISTORY_OPEN_SEARCHFOLDER(ConfigurableUiItemType.ACTION, StandardModuleViewSearchAction.OPEN.id,
      StandardModuleViewSearchAction.OPEN.defaultTooltip, ConfigurableUiItem.SUBGROUP_HISTORY_PROJECTS_TOOLBAR),
  ACTION_HISTORY_COPY_SEARCHFOLDER(ConfigurableUiItemType.ACTION, StandardModuleViewSearchAction.COPY.id,
      StandardModuleViewSearchAction.COPY.defaultTooltip, ConfigurableUiItem.SUBGROUP_HISTORY_PROJECTS_TOOLBAR),
  ACTION_HISTORY_DELETE_SEARCHFOLDER(ConfigurableUiItemType.ACTION, StandardModuleViewSearchAction.DELETE.id,
      StandardModuleViewSearchAction.DELETE.defaultTooltip, ConfigurableUiItem.SUBGROUP_HISTORY_PROJECTS_TOOLBAR);


  /** The type. */
  private ConfigurableUiItemType type;

  /** The parent. */
  private IConfigurableUiItem parent;

  /** The block text id. */
  private BlockTextId blockTextId;

  /** The id. */
  private String id;

  /**
   * Instantiates a new HistoryProjectsToolbarConfigItem.
   *
   * @param type the type
   * @param id the id
   * @param blockTextId the blockTextId
   * @param parent the parent
   */
  HistoryProjectsToolbarConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId,
      IConfigurableUiItem parent) {
    // Values are fixed per constant once the enum is loaded, since no setter exists.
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
    // The answer depends only on the item type, and all five constants are ACTION, so they all
    // give the same result.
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
    // No default caption is supplied for any constant.
    return null;
  }
}

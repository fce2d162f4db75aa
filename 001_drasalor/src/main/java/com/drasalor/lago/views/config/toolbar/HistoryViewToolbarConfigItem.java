/*
 * Declares the history view toolbar actions as configurable UI items, all of type ACTION under the
 * history view toolbar subgroup. In the source they are grouped as plain actions, search options
 * and search results. Every id here is a string literal rather than a shared action constant, and
 * the texts come from several resource enums. The constructor records the four values and the
 * getters return them as recorded; mayHaveChildren defers to the type.
 */
package com.drasalor.lago.views.config.toolbar;

import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.HistoryResId;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The Enum {@link HistoryViewToolbarConfigItem}.
 *
 */
public enum HistoryViewToolbarConfigItem implements IConfigurableUiItem {

  /**
   * The literal ids mix casing styles, such as saveButton, BUTTON_CHECKED and CompressDocuments.
   * Nothing here normalizes them, so getId returns each one exactly as written.
   */
  ACTION_HISTORY_SAVE(ConfigurableUiItemType.ACTION, "saveButton",
      AdminViewResId.SaveHistorySearch, ConfigurableUiItem.SUBGROUP_HISTORY_VIEW_TOOLBAR),
  ACTION_HISTORY_RESET(ConfigurableUiItemType.ACTION, "resetButton",
      AdminViewResId.ResetHistoryUserConfiguration, ConfigurableUiItem.SUBGROUP_HISTORY_VIEW_TOOLBAR),
  ACTION_HISTORY_EXPORT_EXCEL(ConfigurableUiItemType.ACTION, "downloadListButton",
      HistoryResId.ExportListTooltip, ConfigurableUiItem.SUBGROUP_HISTORY_VIEW_TOOLBAR),
  ACTION_HISTORY_CHECK(ConfigurableUiItemType.ACTION, "BUTTON_CHECKED",
      HistoryResId.MarkHistoryChecked, ConfigurableUiItem.SUBGROUP_HISTORY_VIEW_TOOLBAR),

  // Search options
  ACTION_HISTORY_START_SEARCH(ConfigurableUiItemType.ACTION, "startSearchButton",
      ActionsResId.Start_Search, ConfigurableUiItem.SUBGROUP_HISTORY_VIEW_TOOLBAR),
  /**
   * The id openSearchFolderButton and the text ActionsResId.Open_SearchFolder also appear in
   * DamJobsToolbarConfigItem, so the two items differ only by their parent.
   */
  ACTION_HISTORY_OPEN_SEARCH_FOLDER(ConfigurableUiItemType.ACTION, "openSearchFolderButton",
      ActionsResId.Open_SearchFolder, ConfigurableUiItem.SUBGROUP_HISTORY_VIEW_TOOLBAR),

  // Search results
  ACTION_HISTORY_COMPRESS_VIEW(ConfigurableUiItemType.ACTION, "CompressDocuments",
      HistoryResId.VariantCompressAction, ConfigurableUiItem.SUBGROUP_HISTORY_VIEW_TOOLBAR),
  /**
   * Refresh here uses the literal REFRESH_ACTION_ID instead of the
   * StandardModuleViewAction.REFRESH.id used by the DAM toolbars, so changing that shared id does
   * not affect this item.
   */
  ACTION_HISTORY_REFRESH(ConfigurableUiItemType.ACTION, "REFRESH_ACTION_ID",
      DialogsResId.RefreshActionLabel, ConfigurableUiItem.SUBGROUP_HISTORY_VIEW_TOOLBAR);


  /** The type. */
  private ConfigurableUiItemType type;

  /** The parent. */
  private IConfigurableUiItem parent;

  /** The block text id. */
  private BlockTextId blockTextId;

  /** The id. */
  private String id;

  /**
   * Instantiates a new HistoryViewToolbarConfigItem.
   *
   * @param type the type
   * @param id the id
   * @param blockTextId the blockTextId
   * @param parent the parent
   */
  HistoryViewToolbarConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId,
      IConfigurableUiItem parent) {
    // Each field is assigned once per constant during enum initialization.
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
    // Returns null for every constant.
    return null;
  }
}

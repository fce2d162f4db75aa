/*
 * Defines the fixed set of DAM jobs view toolbar actions as configurable UI items. Each constant
 * holds an item type (always ACTION here), an action id, a text resource id for its label or
 * tooltip, and the DAM jobs toolbar subgroup as its parent. The constructor stores these four
 * values and the interface getters return them unchanged. Some ids are string literals and others
 * come from StandardModuleViewAction, so a constant's name and its stored id do not depend on each
 * other.
 */
package com.drasalor.lago.views.config.toolbar;

import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.JobsListResId;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * The Enum {@link DamJobsToolbarConfigItem}.
 *
 */
public enum DamJobsToolbarConfigItem implements IConfigurableUiItem {

  /**
   * Literal ids are returned by getId exactly as written. The same literal, such as
   * openSearchFolderButton, is also used by HistoryViewToolbarConfigItem under a different parent,
   * so an id alone does not single out an item across toolbars.
   */
  ACTION_DAM_JOBS_NEW_SEARCHFOLDER(ConfigurableUiItemType.ACTION, "newButton",
      ActionsResId.NewSearchFolder_tooltiptext, ConfigurableUiItem.SUBGROUP_DAM_JOBS_TOOLBAR),
  ACTION_DAM_JOBS_OPEN_SEARCHFOLDER(
      ConfigurableUiItemType.ACTION, "openSearchFolderButton",
      ActionsResId.Open_SearchFolder, ConfigurableUiItem.SUBGROUP_DAM_JOBS_TOOLBAR),
  ACTION_DAM_JOBS_DELETE_SEARCHFOLDER(
      ConfigurableUiItemType.ACTION, "deleteButton",
      ActionsResId.DeleteSearchFolder_tooltiptext, ConfigurableUiItem.SUBGROUP_DAM_JOBS_TOOLBAR),
  ACTION_DAM_JOBS_JOB_ATTACHMENT(ConfigurableUiItemType.ACTION,
      "attachmentButton", ActionsResId.ShowJobAttachments_tooltip,
      ConfigurableUiItem.SUBGROUP_DAM_JOBS_TOOLBAR),

  /**
   * These four reuse the shared StandardModuleViewAction ids. Renaming one of those ids changes
   * the id reported here and in every other toolbar enum that uses it.
   */
  ACTION_DAM_JOBS_NEW(ConfigurableUiItemType.ACTION, StandardModuleViewAction.NEW.id,
      DialogsResId.NewActionLabel, ConfigurableUiItem.SUBGROUP_DAM_JOBS_TOOLBAR),
  ACTION_DAM_JOBS_SAVE(ConfigurableUiItemType.ACTION, StandardModuleViewAction.SAVE.id,
      DialogsResId.SaveActionLabel, ConfigurableUiItem.SUBGROUP_DAM_JOBS_TOOLBAR),
  ACTION_DAM_JOBS_REVERT(ConfigurableUiItemType.ACTION, StandardModuleViewAction.RESET.id,
      DialogsResId.ResetChangesActionLabel, ConfigurableUiItem.SUBGROUP_DAM_JOBS_TOOLBAR),
  ACTION_DAM_JOBS_REFRESH(ConfigurableUiItemType.ACTION, StandardModuleViewAction.REFRESH.id,
      DialogsResId.RefreshActionLabel, ConfigurableUiItem.SUBGROUP_DAM_JOBS_TOOLBAR),

  ACTION_DAM_JOBS_JOB_ACCEPT(ConfigurableUiItemType.ACTION, "jobEditButton",
      ActionsResId.SetJobInWorkAction_toolTip, ConfigurableUiItem.SUBGROUP_DAM_JOBS_TOOLBAR),
  ACTION_DAM_JOBS_JOB_FINISH(ConfigurableUiItemType.ACTION, "jobFinishedButton",
      ActionsResId.SetJobToDone_tooltip, ConfigurableUiItem.SUBGROUP_DAM_JOBS_TOOLBAR),
  ACTION_DAM_ADD_DOCUMENTS_TO_LAYOUT_VIEW(
      ConfigurableUiItemType.ACTION, "addDocumentsToLayoutViewButton",
      ActionsResId.AddDocumentsToLayoutViewAction_tooltiptext,
      ConfigurableUiItem.SUBGROUP_DAM_JOBS_TOOLBAR),
  ACTION_DAM_OPEN_DOCUMENT_IN_LAYOUT(
      ConfigurableUiItemType.ACTION, "openDocumentInLayoutButton",
      ActionsResId.OpenDocumentInLayoutAction_tooltiptext,
      ConfigurableUiItem.SUBGROUP_DAM_JOBS_TOOLBAR),
  ACTION_DAM_OPEN_ASSET_IN_PROOF(
      ConfigurableUiItemType.ACTION, "OpenAssetInProof",
      ActionsResId.OpenAssetInProofTooltip,
      ConfigurableUiItem.SUBGROUP_DAM_JOBS_TOOLBAR),
  /**
   * This constant takes its text from JobsListResId rather than ActionsResId or DialogsResId, but
   * it sits in the same subgroup as the others.
   */
  ACTION_JOB_STATE_FILTER_TOGGLE(ConfigurableUiItemType.ACTION, "ID_TOGGLE_FILTER_JOBS",
      JobsListResId.JobStateFilterToggle_tooltip, ConfigurableUiItem.SUBGROUP_DAM_JOBS_TOOLBAR);

  /** The type. */
  private ConfigurableUiItemType type;

  /** The parent. */
  private IConfigurableUiItem parent;

  /** The block text id. */
  private BlockTextId blockTextId;

  /** The id. */
  private String id;

  /**
   * Instantiates a new DamJobsItem.
   *
   * @param type the type
   * @param id the id
   * @param blockTextId the blockTextId
   * @param parent the parent
   */
  DamJobsToolbarConfigItem(
      ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent) {
    // The fields are set only here and never reassigned, so each constant's values are fixed once
    // the enum is initialized.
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
    // Whether an item may hold children is decided by its type, not by the constant. Every
    // constant here is ACTION, so all of them give the same answer.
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
    // Every constant returns null here, so no default caption is supplied beyond the block text
    // id.
    return null;
  }
}

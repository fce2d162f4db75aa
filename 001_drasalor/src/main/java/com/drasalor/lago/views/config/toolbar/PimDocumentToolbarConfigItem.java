/*
 * Defines the PIM document toolbar as enum constants, each with an item type, an id, a text
 * resource id and a parent, and turns them into ModelPropertyConfigItem objects for the UI
 * configuration model. Most constants hang directly under SUBGROUP_PIM_DOCUMENT_TOOLBAR; three
 * GROUP constants (folio sorting, automat jobs and special tasks) act as parents for nested
 * actions, which forms a two-level tree. getItems builds the converted list once, caches it in a
 * static list and hands back that same list on every later call.
 */
package com.drasalor.lago.views.config.toolbar;

import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSearchAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.DocumentsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.ProjectsListResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Declaration order is the order of values(), which getItems keeps when it fills the cache, so
 * reordering constants reorders the built list.
 */
public enum PimDocumentToolbarConfigItem implements IConfigurableUiItem {
	
	/**
	 * The four search-folder actions take id and tooltip from StandardModuleViewSearchAction; the
	 * five after them take theirs from StandardModuleViewAction.
	 */
	ACTION_PIM_DOCUMENT_NEW_SEARCHFOLDER(ConfigurableUiItemType.ACTION,
			StandardModuleViewSearchAction.NEW.id,StandardModuleViewSearchAction.NEW.defaultTooltip,
			ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR),

	ACTION_PIM_DOCUMENT_OPEN_SEARCHFOLDER(ConfigurableUiItemType.ACTION,
			StandardModuleViewSearchAction.OPEN.id,StandardModuleViewSearchAction.OPEN.defaultTooltip,
			ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR),

	ACTION_PIM_DOCUMENT_COPY_SEARCHFOLDER(ConfigurableUiItemType.ACTION,
			StandardModuleViewSearchAction.COPY.id,StandardModuleViewSearchAction.COPY.defaultTooltip,
			ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR),

	ACTION_PIM_DOCUMENT_DELETE_SEARCHFOLDER(ConfigurableUiItemType.ACTION,
			StandardModuleViewSearchAction.DELETE.id,StandardModuleViewSearchAction.DELETE.defaultTooltip,
			ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR),

	ACTION_PIM_DOCUMENT_NEW(ConfigurableUiItemType.ACTION,StandardModuleViewAction.NEW.id,
			StandardModuleViewAction.NEW.defaultTooltip,
			ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR),

	ACTION_PIM_DOCUMENT_SAVE(ConfigurableUiItemType.ACTION,StandardModuleViewAction.SAVE.id,
			StandardModuleViewAction.SAVE.defaultTooltip,
			ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR),

	ACTION_PIM_DOCUMENT_RESET(ConfigurableUiItemType.ACTION,StandardModuleViewAction.RESET.id,
			StandardModuleViewAction.RESET.defaultTooltip,
			ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR),

	ACTION_PIM_DOCUMENT_REFRESH(ConfigurableUiItemType.ACTION,StandardModuleViewAction.REFRESH.id,
			StandardModuleViewAction.REFRESH.defaultTooltip,
			ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR),

	ACTION_PIM_DOCUMENT_DELETE(ConfigurableUiItemType.ACTION,StandardModuleViewAction.DELETE.id,
			StandardModuleViewAction.DELETE.defaultTooltip,
			ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR),

	ACTION_PIM_DOCUMENT_TOOLBAR_VIEW_GROUP_SWITCH_PRESENTATION_MODE(ConfigurableUiItemType.ACTION,
			"SwitchPresentationMode", DocumentsResId.ActionViewSelectModeTooltip, ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR),

	/**
	 * Copies id and text from ProofDocumentToolbarConfigItem, so this entry follows that constant;
	 * reading it here makes that enum initialize first.
	 */
	ACTION_PIM_DOCUMENT_TOOLBAR_VIEW_GROUP_PLANNING_VIEW(ConfigurableUiItemType.ACTION,
			ProofDocumentToolbarConfigItem.ACTION_PROOF_SHOW_PROJECT_VARIANTS.getId(),
			ProofDocumentToolbarConfigItem.ACTION_PROOF_SHOW_PROJECT_VARIANTS.getBlockTextId(), ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR),

	ACTION_PIM_ADD_DOCUMENTS_TO_LAYOUT_VIEW(ConfigurableUiItemType.ACTION,
			"addDocumentsToLayoutViewButton", ActionsResId.AddDocumentsToLayoutViewAction_tooltiptext, ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR),

	ACTION_PIM_OPEN_DOCUMENT_IN_LAYOUT(ConfigurableUiItemType.ACTION,
			"openDocumentInLayoutButton", ActionsResId.OpenDocumentInLayoutAction_tooltiptext, ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR),

	ACTION_CREATE_FOLIO(ConfigurableUiItemType.ACTION, "ButtonCreateFolioVersion", DocumentsResId.CreateFolioVersion, ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR),

	/**
	 * A GROUP item: it must stay declared above the two actions that name it as parent, because an
	 * enum constant cannot refer by simple name to one declared later.
	 */
	ACTION_SORT_DOCS_IN_FOLIO(ConfigurableUiItemType.GROUP, "ButtonSortDocsInFolioVersion", ActionsResId.SortDocumentsInFolioVesion,
			ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR),

	/**
	 * Uses the same text resource id as its parent group.
	 */
	ACTION_CUSTOM_SORT_DOCS_IN_FOLIO(ConfigurableUiItemType.ACTION, "ButtonCustomSortDocsInFolioVersion", ActionsResId.SortDocumentsInFolioVesion,
			ACTION_SORT_DOCS_IN_FOLIO),

	ACTION_PAGINATE_SORTED_SELECTION_DOCS_IN_FOLIO(ConfigurableUiItemType.ACTION, "ButtonPaginateSortedSelectionInFolioVersion",
			ActionsResId.PaginateSortedSelectionText, ACTION_SORT_DOCS_IN_FOLIO),

	ACTION_EXPORT_FOLIO_REPORT(ConfigurableUiItemType.ACTION, "downloadListButton", DocumentsResId.DownloadTBCReport_tooltiptext,
			ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR),

	ACTION_GENERATE_VERION_NUMBERS(ConfigurableUiItemType.ACTION, "ResequenceRasterfields", DocumentsResId.GenerateVersionNumbers_tooltiptext,
			ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR),

	ACTION_UPDATE_DOCUMENTS_VARIANTS(ConfigurableUiItemType.ACTION,"updateDocumentVariant",
			DocumentsResId.UpdateDocumentVariant_tooltiptext,ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR),

	/**
	 * Unlike the earlier constants, ids from here on are built with IConfigurationModel.createId
	 * and the subgroup id; getItems passes every id through createId once more when it builds the
	 * cache.
	 */
	ACTION_CHECK_DOCUMENTS_JOB_STATUS(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR.getId(), "checkDocumentJobStatus"), ActionsResId.CheckForOpenJobsForDocsAction_tooltiptext, ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR),

	/**
	 * Parent of the ten job actions below. Some of them name it qualified, as
	 * PimDocumentToolbarConfigItem.ACTION_CREATE_AUTOMAT_JOBS; a qualified reference to a later
	 * constant compiles but reads null, so this group must stay above them.
	 */
	ACTION_CREATE_AUTOMAT_JOBS(ConfigurableUiItemType.GROUP, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR.getId(), "createAutomatJobsButton"), ActionsResId.CreateAutomatJobActionToolTip, ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR),

	ACTION_CREATE_PDF_EXPORT_JOBS(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR.getId(),"createPdfExportJobsButton"), ActionsResId.CreatePdfExportJobsButton, PimDocumentToolbarConfigItem.ACTION_CREATE_AUTOMAT_JOBS),

	ACTION_CREATE_COLLECT_FOR_OUTPUT_JOBS(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR.getId(),"createCollectForOutputJobsButton"), ActionsResId.CreateCollectForOutputJobsButton, PimDocumentToolbarConfigItem.ACTION_CREATE_AUTOMAT_JOBS),

	ACTION_CREATE_LAGO_MOBILE_DOC_EXPORT_JOBS(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR.getId(),"createLagoMobileDocExportJobsButton"), ActionsResId.CreateLagoMobileDocExportJobsButton, PimDocumentToolbarConfigItem.ACTION_CREATE_AUTOMAT_JOBS),

	ACTION_CREATE_E_PROOF_JOBS(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR.getId(),"createEProofJobsButton"), ActionsResId.CreateEProofJobsButton, ACTION_CREATE_AUTOMAT_JOBS),

	ACTION_CREATE_CERTIFIED_DOCUMENT_JOBS(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR.getId(),"createCertifiedDocumentJobsButton"), ActionsResId.CreateCertifiedDocumentJobsButton, ACTION_CREATE_AUTOMAT_JOBS),

	ACTION_CREATE_SQUINCH_JOBS(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR.getId(),"createSquinchJobsButton"), ActionsResId.CreateSquinchJobsButton, ACTION_CREATE_AUTOMAT_JOBS),

	ACTION_CREATE_DOCUMENT_PREVIEW_JOBS(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR.getId(),"createDocumentPreviewJobsButton"), ActionsResId.CreateDocumentPreviewJobsButton, ACTION_CREATE_AUTOMAT_JOBS),

	ACTION_CREATE_REFRESH_LAYOUT_DOC_JOBS(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR.getId(),"createRefreshLayoutDocJobsButton"), ActionsResId.CreateRefreshLayoutDocJobsButton, ACTION_CREATE_AUTOMAT_JOBS),

	ACTION_CREATE_PLANNING_E_PROOF_JOBS(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR.getId(),"createPlanningEProofJobsButton"), ActionsResId.CreatePlanningEProofJobsButton, ACTION_CREATE_AUTOMAT_JOBS),

	ACTION_CREATE_PLANNING_CERT_DOC_JOBS(ConfigurableUiItemType.ACTION, IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR.getId(),"createPlanningCertDocJobsButton"), ActionsResId.CreatePlanningCertDocJobsButton, ACTION_CREATE_AUTOMAT_JOBS),

	ACTION_COMPRESS_DOCUMENTS(ConfigurableUiItemType.ACTION, "CompressDocuments", PreLayoutViewResId.ActionCompressDocumentsTooltip, ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR),
	
	/**
	 * GROUP parent of ACTION_DELETE_OTHER_LAYOUT_VARIANTS; it must stay declared before that
	 * constant.
	 */
	ACTION_SPECIAL_TASKS(ConfigurableUiItemType.GROUP, "BUTTON_SPECIAL_TASKS", ProjectsListResId.Button_PIM_Projects_Special_Tasks, ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR),
	
	ACTION_DELETE_OTHER_LAYOUT_VARIANTS(ConfigurableUiItemType.ACTION, "ACTION_DELETE_OTHER_LAYOUT_VARIANTS", ActionsResId.DeleteAdditionalDocVariantsAction_tooltiptext, ACTION_SPECIAL_TASKS),
	
    BUTTON_CREATE_DIRECT_LINK(ConfigurableUiItemType.ACTION, "CREATE_DIRECT_LINK_BUTTON", ActionsResId.CreateDirectLinkTooltip, ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR),
	
	;
  
	  /**
	   * Lazily filled cache of converted items. Java runs the enum constant constructors before
	   * this initializer, which works because no constructor touches it. getItems returns this
	   * list itself, so a caller that changes it changes it for every later caller.
	   */
	  private static final List<IConfigurableUiItem> uiItems = new ArrayList<>();
	  /**
	   * Set only in the constructor; no shown method changes them after that.
	   */
	  private ConfigurableUiItemType type;
	  private IConfigurableUiItem parent;
	  private BlockTextId blockTextId;
	  private String id;
	
	  private PimDocumentToolbarConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId,
	      IConfigurableUiItem parent) {
	    this.type = type;
	    this.id = id;
	    this.blockTextId = blockTextId;
	    this.parent = parent;
	  }
	
	  /**
	   * Delegates to the item type, so GROUP constants and ACTION constants may answer
	   * differently.
	   */
	  @Override
	public boolean mayHaveChildren() {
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
	  
	  /**
	   * Always null; no caption text is kept here, only blockTextId.
	   */
	  @Override
	  public String getDefaultCaption() {
	    return null;
	  }
	  
	  
	  
	  /**
	   * Builds the cache on the first call and returns it unchanged afterwards. An empty list
	   * marks "not built yet"; since values() is never empty here, one call fills it for good.
	   * Synchronized on the class so two first calls cannot both append, which would duplicate
	   * every entry.
	   */
	  public static synchronized List<IConfigurableUiItem> getItems() {
		    if (!uiItems.isEmpty()) {
		      return uiItems;
		    }
		    
		    // Each constant becomes a ModelPropertyConfigItem with the same type, text and parent
		    // and with its id passed through createId with the subgroup id; for example
		    // ACTION_PIM_DOCUMENT_SAVE turns into createId(subgroup id,
		    // StandardModuleViewAction.SAVE.id). The parent stays the enum constant or subgroup,
		    // not its converted copy.
		    for (IConfigurableUiItem item : values()) {
		      uiItems.add(new ModelPropertyConfigItem(item.getType(), IConfigurationModel.createId(ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR.getId(), item.getId()), 
		          item.getBlockTextId(), item.getParent()));
		    }
		    return uiItems;
		  }
}

/*
 * Describes each UI control (buttons, menu entries, filters and button groups) by a style string,
 * an optional caption text id and an optional tooltip text id. A constant is built in one of two
 * ways. It either gets those values directly, or it gets a configurable UI item: the item's id
 * becomes the style, its block text id becomes the tooltip, and the item itself is kept. The
 * static lookups scan values() in declaration order, return the first match and return null when
 * nothing matches. They search by enum name, by the stored item's identity, or by that item's id.
 * getId exposes the enum name rather than the style, because styles repeat across constants.
 */
package com.drasalor.lago.views.common;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AdvertisingCircleResId;
import com.drasalor.lago.resources.enums.CatalogListViewResId;
import com.drasalor.lago.resources.enums.CatalogsResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.DocumentsGroupViewResId;
import com.drasalor.lago.resources.enums.DocumentsResId;
import com.drasalor.lago.resources.enums.HistoryResId;
import com.drasalor.lago.resources.enums.JobsListResId;
import com.drasalor.lago.resources.enums.JobsViewResId;
import com.drasalor.lago.resources.enums.MonitorViewResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.ProjectsListResId;
import com.drasalor.lago.resources.enums.TextViewResId;
import com.drasalor.lago.resources.enums.UtilsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.config.toolbar.DamAssetsToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.ProofCorrectionsToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.ProofDocumentToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.WhiteboardDocumentToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.WhiteboardLayoutToolbarConfigItem;
import com.drasalor.lago.views.config.toolbar.WhiteboardProjectsToolbarConfigItem;

/**
 * Declaration order matters beyond ordinal values: every static finder returns the first matching
 * constant, so an earlier constant hides a later one that shares the same UI item.
 */
public enum EControls implements IControls {

	/**
	 * Three-argument entries pass style, caption, tooltip in that order; BUTTON_OPEN_PROJECT, for
	 * example, has no caption and CatalogListViewResId.OpenCatalogActionTooltip as tooltip.
	 * One-argument entries take everything from the toolbar item.
	 */
	BUTTON_OPEN_PROJECT("openProjectButton", null, CatalogListViewResId.OpenCatalogActionTooltip), BUTTON_BACK("backButton", null,
			DialogsResId.BackToPreviousViewToolTip), BUTTON_ATTACHMENT(
			ProofDocumentToolbarConfigItem.ACTION_PROOF_OPEN_DOCUMENT), BUTTON_OPEN_HTML_ATTACHMENT(
			ProofCorrectionsToolbarConfigItem.ACTION_PROOF_OPEN_HTML_ATTACHMENT), BUTTON_TOGGLE_ELEMENT_CHECKED(
			ProofCorrectionsToolbarConfigItem.ACTION_LAYOUT_TOGGLE_CHECKED_ELEMENT), BUTTON_CHECKED("toggleCheckedElementButton",
			null, HistoryResId.MarkHistoryChecked), BUTTON_TOGGLE_SHOW_CORRECTIONS_INFO_IN_DOCUMENT(
			ProofCorrectionsToolbarConfigItem.ACTION_SHOW_CORRECTIONS_INFO_IN_DOCUMENT), BUTTON_ELEMENT_RATING_RESET(
			"elementRatingResetButton", null, DocumentsResId.ResetElementRatingsActionTooltip), BUTTON_JOB_FINISHED(
			ProofDocumentToolbarConfigItem.ACTION_PROOF_CHANGE_DOC_STATE),

	/**
	 * BUTTON_PIM_PROJECTS_GENERATE_EXPORT_JOB and BUTTON_EXPORT_TO_MAINFRAME are among the few
	 * buttons with a caption; the mainframe entry uses the same text id for both caption and
	 * tooltip.
	 */
	BUTTON_REFRESH(ProofDocumentToolbarConfigItem.ACTION_PROOF_REFRESH_DOCLIST), BUTTON_ARCHIVE("archiveButton", null,
			CatalogsResId.ExportJobForArchivedProjectTooltip), BUTTON_PIM_PROJECTS_SPECIAL_OPTIONS("BUTTON_SPECIAL_TASKS", null,
			ProjectsListResId.Button_PIM_Projects_Special_Tasks), BUTTON_PIM_PROJECTS_GENERATE_EXPORT_JOB(
			"BUTTON_GENERATE_EXPORT_JOB", ActionsResId.LagoMobileExportAction_text, ActionsResId.LagoMobileExportAction_tooltip), BUTTON_PIM_PROJECTS_WOO_COMMERCE_EXPORT(
			"BUTTON_WOO_COMMERCE_EXPORT", null, ActionsResId.WooCommerceExport), BUTTON_PIM_DOCUMENTS_GENERATION(
			"BUTTON_DOCUMENTS_GENERATION", null, ActionsResId.DocumentsGeneration), BUTTON_DAM_OPEN_ASSET_IN_PROOF(
			DamAssetsToolbarConfigItem.ACTION_OPEN_ASSET_IN_PROOF), BUTTON_EXPORT_TO_MAINFRAME("exportToMainframeButton",
			CatalogsResId.ExportToMainframe, CatalogsResId.ExportToMainframe), BUTTON_LOCK_DOCUMENT(
			WhiteboardDocumentToolbarConfigItem.ACTION_LOCK_DOCUMENT_DOCLIST), BUTTON_UNLOCK_DOCUMENT(
			WhiteboardDocumentToolbarConfigItem.ACTION_UNLOCK_DOCUMENT_DOCLIST), BUTTON_WHITEBOARD_ADD_DOCUMENTS_TO_LAYOUT_VIEW(
			WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_ADD_DOCUMENTS_TO_LAYOUT_VIEW), BUTTON_WHITEBOARD_OPEN_DOCUMENT_IN_LAYOUT(
			WhiteboardDocumentToolbarConfigItem.ACTION_WHITEBOARD_OPEN_DOCUMENT_IN_LAYOUT), BUTTON_WHITEBOARD_DOCUMENTS_SAVE(
			WhiteboardDocumentToolbarConfigItem.ACTION_DOCUMENT_SAVE), BUTTON_WHITEBOARD_PROJECTS_VIEW_REPORT(
			WhiteboardProjectsToolbarConfigItem.ACTION_WHITEBOARD_PROJECTS_VIEW_REPORT),

	/**
	 * Styles repeat in this block: "newButton" is used by BUTTON_NEW_SEARCHFOLDER, BUTTON_NEW,
	 * BUTTON_NEW_VARIANT_GROUP and BUTTON_NEW_VARIANT_GROUP_NODE, and "downloadListButton" by two
	 * entries, so a style cannot identify a constant. The MENU_ entries reverse the usual pattern,
	 * with a caption and a null tooltip.
	 */
	BUTTON_DOC_CHECK_JOB_STATUS(ProofDocumentToolbarConfigItem.ACTION_PROOF_CHECK_DOCUMENTS_JOB_STATUS), BUTTON_DOCS_LIST_TOGGLE(
			ProofDocumentToolbarConfigItem.ACTION_PROOF_TOGGLE_DISPLAYMODE), BUTTON_DOCS_COMPARE_TOGGLE(
			ProofDocumentToolbarConfigItem.ACTION_PROOF_TOGGLE_COMPARE), BUTTON_ZOOM_IN("zoomInButton", null,
			ActionsResId.Layout_ZoomIn_tooltiptext), BUTTON_ZOOM_OUT("zoomOutButton", null,
			ActionsResId.Layout_ZoomOut_tooltiptext), BUTTON_PLANNING_VIEW(
			ProofDocumentToolbarConfigItem.ACTION_PROOF_SHOW_PROJECT_VARIANTS), BUTTON_DOWNLOAD_CORR_DOCS(
			ProofCorrectionsToolbarConfigItem.ACTION_PROOF_DOWNLOAD_CORR_DOCS), BUTTON_NEW_SEARCHFOLDER("newButton", null,
			ActionsResId.NewSearchFolder_tooltiptext), BUTTON_OPEN_SEARCHFOLDER("openSearchFolderButton", null,
			ActionsResId.Open_SearchFolder), BUTTON_COPY_SEARCHFOLDER("copySearchFolderButton", null,
			ActionsResId.PickupCatalogSearchFolders_text), BUTTON_DELETE_SEARCHFOLDER("deleteButton", null,
			ActionsResId.DeleteSearchFolder_tooltiptext), BUTTON_JOB_CREATE("jobCreateButton", null,
			ActionsResId.CreateJobFromDoc_text), BUTTON_JOB_EDIT("jobEditButton", null, ActionsResId.SetJobInWorkAction_toolTip), BUTTON_JOB_FINISHED2(
			"jobFinishedButton", null, ActionsResId.SetJobToDone_tooltip), BUTTON_JOB_STATE_FILTER_TOGGLE("jobStateFilterToggle",
			null, JobsListResId.JobStateFilterToggle_tooltip), BUTTON_JOB_SAVE("saveButton", null, ActionsResId.Layout_Save_text), BUTTON_REFRESH2(
			"refreshButton", null, ActionsResId.UpdateJobList_tooltip), BUTTON_RESET("resetButton", null,
			DialogsResId.ResetChangesActionLabel), BUTTON_SEARCH("searchButton", null, ActionsResId.FindLogo_tex), BUTTON_NEW(
			"newButton", null, UtilsResId.Create), BUTTON_NEW_VARIANT_GROUP("newButton",
			AdvertisingCircleResId.AdCircle_Create_Adc, AdvertisingCircleResId.AdCircle_Create_Adc), BUTTON_NEW_VARIANT_GROUP_NODE(
			"newButton", AdvertisingCircleResId.AdCircle_Create_Node, AdvertisingCircleResId.AdCircle_Create_Node), BUTTON_COPY(
			"copyButton", null, DialogsResId.CopyActionLabel), BUTTON_DOWNLOAD_LIST("downloadListButton", null,
			ActionsResId.DownloadList_tooltiptext), BUTTON_DOWNLOAD_TBC_REPORT("downloadListButton", null,
			ActionsResId.DownloadTBCReport_tooltiptext), BUTTON_GENERATE_VERSION_NUMEBRS("ResequenceRasterfields", null,
			DocumentsResId.GenerateVersionNumbers_tooltiptext), MENU_MERGE_DOCVARIANTS_CORDOCS("mergeDocumentVariantsCorDocs",
			DocumentsResId.MergeDocumentVariantsCorDocs, null), MENU_MERGE_DOCS_CORDOCS("mergeDocumentsCorDocs",
			DocumentsResId.MergeDocumentsCorDocs, null), MENU_MERGE_DOCS_CORLISTS("mergeDocumentsCorLists",
			DocumentsResId.MergeDocumentsCorLists, null), MENU_MERGE_DOCS_CORDOCS_CORLISTS("mergeDocumentsCorDocsAndCorLists",
			DocumentsResId.MergeDocumentsCorDocsAndCorLists, null), MENU_MERGE_DOCVARIANTS_CORDOCS_WITHOUT_CORR_MARKS(
			"mergeDocumentVariantsCorDocsWithoutCorrMarks",
			DocumentsResId.MergeDocumentVariantsCorDocsWithoutCorrectionMarks, null), MENU_MERGE_DOCS_CORDOCS_WITHOUT_CORR_MARKS(
			"mergeDocumentsCorDocsWithoutCorrMarks", DocumentsResId.MergeDocumentsCorDocsWithoutCorrectionMarks, null),

	/**
	 * Each entry here wraps a corrections toolbar item, so its style is that item's id, its
	 * caption is null and it can be found again through findById or findByConfigurableUiItem.
	 */
	BUTTON_SAVE(ProofCorrectionsToolbarConfigItem.ACTION_PROOF_CORR_SAVE), BUTTON_DELETE(
			ProofCorrectionsToolbarConfigItem.ACTION_PROOF_CORR_DELETE), BUTTON_INFO(
			ProofCorrectionsToolbarConfigItem.ACTION_PROOF_CORR_INFO), BUTTON_PRINT(
			ProofCorrectionsToolbarConfigItem.ACTION_PROOF_CORR_PRINT), BUTTON_SET_CORR_DOC_TO_DONE(
			ProofCorrectionsToolbarConfigItem.ACTION_PROOF_SET_DOC_TO_DONE), BUTTON_TOGGLE_CORR_DOCUMENT_SWITCHOUT(
			ProofCorrectionsToolbarConfigItem.ACTION_PROOF_SWITCHOUT),

	/**
	 * BUTTON_RESET_ELEMENT_RATING is item-based, while the earlier BUTTON_ELEMENT_RATING_RESET
	 * uses an explicit style; only the former has an item, so only it can be returned by the item
	 * and id lookups.
	 */
	BUTTON_RESET_ELEMENT_RATING(ProofDocumentToolbarConfigItem.ACTION_PROOF_RESET_ELEMENT_RATING), BUTTON_STICKERS(
			ProofCorrectionsToolbarConfigItem.ACTION_PROOF_STICKERS), BUTTON_TOGGLE_STICKERS(
			ProofCorrectionsToolbarConfigItem.ACTION_PROOF_STICKERS2), BUTTON_CORRECTIONMARKS(
			ProofCorrectionsToolbarConfigItem.ACTION_PROOF_CORRMARKS), BUTTON_ELEMENT_CHECKED_OVERLAY(
			ProofCorrectionsToolbarConfigItem.ACTION_PROOF_ELEMENT_CHECKED_OVERLAY), BUTTON_LAYOUT(
			ProofCorrectionsToolbarConfigItem.ACTION_PROOF_WRAP_COLUMNS), BUTTON_AXIS(
			ProofCorrectionsToolbarConfigItem.ACTION_PROOF_TOGGLE_AXIS), BUTTON_REMOVE_DOC_FROM_LAYOUT(
			ProofCorrectionsToolbarConfigItem.ACTION_PROOF_REMOVE_FROM_LAYOUT), BUTTON_REVERT(
			ProofCorrectionsToolbarConfigItem.ACTION_PROOF_REVERT),

	/**
	 * Each correction-mark tool wraps a different toolbar item, so within this block the item
	 * lookup maps back to exactly one constant.
	 */
	BUTTON_CORR_ARROW(ProofCorrectionsToolbarConfigItem.ACTION_PROOF_ARROW_CORRMARK), BUTTON_CORR_BUYER(
			ProofCorrectionsToolbarConfigItem.ACTION_PROOF_BUYER_CORRMARK), BUTTON_CORR_COMMON(
			ProofCorrectionsToolbarConfigItem.ACTION_PROOF_COMMON_CORRMARK), BUTTON_CORR_DOC_COMMENT(
			ProofCorrectionsToolbarConfigItem.ACTION_PROOF_DOC_COMMENT_CORRMARK), BUTTON_CORR_ELLIPSE(
			ProofCorrectionsToolbarConfigItem.ACTION_PROOF_ELLIPSE_CORRMARK), BUTTON_CORR_GRAPHIC(
			ProofCorrectionsToolbarConfigItem.ACTION_PROOF_GRAPHIC_CORRMARK), BUTTON_CORR_RECTANGLE(
			ProofCorrectionsToolbarConfigItem.ACTION_PROOF_RECTANGLE_CORRMARK), BUTTON_CORR_FREE_DRAW(
			ProofCorrectionsToolbarConfigItem.ACTION_PROOF_FREE_DRAW_CORRMARK), BUTTON_CORR_TEXT_HIGHLIGHT(
			ProofCorrectionsToolbarConfigItem.ACTION_PROOF_TEXT_HIGHLIGHT_CORRMARK), BUTTON_CORR_TEXT_STRIKETHROUGH(
			ProofCorrectionsToolbarConfigItem.ACTION_PROOF_TEXT_STRIKETHROUGH_CORRMARK), BUTTON_CORR_TEXT(
			ProofCorrectionsToolbarConfigItem.ACTION_PROOF_TEXT_CORRMARK), BUTTON_CORR_COPY(
			ProofCorrectionsToolbarConfigItem.ACTION_PROOF_COPY_CORRMARK),

	/**
	 * Filters use an explicit style and a tooltip text id with no caption.
	 */
	FILTER_PROJECT("filterHorizontalPanel", null, MonitorViewResId.Label_Filter), FILTER_CHAR_STYLE("filterCharStyle", null,
			TextViewResId.Label_CharStyles), FILTER_PARAGRAPH_STYLE("filterParagraphStyle", null,
			TextViewResId.Label_ParagraphStyles),

	/**
	 * Group entries have an empty style. GROUP_BUTTONS_LAYOUT_LAYOUT_MODES,
	 * GROUP_BUTTONS_LAYOUT_VISIBILITY and GROUP_BUTTONS_SPECIAL_BUTTONS_PIM have no text ids, so
	 * both getters return null for them. GROUP_BUTTONS_MERGE_COR_DOCS instead takes its style from
	 * a toolbar item id.
	 */
	GROUP_BUTTONS_PROJECT_OPEN("", null, CatalogListViewResId.OpenCatalogActionName), GROUP_BUTTONS_PROJECTS("", null,
			CommonResourcesResId.Catalogs), GROUP_BUTTONS_COR_DOCS("", null, DocumentsResId.CorrDocsActionSetLabel), GROUP_BUTTONS_WHITEBOARD_DOCS(
			"", null, CommonResourcesResId.Document), GROUP_BUTTONS_MERGE_COR_DOCS(ProofDocumentToolbarConfigItem.ACTION_PROOF_MERGE_DOCS), GROUP_BUTTONS_CERTIFICATES(
			"", null, DocumentsGroupViewResId.DocumentsGroupView_certDocsTabName), GROUP_BUTTONS_TOOLS("", null,
			CommonResourcesResId.Tools), GROUP_BUTTONS_HTML("", null, CommonResourcesResId.Tools), GROUP_BUTTONS_ELEMENT_CHECK(
			"", null, CommonResourcesResId.Tools), GROUP_BUTTONS_VIEW("", null, PreLayoutViewResId.ActionSetView), GROUP_BUTTONS_FILE(
			"", null, DialogsResId.DataActionSetLabel), GROUP_BUTTONS_JOBS("", null, JobsViewResId.ViewTitle), GROUP_BUTTONS_LAYOUT_LAYOUT(
			"", null, PreLayoutViewResId.ActionSetLayout), GROUP_BUTTONS_LAYOUT_ACTIONS("", null,
			PreLayoutViewResId.ActionSetActions), GROUP_BUTTONS_LAYOUT_LAYOUT_MODES("", null, null), GROUP_BUTTONS_LAYOUT_VISIBILITY(
			"", null, null), GROUP_BUTTONS_SEARCH("", null, CatalogListViewResId.SearchfoldersNode_text), GROUP_BUTTONS_HISTORY_REPORTS(
			"", null, ProjectsListResId.Button_PIM_Projects_View_Report), GROUP_BUTTONS_SPECIAL_BUTTONS_PIM("", null, null),

	/**
	 * BUTTON_LAYOUT_SPLIT and BUTTON_LAYOUT_SPLIT_ELEMENT wrap the same item,
	 * ACTION_WHITEBOARD_SPLIT_ELEMENT. For that item, both findByConfigurableUiItem and findById
	 * reach BUTTON_LAYOUT_SPLIT first because it is declared earlier.
	 */
	BUTTON_LAYOUT_WEB_TEXT(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_WEB_TEXT), BUTTON_LAYOUT_OPEN_IN_PIM(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_IN_PIM), BUTTON_LAYOUT_REMOVE_DOCUMENT(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_REMOVE_DOCUMENT), BUTTON_LAYOUT_SAVE(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SAVE), BUTTON_LAYOUT_PRINT(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_PRINT), ACTION_LAYOUT_PRINT_PREVIEW(
			WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_PRINT_PREVIEW), ACTION_PRINT_PLR(
			WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_PRINT_PLR), ACTION_PRINT_PLR_SWITCHOUTS(
			WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_PRINT_PLR_SWITCHOUTS), BUTTON_LAYOUT_CREATE_DOC_PREVIEW_JOB(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_CREATE_DOC_PREVIEW_JOB), BUTTON_LAYOUT_COMPRESS_DOCUMENTS(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_COMPRESS_DOCUMENTS), BUTTON_LAYOUT_SYNCHRONIZE_DOCUMENTS(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SYNCHRONIZE_DOCUMENTS), BUTTON_LAYOUT_SET_MY_JOBS_DONE(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SET_MY_JOBS_DONE), BUTTON_LAYOUT_UNDO(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_UNDO), BUTTON_LAYOUT_REDO(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_REDO), BUTTON_LAYOUT_APPLY_PAGE_LAYOUT(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_APPLY_PAGE_LAYOUT), BUTTON_LAYOUT_SPLIT(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SPLIT_ELEMENT), BUTTON_LAYOUT_UNPLACE(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_UNPLACE), BUTTON_LAYOUT_SPLIT_ELEMENT(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SPLIT_ELEMENT), BUTTON_LAYOUT_SWAP_PAGELAYOUTS(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SWAP_PAGES), BUTTON_LAYOUT_REFRESH_ALL(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_REFRESH_ALL), BUTTON_LAYOUT_ZOOM_IN(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ZOOM_IN), BUTTON_LAYOUT_ZOOM_OUT(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ZOOM_OUT), BUTTON_LAYOUT_CHOOSE_MAX_HORIZONTAL_DOCUMENTS(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_CHOOSE_MAX_HORIZONTAL_DOCUMENTS), BUTTON_LAYOUT_SELECT_ALL_RASTER_FIELDS(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SELECT_ALL_RASTER_FIELDS), BUTTON_LAYOUT_SAVE_TO_MENARDS(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SAVE_TO_MENARDS), BUTTON_LAYOUT_SYNC_LAYOUT_IF_SAME_ARTICLE(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SYNC_LAYOUT_IF_SAME_ARTICLE), BUTTON_LAYOUT_PAGE_LAYOUT_MODE(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_PAGE_LAYOUT_MODE), BUTTON_LAYOUT_ASSIGNMENT_MODE(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ASSIGNMENT_MODE), BUTTON_LAYOUT_LAYOUT_MODE(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_LAYOUT_MODE), BUTTON_LAYOUT_DATA_EDITING(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_LAYOUT_DATA_EDITING), BUTTON_LAYOUT_TOGGLE_COMPONENTS_VISIBILITY(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_COMPONENTS_VISIBILITY), BUTTON_LAYOUT_TOGGLE_ELEMENTS_VISIBILITY(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_ELEMENTS_VISIBILITY), BUTTON_LAYOUT_TOGGLE_ELEMENTS_AREA_VISIBILITY(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_ELEMENTS_AREA_VISIBILITY), BUTTON_LAYOUT_TOGGLE_RASTERFIELDS_VISIBILITY(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_RASTERFIELDS_VISIBILITY), BUTTON_LAYOUT_TOGGLE_RASTERFIELD_DETAILS_VISIBILITY(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_RASTERFIELD_DETAILS_VISIBILITY), BUTTON_LAYOUT_TOGGLE_SWITCHOUTS_VISIBILITY(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_SWITCHOUTS_VISIBILITY), BUTTON_LAYOUT_TOGGLE_DOCUMENT_PREVIEW_VISIBILITY(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_DOCUMENT_PREVIEW_VISIBILITY), BUTTON_LAYOUT_TOGGLE_PICKUP_VIEW(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_PICKUP_VIEW), BUTTON_LAYOUT_CREATE_ELEMENT_VIEW(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_CREATE_ELEMENT), BUTTON_LAYOUT_REPLACE_ASSET_IN_COMPONENT(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_LAYOUT_REPLACE_ASSET_IN_COMPONENT), BUTTON_LAYOUT_ADJUST_RASTER_FIELDS(
			WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ADJUST_RASTER_FIELDS),

	/**
	 * The lone semicolon after the trailing comma ends the constant list; new constants must be
	 * added before it.
	 */
	BUTTON_WORKFLOW_STEP_FORWARD(ProofCorrectionsToolbarConfigItem.ACTION_PROOF_WORKFLOW_STEP_FORWARD), BUTTON_WORKFLOW_STEP_BACKWARDS(
			ProofCorrectionsToolbarConfigItem.ACTION_PROOF_WORKFLOW_STEP_BACKWARDS), ;

	/**
	 * The component style name, or the item's id for item-based constants; shared by several
	 * constants, so it is not a key.
	 */
	private String style;
	/**
	 * May be null, as for the MENU_ entries and three of the groups.
	 */
	private BlockTextId tooltipTextId;
	/**
	 * Null for every item-based constant and for most explicit ones.
	 */
	private BlockTextId captionTextId;
	/**
	 * Set only by the item constructor; it stays null for constants given explicit values, and the
	 * finders rely on that null to skip them.
	 */
	@Nullable
	private IConfigurableUiItem uiItem;

	/**
	 * The parameter order is caption then tooltip, while most entries pass null as caption;
	 * swapping the two arguments would show tooltip texts as captions.
	 */
	private EControls(final String style, final BlockTextId captionTextId, final BlockTextId tooltipTextId) {
		this.style = style;
		this.tooltipTextId = tooltipTextId;
		this.captionTextId = captionTextId;
	}

	/**
	 * The delegating this(...) call must come first, so uiItem is dereferenced before it is
	 * stored. A null item would throw during enum initialization and prevent the class from
	 * loading. The caption is always null on this path.
	 */
	private EControls(final IConfigurableUiItem uiItem) {
		this(uiItem.getId(), null, uiItem.getBlockTextId());
		this.uiItem = uiItem;
	}

	/**
	 * Several constants return the same value, for example "newButton", so callers cannot map a
	 * style back to one constant.
	 */
	public String getStyle() {
		return style;
	}

	/**
	 * Null when the constant was declared without a tooltip.
	 */
	public BlockTextId getTooltipTextId() {
		return tooltipTextId;
	}

	/**
	 * Null for item-based constants and most explicit ones; see the entries above for the
	 * exceptions.
	 */
	public BlockTextId getCaptionTextId() {
		return captionTextId;
	}

	/**
	 * Implements the interface id as the enum name, for example "BUTTON_REFRESH", not the style or
	 * the item id.
	 */
	@Override
	public String getId() {
		// Because this is name(), the value round-trips through findByName and the String overload
		// of findByConfigurableUiItem.
		return name();
	}

	/**
	 * Returns null for constants given an explicit style, which is how callers can tell the two
	 * kinds apart.
	 */
	public IConfigurableUiItem getConfigurableUiItem() {
		return uiItem;
	}

	/**
	 * Compares with == (identity), not equals, so an equal but distinct item object finds nothing
	 * and the method returns null.
	 */
	public static EControls findByConfigurableUiItem(final IConfigurableUiItem uiItem) {
		for (EControls ec : EControls.values()) {
			// With a null argument, this matches the first constant that has no item, so
			// findByConfigurableUiItem(null) returns BUTTON_OPEN_PROJECT rather than null.
			if (ec.uiItem == uiItem) {
				return ec;
			}
		}
		return null;
	}

	// Looks up the control by its enum name and returns its configurable UI item, if any.
	public static IConfigurableUiItem findByConfigurableUiItem(final String eControlsId) {
		// Matching is on name(), so "BUTTON_SAVE" finds BUTTON_SAVE, while a style or item id such
		// as "saveButton" finds nothing.
		for (EControls ec : EControls.values()) {
			if (ec.name().equals(eControlsId)) {
				return ec.uiItem;
			}
		}
		// Null here and a null ec.uiItem for a name that exists look the same to the caller:
		// "BUTTON_BACK" exists but has no item, so both cases give null.
		return null;
	}

	/**
	 * Searches only item-based constants and compares the item's id, so findById("newButton")
	 * cannot return BUTTON_NEW, whose style was given directly.
	 */
	public static EControls findById(final String id) {
		for (EControls ec : EControls.values()) {
			// The null check skips explicit constants before getId() is called on their missing
			// item; a null id argument makes equals false for each constant, so the method returns
			// null.
			if (ec.uiItem != null && ec.uiItem.getId().equals(id)) {
				return ec;
			}
		}
		return null;
	}

	/**
	 * Works like valueOf but returns null for an unknown name instead of throwing
	 * IllegalArgumentException, and a null name also gives null because equals(null) is false.
	 */
	public static EControls findByName(final String name) {
		for (EControls ec : EControls.values()) {
			if (ec.name().equals(name)) {
				return ec;
			}
		}
		return null;
	}
}

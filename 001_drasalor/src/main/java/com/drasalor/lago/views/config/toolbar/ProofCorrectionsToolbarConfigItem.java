/*
 * Declares the fixed set of action entries that make up the proof corrections toolbar in the
 * configurable UI model. Each constant passes an item type, a string id, a resource text key and a
 * parent item to the private constructor. The overridden IConfigurableUiItem methods hand those
 * stored values back unchanged. Every constant here is an ACTION whose parent is
 * SUBGROUP_PROOF_CORR_TOOLBAR, so all of them sit as siblings under that one subgroup. Nothing is
 * changed after the enum is initialised.
 */
package com.drasalor.lago.views.config.toolbar;

import static com.drasalor.lago.lfc.interaction.corrdocview.correction.CorrectionDataModelConfigItem.SUBGROUP_PROOF_CORR_TOOLBAR;
import static com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType.ACTION;
import static com.drasalor.lago.views.admin.uic2.IConfigurationModel.createId;

import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CorrectionsResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.DocumentsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.UtilsResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum ProofCorrectionsToolbarConfigItem implements IConfigurableUiItem {

    // PROOF CORRECTIONS TOOLBAR
	
	ACTION_PROOF_REMOVE_FROM_LAYOUT(ACTION, 
			"documentRemoveFromLayoutButton",				
			PreLayoutViewResId.ActionRemoveDocumentTooltip,
			SUBGROUP_PROOF_CORR_TOOLBAR
			),
	ACTION_PROOF_CORR_SAVE(ACTION, 
			"saveButton",				
			ActionsResId.Layout_Save_text,
			SUBGROUP_PROOF_CORR_TOOLBAR
			),
	/**
	 * The id is not a literal but is read from the shared StandardModuleViewAction.RESET constant.
	 * This entry therefore always carries the same id as that standard reset action, while its
	 * label comes from the dialogs resources.
	 */
	ACTION_PROOF_REVERT(ACTION, 
			StandardModuleViewAction.RESET.id,				
			DialogsResId.Proof2RevertLabel,
			SUBGROUP_PROOF_CORR_TOOLBAR
			),
	ACTION_PROOF_CORR_PRINT(ACTION, 
			"printButton",				
			ActionsResId.PrintOptionsAction_tooltiptext,
			SUBGROUP_PROOF_CORR_TOOLBAR
			),
	ACTION_PROOF_CORR_DELETE(ACTION, 
			"deleteButton",				
			UtilsResId.Delete,
			SUBGROUP_PROOF_CORR_TOOLBAR
			),
	ACTION_PROOF_SET_DOC_TO_DONE(ACTION, 
			"setCorrDocToDoneButton",				
			CorrectionsResId.SetToDone,
			SUBGROUP_PROOF_CORR_TOOLBAR
			),
	ACTION_PROOF_CORR_INFO(ACTION, 
			"infoButton",				
			ActionsResId.Info_tooltiptext,
			SUBGROUP_PROOF_CORR_TOOLBAR
			),
	ACTION_PROOF_CORRMARKS(ACTION, 
			"correctionmarksToggleButton",				
			CorrectionsResId.VisibilityCorrMarks,
			SUBGROUP_PROOF_CORR_TOOLBAR
			),
	ACTION_PROOF_ELEMENT_CHECKED_OVERLAY(ACTION, 
			"elementCheckedOverlayToggleButton",				
			CorrectionsResId.VisibilityElementCheckedOverlays,
			SUBGROUP_PROOF_CORR_TOOLBAR
			),
	/**
	 * This entry and ACTION_PROOF_STICKERS below are separate items. This one uses
	 * "stickersToggleButton" with VisibilityStickers, and the other uses "stickersButton" with
	 * VisibilityMenuItemStickers, so their ids and text keys both differ.
	 */
	ACTION_PROOF_STICKERS2(ACTION, 
			"stickersToggleButton",				
			CorrectionsResId.VisibilityStickers,
			SUBGROUP_PROOF_CORR_TOOLBAR
			),
	ACTION_PROOF_SWITCHOUT(ACTION, 
			"switchoutToggleButton",				
			CorrectionsResId.ToggleCorrDocumentSwitchOutView,
			SUBGROUP_PROOF_CORR_TOOLBAR
			),
	ACTION_PROOF_STICKERS(ACTION, 
			"stickersButton",				
			CorrectionsResId.VisibilityMenuItemStickers,
			SUBGROUP_PROOF_CORR_TOOLBAR
			),
	ACTION_PROOF_TOGGLE_AXIS(ACTION, 
			"toggleAxisButton",				
			PreLayoutViewResId.ActionToggleVariantsDirectionTooltip,
			SUBGROUP_PROOF_CORR_TOOLBAR
			),
	ACTION_PROOF_WRAP_COLUMNS(ACTION, 
			"wrapColumnsButton",				
			PreLayoutViewResId.ActionChooseMaxHorizontalDocumentsTooltip,
			SUBGROUP_PROOF_CORR_TOOLBAR
			),								
	/**
	 * The same literal id and text key are used by ACTION_PROOF_TOGGLE_COMPARE in
	 * ProofDocumentToolbarConfigItem. The two entries differ only in their parent subgroup.
	 */
	ACTION_PROOF_TOGGLE_COMPARE(ACTION, 
			"docsCompareToggleButton",				
			DocumentsResId.ActionViewCompareModeTooltip,
			SUBGROUP_PROOF_CORR_TOOLBAR
			),
	/**
	 * Unlike the plain literals, this id is built by createId from the subgroup's own id and the
	 * name "checkDocumentJobStatus". ProofDocumentToolbarConfigItem builds its entry from the same
	 * name but passes its own subgroup's id as the first argument.
	 */
	ACTION_PROOF_CHECK_DOCUMENTS_JOB_STATUS(ACTION, createId(SUBGROUP_PROOF_CORR_TOOLBAR.getId(), "checkDocumentJobStatus"),
			ActionsResId.CheckForOpenJobsForDocsAction_tooltiptext,
			SUBGROUP_PROOF_CORR_TOOLBAR),
	ACTION_PROOF_DOWNLOAD_CORR_DOCS(ACTION, "downloadCorrDocsButton",
			CorrectionsResId.ActionDownloadCorrDocs,
			SUBGROUP_PROOF_CORR_TOOLBAR),
	ACTION_PROOF_OPEN_HTML_ATTACHMENT(ACTION, "openElementHtmlUrlButton",
			CorrectionsResId.ActionOpenElementHtmlUrl,
			SUBGROUP_PROOF_CORR_TOOLBAR),
	ACTION_LAYOUT_TOGGLE_CHECKED_ELEMENT(
			ACTION, "toggleCheckedElementButton",
			CorrectionsResId.ActionSetElementAsCheckedTooltip,
			SUBGROUP_PROOF_CORR_TOOLBAR),
	ACTION_PROOF_WORKFLOW_STEP_FORWARD(ACTION, "workflowStepForward",
			DocumentsResId.WorkflowStepForward,
			SUBGROUP_PROOF_CORR_TOOLBAR),
	ACTION_PROOF_WORKFLOW_STEP_BACKWARDS(ACTION, "workflowStepBackwards",
			DocumentsResId.WorkflowStepBackwards,
			SUBGROUP_PROOF_CORR_TOOLBAR),
	ACTION_SHOW_CORRECTIONS_INFO_IN_DOCUMENT(ACTION,
			"showCorrectionInfoInDocument",
			DocumentsResId.ShowCorrectionInfoInDocument,
			SUBGROUP_PROOF_CORR_TOOLBAR),
	/**
	 * From here to the end, each entry pairs a copy or toggle button id with the CorrectionsResId
	 * text key of one correction-mark kind. The semicolon after the last constant closes the
	 * constant list before the fields.
	 */
	ACTION_PROOF_COPY_CORRMARK(ACTION, 
			"copyCorrectionButton",				
			CorrectionsResId.ActionCopyCorr,
			SUBGROUP_PROOF_CORR_TOOLBAR
			),
	ACTION_PROOF_COMMON_CORRMARK(ACTION, 
			"toggleCommonButton",				
			CorrectionsResId.ActionNormalCorr,
			SUBGROUP_PROOF_CORR_TOOLBAR
			),
	ACTION_PROOF_ARROW_CORRMARK(ACTION, 
			"toggleArrowButton",				
			CorrectionsResId.ActionArrowCorr,
			SUBGROUP_PROOF_CORR_TOOLBAR
			),
	ACTION_PROOF_BUYER_CORRMARK(ACTION, 
			"toggleBuyerButton",				
			CorrectionsResId.ActionBuyerCorr,
			SUBGROUP_PROOF_CORR_TOOLBAR
			),
	ACTION_PROOF_DOC_COMMENT_CORRMARK(ACTION, 
			"toggleDocCommentButton",				
			CorrectionsResId.ActionDocumentComment,
			SUBGROUP_PROOF_CORR_TOOLBAR
			),
	ACTION_PROOF_ELLIPSE_CORRMARK(ACTION, 
			"toggleEllipseButton",				
			CorrectionsResId.ActionEllipseCorr,
			SUBGROUP_PROOF_CORR_TOOLBAR
			),
	ACTION_PROOF_GRAPHIC_CORRMARK(ACTION, 
			"toggleGraphicButton",				
			CorrectionsResId.ActionGraphicCorr,
			SUBGROUP_PROOF_CORR_TOOLBAR
			),
	ACTION_PROOF_RECTANGLE_CORRMARK(ACTION, 
			"toggleRectangleButton",				
			CorrectionsResId.ActionRectCorr,
			SUBGROUP_PROOF_CORR_TOOLBAR
			),
	ACTION_PROOF_FREE_DRAW_CORRMARK(ACTION, 
			"toggleFreeDrawButton",				
			CorrectionsResId.ActionFreeDrawCorr,
			SUBGROUP_PROOF_CORR_TOOLBAR
			),
	ACTION_PROOF_TEXT_HIGHLIGHT_CORRMARK(ACTION, 
			"toggleTextHighlightButton",				
			CorrectionsResId.ActionTextHighlightCorr,
			SUBGROUP_PROOF_CORR_TOOLBAR
			),
	ACTION_PROOF_TEXT_STRIKETHROUGH_CORRMARK(ACTION, 
			"toggleTextStrikethroughButton",				
			CorrectionsResId.ActionTextStrikethroughCorr,
			SUBGROUP_PROOF_CORR_TOOLBAR
			),
	ACTION_PROOF_TEXT_CORRMARK(ACTION, 
			"toggleTextButton",				
			CorrectionsResId.ActionTextCorr,
			SUBGROUP_PROOF_CORR_TOOLBAR
			);
		
	/**
	 * All four fields are assigned once by the constructor and never reassigned anywhere in this
	 * enum, so each constant's values are fixed after class initialisation.
	 */
	private ConfigurableUiItemType type;
	private IConfigurableUiItem parent;
	private BlockTextId blockTextId;
	private String id;
	 
	/**
	 * The parameter order is type, id, text key, parent, and every constant above must follow it.
	 * Swapping the id and the text key would not compile, because one is a String and the other a
	 * BlockTextId.
	 */
	private ProofCorrectionsToolbarConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent){
		this.type = type;
		this.id = id;
		this.blockTextId = blockTextId;
		this.parent = parent;
	}
	
	/**
	 * No flag is stored for this. The answer is delegated to the item type, so every constant here
	 * returns whatever ACTION.mayHaveChildren() returns.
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

	/**
	 * Returns the id exactly as passed in, whether that was a literal, the standard action's id or
	 * the createId result. No prefix is added at this point.
	 */
	@Override
	public String getId() {
		return id;
	}
	
	// Optional value. If null, default caption of resource bundler will be used.
	@Override
	public String getDefaultCaption() {
		return null;
	}

}

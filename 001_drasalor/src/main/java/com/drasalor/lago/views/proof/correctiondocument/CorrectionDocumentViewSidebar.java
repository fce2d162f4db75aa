/*
 * Builds the correction-tool sidebar of the correction document view and turns tool button presses
 * into the active correction type for every correction document controller. The constructor
 * creates eleven actions from EControls entries: ten toggles and one plain action for document
 * comments, each with a tooltip text from the model's resource manager. initializeToolbar must run
 * afterwards: it registers this object as listener on each action and hands the actions to the
 * model in numbered groups 1, 2, 3, optionally 4, and 5. Group 4 (highlight and strikethrough) is
 * added only when the central config names PDF as the web proof file type. actionPerformed
 * deselects every other sidebar action when one is selected, maps the pressed action to a
 * CorrTypeEnum (or null) and pushes that value to all controllers in the model's project cache.
 */
package com.drasalor.lago.views.proof.correctiondocument;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.proof.WebProofFileType;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.CorrTypeEnum;
import com.drasalor.lago.views.common.EControls;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.List;

public class CorrectionDocumentViewSidebar implements IPEActionListener<PropertiesGroupActionEvent> {
	/**
	 * Shared static factory that the constructor uses to create all eleven sidebar actions.
	 */
	protected static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

	/**
	 * Group ids, each passed as both constructor arguments of its PropertiesGroupActionSet; group
	 * 4 is only used in PDF mode.
	 */
	private static final String SIDE_BAR_CORRECTION_GROUP_1 = "1";
	private static final String SIDE_BAR_CORRECTION_GROUP_2 = "2";
	private static final String SIDE_BAR_CORRECTION_GROUP_3 = "3";
	private static final String SIDE_BAR_CORRECTION_GROUP_4 = "4";
	private static final String SIDE_BAR_CORRECTION_GROUP_5 = "5";

	/**
	 * Read only in initializeToolbar, to fetch the WebProof file type from the global central
	 * config.
	 */
	private final IMasterAccessor masterAccessor;
	private final CMCursorFactory cursorFactory;
	private final ModelConfigurationAccessor configurationAccessor;
	private final CorrectionDocumentViewModel mainModel;

	private final AbstractSimpleDialog simpleDialog;

	protected final ResourceMgr resourceMgr;

	/**
	 * actionPerformed tells these actions apart by reference (==), so the instances registered in
	 * initializeToolbar must be these same fields.
	 */
	private final IPropertiesGroupAction corrToolCommon;
	private final IPropertiesGroupAction corrToolText;
	private final IPropertiesGroupAction corrToolGraphic;
	private final IPropertiesGroupAction corrToolBuyer;
	private final IPropertiesGroupAction corrToolRectangle;
	private final IPropertiesGroupAction corrToolEllipse;
	private final IPropertiesGroupAction corrToolArrow;
	private final IPropertiesGroupAction corrToolFreeDraw;
	private final IPropertiesGroupAction corrToolHighlight;
	private final IPropertiesGroupAction corrToolStrikethrough;
	private final IPropertiesGroupAction corrToolDocComment;

	public CorrectionDocumentViewSidebar(final IMasterAccessor masterAccessor, final CMCursorFactory cursorFactory,
			final ModelConfigurationAccessor configurationAccessor, final CorrectionDocumentViewModel model,
			final AbstractSimpleDialog simpleDialog) {
		this.masterAccessor = masterAccessor;
		this.cursorFactory = cursorFactory;
		this.configurationAccessor = configurationAccessor;
		this.mainModel = model;
		this.simpleDialog = simpleDialog;

		// Taken from the model before any action is built because every tooltip text below is
		// looked up through it, so the model passed in must not be null.
		this.resourceMgr = this.mainModel.getResourceMgr();

		// The control's style is passed as both of the first two arguments; the third is the
		// localized tooltip.
		this.corrToolCommon = FACTORY.createToggleAction(EControls.BUTTON_CORR_COMMON.getStyle(),
				EControls.BUTTON_CORR_COMMON.getStyle(),
				this.resourceMgr.getText(EControls.BUTTON_CORR_COMMON.getTooltipTextId()));
		this.corrToolText = FACTORY.createToggleAction(EControls.BUTTON_CORR_TEXT.getStyle(),
				EControls.BUTTON_CORR_TEXT.getStyle(),
				this.resourceMgr.getText(EControls.BUTTON_CORR_TEXT.getTooltipTextId()));
		this.corrToolGraphic = FACTORY.createToggleAction(EControls.BUTTON_CORR_GRAPHIC.getStyle(),
				EControls.BUTTON_CORR_GRAPHIC.getStyle(),
				this.resourceMgr.getText(EControls.BUTTON_CORR_GRAPHIC.getTooltipTextId()));
		this.corrToolBuyer = FACTORY.createToggleAction(EControls.BUTTON_CORR_BUYER.getStyle(),
				EControls.BUTTON_CORR_BUYER.getStyle(),
				this.resourceMgr.getText(EControls.BUTTON_CORR_BUYER.getTooltipTextId()));
		this.corrToolRectangle = FACTORY.createToggleAction(EControls.BUTTON_CORR_RECTANGLE.getStyle(),
				EControls.BUTTON_CORR_RECTANGLE.getStyle(),
				this.resourceMgr.getText(EControls.BUTTON_CORR_RECTANGLE.getTooltipTextId()));
		this.corrToolEllipse = FACTORY.createToggleAction(EControls.BUTTON_CORR_ELLIPSE.getStyle(),
				EControls.BUTTON_CORR_ELLIPSE.getStyle(),
				this.resourceMgr.getText(EControls.BUTTON_CORR_ELLIPSE.getTooltipTextId()));
		this.corrToolArrow = FACTORY.createToggleAction(EControls.BUTTON_CORR_ARROW.getStyle(),
				EControls.BUTTON_CORR_ARROW.getStyle(),
				this.resourceMgr.getText(EControls.BUTTON_CORR_ARROW.getTooltipTextId()));
		this.corrToolFreeDraw = FACTORY.createToggleAction(EControls.BUTTON_CORR_FREE_DRAW.getStyle(),
				EControls.BUTTON_CORR_FREE_DRAW.getStyle(),
				this.resourceMgr.getText(EControls.BUTTON_CORR_FREE_DRAW.getTooltipTextId()));
		this.corrToolHighlight = FACTORY.createToggleAction(EControls.BUTTON_CORR_TEXT_HIGHLIGHT.getStyle(),
				EControls.BUTTON_CORR_TEXT_HIGHLIGHT.getStyle(),
				this.resourceMgr.getText(EControls.BUTTON_CORR_TEXT_HIGHLIGHT.getTooltipTextId()));
		this.corrToolStrikethrough = FACTORY.createToggleAction(EControls.BUTTON_CORR_TEXT_STRIKETHROUGH.getStyle(),
				EControls.BUTTON_CORR_TEXT_STRIKETHROUGH.getStyle(),
				this.resourceMgr.getText(EControls.BUTTON_CORR_TEXT_STRIKETHROUGH.getTooltipTextId()));
		// Unlike the ten tools above, the document comment control is created with createAction
		// rather than createToggleAction.
		this.corrToolDocComment = FACTORY.createAction(EControls.BUTTON_CORR_DOC_COMMENT.getStyle(),
				EControls.BUTTON_CORR_DOC_COMMENT.getStyle(),
				this.resourceMgr.getText(EControls.BUTTON_CORR_DOC_COMMENT.getTooltipTextId()));
	}

	/**
	 * Each call registers this object as listener again and appends new groups to the model's
	 * sidebar, in the order 1, 2, 3, 4 (PDF only), 5.
	 */
	public void initializeToolbar() {
		/* Correction document */
		boolean usePDF = false;
		try {
			// The value is matched case-insensitively against the enum constant name, so "pdf" or
			// "PDF" enable group 4, while null or any other value leaves it off.
			final String filetype = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor()
					.getValue("LAGO", "WebProof", "FileType");
			usePDF = filetype != null && filetype.equalsIgnoreCase(WebProofFileType.PDF.name());
		} catch (final ComoException e) {
			// A config read error is logged and not rethrown, so the sidebar is still built
			// without group 4.
			Logger.APPLICATION.error("Cannot read central config entry!", e);
		}

		/* correction tools */
		PropertiesGroupActionSet viewActionSet = new PropertiesGroupActionSet(SIDE_BAR_CORRECTION_GROUP_1,
				SIDE_BAR_CORRECTION_GROUP_1);

		// Each action gets this object as listener before it goes into its set, so any press
		// reaches actionPerformed.
		this.corrToolCommon.addListener(this);
		viewActionSet.addAction(this.corrToolCommon);
		this.corrToolText.addListener(this);
		viewActionSet.addAction(this.corrToolText);
		this.corrToolGraphic.addListener(this);
		viewActionSet.addAction(this.corrToolGraphic);
		this.corrToolBuyer.addListener(this);
		viewActionSet.addAction(this.corrToolBuyer);
		
		// The set is handed over here; the local variable is then reused for a new set, so each
		// group must be added before the reassignment.
		this.mainModel.addToSidebar(viewActionSet);

		viewActionSet = new PropertiesGroupActionSet(SIDE_BAR_CORRECTION_GROUP_2, SIDE_BAR_CORRECTION_GROUP_2);
		
		this.corrToolRectangle.addListener(this);
		viewActionSet.addAction(this.corrToolRectangle);
		this.corrToolEllipse.addListener(this);
		viewActionSet.addAction(this.corrToolEllipse);
		this.corrToolArrow.addListener(this);
		viewActionSet.addAction(this.corrToolArrow);
		
		this.mainModel.addToSidebar(viewActionSet);

		viewActionSet = new PropertiesGroupActionSet(SIDE_BAR_CORRECTION_GROUP_3, SIDE_BAR_CORRECTION_GROUP_3);

		this.corrToolFreeDraw.addListener(this);
		viewActionSet.addAction(this.corrToolFreeDraw);
		
		this.mainModel.addToSidebar(viewActionSet);

		// Highlight and strikethrough are only offered for PDF web proofs.
		if (usePDF) {
			viewActionSet = new PropertiesGroupActionSet(SIDE_BAR_CORRECTION_GROUP_4, SIDE_BAR_CORRECTION_GROUP_4);

			this.corrToolHighlight.addListener(this);
			viewActionSet.addAction(this.corrToolHighlight);
			this.corrToolStrikethrough.addListener(this);
			viewActionSet.addAction(this.corrToolStrikethrough);
			
			this.mainModel.addToSidebar(viewActionSet);
		}

		viewActionSet = new PropertiesGroupActionSet(SIDE_BAR_CORRECTION_GROUP_5, SIDE_BAR_CORRECTION_GROUP_5);

		this.corrToolDocComment.addListener(this);
		viewActionSet.addAction(this.corrToolDocComment);

		this.mainModel.addToSidebar(viewActionSet);
	}

	/**
	 * Makes the sidebar tools mutually exclusive and forwards the chosen tool to the controllers.
	 */
	@Override
	public void actionPerformed(final PropertiesGroupActionEvent event) {
		// An event without a source is ignored completely and no controller is updated.
		if (event.getSource() != null) {
			final CorrTypeEnum corrType;

			// Example: with Text selected, pressing Rectangle deselects Text and every other
			// action, then sends RECT; pressing Rectangle again arrives unselected and sends null.
			if (event.getSource().isSelected()) {
				/* switch the other buttons off */
				final List<IPropertiesGroupAction> allActions = new ArrayList<>();
				// Collects the actions of every set the model holds, not only the eleven built
				// here, so any other sidebar action is switched off as well.
				this.mainModel.getSidebarActionSets().forEach(actionSet -> allActions.addAll(actionSet.getActions()));
				// List.remove(Object) drops only the first equal entry, which keeps the pressed
				// action selected.
				allActions.remove(event.getSource());
				allActions.forEach(action -> action.setSelected(false));

				// corrType is final and assigned exactly once on each branch so that the lambda
				// below can capture it.
				if (event.getSource() == this.corrToolCommon) {
					corrType = CorrTypeEnum.COMMON;
				} else if (event.getSource() == this.corrToolText) {
					corrType = CorrTypeEnum.TEXT;
				} else if (event.getSource() == this.corrToolGraphic) {
					corrType = CorrTypeEnum.GRAPHIC;
				} else if (event.getSource() == this.corrToolBuyer) {
					corrType = CorrTypeEnum.BUYER;
				} else if (event.getSource() == this.corrToolRectangle) {
					corrType = CorrTypeEnum.RECT;
				} else if (event.getSource() == this.corrToolEllipse) {
					corrType = CorrTypeEnum.ELLIPSE;
				} else if (event.getSource() == this.corrToolArrow) {
					corrType = CorrTypeEnum.ARROW;
				} else if (event.getSource() == this.corrToolFreeDraw) {
					corrType = CorrTypeEnum.FREE_DRAW;
				} else if (event.getSource() == this.corrToolHighlight) {
					corrType = CorrTypeEnum.HIGHLIGHT;
				} else if (event.getSource() == this.corrToolStrikethrough) {
					corrType = CorrTypeEnum.STRIKEOUT;
				} else if (event.getSource() == this.corrToolDocComment) {
					corrType = CorrTypeEnum.DOCUMENT_COMMENT;
				} else {
					// A selected action that is not one of the eleven fields clears the active
					// tool.
					corrType = null;
				}
			} else {
				// Deselecting the active toggle leaves no tool active.
				corrType = null;
			}
			/* set new state to all controller */
			this.mainModel.projectCache.getCorrDocControllersList()
					.forEach(controller -> controller.setActiveCorrectionTool(corrType));
		}
	}

	public void checkActionState() {

	}
}

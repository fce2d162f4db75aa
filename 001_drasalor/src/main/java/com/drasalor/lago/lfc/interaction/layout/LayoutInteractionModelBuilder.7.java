package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.centralconfig.CentralConfigAggregator;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.IPrelayoutDriver;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.lago.views.config.toolbar.WhiteboardLayoutToolbarConfigItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the toolbar model for the layout whiteboard. It groups actions and their drop-down
 * options into action sets and registers them with the interaction model.
 */
public class LayoutInteractionModelBuilder implements IPrelayoutDriver {

    /**
     * These ids are read from the toolbar config enum once, when the class initializes. Handlers
     * and menu options refer to actions by these strings, so an id must not change without
     * changing its enum entry.
     */
    public static final String ACTION_ZOOM_OUT = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ZOOM_OUT.getId();
    public static final String ACTION_ZOOM_IN = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ZOOM_IN.getId();
    public static final String ACTION_UNPLACE = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_UNPLACE.getId();
    public static final String ACTION_REFRESH_ALL = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_REFRESH_ALL.getId();
    public static final String ACTION_APPLY_PAGE_LAYOUT = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_APPLY_PAGE_LAYOUT.getId();
    public static final String ACTION_REMOVE_DOCUMENT = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_REMOVE_DOCUMENT.getId();
    public static final String ACTION_REDO = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_REDO.getId();
    public static final String ACTION_UNDO = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_UNDO.getId();
    public static final String ACTION_SAVE = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SAVE.getId();
    public static final String ACTION_PRINT = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_PRINT.getId();
    public static final String ACTION_CREATE_DOC_PREVIEW_JOB = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_CREATE_DOC_PREVIEW_JOB.getId();
    public static final String ACTION_VARIANTS_DIRECTION = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_VARIANTS_DIRECTION.getId();
    public static final String ACTION_MAX_HORIZONTAL_DOCUMENTS = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_CHOOSE_MAX_HORIZONTAL_DOCUMENTS.getId();
    public static final String ACTION_RESEQUENCE_RASTERFIELDS = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_RESEQUENCING_RASTERFIELDS.getId();
    public static final String ACTION_SPLIT = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SPLIT_RASTERFIELD.getId();
    public static final String ACTION_SYNC_LAYOUT_IF_SAME_ARTICLE = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SYNC_LAYOUT_IF_SAME_ARTICLE.getId();
    public static final String ACTION_SET_MY_JOBS_DONE = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SET_MY_JOBS_DONE.getId();
    public static final String ACTION_SPLIT_ELEMENT = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SPLIT_ELEMENT.getId();
    public static final String ACTION_COMPRESS_DOCUMENTS = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_COMPRESS_DOCUMENTS.getId();
    public static final String ACTION_SYNCHRONIZE_DOCUMENTS = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SYNCHRONIZE_DOCUMENTS.getId();
    public static final String ACTION_SELECT_ALL_RASTER_FIELDS = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SELECT_ALL_RASTER_FIELDS.getId();
    public static final String ACTION_OPEN_IN_PIM = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_IN_PIM.getId();
    public static final String ACTION_ASSET_ORDERS = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ASSET_ORDERS.getId();
    public static final String ACTION_WEB_TEXT = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_WEB_TEXT.getId();
    public static final String ACTION_SAVE_TO_MENARDS = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SAVE_TO_MENARDS.getId();
    public static final String ACTION_TOGGLE_PICKUP_VIEW = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_PICKUP_VIEW.getId();


    private final IPropertyDataFactory propDataFactory;

    public final AbstractPrelayoutSettings settings;

    /**
     * Builds GUI-specific actions and menu items
     */
    public void buildCommonActions() throws ComoException {

        ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();
        PropertiesGroupActionSet actionSet = new PropertiesGroupActionSet("ACTION_SET_FILE", dataProvider.getResourceText(PreLayoutViewResId.ActionSetFile));
        actionSet.addAction(propDataFactory.createAction(ACTION_REMOVE_DOCUMENT, "removeDocument", dataProvider.getResourceText( PreLayoutViewResId.ActionRemoveDocumentTooltip )));
        IPropertiesGroupAction action = propDataFactory.createAction(ACTION_SAVE, "save", dataProvider.getResourceText( PreLayoutViewResId.ActionSaveLayoutTooltip ));
        // Many actions below start disabled. Nothing in this method enables them again.
        action.setEnabled(false);
        actionSet.addAction(action);    
        IPropertiesGroupAction printAction = propDataFactory.createAction(ACTION_PRINT, "print", dataProvider.getResourceText( PreLayoutViewResId.ActionPrintTooltip ), "", true);
        List<IMenuOption> printOptions = new ArrayList<IMenuOption>();
        // add print options
        printOptions.add( MenuOption.createMenuOption(dataProvider.getResourceText(PreLayoutViewResId.ActionPrintPreviewTooltip), WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_PRINT_PREVIEW, ACTION_PRINT) );
        if ( LagoFeature.RASTERFIELD_DETAILS.isVisible() ) {
        	printOptions.add( MenuOption.createMenuOption(dataProvider.getResourceText(PreLayoutViewResId.ActionPrintPLRTooltip), WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_PRINT_PLR, ACTION_PRINT) );
        	printOptions.add( MenuOption.createMenuOption(dataProvider.getResourceText(PreLayoutViewResId.ActionPrintPLSSwitchOutsTooltip), WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_PRINT_PLR_SWITCHOUTS, ACTION_PRINT) );
        }
        printAction.setAdditionalOptions(printOptions);
        actionSet.addAction(printAction);    
        action = propDataFactory.createAction(ACTION_CREATE_DOC_PREVIEW_JOB, "refreshPreview", dataProvider.getResourceText( PreLayoutViewResId.ActionCreatePagePreviewTooltip ), "", true);
        // This progress text is registered under a literal key together with the preview action.
        // Renaming the key separates the text from whatever looks it up by that string.
        interactionModel.setTextResource("TEXT_ID_PROGRESS_TEXT_REFRESH_HIRES_THUMBNAILS", interactionModel.getLayoutDataProvider().getResourceText( PreLayoutViewResId.ProgressText_RefreshHiresThumbnails));
        List<IMenuOption> options = new ArrayList<IMenuOption>();
        options.add( MenuOption.createMenuOption(dataProvider.getResourceText(PreLayoutViewResId.ApplyPageLayoutAndCreateDocPreviewJobActionToolTip), WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_APPLY_PAGE_LAYOUT_CREATE_DOC_PREVIEW_JOB, ACTION_CREATE_DOC_PREVIEW_JOB));
        options.add( MenuOption.createMenuOption(dataProvider.getResourceText(PreLayoutViewResId.ApplyPageLayoutForceEleLayoutAndCreateDocPreviewJobActionToolTip), WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_APPLY_PAGE_LAYOUT_FORCE_ELE_LAYOUT_CREATE_DOC_PREVIEW_JOB, ACTION_CREATE_DOC_PREVIEW_JOB));
        action.setAdditionalOptions(options);
        action.setEnabled(false);
        actionSet.addAction(action);
        // The sync-layout button depends on central config, read through the data provider's
        // accessor, rather than on a LagoFeature flag.
        if ( CentralConfigAggregator.isSyncLayoutIfSameArticle( interactionModel.getLayoutDataProvider().getCentralConfigAccessor() ) ) {
            action = propDataFactory.createAction(ACTION_SYNC_LAYOUT_IF_SAME_ARTICLE, "SyncLayoutIfSameArticle", dataProvider.getResourceText( PreLayoutViewResId.ActionSyncLayoutIfSameArticleTooltip ));
            action.setEnabled(false);
            actionSet.addAction(action);    
        }
        if ( LagoFeature.COMPRESSION.isVisible() ) {
            action = propDataFactory.createAction(ACTION_COMPRESS_DOCUMENTS, "compression", dataProvider.getResourceText( PreLayoutViewResId.ActionCompressDocumentsTooltip ));
            action.setEnabled(false);
            actionSet.addAction(action);
            // The indeterminate progress text is registered only when the compression button
            // exists. Both steps share the flag check so they stay consistent.
            interactionModel.setDisplayIndeterminateProgress(ACTION_COMPRESS_DOCUMENTS, dataProvider.getResourceText(TasksResId.CompressDocuments));
        }
        action = propDataFactory.createAction(ACTION_SYNCHRONIZE_DOCUMENTS, "synchronizeDocuments", dataProvider.getResourceText( PreLayoutViewResId.ActionSynchronizeDocumentsTooltip ));
        action.setEnabled(false);
        actionSet.addAction(action);
        action = propDataFactory.createAction(ACTION_SET_MY_JOBS_DONE, "SetJobToDone", dataProvider.getResourceText( PreLayoutViewResId.ActionSetMyJobsDoneTooltip ));
        options = new ArrayList<IMenuOption>();
        // Unlike the print and preview options, this option is created without a parent action id.
        options.add( MenuOption.createMenuOption(dataProvider.getResourceText(PreLayoutViewResId.ActionSetMyJobsDoneAllVariantsTooltip), WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SET_MY_JOBS_DONE_ALL_VARIANTS) );
        action.setAdditionalOptions(options);
        actionSet.addAction(action);
        interactionModel.addToToolbar(actionSet);

        // In the Layout group, undo and redo start disabled, while apply-page-layout is enabled
        // from the start.
        actionSet = new PropertiesGroupActionSet("ACTION_SET_LAYOUT", dataProvider.getResourceText(PreLayoutViewResId.ActionSetLayout));
        action = propDataFactory.createAction( ACTION_UNDO, "undo", dataProvider.getResourceText(PreLayoutViewResId.ActionUndoTooltip));
        action.setEnabled(false);
        actionSet.addAction(action);
        action = propDataFactory.createAction( ACTION_REDO, "redo", dataProvider.getResourceText(PreLayoutViewResId.ActionRedoTooltip));
        action.setEnabled(false);
        actionSet.addAction(action);
        action = propDataFactory.createAction( ACTION_APPLY_PAGE_LAYOUT, "applyPagelayout", dataProvider.getResourceText(PreLayoutViewResId.ActionPageLayoutTooltip), "", true);
        options = new ArrayList<IMenuOption>();
        options.add( MenuOption.createMenuOption(dataProvider.getResourceText(PreLayoutViewResId.ActionPageLayoutEnforceElementLayouts), WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_APPLY_PAGE_LAYOUT_ENFORCE_ELE_LAY) );
        action.setAdditionalOptions(options);
        actionSet.addAction(action);
        action = propDataFactory.createAction( ACTION_SPLIT, "split", dataProvider.getResourceText(PreLayoutViewResId.ActionSplitTooltip));
        options = new ArrayList<IMenuOption>();
        // The split action offers horizontal and vertical variants as options and starts disabled.
        options.add( MenuOption.createMenuOption(dataProvider.getResourceText(PreLayoutViewResId.ActionSplitTooltip), WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_SPLIT_HORIZONTALLY) );
        options.add( MenuOption.createMenuOption(dataProvider.getResourceText(PreLayoutViewResId.ActionSplitVerticallyTooltip), WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_SPLIT_VERTICALLY) );
        action.setAdditionalOptions(options);
        action.setEnabled(false);
        actionSet.addAction(action);
        action = propDataFactory.createAction(ACTION_UNPLACE, "unplace", dataProvider.getResourceText(PreLayoutViewResId.ActionUnplaceTooltip), "", true);
        action.setEnabled(false);
        actionSet.addAction(action);
        // Resequencing needs both the feature to be visible and sync-by-size to be off. If raster
        // field numbers follow size, this button is never created.
        if (LagoFeature.RESEQUENCING.isVisible() && !settings.isSyncRasterFieldNumberBySize()) {
	        action = propDataFactory.createAction( ACTION_RESEQUENCE_RASTERFIELDS, "resequence", dataProvider.getResourceText(PreLayoutViewResId.ActionResequenceRasterfieldsTooltip));
	        action.setEnabled(false);
	        actionSet.addAction(action);
        }
        if ( LagoFeature.ELEMENT_SPLIT.isVisible() ) {
            action = propDataFactory.createAction(ACTION_SPLIT_ELEMENT, "split_variants", dataProvider.getResourceText(PreLayoutViewResId.ActionSplitElementTooltip));
            action.setEnabled(false);
            actionSet.addAction(action);
        }
        // The push-away action is built by a helper and added to the Layout group in every case.
        actionSet.addAction( buildPushAwayRasterFieldsAction() );
        interactionModel.addToToolbar(actionSet);

        // The View group's refresh and zoom buttons are unconditional and enabled.
        actionSet = new PropertiesGroupActionSet("ACTION_SET_VIEW", dataProvider.getResourceText(PreLayoutViewResId.ActionSetView));
        actionSet.addAction(propDataFactory.createAction(ACTION_REFRESH_ALL, "refresh", dataProvider.getResourceText( PreLayoutViewResId.ActionRefreshTooltip )));
        actionSet.addAction(propDataFactory.createAction(ACTION_ZOOM_IN, "zoomIn", dataProvider.getResourceText( PreLayoutViewResId.ActionZoomInTooltip )));
        actionSet.addAction(propDataFactory.createAction(ACTION_ZOOM_OUT, "zoomOut", dataProvider.getResourceText( PreLayoutViewResId.ActionZoomOutTooltip )));
        action = propDataFactory.createToggleAction(ACTION_VARIANTS_DIRECTION, "toggle_axis", dataProvider.getResourceText( PreLayoutViewResId.ActionToggleVariantsDirectionTooltip ));
        // The variants-direction toggle starts selected. The pickup-view toggle further down
        // starts unselected.
        action.setSelected( true );
        actionSet.addAction(action);
        action = propDataFactory.createAction(ACTION_MAX_HORIZONTAL_DOCUMENTS, "wrap_columns", dataProvider.getResourceText( PreLayoutViewResId.ActionChooseMaxHorizontalDocumentsTooltip ));
        // Opens immediately instead of acting as a plain button.
        action.setOpensImmediately(true);
        List<IMenuOption> menuOptions = new ArrayList<>();
        // All entries share the radio group "MaxHorizontalDocuments", so only one can be chosen.
        // The value "0" is the "all" entry, followed by "1" to "5". For i = 1 the singular label
        // is used; for i = 3 the value is "3" and LabelMaxDocuments is formatted with "3" as its
        // argument.
        menuOptions.add( MenuOption.createRadioGroupOption(dataProvider.getResourceText(CommonStringsResId.CommonStrings_all), "0", "MaxHorizontalDocuments") );
        for (int i = 1; i <= 5; i++) {
        	menuOptions.add( MenuOption.createRadioGroupOption( 1==i ? dataProvider.getResourceText(PreLayoutViewResId.LabelMaxOneDocument) : CMMessageFormat.format(dataProvider.getResourceText(PreLayoutViewResId.LabelMaxDocuments), new Object[]{String.valueOf(i)}), String.valueOf(i), "MaxHorizontalDocuments") );
        }
        action.setAdditionalOptions(menuOptions);
        actionSet.addAction(action);
        
        interactionModel.addToToolbar(actionSet);

        // ACTION SET ACTIONS. There is no menu for those. It's just a group of single buttons. 
        IPropertiesGroupAction openWebTextAction;
        actionSet = new PropertiesGroupActionSet("ACTION_SET_ACTIONS", dataProvider.getResourceText( PreLayoutViewResId.ActionSetActions ));
        // These flags come from interactionModel.getPrelayoutSettings(), not from the settings
        // field used for the resequence check. Keep this in mind if the two can differ.
        if ( interactionModel.getPrelayoutSettings().isSelectAllRasterFieldsEnabled() ) {
            actionSet.addAction(propDataFactory.createAction(ACTION_SELECT_ALL_RASTER_FIELDS, "selectAllRasterFields", dataProvider.getResourceText( PreLayoutViewResId.ActionSelectAllRasterFieldsTooltip )));
        }
		if ( interactionModel.getPrelayoutSettings().isOpenInPIMEnabled() ) {
        	IPropertiesGroupAction openInPIMAction = propDataFactory.createAction(ACTION_OPEN_IN_PIM, "openInPIM", dataProvider.getResourceText( PreLayoutViewResId.ActionOpenInPIMTooltip ));
	        actionSet.addAction(openInPIMAction);
	        openInPIMAction.setOpensImmediately(true);
		}
        openWebTextAction = propDataFactory.createAction(ACTION_WEB_TEXT, "webText", dataProvider.getResourceText( PreLayoutViewResId.ActionWebTextTooltip ));
        actionSet.addAction(openWebTextAction);
        openWebTextAction.setEnabled(false);
        IPropertiesGroupAction showAssetOrdersAction = propDataFactory.createAction(ACTION_ASSET_ORDERS, "shoppingcart", dataProvider.getResourceText(PreLayoutViewResId.ActionAssetOrderTooltip));
        actionSet.addAction(showAssetOrdersAction);
        showAssetOrdersAction.setOpensImmediately(true);
        // The pickup-view toggle is created only when isShowPickupViewEnabled() returns true.
        // Otherwise the Actions group has no toggle.
        if ( isShowPickupViewEnabled() ) {
            IPropertiesGroupAction togglePickupViewAction = propDataFactory.createToggleAction(ACTION_TOGGLE_PICKUP_VIEW, "pickupView", dataProvider.getResourceText(PreLayoutViewResId.ActionTogglePickupView_tooltiptext));
            togglePickupViewAction.setSelected(false);
            actionSet.addAction(togglePickupViewAction);
        }
        // The create-element and pickup-component buttons are always present but start disabled.
        IPropertiesGroupAction createElementAction = propDataFactory.createAction(ACTION_CREATE_ELEMENT, "createElement", dataProvider.getResourceText(PreLayoutViewResId.ActionCreateElement_tooltiptext));
        createElementAction.setEnabled(false);
        actionSet.addAction(createElementAction);
        IPropertiesGroupAction componentPickupAction = propDataFactory.createAction(ACTION_PICKUP_COMPONENT, "pickupComponent", dataProvider.getResourceText(PreLayoutViewResId.ActionPickupComponent_tooltiptext));
        componentPickupAction.setEnabled(false);
        actionSet.addAction(componentPickupAction);
        String customer = dataProvider.getCustomer();
        // The constant is the receiver of equals, so a null customer simply skips this button
        // instead of throwing.
        if ( CentralConfigDefs.DC_VAL_CUSTOMER_MENADRS.equals( customer ) ) {
        	IPropertiesGroupAction saveToMenardsAction = propDataFactory.createAction(ACTION_SAVE_TO_MENARDS, "save", dataProvider.getResourceText(PreLayoutViewResId.ActionSaveToMenardsPromoTooltip));
            actionSet.addAction(saveToMenardsAction);
        }
        // This button is always added, regardless of feature flags or customer.
        IPropertiesGroupAction replaceAssetInComponentAction = propDataFactory.createAction(ACTION_REPLACE_ASSET_IN_COMPONENT, "webText", dataProvider.getResourceText(PreLayoutViewResId.ActionReplaceAssetInComponentTooltip));
        actionSet.addAction(replaceAssetInComponentAction);
        interactionModel.addToToolbar(actionSet);
    }

}

package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.IPrelayoutDriver;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObjectType;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.lfc.uiconfig.impl.LagoUiAction;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.config.toolbar.WhiteboardLayoutToolbarConfigItem;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LayoutInteractionModelBuilder implements IPrelayoutDriver
{
    public static final String ACTION_ZOOM_OUT = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ZOOM_OUT.getId();
    public static final String ACTION_ZOOM_IN = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ZOOM_IN.getId();
    public static final String ACTION_PAGE_LAYOUT_MODE = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_PAGE_LAYOUT_MODE.getId();
    public static final String ACTION_ASSIGNMENT_MODE = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ASSIGNMENT_MODE.getId();
    public static final String ACTION_LAYOUT_MODE = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_LAYOUT_MODE.getId();
    public static final String ACTION_DATA_EDIT_MODE = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_LAYOUT_DATA_EDITING.getId();
    public static final String ACTION_UNPLACE = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_UNPLACE.getId();
    public static final String ACTION_REFRESH_ALL = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_REFRESH_ALL.getId();
    public static final String ACTION_TOGGLE_RASTER_FIELDS_VISIBILITY = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_RASTERFIELDS_VISIBILITY.getId();
    public static final String ACTION_TOGGLE_RASTER_FIELD_DETAILS_VISIBILITY = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_RASTERFIELD_DETAILS_VISIBILITY.getId();
    public static final String ACTION_TOGGLE_COMPONENTS_VISIBILITY = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_COMPONENTS_VISIBILITY.getId();
    public static final String ACTION_TOGGLE_ELEMENTS_VISIBILITY = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_ELEMENTS_VISIBILITY.getId();
    public static final String ACTION_TOGGLE_ELEMENTS_AREA_VISIBILITY = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_ELEMENTS_AREA_VISIBILITY.getId();
    public static final String ACTION_TOGGLE_INFO_STICKER_VISIBILITY = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_INFO_STICKERS_VISIBILITY.getId();
    public static final String ACTION_OPTION_APPLY_PAGE_LAYOUT = WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_APPLY_PAGE_LAYOUT.getId();
    public static final String ACTION_REMOVE_DOCUMENT = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_REMOVE_DOCUMENT.getId();
    public static final String ACTION_REDO = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_REDO.getId();
    public static final String ACTION_UNDO = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_UNDO.getId();
    public static final String ACTION_SAVE = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SAVE.getId();
    public static final String ACTION_OPTION_PRINT = WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_PRINT.getId();
    public static final String ACTION_OPTION_PRINT_PREVIEW = WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_PRINT_PREVIEW.getId();
    public static final String ACTION_CREATE_DOC_PREVIEW_JOB = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_CREATE_DOC_PREVIEW_JOB.getId();
    public static final String ACTION_TOGGLE_DOCUMENT_PREVIEW_VISIBILITY = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_DOCUMENT_PREVIEW_VISIBILITY.getId();
    public static final String ACTION_TOGGLE_SWITCHOUTS_VISIBILITY = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_SWITCHOUTS_VISIBILITY.getId();

    public static final List<LagoUiAction> TOOLBAR_ACTIONS = new ArrayList<>();

    /**
     * Filled once when the class loads. The list is public and mutable, so all builders share
     * whatever it holds.
     */
    static
    {
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_ZOOM_OUT, PreLayoutViewResId.ActionZoomOutTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_ZOOM_IN, PreLayoutViewResId.ActionZoomInTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_UNPLACE, PreLayoutViewResId.ActionUnplaceTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_REFRESH_ALL, PreLayoutViewResId.ActionRefreshTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_OPTION_APPLY_PAGE_LAYOUT, PreLayoutViewResId.ActionPageLayoutTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_REMOVE_DOCUMENT, PreLayoutViewResId.ActionRemoveDocumentTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_REDO, PreLayoutViewResId.ActionRedoTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_UNDO, PreLayoutViewResId.ActionUndoTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_SAVE, PreLayoutViewResId.ActionSaveLayoutTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_OPTION_PRINT, PreLayoutViewResId.ActionPrintTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_OPTION_PRINT_PREVIEW, PreLayoutViewResId.ActionPrintPreviewTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_CREATE_DOC_PREVIEW_JOB, PreLayoutViewResId.ActionCreatePagePreviewTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_VARIANTS_DIRECTION, PreLayoutViewResId.ActionToggleVariantsDirectionTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_MAX_HORIZONTAL_DOCUMENTS, PreLayoutViewResId.ActionChooseMaxHorizontalDocumentsTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_RESEQUENCE_RASTERFIELDS, PreLayoutViewResId.ActionResequenceRasterfieldsTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_SPLIT, PreLayoutViewResId.ActionSplitTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_SYNC_LAYOUT_IF_SAME_ARTICLE, PreLayoutViewResId.ActionSyncLayoutIfSameArticleTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_SET_MY_JOBS_DONE, PreLayoutViewResId.ActionSetMyJobsDoneTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_SPLIT_ELEMENT, PreLayoutViewResId.ActionSplitElementTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_COMPRESS_DOCUMENTS, PreLayoutViewResId.ActionCompressDocumentsTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_SYNCHRONIZE_DOCUMENTS, PreLayoutViewResId.ActionSynchronizeDocumentsTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_SELECT_ALL_RASTER_FIELDS, PreLayoutViewResId.ActionSelectAllRasterFieldsTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_OPEN_IN_PIM, PreLayoutViewResId.ActionOpenInPIMTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_WEB_TEXT, PreLayoutViewResId.ActionWebTextTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_ASSET_ORDERS, PreLayoutViewResId.ActionAssetOrderTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_TOGGLE_PICKUP_VIEW, PreLayoutViewResId.ActionTogglePickupView_tooltiptext));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_CREATE_ELEMENT, PreLayoutViewResId.ActionCreateElement_tooltiptext));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_PICKUP_COMPONENT, PreLayoutViewResId.ActionPickupComponent_tooltiptext));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_PAGE_LAYOUT_MODE, PreLayoutViewResId.ActionModePageLayoutTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_ASSIGNMENT_MODE, PreLayoutViewResId.ActionModeAssignmentTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_LAYOUT_MODE, PreLayoutViewResId.ActionModeLayoutTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_DATA_EDIT_MODE, PreLayoutViewResId.ActionDataEditModeTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_TOGGLE_RASTER_FIELDS_VISIBILITY, PreLayoutViewResId.ActionShowRasterFieldsTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_TOGGLE_RASTER_FIELD_DETAILS_VISIBILITY, PreLayoutViewResId.ActionShowRasterFieldDetailsTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_TOGGLE_COMPONENTS_VISIBILITY, PreLayoutViewResId.ActionShowComponentsTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_TOGGLE_ELEMENTS_VISIBILITY, PreLayoutViewResId.ActionShowElementsTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_TOGGLE_ELEMENTS_AREA_VISIBILITY, PreLayoutViewResId.ActionShowElementAreaTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_TOGGLE_INFO_STICKER_VISIBILITY, PreLayoutViewResId.ActionChooseInfoStickers));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_TOGGLE_DOCUMENT_PREVIEW_VISIBILITY, PreLayoutViewResId.ActionShowPagePreviewTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_TOGGLE_SWITCHOUTS_VISIBILITY, PreLayoutViewResId.ActionShowSwitchoutsTooltip));

        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_SAVE, PreLayoutViewResId.ActionSaveLayoutTooltip));
    }

    public LayoutInteractionModelBuilder(IWhiteboardPrelayoutInteractionModel interactionModel, IPropertyDataFactory propDataFactory,
            AbstractPrelayoutSettings settings)
    {
        this.propDataFactory = propDataFactory;
        this.interactionModel = interactionModel;
        this.settings = settings;
        // The caption setting is read once, at construction. A later config change has no effect
        // on this builder.
        isShowAssetCaptions = isShowAssetCaptions();
        this.limTreeDataBuilder = new LayoutModelTreeDataBuilder(interactionModel);
    }

    /**
     * Reads the central config flag, defaulting to true. If the read throws ComoException, the
     * error is logged and captions stay on.
     */
    private boolean isShowAssetCaptions()
    {
        boolean showCaptions = true;
        try
        {
            showCaptions = interactionModel.getLayoutDataProvider().getCentralConfigAccessor().getBooleanValue("LAGO", "Prelayout", "RasterFieldDetailsAssetCaptions",
                    true);
        }
        catch (ComoException e)
        {
            Logger.APPLICATION.error(e);
        }
        return showCaptions;
    }

    @Override
    public void startObject(PrelayoutObject prleayoutObject)
    {
        // Only the model object triggers a rebuild. startObject ignores every other object type.
        if (prleayoutObject.getObjectType() == PrelayoutObjectType.PRELAYOUT_MODEL)
        {
            // The pages are cleared before rebuilding, so starting the model again replaces the
            // layout instead of adding to it.
            interactionModel.removeAllPrelayoutPages();
            PrelayoutModel prelayoutModel = (PrelayoutModel) prleayoutObject;
            java.util.List allChildren = prelayoutModel.getAllChildren();
            traverseArrangedSpreads(allChildren);
            // Without raster field table meta info, the property is removed from
            // "ViewSettingGroup" if it is there. Otherwise the property is created once and its
            // value is overwritten on every rebuild.
            if (rasterFieldTableMetaInfo == null)
            {
                IPropertyData<?> property = interactionModel.getPropertyData(LayoutInteractionPropertyId.ID_RASTER_FIELD_TABLE_METAINFO);
                if (property != null)
                {
                    interactionModel.removeFromGroup("ViewSettingGroup", property);
                }
            }
            else
            {
                IPropertyData<?> property = interactionModel.getPropertyData(LayoutInteractionPropertyId.ID_RASTER_FIELD_TABLE_METAINFO);
                if (property == null)
                {
                    property = propDataFactory.createObjectData(LayoutInteractionPropertyId.ID_RASTER_FIELD_TABLE_METAINFO);
                    interactionModel.addToGroup("ViewSettingGroup", property);
                }
                ((IPropertyData) property).setValue(rasterFieldTableMetaInfo);
            }
        }
    }

    /**
     * Groups the spreads by document (or by variant) and splits each group into rows of at most the
     * selected number of documents.
     */
    private void traverseArrangedSpreads(List<PrelayoutObject<?>> spreadList)
    {
        // Both the head-variants filter and the toolbar selections are read once per traversal. A
        // change only takes effect on the next model start.
        AbstractPrelayoutSettings prelayoutSettings = interactionModel.getPrelayoutSettings();
        boolean displayOnlyHeadVariants = prelayoutSettings.isDisplayOnlyHeadVariants();

        ListMap<String, String> spreadRanges = new ListMap<>();
        Map<String, List<PrelayoutSpread>> groupedSpreadList = new LinkedHashMap<>();

        boolean isVariantsHorizontal = interactionModel.isActionSelected("TOOLBAR_GROUP", ACTION_VARIANTS_DIRECTION);
        int maxHorizontalDocuments = 0;
        List<IMenuOption> selectedOptions = interactionModel.getSelectedOptions("TOOLBAR_GROUP", ACTION_MAX_HORIZONTAL_DOCUMENTS);
        // The row limit is taken only when exactly one option is selected. With no selection or
        // several, it stays 0, which means no limit. The option id must parse as an int, or
        // parseInt throws NumberFormatException.
        if (selectedOptions.size() == 1)
        {
            maxHorizontalDocuments = Integer.parseInt(selectedOptions.get(0).getObjectId());
        }

        for (PrelayoutObject<?> prelayoutObject : spreadList)
        {
            if (prelayoutObject instanceof PrelayoutSpread)
            {
                PrelayoutSpread prelayoutSpread = (PrelayoutSpread) prelayoutObject;
                // With isDisplayOnlyHeadVariants off, every spread is kept. With it on, virtual
                // documents are skipped unless they are substitute documents.
                if (!displayOnlyHeadVariants || !prelayoutSpread.isVirtualDocument() || prelayoutSpread.isSubstituteDocument())
                {
                    // The grouping key depends on the variants direction: getDokkeyi when variants
                    // run horizontally, getDokkavkeyi otherwise. The prefix keeps the two kinds of
                    // key from colliding inside one group id.
                    String groupId = CMMessageFormat.format("SpreadRangeGroup-{0}", new Object[] { isVariantsHorizontal ? "dokkey-" + ((PrelayoutSpread) prelayoutSpread).getDocumentKey().getDokkeyi()
                            : "dokkavkey-" + ((PrelayoutSpread) prelayoutSpread).getDocumentKey().getDokkavkeyi() });
                    // Only the first spread of a group registers its properties group under
                    // "SpreadGroup". The LinkedHashMap keeps groups in the order their first
                    // spread appears, and that order is used when rows are built below.
                    if (!groupedSpreadList.containsKey(groupId))
                    {
                        groupedSpreadList.put(groupId, new ArrayList<>());
                        interactionModel.addPropertiesGroup(new PropertiesGroup(groupId), "SpreadGroup", null);
                    }
                    // Spread ranges use the same group id as the properties group. They are handed
                    // over only once, after all groups and rows are built.
                    spreadRanges.add(groupId, LayoutInteractionModelBuilder.getSpreadIdentifier((PrelayoutSpread) prelayoutObject));
                    groupedSpreadList.get(groupId).add(prelayoutSpread);
                }
            }
        }

        // Rows are built in a second pass, after every group exists. Each row group is nested
        // under its document group, as "SpreadRowGroup-<group id>-<row number>" with row numbers
        // starting at 1.
        for (Map.Entry<String, List<PrelayoutSpread>> groupEntry : groupedSpreadList.entrySet())
        {
            int rowCount = 0;
            int rowSpreadCount = 0;
            // This placeholder is never passed to buildSpread. The first spread of every group
            // always opens a row, because rowSpreadCount starts at 0.
            String currentRowGroupId = "unknown";
            for (PrelayoutSpread prelayoutSpread : groupEntry.getValue())
            {
                // A new row group starts before the first spread of each group and whenever the
                // current row already holds maxHorizontalDocuments spreads. With a limit of 2 and
                // 5 spreads, rows 1, 2 and 3 get 2, 2 and 1 spreads. With a limit of 0, only the
                // first spread opens a row, so the whole group shares a single row.
                if (0 == rowSpreadCount || maxHorizontalDocuments == rowSpreadCount)
                {
                    rowCount++;
                    currentRowGroupId = CMMessageFormat.format("SpreadRowGroup-{0}-{1}", new Object[] { groupEntry.getKey(), String.valueOf(rowCount) });
                    interactionModel.addPropertiesGroup(new PropertiesGroup(currentRowGroupId), groupEntry.getKey(), null);
                    // The count restarts so the new row fills up to the limit again. It is
                    // incremented after buildSpread, so the spread that opened the row counts as
                    // its first.
                    rowSpreadCount = 0;
                }

                buildSpread(currentRowGroupId, prelayoutSpread);
                rowSpreadCount++;
            }
        }

        interactionModel.addSpreadRanges(spreadRanges);
    }

    @Override
    public void endObject(PrelayoutObject dataObj)
    {
        // contentGroupId is cleared when a spread ends, so no object after it is given that
        // spread's content group.
        if (PrelayoutObjectType.SPREAD.equals(dataObj.getObjectType()))
        {
            contentGroupId = null;
        }
    }
}

/*
 * Defines the toolbar of the whiteboard view as a fixed tree of configurable UI items. Each
 * constant holds a kind (GROUP or ACTION), a string id, a text resource key and a parent item.
 * Parent links form the tree: the root group hangs under a whiteboard view item from the bridge
 * package, GROUP constants under the root gather ACTION options, and plain ACTION constants sit
 * directly under the root. A static map built once at class load turns string ids back into
 * constants through getById.
 */
package com.drasalor.lago.views.config.toolbar;

import static com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType.ACTION;
import static com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType.GROUP;

import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.UiConfigResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.config.bridge.WhiteboardConfigItem;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Implements IConfigurableUiItem, so the shared UI configuration model can walk these constants
 * like any other item. It does so through getParent, getType and mayHaveChildren.
 */
public enum WhiteboardLayoutToolbarConfigItem implements IConfigurableUiItem {
    /**
     * Root of this tree: its parent comes from another enum, and every top-level group and action
     * below names this constant as parent. Its id is the only one that equals its constant name,
     * so getById("SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR") finds it, while
     * getById("ACTION_WHITEBOARD_SAVE") returns null because that constant's id is "SaveAction".
     */
    SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR(GROUP, "SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR", UiConfigResId.Toolbar, WhiteboardConfigItem.VIEW_WHITEBOARD_WHITEBOARD),
    ACTION_WHITEBOARD_REMOVE_DOCUMENT(ACTION, "RemoveDocumentAction",PreLayoutViewResId.ActionRemoveDocumentTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
    ACTION_WHITEBOARD_SAVE(ACTION, "SaveAction",PreLayoutViewResId.ActionSaveLayoutTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
    /**
     * Typed GROUP rather than ACTION, so mayHaveChildren follows GROUP. The four option constants
     * that follow name it as their parent. The same pattern repeats for the doc-preview,
     * page-layout, split, unplace and open-in menus.
     */
    ACTION_WHITEBOARD_PRINT(GROUP, "PrintAction",PreLayoutViewResId.ActionPrintTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
    /**
     * A child must be declared after its parent. An enum constant's arguments may only name
     * constants declared above it; naming a later one is an illegal forward reference and fails to
     * compile. Moving this line above its group would break the build.
     */
    ACTION_OPTION_WHITEBOARD_PRINT(ACTION, "PrintActionOption",PreLayoutViewResId.ActionPrintTooltip, ACTION_WHITEBOARD_PRINT),
    ACTION_OPTION_WHITEBOARD_PRINT_PREVIEW(ACTION, "PrintPreviewActionOption",PreLayoutViewResId.ActionPrintPreviewTooltip, ACTION_WHITEBOARD_PRINT),
	ACTION_OPTION_WHITEBOARD_PRINT_PLR(ACTION, "PrintPLRActionOption",PreLayoutViewResId.ActionPrintPLRTooltip, ACTION_WHITEBOARD_PRINT),
	ACTION_OPTION_WHITEBOARD_PRINT_PLR_SWITCHOUTS(ACTION, "PrintPLRSwitchOutsActionOption",PreLayoutViewResId.ActionPrintPLSSwitchOutsTooltip, ACTION_WHITEBOARD_PRINT),
    ACTION_WHITEBOARD_CREATE_DOC_PREVIEW_JOB(GROUP, "CreateDocPreviewJobAction",PreLayoutViewResId.ActionCreatePagePreviewTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
    ACTION_OPTION_WHITEBOARD_CREATE_DOC_PREVIEW_JOB(ACTION, "CreateDocPreviewJobActionOption",PreLayoutViewResId.ActionCreatePagePreviewTooltip, ACTION_WHITEBOARD_CREATE_DOC_PREVIEW_JOB),
	ACTION_OPTION_WHITEBOARD_APPLY_PAGE_LAYOUT_CREATE_DOC_PREVIEW_JOB(ACTION, "ApplyPageLayoutAndCreateDocPreviewJobActionOption",PreLayoutViewResId.ApplyPageLayoutAndCreateDocPreviewJobActionToolTip, ACTION_WHITEBOARD_CREATE_DOC_PREVIEW_JOB),
	ACTION_OPTION_WHITEBOARD_APPLY_PAGE_LAYOUT_FORCE_ELE_LAYOUT_CREATE_DOC_PREVIEW_JOB(ACTION, "ApplyPageLayoutForceEleLayoutAndCreateDocPreviewJobActionOption",PreLayoutViewResId.ApplyPageLayoutForceEleLayoutAndCreateDocPreviewJobActionToolTip, ACTION_WHITEBOARD_CREATE_DOC_PREVIEW_JOB),
    ACTION_WHITEBOARD_SYNC_LAYOUT_IF_SAME_ARTICLE(ACTION, "SyncLayoutIfSameArticle",PreLayoutViewResId.ActionSyncLayoutIfSameArticleTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
    ACTION_WHITEBOARD_COMPRESS_DOCUMENTS(ACTION, "CompressDocuments",PreLayoutViewResId.ActionCompressDocumentsTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
    ACTION_WHITEBOARD_SYNCHRONIZE_DOCUMENTS(ACTION, "SynchronizeDocuments",PreLayoutViewResId.ActionSynchronizeDocumentsTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
    ACTION_WHITEBOARD_SET_MY_JOBS_DONE(ACTION, "SetMyJobsDone",PreLayoutViewResId.ActionSetMyJobsDoneTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
    ACTION_WHITEBOARD_SET_MY_JOBS_DONE_ALL_VARIANTS(ACTION, "SetMyJobsDoneAllVariant",PreLayoutViewResId.ActionSetMyJobsDoneAllVariantsTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
    ACTION_WHITEBOARD_REDO(ACTION, "RedoAction",PreLayoutViewResId.ActionRedoTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
    ACTION_WHITEBOARD_UNDO(ACTION, "UndoAction",PreLayoutViewResId.ActionUndoTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
    ACTION_WHITEBOARD_APPLY_PAGE_LAYOUT(GROUP, "ApplyPageLayoutAction",PreLayoutViewResId.ActionPageLayoutTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
    ACTION_OPTION_WHITEBOARD_APPLY_PAGE_LAYOUT(ACTION, "ApplyPageLayoutActionOption",PreLayoutViewResId.ActionPageLayoutTooltip, ACTION_WHITEBOARD_APPLY_PAGE_LAYOUT),
    ACTION_OPTION_WHITEBOARD_APPLY_PAGE_LAYOUT_ENFORCE_ELE_LAY(ACTION, "EnforceElementLayoutsActionOption", PreLayoutViewResId.ActionPageLayoutEnforceElementLayouts, ACTION_WHITEBOARD_APPLY_PAGE_LAYOUT),
    ACTION_WHITEBOARD_SPLIT_RASTERFIELD(GROUP, "SplitRasterField",PreLayoutViewResId.ActionSplitTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
    ACTION_OPTION_WHITEBOARD_SPLIT_HORIZONTALLY(ACTION, "SplitHorizontally",PreLayoutViewResId.ActionSplitTooltip, ACTION_WHITEBOARD_SPLIT_RASTERFIELD),
    ACTION_OPTION_WHITEBOARD_SPLIT_VERTICALLY(ACTION, "SplitVertically",PreLayoutViewResId.ActionSplitVerticallyTooltip, ACTION_WHITEBOARD_SPLIT_RASTERFIELD),
    ACTION_WHITEBOARD_UNPLACE(GROUP, "UnplaceAction",PreLayoutViewResId.ActionUnplaceTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
    ACTION_OPTION_WHITEBOARD_UNPLACE(ACTION, "UnplaceActionOption",PreLayoutViewResId.ActionUnplaceTooltip, ACTION_WHITEBOARD_UNPLACE),
    ACTION_OPTION_WHITEBOARD_UNPLACE_DELETE(ACTION, "UnplaceDeleteActionOption",PreLayoutViewResId.ActionUnplaceAndDeleteTooltip, ACTION_WHITEBOARD_UNPLACE),
    ACTION_OPTION_WHITEBOARD_REMOVE(ACTION, "RemoveActionOption",PreLayoutViewResId.ActionRemoveRasterFieldTooltip, ACTION_WHITEBOARD_UNPLACE),
    ACTION_OPTION_WHITEBOARD_UNPLACE_DELETE_RFA(ACTION, "UnplaceDeleteRfaActionOption",PreLayoutViewResId.ActionRemoveRasterFieldAdjustmentTooltip, ACTION_WHITEBOARD_UNPLACE),
    ACTION_WHITEBOARD_RESEQUENCING_RASTERFIELDS(ACTION, "ResequenceRasterfields",PreLayoutViewResId.ActionResequenceRasterfieldsTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
    ACTION_WHITEBOARD_SPLIT_ELEMENT(ACTION, "SplitElement",PreLayoutViewResId.ActionSplitElementTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
    /**
     * Tooltip keys need not come from one resource enum. This constant and the next two take them
     * from ActionsResId, while most others use PreLayoutViewResId. The blockTextId field accepts
     * both because it is typed as the common BlockTextId.
     */
    ACTION_WHITEBOARD_SWAP_PAGES(ACTION, "SwapPages",ActionsResId.PageSwappingAction_tooltiptext, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
    ACTION_WHITEBOARD_SWAP_PAGELAYOUTS(ACTION, "SwapPageLayouts",ActionsResId.PageLayoutSwappingAction_tooltiptext, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
    ACTION_WHITEBOARD_ADJUST_RASTER_FIELDS(ACTION, "AdjustRasterFields",ActionsResId.AdjustRasterFieldsAction_tooltiptext, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
    ACTION_WHITEBOARD_ZOOM_IN(ACTION, "zoomIn",PreLayoutViewResId.ActionZoomInTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
    ACTION_WHITEBOARD_ZOOM_OUT(ACTION, "zoomOut",PreLayoutViewResId.ActionZoomOutTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
    ACTION_WHITEBOARD_REFRESH_ALL(ACTION, "RefreshAllAction",PreLayoutViewResId.ActionRefreshTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
    ACTION_WHITEBOARD_VARIANTS_DIRECTION(ACTION, "ToggleVariantsDirection",PreLayoutViewResId.ActionToggleVariantsDirectionTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
	ACTION_WHITEBOARD_CHOOSE_MAX_HORIZONTAL_DOCUMENTS(ACTION, "ChooseMaxHorizontalDocuments",PreLayoutViewResId.ActionChooseMaxHorizontalDocumentsTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
	ACTION_WHITEBOARD_SELECT_ALL_RASTER_FIELDS(ACTION, "SelectAllRasterFields",PreLayoutViewResId.ActionSelectAllRasterFieldsTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
    /**
     * Group for the open-in menu; the four ACTION constants directly below use it as parent. This
     * group and its first child share the same tooltip key.
     */
    ACTION_WHITEBOARD_OPEN_IN_PIM_MENU(GROUP, "OpenInPIMMenu",PreLayoutViewResId.ActionOpenInPIMTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
	ACTION_WHITEBOARD_OPEN_IN_PIM(ACTION, "OpenInPIM",PreLayoutViewResId.ActionOpenInPIMTooltip, ACTION_WHITEBOARD_OPEN_IN_PIM_MENU),
	ACTION_WHITEBOARD_OPEN_DOCUMENT_IN_PIM(ACTION, "OpenDocumentInPIM",PreLayoutViewResId.ActionOpenDocumentInPIM, ACTION_WHITEBOARD_OPEN_IN_PIM_MENU),
	ACTION_WHITEBOARD_OPEN_ELEMENT_IN_PIM(ACTION, "OpenElementInPIM",PreLayoutViewResId.ActionOpenElementInPIM, ACTION_WHITEBOARD_OPEN_IN_PIM_MENU),	
	ACTION_WHITEBOARD_OPEN_ARTICLE_IN_PIM(ACTION, "OpenArticletInPIM",PreLayoutViewResId.ActionOpenArticleInPIM, ACTION_WHITEBOARD_OPEN_IN_PIM_MENU),
	ACTION_WHITEBOARD_WEB_TEXT(ACTION, "ACTION_WEB_TEXT",PreLayoutViewResId.ActionWebTextTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
	ACTION_WHITEBOARD_ASSET_ORDERS(ACTION, "ACTION_ASSET_ORDERS",PreLayoutViewResId.ActionAssetOrderTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
	ACTION_WHITEBOARD_SAVE_TO_MENARDS(ACTION, "SaveToMenardsAction",PreLayoutViewResId.ActionSaveToMenardsPromoTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
	ACTION_WHITEBOARD_TOGGLE_PICKUP_VIEW(ACTION, "TogglePickupViewAction",PreLayoutViewResId.ActionTogglePickupView_tooltiptext, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
	ACTION_WHITEBOARD_CREATE_ELEMENT(ACTION, "CreateElementAction",PreLayoutViewResId.ActionCreateElement_tooltiptext, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
	/**
	 * Typed GROUP, so mayHaveChildren follows GROUP, yet no constant in this enum names it as
	 * parent.
	 */
	ACTION_WHITEBOARD_PICKUP_COMPONENT(GROUP, "PickupComponentAction",PreLayoutViewResId.ActionPickupComponent_tooltiptext, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
    ACTION_WHITEBOARD_PAGE_LAYOUT_MODE(ACTION, "PageLayoutModeAction",PreLayoutViewResId.ActionModePageLayoutTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
    ACTION_WHITEBOARD_ASSIGNMENT_MODE(ACTION, "AssignmentModeAction",PreLayoutViewResId.ActionModeAssignmentTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
    ACTION_WHITEBOARD_LAYOUT_MODE(ACTION, "LayoutModeAction",PreLayoutViewResId.ActionModeLayoutTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
    ACTION_WHITEBOARD_LAYOUT_DATA_EDITING(ACTION, "LayoutDataEditing",PreLayoutViewResId.ActionDataEditModeTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
    ACTION_WHITEBOARD_TOGGLE_COMPONENTS_VISIBILITY(ACTION, "ToggleComponentsVisibilityAction",PreLayoutViewResId.ActionShowComponentsTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
    ACTION_WHITEBOARD_TOGGLE_ELEMENTS_VISIBILITY(ACTION, "ToggleElementsVisibilityAction",PreLayoutViewResId.ActionShowElementsTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
	ACTION_WHITEBOARD_TOGGLE_ELEMENTS_AREA_VISIBILITY(ACTION, "ToggleElementsAreaVisibilityAction",PreLayoutViewResId.ActionShowElementAreaTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
    ACTION_WHITEBOARD_TOGGLE_RASTERFIELDS_VISIBILITY(ACTION, "ToggleRasterFieldsVisibilityAction",PreLayoutViewResId.ActionShowRasterFieldsTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
	ACTION_WHITEBOARD_TOGGLE_RASTERFIELD_DETAILS_VISIBILITY(ACTION, "ToggleRasterFieldDetailsVisibilityAction",PreLayoutViewResId.ActionShowRasterFieldDetailsTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
	ACTION_WHITEBOARD_TOGGLE_SWITCHOUTS_VISIBILITY(ACTION, "ToggleSwitchoutsVisibility",PreLayoutViewResId.ActionShowSwitchoutsTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
	ACTION_WHITEBOARD_TOGGLE_INFO_STICKERS_VISIBILITY(ACTION, "ToggleStickerVisibilityAction",PreLayoutViewResId.ActionChooseInfoStickers, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
	ACTION_WHITEBOARD_DOCUMENT_STICKER_VISIBILITY(ACTION, "CheckBoxDocumentStickerVisibility",PreLayoutViewResId.ActionShowDocumentInfo, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
	ACTION_WHITEBOARD_RASTERFIELD_STICKER_VISIBILITY(ACTION, "CheckBoxRasterFieldStickerVisibility",PreLayoutViewResId.RasterFieldTableSticker, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
	ACTION_WHITEBOARD_PAGE_STICKER_VISIBILITY(ACTION, "CheckBoxPageStickerVisibility",PreLayoutViewResId.ActionShowPageInfo, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
	ACTION_WHITEBOARD_RASTERFIELD_TABLE_STICKER_VISIBILITY(ACTION, "CheckBoxRasterFieldTableStickerVisibility",PreLayoutViewResId.RasterFieldTableSticker, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
	ACTION_WHITEBOARD_TOGGLE_DOCUMENT_PREVIEW_VISIBILITY(ACTION, "ToggleDocumentPreviewVisibility",PreLayoutViewResId.ActionShowPagePreviewTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR),
	/**
	 * Last constant; the semicolon closes the constant list. Fields and the static map must come
	 * after it, as enum syntax requires.
	 */
	ACTION_WHITEBOARD_LAYOUT_REPLACE_ASSET_IN_COMPONENT(ACTION, "ReplaceAssetInComponentAction",PreLayoutViewResId.ActionReplaceAssetInComponentTooltip, SUBGROUP_WHITEBOARD_WHITEBOARD_TOOLBAR);

    
    
    /**
     * Per-constant state, assigned only in the constructor and never reassigned anywhere in this
     * enum. getType reports whether the item is a GROUP or an ACTION. getParent gives the tree
     * link, which may point into another enum, as the root's does. getBlockTextId gives the
     * resource key for the item's text. id is the string key that getById looks up.
     */
    private ConfigurableUiItemType type;
    private IConfigurableUiItem parent;
    private BlockTextId blockTextId;
    private String id;

    /**
     * Built during class initialisation, after every constant exists, so it holds all of values()
     * keyed by getId. Collectors.toMap throws IllegalStateException on a duplicate key. Two
     * constants with the same id string would therefore make class loading fail with
     * ExceptionInInitializerError, which makes unique ids a hard rule when adding constants. Enum
     * constructors cannot read this map, because it is still null while the constants are being
     * built.
     */
    private static final Map<String, WhiteboardLayoutToolbarConfigItem> WHITEBOARD_PRELAYOUT_TOOLBAR_SIDEBAR_IDS = Arrays
            .stream(WhiteboardLayoutToolbarConfigItem.values()).collect(Collectors.toMap(WhiteboardLayoutToolbarConfigItem::getId, Function.identity()));

    /**
     * Stores the four arguments unchanged and checks none of them. Argument order is kind, id,
     * text key, parent, which is not the order in which the fields are declared. Copy that order
     * when adding a constant.
     */
    private WhiteboardLayoutToolbarConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId,
            IConfigurableUiItem parent) {
        this.type = type;
        this.id = id;
        this.blockTextId = blockTextId;
        this.parent = parent;
    }

    /**
     * Delegates to the ConfigurableUiItemType, so the answer depends only on the kind passed at
     * construction and not on whether any constant actually names this one as parent.
     */
    public boolean mayHaveChildren() {
        return type.mayHaveChildren();
    }

    /**
     * Kind given at construction; used by mayHaveChildren.
     */
    public ConfigurableUiItemType getType() {
        return type;
    }

    /**
     * Never null for any constant here. Top-level items return the root, and the root returns the
     * view item it was declared with.
     */
    public IConfigurableUiItem getParent() {
        return parent;
    }

    /**
     * Resource key for this item's text, as passed at construction; two constants may share one
     * key.
     */
    public BlockTextId getBlockTextId() {
        return blockTextId;
    }

    /**
     * String key used to build the lookup map; it is distinct from the constant's name() for every
     * constant except the root.
     */
    public String getId() {
        return id;
    }

    /**
     * Returns null for every constant. No constant carries a caption string of its own, only the
     * BlockTextId given at construction.
     */
    public String getDefaultCaption() {
        return null;
    }

    /**
     * Exact, case-sensitive lookup against the id strings, not the constant names. An unknown or
     * differently cased id returns null rather than throwing, so callers must null-check. For
     * example, "SaveAction" yields ACTION_WHITEBOARD_SAVE, while "saveaction" yields null. Unlike
     * Enum.valueOf, it never throws for an unknown string.
     */
    public static WhiteboardLayoutToolbarConfigItem getById(String id) {
        return WHITEBOARD_PRELAYOUT_TOOLBAR_SIDEBAR_IDS.get(id);
    }

}

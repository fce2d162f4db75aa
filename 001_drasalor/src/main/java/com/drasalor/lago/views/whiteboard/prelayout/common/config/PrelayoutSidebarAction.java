/*
 * Lists the built-in sidebar actions of the prelayout whiteboard. Each constant carries a toolbar
 * item id as its action id, a text resource id, an icon id and a parent action id. The four
 * sticker constants name the id of SHOW_INFO_STICKERS_MENU as their parent, which makes them its
 * submenu; every other constant has an empty parent. Static helpers split the constants into
 * top-level sidebar actions and sticker menu options, and look up a constant by its action id.
 * PrelayoutModeActionCache iterates values() in declaration order and builds setting keys from the
 * action ids, so changing an id changes which stored settings are found.
 */
package com.drasalor.lago.views.whiteboard.prelayout.common.config;

import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.config.toolbar.WhiteboardLayoutToolbarConfigItem;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public enum PrelayoutSidebarAction {

    SHOW_COMPONENTS(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_COMPONENTS_VISIBILITY.getId(),
                    PreLayoutViewResId.ActionShowComponentsTooltip,
                    "ToggleComponentsVisibilityAction",
                    ""),

    SHOW_ELEMENTS(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_ELEMENTS_VISIBILITY.getId(),
                    PreLayoutViewResId.ActionShowElementsTooltip,
                    "ToggleElementsVisibilityAction",
                    ""),

    SHOW_ELEMENT_AREA(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_ELEMENTS_AREA_VISIBILITY.getId(),
                    PreLayoutViewResId.ActionShowElementAreaTooltip,
                    "ToggleElementsAreaVisibilityAction",
                    ""),

    SHOW_RASTER_FIELDS(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_RASTERFIELDS_VISIBILITY.getId(),
                    PreLayoutViewResId.ActionShowRasterFieldsTooltip,
                    "ToggleRasterFieldsVisibilityAction",
                    ""),

    SHOW_RASTER_FIELD_DETAILS(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_RASTERFIELD_DETAILS_VISIBILITY.getId(),
                    PreLayoutViewResId.ActionShowRasterFieldDetailsTooltip,
                    "ToggleRasterFieldDetailsVisibilityAction",
                    ""),

    SHOW_SWITCHOUTS(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_SWITCHOUTS_VISIBILITY.getId(),
                    PreLayoutViewResId.ActionShowSwitchoutsTooltip,
                    "ToggleSwitchoutsVisibility",
                    ""),

    SHOW_INFO_STICKERS_MENU(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_INFO_STICKERS_VISIBILITY.getId(),
                    PreLayoutViewResId.ActionChooseInfoStickers, "ToggleStickerVisibilityAction", ""),

    /**
     * Its parent is the info sticker menu's action id, which ties it to getStickerMenuOptions
     * rather than getSidebarActions.
     */
    SHOW_RASTER_FIELD_STICKER(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_RASTERFIELD_STICKER_VISIBILITY.getId(),
                    PreLayoutViewResId.ActionShowRasterfieldInfo,
                    "CheckBoxRasterFieldStickerVisibility",
                    WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_INFO_STICKERS_VISIBILITY.getId()),

    SHOW_DOCUMENT_STICKER(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_DOCUMENT_STICKER_VISIBILITY.getId(),
                    PreLayoutViewResId.ActionShowDocumentInfo,
                    "CheckBoxDocumentStickerVisibility",
                    WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_INFO_STICKERS_VISIBILITY.getId()),

    SHOW_PAGE_STICKER(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_PAGE_STICKER_VISIBILITY.getId(),
                    PreLayoutViewResId.ActionShowPageInfo,
                    "CheckBoxPageStickerVisibility",
                    WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_INFO_STICKERS_VISIBILITY.getId()),

    SHOW_TABLE_STICKER(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_RASTERFIELD_TABLE_STICKER_VISIBILITY.getId(),
                    PreLayoutViewResId.RasterFieldTableSticker,
                    "CheckBoxRasterFieldTableStickerVisibility",
                    WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_INFO_STICKERS_VISIBILITY.getId()),

    SHOW_DOCUMENT_PREVIEW(WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_DOCUMENT_PREVIEW_VISIBILITY.getId(),
                    PreLayoutViewResId.ActionShowPagePreviewTooltip,
                    "ToggleDocumentPreviewVisibility", "");

    private final BlockTextId textId;

    private final String iconId;

    private final String actionId;

    /**
     * Holds an empty string rather than null for top-level actions, so callers compare against ""
     * to tell them apart.
     */
    private final String parentActionId;

    private PrelayoutSidebarAction(final String buttonId, final BlockTextId textId, final String iconId, final String parentActionId) {
        this.actionId = buttonId;
        this.textId = textId;
        this.iconId = iconId;
        this.parentActionId = parentActionId;
    }

    public BlockTextId getTextId() {
        return this.textId;
    }

    public String getText() {
        // Resolves the text on each call using the JVM default locale, so a change of default
        // locale shows up on the next call.
        return ResourceMgr.getInstance(Locale.getDefault()).getText(this.textId);
    }

    public String getIconId() {
        return this.iconId;
    }

    public String getActionId() {
        return this.actionId;
    }

    public String getParentId() {
        return this.parentActionId;
    }

    public static PrelayoutSidebarAction getEnum(final String bttonId) {
        if (bttonId != null) {
            // A linear scan in declaration order that returns null for a null or unknown id rather
            // than throwing. If two constants ever shared an id, the one declared first would be
            // returned.
            return Arrays.stream(values()).filter(button -> button.getActionId().equals(bttonId)).findFirst().orElse(null);
        }
        return null;
    }

    public static List<PrelayoutSidebarAction> getSidebarActions() {
        // The feature flag is read on every call, and SHOW_SWITCHOUTS is in the list only while
        // the SWITCHOUT feature is visible. The four sticker constants never appear here.
        return LagoFeature.SWITCHOUT.isVisible()
                        ? List.of(SHOW_COMPONENTS, SHOW_ELEMENTS, SHOW_ELEMENT_AREA, SHOW_RASTER_FIELDS, SHOW_RASTER_FIELD_DETAILS, SHOW_SWITCHOUTS, SHOW_INFO_STICKERS_MENU,
                                        SHOW_DOCUMENT_PREVIEW)
                        : List.of(SHOW_COMPONENTS, SHOW_ELEMENTS, SHOW_ELEMENT_AREA, SHOW_RASTER_FIELDS, SHOW_RASTER_FIELD_DETAILS, SHOW_INFO_STICKERS_MENU, SHOW_DOCUMENT_PREVIEW);
    }

    public static List<PrelayoutSidebarAction> getStickerMenuOptions() {
        // Returns the four constants whose parent is the info sticker menu; the page sticker comes
        // before the document sticker, unlike the declaration order.
        return List.of(SHOW_RASTER_FIELD_STICKER, SHOW_PAGE_STICKER, SHOW_DOCUMENT_STICKER, SHOW_TABLE_STICKER);
    }

    public static boolean isAction(final PrelayoutSidebarAction action) {
        if (action != null) {
            // Returns false for null. The result depends on the feature flag, so SHOW_SWITCHOUTS
            // counts as an action only while the feature is visible.
            return getSidebarActions().contains(action);
        }
        return false;
    }

    public static boolean isStickerMenuOption(final PrelayoutSidebarAction action) {
        if (action != null) {
            return getStickerMenuOptions().contains(action);
        }
        return false;
    }

}

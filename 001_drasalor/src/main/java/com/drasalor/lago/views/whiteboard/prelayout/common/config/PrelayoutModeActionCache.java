/*
 * Keeps, for one LayoutMode, the enabled and context-visible state of each built-in sidebar action
 * and of any custom actions. It converts the context-visible flags into a flat string map of user
 * settings and reads them back. A new cache is empty: buildDefault fills the built-in map from a
 * per-mode table and addCustomActionState adds custom entries. The restore methods then overwrite
 * visibility from stored settings, so entries must exist before restoring or nothing changes.
 * Setting keys start with the mode's string form, so settings for several modes can share one map.
 */
package com.drasalor.lago.views.whiteboard.prelayout.common.config;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

public class PrelayoutModeActionCache {

    private final LayoutMode layoutMode;

    /**
     * Built-in action states, empty until buildDefault runs; entries follow the declaration order
     * of PrelayoutSidebarAction.values().
     */
    private final Map<PrelayoutSidebarAction, ActionState> actionStates;

    /**
     * Custom action states keyed by descriptor equality (id, display text, parent id) and kept in
     * the order they were added.
     */
    private final Map<CustomPrelayoutSidebarAction, ActionState> customActionStates;

    public PrelayoutModeActionCache(final LayoutMode mode) {
        // The mode is required because every setting key and the choice of default table in
        // buildDefault depend on it.
        SafeGuard.notNull(mode);
        this.layoutMode = mode;
        this.actionStates = new LinkedHashMap<>();
        this.customActionStates = new LinkedHashMap<>();
    }

    public PrelayoutModeActionCache addCustomActionState(final CustomPrelayoutSidebarAction prelayoutSidebarAction, final ActionState actionState) {
        SafeGuard.notNull(prelayoutSidebarAction);
        SafeGuard.notNull(actionState);
        // A descriptor equal to an existing key replaces only that key's state; the original key
        // object and its position in iteration order stay the same.
        this.customActionStates.put(prelayoutSidebarAction, actionState);
        return this;
    }

    public ActionState getCustomActionState(final CustomPrelayoutSidebarAction customAction) {
        // The scan matches by action id only, but the state is then fetched with the argument
        // itself. Full equality (id, text, parent) therefore decides the result, and an id that
        // matches no key gives null.
        for (final CustomPrelayoutSidebarAction action : this.customActionStates.keySet()) {
            if (customAction.getActionId().equals(action.getActionId())) {
                return this.customActionStates.get(customAction);
            }
        }

        return null;
    }

    public Optional<CustomPrelayoutSidebarAction> getCustomPrelayoutSidebarAction(final String actionId) {
        // A null or empty id returns empty at once; otherwise the first custom key with that id,
        // in insertion order, is returned.
        if (!StringUtils.isEmpty(actionId)) {
            return customActionStates.keySet().stream().filter(customAction ->  customAction.getActionId().equals(actionId)).findFirst();
        }

        return Optional.empty();
    }

    public ActionState getActionState(final PrelayoutSidebarAction prelayoutSidebarAction) {
        return this.actionStates.get(prelayoutSidebarAction);
    }

    public List<PrelayoutSidebarAction> getDefaultSidebarActions() {
        // The returned list cannot be modified and keeps insertion order; it is empty until
        // buildDefault has run.
        return this.actionStates.keySet().stream().toList();
    }

    public List<CustomPrelayoutSidebarAction> getCustomActions() {
        return this.customActionStates.keySet().stream().toList();
    }

    /**
     * Puts a fresh state for every enum constant, which overwrites states restored earlier, so
     * call this before the restore methods. Returns null for modes without a table, so chained
     * calls must handle null.
     */
    public PrelayoutModeActionCache buildDefault() {
        ActionState buttonConfiguration = null;

        switch (this.layoutMode) {
            // RASTER and ASSIGNMENT use identical tables. LAYOUT differs by enabling
            // SHOW_COMPONENTS with visible context and disabling SHOW_SWITCHOUTS, and DATA_EDIT
            // differs by disabling SHOW_DOCUMENT_PREVIEW.
            case RASTER:
                for (final PrelayoutSidebarAction button : PrelayoutSidebarAction.values()) {
                    // The switch expression has no default branch and must cover every constant,
                    // so a new PrelayoutSidebarAction constant will not compile until each table
                    // has a row for it. Each row creates a new ActionState, so no two actions or
                    // caches share one instance.
                    buttonConfiguration = switch (button) {
                    case SHOW_COMPONENTS -> new ActionState(false, false);
                    case SHOW_ELEMENTS -> new ActionState(true, false);
                    case SHOW_ELEMENT_AREA -> new ActionState(true, false);
                    case SHOW_RASTER_FIELDS -> new ActionState(true, true);
                    case SHOW_RASTER_FIELD_DETAILS -> new ActionState(true, false);
                    case SHOW_SWITCHOUTS -> new ActionState(true, false);
                    case SHOW_INFO_STICKERS_MENU -> new ActionState(true, true);
                    case SHOW_RASTER_FIELD_STICKER -> new ActionState(true, false);
                    case SHOW_DOCUMENT_STICKER -> new ActionState(true, false);
                    case SHOW_PAGE_STICKER -> new ActionState(true, false);
                    case SHOW_TABLE_STICKER -> new ActionState(true, false);
                    case SHOW_DOCUMENT_PREVIEW -> new ActionState(true, false);
                    };

                    this.actionStates.put(button, buttonConfiguration);
                }

                break;

            case ASSIGNMENT:
                for (final PrelayoutSidebarAction button : PrelayoutSidebarAction.values()) {
                    buttonConfiguration = switch (button) {
                    case SHOW_COMPONENTS -> new ActionState(false, false);
                    case SHOW_ELEMENTS -> new ActionState(true, false);
                    case SHOW_ELEMENT_AREA -> new ActionState(true, false);
                    case SHOW_RASTER_FIELDS -> new ActionState(true, true);
                    case SHOW_RASTER_FIELD_DETAILS -> new ActionState(true, false);
                    case SHOW_SWITCHOUTS -> new ActionState(true, false);
                    case SHOW_INFO_STICKERS_MENU -> new ActionState(true, true);
                    case SHOW_RASTER_FIELD_STICKER -> new ActionState(true, false);
                    case SHOW_DOCUMENT_STICKER -> new ActionState(true, false);
                    case SHOW_PAGE_STICKER -> new ActionState(true, false);
                    case SHOW_TABLE_STICKER -> new ActionState(true, false);
                    case SHOW_DOCUMENT_PREVIEW -> new ActionState(true, false);
                    };

                    this.actionStates.put(button, buttonConfiguration);
                }

                break;

            case LAYOUT:
                for (final PrelayoutSidebarAction button : PrelayoutSidebarAction.values()) {
                    buttonConfiguration = switch (button) {
                    case SHOW_COMPONENTS -> new ActionState(true, true);
                    case SHOW_ELEMENTS -> new ActionState(true, false);
                    case SHOW_ELEMENT_AREA -> new ActionState(true, false);
                    case SHOW_RASTER_FIELDS -> new ActionState(true, true);
                    case SHOW_RASTER_FIELD_DETAILS -> new ActionState(true, false);
                    case SHOW_SWITCHOUTS -> new ActionState(false, false);
                    case SHOW_INFO_STICKERS_MENU -> new ActionState(true, true);
                    case SHOW_RASTER_FIELD_STICKER -> new ActionState(true, false);
                    case SHOW_DOCUMENT_STICKER -> new ActionState(true, false);
                    case SHOW_PAGE_STICKER -> new ActionState(true, false);
                    case SHOW_TABLE_STICKER -> new ActionState(true, false);
                    case SHOW_DOCUMENT_PREVIEW -> new ActionState(true, false);
                    };

                    this.actionStates.put(button, buttonConfiguration);
                }

                break;

            case DATA_EDIT:
                for (final PrelayoutSidebarAction button : PrelayoutSidebarAction.values()) {
                    buttonConfiguration = switch (button) {
                    case SHOW_COMPONENTS -> new ActionState(false, false);
                    case SHOW_ELEMENTS -> new ActionState(true, false);
                    case SHOW_ELEMENT_AREA -> new ActionState(true, false);
                    case SHOW_RASTER_FIELDS -> new ActionState(true, true);
                    case SHOW_RASTER_FIELD_DETAILS -> new ActionState(true, false);
                    case SHOW_SWITCHOUTS -> new ActionState(true, false);
                    case SHOW_INFO_STICKERS_MENU -> new ActionState(true, true);
                    case SHOW_RASTER_FIELD_STICKER -> new ActionState(true, false);
                    case SHOW_DOCUMENT_STICKER -> new ActionState(true, false);
                    case SHOW_PAGE_STICKER -> new ActionState(true, false);
                    case SHOW_TABLE_STICKER -> new ActionState(true, false);
                    case SHOW_DOCUMENT_PREVIEW -> new ActionState(false, false);
                    };

                    this.actionStates.put(button, buttonConfiguration);
                }

                break;

            // Returns null and leaves both maps as they were; no entries are added for this mode.
            default:
                // no defaults for other layout modes
                return null;

        }

        return this;
    }

    /**
     * Each built-in action adds the key mode_actionId with its context-visible flag written as
     * "true" or "false". A custom action adds an entry only while its context is visible, under
     * mode_propertyName with its action id as the value. Visible custom actions of the same
     * property type share one key, so the last one in insertion order wins.
     */
    public Map<String, String> getActionSettings() {
        final LinkedHashMap<String, String> settingMap = new LinkedHashMap<>();

        for (final PrelayoutSidebarAction action : this.actionStates.keySet()) {
            final String settingKey = getSettingKey(action);
            final String settingValue = getSettingValue(action);
            settingMap.put(settingKey, settingValue);
        }

        for (final Entry<CustomPrelayoutSidebarAction, ActionState> entry : this.customActionStates.entrySet()) {
            final ActionState actionState = this.customActionStates.get(entry.getKey());
            if (actionState.isActionContextVisible()) {
                final String settingKey = getCustomSettingKey(entry.getKey());
                final String settingValue = getCustomSettingValue(entry.getKey());
                settingMap.put(settingKey, settingValue);
            }
        }

        return settingMap;
    }

    private String getSettingKey(final PrelayoutSidebarAction action) {
        String key = "";
        if (action != null) {
            // Uses the mode's toString, while this class's toString uses name(). This key format
            // must stay in step with restorePrelayoutModeActionStates, which looks settings up
            // through this same method.
            key = this.layoutMode.toString() + "_" + action.getActionId();
        }

        return key;
    }

    private String getSettingValue(final PrelayoutSidebarAction action) {
        String value = "";
        if (action != null) {
            final ActionState actionState = this.actionStates.get(action);
            // With no state yet (for example before buildDefault), the value stays the empty
            // string.
            if (actionState != null) {
                final boolean isContextVisible = actionState.isActionContextVisible();
                value = Boolean.toString(isContextVisible);
            }
        }

        return value;
    }

    private String getCustomSettingKey(final CustomPrelayoutSidebarAction customSidebarAction) {
        String key = "";
        if (customSidebarAction != null) {
            final PropertyType propertyType = customSidebarAction.getPropertyType();
            final String propertyName = propertyType.getPropertyName();
            // The key depends only on the property type, not on the action id. Example: two
            // table-sticker custom actions in the same mode both map to mode + "_TableSticker".
            key = this.layoutMode.toString() + "_" + propertyName;
        }

        return key;
    }

    private String getCustomSettingValue(final CustomPrelayoutSidebarAction customSidebarAction) {
        String value = "";
        if (customSidebarAction != null) {

            final ActionState actionState = this.customActionStates.get(customSidebarAction);
            if (actionState != null) {

                final PropertyType propertyType = customSidebarAction.getPropertyType();
                // This exhaustive switch has no default branch, so a new PropertyType constant
                // will not compile without a case here. For TABLE_STICKER the stored value is the
                // id of the visible action, which restoreCustomAction compares against.
                value = switch (propertyType) {
                case TABLE_STICKER  -> customSidebarAction.getActionId();
                };

            }
        }

        return value;
    }

    /**
     * Only actions already present in actionStates are read, so calling this before buildDefault
     * restores nothing. Boolean.valueOf returns true only for a case-insensitive "true", so any
     * other stored value, including null, hides the context. The enabled flag is never restored.
     */
    public PrelayoutModeActionCache restorePrelayoutModeActionStates(final Map<String, String> userSettings) {
        if (userSettings != null) {
            for (final Entry<PrelayoutSidebarAction, ActionState> entry : this.actionStates.entrySet()) {
                final String settingKey = getSettingKey(entry.getKey());
                if (userSettings.containsKey(settingKey)) {
                    final String strValue = userSettings.get(settingKey);
                    final Boolean value = Boolean.valueOf(strValue);

                    final ActionState actionState = this.actionStates.get(entry.getKey());
                    // Changes the shared ActionState in place, so a state obtained earlier from
                    // getActionState reflects the restored value.
                    actionState.setContextVisible(value);
                }
            }
        }

        return this;
    }

    /**
     * Can only switch a custom action's context to visible, never hide it. Example: if the stored
     * mode_TableSticker value is "t2", the action with id t2 becomes visible and the action with
     * id t1 stays as it was. The state is found by full descriptor equality, so the argument must
     * equal a descriptor added through addCustomActionState.
     */
    public void restoreCustomAction(final CustomPrelayoutSidebarAction customAction, final Map<String, String> userSettings) {
        if (customAction != null) {
            if (userSettings != null) {
                final String customSettingKey = getCustomSettingKey(customAction);

                if (userSettings.containsKey(customSettingKey)) {
                    final String strValue = userSettings.get(customSettingKey);
                    if (strValue != null && strValue.equals(customAction.getActionId())) {

                        final ActionState actionState = this.customActionStates.get(customAction);
                        if (actionState != null) {
                            actionState.setContextVisible(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Lists only built-in actions as modeName_actionId:state, with no separator other than the
     * semicolon ActionState.toString appends. Custom actions are not included.
     */
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        for (final Entry<PrelayoutSidebarAction, ActionState> entry : this.actionStates.entrySet()) {
            final ActionState buttonState = this.actionStates.get(entry.getKey());
            if (buttonState != null) {
                final String modeButtonId = layoutMode.name() + "_" + entry.getKey().getActionId();
                final String bState = buttonState.toString();
                stringBuilder.append(modeButtonId + ":" + bState);
            }
        }

        return stringBuilder.toString();
    }
}

/*
 * Enumerates four whiteboard toolbar button groups, each bound to the fixed string id that getId
 * returns.
 */
package com.drasalor.lago.views.toolbar;

public enum WhiteboardToolbarButtonGroupId {

    MAIN_TOOLBAR ("MainToolbarActionSet"),
    NAVIGATION_OPTIONS ("NavigationActionSet"),
    SCALE_GROUP ("ScaleActionSet"),
    VIEW_OPTIONS ("ViewActionSet");

    private final String id;

    private WhiteboardToolbarButtonGroupId(final String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

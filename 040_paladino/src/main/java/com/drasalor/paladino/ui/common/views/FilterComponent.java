/*
 * Immutable holder that pairs a filter component with an id, an optional icon and a tooltip;
 * FilterGroupViewImpl reads these values when it lays out a row of filters.
 */
package com.drasalor.paladino.ui.common.views;

import com.drasalor.lago.views.common.ModuleViewIcon;
import com.vaadin.flow.component.Component;

public class FilterComponent {

    public static final String FC_ID_PREFIX = "FilterComponent";

    private final String id;
    private final Component filterComponent;
    private final ModuleViewIcon filterIcon;
    private final String filterTooltip;

    public FilterComponent(final String id, final Component filterComponent, final ModuleViewIcon filterIcon, final String filterTooltip) {
        this.id = id;
        this.filterComponent = filterComponent;
        this.filterIcon = filterIcon;
        this.filterTooltip = filterTooltip;
    }

    public String getId() {
        return id;
    }

    public Component getFilterComponent() {
        return filterComponent;
    }

    public ModuleViewIcon getFilterIcon() {
        return filterIcon;
    }

    public String getFilterTooltip() {
        return filterTooltip;
    }

    public static String createId(final String id) {
        // Joins the prefix and the id with an underscore: "status" becomes
        // "FilterComponent_status", and null becomes "FilterComponent_null".
        return FC_ID_PREFIX + "_" + id;
    }

}

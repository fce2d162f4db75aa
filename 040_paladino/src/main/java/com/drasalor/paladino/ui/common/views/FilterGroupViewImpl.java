/*
 * Horizontal row that renders a list of FilterComponent entries. Each entry appears as an optional
 * icon image followed by its filter component.
 */
package com.drasalor.paladino.ui.common.views;

import com.drasalor.paladino.ui.common.PaladinoComponentBuilder;
import com.drasalor.paladino.ui.common.PaladinoIconResolver;
import com.drasalor.paladino.ui.common.qftest.DefaultStylesRenderer;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FilterGroupViewImpl extends HorizontalLayout {

    private static final long serialVersionUID = 1L;

    public FilterGroupViewImpl(final String id) {
        // The id is set only when it is not blank, and only after excapeSpace has processed it;
        // otherwise the layout keeps no id.
        if (StringUtils.isNotBlank(id)) {
        	setId(DefaultStylesRenderer.excapeSpace(id));
        }
        setSpacing(false);
    }

    private void addFilterComponent(final FilterComponent filterComponent) {
        if (filterComponent.getFilterIcon() != null) {
            Image comp = PaladinoComponentBuilder.buildFilterBoxImage(PaladinoIconResolver.getIcon(filterComponent.getFilterIcon()), filterComponent.getFilterTooltip());
            // The entry's id goes on the icon image, not on the filter component; an entry without
            // an icon adds only its component.
            comp.setId(filterComponent.getId());
            add(comp);
        }
        add(filterComponent.getFilterComponent());
    }

    public void setFilterComponents(final List<FilterComponent> filterComponents) {
        // Removes the existing children first, so each call replaces the whole row; a null list
        // throws NullPointerException after the row has been cleared.
        removeAll();
        filterComponents.forEach(this::addFilterComponent);
    }

    public boolean hasComponents() {
        return getComponentCount() > 0;
    }

}

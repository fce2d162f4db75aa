/*
 * Horizontal toolbar made of two rows: a controls row of button groups keyed by id, and a filter
 * row that stays hidden until its first component is added. Enabling, toggling, visibility,
 * tooltips and clicks are delegated to ToolbarUtils together with the matching row, and calls on
 * the filter row pass no group id. Components are located by their ids, so the ids given to
 * addGroup and addFilter are how later calls reach them. repaint empties the toolbar and builds
 * fresh empty rows, whereas clear only removes the children.
 */
package com.drasalor.paladino.ui.modules.shared.toolbar;

import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.paladino.core.modules.common.views.controls.EControlType;
import com.drasalor.paladino.core.modules.common.views.filter.IFilterView;
import com.drasalor.paladino.core.modules.common.views.toolbar.IContentToolbarView;
import com.drasalor.paladino.core.modules.common.views.toolbar.IControlInnerContent;
import com.drasalor.paladino.core.modules.common.views.toolbar.IToolbarControlsGroupCreator;
import com.drasalor.paladino.ui.common.LocaleSupport;
import com.drasalor.paladino.ui.common.PaladinoComponentBuilder;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoHorizontalLayout;
import com.drasalor.paladino.ui.ifconnector.components.vbutton.VButton;
import com.drasalor.paladino.ui.modules.shared.UiUtils;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class HorizontalToolbarViewImpl extends PaladinoHorizontalLayout implements IContentToolbarView {
    private static final long serialVersionUID = 1L;
    private static final String STYLE_TOOLBAR_FILTER = "filterHorizontalToolbar";
    private LocaleSupport localeSupport;
    private HorizontalLayout controlsPanel;
    private HorizontalLayout filterPanel;

    public HorizontalToolbarViewImpl(final LocaleSupport localeSupport) {
        this.localeSupport = localeSupport;
        setWidth(100, Unit.PERCENTAGE);
        addClassName("toolbar");
        buildView();
    }

    /**
     * Called from the constructor and from repaint. Each call creates new row instances and
     * replaces the fields' earlier references.
     */
    private void buildView() {
        controlsPanel = new HorizontalLayout();
        controlsPanel.addClassName("componentWrapper");
        controlsPanel.setSpacing(true);
        add(controlsPanel);
        filterPanel = new HorizontalLayout();
        filterPanel.addClassName(STYLE_TOOLBAR_FILTER);
        filterPanel.addClassName("componentWrapper");
        add(filterPanel);
        // Hidden while empty; addFilterComponent makes it visible.
        filterPanel.setVisible(false);
    }

    /**
     * Returns the first filter-row child whose id matches, cast to a filter view. It returns null
     * when the row is empty or no child matches.
     */
    @Override
    public IFilterView<?, ?> getFilter(String id) {
        if (filterPanel.getComponentCount() > 0) {
            final Stream<Component> children = filterPanel.getChildren();
            final Optional<Component> filter = children.filter(c -> UiUtils.hasId(c, id)).findFirst();
            return filter.isPresent() ? (IFilterView<?, ?>) filter.get() : null;
        }
        return null;
    }

    @Override
    public void addFilter(String id, IFilterView<?, ?> filter) {
        // A null filter is ignored. Otherwise the id is set before the component is added, so
        // getFilter can find it. The filter must also be a Component, or the cast throws.
        if (filter != null) {
        	Component c = (Component)filter;
        	c.setId(id);
        	addFilterComponent(c);
        }
    }

    @Override
    public void addFilterSpacer() {
    	addFilterComponent(PaladinoComponentBuilder.buildToolbarFinisher());
    }

    @Override
    public void addFilterImage(final String imageUrl, final BlockTextId textId) {
        final Image image = PaladinoComponentBuilder.buildFilterBoxImage(imageUrl, localeSupport.getLocalizedText(textId));
        addFilterComponent(image);
    }

    @Override
    public void addFilterSeparator() {
        addFilterComponent(PaladinoComponentBuilder.buildToolbarSpacer());
    }

    /**
     * Every filter addition goes through here, so the row becomes visible as soon as anything is
     * added.
     */
    private void addFilterComponent(final Component c) {
        filterPanel.setVisible(true);
        filterPanel.add(c);
    }

    @Override
    public void addFilterControl(final Object component) {
        addFilterComponent((Component) component);
    }

    @Override
    public void addControl(final String groupId, final Object... controls) {
        ToolbarUtils.addControl(controlsPanel, groupId, controls);
    }

    /**
     * Searches the controls row for a horizontal layout with this id and creates and appends a new
     * button group only if none exists. The style class is added in both cases, so two calls with
     * different styles leave both classes on the group.
     */
    @Override
    public void addGroup(final String groupId, final BlockTextId groupTextId, final String groupStyleName) {
        final Stream<Component> children = controlsPanel.getChildren();
        final Component comonent = children.filter(item -> item instanceof HorizontalLayout && UiUtils.hasId(item, groupId)).findFirst()
                .orElse(null);
        HorizontalLayout group;
        if (comonent == null) {
            group = PaladinoComponentBuilder.buildHButtonGroup();
            group.setId(groupId);
            controlsPanel.add(group);
        } else {
            group = (HorizontalLayout) comonent;
        }
        group.addClassName(groupStyleName);
    }

    /**
     * Filter controls are not grouped, so null is passed as the group id.
     */
    @Override
    public void setFilterControlEnabled(final boolean enabled, final String... controlIds) {
        ToolbarUtils.setEnabled(filterPanel, enabled, null, controlIds);
    }

    @Override
    public void setEnabled(final boolean enabled, final String groupId, final String... controlsIds) {
        ToolbarUtils.setEnabled(controlsPanel, enabled, groupId, controlsIds);
    }

    @Override
    public void setInFilterToggled(final boolean toggled, final String... controlIds) {
        ToolbarUtils.setToggled(filterPanel, toggled, null, controlIds);
    }

    @Override
    public void setToggled(final boolean toggled, final String groupId, final String... controlsIds) {
        ToolbarUtils.setToggled(controlsPanel, toggled, groupId, controlsIds);
    }

    @Override
    public void setVisible(String controlId, boolean visible) {
        ToolbarUtils.setVisible(controlsPanel, controlId, visible);
    }
    @Override
    public void setVisible(String controlId, boolean visible, String ... optionIds) {
    	ToolbarUtils.setVisible(controlsPanel, controlId, visible, optionIds);
    }
    

    @Override
    public void setTooltip(final String groupId, final String controlId, final String tooltip) {
        // When tooltips are disabled for the UI, the call does nothing.
        if (!paladinoUI.getTooltipEnable())
            return;

        ToolbarUtils.setTooltip(controlsPanel, groupId, controlId, tooltip);
    }

    @Override
    public void clear() {
        removeAll();
    }

    /**
     * Unlike clear, rebuilds the two empty rows after removing everything.
     */
    @Override
    public void repaint() {
        removeAll();
        buildView();
    }

    @Override
    public IToolbarControlsGroupCreator getControlsContentCreator() {
        return null;
    }

    @Override
    public Iterator<Component> getControlGroups() {
        return controlsPanel.getChildren().iterator();
    }

    @Override
    public void click(final EControlType type, final String groupId, final String... controlsIds) {
        ToolbarUtils.click(controlsPanel, type, groupId, controlsIds);
    }

    /**
     * Returns an empty string when the object is not a component or has no id.
     */
    @Override
    public String getId(final Object c) {
        return c instanceof Component && ((Component) c).getId().isPresent() ? ((Component) c).getId().get() : "";
    }

    @Override 
    public List<String> getIds(final Object c) {
    	// A VButton with configurable options contributes all of its option keys instead of its
    	// own id. Any other component contributes its id if one is set. Anything else yields an
    	// empty list.
    	List<String> result = new ArrayList<String>();
    	if ((c instanceof VButton) && ((VButton)c).isConfigurableOptions())
    	{
    		result.addAll(((VButton)c).getAllOptions().keySet());
    	}
    	else
    	{
    		if (c instanceof Component && ((Component) c).getId().isPresent())
    		{
    			result.add(((Component) c).getId().get());
    		}
    	}
        return result;
    }

    @Override
    public Iterator<Component> getButtons(final Object c) {
        // Returns the component's children, or null for an object that is not a component.
        return c instanceof Component ? ((Component) c).getChildren().iterator() : null;
    }

    @Override
    public Collection<Object> getItemIds(final IControlInnerContent innerContent) {
        // Collects each option's id in option order.
        return innerContent.getOptions().stream().map(item -> item.getId()).collect(Collectors.toList());
    }

    /**
     * Replaces the button in every controls-row layout whose id matches the group. Nothing happens
     * unless both arguments are components.
     */
    @Override
    public void replaceButton(final Object button, final Object newButton, final String groupId) {
        final Stream<Component> children = controlsPanel.getChildren();
        children.filter(item -> item instanceof HorizontalLayout && UiUtils.hasId(item, groupId)).forEach(item -> {
            if (button instanceof Component && newButton instanceof Component) {
                ((HorizontalLayout) item).replace((Component) button, (Component) newButton);
            }
        });
    }

    @Override
    public void removeButton(Object button, String groupId) {
    }

	/**
	 * Passes the group id in the position where the two-argument overload passes a control id.
	 */
	@Override
	public void setVisible(boolean visible, String groupId, String... controlIds) {
		ToolbarUtils.setVisible(controlsPanel, groupId, visible, controlIds);
	}

}

/*
 * Vertical toolbar view made of an outer layout that holds one full-size inner VerticalLayout,
 * controlsPanel, whose children are named button groups. Most toolbar operations delegate to
 * ToolbarUtils with that panel. For that reason a group must be created with addGroup before
 * addControl can put buttons into it. The filter-related methods have no effect in this view.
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
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoVerticalLayout;
import com.drasalor.paladino.ui.ifconnector.components.vbutton.VButton;
import com.drasalor.paladino.ui.modules.shared.UiUtils;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class VerticalToolbarViewImpl
	extends PaladinoVerticalLayout
	implements IContentToolbarView {
	
	private static final long serialVersionUID = 1L;
	private LocaleSupport localeSupport;
	/**
	 * Assigned by buildView. Because repaint replaces it with a new instance, iterators obtained
	 * from getControlGroups before a repaint refer to the removed panel.
	 */
	private VerticalLayout controlsPanel;
	
	/**
	 * Builds the panel during construction, so controlsPanel is non-null as soon as the
	 * constructor returns.
	 */
	public VerticalToolbarViewImpl(final LocaleSupport localeSupport) {
	
	    this.localeSupport = localeSupport;
	    
	    setSpacing(true);
	    addClassName("componentWrapper");
	    
	    setWidth(100F, Unit.PERCENTAGE);
	    addClassName(ToolbarUtils.STYLE_TOOLBAR);
	    buildView();
	}

	/**
	 * Creates a fresh, empty panel and adds it to this layout. Any previous panel must be removed
	 * first, as repaint does, or both would stay in the view.
	 */
	private void buildView() {

		controlsPanel = new VerticalLayout();
		controlsPanel.addClassName("componentWrapper");
		controlsPanel.setSpacing(true);
		controlsPanel.setSizeFull();
	    add(controlsPanel);
	}

	@Override
	public IFilterView<?, ?> getFilter(String id) {
		return null;
	}

	@Override
	public void addFilter(String id, IFilterView<?, ?> filter) {
	}

	@Override
	public void addControl(String groupId, Object... controls) {
		ToolbarUtils.addControl(controlsPanel, groupId, controls);
	}

	/**
	 * Reuses an existing vertical group with the same id instead of adding a duplicate, and adds
	 * groupStyleName in both cases. Repeated calls with different style names therefore accumulate
	 * class names on one group.
	 */
	@Override
	public void addGroup(final String groupId, BlockTextId groupTextId, final String groupStyleName) {
	    Stream<Component> children = controlsPanel.getChildren();
	    Component comonent = children.filter(item -> item instanceof VerticalLayout && UiUtils.hasId(item, groupId)).findFirst().orElse(null);
	    VerticalLayout group;
	    if (comonent == null) {
	        // The new group gets groupId as its id, which is what addControl and the other
	        // ToolbarUtils lookups later match against.
	        group = PaladinoComponentBuilder.buildVButtonGroup();
	        group.setId(groupId);
	        controlsPanel.add(group);
	    } else {
	        group = (VerticalLayout)comonent;
	    }
		
		group.addClassName(groupStyleName);
	}
	

	@Override
	public void setFilterControlEnabled(boolean enabled, String... controlIds) {
	}

	@Override
	public void setEnabled(boolean enabled, String groupId, String... controlsIds) {
		ToolbarUtils.setEnabled(controlsPanel, enabled, groupId, controlsIds);
	}

	@Override
	public void setInFilterToggled(boolean toggled, String... controlIds) {
	}

	@Override
	public void setToggled(boolean toggled, String groupId, String... controlsIds) {
		ToolbarUtils.setToggled(controlsPanel, toggled, groupId, controlsIds);
	}

	@Override
	public void click(EControlType type, String groupId, String... controlsIds) {
		ToolbarUtils.click(controlsPanel, type, groupId, controlsIds);
	}

	@Override
	public void setVisible(String controlId, boolean visible) {
		ToolbarUtils.setVisible(controlsPanel, controlId, visible);
	}

	@Override
	public void setVisible(final String controlId, boolean visible, final String... optionIds) {
		ToolbarUtils.setVisible(controlsPanel, controlId, visible, optionIds);
	}

	@Override
	public void setTooltip(final String groupId,  String controlId, final String tooltip) {
		// paladinoUI comes from the superclass. When tooltips are disabled, the call returns
		// before any control is touched.
		if (!paladinoUI.getTooltipEnable()) {
			return;
		}
		ToolbarUtils.setTooltip(controlsPanel, groupId, controlId, tooltip);
	}

	@Override
	public void clear() {
		// Only the groups inside controlsPanel are removed; the panel stays in the view, so later
		// calls add to a panel that is still shown.
		controlsPanel.removeAll();
	}
	

	/**
	 * Unlike clear, this drops the panel itself and builds a new empty one, so all groups and
	 * their ids are gone afterwards.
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
	public void addFilterSeparator() {
	}

	@Override
	public void addFilterSpacer() {
	}

	@Override
	public void addFilterImage(final String imageUrl, final BlockTextId textId) {
	}

	@Override
	public void addFilterControl(Object component) {
	}

	/**
	 * Returns an empty string, never null, for non-components and for components without an id.
	 */
	@Override
	public String getId(Object c) {
		return (c instanceof Component && ((Component) c).getId().isPresent()) ? ((Component) c).getId().get() : "";
	}

	/**
	 * A VButton with configurable options reports the keys of its option map instead of its own
	 * id. Any other component gives a one-element list holding its id, or an empty list when it
	 * has no id.
	 */
	@Override
	public List<String> getIds(Object c) {
		List<String> result = new ArrayList<>();
		if (c instanceof VButton && ((VButton)c).isConfigurableOptions()) {
			result.addAll(((VButton)c).getAllOptions().keySet());
		} else if (c instanceof Component && ((Component) c).getId().isPresent()) {
			result.add(((Component) c).getId().get());
		}
		return result;
	}
	
	@Override
	public Iterator<Component> getButtons(Object c) {
		return (c instanceof Component) ? ((Component) c).getChildren().iterator() : null;
	}

	/**
	 * Maps each option of innerContent to its id, keeping the order of getOptions.
	 */
	@Override
	public Collection<Object> getItemIds(IControlInnerContent innerContent) {
		return innerContent.getOptions().stream().<Object>map(item -> item.getId()).collect(Collectors.toList());
	}
	

	/**
	 * Replaces button with newButton in every vertical group whose id matches groupId.
	 * Non-Component arguments leave the panel unchanged.
	 */
	@Override
	public void replaceButton(Object button, Object newButton, final String groupId) {
		Stream<Component> children = controlsPanel.getChildren();
		children.filter(item -> item instanceof VerticalLayout && UiUtils.hasId(item, groupId)).forEach(item -> {
	      if (button instanceof Component && newButton instanceof Component) {
	        ((VerticalLayout)item).replace((Component)button, (Component)newButton);
	      }
	    });
	}

	@Override
	public void removeButton(final Object button, final String groupId) {
	}

	/**
	 * groupId is passed as ToolbarUtils' controlId, so components with that id inside any group
	 * are shown or hidden. controlIds are passed as option ids for configurable VButtons.
	 */
	@Override
	public void setVisible(boolean visible, final String groupId, final String... controlIds) {
	    ToolbarUtils.setVisible(controlsPanel, groupId, visible, controlIds);
	}
}

/*
 * Mirrors a tool bar model as Vaadin components and keeps them in step with it. Binding registers
 * this object as child list listener on the model and on each action set it renders. Adding or
 * removing an action set then inserts or removes its button group, and a change to a set's actions
 * rebuilds that group from scratch. Filter groups are built once, at bind time. Unbinding removes
 * every listener it registered, unbinds the bound components inside the layout and empties it, so
 * a later bind starts from an empty layout; each child event ends with a resize notice to the UI.
 */
package com.drasalor.paladino.ui.ifconnector.layout;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupUploadAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.SliderPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IChildListChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFToolBar;
import com.drasalor.paladino.ui.common.PaladinoComponentBuilder;
import com.drasalor.paladino.ui.ifconnector.VComponentFactory;
import com.drasalor.paladino.ui.ifconnector.VIFUtils;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasOrderedComponents;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Vaadin side of an IFToolBar: one button group per action set (in model order, following added and removed sets
 * and actions), then the filter components. Vertical when the tool bar is horizontalVertical.
 */
public class IFVaadinToolBar extends IBoundComponent implements IChildListChangeListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Its children hold the action sets, its filter components give the filter groups, and its
	 * horizontalVertical flag picks the direction of the layout here and of each button group.
	 */
	private final transient IFToolBar model;
	/**
	 * One component per action set in model order, then the filter groups; the constructor casts
	 * it to its concrete layout type to set spacing and the class name.
	 */
	private final HasOrderedComponents groupsLayout;
	/**
	 * The action sets this object listens to, kept so unbindComponent can deregister each one;
	 * childAdded appends to it and childRemoved removes from it.
	 */
	private final transient List<PropertiesGroupActionSet> boundSets = new ArrayList<>();

	public IFVaadinToolBar(final IFToolBar model) {
		this.model = model;
		// The direction is chosen only here, so it stays fixed for the life of this object.
		groupsLayout = model.isHorizontalVertical() ? new VerticalLayout() : new HorizontalLayout();
		((com.vaadin.flow.component.orderedlayout.ThemableLayout) groupsLayout).setSpacing(false);
		((Component) groupsLayout).addClassName("componentWrapper");
		addClassName("toolbar");
		setSizeFull();
		add((Component) groupsLayout);
	}

	@Override
	protected void bindComponent() {
		// The listener is registered first, then each current child is replayed through
		// childAdded, so existing and later action sets take the same path.
		model.addChildListChangeListener(this);
		for (IFrameworkObject child : model.getChildren()) {
			childAdded(model, child);
		}
		// a filter component is a group of actions (e.g. the search buttons) and fields, not a layout group
		for (PropertiesGroup filter : model.getFilterComponents()) {
			final HorizontalLayout filterGroup = PaladinoComponentBuilder.buildHButtonGroup();
			filterGroup.setId(filter.getObjectId());
			for (IPropertyData<?> data : filter.getProperties()) {
				// Each filter's fields are added first, then its actions as buttons, sliders or
				// upload buttons by the same rules as the action sets.
				filterGroup.add(VComponentFactory.createComponent(data, true));
			}
			fillGroup(filterGroup, filter.getActions());
			groupsLayout.add(filterGroup);
		}
	}

	@Override
	protected void unbindComponent() {
		// Every listener added in bindComponent and childAdded is removed here, so model events
		// after unbinding no longer touch the layout.
		model.removeChildListChangeListener(this);
		for (PropertiesGroupActionSet actionSet : boundSets) {
			actionSet.removeChildListChangeListener(this);
		}
		boundSets.clear();
		// Nested bound components get their unbind call before removal; removeAll alone would
		// detach them without it.
		unbindAll((Component) groupsLayout);
		groupsLayout.removeAll();
	}

	@Override
	public void childAdded(final IFrameworkObject parent, final IFrameworkObject child) {
		// A set added directly to the model becomes a new group; when the parent is itself an
		// action set, one of its actions changed and only that set's group is rebuilt.
		if (parent == model && child instanceof PropertiesGroupActionSet actionSet) {
			final HasOrderedComponents group = VComponentFactory.createToolBarButtonsGroup(actionSet,
					model.isHorizontalVertical());
			fillGroup(group, actionSet.getActions());
			// The group goes at the set's position among the model's children, capped at the
			// current component count and raised to zero, so addComponentAtIndex stays in range.
			// For example, a set at child index 3 with two components in the layout lands at index
			// 2, and a set not found (index -1) lands at 0.
			final int index = Math.min(model.getChildren().indexOf(actionSet), groupsLayout.getComponentCount());
			groupsLayout.addComponentAtIndex(Math.max(index, 0), (Component) group);
			// Listening to the set itself routes later changes to its actions into the refill
			// branch.
			actionSet.addChildListChangeListener(this);
			boundSets.add(actionSet);
		} else if (parent instanceof PropertiesGroupActionSet actionSet) {
			refillGroup(actionSet);
		}
		// Runs for every event, including ones that neither branch handles.
		paladinoUI.fireResize();
	}

	@Override
	public void childRemoved(final IFrameworkObject parent, final IFrameworkObject child) {
		if (parent == model && child instanceof PropertiesGroupActionSet actionSet) {
			// The listener and the boundSets entry are dropped even when no group with the set's
			// object id is found in the layout.
			actionSet.removeChildListChangeListener(this);
			boundSets.remove(actionSet);
			final Component group = VIFUtils.getComponentById(groupsLayout, actionSet.getObjectId());
			if (group != null) {
				unbindAll(group);
				groupsLayout.remove(group);
			}
		} else if (parent instanceof PropertiesGroupActionSet actionSet) {
			refillGroup(actionSet);
		}
		paladinoUI.fireResize();
	}

	/**
	 * Rebuilds a set's whole group from its current action list instead of patching single
	 * buttons, so the button order always follows the model; a group that is missing or is no
	 * HasOrderedComponents is left untouched.
	 */
	private void refillGroup(final PropertiesGroupActionSet actionSet) {
		final Component group = VIFUtils.getComponentById(groupsLayout, actionSet.getObjectId());
		if (group instanceof HasOrderedComponents hoc) {
			// Unbinding comes before removeAll so the old buttons get their unbind call before
			// they are detached.
			unbindAll(group);
			hoc.removeAll();
			fillGroup(hoc, actionSet.getActions());
		}
	}

	private static void fillGroup(final HasOrderedComponents group, final List<IPropertiesGroupAction> actions) {
		for (IPropertiesGroupAction action : actions) {
			// Upload actions are tested before sliders; any other action becomes a plain button.
			if (action instanceof IPropertiesGroupUploadAction uploadAction) {
				group.add(VComponentFactory.createUploadButton(uploadAction, true));
			} else if (action instanceof SliderPropertiesGroupAction sliderAction) {
				group.add(VComponentFactory.createSlider(sliderAction));
			} else {
				group.add(VComponentFactory.createButton(action, true));
			}
		}
	}

	private static void unbindAll(final Component parent) {
		// Each component returned is cast to IBoundComponent, so getBoundComponents must yield
		// only such components.
		for (Component component : VIFUtils.getBoundComponents(parent)) {
			((IBoundComponent) component).unbind();
		}
	}
}

package com.drasalor.paladino.ui.ifconnector;

import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModelListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.CommonProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.lago.views.settings.IFConfigurationAccessor;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.paladino.ui.ifconnector.layout.VLayoutComponentFactory;
import com.vaadin.flow.component.Component;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Fills a VBridge from the bridge groups below the model's root group: one VGroupBox per group with a component
 * per property. Follows groups and properties added to or removed from the model and group visibility, and
 * passes the bridge's menu and search changes back to the groups.
 */
public class VBridgePopulator implements IPEModelListener, IBridgeListener, PropertyChangeListener {

	/** Share of the label column in percent: the start value of the bridge header's slider. */
	private static final int LABEL_PERCENT_WIDTH = 35;

	private final VBridge bridge;
	private final IPEModel model;
	private final String rootGroupId;
	private final Map<String, BridgePropertiesGroup> groups = new LinkedHashMap<>();
	private IFConfigurationAccessor configurationAccessor;
	private boolean populated;
	private int labelPercentWidth = LABEL_PERCENT_WIDTH;

	public VBridgePopulator(final VBridge bridge, final IPEModel model, final String rootGroupId) {
		this.bridge = bridge;
		this.model = model;
		this.rootGroupId = rootGroupId;
	}

	public IPEModel getModel() {
		return model;
	}

	public IFConfigurationAccessor getConfigurationAccessor() {
		return configurationAccessor;
	}

	public void setConfigurationAccessor(final IFConfigurationAccessor configurationAccessor) {
		this.configurationAccessor = configurationAccessor;
	}

	public void populate() {
		if (populated) {
			return;
		}
		populated = true;
		model.addModelListener(this);
		bridge.addBridgeListener(this);
		final PropertiesGroup root = model.getGroup(rootGroupId);
		if (root != null) {
			for (PropertiesGroup group : root.getGroups()) {
				if (group instanceof BridgePropertiesGroup bridgeGroup) {
					addGroup(bridgeGroup, groups.size());
				}
			}
		}
	}

	public void stopPopulation() {
		if (!populated) {
			return;
		}
		populated = false;
		model.removeModelListener(this);
		bridge.removeBridgeListener(this);
		for (String groupId : new ArrayList<>(groups.keySet())) {
			removeGroup(groupId);
		}
	}

	private void addGroup(final BridgePropertiesGroup group, final int index) {
		final VGroupBox box = new VGroupBox(bridge, model, group);
		for (IFrameworkObject child : group.getChildren()) {
			// Properties and layout groups get a component; the group's actions are shown in the box header.
			if (child instanceof IPropertyData<?> || child instanceof PropertiesGroup pg && pg.isLayoutGroup()) {
				final IFComponent component = (IFComponent) child;
				applyLabelWidth(component, false);
				// addComponentAtIndex lets the box recalculate its height for the new content.
				box.addComponentAtIndex(box.getComponentCount(), VLayoutComponentFactory.createComponent(component));
			}
		}
		groups.put(group.getObjectId(), group);
		group.addFrameworkPropertyChangeListener(this);
		bridge.addPropertiesGroup(group, box, index);
	}

	private void removeGroup(final String groupId) {
		final BridgePropertiesGroup group = groups.remove(groupId);
		if (group != null) {
			group.removeFrameworkPropertyChangeListener(this);
		}
		final VGroupBox box = bridge.getGroupBox(groupId);
		if (box != null) {
			unbind(box);
		}
		bridge.removePropertiesGroup(groupId);
	}

	private static void unbind(final Component parent) {
		for (Component component : VIFUtils.getBoundComponents(parent)) {
			((IBoundComponent) component).unbind();
		}
	}

	@Override
	public void modelChanged(final ModelChangeEvent event) {
		switch (event.getType()) {
		case GROUP_ADDED -> {
			if (event.getAddedOrRemovedObject() instanceof BridgePropertiesGroup group
					&& rootGroupId.equals(group.getParentId()) && !groups.containsKey(group.getObjectId())) {
				final PropertiesGroup root = model.getGroup(rootGroupId);
				addGroup(group, root != null ? Math.max(0, root.getGroups().indexOf(group)) : groups.size());
			}
		}
		case GROUP_REMOVED -> {
			if (groups.containsKey(event.getGroupId())) {
				removeGroup(event.getGroupId());
			}
		}
		case PROPERTIES_ADDED -> {
			final BridgePropertiesGroup group = groups.get(event.getGroupId());
			final VGroupBox box = bridge.getGroupBox(event.getGroupId());
			// a property the box already shows (added to the group before the box was made) is not added twice
			if (group != null && box != null && event.getAddedOrRemovedObject() instanceof IFComponent component
					&& VIFUtils.getComponentById(box, component.getObjectId()) == null) {
				// The header layout is the box's first child, so the property index is shifted by one.
				final int index = Math.min(group.getChildren().indexOf(component) + 1, box.getComponentCount());
				applyLabelWidth(component, false);
				box.addComponentAtIndex(Math.max(index, 1), VLayoutComponentFactory.createComponent(component));
				bridge.styleGroupRows();
			}
		}
		case PROPERTIES_REMOVED -> {
			final VGroupBox box = bridge.getGroupBox(event.getGroupId());
			if (box != null && event.getAddedOrRemovedObject() != null) {
				final Component component = VIFUtils.getComponentById(box,
						event.getAddedOrRemovedObject().getObjectId());
				if (component != null) {
					unbind(component);
					if (component instanceof IBoundComponent bound) {
						bound.unbind();
					}
					box.remove(component);
					bridge.styleGroupRows();
				}
			}
		}
		default -> {
			// expansion and property value changes are handled by the components themselves
		}
		}
	}

	/**
	 * Follows the visibility of the groups (e.g. after the model was configured).
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		if (CommonProperty.VISIBLE.value.equals(evt.getPropertyName())
				&& evt.getSource() instanceof BridgePropertiesGroup group && groups.containsKey(group.getObjectId())) {
			bridge.setPropertiesGroupVisible(group.getObjectId(), group.isVisible());
		}
	}

	@Override
	public void propertiesGroupVisibilityChanged(final String groupId, final boolean visible) {
		final BridgePropertiesGroup group = groups.get(groupId);
		if (group != null && group.isVisible() != visible) {
			group.setVisible(visible);
		}
	}

	@Override
	public void propertiesGroupVisibilityChanged(final List<IMenuOption> options) {
		for (IMenuOption option : options) {
			propertiesGroupVisibilityChanged(option.getObjectId(), option.isSelected());
		}
	}

	@Override
	public void propertyVisibilityChanged(final String contextId, final String propertyId, final boolean visible) {
		final VGroupBox box = bridge.getGroupBox(contextId);
		final Component component = box != null ? VIFUtils.getComponentById(box, propertyId) : null;
		if (component != null) {
			component.setVisible(visible);
		}
	}

	/**
	 * Shows the properties of the group that pass the group's filter for the search text; all of them for an empty
	 * text or a group without filter.
	 */
	@Override
	public void propertySearchItemChanged(final String contextId, final String searchItem) {
		final BridgePropertiesGroup group = groups.get(contextId);
		if (group == null) {
			return;
		}
		for (IPropertyData<?> data : group.getProperties()) {
			final boolean visible = StringUtils.isEmpty(searchItem) || group.getFilter() == null
					|| !(data instanceof ITypedPropertyData<?> typed) || group.getFilter().apply(typed, searchItem);
			propertyVisibilityChanged(contextId, data.getObjectId(), visible);
		}
	}

	@Override
	public void propertyPropertiesSelectionChanged(final boolean visible) {
		// the bridge has no properties selection box
	}

	@Override
	public void propertyPropertieChanged() {
		// nothing to follow: property values are bound by the components
	}

	@Override
	public boolean initPropertiesSelectionBox() {
		return false;
	}

	/**
	 * The slider's ratio becomes the label width of the bridge's named properties (their components show the label
	 * beside the field when a label width is set).
	 */
	@Override
	public void bridgeColumnsWidthRatioChanged(final int percentageWidth) {
		labelPercentWidth = percentageWidth;
		for (BridgePropertiesGroup group : groups.values()) {
			for (IFrameworkObject child : group.getChildren()) {
				applyLabelWidth(child, true);
			}
		}
	}

	private void applyLabelWidth(final IFrameworkObject object, final boolean replace) {
		if (object instanceof IPropertyData<?> data && !(data instanceof ILabelPropertyData)
				&& StringUtils.isNotBlank(data.getDefaultName()) && !IFComponent.isValueSet(data.getLabelWidth())
				&& (replace || !IFComponent.isValueSet(data.getLabelPercentWidth()))) {
			data.setLabelPercentWidth(labelPercentWidth);
		}
	}
}

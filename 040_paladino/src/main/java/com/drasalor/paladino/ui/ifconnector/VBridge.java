package com.drasalor.paladino.ui.ifconnector;

import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.paladino.core.modules.common.views.IBridgeMenuItemController;
import com.drasalor.paladino.ui.ifconnector.components.VSlider;
import com.drasalor.paladino.ui.ifconnector.components.base.ChangeEvent;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoVerticalLayout;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.textfield.TextField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The bridge side panel: a header (group menu, column width slider) above one VGroupBox per properties group.
 * Group visibility is kept per group id; changes from the menu and the group search fields go to the bridge
 * listeners.
 */
public class VBridge extends PaladinoVerticalLayout {
	private static final long serialVersionUID = 1L;

	public static final String STYLE_NAME = "bridge";
	private static final String STYLE_ROW_ODD = "odd";
	private static final String STYLE_ROW_EVEN = "even";
	/** Id VGroupBox gives its header layout. */
	private static final String GROUP_HEADER_ID = "VBridgeVerticalLayoutId";

	final boolean useBigLabels;
	boolean selectAllPropertiesGroup;
	/** Search field of each searchable group, by group object id (filled by VGroupBox). */
	final Map<String, TextField> searchFieldsByGroupId = new HashMap<>();

	private final Map<String, Boolean> propertiesGroupVisibility = new LinkedHashMap<>();
	private final Map<String, VGroupBox> groupBoxes = new LinkedHashMap<>();
	private final transient List<IBridgeListener> listeners = new ArrayList<>();
	private final BridgeHeader header;

	public VBridge(final boolean useBigLabels, final IBridgeGroupListener bridgeGroupListener) {
		this.useBigLabels = useBigLabels;
		setSpacing(false);
		setPadding(false);
		addClassName(STYLE_NAME);
		addClassName("componentWrapper");
		header = new BridgeHeader(this, bridgeGroupListener);
		add(header);
	}

	public void addBridgeListener(final IBridgeListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeBridgeListener(final IBridgeListener listener) {
		listeners.remove(listener);
	}

	public void showSelectAllPropertiesGroup(final boolean show) {
		selectAllPropertiesGroup = show;
	}

	public void addSelectAllPropertiesGroupHeader(final Locale locale) {
		header.addSelectAllPropertiesGroupRow(locale);
	}

	public void setMenuItemController(final IBridgeMenuItemController controller) {
		header.setMenuItemController(controller);
	}

	public Map<String, Boolean> getPropertiesGroupVisibility() {
		return propertiesGroupVisibility;
	}

	/**
	 * The header has no select-all row in this client, so there is no checkbox state to update.
	 */
	void setSelectAllPropertiesCheckboxState() {
	}

	/**
	 * Adds the box of a group at the given group index (0 = first group below the header).
	 */
	public void addPropertiesGroup(final BridgePropertiesGroup group, final VGroupBox box, final int index) {
		final int groupIndex = Math.max(0, Math.min(index, groupBoxes.size()));
		groupBoxes.put(group.getObjectId(), box);
		propertiesGroupVisibility.put(group.getObjectId(), group.isVisible());
		box.setVisible(group.isVisible());
		addComponentAtIndex(groupIndex + 1, box);
		header.addPropertiesGroup(group, groupIndex);
		styleGroupRows();
	}

	public void removePropertiesGroup(final String groupId) {
		final VGroupBox box = groupBoxes.remove(groupId);
		if (box != null) {
			remove(box);
		}
		searchFieldsByGroupId.remove(groupId);
		propertiesGroupVisibility.remove(groupId);
		header.removePropertiesGroup(groupId);
	}

	public void removeAllPropertiesGroups() {
		for (String groupId : new ArrayList<>(groupBoxes.keySet())) {
			removePropertiesGroup(groupId);
		}
	}

	public VGroupBox getGroupBox(final String groupId) {
		return groupBoxes.get(groupId);
	}

	/**
	 * Shows or hides a group box, as the model's group visibility says.
	 */
	public void setPropertiesGroupVisible(final String groupId, final boolean visible) {
		final VGroupBox box = groupBoxes.get(groupId);
		if (box != null) {
			box.setVisible(visible);
		}
		header.setPropertyGroupVisible(groupId, visible);
	}

	/**
	 * Applies the menu selection to the group boxes and passes it to the listeners.
	 */
	void propagatePropertiesGroupVisibility(final List<IMenuOption> options) {
		for (IMenuOption option : options) {
			final VGroupBox box = groupBoxes.get(option.getObjectId());
			if (box != null) {
				box.setVisible(option.isSelected());
			}
			propertiesGroupVisibility.put(option.getObjectId(), option.isSelected());
		}
		header.setAllPropertyGroupVisible(true);
		for (IBridgeListener listener : new ArrayList<>(listeners)) {
			listener.propertiesGroupVisibilityChanged(options);
		}
		styleGroupRows();
	}

	void firePropertySearchItemChanged(final String contextId, final String searchItem) {
		for (IBridgeListener listener : new ArrayList<>(listeners)) {
			listener.propertySearchItemChanged(contextId, searchItem);
		}
	}

	/**
	 * The slider value is the label column's share of the width in percent.
	 */
	void applyColumnsWidthRatioBySlider(final ChangeEvent<Integer, VSlider> event) {
		final int percentageWidth = event.getValue();
		getStyle().set("--bridge-label-width", percentageWidth + "%");
		for (IBridgeListener listener : new ArrayList<>(listeners)) {
			listener.bridgeColumnsWidthRatioChanged(percentageWidth);
		}
	}

	/**
	 * Marks the visible rows of each group alternately odd and even (the header rows of a box not counted).
	 */
	void styleGroupRows() {
		for (VGroupBox box : groupBoxes.values()) {
			int row = 0;
			for (Component child : box.getChildren().toList()) {
				if (child.getId().filter(GROUP_HEADER_ID::equals).isPresent()) {
					continue;
				}
				child.getElement().getClassList().removeAll(List.of(STYLE_ROW_ODD, STYLE_ROW_EVEN));
				if (child.isVisible()) {
					child.getElement().getClassList().add(row++ % 2 == 0 ? STYLE_ROW_ODD : STYLE_ROW_EVEN);
				}
			}
		}
	}
}

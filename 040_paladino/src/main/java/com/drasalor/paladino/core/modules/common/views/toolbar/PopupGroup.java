/*
 * Holds a popup group's id, menu option type and ButtonData options, and exposes them through
 * IControlInnerContent. Listeners are kept in a HashSet, so one registered twice by equals is
 * notified once. triggerListener lets subclasses notify all of them.
 */
package com.drasalor.paladino.core.modules.common.views.toolbar;

import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.paladino.core.modules.common.views.controls.ButtonData;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PopupGroup implements IControlInnerContent {

	private Set<IContentListener> contentListeners;
	private final String id;
	private final IMenuOption.MenuOptionType groupType;
	private List<ButtonData> options;

	public PopupGroup(final String id, IMenuOption.MenuOptionType groupType, List<ButtonData> options) {
		this.id = id;
		this.groupType = groupType;
		this.options = options;
		contentListeners = new HashSet<>();
	}

	@Override
	public void addListener(IContentListener contentListener) {
		contentListeners.add(contentListener);
	}

	protected void triggerListener() {
		for (IContentListener listener : contentListeners)
			listener.valueChanged();
	}

	@Override
	public void add(Object read) {
	}

	@Override
	public void remove(Object read) {
	}

	@Override
	public List<String> getData() {
		return Collections.emptyList();
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setData(List<String> data) {
	}

	@Override
	public void setItemEnabled(Object id, boolean enabled) {
		// Non-String ids and a null option list are ignored. Only the first option whose id equals
		// the given one changes, and it changes by mutating that ButtonData inside the list passed
		// to the constructor.
		if (id instanceof String && options != null) {
			String optionId = (String) id;
			options.stream()
					.filter(option -> optionId.equals(option.getId()))
					.findFirst()
					.ifPresent(buttonData -> buttonData.setEnabled(enabled));
		}
	}

	@Override
	public IMenuOption.MenuOptionType getGroupType() {
		return groupType;
	}

	@Override
	public List<ButtonData> getOptions() {
		// A null list from the constructor is reported as an empty list.
		return options != null ? options : Collections.emptyList();
	}

	@Override
	public void setItemVisible(Object id, boolean visible) {

	}
}

package com.drasalor.paladino.core.modules.common.views.toolbar;

import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.paladino.core.modules.common.views.controls.EControlType;
import com.drasalor.paladino.core.modules.common.views.filter.IFilterSettings;
import com.drasalor.paladino.core.modules.common.views.filter.IFilterView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleToolbarView;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public interface IContentToolbarView extends ModuleToolbarView {

	/**
	 * Add a separate control item.
	 * 
	 * @param id
	 *            The unique ID.
	 * @param options
	 *            Optional. Parameters for a control. Might be different from a control to another. The controls which first parameter is String are using it
	 *            as a standard parameter called 'text '. The first parameter from a type Runnable for the event to be executed on click. Controls which is
	 *            not in the group and don't have child controls have event as a first parameter
	 * 
	 */
	public void addControl(String id, Object... options);

	/**
	 * Add a circular control group that holds two buttons to each other.
	 * 
	 * @param id
	 *            The unique ID of the group.
	 * @param text
	 *            the text to show/hide the group
	 * @param toolTip
	 *            The tool tip of the group
	 */
	public void addGroup(String id, BlockTextId text, String toolTip);

	/**
	 * The caller's context infers T and E; nothing checks them against the filter registered under
	 * id.
	 */
	public <T extends IFilterSettings<E>, E> IFilterView<T, E> getFilter(String id);

	/**
	 * Add filter control item.
	 *
	 * @param id     The unique ID.
	 * @param filter filter view
	 */
	public void addFilter(String id, IFilterView<?, ?> filter);

	public void addFilterSeparator();

	public void addFilterSpacer();

	public void addFilterImage(String imageId, BlockTextId blockTextId);

	public void addFilterControl(Object filterButton);

	public void setEnabled(boolean enabled, String id, String... subId);

	public void setFilterControlEnabled(boolean control, String... ids);

	public void setInFilterToggled(boolean value, String... ids);

	public void setToggled(boolean value, String id, String... subId);

	/**
	 * Sets the tool tip for the given id.
	 * 
	 * @param id The ID.
	 * @param prop The property
	 * @param toolTip The tooltip.
	 */
	public void setTooltip(String id, String prop, String toolTip);

	public void clear();

	public void repaint();

	public IToolbarControlsGroupCreator getControlsContentCreator();

	public void click(EControlType type, String controlId, String... optionId);

	/**
	 * A call with only id and visible binds to this overload, not the varargs one, because Java
	 * tries non-varargs methods first.
	 */
	public void setVisible(String id, boolean visible);

	/**
	 * The other varargs setVisible takes visible first, so the argument order decides which method
	 * is called.
	 */
	public void setVisible(String id, boolean visible, String... optionIds);

	/**
	 * The caller chooses the element type; nothing checks it against the actual groups.
	 */
	public <T> Iterator<T> getControlGroups();

	public String getId(Object object);

	public List<String> getIds(Object object);

	/**
	 * The caller chooses the element type here as well, with no check.
	 */
	public <T> Iterator<T> getButtons(Object object);

	/**
	 * Delegates to the button; a null button throws NullPointerException.
	 */
	default public Map<String, IMenuOption> getAllOptions(IDropDown button) {
		return button.getAllOptions();
	}

	/**
	 * To get Ids of the DropDownMenuOption Group, which is already added via
	 * addGroup method.
	 *
	 * @param group the group
	 * @return Collection
	 */
	public Collection<Object> getItemIds(final IControlInnerContent group);

	/**
	 * Replace a button in a group.
	 * 
	 * @param object The button to be replaced.
	 * @param data New button data.
	 * @param controlId The unique ID of the group the button belongs to.
	 */
	public void replaceButton(Object object, Object data, String controlId);

	/**
	 * Remove a button from a group of buttons.
	 * 
	 * @param button The button to be removed.
	 * @param controlId The unique ID of the group.
	 */
	public void removeButton(Object button, String controlId);

	/**
	 * Show or hide a control.
	 * 
	 * @param visible <code>true</code> if visible, <code>false</code> if hidden.
	 * @param id The ID of the control.
	 * @param variableIds Further IDs identifying the control.
	 */
	public void setVisible(boolean visible, String id, String... variableIds);
}

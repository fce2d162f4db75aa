/*
 * Keeps one toolbar group's buttons in insertion order, with a lookup by button id that rejects
 * duplicate ids. The list and the map are always updated together. When a model is attached, adds
 * and removes are also reported to it. setModel only stores the reference, so buttons added before
 * it is called are never passed to the model.
 */
package com.drasalor.netix.component.toolbar.core.data;

import com.drasalor.netix.common.SafeGuard;
import com.drasalor.netix.component.common.core.NxException;
import com.drasalor.netix.component.toolbar.core.controller.INxToolbarModel;
import com.drasalor.netix.component.toolbar.transport.data.NxToolbarGroupDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NxToolbarGroup {
	private final String id; 
	private final Map<String, NxToolbarButton> idToButtonMap;
	
	private List<NxToolbarButton> buttons;
	
	private INxToolbarModel model;
	
	public NxToolbarGroup(final String id) {
		this.id = id;
		this.buttons = new ArrayList<>();
		this.idToButtonMap = new HashMap<>();
	}
	
	public void setModel(INxToolbarModel model) {
		this.model = model;
	}	
	
	public String getId() {
		return id;
	}
	
	public void addButton(final NxToolbarButton button) {
		SafeGuard.notNull(button);
		String buttonId = button.getId();
		// The group id is set before the duplicate check, so a button that is then rejected still
		// carries this group's id.
		button.setGroupId(this.id);
		if(! idToButtonMap.containsKey(buttonId)) {
			// Without a model the button is only stored locally and its own model is left as it
			// was.
			if(this.model != null) {
				button.setModel(this.model);
				this.model.addButtonToGroup(id, buttonId);
			}
			
			idToButtonMap.put(buttonId, button);
			buttons.add(button);
		} else {
			// On a duplicate id the group's list and map stay unchanged.
			throw new NxException(String.format("The button with id %s already exists", buttonId));
		}

	}
	
	public void removeButton(final String buttonId) {
		SafeGuard.notNull(buttonId);
		NxToolbarButton button = idToButtonMap.get(buttonId);
		if(button != null) {
			if(this.model != null) {
				this.model.removeButtonFromGroup(id, buttonId);
			}
			// The button's model is cleared even when the group has none. An unknown id does
			// nothing at all.
			button.setModel(null);
			idToButtonMap.remove(buttonId);
			buttons.remove(button);			
		}
	}
	
	public List<NxToolbarButton> getButtons() {
		// Returns a copy, so adding to or removing from the result does not change the group.
		return new ArrayList<>(this.buttons);
	}
	
	public NxToolbarButton getButton(final String buttonId) {
		return idToButtonMap.get(buttonId);
	}
	
	public NxToolbarGroupDTO getDTO() {
		// Only the id goes into the DTO; the group's buttons are not included.
		NxToolbarGroupDTO retDTO = new NxToolbarGroupDTO();
		retDTO.setId(this.id);
		return retDTO;
	}
}

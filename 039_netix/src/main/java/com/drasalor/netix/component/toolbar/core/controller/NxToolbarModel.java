/*
 * Keeps the toolbar's groups and a log of pending change operations that is later turned into a
 * state DTO for the view. Groups are held both in insertion order and by id, and a second map ties
 * each button id to its group id, so button ids must be unique across the whole toolbar. Adding or
 * removing a group attaches or detaches the model on the group and its buttons and logs group and
 * button operations; buttons report attribute changes back through INxToolbarModel. getStateDTO
 * reads the log without clearing it; the controller does the clearing.
 */
package com.drasalor.netix.component.toolbar.core.controller;

import com.drasalor.netix.common.SafeGuard;
import com.drasalor.netix.component.common.core.NxException;
import com.drasalor.netix.component.toolbar.core.data.NxToolbarButton;
import com.drasalor.netix.component.toolbar.core.data.NxToolbarGroup;
import com.drasalor.netix.component.toolbar.core.operation.NxToolbarButtonOperation;
import com.drasalor.netix.component.toolbar.core.operation.NxToolbarGroupOperation;
import com.drasalor.netix.component.toolbar.core.operation.NxToolbarOperation;
import com.drasalor.netix.component.toolbar.core.operation.NxToolbarOperationEnum;
import com.drasalor.netix.component.toolbar.core.operation.NxToolbarOperationTypeEnum;
import com.drasalor.netix.component.toolbar.transport.configuration.NxToolbarConfigurationDTO;
import com.drasalor.netix.component.toolbar.transport.data.NxToolbarButtonDTO;
import com.drasalor.netix.component.toolbar.transport.data.NxToolbarGroupDTO;
import com.drasalor.netix.component.toolbar.transport.operation.NxToolbarOperationDTO;
import com.drasalor.netix.component.toolbar.transport.state.NxToolbarStateDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NxToolbarModel implements INxToolbarModel {
	/**
	 * Insertion-ordered list of the groups; idToGroupMap holds the same groups keyed by id and
	 * must stay in step with it.
	 */
	private final List<NxToolbarGroup> groups = new ArrayList<>();
    private final Map<String, NxToolbarGroup> idToGroupMap;
    private final Map<String, String> buttonIdToGroupIdMap;
    private final List<NxToolbarOperation> operations;
    
    public NxToolbarModel() {
    	idToGroupMap = new HashMap<>();
    	buttonIdToGroupIdMap = new HashMap<>();
    	operations = new ArrayList<>();
	}
    
    public void addGroup(final NxToolbarGroup group) {
    	SafeGuard.notNull(group);
    	String groupId = group.getId();
    	// A duplicate group id throws before anything changes; otherwise GROUP_ADDED is logged
    	// ahead of one BUTTON_ADDED per button, and the state keeps that order.
    	if (!idToGroupMap.containsKey(groupId)) {
    		idToGroupMap.put(groupId, group);
    		groups.add(group);
    		group.setModel(this);
    		addOperation(new NxToolbarGroupOperation(NxToolbarOperationEnum.GROUP_ADDED, groupId));
    		
    		for (NxToolbarButton button : group.getButtons()) {
                button.setModel(this);
    			addButtonToGroup(groupId, button.getId());
			}
    	} else {
    		throw new NxException(String.format("The toolbar group with id %s already exists", groupId));
    	}
    }
    
    public void removeGroup(final String groupId) {
    	SafeGuard.notNull(groupId);
    	// Unknown ids are ignored. GROUP_REMOVED is logged before the BUTTON_REMOVED entries, and
    	// the model links are cleared on the group and its buttons.
    	if (idToGroupMap.containsKey(groupId)) {
    		NxToolbarGroup group = idToGroupMap.get(groupId);
    		idToGroupMap.remove(groupId);
    		groups.remove(group);
    		group.setModel(null);
    		addOperation(new NxToolbarGroupOperation(NxToolbarOperationEnum.GROUP_REMOVED, groupId));
    		
    		for (NxToolbarButton button : group.getButtons()) {
                removeButtonFromGroup(groupId, button.getId());
                button.setModel(null);
			}
    	}
    }
    
    public NxToolbarGroup getGroupById(final String id) {
    	return idToGroupMap.get(id);
    }

    /**
     * Two-step lookup from button id to group id to group; it returns null if either step misses,
     * for example for a button of a removed group.
     */
    public NxToolbarButton getButtonById(final String buttonId) {
    	String groupId = buttonIdToGroupIdMap.get(buttonId);
    	if (groupId != null) {
    		NxToolbarGroup group = getGroupById(groupId);
    		if (group != null) {
    			return group.getButton(buttonId);
    		}
    	}
    	return null;
    }
    
	public List<NxToolbarGroup> getGroups() {
		return groups;
	}

	public List<NxToolbarOperation> getOperations() {
		return operations;
	}
    
    public NxToolbarConfigurationDTO getConfigurationDTO() {
    	NxToolbarConfigurationDTO retDTO = new NxToolbarConfigurationDTO();
    	return retDTO;
    }
    
    public NxToolbarStateDTO getStateDTO() {
    	NxToolbarStateDTO retDTO = new NxToolbarStateDTO();
        List<NxToolbarButtonDTO> tempButtons = new ArrayList<>();
        List<NxToolbarGroupDTO> tempGroups = new ArrayList<>();
        List<NxToolbarOperationDTO> tempOperations = new ArrayList<>();

		// Each logged operation yields one operation DTO, and the group or button it names yields
		// at most one entity DTO. For example, GROUP_ADDED g1, BUTTON_ADDED g1/b1 and
		// BUTTON_ATTRIBUTES_CHANGED g1/b1 give three operation DTOs, one group DTO and one button
		// DTO. Entities removed after being logged get no DTO, only their operation.
		for (NxToolbarOperation operation : operations) {
			tempOperations.add(operation.getDTO());
			if (NxToolbarOperationTypeEnum.GROUP_OPERATION.equals(operation.getType())) {
				NxToolbarGroupOperation groupOperation = (NxToolbarGroupOperation) operation;
				if (!tempGroups.stream().anyMatch(group -> group.getId().equals(groupOperation.getGroupId()))) {
					NxToolbarGroup tempGroup = idToGroupMap.get(groupOperation.getGroupId());
					if (tempGroup != null) {
						tempGroups.add(tempGroup.getDTO());
					}
				}
			} else if (NxToolbarOperationTypeEnum.BUTTON_OPERATION.equals(operation.getType())) {
				NxToolbarButtonOperation buttonOperation = (NxToolbarButtonOperation) operation;
				if (!tempButtons.stream().anyMatch(button -> button.getId().equals(buttonOperation.getButtonId()))) {
					NxToolbarGroup tempGroup = idToGroupMap.get(buttonOperation.getGroupId());
					if (tempGroup != null) {
						NxToolbarButton tempButton = tempGroup.getButton(buttonOperation.getButtonId());
						if (tempButton != null) {
							tempButtons.add(tempButton.getDTO());
						}
					}
				}
			} else {
				// Only group and button operation types can be mapped; any other type aborts the
				// whole state build.
				throw new NxException(String.format("Unsupported toolbar operation %s", operation.getType()));
			}
		}
		retDTO.setButtons(tempButtons);
		retDTO.setGroups(tempGroups);
		retDTO.setOperations(tempOperations);
		
		return retDTO;
    }

	@Override
	public void addButtonToGroup(String groupId, String buttonId) {
	   	// The id check spans all groups, so reusing a button id in a second group throws.
	   	if (!buttonIdToGroupIdMap.containsKey(buttonId)) {
	   		buttonIdToGroupIdMap.put(buttonId, groupId);
	   		addOperation(new NxToolbarButtonOperation(NxToolbarOperationEnum.BUTTON_ADDED, groupId, buttonId));
	   	} else {
	   		throw new NxException(String.format("The button with id %s already exists", buttonId));
	   	}
	}

	@Override
	public void removeButtonFromGroup(String groupId, String buttonId) {
		// Removing an unregistered button does nothing and logs nothing.
		if (buttonIdToGroupIdMap.containsKey(buttonId)) {
			buttonIdToGroupIdMap.remove(buttonId);
			addOperation(new NxToolbarButtonOperation(NxToolbarOperationEnum.BUTTON_REMOVED, groupId, buttonId));
		}
	}
	
	/**
	 * An operation equal, by its equals, to one still pending is not logged twice.
	 */
	private void addOperation(NxToolbarOperation operation) {
		if (!operations.contains(operation)) {
			operations.add(operation);
		}
	}

	@Override
	public void buttonAttributesChanged(String buttonId) {
		// The button is resolved through the button index, so buttons not registered in any
		// current group are ignored; the group id comes from the button itself.
		NxToolbarButton button = getButtonById(buttonId);
		if (button != null) {
			addOperation(new NxToolbarButtonOperation(NxToolbarOperationEnum.BUTTON_ATTRIBUTES_CHANGED,
					button.getGroupId(), button.getId()));			
		}
	}
}

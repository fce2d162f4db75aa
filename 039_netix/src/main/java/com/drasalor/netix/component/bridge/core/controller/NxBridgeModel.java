/*
 * Holds a bridge's groups in a fixed order together with a log of change operations, and turns
 * that log into a state DTO for the view. Adding or removing a group registers or unregisters the
 * model as listener on the group and its units, and records group and unit operations. The
 * listener callbacks add value and attribute operations only for units that connect has marked
 * initialized. getStateDTO reads the log and sends DTOs only for groups and units that are still
 * present and that an operation refers to; clearing the log is left to the caller.
 */
package com.drasalor.netix.component.bridge.core.controller;

import com.drasalor.netix.common.Pair;
import com.drasalor.netix.common.SafeGuard;
import com.drasalor.netix.component.bridge.core.group.NxBridgeGroup;
import com.drasalor.netix.component.bridge.core.operation.NxBridgeGroupOperation;
import com.drasalor.netix.component.bridge.core.operation.NxBridgeOperation;
import com.drasalor.netix.component.bridge.core.operation.NxBridgeOperationEnum;
import com.drasalor.netix.component.bridge.core.operation.NxBridgeOperationTypeEnum;
import com.drasalor.netix.component.bridge.core.operation.NxBridgeUnitOperation;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeUnit;
import com.drasalor.netix.component.bridge.transport.group.NxBridgeGroupDTO;
import com.drasalor.netix.component.bridge.transport.operation.NxBridgeOperationDTO;
import com.drasalor.netix.component.bridge.transport.state.NxBridgeStateDTO;
import com.drasalor.netix.component.bridge.transport.unit.NxBridgeUnitDTO;
import com.drasalor.netix.component.common.core.INxId;
import com.drasalor.netix.component.common.core.NxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.map.ListOrderedMap;

class NxBridgeModel implements INxBridgeModelListener {

    /**
     * Maps each unit id to its group id. It is keyed by unit id alone, so unit ids must be unique
     * across all groups, not just within one.
     */
    private final Map<String, String> unitIdToGroupIdMap;
    /**
     * Keeps insertion order, or the position given to addGroup, and this is the order in which
     * groups and units appear in the state DTO.
     */
    private final ListOrderedMap<String, NxBridgeGroup> groups;
    /**
     * Pending operations, deduplicated by addOperation and emptied only by the controller through
     * getOperations.
     */
    private final List<NxBridgeOperation> operations;
    private NxBridgeState state = NxBridgeState.UNDEFINED;
    private boolean connected = false;

    public NxBridgeModel() {

        groups = new ListOrderedMap<>();
        this.unitIdToGroupIdMap = new HashMap<>();
        this.operations = new ArrayList<>();
    }

    public NxBridgeState getState() {

        return this.state;
    }

    public void setState(final NxBridgeState state) {

        this.state = state;
    }

    public void addGroup(final NxBridgeGroup group) {

        addGroup(-1, group);
    }

    /**
     * An index of -1 appends; any other index inserts at that position in the group order. A group
     * id already present, or a unit id already used in any group, raises an NxException.
     */
    public void addGroup(int index, final NxBridgeGroup group) {

        SafeGuard.notNull(group);

        final INxId groupId = group.getId();

        if (!this.groups.containsKey(groupId.getId())) {

            if (index == -1) {

                this.groups.put(groupId.getId(), group);

            } else {

                this.groups.put(index, groupId.getId(), group);
            }

            group.setModelListener(this);
            // The group operation is recorded before its units' UNIT_ADDED operations, so the log
            // lists the group first.
            addOperation(new NxBridgeGroupOperation(NxBridgeOperationEnum.GROUP_ADDED, groupId));

            for (NxBridgeUnit unit : group.getUnits()) {

                unit.setModelListener(this);
                addUnitToGroup(groupId, unit.getId());
            }

        } else {

            throw new NxException(String.format("The group with id %s already exists", groupId));
        }
    }

    public void removeGroup(final INxId groupId) {

        SafeGuard.notNull(groupId);

        if (this.groups.containsKey(groupId.getId())) {

            NxBridgeGroup group = this.groups.get(groupId.getId());
            // The group leaves the map before its units are logged as removed, so getStateDTO
            // later skips those unit operations and sends only the operations themselves.
            this.groups.remove(groupId.getId());

            group.setModelListener(null);
            addOperation(new NxBridgeGroupOperation(NxBridgeOperationEnum.GROUP_REMOVED, group.getId()));

            for (NxBridgeUnit unit : group.getUnits()) {

                removeUnitFromGroup(groupId, unit.getId());
                unit.setModelListener(null);
            }

        } else {
            throw new NxException(String.format("The group with id %s not found", groupId));
        }
    }

    /**
     * Marking units initialized here is what lets the value and attribute callbacks below record
     * operations; changes made earlier are not logged.
     */
    public void connect() {

        this.connected = true;
        for (final NxBridgeUnit unit : this.getUnits()) {

            unit.setModelListener(this);
            unit.setInitialized(true);
        }
    }

    public NxBridgeGroup getGroupById(final INxId id) {

        return getGroupById(id.getId());
    }

    public NxBridgeGroup getGroupById(final String id) {

        return groups.get(id);
    }

    public NxBridgeUnit getUnitById(final INxId groupId, final INxId unitId) {

        return getUnitById(groupId.getId(), unitId.getId());
    }

    public NxBridgeUnit getUnitById(final String groupId, final String unitId) {

        final NxBridgeGroup group = getGroupById(groupId);
        if (group != null) {

            return group.getUnit(unitId);
        }

        return null;
    }

    public List<NxBridgeUnit> getUnits() {

        final List<NxBridgeUnit> units = new ArrayList<>();
        // Units are gathered group by group, in the group order.
        for (NxBridgeGroup group : this.groups.valueList()) {

            units.addAll(group.getUnits());
        }

        return units;
    }

    public boolean hasErrors() {

        return getUnits().stream().filter(NxBridgeUnit::hasError).count() > 0;
    }

    public List<NxBridgeGroup> getGroups() {

        return this.groups.valueList();
    }

    /**
     * Returns the live list, so clearing it empties the model's log.
     */
    public List<NxBridgeOperation> getOperations() {

        return operations;
    }

    private void addOperation(NxBridgeOperation operation) {

        // contains uses the operations' equals, so an operation equal to one already pending is
        // not added again.
        if (!this.operations.contains(operation)) {

            this.operations.add(operation);
        }
    }

    public NxBridgeStateDTO getStateDTO() {

        NxBridgeStateDTO retDTO = new NxBridgeStateDTO();

        final Set<String> tempGroupsIds = new HashSet<>();
        final Set<Pair<String, String>> tempUnitIds = new HashSet<>();

        final List<NxBridgeUnitDTO> tempUnits = new ArrayList<>();
        final List<NxBridgeGroupDTO> tempGroups = new ArrayList<>();
        final List<NxBridgeOperationDTO> tempOperations = new ArrayList<>();

        // Example: the log GROUP_ADDED g1, UNIT_ADDED g1/u1, UNIT_VALUE_CHANGED g1/u1 gives three
        // operation DTOs, one group DTO for g1 and one unit DTO for u1, since the id sets merge
        // repeats.
        for (NxBridgeOperation operation : this.operations) {

            tempOperations.add(operation.getDTO());

            if (NxBridgeOperationTypeEnum.GROUP_OPERATION.equals(operation.getType())) {

                tempGroupsIds.add(((NxBridgeGroupOperation) operation).getGroupId().getId());

            } else if (NxBridgeOperationTypeEnum.UNIT_OPERATION.equals(operation.getType())) {

                final NxBridgeUnitOperation unitOperation = (NxBridgeUnitOperation) operation;
                // Unit operations for a group no longer in the map are kept as operation DTOs but
                // add no unit DTO.
                if (groups.containsKey(unitOperation.getGroupId().getId())) {

                    tempUnitIds.add(new Pair<>(unitOperation.getGroupId().getId(), unitOperation.getUnitId().getId()));
                }

            } else {

                throw new NxException(String.format("Unsupported bridge operation %s", operation.getType()));
            }
        }

        // Group and unit DTOs follow the model's group order, not the order of the operations.
        for (NxBridgeGroup group : groups.valueList()) {

            if (tempGroupsIds.contains(group.getId().getId())) {

                tempGroups.add(group.getDTO());
            }
        }

        for (NxBridgeGroup group : groups.valueList()) {

            for (NxBridgeUnit unit : group.getUnits()) {

                if (tempUnitIds.contains(new Pair<>(group.getId().getId(), unit.getId().getId()))) {

                    tempUnits.add(unit.getDTO());
                }
            }
        }

        // In READ_ONLY state each unit DTO sent is flagged read-only.
        if (NxBridgeState.READ_ONLY.equals(this.state)) {

            tempUnits.forEach(dto -> dto.setReadOnly(true));
        }

        retDTO.setUnits(tempUnits);
        retDTO.setGroups(tempGroups);
        retDTO.setOperations(tempOperations);

        return retDTO;
    }

    @Override
    public void addUnitToGroup(final INxId groupId, final INxId unitId) {

        // Throws when the unit id is already mapped, even if it belongs to a different group.
        if (!this.unitIdToGroupIdMap.containsKey(unitId.getId())) {

            this.unitIdToGroupIdMap.put(unitId.getId(), groupId.getId());
            addOperation(new NxBridgeUnitOperation(NxBridgeOperationEnum.UNIT_ADDED, groupId, unitId));

        } else {

            throw new NxException(String.format("The unit with id %s already exists", unitId));
        }
    }

    @Override
    public void removeUnitFromGroup(final INxId groupId, final INxId unitId) {

        // An unknown unit id is ignored, so removing the same unit twice logs a single
        // UNIT_REMOVED.
        if (this.unitIdToGroupIdMap.containsKey(unitId.getId())) {

            this.unitIdToGroupIdMap.remove(unitId.getId());
            addOperation(new NxBridgeUnitOperation(NxBridgeOperationEnum.UNIT_REMOVED, groupId, unitId));
        }
    }

    @Override
    public void unitAttributesChanged(final INxId groupId, final INxId unitId) {

        final NxBridgeUnit unit = getUnitById(groupId, unitId);
        if (unit != null && unit.isInitialized()) {

            addOperation(new NxBridgeUnitOperation(NxBridgeOperationEnum.UNIT_ATTRIBUTES_CHANGED, groupId, unitId));
        }
    }

    @Override
    public void unitValueChanged(final INxId groupId, final INxId unitId) {

        final NxBridgeUnit unit = getUnitById(groupId, unitId);
        if (unit != null && unit.isInitialized()) {

            addOperation(new NxBridgeUnitOperation(NxBridgeOperationEnum.UNIT_VALUE_CHANGED, groupId, unitId));
        }
    }

    @Override
    public void groupAttributesChanged(final INxId groupId) {

        // Group attribute changes are logged without the initialized check that units need, but
        // only while the group is in the map.
        final NxBridgeGroup group = getGroupById(groupId);
        if (group != null) {

            addOperation(new NxBridgeGroupOperation(NxBridgeOperationEnum.GROUP_ATTRIBUTES_CHANGED, groupId));
        }
    }
}

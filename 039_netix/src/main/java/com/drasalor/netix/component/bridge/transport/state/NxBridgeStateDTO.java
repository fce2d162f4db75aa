/*
 * Carries one snapshot of state: an attach id plus lists of groups, units and operations. Every
 * list may be null, since nothing here sets a default. Only hasOperations holds any logic.
 */
package com.drasalor.netix.component.bridge.transport.state;

import com.drasalor.netix.component.bridge.transport.group.NxBridgeGroupDTO;
import com.drasalor.netix.component.bridge.transport.operation.NxBridgeOperationDTO;
import com.drasalor.netix.component.bridge.transport.unit.NxBridgeUnitDTO;
import com.drasalor.netix.component.common.transport.INxStateDTO;

import java.util.List;

public class NxBridgeStateDTO implements INxStateDTO {

    private String attachId;

    /**
     * Set directly by callers and returned as the same reference, so changes made through a getter
     * are visible to every holder of this object.
     */
    private List<NxBridgeGroupDTO> groups;

    private List<NxBridgeUnitDTO> units;

    private List<NxBridgeOperationDTO> operations;

    @Override
    public String getAttachId() {
        return this.attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public List<NxBridgeUnitDTO> getUnits() {
        return this.units;
    }

    public void setUnits(List<NxBridgeUnitDTO> units) {
        this.units = units;
    }

    public List<NxBridgeOperationDTO> getOperations() {
        return this.operations;
    }

    public void setOperations(List<NxBridgeOperationDTO> operations) {
        this.operations = operations;
    }

    public List<NxBridgeGroupDTO> getGroups() {
        return this.groups;
    }

    public void setGroups(List<NxBridgeGroupDTO> groups) {
        this.groups = groups;
    }

    @Override
    public boolean hasOperations() {
        // Returns false both when the list is null and when it is empty, so callers need no null
        // check on operations.
        return this.operations != null ? !this.operations.isEmpty() : false;
    }

}

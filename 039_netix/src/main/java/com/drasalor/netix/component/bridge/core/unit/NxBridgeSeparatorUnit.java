/*
 * A unit with no value or attributes of its own: its DTO is empty apart from the common fields
 * that the base getDTO fills in, and resetting does nothing.
 */
package com.drasalor.netix.component.bridge.core.unit;

import com.drasalor.netix.component.bridge.transport.unit.NxBridgeSeparatorUnitDTO;
import com.drasalor.netix.component.bridge.transport.unit.NxBridgeUnitDTO;
import com.drasalor.netix.component.common.core.INxId;

public class NxBridgeSeparatorUnit extends NxBridgeUnit {

    public NxBridgeSeparatorUnit(final INxId id) {
        super(id, NxBridgeUnitTypeEnum.SEPARATOR);
    }

    @Override
    protected NxBridgeUnitDTO createDTO() {
        return new NxBridgeSeparatorUnitDTO();
    }

    @Override
    public void resetValue() {
        // Not needed
    }

}

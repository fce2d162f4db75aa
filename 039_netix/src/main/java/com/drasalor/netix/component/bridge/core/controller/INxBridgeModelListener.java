/*
 * Callback contract through which groups and units report membership, attribute and value changes
 * by group and unit ids; the bridge model implements it to record change operations.
 */
package com.drasalor.netix.component.bridge.core.controller;

import com.drasalor.netix.component.common.core.INxId;

public interface INxBridgeModelListener {

    public void addUnitToGroup(final INxId groupId, final INxId unitId);

    public void removeUnitFromGroup(final INxId groupId, final INxId unitId);

    public void unitAttributesChanged(final INxId groupId, final INxId unitId);

    public void unitValueChanged(final INxId groupId, final INxId unitId);

    public void groupAttributesChanged(final INxId group);
}

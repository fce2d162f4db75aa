/*
 * Holds a table of string headers and rows plus how many rows to show at once. Setters copy their
 * input and report a value change, while getters hand out unmodifiable copies.
 */
package com.drasalor.netix.component.bridge.core.unit;

import com.drasalor.netix.component.bridge.transport.unit.NxBridgeSimpleTableUnitDTO;
import com.drasalor.netix.component.bridge.transport.unit.NxBridgeUnitDTO;
import com.drasalor.netix.component.common.core.INxId;

import java.util.ArrayList;
import java.util.List;

public class NxBridgeSimpleTableUnit extends NxBridgeUnit {

    private static final int DEFAULT_VISIBLE_ENTRY_COUNT = 15;

    private List<String> headers = new ArrayList<>();
    private List<List<String>> entries = new ArrayList<>();
    private int visibleEntryCount = DEFAULT_VISIBLE_ENTRY_COUNT;

    public NxBridgeSimpleTableUnit(final INxId id) {
        super(id, NxBridgeUnitTypeEnum.SIMPLE_TABLE);
    }

    public List<String> getHeaders() {
        // List.copyOf rejects null elements, so a null header makes this getter throw a
        // NullPointerException.
        return List.copyOf(headers);
    }

    public void setHeaders(final List<String> headers) {
        this.headers = headers == null ? new ArrayList<>() : new ArrayList<>(headers);
        notifyValueChanged();
    }

    public List<List<String>> getEntries() {
        return entries.stream()
                .map(List::copyOf)
                .toList();
    }

    public void setEntries(final List<List<String>> entries) {
        this.entries = copyEntries(entries);
        notifyValueChanged();
    }

    public void addEntry(final List<String> entry) {
        // Stores an unmodifiable copy; a null entry or a null cell throws a NullPointerException
        // here.
        entries.add(List.copyOf(entry));
        notifyValueChanged();
    }

    public int getVisibleEntryCount() {
        return visibleEntryCount;
    }

    public void setVisibleEntryCount(final int visibleEntryCount) {
        // Negative counts are clamped to zero, e.g. -3 becomes 0.
        this.visibleEntryCount = Math.max(0, visibleEntryCount);
        notifyValueChanged();
    }

    @Override
    protected NxBridgeUnitDTO createDTO() {
        NxBridgeSimpleTableUnitDTO dto = new NxBridgeSimpleTableUnitDTO();
        dto.setHeaders(headers);
        dto.setEntries(entries);
        dto.setVisibleEntryCount(visibleEntryCount);
        return dto;
    }

    @Override
    public void resetValue() {
    }

    private static List<List<String>> copyEntries(final List<List<String>> entries) {
        // Null becomes an empty table; each row is copied into a new ArrayList, so later edits to
        // the caller's rows do not reach this unit.
        if (entries == null) {
            return new ArrayList<>();
        }

        final List<List<String>> copiedEntries = new ArrayList<>();
        for (final List<String> entry : entries) {
            copiedEntries.add(new ArrayList<>(entry));
        }
        return copiedEntries;
    }
}

/*
 * Builds the Entry objects that the filter/sort list files are read into, each keyed by one int
 * key. The field-type constructor prepares one empty template field per database type, and
 * createInstance() clones those templates into a fresh entry, so every entry from one creator has
 * the same field layout.
 */
package com.drasalor.webservices.common.lfc.transferjob;

import com.drasalor.common.tools.types.Types;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.SingleKey;

public class TransferJobEntryCreator implements IEntryCreator {
    /**
     * Stays null when the no-argument constructor is used.
     */
    private IEntryField<?>[] entryFields = null;

    public TransferJobEntryCreator() {
    }
    public TransferJobEntryCreator(Types.DbType[] fieldTypes) {
        entryFields = new IEntryField<?>[fieldTypes.length];
        for (int i = 0; i < fieldTypes.length; i++) {
            // Field order follows fieldTypes, so the entry's field index i matches the i-th type
            // given.
            entryFields[i] = FieldTools.createEmptyEntryField(fieldTypes[i]);
        }
    }

    @Override
    public Entry createInstance() {
        // Key 0 is used until the real key is read into the entry.
        return createInstance(0, FieldTools.createEmptyEntryFields(entryFields));
    }

    public Entry createInstance(int key, IEntryField<?>[] fields) {
        return new Entry(new SingleKey(key), fields);
    }

    @Override
    public int getPrimaryKeyLength() {
        // Entries from this creator always use a single-key primary key, so its length comes from
        // SingleKey.
        return SingleKey.keysLength;
    }

}

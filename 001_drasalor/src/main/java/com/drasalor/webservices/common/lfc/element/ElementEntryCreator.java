/*
 * Creates filter/sort entries whose primary key is a DoubleKey made of an element key and a
 * variant key, with one field slot for each database type given.
 */
package com.drasalor.webservices.common.lfc.element;

import com.drasalor.common.tools.types.Types;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DoubleKey;

public class ElementEntryCreator implements IEntryCreator {

    /**
     * Template of empty fields, one per DbType, and null when the no-argument constructor is used.
     * createInstance() builds new fields from it through FieldTools.
     */
    private IEntryField[] entryFields = null;

    public ElementEntryCreator() {
    }

    public ElementEntryCreator(Types.DbType[] fieldTypes) {
        entryFields = new IEntryField[fieldTypes.length];
        for (int i = 0; i < fieldTypes.length; i++) {
            entryFields[i] = FieldTools.createEmptyEntryField(fieldTypes[i]);

        }
    }

    @Override
    public Entry createInstance() {
        // Both keys start at 0 until the caller fills them in.
        return createInstance(0, 0, FieldTools.createEmptyEntryFields(entryFields));
    }

    public Entry createInstance(int key, int kavkey, IEntryField[] fields) {
        return new Entry(new DoubleKey(key, kavkey), fields);
    }

    @Override
    public int getPrimaryKeyLength() {
        return DoubleKey.keysLength;
    }

}

/*
 * Builds filter/sort entries for catalogue variants, each with a single-value key. The typed
 * constructor keeps one empty field per database type as a template, and the no-argument
 * createInstance copies it under key 0.
 */
package com.drasalor.webservices.common.lfc.projectvariant;

import com.drasalor.common.tools.types.Types;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.SingleKey;

class CatalogVariantEntryCreator implements IEntryCreator {

    // a set of empty EntryFields as a template for data entries
    private IEntryField[] entryFields = null;

    public CatalogVariantEntryCreator() {

    }

    /**
     * Template slot i is an empty field made for fieldTypes[i], so entries keep the field order of
     * the given types.
     */
    public CatalogVariantEntryCreator(Types.DbType[] fieldTypes) {

        this.entryFields = new IEntryField[fieldTypes.length];
        for (int i = 0; i < fieldTypes.length; i++) {
            this.entryFields[i] = FieldTools.createEmptyEntryField(fieldTypes[i]);
        }
    }

    @Override
    public Entry createInstance() {

        // The template is passed through FieldTools.createEmptyEntryFields rather than used
        // directly, and the key is 0 until a caller sets a real one through the two-argument
        // overload.
        return this.createInstance(0, FieldTools.createEmptyEntryFields(this.entryFields));
    }

    public Entry createInstance(int key, IEntryField[] fields) {

        return new Entry(new SingleKey(key), fields);
    }

    @Override
    public int getPrimaryKeyLength() {

        // The length comes from SingleKey, matching the keys that both createInstance overloads
        // build.
        return SingleKey.keysLength;
    }
}

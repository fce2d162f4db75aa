/*
 * Holds a primitive long for an entry field of type LONG. getValue boxes it, and createInstance
 * returns a fresh field at 0.
 */
package com.drasalor.webservices.common.lfc.filtersort.entry.fields;

public class LongField implements IEntryField<Long> {
    private long field = 0;

    public LongField(final long field) {
        this.field = field;
    }

    @Override
    public FieldTypeEnum getType() {
        return FieldTypeEnum.LONG;
    }

    @Override
    public Long getValue() {
        return this.field;
    }

    @Override
    public void setValue(final Long value) {
        // A null value is stored as 0 because the primitive cannot hold null, so getValue never
        // returns null.
        if (value != null) {
            this.field = value.longValue();
        } else {
            this.field = 0;
        }
    }

    @Override
    public LongField createInstance() {
        return new LongField(0);
    }

    @Override
    public String toString() {
        return getType() + ":" + getValue(); 
    }
}

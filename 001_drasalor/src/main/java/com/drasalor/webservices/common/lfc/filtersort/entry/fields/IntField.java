/*
 * Holds a primitive int for an entry field of type INTEGER. getValue boxes it, and createInstance
 * returns a fresh field at 0.
 */
package com.drasalor.webservices.common.lfc.filtersort.entry.fields;

public class IntField implements IEntryField<Integer> {
    private int field = 0;

    public IntField(final int field) {
        this.field = field;
    }

    @Override
    public FieldTypeEnum getType() {
        return FieldTypeEnum.INTEGER;
    }

    @Override
    public Integer getValue() {
        return this.field;
    }

    @Override
    public void setValue(final Integer value) {
        // A null value is stored as 0 because the primitive cannot hold null, so a later getValue
        // never returns null.
        if (value != null) {
            this.field = value.intValue();
        } else {
            this.field = 0;
        }
    }

    @Override
    public IntField createInstance() {
        return new IntField(0);
    }

    @Override
    public String toString() {
        return getType() + ":" + getValue(); 
    }
}

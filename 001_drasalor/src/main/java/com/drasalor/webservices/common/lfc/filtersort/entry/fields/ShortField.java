/*
 * Holds a primitive short for an entry field of type SHORT. getValue boxes it, and createInstance
 * returns a fresh field at 0.
 */
package com.drasalor.webservices.common.lfc.filtersort.entry.fields;

public class ShortField implements IEntryField<Short> {
    private short field = 0;

    public ShortField(final short field) {
        this.field = field;
    }

    @Override
    public FieldTypeEnum getType() {
        return FieldTypeEnum.SHORT;
    }

    @Override
    public Short getValue() {
        return this.field;
    }

    @Override
    public void setValue(final Short value) {
        // A null value is stored as 0 because the primitive cannot hold null, so a later getValue
        // never returns null.
        if (value != null) {
            this.field = value.shortValue();
        } else {
            this.field = 0;
        }
    }

    @Override
    public ShortField createInstance() {
        return new ShortField((short) 0);
    }

    @Override
    public String toString() {
        return getType() + ":" + getValue(); 
    }
}

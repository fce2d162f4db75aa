/*
 * Holds a primitive float for an entry field of type FLOAT. getValue boxes it, and createInstance
 * returns a fresh field at 0.0f.
 */
package com.drasalor.webservices.common.lfc.filtersort.entry.fields;

public class FloatField implements IEntryField<Float> {
    private float field = 0;

    public FloatField(final float field) {
        this.field = field;
    }

    @Override
    public FieldTypeEnum getType() {
        return FieldTypeEnum.FLOAT;
    }

    @Override
    public Float getValue() {
        return this.field;
    }

    @Override
    public void setValue(final Float value) {
        // A null value is stored as 0 because the primitive cannot hold null, so a later getValue
        // never returns null.
        if (value != null) {
            this.field = value.floatValue();
        } else {
            this.field = 0;
        }
    }

    @Override
    public FloatField createInstance() {
        return new FloatField(0);
    }

    @Override
    public String toString() {
        return getType() + ":" + getValue(); 
    }
}

/*
 * Holds a primitive double for an entry field of type DOUBLE. getValue boxes it, and
 * createInstance returns a fresh field at 0.0.
 */
package com.drasalor.webservices.common.lfc.filtersort.entry.fields;

public class DoubleField implements IEntryField<Double> {
    private double field = 0;

    public DoubleField(final double field) {
        this.field = field;
    }

    @Override
    public FieldTypeEnum getType() {
        return FieldTypeEnum.DOUBLE;
    }

    @Override
    public Double getValue() {
        return this.field;
    }

    @Override
    public void setValue(final Double value) {
        // A null value is stored as 0.0 because the primitive cannot hold null, so a later
        // getValue never returns null.
        if (value != null) {
            this.field = value.doubleValue();
        } else {
            this.field = 0;
        }
    }

    @Override
    public DoubleField createInstance() {
        return new DoubleField(0);
    }

    @Override
    public String toString() {
        return getType() + ":" + getValue(); 
    }
}

/*
 * Holds a Date for an entry field of type DATE, and getValue never returns null. Both the
 * constructor and setValue replace null with new Date(0), the epoch.
 */
package com.drasalor.webservices.common.lfc.filtersort.entry.fields;

import java.util.Date;

public class DateField implements IEntryField<Date> {
    private Date field = null;

    public DateField(final Date field) {
        this.field = field;
        if (this.field == null) {
            this.field = new Date(0);
        }
    }

    @Override
    public void setValue(final Date field) {
        this.field = field;
        if (this.field == null) {
            this.field = new Date(0);
        }
    }

    @Override
    public FieldTypeEnum getType() {
        return FieldTypeEnum.DATE;
    }

    @Override
    public Date getValue() {
        return this.field;
    }

    @Override
    public DateField createInstance() {
        // A fresh instance starts at the epoch, the same value that a null would produce.
        return new DateField(new Date(0));
    }

    @Override
    public String toString() {
        return getType() + ":" + getValue(); 
    }
}

/*
 * Holds a String for an entry field of type STRING and never returns null. The constructor and
 * setValue share one null check, which stores an empty string instead.
 */
package com.drasalor.webservices.common.lfc.filtersort.entry.fields;

public class StringField implements IEntryField<String> {
    private String field = null;

    public StringField(final String field) {
        setValue(field);
    }

    @Override
    public FieldTypeEnum getType() {
        return FieldTypeEnum.STRING;
    }

    @Override
    public String getValue() {
        return this.field;
    }

    @Override
	public void setValue(final String value) {
        this.field = value;
        if (this.field == null) {
            this.field = "";
        }
    }
    
    @Override
    public StringField createInstance() {
        // A fresh instance starts at the same empty string that a null would produce.
        return new StringField("");
    }

    @Override
    public String toString() {
        return getType() + ":" + getValue(); 
    }

}

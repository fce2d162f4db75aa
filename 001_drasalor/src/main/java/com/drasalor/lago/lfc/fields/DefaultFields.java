/*
 * Holds a field array together with a second array of only its non-null entries, which setFields
 * rebuilds on every call. reset and setFields with null or empty input both leave empty arrays, so
 * neither getter returns null. getField checks the index and returns null when it is out of range.
 */
package com.drasalor.lago.lfc.fields;

import java.util.ArrayList;
import java.util.List;

public class DefaultFields implements IFields {

    /**
     * A single shared zero-length array stands in for "no fields" in both arrays.
     */
    private static final ILagoField[] EMPTY_ARRAY = new ILagoField[0];

    /**
     * Feldarray.
     */
    private ILagoField[] fields;

    /**
     * Array der definierten Felder (sprich Felder die ungleich NULL sind).
     */
    private ILagoField[] definedFields;

    public DefaultFields() {
        super();
        reset();
    }

    public DefaultFields(ILagoField[] fields) {
        super();
        setFields(fields);
    }

    public void reset() {
        fields = EMPTY_ARRAY;
        definedFields = EMPTY_ARRAY;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ILagoField[] getFields() {
        return fields;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ILagoField[] getDefinedFields() {
        return definedFields;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ILagoField getField(int fieldID) {
        ILagoField field = null;
        // Out-of-range IDs such as -1 or fields.length return null instead of throwing.
        if (fieldID > -1 && fieldID < fields.length) {
            field = fields[fieldID];
        }
        return field;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFields(ILagoField[] fields) {
        reset();

        if (fields != null && fields.length > 0) {
            // The caller's array is kept by reference. If the caller later changes entries in it,
            // definedFields is not updated until setFields is called again.
            this.fields = fields;

            List<ILagoField> temp = new ArrayList<ILagoField>();
            for (ILagoField field : this.fields) {
                if (field != null) {
                    temp.add(field);
                }
            }
            this.definedFields = temp.toArray(new ILagoField[temp.size()]);
        }

    }

}

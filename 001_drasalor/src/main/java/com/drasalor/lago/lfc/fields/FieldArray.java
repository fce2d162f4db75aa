package com.drasalor.lago.lfc.fields;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;

/**
 * Slots line up with the dataset's field positions. A null slot means no field at that position.
 */
public class FieldArray {

    private AbstractLagoField[] fields;

    private AbstractDataSet dataSet = null;

    public FieldArray(DataSet dataSet) {
        super();
        // Anzahl der Felder in dem Dataset.
        int numFields = dataSet.numFields();
        // Anlegen des Feldbereiches entsprechend der Feldanzahl.
        fields = new AbstractLagoField[numFields];
        // Initialisieren.
        clear();
        // Assigned after clear(), which only touches fields.
        this.dataSet = dataSet;
    }

    /**
     * Entleeren des Feld-Arrays.
     */
    public final void clear() {
        // final, because the constructor calls it and subclasses must not change that.
        for (int i = 0; i < fields.length; i++) {
            fields[i] = null;
        }
    }

    /**
     * Hinzufügen eines Feldes.
     *
     * @param field Das Feld, das hinzugefügt werden soll.
     */
    public final void add(final AbstractLagoField field) {
        // Feldindex ermitteln.
        int idx = dataSet.findField(field.getDBFieldName());
        // Feld in das Feldarray stellen.
        set(idx, field);
    }

    /**
     * Ein Feld auf einen bestimmten Index in das Feldarray stellen.
     *
     * @param idx Feldindex
     * @param field Das Feld, das eingestellt werden soll.
     */
    public final void set(final int idx, final AbstractLagoField field) {
        // Out-of-range indices are silently ignored. add() therefore drops a field whose DB name
        // yields no valid index in the dataset.
        if ((idx >= 0) && (idx < fields.length)) {
            fields[idx] = field;
        }
    }

    /**
     * Fragt ab, ob eine bestimmtes Feld im Array existiert.
     *
     * @param idx Feldindex.
     * @return <code>true</code>, wenn das Feld an der Position
     * <code>idx</code> im Array existiert (also ungleich <code>null</code> ist,
     * ansonsten <code>false</code>.
     */
    public final boolean exist(final int idx) {
        boolean exist = false;
        if ((idx >= 0) && (idx < fields.length) && (fields[idx] != null)) {
            exist = true;
        }
        return exist;
    }

    /**
     * Abfrage aller Felder.
     *
     * @return Feldarray.
     */
    public final AbstractLagoField[] getFields() {
        // Returns the internal array, not a copy.
        return fields;
    }
}

package com.drasalor.lago.lfc.fields;

import com.drasalor.common.tools.dataset.DataSet;

import java.util.ArrayList;

/**
 * Diese Klasse enthält ein Array von {@link ILagoField Felder} für ein Dataset.
 * Den Feldern kann direkt über deren Index/Positionswert auf im Array
 * zugegriffen werden.
 */
public class DataSetFields implements IFields {

    /**
     * Length is the dataset's numFields. A null slot means no field is defined at that position.
     */
    private ILagoField[] fields = null;

    /**
     * Cache for getDefinedFields(). null means it must be rebuilt, so every change to fields has
     * to reset it.
     */
    private ILagoField[] definedFields = null;

    public DataSetFields(DataSet dataSet) {
        super();
        // Anzahl der Felder in dem Dataset.
        int numFields = dataSet.numFields();
        // Anlegen des Feldbereiches entsprechend der Feldanzahl.
        this.fields = new ILagoField[numFields];
        // Initialisieren.
        clear();
    }

    /**
     * Entleeren des Feld-Arrays.
     */
    private void clear() {
        for (int i = 0; i < fields.length; i++) {
            fields[i] = null;
        }
        definedFields = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ILagoField[] getFields() {
        // Returns the internal array. Writing into it does not reset the definedFields cache.
        return fields;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ILagoField[] getDefinedFields() {
        // Built on first request. It keeps the order of fields and skips nulls. Example: [A, null,
        // B] gives [A, B].
        if (definedFields == null) {
            // Da das Feldarray auch leere Felder (null) enthalten kann, erst
            // einmal eine temporäre Liste der "definierten" Felder erzeugen.
            ArrayList<ILagoField> list = new ArrayList<>(fields.length);
            for (int i = 0; i < fields.length; i++) {
                if (fields[i] != null) {
                    list.add(fields[i]);
                }
            }
            // Jetzt ein definiertes Feldarray mit der passenden
            // Größe erzeugen und die Daten übertragen.
            definedFields = new ILagoField[list.size()];
            list.toArray(definedFields);
        }
        return definedFields;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFields(ILagoField[] fields) {
        // Shallow copy, so later changes to the caller's array do not show here. A null argument
        // throws a NullPointerException. The length may differ from the dataset's field count.
        this.fields = fields.clone();
        definedFields = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ILagoField getField(int fieldID) {
        // No range check: an index outside the array throws ArrayIndexOutOfBoundsException.
        return fields[fieldID];
    }

}

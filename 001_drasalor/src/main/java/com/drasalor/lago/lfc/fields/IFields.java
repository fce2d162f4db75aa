package com.drasalor.lago.lfc.fields;

/**
 * Positional field collection. getFields() may contain null slots. getDefinedFields() holds only
 * the non-null ones, in the same order.
 */
public interface IFields {

    /**
     * Abfrage aller Felder.
     *
     * @return Feldarray.
     */
    ILagoField[] getFields();

    /**
     * Abfrage der definierten Felder.
     *
     * @return Feldarray.
     */
    ILagoField[] getDefinedFields();

    /**
     * Abrage eines bestimmten Feldes.
     *
     * @param fieldID Die ID / der Index des angeforderten Feldes.
     * @return Gibt <code>null</code> zurück, wenn das Feld nicht existiert.
     */
    ILagoField getField(int fieldID);

    /**
     * Setzen aller Felder.
     *
     * @param fields
     */
    void setFields(ILagoField[] fields);

}

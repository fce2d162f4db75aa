package com.drasalor.webservices.common.lfc.filtersort.entry.fields;

import com.drasalor.webservices.common.lfc.filtersort.utils.BufferedDataInputStream;
import com.drasalor.webservices.common.lfc.filtersort.utils.BufferedDataOutputStream;

import java.io.IOException;
import java.util.Date;

/**
 * Writes and reads one field value in a form that depends on its type. No type tag is written, so
 * the reader must pass fields of the same types in the same order as they were written.
 */
public class FieldFileOperations {
    /**
     * This is an util method for writing the content of an Field into an file. This method also
     * consider the right field type!
     * 
     * @param field
     *            field to write
     * @param dos
     *            an opened file!
     * @throws IOException
     */
    public static void writeToFile(final IEntryField<?> field, final BufferedDataOutputStream dos) throws IOException {
        switch (field.getType()) {

        case STRING:
            // Strings go out with writeUTF and are read back with readUTF in readFromFile.
            dos.writeUTF(((StringField) field).getValue());
            break;
        case INTEGER:
            dos.writeInt(((IntField) field).getValue().intValue());
            break;
        case LONG:
            dos.writeLong(((LongField) field).getValue().longValue());
            break;
        case SHORT:
            dos.writeShort(((ShortField) field).getValue().shortValue());
            break;
        case FLOAT:
            dos.writeFloat(((FloatField) field).getValue().floatValue());
            break;
        case DOUBLE:
            dos.writeDouble(((DoubleField) field).getValue().doubleValue());
            break;
        case DATE:
            // Dates are stored as milliseconds since the epoch. DateField has already turned a
            // null date into 0.
            dos.writeLong((((DateField) field).getValue().getTime()));
            break;
        }

    }

    /**
     * This is an util method for reading the content of an Field from an file. This method also
     * consider the right field type!
     * 
     * @param field
     *            field to read into
     * @param is
     *            an opened file!
     * @throws IOException
     */
    public static void readFromFile(final IEntryField field, final BufferedDataInputStream is) throws IOException {
        // The type of the given field decides what is read. If it differs from the type that was
        // written, this and all later reads get out of step.
        switch (field.getType()) {

        case STRING:
            String retValue = null;
            retValue = is.readUTF();
            // A null read is kept as an empty string, the same as StringField.setValue does.
            if (retValue == null) {
                retValue = "";
            }
            ((StringField) field).setValue(retValue);
            break;
        case INTEGER:
            ((IntField) field).setValue(Integer.valueOf(is.readInt()));
            break;
        case LONG:
            ((LongField) field).setValue(Long.valueOf(is.readLong()));
            break;
        case SHORT:
            ((ShortField) field).setValue(Short.valueOf(is.readShort()));
            break;
        case FLOAT:
            ((FloatField) field).setValue(Float.valueOf(is.readFloat()));
            break;
        case DOUBLE:
            ((DoubleField) field).setValue(Double.valueOf(is.readDouble()));
            break;
        case DATE:
            final long retValue2 = is.readLong();
            ((DateField) field).setValue(new Date(retValue2));
            break;
        }

    }

}

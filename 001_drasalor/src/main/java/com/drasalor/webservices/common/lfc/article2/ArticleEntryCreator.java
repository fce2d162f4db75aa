/*
 * Creates empty article entries and converts entries to and from a binary stream, one field at a
 * time, following the shared FieldTypeEnum array. readFullEntry reads every position of that array
 * in order and writeFullEntry writes the same positions in the same order with matching primitive
 * types, so a file only reads back correctly with the same array it was written with.
 * createInstance gives a null key and empty fields only for positions from index 2 on.
 */
package com.drasalor.webservices.common.lfc.article2;

import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryReaderWriter;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.utils.BufferedDataInputStream;
import com.drasalor.webservices.common.lfc.filtersort.utils.BufferedDataOutputStream;

import java.io.IOException;
import java.util.Date;

public class ArticleEntryCreator implements IEntryCreator, IEntryReaderWriter {

    /**
     * Position i here is field index i in every entry this creator reads or writes; the same array
     * drives creation, reading and writing.
     */
    private final FieldTypeEnum[] fieldTypes;

    ArticleEntryCreator(final FieldTypeEnum[] fieldTypes) {
        this.fieldTypes = fieldTypes;
    }

    @Override
    public ArticleEntry createInstance() {
        // Two shorter than fieldTypes because positions 0 and 1 get no empty field here; with 5
        // types the array holds 3 fields, built from the types at indices 2 to 4.
        IEntryField<?>[] fields = new IEntryField<?>[fieldTypes.length - 2];
        for (int i = 2; i < fieldTypes.length; i++) {
            fields[i - 2] = FieldTools.createEmptyEntryField(fieldTypes[i]);
        }
        return new ArticleEntry(null, fields);
    }

    @Override
    public int getPrimaryKeyLength() {
        return 8;
    }

    @Override
    public ArticleEntry readFullEntry(BufferedDataInputStream stream) throws IOException {
        // Unlike createInstance, every index from 0 to length-1 is filled by setField here,
        // including the first two.
        ArticleEntry entry = new ArticleEntry(fieldTypes);
        for (int i = 0; i < fieldTypes.length; i++) {
            switch (fieldTypes[i]) {
                case STRING: {
                    String retValue = stream.readUTF();
                    // A null from readUTF becomes an empty string, so STRING fields never hold
                    // null after reading.
                    if (retValue == null) {
                        retValue = "";
                    }
                    entry.setField(i, retValue);
                    break;
                }
                case INTEGER:
                    entry.setField(i, stream.readInt());
                    break;
                case SHORT:
                    entry.setField(i, stream.readShort());
                    break;
                case LONG:
                    entry.setField(i, stream.readLong());
                    break;
                case DOUBLE:
                    entry.setField(i, stream.readDouble());
                    break;
                case FLOAT:
                    entry.setField(i, stream.readFloat());
                    break;
                case DATE:
                    // DATE is stored as the epoch-millisecond long that writeFullEntry produces
                    // with getTime.
                    entry.setField(i, new Date(stream.readLong()));
                    break;
                // Types not listed read nothing; writeFullEntry also writes nothing for them,
                // which keeps reader and writer aligned on the stream.
                default:
                    break;
            }
        }
        return entry;
    }

    @Override
    public void writeFullEntry(Entry entryRaw, BufferedDataOutputStream stream) throws IOException {
        // The cast throws ClassCastException for any Entry that is not an ArticleEntry.
        ArticleEntry entry = (ArticleEntry) entryRaw;
        for (int i = 0; i < fieldTypes.length; i++) {
            switch (fieldTypes[i]) {
                case STRING:
                    stream.writeUTF(entry.getStringField(i));
                    break;
                case INTEGER:
                    stream.writeInt(entry.getIntField(i));
                    break;
                case SHORT:
                    // SHORT uses the int getter, just like INTEGER, but is written with writeShort
                    // so readFullEntry can read it back with readShort.
                    stream.writeShort(entry.getIntField(i));
                    break;
                case LONG:
                    stream.writeLong(entry.getLongField(i));
                    break;
                case DOUBLE:
                    stream.writeDouble(entry.getDoubleField(i));
                    break;
                case FLOAT:
                    // FLOAT values are held as doubles and narrowed to float here, so any
                    // precision beyond float is lost on the round trip.
                    stream.writeFloat((float) entry.getDoubleField(i));
                    break;
                case DATE:
                    // A DATE field must be non-null at this point, because getTime is called on it
                    // directly.
                    stream.writeLong(entry.getDateField(i).getTime());
                    break;
                default:
                    break;
            }
        }
    }

}

/*
 * Builds typed IEntryField values for sorting from three sources: columns of the current SQLAccess
 * row, plain Java objects, and empty templates. The fetch methods first create an empty field for
 * the column's Types.DbType through createEmptyEntryField, then fill it from the matching
 * SQLAccess getter, so that mapping and each getter chain must stay in step. createEntryField
 * picks the field class from the value's runtime class. createEmptyEntryFields copies the shape of
 * an existing field array with default values. Types with no mapping give null, so callers must
 * expect null elements.
 */
package com.drasalor.webservices.common.lfc.filtersort.entry.fields;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.Types;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FieldTools {
    /**
     * This fetches one entry field per given field type, beginning at the start column.
     * 
     * @throws ComoException
     */
    @Deprecated
    public static IEntryField<?>[] fetchEntryFields(final Types.DbType[] fieldTypes, final SQLAccess sqlAccess, final int startColumnIdx) throws ComoException {
        IEntryField<?>[] fields = null;

        fields = new IEntryField[fieldTypes.length];

        // Field i is read from column startColumnIdx + i. For example, two types with start 3 read
        // columns 3 and 4, and an empty type array gives an empty result.
        for (int i = 0; i < fieldTypes.length; i++) {
            fields[i] = fetchEntryFields(fieldTypes[i], sqlAccess, startColumnIdx + i);
        }

        return fields;
    }

    /**
     * This fetch the sorting fields from begin column to end column
     * 
     * @param sqlAccess
     *            the connection object
     * @param startColumnIdx
     *            the index of the first column of the sorting columns; columns are fetched while
     *            the index is below the number of columns
     * @return all IEntryFields within the wanted range
     * @throws ComoException
     */
    public static IEntryField<?>[] fetchEntryFields(final SQLAccess sqlAccess, final int startColumnIdx) throws ComoException {
        List<IEntryField<?>> fields = new ArrayList<IEntryField<?>>();
        int colCount = sqlAccess.getColumnCount();
        // Reads every column from startColumnIdx up to, but not including, getColumnCount, each
        // with its own type lookup. With 5 columns and start 2 this yields three fields from
        // columns 2, 3 and 4. A start at or past the count yields an empty array.
        for (int index = startColumnIdx; index < colCount; index++) {
            fields.add(fetchEntryField(sqlAccess, index));
        }
        return fields.toArray(new IEntryField[fields.size()]);
    }

    @Deprecated
    public static IEntryField<?> fetchEntryFields(final Types.DbType fieldType, final SQLAccess sqlAccess, final int columnIdx) throws ComoException {
        IEntryField<?> entryField = null;
        // first create the entry fields, the fill it! We wanted to create an
        // entry to get a valide entry field!
        // set the sort field values for the entry
        entryField = createEmptyEntryField(fieldType);
        // A null or unmapped type gives a null field, and the method returns null without reading
        // the column.
        if (entryField != null) {
            // This chain mirrors the DbType mapping in createEmptyEntryField, so each cast matches
            // the class that was created. A null string or date from a getter becomes "" or the
            // epoch through setValue.
            if (fieldType.equals(Types.DbType.STRING) || fieldType.equals(Types.DbType.WSTRING)) {
                String sortFieldRes = sqlAccess.getStringValue(columnIdx);
                ((StringField) entryField).setValue(sortFieldRes);
            } else if (fieldType.equals(Types.DbType.LONG)) {
                long sortFieldRes = sqlAccess.getLongValue(columnIdx);
                ((LongField) entryField).setValue(Long.valueOf(sortFieldRes));
            } else if (fieldType.equals(Types.DbType.SHORT)) {
                short sortFieldRes = sqlAccess.getShortValue(columnIdx);
                ((ShortField) entryField).setValue(Short.valueOf(sortFieldRes));
            } else if (fieldType.equals(Types.DbType.FLOAT)) {
                float sortFieldRes = sqlAccess.getFloatValue(columnIdx);
                ((FloatField) entryField).setValue(Float.valueOf(sortFieldRes));
            } else if (fieldType.equals(Types.DbType.DOUBLE)) {
                double sortFieldRes = sqlAccess.getDoubleValue(columnIdx);
                ((DoubleField) entryField).setValue(Double.valueOf(sortFieldRes));
            } else if (fieldType.equals(Types.DbType.DATE) || fieldType.equals(Types.DbType.DATETIME) || fieldType.equals(Types.DbType.TIME)) {
                Date sortFieldRes = sqlAccess.getDateValue(columnIdx);
                ((DateField) entryField).setValue(sortFieldRes);
            }
        }
        return entryField;
    }

    /**
     * This need only the SQL Access for getting the next Entry field!
     * 
     * @param sqlAccess
     *            the sql connection!
     * @param columnIdx
     *            the column to get the information from!
     * @return the created entry field
     * @throws ComoException
     */
    public static IEntryField<?> fetchEntryField(final SQLAccess sqlAccess, final int columnIdx) throws ComoException {
        IEntryField<?> entryField = null;
        // get the field inforamation
        int type = sqlAccess.getColumnType(columnIdx);
        // The raw column type number drives both the DbType used to create the empty field and the
        // switch below, so the two must agree for each cast to succeed.
        Types.DbType fieldType = Types.DbType.valueOf(type);
        // first create the entry fields, the fill it! We wanted to create an
        // entry to get a valide entry field!
        // set the sort field values for the entry
        entryField = createEmptyEntryField(fieldType);
        if (entryField != null) {
            // raw column type codes as delivered by the SQL access
            switch (type) {
            // A type number with no case here leaves the created field at its default value: an
            // empty string, 0 or the epoch.
            case 5:
            case 14:
                String sortFieldRes = sqlAccess.getStringValue(columnIdx);
                ((StringField) entryField).setValue(sortFieldRes);
                break;
            case 2:
                long sortFieldRes1 = sqlAccess.getLongValue(columnIdx);
                ((LongField) entryField).setValue(Long.valueOf(sortFieldRes1));
                break;
            case 1:
                short sortFieldRes2 = sqlAccess.getShortValue(columnIdx);
                ((ShortField) entryField).setValue(Short.valueOf(sortFieldRes2));
                break;
            case 3:
                float sortFieldRes3 = sqlAccess.getFloatValue(columnIdx);
                ((FloatField) entryField).setValue(Float.valueOf(sortFieldRes3));
                break;
            case 4:
                double sortFieldRes4 = sqlAccess.getDoubleValue(columnIdx);
                ((DoubleField) entryField).setValue(Double.valueOf(sortFieldRes4));
                break;
            case 6:
            case 7:
            case 8:
                // date, time and datetime columns
                Date sortFieldRes5 = sqlAccess.getDateValue(columnIdx);
                ((DateField) entryField).setValue(sortFieldRes5);
                break;
            }
        }
        return entryField;
    }

    public static IEntryField<?>[] createFields(final Object[] values) {
        // Each value is converted on its own, so the result has the input's length and holds null
        // wherever createEntryField finds no mapping.
        IEntryField<?>[] fields = new IEntryField[values.length];
        for (int i = 0; i < values.length; i++) {
            fields[i] = createEntryField(values[i]);
        }
        return fields;
    }

    @Deprecated
    public static IEntryField<?>[] createFields(final Types.DbType[] fieldTypes, final Object[] values) {
        IEntryField<?>[] fields = null;

        // SafeGuard checks that every value has a type at the same index before the array is
        // built.
        SafeGuard.isTrue(fieldTypes.length == values.length, "The length of values and types are not the same");

        fields = new IEntryField[fieldTypes.length];

        for (int i = 0; i < fieldTypes.length; i++) {
            // Only the value decides the field class here, because createEntryField(DbType,
            // Object) passes just the value on.
            fields[i] = createEntryField(fieldTypes[i], values[i]);
        }

        return fields;
    }

    public static IEntryField<?> createEntryField(final Object value) {
        final IEntryField<?> entryField;

        // The value's runtime class selects the field. A null value fails every instanceof test
        // and yields null.
        if (value instanceof String) {
            entryField = createEmptyEntryField(Types.DbType.STRING);
            ((StringField) entryField).setValue((String) value);
        } else if (value instanceof Integer) {
            // An Integer is widened into a LongField, not an IntField. For example, Integer 7
            // becomes a LONG field holding 7L and compares against other LONG fields.
            entryField = createEmptyEntryField(Types.DbType.LONG);
            ((LongField) entryField).setValue(Long.valueOf(((Integer) value).longValue()));
        } else if (value instanceof Date) {
            // Any Date subclass, such as java.sql.Timestamp, also matches here and becomes a DATE
            // field.
            entryField = createEmptyEntryField(Types.DbType.DATE);
            ((DateField) entryField).setValue((Date) value);
        } else if (value instanceof Short) {
            entryField = createEmptyEntryField(Types.DbType.SHORT);
            ((ShortField) entryField).setValue(Short.valueOf(((Short) value).shortValue()));
        } else if (value instanceof Double) {
            entryField = createEmptyEntryField(Types.DbType.DOUBLE);
            ((DoubleField) entryField).setValue(Double.valueOf(((Double) value).doubleValue()));

        } else if (value instanceof Float) {
            entryField = createEmptyEntryField(Types.DbType.FLOAT);
            ((FloatField) entryField).setValue(Float.valueOf(((Float) value).floatValue()));
        } else if (value instanceof Long) {
            entryField = createEmptyEntryField(Types.DbType.LONG);
            ((LongField) entryField).setValue(Long.valueOf(((Long) value).longValue()));
        } else {
            // Other classes, such as Boolean or BigDecimal, have no field type and give null.
            entryField = null;
        }
        return entryField;
    }

    @Deprecated
    public static IEntryField<?> createEntryField(final Types.DbType fieldType, final Object value) {
        // The type argument is not consulted; the field class follows the value alone.
        return createEntryField(value);
    }

    public static IEntryField<?> createEmptyEntryField(final Types.DbType fieldType) {
        IEntryField<?> entryField = null;
        // A null DbType, or any DbType without a branch below, returns null.
        if (fieldType != null) {
            if (fieldType.equals(Types.DbType.STRING) || fieldType.equals(Types.DbType.WSTRING)) {
                // StringField turns the null into an empty string and DateField turns null into
                // the epoch, so every empty field holds a defined default.
                entryField = new StringField(null);
            } else if (fieldType.equals(Types.DbType.LONG)) {
                entryField = new LongField(0);
            } else if (fieldType.equals(Types.DbType.SHORT)) {
                entryField = new ShortField((short) 0);
            } else if (fieldType.equals(Types.DbType.DATE) || fieldType.equals(Types.DbType.DATETIME) || fieldType.equals(Types.DbType.TIME)) {
                entryField = new DateField(null);
            } else if (fieldType.equals(Types.DbType.FLOAT)) {
                entryField = new FloatField(0);
            } else if (fieldType.equals(Types.DbType.DOUBLE)) {
                entryField = new DoubleField(0.0D);
            }
        }
        return entryField;
    }

    public static IEntryField<?> createEmptyEntryField(final FieldTypeEnum fieldType) {
        if (fieldType != null) {
            // Every FieldTypeEnum constant has a case, so this returns null only for a null
            // argument.
            switch (fieldType) {
            case INTEGER:
                return new IntField(0);
            case LONG:
                return new LongField(0L);
            case SHORT:
                return new ShortField((short) 0);
            case DOUBLE:
                return new DoubleField(0D);
            case FLOAT:
                return new FloatField(0F);
            case DATE:
                return new DateField(null);
            case STRING:
                return new StringField(null);
            }
        }
        return null;
    }

    /**
     * This will create empty copies of the old fields without copying the values.
     * 
     * @param oldFields the old fields
     * @return the created new fields;
     */
    public static IEntryField<?>[] createEmptyEntryFields(final IEntryField<?>[] oldFields) {
        IEntryField<?>[] tempFields = null;

        // A null input gives an empty array rather than null. The loop guard repeats the null
        // check, so the loop never indexes into null.
        if (oldFields != null) {
            tempFields = new IEntryField[oldFields.length];
        } else {
            tempFields = new IEntryField[0];
        }
        for (int i = 0; oldFields != null && i < oldFields.length; i++) {
            // createInstance returns a new field of the same class at its default value, so each
            // slot keeps its type but not its value.
            tempFields[i] = oldFields[i].createInstance();
        }

        return tempFields;
    }
}

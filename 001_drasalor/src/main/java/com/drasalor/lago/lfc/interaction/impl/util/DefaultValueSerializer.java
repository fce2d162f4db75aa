/*
 * Turns property values of the basic types into strings and back, with one shared instance per
 * type. Dates travel as epoch milliseconds shifted by the difference between the session's display
 * time zone and the user's real time zone. serialize adds the difference and deserialize subtracts
 * it, so a round trip in the same session gives back the original instant. Empty strings
 * deserialize to null for every type except STRING.
 */
package com.drasalor.lago.lfc.interaction.impl.util;

import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IInputValidator;

import java.util.Date;
import java.util.TimeZone;

public class DefaultValueSerializer implements IValueSerializer {

    /**
     * Fixed per instance and checked in the constructor; it picks the branch in both switch
     * statements.
     */
    private final PropertyValueTypeEnum valueType;
    /**
     * Ready-made instances for the common types; create builds further ones for any other type the
     * constructor accepts.
     */
    public static final DefaultValueSerializer BOOLEAN_SERIALIZER = new DefaultValueSerializer(PropertyValueTypeEnum.BOOLEAN);
    public static final DefaultValueSerializer STRING_SERIALIZER = new DefaultValueSerializer(PropertyValueTypeEnum.STRING);
    public static final DefaultValueSerializer INT_SERIALIZER = new DefaultValueSerializer(PropertyValueTypeEnum.INT);
    public static final DefaultValueSerializer LONG_SERIALIZER = new DefaultValueSerializer(PropertyValueTypeEnum.LONG);
    public static final DefaultValueSerializer DOUBLE_SERIALIZER = new DefaultValueSerializer(PropertyValueTypeEnum.DOUBLE);
    public static final DefaultValueSerializer DATE_SERIALIZER = new DefaultValueSerializer(PropertyValueTypeEnum.DATE);
    public static final DefaultValueSerializer DATETIME_SERIALIZER = new DefaultValueSerializer(PropertyValueTypeEnum.DATE_TIME);
    @SuppressWarnings("unused")
    private IInputValidator inputValidator;

    private DefaultValueSerializer(PropertyValueTypeEnum valueType) {

        if (valueType == null) {
            throw new IllegalArgumentException("The parameter valueType may not be NULL!");
        }

        // Only types that PropertyValueTypeEnum reports as default-serializable get an instance.
        if (!PropertyValueTypeEnum.isDefaultSerializable(valueType)) {
            throw new IllegalArgumentException("This serializer implementation can't handle the type: " + valueType);
        }

        this.valueType = valueType;
    }

    public static IValueSerializer create(PropertyValueTypeEnum valueType) {
        return new DefaultValueSerializer(valueType);
    }

    @Override
    public Object deserialize(String serialized) {

        // A null string is not caught here and reaches the parser. INT, SHORT, LONG and the date
        // types throw NumberFormatException, DOUBLE throws NullPointerException, BOOLEAN yields
        // false, and STRING and MONEY return null.
        if (serialized != null && serialized.isEmpty() && valueType != PropertyValueTypeEnum.STRING) {
            return null;
        }

        switch (valueType) {
        case INT:
            return Integer.parseInt(serialized);
        case SHORT:
            return Short.parseShort(serialized);
        case LONG:
            return Long.parseLong(serialized);
        case DOUBLE:
            return Double.parseDouble(serialized);
        case STRING:
        case MONEY:
            return serialized;
        case BOOLEAN:
            return Boolean.parseBoolean(serialized);
        case DATE:
        case DATE_TIME:
            long date = 0;

            try {
                date = Long.parseLong(serialized);
            } catch (IllegalArgumentException exc) {
                throw exc;
            }

            // correct TimeZone offset of date
            TimeZone displayTimeZone = LagoSession.getCurrent().getTimeZone();
            TimeZone realUserTimeZone = LagoSession.getCurrent().getRealUserTimeZone();
            // Offsets are taken at the stored instant. With a display zone at +2h and a real zone
            // at +1h the offset is 3,600,000 ms, so a stored 10,000,000 becomes a Date at
            // 6,400,000.
            int offset = displayTimeZone.getOffset(date) - realUserTimeZone.getOffset(date);
            return new Date(date - offset);
        case OBJECT:
            // OBJECT values have no string form and are refused rather than returned as null.
            throw new IllegalArgumentException("Can't deserialize values of type " + valueType);
        default:
            return null;
        }
    }

    @Override
    public String serialize(Object value) {

        // Unlike deserialize, null is refused outright instead of mapping to an empty or null
        // result.
        if (value == null) {
            throw new IllegalArgumentException("The parameter value may not be NULL!");
        }

        switch (valueType) {
        case INT:
        case SHORT:
        case LONG:
        case DOUBLE:
        case STRING:
        case MONEY:
        case BOOLEAN:
            // String.valueOf uses the value's toString, which gives the form the parse methods in
            // deserialize read back; for example, 42 becomes "42".
            return String.valueOf(value);
        case DATE:
        case DATE_TIME:
            // Only java.util.Date values fit here; anything else fails the cast.
            long date = ((Date) value).getTime();
            // correct TimeZone offset of date
            TimeZone displayTimeZone = LagoSession.getCurrent().getTimeZone();
            TimeZone realUserTimeZone = LagoSession.getCurrent().getRealUserTimeZone();
            int offset = displayTimeZone.getOffset(date) - realUserTimeZone.getOffset(date);
            // Adds the same offset that deserialize subtracts. With display +2h and real +1h, a
            // Date at 6,400,000 is written as "10000000".
            return String.valueOf(date + offset);
        case OBJECT:
            throw new IllegalArgumentException("Can't deserialize values of type " + valueType);
        default:
            return null;
        }
    }

}

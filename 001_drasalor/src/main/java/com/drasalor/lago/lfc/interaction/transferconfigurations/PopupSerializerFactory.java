/*
 * Hands out a new value serializer for strings, integers or shorts on each call. Each serializer
 * is a private nested class that converts between a value and its text form.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations;

import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;

public final class PopupSerializerFactory {

    private PopupSerializerFactory() {
    }

    public static IValueSerializer getStringValueSerializer() {
	return new StringValueSerializer();
    }

    public static IValueSerializer getIntegerValueSerializer() {
	return new IntegerValueSerializer();
    }

    public static IValueSerializer getShortValueSerializer() {
	return new ShortValueSerializer();
    }

    private final static class StringValueSerializer implements IValueSerializer {

	@Override
	public Object deserialize(String serialized) {
	    return serialized;
	}

	@Override
	public String serialize(Object value) {
	    // Any value that is not a String throws ClassCastException.
	    return (String) value;

	}

    }

    private final static class IntegerValueSerializer implements IValueSerializer {

	@Override
	public Object deserialize(String serialized) {
	    // Non-numeric or out-of-range text throws NumberFormatException.
	    return Integer.parseInt(serialized);
	}

	@Override
	public String serialize(Object value) {
	    return ((Integer) value).toString();
	}
    }

    private final static class ShortValueSerializer implements IValueSerializer {

	@Override
	public Object deserialize(String serialized) {
	    // Text must fit in a short; for example, "40000" exceeds 32767 and throws
	    // NumberFormatException.
	    return Short.parseShort(serialized);
	}

	@Override
	public String serialize(Object value) {
	    return ((Short) value).toString();
	}
    }
}

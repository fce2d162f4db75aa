/*
 * Turns a value into a string through UtilsCompress compress-and-encode and back again, wrapping
 * failures in RuntimeException so callers of the IValueSerializer interface need not handle
 * checked exceptions.
 */
package com.drasalor.lago.lfc.interaction.impl.util;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.webservices.common.transfers.tools.UtilsCompress;

import java.util.List;

/**
 * Serializer for transfer objects.
 *
 */
public class TOValueSerializer implements IValueSerializer {

    @Override
    public String serialize(Object value) {
        try {
            return UtilsCompress.compressAndEncode(value);
        } catch (Exception e) {
            // Any exception is wrapped here, including unchecked ones.
            throw new RuntimeException(e);
        }
    }

    @Override
    public Object deserialize(String serialized) {
        try {
            List<Object> list = UtilsCompress.decodeAndDecompress(serialized);
            // Decoding yields a list, and only a one-element list is accepted; for example, a
            // string that decodes to two objects throws IllegalArgumentException, which the
            // ComoException handler does not catch.
            if (list.size() != 1) {
                throw new IllegalArgumentException("Couldn't deserialze: expected exactly 1 TO");
            }
            return list.get(0);
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }
}

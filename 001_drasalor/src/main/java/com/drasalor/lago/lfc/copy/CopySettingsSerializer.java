/*
 * Turns CopySettings into Java serialization bytes and back, passing null through unchanged and
 * wrapping any failure in a ComoException. Reading installs a filter so that only a CopySettings
 * subtype is accepted as the top-level object.
 */
package com.drasalor.lago.lfc.copy;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CopySettingsSerializer {

	public static byte[] serialize(final CopySettings settings) throws ComoException {
		if (settings == null) {
			return null;
		}
		try (ByteArrayOutputStream bOut = new ByteArrayOutputStream(); ObjectOutputStream oOut = new ObjectOutputStream(bOut);) {
			oOut.writeObject(settings);
			return bOut.toByteArray();
		} catch (IOException e) {
			throw new ComoException("Serialization of copy settings has failed.", ErrorType.DESERIALIZATION_ERROR, e);
		}
	}

	public static CopySettings deserialize(final byte[] serialized) throws ComoException {
		if (serialized == null) {
			return null;
		}
		try (ByteArrayInputStream bIn = new ByteArrayInputStream(serialized); ObjectInputStream oIn = new ObjectInputStream(bIn);) {
			// The filter must be set before readObject so that a wrong root class is rejected
			// before it is instantiated.
			oIn.setObjectInputFilter(CopySettingsSerializer::checkSerialClass);
			return (CopySettings) oIn.readObject();
		} catch (final Exception e) {
			throw new ComoException("De-serialization of copy settings has failed.", ErrorType.DESERIALIZATION_ERROR, e);
		}
	}

	private static ObjectInputFilter.Status checkSerialClass(final ObjectInputFilter.FilterInfo info) {
		final Class<?> serialClass = info.serialClass();
		// Depth 1 is the root object. Nested objects and checks without a class, such as array
		// lengths, skip this test.
		if (serialClass != null && info.depth() == 1 && !CopySettings.class.isAssignableFrom(serialClass)) {
			return ObjectInputFilter.Status.REJECTED;
		}
		// Other decisions go to the process-wide filter if one is configured. Otherwise UNDECIDED
		// keeps the stream's default behaviour.
		final ObjectInputFilter processFilter = ObjectInputFilter.Config.getSerialFilter();
		return processFilter != null ? processFilter.checkInput(info) : ObjectInputFilter.Status.UNDECIDED;
	}
}

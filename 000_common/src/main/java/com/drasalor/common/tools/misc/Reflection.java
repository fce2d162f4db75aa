package com.drasalor.common.tools.misc;

import java.lang.reflect.Array;

import com.drasalor.common.tools.exceptions.ComoRuntimeException;

/**
 * Reflection helpers.
 */
public class Reflection {

	private Reflection() {
	}

	@SuppressWarnings("unchecked")
	public static <T> T[] newArray(Class<T> type, int length) {
		return (T[]) Array.newInstance(type, length);
	}

	/** A new instance of the class made with its no-argument constructor. */
	/** A new object of the class, made by its no-argument constructor. */
	public static <T> T newInstance(Class<T> cls) {
		try {
			return cls.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new ComoRuntimeException("Cannot create " + cls.getName(), e);
		}
	}

	public static Object newInstance(String className) {
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new ComoRuntimeException("Cannot create " + className, e);
		}
	}
}

/*
 * Static checks that throw at the first violation, mostly IllegalArgumentException; null checks
 * throw NullPointerException, isSupported throws UnsupportedOperationException and fail throws
 * ComoRuntimeException. Overloads without a message pass null down to the full form. Checks that
 * need a non-null argument call notNull first, so a null input and an empty one fail with
 * different exception types.
 */
package com.drasalor.common.tools.exceptions;

import java.util.Collection;
import java.util.Set;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;

import com.drasalor.common.tools.dataset.AbstractDataSet;

/**
 * This utility provides several methods for basic checks.
 */
public class SafeGuard {
	/**
	 * Every check here uses a default text when message is null.
	 */
	public static void notNull(Object obj, String message) throws NullPointerException {
		if (obj == null) {
			if (message == null) {
				message = "Null not allowed.";
			}
			
			throw new NullPointerException(message);
		}
	}

	public static void notNull(Object obj) throws NullPointerException {
		notNull(obj, null);
	}

	public static void notEmptyString(String str) throws IllegalArgumentException {
		notEmptyString(str, null);
	}

	/**
	 * StringUtils.isEmpty is also true for null, so a null string fails with
	 * IllegalArgumentException rather than NullPointerException.
	 */
	public static void notEmptyString(String str, String message) throws IllegalArgumentException {
		if (StringUtils.isEmpty(str)) {
			if (message == null) {
				message = "Empty string not allowed.";
			}
			
			throw new IllegalArgumentException(message);
		}
	}

	/**
	 * A null array throws NullPointerException with the given message, and an empty one throws
	 * IllegalArgumentException.
	 */
	public static void notEmptyArray(Object[] array, String message) throws NullPointerException, IllegalArgumentException {
		notNull(array, message);
		
		if (array.length == 0) {
			if (message == null) {
				message = "Empty array not allowed.";
			}
			
			throw new IllegalArgumentException(message);
		}
	}

	public static void notEmptyArray(Object[] array) throws NullPointerException, IllegalArgumentException {
		notEmptyArray(array, null);
	}

	/**
	 * Only static checks, so no instances.
	 */
	private SafeGuard() {

	}
	
	public static void notEmptyCollection(Collection<?> collection) {
		notEmptyCollection(collection, null);
	}
	
	public static void notEmptyCollection(Collection<?> collection, String message) {
		// A null collection throws NullPointerException carrying the caller's message, while an
		// empty one gives IllegalArgumentException.
		notNull(collection, message);
		
		if (collection.isEmpty()) {
			if (message == null) {
				message = "Empty collection not allowed.";
			}
			
			throw new IllegalArgumentException(message);
		}
	}

	/**
	 * The null checks get no message, so a null collection reports the default text rather than
	 * the given one.
	 */
	public static void sameSize(Collection<?> collection1, Collection<?> collection2, String message) {
		notNull(collection1);
		notNull(collection2);
		
		// Only the sizes are compared, not the elements: [1, 2] and [3, 4] pass.
		if (collection1.size() != collection2.size()) {
			if (message == null) {
				message = "Collection sizes are different.";
			}
			
			throw new IllegalArgumentException(message);
		}
	}

	public static void greaterThan(long value, long expected) {
		greaterThan(value, expected, null);
	}

	/**
	 * The bound is strict: greaterThan(5, 5) fails, while greaterOrEqual(5, 5) passes.
	 */
	public static void greaterThan(long value, long expected, String message) {
		if (value <= expected) {
			if (message == null) {
				message = "Value must be greater then " + expected + ".";
			}
			
			throw new IllegalArgumentException(message);
		}
	}

	public static void greaterOrEqual(long value, long expected) {
		greaterOrEqual(value, expected, null);
	}

	public static void greaterOrEqual(long value, long expected, String message) {
		// greaterOrEqual(4, 5) fails because 4 < 5, and its default text reads "Value must be
		// greater or equal then 5."
		if (value < expected) {
			if (message == null) {
				message = "Value must be greater or equal then " + expected + ".";
			}
			
			throw new IllegalArgumentException(message);
		}
	}

	public static void lessThan(long value, long expected) {
		lessThan(value, expected, null);
	}

	public static void lessThan(long value, long expected, String message) {
		// The bound is strict: lessThan(5, 5) fails because 5 >= 5, while lessOrEqual(5, 5)
		// passes.
		if (value >= expected) {
			if (message == null) {
				message = "Value must be less then " + expected + ".";
			}
			
			throw new IllegalArgumentException(message);
		}
	}


	public static void lessOrEqual(long value, long expected) {
		lessOrEqual(value, expected, null);
	}

	public static void lessOrEqual(long value, long expected, String message) {
		if (value > expected) {
			if (message == null) {
				message = "Value must be less or equal then " + expected + ".";
			}
			
			throw new IllegalArgumentException(message);
		}
	}

	public static void equal(long value, long expected) {
		equal(value, expected, null);
	}

	public static void equal(long value, long expected, String message) {
		// Primitive comparison after widening to long, so equal(3, 3L) passes; objects go through
		// equalsObjects instead.
		if (value != expected) {
			if (message == null) {
				message = "Value must be equal to " + expected + ".";
			}
			
			throw new IllegalArgumentException(message);
		}
	}

	public static void equalsObjects(Object value, Object expected) {
		equalsObjects(value, expected, null);
	}

	/**
	 * A null value throws NullPointerException. A null expected fails with
	 * IllegalArgumentException, because value.equals(null) is false.
	 */
	public static void equalsObjects(Object value, Object expected, String message) {
		notNull(value);
		
		// The value's own equals decides, so an Integer 1 against a Long 1 fails, because
		// Integer.equals accepts only an Integer.
		if (!value.equals(expected)) {
			if (message == null) {
				message = "Value must equals " + expected + ".";
			}
			
			throw new IllegalArgumentException(message);
		}
	}

	public static void isTrue(boolean value, String message) throws IllegalArgumentException {
		if (value) {
			return;
		}
		
		if (message == null) {
			message = "True value is expected.";
		}
		
		throw new IllegalArgumentException(message);
	}

	public static void isFalse(boolean value, String message) throws IllegalArgumentException {
		if (!value) {
			return;
		}
		
		if (message == null) {
			message = "False value is expected.";
		}
		
		throw new IllegalArgumentException(message);
	}
	
	/**
	 * A null or empty set allows every value. The supplier is called only when the check fails.
	 */
	public static <T> void isSupported(T value, Set<T> values, Supplier<String> messageSupplier) throws UnsupportedOperationException {
		if (values != null) {
			if (!values.isEmpty()) {
				boolean allowed = values.contains(value);
				if (!allowed) {
					// A null supplier falls back to the default text.
					String message = messageSupplier != null ? messageSupplier.get() : "Unsupported operation.";
					throw new UnsupportedOperationException(message);
				}
			}
		}
	}
	/**
	 * Same checks and messages as notEmptyCollection.
	 */
	public static void notEmpty(Collection<?> collection, String message) {
		notEmptyCollection(collection, message);
	}

	/**
	 * A key is empty when every key field is empty or 0.
	 */
	public static void notEmptyKey(AbstractDataSet key, String message) {
		notNull(key, message);
		// Returns at the first key field that is non-null, non-empty and not "0": fields "0" and
		// "" fail, while "0" and "7" pass.
		for (int idx : key.getKeyList()) {
			String value = key.getString(idx);
			if (value != null && !value.isEmpty() && !"0".equals(value)) {
				return;
			}
		}
		// Reached only when no key field passed the test, which includes an empty key list.
		throw new IllegalArgumentException(message != null ? message : "Empty key not allowed.");
	}

	public static void isNull(Object obj, String message) throws IllegalArgumentException {
		if (obj != null) {
			throw new IllegalArgumentException(message != null ? message : "Null value is expected.");
		}
	}

	public static void isSame(Object value, Object expected, String message) throws IllegalArgumentException {
		// Identity, not equals: two equal but distinct strings fail, and two nulls pass.
		if (value != expected) {
			throw new IllegalArgumentException(message != null ? message : "Same object is expected.");
		}
	}

	public static void notSame(Object value, Object other, String message) throws IllegalArgumentException {
		// notSame(null, null) fails, since null == null.
		if (value == other) {
			throw new IllegalArgumentException(message != null ? message : "Different objects are expected.");
		}
	}

	/**
	 * Always throws: marks a state the code must never reach.
	 */
	public static void fail(String message) throws ComoRuntimeException {
		// The method is void, so a non-void caller must still return or throw after calling fail,
		// because the compiler does not know that fail never returns.
		throw new ComoRuntimeException(message != null ? message : "Failure.");
	}
}

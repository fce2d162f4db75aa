/*
 * Converts dataset keys to and from readable ids of the form ClassName(field:value,...) and tests
 * which key class an id belongs to. toKey reverses toId by cloning a template key of the right
 * class and filling its fields from the id text.
 */
package com.drasalor.maintenance.common;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;

public class LagoIdTools {
	
	public static boolean isType(final String id, Class<?> clazz) {
		if (id == null || id.isEmpty()) return false;
		// The opening parenthesis is part of the match, so a class named Foo does not match an id
		// for FooBar.
		return id.startsWith(clazz.getSimpleName() + "(");
	}

	public static String toId(final DataSetKey key) {
		SafeGuard.notNull(key, "The key must not be null");

		var builder = new StringBuilder(key.getClass().getSimpleName());
		builder.append("(");
		// Example: a key class OrderKey with a long field id=5 and a text field pos=A gives
		// OrderKey(id:5,pos:A). A field of any other type adds only its name and colon.
		for (int i = 0; i < key.getKeyList().length; i++) {
			if (i > 0) builder.append(",");
			builder.append(key.getFieldName(i));
			builder.append(":");

			// field types: 16 = long long, 2 = long, 1 = short, 14 = text
			if (key.getFieldType(i) == 16) {
				builder.append(key.getLongLongField(i));
			} else if (key.getFieldType(i) == 2) {
				builder.append(key.getLongField(i));
			} else if (key.getFieldType(i) == 1) {
				builder.append(key.getShortField(i));
			} else if (key.getFieldType(i) == 14) {
				builder.append(key.getStringField(i));
			}
		}
		builder.append(")");

		return builder.toString();
	}

	@SuppressWarnings("unchecked")
	public static <T extends DataSetKey> T toKey(final String id, T key) {
		SafeGuard.notNull(id, "The id must not be null");
		SafeGuard.notEmptyString(id, "The id must not be empty");
		SafeGuard.notNull(key, "The key must not be null");

		// Throws StringIndexOutOfBoundsException if the id has no opening parenthesis.
		String keyClass = id.substring(0, id.indexOf("("));

		// sanity check
		if (key.getClass().getSimpleName().equalsIgnoreCase(keyClass) == false) {
			throw new IllegalArgumentException("The id and the key must belong to each other (wrong table name)");
		}

		// Assumes the last character is the closing parenthesis. A text value containing a comma
		// splits into extra parts and fails the count check.
		String[] keyValues = id.substring(id.indexOf("(") + 1, id.length() - 1).split(",");

		if (keyValues.length != key.getKeyList().length) {
			throw new IllegalArgumentException("The id and the key must belong to each other (wrong number of key parts)");
		}

		T retKey = (T) key.clone();

		for (int i = 0; i < key.getKeyList().length; i++) {
			int fieldType = retKey.getFieldType(i);
			// Field names in the id are ignored; values are assigned by position.
			String keyValue = keyValues[i].substring(keyValues[i].indexOf(":") + 1);

			// field types: 16 = long long, 2 = long, 1 = short, 14 = text
			if (fieldType == 16) {
				retKey.setLongLongField(i, Long.valueOf(keyValue));
			} else if (fieldType == 2) {
				retKey.setLongField(i, Integer.valueOf(keyValue));
			} else if (fieldType == 1) {
				retKey.setShortField(i, Short.valueOf(keyValue));
			} else if (fieldType == 14) {
				retKey.setStringField(i, keyValue);
			}
		}

		return retKey;
	}
}

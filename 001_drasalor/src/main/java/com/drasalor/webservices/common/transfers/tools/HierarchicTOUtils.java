/*
 * Deserializes an XML string into its object list and returns it as a typed array of the requested
 * class, treating a null list as empty.
 */
package com.drasalor.webservices.common.transfers.tools;

import com.drasalor.webservices.common.transfers.deserialize.Deserializer;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Utilities for using hierarchical TOs
 * 
 */
public class HierarchicTOUtils {

	@SuppressWarnings("unchecked")
	public static final <T> T[] getTOs(final String xml, final Class<T> clazz) {
		try {
			List<?> tempObjects = Deserializer.fromXML(xml);
			if (null == tempObjects) {
				tempObjects = new ArrayList<Object>();
			}

			for (int i = 0; i < tempObjects.size(); i++) {
				// Every element is checked before the array is built, so a wrong type raises
				// ClassCastException, which the catch below wraps in a RuntimeException like any
				// deserialization error.
				if (!clazz.isInstance(tempObjects.get(i))) {
					throw new ClassCastException("The object has the type " + tempObjects.get(i).getClass().getName()
							+ ", expected " + clazz.getName() + ".");
				}
			}

			T[] array = (T[]) Array.newInstance(clazz, tempObjects.size());
			return tempObjects.toArray(array);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

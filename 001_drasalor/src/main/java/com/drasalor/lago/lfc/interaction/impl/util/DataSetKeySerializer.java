/*
 * Converts single-field DataSetKey objects to and from the string value of that one key field.
 * create builds a template through the class's no-argument constructor. deserialize clones the
 * template and writes the string into its key field, and serialize reads the single key field back
 * from the given AbstractDataSet.
 */
package com.drasalor.lago.lfc.interaction.impl.util;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;

public class DataSetKeySerializer<T extends DataSetKey> implements IValueSerializer {

	private final T template;

	private DataSetKeySerializer(T template) {
		this.template = template;
		int[] keyList = this.template.getKeyList();
		// The whole key maps to one string, so a key list of {3} passes, while {3, 5} or null is
		// rejected.
		if (keyList == null || keyList.length != 1) {
			throw new IllegalArgumentException("The DataSetKey must have exactly 1 key field to be serializable!");
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public T deserialize(String serialized) {

		if (serialized == null) {
			throw new IllegalArgumentException("The parameter serialized may not be NULL!");
		}

		T clone = (T) template.clone();
		clone.setString(template.getKeyList()[0], serialized);

		return clone;
	}

	@Override
	public String serialize(Object value) {
		if (value == null) {
			throw new IllegalArgumentException("The parameter value may not be NULL!");
		}

		AbstractDataSet key = (AbstractDataSet) value;
		int[] keyList = key.getKeyList();

		if (keyList == null || keyList.length != 1) {
			throw new IllegalArgumentException("The DataSetKey must have exactly 1 key field to be serializable!");
		}
		return key.getString(keyList[0]);
	}

	public static <T extends DataSetKey> DataSetKeySerializer<T> create(Class<T> dataSetClazz) {
		try {
			return new DataSetKeySerializer<T>(dataSetClazz.newInstance());
		}
		catch (Exception e) {
			// Any failure is rethrown here wrapped in an unchecked exception, including the
			// key-field check in the constructor.
			throw new RuntimeException(e);
		}
	}

}

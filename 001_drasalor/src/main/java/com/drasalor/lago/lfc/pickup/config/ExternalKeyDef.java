package com.drasalor.lago.lfc.pickup.config;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.pickup.tools.SerializationBuddy;
import com.drasalor.lago.lfc.pickup.tools.TokenListParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains the definition of the external key, expressed as a list of field indices within a dataset.
 */
public final class ExternalKeyDef {
	/**
	 * The dataset for which the key definition is valid
	 */
	private final AbstractDataSet dataSet;

	/**
	 * The field indices that are part of the external key
	 */
	private final IntArray keyFields = new IntArray();

	/**
	 * The key holds field indices, which are meaningful only for this dataset. The dataset is also
	 * used to turn indices back into names.
	 */
	public ExternalKeyDef(AbstractDataSet dataSet) {
		this.dataSet = dataSet;
	}

	public static ExternalKeyDef createKeyDefinition(AbstractDataSet dataSet, String keyFields) throws ComoException {
		ExternalKeyDef keyDef = new ExternalKeyDef(dataSet);
		keyDef.setKey(keyFields);
		return keyDef;
	}

	/**
	 * Returns the whole external key definition
	 * 
	 * @return the key fields
	 */
	public int[] getKey() {
		return keyFields.getArray();
	}

	/**
	 * Returns the number of key fields
	 * 
	 * @return the number of key fields
	 */
	public int size() {
		return keyFields.size();
	}

	/**
	 * Returns whether no key fields have been specified
	 * 
	 * @return whether the key is empty
	 */
	public boolean isEmpty() {
		return keyFields.isEmpty();
	}

	/**
	 * Returns the name of a key field
	 * 
	 * @param keyField
	 *            the key field
	 * @return its name
	 */
	public String getKeyFieldName(int keyField) {
		return dataSet.getFieldName(keyField);
	}

	/**
	 * Sets new values into the external key entry
	 * 
	 * @param fields
	 *            the new external key field values
	 */
	public void setKey(int[] fields) {
		keyFields.clear();
		// Indices are taken as given; they are not checked against the dataset here.
		keyFields.addAll(fields);
	}

	/**
	 * Sets new field indices into the external key entry
	 * 
	 * @param keyFields
	 *            the new external key field names
	 * @throws com.drasalor.common.tools.exceptions.ComoException
	 *             if a field name is not part of the dataset
	 */
	public void setKey(String keyFields) throws ComoException {
		// The key is cleared before parsing. If a later name fails, the key keeps the fields
		// resolved before it, and the exception propagates.
		this.keyFields.clear();
		List<String> fields = TokenListParser.parse(keyFields);
		for (int i = 0; i < fields.size(); i++) {
			try {
				// An IllegalArgumentException from findField becomes a ComoException that names
				// the bad field. A name listed twice is added twice.
				int field = dataSet.findField(fields.get(i));
				this.keyFields.add(field);
			} catch (IllegalArgumentException error) {
				throw new ComoException("Invalid field specified as external key: " + fields.get(i),
						ErrorType.PICKUP_INVALID_EXTERNAL_KEY);
			}
		}
	}

	/**
	 * Returns the external key as a comma separated list of field names.
	 */
	public String getKeyString() {
		// Builds the form stored by the loaders' writers. For example, fields named A and B give
		// "A,B"; a key with no fields gives an empty string.
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < keyFields.size(); i++) {
			// add separation comma ?
			if (i > 0) {
				buf.append(',');
			}
			// add key field name
			buf.append(dataSet.getFieldName(keyFields.get(i)));
		}
		return buf.toString();
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		// A placeholder text is used here so that an empty key does not print as an empty string.
		if (keyFields.isEmpty()) {
			buf.append("No key fields specified");
		} else {
			buf.append(getKeyString());
		}
		return buf.toString();
	}

	/**
	 * Serializes the key description
	 * 
	 * @return the resulting stream
	 */
	public List<AbstractDataSet> serialize() {
		List<AbstractDataSet> stream = new ArrayList<AbstractDataSet>();
		// Each index becomes its own dataset, in key order; deserialize relies on that
		// one-entry-per-index layout.
		SerializationBuddy.writeIntegers(stream, keyFields.getArray());
		return stream;
	}

	/**
	 * Restores a key description
	 * 
	 * @param stream
	 *            the input stream to read
	 */
	public void deserialize(List<AbstractDataSet> stream) throws ComoException {
		// Every stream entry is read as one index, replacing the current key. The indices are not
		// validated against the dataset.
		keyFields.clear();
		for (int i = 0; i < stream.size(); i++) {
			keyFields.add(SerializationBuddy.dataSetToInteger(stream.get(i)));
		}
	}

}

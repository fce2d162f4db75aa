/*
 * Turns integer-array transfer objects into dataset key objects. The generic createDataSetKeys
 * methods clone a template of the requested key class once per value or value pair and fill its
 * key fields through fillKey according to each field's type. convertTO and convertKeywordsTO build
 * document and keyword keys directly from value pairs and return an empty array for missing or
 * mismatched input.
 */
package com.drasalor.webservices.common.transfers.tools;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.SlwKeyObj;
import com.drasalor.webservices.common.transfers.objects.special.IntArrayTO;
import com.drasalor.webservices.common.transfers.objects.special.PairIntArrayTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Tools to help in handling special transfer objects.
 * 
 * 
 */
public class SpecialTOTools {

	/**
	 * Creates a <T extends DataSetKey> list from the given keysTO by using an
	 * instance of keyClass as template.
	 * 
	 * @param keysTO
	 * @return
	 */
	public static <T extends DataSetKey> List<T> createDataSetKeys(IntArrayTO keysTO, Class<T> keyClass) {
		List<T> retval = new ArrayList<T>();
		try {

			// keyClass needs an accessible no-argument constructor. The template itself is never
			// added to the list; each entry is a clone filled with one value.
			T template = keyClass.newInstance();

			// now the magic happens...
			for (int keyValue : keysTO.getValues()) {

				@SuppressWarnings("unchecked")
				T key = (T) template.clone();

				retval.add(fillKey(key, keyValue));
			}

			return retval;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static <T extends DataSetKey> List<T> createDataSetKeys(PairIntArrayTO keysTO, Class<T> keyClass) {
		List<T> retval = new ArrayList<T>();
		try {

			T template = keyClass.newInstance();

			// now the magic happens...
			int[] values = keysTO.getValues();
			int[] values2 = keysTO.getValues2();
			// The loop follows the length of values, so values2 must have at least as many
			// entries; a shorter array raises ArrayIndexOutOfBoundsException, which is wrapped
			// below in a RuntimeException.
			for (int i = 0; i < values.length; i++) {

				@SuppressWarnings("unchecked")
				T key = (T) template.clone();

				retval.add(fillKey(key, values[i], values2[i]));
			}

			return retval;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static <T extends AbstractDataSet> T fillKey(T key, int... keyParts) {
		int[] keyList = key.getKeyList();

		// The key parts must match the key fields one to one. For example, a single value passed
		// for a key with two fields throws IllegalArgumentException.
		if (keyList.length != keyParts.length) {
			throw new IllegalArgumentException(
					"The number of key fields in the AbstractDataSet is != the number of key parts in the serialized key");
		}

		for (int i = 0; i < keyList.length; i++) {
			int fieldType = key.getFieldType(keyList[i]);
			// Type 1 fields get the value cast to short, so out-of-range values wrap; for example
			// 70000 becomes 4464. Type 2 fields take the int unchanged, and any other type throws.
			switch (fieldType) {
			case 1:
				key.setShortField(keyList[i], (short) keyParts[i]);
				break;
			case 2:
				key.setLongField(keyList[i], keyParts[i]);
				break;
			default:
				throw new IllegalArgumentException("DataSets with keys of type " + fieldType + " cannot be deserialized!");
			}
		}

		return key;
	}

	/**
	 * Convert a TO to docs key objekte.
	 * 
	 * @param inputTOs
	 * @return
	 */
	public static DokKeyObj[] convertTO(PairIntArrayTO inputTOs) {
		DokKeyObj[] retDocs = null;
		// A null transfer object, a null array or arrays of unequal length all return an empty
		// array instead of throwing.
		if (inputTOs == null)
			return new DokKeyObj[0];
		if (inputTOs.getValues() == null || inputTOs.getValues2() == null)
			return new DokKeyObj[0];
		if (inputTOs.getValues().length != inputTOs.getValues2().length)
			return new DokKeyObj[0];

		retDocs = new DokKeyObj[inputTOs.getValues().length];
		for (int i = 0; i < inputTOs.getValues().length; i++) {
			// The two arrays are paired by position, so the i-th entries of values and values2
			// form the i-th key.
			retDocs[i] = new DokKeyObj(inputTOs.getValues()[i], inputTOs.getValues2()[i]);
		}
		return retDocs;
	}

	/**
	 * Convert a TO to keywords key objek.
	 * 
	 * @param inputTOs
	 * @return
	 */
	public static SlwKeyObj[] convertKeywordsTO(PairIntArrayTO inputTOs) {

		SlwKeyObj[] retDocs = null;
		// The same rules as convertTO apply: missing or unequal arrays give an empty array, and
		// entries are paired by position into keyword keys.
		if (inputTOs == null)
			return new SlwKeyObj[0];
		if (inputTOs.getValues() == null || inputTOs.getValues2() == null)
			return new SlwKeyObj[0];
		if (inputTOs.getValues().length != inputTOs.getValues2().length)
			return new SlwKeyObj[0];

		retDocs = new SlwKeyObj[inputTOs.getValues().length];
		for (int i = 0; i < inputTOs.getValues().length; i++)
			retDocs[i] = new SlwKeyObj(inputTOs.getValues()[i], inputTOs.getValues2()[i]);

		return retDocs;
	}

}

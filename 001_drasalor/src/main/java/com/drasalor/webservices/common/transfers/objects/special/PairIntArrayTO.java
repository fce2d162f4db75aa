package com.drasalor.webservices.common.transfers.objects.special;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.webservices.common.transfers.TransientField;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * A pair of two int arrays. Used for datasets with two key fields or datasets witch some fields containing
 * pairs of ints.
 */
public class PairIntArrayTO {

	private int[] values = null;
	private int[] values2 = null;
	@TransientField
	private static final String WRONG_USE = "Wrong use of PairIntArrayTO.toDataSetKey()";

	/**
	 * @return values
	 */
	public int[] getValues() {
		return values;
	}

	/**
	 * @param values
	 */
	public void setValues(final int[] values) {
		this.values = values;
	}

	/**
	 * @return values2
	 */
	public int[] getValues2() {
		return values2;
	}

	/**
	 * @param values2
	 */
	public void setValues2(final int[] values2) {
		this.values2 = values2;
	}

	/**
	 * Returns the pair of values as an array of subclasses of DataSetKey. The subclass need to have exactly two fields.
	 * The needed class is to be specified by clazz. The first int array is used as the first field and the second
	 * as the second field. Additionally the fields are expected to be either of type short or long.
	 * Improper parameters and mismatching types can result in an exception.
	 * @param <TKey>
	 * @param clazz of type DataSetKey with exactly 2 fields
	 * @return DataSetKey[]
	 */
	@SuppressWarnings("unchecked")
	public final <TKey extends DataSetKey> TKey[] toDataSetKeyArray(final Class<TKey> clazz) {
		// values must be set and values2 must be at least as long, or this throws. The result
		// length follows values, so an empty values array gives an empty result.
		final TKey[] keys = (TKey[]) Array.newInstance(clazz, this.values.length);
		for (int j = 0; j < this.values.length; j++) {
			keys[j] = toDataSetKey(clazz, j);
		}

		return keys;
	}

	/**
	 * Returns the pair of values at array position index as an instance of a subclass of DataSetKey. The subclass
	 * need to have exactly two fields.The needed class is to be specified by clazz. The first int array is used
	 * as the first field and the second as the second field. Additionally the fields are expected to be
	 * either of type short or long.
	 * Improper parameters and mismatching types can result in an exception.
	 * @param <TKey>
	 * @param clazz of type DataSetKey with exactly 2 fields
	 * @param index of the array
	 * @return DataSetKey
	 */
	public final <TKey extends DataSetKey> TKey toDataSetKey(final Class<TKey> clazz, final int index) {
		TKey key = null;
		try {
			// clazz needs an accessible no-argument constructor. Each index gets its own new key
			// instance.
			key = clazz.newInstance();
			final int fieldCount = key.numFields();
			// Keys with any field count other than two are rejected.
			SafeGuard.isTrue(2 == fieldCount, WRONG_USE);

			for (int f = 0; f < fieldCount; f++) {

				final int fieldtype = key.getFieldType(f);
				switch (fieldtype) {
					case 1:
						// Field 0 comes from values, field 1 from values2. Type 1 narrows the int
						// to short, so values outside the short range wrap: 70000 becomes 4464.
						key.setShortField(f, (short) (0 == f ? values[index] : values2[index]));
						break;
					case 2:
						// Type 2 widens the int, so no value is lost.
						key.setLongField(f, (0 == f ? values[index] : values2[index]));
						break;
					// Any other field type is rejected.
					default:
						SafeGuard.fail(WRONG_USE);
						break;
				}

			}
		} catch (final InstantiationException instexc) {
			SafeGuard.fail(WRONG_USE);
		} catch (final IllegalAccessException illexc) {
			SafeGuard.fail(WRONG_USE);
		}

		return key;
	}

	/**
	 * Returns the pair of values as an list of subclasses of DataSetKey. The subclass need to have exactly two fields.
	 * The needed class is to be specified by clazz. The first int array is used as the first field and the second
	 * as the second field. Additionally the fields are expected to be either of type short or long.
	 * Improper parameters and mismatching types can result in an exception.
	 * @param <TKey>
	 * @param clazz of type DataSetKey with exactly 2 fields
	 * @return List of DataSetKey.
	 */
	public final <TKey extends DataSetKey> List<DataSetKey> toDataSetKeyList(final Class<TKey> clazz) {
		// Elements are typed as DataSetKey rather than TKey, though each one is an instance of
		// clazz.
		final List<DataSetKey> keys = new ArrayList<>();
		for (int j = 0; j < this.values.length; j++) {
			keys.add(toDataSetKey(clazz, j));
		}

		return keys;
	}

}

package com.drasalor.webservices.common.transfers.objects.special;

import java.util.HashMap;
import java.util.Map;

/**
 * A pair of two String arrays. Used e.g. for datasets with two key fields or datasets witch some fields containing
 * pairs of Strings.
 */
public class PairStringArrayTO {

	/**
	 * Value 1
	 */
	private String[] values = new String[0];
	/**
	 * Value 2
	 */
	private String[] values2 = new String[0];

	/**
	 * @return string value 1
	 */
	public String[] getValues() {
		return values;
	}

	/**
	 * @param values Simular werte
	 */
	public void setValues(final String[] values) {
		this.values = values;
	}

	/**
	 * @return string value 2
	 */
	public String[] getValues2() {
		return values2;
	}

	/**
	 * @param values2 Simular werte
	 */
	public void setValues2(final String[] values2) {
		this.values2 = values2;
	}

	/**
	 * Builds a {@link Map} from the underlying String arrays.
	 * @return Never null. Possible empty.
	 */
	public Map<String, String> asMap() {
		// Pairs are matched by index, so values2 must be at least as long as values. A repeated
		// key keeps the last value paired with it. Null arrays passed to the setters make this
		// throw.
		Map<String, String> retval = new HashMap<>();
		for (int i = 0; i < values.length; i++) {
			retval.put(values[i], values2[i]);
		}
		return retval;
	}

	/**
	 * @param map with none null values
	 * @return Never null. If map is not null, the result is an object that can be send to the server.
	 */
	public static PairStringArrayTO fromMap(final Map<String, String> map) {
		PairStringArrayTO retval = new PairStringArrayTO();
		if (map != null) {
			// values2 is filled by looking up each key, so both arrays line up by index. A null
			// map leaves the two empty default arrays.
			String[] values = map.keySet().toArray(new String[map.size()]);
			String[] values2 = new String[values.length];
			for (int i = 0; i < values.length; i++) {
				values2[i] = map.get(values[i]);
			}
			retval.setValues(values);
			retval.setValues2(values2);
		}
		return retval;
	}
}

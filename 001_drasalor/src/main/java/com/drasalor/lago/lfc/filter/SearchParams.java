/*
 * Immutable bundle of catalog key, variant keys, catalog-type key, search items and sort fields
 * for element queries. It replaces the record's generated equals, hashCode and toString, which
 * would compare and print the array components by identity, with content-based versions.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;

import java.util.Arrays;
import java.util.Objects;

public record SearchParams(KatKeyObj katkey, KavKeyObj[] kavkeys, KtyKeyObj ktyKey, SearchItemData[] searchItems,
		SortItemData[] orderFields) {

	/**
	 * Hashes array contents with Arrays.hashCode, so two instances that equals accepts always
	 * produce the same hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(kavkeys);
		result = prime * result + Arrays.hashCode(orderFields);
		result = prime * result + Arrays.hashCode(searchItems);
		result = prime * result + Objects.hash(katkey, ktyKey);
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final SearchParams other = (SearchParams) obj;
		// Arrays are compared element by element, and two null arrays count as equal.
		return Objects.equals(katkey, other.katkey) && Arrays.equals(kavkeys, other.kavkeys)
				&& Objects.equals(ktyKey, other.ktyKey) && Arrays.equals(orderFields, other.orderFields)
				&& Arrays.equals(searchItems, other.searchItems);
	}

	@Override
	public String toString() {
		// Prints array contents instead of the default array identity string.
		return "SearchParams [katkey=" + katkey + ", kavkeys=" + Arrays.toString(kavkeys) + ", ktyKey=" + ktyKey
				+ ", searchItems=" + Arrays.toString(searchItems) + ", orderFields=" + Arrays.toString(orderFields)
				+ "]";
	}

}

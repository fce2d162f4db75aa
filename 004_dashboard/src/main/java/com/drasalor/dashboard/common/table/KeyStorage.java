/*
 * Collects one sortable value per database row along with that row's key, sorts the rows by that
 * value and then serves the ordered keys, either whole or a page at a time. fetchItems or add
 * fills the item list, and sort turns it into the key list and empties the item list. Every key
 * getter except getKeysForPage first checks that sort has run. Each item's type tag decides how it
 * compares, and items of differing types compare as equal.
 */
package com.drasalor.dashboard.common.table;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.dashboard.common.table.items.StorageItem;
import com.drasalor.dashboard.common.table.items.StorageItemDate;
import com.drasalor.dashboard.common.table.items.StorageItemDouble;
import com.drasalor.dashboard.common.table.items.StorageItemFloat;
import com.drasalor.dashboard.common.table.items.StorageItemInteger;
import com.drasalor.dashboard.common.table.items.StorageItemLong;
import com.drasalor.dashboard.common.table.items.StorageItemShort;
import com.drasalor.dashboard.common.table.items.StorageItemString;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.stream.Collectors;

public class KeyStorage<T extends DataSetKey> {
	
	/**
	 * Pending items, filled by add and fetchItems and emptied by sort.
	 */
	private final List<StorageItem<T, ?>> items = new ArrayList<>();
	private final Locale locale;
	/**
	 * Stays null until sort runs, and the getters take null to mean the keys are not yet sorted.
	 */
	private List<T> keys = null;
	
	@FunctionalInterface
    public interface ThrowingFunction<T, R, E extends Throwable> {
        R apply(T arg) throws E;
    }
	
	/**
	 * Adapts a ThrowingFunction to a plain Function; any Throwable it raises, even an unchecked
	 * one, is rethrown wrapped in a RuntimeException.
	 */
	public static <T, R, E extends Throwable> Function<T, R> unchecked(
			ThrowingFunction<T, R, E> f) {
		return t -> {
			try {
				return f.apply(t);
			} 
			catch (Throwable e) {
				throw new RuntimeException(e);
			}
			
		};
	}
	
	public KeyStorage(Locale locale) {
		this.locale = locale;
	}
	
	
	public void add(StorageItem<T, ?> item) {
		items.add(item);
	}
	
	//
	// Fetch all items from the DB
	//
	public void fetchItems(SQLAccess sqlAccess, Function<SQLAccess, T> keyFunction, int sortedFieldValueIndex) throws ComoException {
		StorageItem<T, ?> item = null;
		T key = null;
		int dbType = -1;
		// The key function reads the row that fetch has just moved to; with no rows, nothing is
		// added.
		while (sqlAccess.fetch()) {
			key = keyFunction.apply(sqlAccess);
			// The column type is read from the first row only and reused for every later row.
			if (dbType == -1) {
				dbType = sqlAccess.getColumnType(sortedFieldValueIndex);
			}
			// dbType is the column type code reported by SQLAccess
			switch (dbType) {
			case 1:
				item = new StorageItemShort<T>(key, sqlAccess.getShortValue(sortedFieldValueIndex));
				break;
			case 2:
				item = new StorageItemInteger<T>(key, sqlAccess.getLongValue(sortedFieldValueIndex));
				break;
			case 16:
				item = new StorageItemLong<T>(key, sqlAccess.getLongLongValue(sortedFieldValueIndex));
				break;
			case 4:
				item = new StorageItemDouble<T>(key, sqlAccess.getDoubleValue(sortedFieldValueIndex));
				break;
			case 3:
				item = new StorageItemFloat<T>(key, sqlAccess.getFloatValue(sortedFieldValueIndex));
				break;
			case 5:
			case 14:
				item = new StorageItemString<T>(key, sqlAccess.getStringValue(sortedFieldValueIndex));
				break;
			case 6:
			case 7:
			case 8:
				item = new StorageItemDate<T>(key, sqlAccess.getDateValue(sortedFieldValueIndex));
				break;
			// An unknown type code ends the loop, but items from earlier rows stay added.
			default:
				throw new IllegalArgumentException("Unsupport value tyoe " + dbType);
			}
			if (item != null) {
				this.add(item);
			}
		}
	}
	
	
	//
	// Sort all items having the same type
	//
	public void sort(boolean descending) {
		// The Collator uses this instance's locale, so string values follow that locale's ordering
		// rules.
		final CMComparator cmComparator = new CMComparator(Collator.getInstance(locale));
		Comparator<StorageItem<T, ?>> comparator = (item1, item2) -> {
			return item1.compareTo(cmComparator, item2);
		};
		
		if (descending) {
			comparator = comparator.reversed();
		}
		
		// Stream sorting is stable, so rows whose values compare equal keep their fetch order.
		keys = items
			.stream()
			.sorted(comparator)
			.map(StorageItem<T, ?>::getKey)
			.collect(Collectors.toList());
		
		// After this, a second sort with no new items yields an empty key list.
		items.clear();
	}
	
	private void failIfNotSorted() {
		if (keys == null) {
			throw new RuntimeException("The keys must be sorted");
		}
	}
	
	public List<T> getKeys() {
		failIfNotSorted();
		return keys;
	}
	
	public int size() {
		failIfNotSorted();
		return keys.size();
	}
	
	public List<T> getKeys(int fromIndex, int toIndex) {
		failIfNotSorted();
		return keys.subList(fromIndex, toIndex);
	}
	
	public List<T> getKeysForPage(int page, int rowsPerPage) {
		// Pages are zero-based; with 25 keys, page 2 at 10 rows per page covers indexes 20 to 25,
		// so 5 keys, and a page starting past the end makes subList throw.
		int firstIndex = page * rowsPerPage;
		return getKeys(firstIndex, Math.min(firstIndex + rowsPerPage, keys.size()));
	}
}

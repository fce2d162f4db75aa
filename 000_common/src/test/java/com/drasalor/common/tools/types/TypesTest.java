/*
 * Checks the collection and value types: ListMap with several values per key, and IntArray with
 * its sorted mode. Also covers key groups that split into disjoint sections, page ranges, and
 * CMDate's default date and fixed-format strings. Finally, CMPrice's conversion between cent
 * strings and locale display form.
 */
package com.drasalor.common.tools.types;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TypesTest {

	@Test
	void listMapKeepsValuesPerKey() {
		ListMap<Integer, String> map = new ListMap<>();
		map.add(1, "a");
		// put appends like add instead of replacing, and addUni skips "a" as already present,
		// leaving a then b under key 1.
		map.put(1, "b");
		map.addUni(1, "a");
		map.add(2, "c");
		assertEquals(List.of("a", "b"), map.get(1));
		// values() flattens all lists in key order, and getKey finds the key whose list holds a
		// value.
		assertEquals(List.of("a", "b", "c"), map.values());
		assertEquals(Integer.valueOf(2), map.getKey("c"));

		List<String> pairs = new ArrayList<>();
		map.forEach((k, v) -> pairs.add(k + v));
		assertEquals(List.of("1a", "1b", "2c"), pairs);
		for (Map.Entry<Integer, ListMap<Integer, String>.ListMapEntry> e : map.entrySet()) {
			// Each entry exposes a read-only view of its list, so changes must go through the map.
			assertThrows(UnsupportedOperationException.class, () -> e.getValue().getView().add("x"));
		}

		// removing the last value of a key removes the key
		map.removeValue("c");
		assertFalse(map.containsKey(2));
		// remove(key, value) returns true when the pair existed. A key never added yields an empty
		// list, not null.
		assertTrue(map.remove(1, "a"));
		assertEquals(1, map.size());
		assertTrue(map.get(3).isEmpty());
	}

	@Test
	void intArrayWithSortFlagStaysSortedAndUnique() {
		IntArray a = new IntArray();
		a.add(5);
		a.add(1);
		// Turning the sort flag on sorts the existing 5 and 1. Later adds go into place, and
		// addUni drops the second 3.
		a.setSortFlag(true);
		a.add(3);
		a.addUni(3);
		assertArrayEquals(new int[] { 1, 3, 5 }, a.getArray());
		// find returns the index in the sorted array, or -1 when the value is absent.
		assertEquals(1, a.find(3));
		assertEquals(-1, a.find(4));
		// section keeps the values present in both arrays, here 3 and 5, in sorted order.
		assertArrayEquals(new int[] { 3, 5 }, a.section(new int[] { 5, 3, 9 }).getArray());
		a.removeAll(3);
		// equalContent ignores order: after removing 3 the array holds 1 and 5, matching 5 and 1.
		assertTrue(a.equalContent(IntArray.newInstance(new int[] { 5, 1 })));
		// Index 2 is past the two remaining values.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> a.get(2));
	}

	@Test
	void keyGroupsSplitAndIntersect() {
		CMKeyGroups groups = new CMKeyGroups();
		// Adding a group as a section splits overlapping groups: {1,2,3,4} and {3,4,5} give the
		// shared {3,4}, then {1,2} and {5}.
		groups.addGroupAsSection(IntArray.newInstance(new int[] { 1, 2, 3, 4 }));
		groups.addGroupAsSection(IntArray.newInstance(new int[] { 3, 4, 5 }));
		assertArrayEquals(new int[][] { { 3, 4 }, { 1, 2 }, { 5 } }, groups.getGroups());

		CMKeyGroups other = new CMKeyGroups();
		other.createGroup(IntArray.newInstance(new int[] { 1, 3, 4 }));
		// Intersecting with {1,3,4} splits each group further. getGroup returns the group holding
		// a key, or null for 2, which no longer belongs to any group.
		CMKeyGroups both = CMKeyGroups.interSection(groups, other);
		assertArrayEquals(new int[] { 3, 4 }, both.getGroup(4));
		assertArrayEquals(new int[] { 1 }, both.getGroup(1));
		assertNull(both.getGroup(2));
	}

	@Test
	void pageRangesMergeAndParse() {
		// After sorting, the adjacent ranges 1-2, 3-4 and 5-8 merge into 1-8, while 10-12 stays
		// apart because 9 is missing.
		List<PageRange> merged = PageRange.consolidate(List.of(new PageRange(5, 8), new PageRange(1, 2), new PageRange(3, 4), new PageRange(10, 12)));
		assertEquals(List.of(new PageRange(1, 8), new PageRange(10, 12)), merged);
		assertEquals(new PageRange(3, 7), PageRange.valueOf(new PageRange(3, 7).toStringPlain()));
		// A single number parses as a one-page range.
		assertEquals(new PageRange(4, 4), PageRange.valueOf("4"));
		assertTrue(new PageRange(1, 8).contains(2, 3));
		// contains needs the whole span inside the range, and 7-9 runs past 8.
		assertFalse(new PageRange(1, 8).contains(7, 9));
	}

	@Test
	void datesHaveADefaultAndLocaleIndependentForms() {
		assertTrue(CMDate.isDefaultDate(CMDate.getDefaultDate()));
		assertFalse(CMDate.isDefaultDate(new Date()));
		assertFalse(CMDate.isDefaultDate(null));

		Date d = new GregorianCalendar(2024, Calendar.FEBRUARY, 29, 13, 45, 10).getTime();
		assertEquals("2024-02-29 13:45:10", CMDate.datetimeToLocaleIndependentString(d));
		assertEquals(d, CMDate.stringLocaleIndependentToDatetime("2024-02-29 13:45:10"));
		assertEquals(CMDate.removeTime(d), CMDate.stringLocaleIndependentToDate("2024-02-29"));
		// A day that does not exist in that year is rejected with IllegalArgumentException rather
		// than rolled over.
		assertThrows(IllegalArgumentException.class, () -> CMDate.stringLocaleIndependentToDate("2023-02-29"));
		assertFalse(CMDate.parseStr("29.02.2024").getSecond());
		// Adding one day to a leap day gives the first day of the following month.
		assertEquals(CMDate.addDays(CMDate.removeTime(d), 1), CMDate.stringLocaleIndependentToDate("2024-03-01"));
	}

	@Test
	void pricesConvertBetweenDatabaseAndDisplayForm() {
		// Database prices are cents with no separator: 12,34 in German becomes 1234, and 12.345 in
		// US rounds to 1235.
		assertEquals("1234", CMPrice.convertToDBPrice("12,34", Locale.GERMANY));
		assertEquals("1235", CMPrice.convertToDBPrice("12.345", Locale.US));
		assertEquals("12,34", CMPrice.convertToRealPrice("1234", Locale.GERMANY));
		// -5 cents shows as -0.05, with a leading zero.
		assertEquals("-0.05", CMPrice.convertToRealPrice("-5", Locale.US));
		// Blank input yields an empty string, while text that is not a number throws
		// NumberFormatException.
		assertEquals("", CMPrice.convertToDBPrice(" ", Locale.US));
		assertThrows(NumberFormatException.class, () -> CMPrice.convertToDBPrice("abc", Locale.US));
		// The comparator orders numerically, so 999 comes before 1000 even though it sorts after
		// it as text.
		assertTrue(new CMPrice.CMPriceComparator().compare(new CMPrice("999"), new CMPrice("1000")) < 0);
	}

	@Test
	void priceWithForeignDecimalSeparatorIsRejected() {
		// In German the dot is the grouping sign, so 12.34 is refused while 1.234,56 gives 123456
		// cents.
		assertThrows(NumberFormatException.class, () -> CMPrice.convertToDBPrice("12.34", Locale.GERMANY));
		assertEquals("123456", CMPrice.convertToDBPrice("1.234,56", Locale.GERMANY));
	}
}

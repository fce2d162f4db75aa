/*
 * Pins the results of the string, number, flag and checksum helpers for chosen inputs, including
 * null, empty and malformed ones.
 */
package com.drasalor.common.tools.misc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class StringAndNumberToolsTest {

	@Test
	void stringListsAndEncodingsRoundTrip() {
		// Empty items between separators are kept, and null yields an empty array rather than
		// null.
		assertArrayEquals(new String[] { "a", "", "b" }, StringTools.stringToArray("a,,b"));
		assertArrayEquals(new String[0], StringTools.stringToArray(null));
		assertArrayEquals(new String[] { "x", "y" }, StringTools.stringToArray("x::y", "::"));
		int[] keys = { 3, -1, 42 };
		assertArrayEquals(keys, StringTools.stringToIntArray(StringTools.intArrayToString(keys)));
		assertFalse(StringTools.isIntArray("1,x"));

		// ä is C3 A4 in UTF-8, written as upper-case hex without separators. The URL form puts '%'
		// before each byte and turns the space into %20.
		assertEquals("C3A4", StringTools.plainString2HexUtf8("\u00e4"));
		assertEquals("M\u00fcller", StringTools.hexUtf82Plain(StringTools.plainString2HexUtf8("M\u00fcller")));
		assertEquals("a%20b%C3%A4", StringTools.plainString2UrlHexUtf8("a b\u00e4"));
		assertEquals("say \"hi\"", StringTools.dequote(StringTools.enquote("say \"hi\"")));
		assertEquals("unquoted", StringTools.dequote("unquoted"));
	}

	@Test
	void stringEdgeCases() {
		// The result is at most 7 characters long, four of text plus three dots; shorter text is
		// returned unchanged.
		assertEquals("abcd...", StringTools.abbreviate("abcdefghij", 7));
		assertEquals("abc", StringTools.abbreviate("abc", 7));
		assertEquals("ab", StringTools.limit("abc", 2));
		assertEquals("-", StringTools.convertToDbString(null, "-", 10));
		assertNull(StringTools.searchAndReplace((String) null, "a", "b"));
		// An empty search string leaves the text unchanged, and '$' is matched literally.
		assertEquals("a.b", StringTools.searchAndReplace("a.b", "", "x"));
		assertEquals("x$y", StringTools.searchAndReplace("x$a$y", "$a", ""));
		assertTrue(StringTools.compare(null, "a") < 0);
		assertEquals("a_b_", StringTools.retainAlphanumericOnly("a-b!", "_"));
		// Without '#', _1 is inserted before the extension; with '#', the number after it is
		// raised by one.
		assertEquals("r\u00f6le_1.txt", FileTools.incrementFilenumberNoHash("r\u00f6le.txt"));
		assertEquals("pic#3.jpg", FileTools.incrementFilenumber("pic#2.jpg"));
	}

	@Test
	void numbersParseWithDefaults() {
		assertEquals(7, NumberTools.parseInt(" 7 "));
		// Trailing junk yields the given default, null yields 0, surrounding blanks are ignored,
		// and a comma is read as the decimal point.
		assertEquals(-1, NumberTools.parseInt("7x", -1));
		assertEquals(0, NumberTools.parseInt(null));
		assertEquals(2.5, NumberTools.parseDouble("2,5"), 0.0);
		// With 4, the values 1.00001 and 1.00004 differ only beyond the fourth decimal and count
		// as equal, while 1.0 and 1.001 do not.
		assertTrue(NumberTools.equalsDoubles(1.00001, 1.00004, 4));
		assertFalse(NumberTools.equalsDoubles(1.0, 1.001, 4));
		// The union keeps first-seen order, 3, 1, 2, with the second 1 dropped.
		assertArrayEquals(new int[] { 3, 1, 2 }, NumberTools.unionOfArrays(false, true, new int[] { 3, 1 }, new int[] { 1, 2 }));
		// 1536 bytes is 1.5 times 1024, shown with the US decimal point.
		assertEquals("1.5 KB", NumberFormatter.formatBytesSize(1536, Locale.US));

		assertEquals(0x12, FlagTools.setFlag(0x10, 0x02));
		assertEquals(0x10, FlagTools.removeFlag(0x12, 0x02));
		// isFlag needs every bit of the second value: 0x12 includes 0x02, which 0x10 lacks.
		assertFalse(FlagTools.isFlag(0x10, 0x12));

		// Luhn check digit: 1234 gets 4, 79927398 gets 2 (799273982 passes the Luhn test)
		assertEquals("4", Checksum.calcChecksum(1234));
		// calc appends the check digit to the number, while calcChecksum returns the digit alone.
		assertEquals("799273982", Checksum.calc(79927398));
	}
}

/*
 * Checks two import parsers. ReaderImportSource reads semicolon-separated text with quoted fields
 * into records sorted by a key column. ImpAssignParser splits a name=value list into fields and
 * value lists.
 */
package com.drasalor.common.tools.imptools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.drasalor.common.tools.types.IntArray;

import java.io.StringReader;
import java.util.List;

import org.junit.jupiter.api.Test;

class ImportSourceTest {

	@Test
	void readsQuotedMultiLineRecordsSortedByKeyField() throws Exception {
		ReaderImportSource source = new ReaderImportSource();
		source.setSource(new StringReader("B-2;\"Red; bold\";1\nA-1;\"say \"\"hi\"\"\nsecond line\";2\n"), "articles.csv");
		// Field separator is ';' and quote is '"'. A doubled quote inside quotes reads as one
		// quote, and quoted separators and line breaks stay in the field.
		source.setParserParams(';', '"', '\0', false, null);
		IntArray order = new IntArray();
		order.add(0);
		// Sorting on column 0 puts A-1 before B-2, so records come out in key order rather than
		// input order.
		source.setSortOrder(order);
		source.startRead();

		assertEquals(2, source.getLineCount());
		assertEquals(List.of("A-1", "say \"hi\"\nsecond line", "2"), source.readRecord());
		// Returns 2 after the first read because A-1 starts on the second input line; the number
		// follows the input position, not the read count of 1.
		assertEquals(2, source.getLineNumber());
		assertEquals(List.of("B-2", "Red; bold", "1"), source.readRecord());
		assertNull(source.readRecord());
		source.endRead();
	}

	@Test
	void assignListsSplitNamesValuesAndValueLists() {
		ImpAssignParser parser = new ImpAssignParser();
		parser.setParseParams(';', '=', ',', '"', '\\');
		// Pairs split at ';', name from value at '=', and values at ','. Quotes keep ';' and '='
		// inside a value, and '\' escapes the ',' so x,y stays one value.
		parser.parse("color=red;size=M,L;note=\"a;b=c\";esc=x\\,y");

		assertEquals(4, parser.size());
		assertEquals("color", parser.getField(0));
		assertArrayEquals(new String[] { "M", "L" }, parser.getValues(1));
		assertEquals("a;b=c", parser.getValue(2));
		assertArrayEquals(new String[] { "x,y" }, parser.getValues(3));
	}
}

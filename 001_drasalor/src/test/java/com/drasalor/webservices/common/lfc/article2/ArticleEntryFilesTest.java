/*
 * Exercises article entries in memory and on disk. One test compares entries on a long field whose
 * values lie beyond the int range. The other writes 500,001 entries through the sorting writer and
 * reads all of them back through the entry file reader.
 */
package com.drasalor.webservices.common.lfc.article2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class ArticleEntryFilesTest {

	/**
	 * Field types by index: 0 and 1 are INTEGER and 2 is LONG. Both tests use these indexes.
	 */
	private static final FieldTypeEnum[] TYPES = { FieldTypeEnum.INTEGER, FieldTypeEnum.INTEGER, FieldTypeEnum.LONG };

	@Test
	void longFieldsBeyondTheIntRangeSortByTheirWholeValue() {
		ArticleEntryCreator creator = new ArticleEntryCreator(TYPES);
		ArticleEntry big = creator.createInstance();
		// 4,294,967,297 is 2^32 + 1. Cut to its low 32 bits it would equal 1 and sort below 2.
		big.setField(2, 4_294_967_297L);
		ArticleEntry small = creator.createInstance();
		small.setField(2, 2L);

		assertTrue(new ArticleEntryComparator(Locale.ENGLISH, TYPES, new int[] { 2 }).compare(big, small) > 0);
	}

	@Test
	void theReaderGoesOnToTheNextResultFileAfterTheFirstOneIsRead() throws Exception {
		String userDir = new File(System.getProperty("java.io.tmpdir"), "articleEntryFilesTest").getAbsolutePath();
		// The proxy answers getLocale with English and every other method with the path of a
		// directory under the temporary folder.
		IMasterAccessor accessor = (IMasterAccessor) Proxy.newProxyInstance(IMasterAccessor.class.getClassLoader(),
				new Class<?>[] { IMasterAccessor.class },
				(proxy, method, args) -> "getLocale".equals(method.getName()) ? Locale.ENGLISH : userDir);
		int count = 500_001;
		EntryFileSortWriter writer = new EntryFileSortWriter(accessor, 1, TYPES, new int[] { 0 }, "all", false);
		for (int i = 0; i < count; i++) {
			ArticleEntry entry = writer.createEntry();
			entry.setField(0, i);
			entry.setField(2, (long) i);
			writer.addArticleEntry(entry);
		}
		// The writer saves and sorts by field 0 before any reading starts.
		writer.saveAndSort();

		EntryFileReader reader = new EntryFileReader(accessor, 1, count, new ArticleEntryCreator(TYPES), "all");
		ArticleEntry last = null;
		for (int i = 0; i < count; i++) {
			last = reader.next();
		}
		// the last entry is the only one in the second result file
		assertEquals(count - 1, last.getIntField(0));
		// Once all entries are read, the reader returns null instead of throwing.
		assertNull(reader.next());
	}
}

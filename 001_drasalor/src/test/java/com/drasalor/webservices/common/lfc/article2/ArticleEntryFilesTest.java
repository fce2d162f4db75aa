package com.drasalor.webservices.common.lfc.article2;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class ArticleEntryFilesTest {

	private static final FieldTypeEnum[] TYPES = { FieldTypeEnum.INTEGER, FieldTypeEnum.INTEGER, FieldTypeEnum.LONG };

	@Test
	void longFieldsBeyondTheIntRangeSortByTheirWholeValue() {
		ArticleEntryCreator creator = new ArticleEntryCreator(TYPES);
		ArticleEntry big = creator.createInstance();
		big.setField(2, 4_294_967_297L);
		ArticleEntry small = creator.createInstance();
		small.setField(2, 2L);

		assertTrue(new ArticleEntryComparator(Locale.ENGLISH, TYPES, new int[] { 2 }).compare(big, small) > 0);
	}
}

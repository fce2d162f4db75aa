/*
 * Checks that the English placeholder items for the prs table include an item PRSPRS whose parent
 * id is the table name prs.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.scriptcontent;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.lago.lfc.search.EnumTables;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class ScriptContentDataHelperTest {

	@Test
	void firstVariableOfATableIsAnItemUnderItsTable() {
		assertTrue(ScriptContentDataHelper.getPlaceholderItems(Locale.ENGLISH, true, EnumTables.prs).stream()
				.anyMatch(item -> "PRSPRS".equals(item.getId()) && "prs".equals(item.getParentId())));
	}
}

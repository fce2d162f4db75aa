/*
 * Builds a HistoryConfig for table art with one user property and takes that property's entry. It
 * checks that enabling logging twice in a row still reports a change.
 */
package com.drasalor.lago.lfc.interaction.admin.history;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.lago.lfc.interaction.admin.history.HistoryConfig.ConfigEntry;
import com.drasalor.lago.lfc.interaction.admin.history.HistoryConfig.PropertyConfigEntry;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldDescriptor;

import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class HistoryConfigTest {

	@Test
	void propertyEntrySetTwiceToTheSameNewValueStaysChanged() {
		UserfieldDescriptor property = new UserfieldDescriptor();
		property.name = "Colour";
		HistoryConfig config = new HistoryConfig("art", List.of(), List.of(property), Locale.ENGLISH, null, true);
		// findFirst with orElseThrow fails the test if no PropertyConfigEntry was built from the
		// descriptor.
		ConfigEntry entry = config.getEntries().stream().filter(e -> e instanceof PropertyConfigEntry).findFirst().orElseThrow();

		// a save that failed copies the UI value once, the retry copies it again
		entry.setLoggingEnabled(true);
		entry.setLoggingEnabled(true);

		// A change must still be reported even though the second call set the same value as the
		// first.
		assertTrue(entry.hasChanged());
	}
}

/*
 * Runs DatasetXmlValidator on a sample dataset, on a file with several faults, and on a file that
 * is not well formed. Faults come back as one DatasetXmlValidatorException whose message lists
 * them in German.
 */
package com.drasalor.lago.resources.services.validator;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatasetXmlValidatorTest {

	@Test
	void acceptsTheSampleDataset() throws Exception {
		// The path is relative to the working directory, so the test expects to run from the
		// module root.
		assertNotNull(DatasetXmlValidator.validate("src/test/resources/com/drasalor/servicegenerator/templates/adr_data.xml"));
	}

	@Test
	void reportsBadNamesLengthsAndMemberOrder(@TempDir final Path dir) throws Exception {
		final Path file = dir.resolve("bad.xml");
		// One file carries four reported faults at once, so the validator must collect them rather
		// than stop at the first.
		Files.writeString(file, "<dataset name=\"adr-data\"><member name=\"a\" id=\"true\"/><member name=\"b c\" length=\"x\"/>"
				+ "<member name=\"d\" id=\"true\"/></dataset>");
		final DatasetXmlValidatorException e = assertThrows(DatasetXmlValidatorException.class, () -> DatasetXmlValidator.validate(file.toString()));
		assertTrue(e.getMessage().contains("Dataset Attribut 'name' ist ung\u00FCltig: adr-data"));
		assertTrue(e.getMessage().contains("Member Attribut 'name' ist ung\u00FCltig: b c"));
		assertTrue(e.getMessage().contains("Attribut length ist ung\u00FCltig: 'x'"));
		assertTrue(e.getMessage().contains("Die Reihenfolge der Elemente vom Typ 'member' ist unzul"));
	}

	@Test
	void throwsForAFileThatIsNotWellFormed(@TempDir final Path dir) throws Exception {
		final Path file = dir.resolve("broken.xml");
		// Both elements are left open; the resulting parse error also surfaces as a
		// DatasetXmlValidatorException.
		Files.writeString(file, "<dataset name=\"adr\"><member name=\"a\">");
		assertThrows(DatasetXmlValidatorException.class, () -> DatasetXmlValidator.validate(file.toString()));
	}
}

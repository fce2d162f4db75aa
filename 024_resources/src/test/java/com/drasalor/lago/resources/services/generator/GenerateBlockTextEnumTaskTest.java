/*
 * Runs the enum generator on the XML named by FolioResId's @CMResource and compares the written
 * source with the compiled enum. It checks the annotation line, the shifted block number in getId,
 * and the ordered list of text numbers and constant names.
 */
package com.drasalor.lago.resources.services.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.lago.resources.enums.FolioResId;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GenerateBlockTextEnumTaskTest {

	@Test
	void regeneratesTheCheckedInEnumFromItsXml(@TempDir final Path dir) throws Exception {
		final CMResource res = FolioResId.class.getAnnotation(CMResource.class);
		// The generator writes below this static path, so pointing it at the temp directory leaves
		// the checked-in source untouched.
		GenerateAllEnumTask.DIR_PATH = dir.toString();
		final GenerateBlockTextEnumTask task = new GenerateBlockTextEnumTask();
		task.setVerbose(false);
		// The XML must lie on the class path as a plain file, since its URI is turned into a File.
		task.generateEnum(new File(FolioResId.class.getResource(res.path()).toURI()));

		final String source = Files.readString(dir.resolve("src/main/java/com/drasalor/lago/resources/enums/FolioResId.java"), StandardCharsets.UTF_8);
		assertTrue(source.contains("@CMResource(path = \"" + res.path() + "\", id = " + res.id() + ")"));
		assertTrue(source.contains("return (" + res.id() + " << 16)"));

		final List<String> expected = new ArrayList<>();
		for (final FolioResId id : FolioResId.values()) {
			expected.add(FolioResId.class.getField(id.name()).getAnnotation(CMText.class).id() + " " + id.name());
		}
		final List<String> generated = new ArrayList<>();
		// Pairs each annotation with the constant name and comma after it; an annotation with id 7
		// above "Name," gives "7 Name".
		final Matcher m = Pattern.compile("@CMText\\( id = (\\d+) \\)\\s+(\\w+),").matcher(source);
		while (m.find()) {
			generated.add(m.group(1) + " " + m.group(2));
		}
		// values() is in declaration order, so the equality also checks that the generator keeps
		// the constant order.
		assertEquals(expected, generated);
	}
}

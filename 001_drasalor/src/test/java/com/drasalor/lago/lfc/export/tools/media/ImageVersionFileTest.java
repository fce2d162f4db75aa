/*
 * Writes an ImageVersionFile for a media path inside a JUnit temporary directory and reads it back
 * through a second instance made for the same path. It expects the values to survive that round
 * trip unchanged.
 */
package com.drasalor.lago.lfc.export.tools.media;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageVersionFileTest {

	@Test
	void writtenValuesReadBackUnchanged(@TempDir Path dir) throws Exception {
		File media = dir.resolve("a.tif").toFile();
		ImageVersionFile written = new ImageVersionFile(media);
		// The path's backslashes and the umlauts in the instructions make the round trip cover
		// path separators and non-ASCII text.
		written.setRelativeImagePath("images\\spring\\a.tif");
		written.setMediaInstructions("Größe prüfen");
		written.setImageFormat("tif");
		written.setImageVersion(3);
		written.setUsedPreview(true);
		written.write();

		ImageVersionFile read = new ImageVersionFile(media);
		read.read();
		assertEquals("images\\spring\\a.tif", read.getRelativeImagePath());
		assertEquals("Größe prüfen", read.getMediaInstructions());
		// This compares the whole instances, so every field that equals looks at must also come
		// back unchanged.
		assertEquals(written, read);
	}
}

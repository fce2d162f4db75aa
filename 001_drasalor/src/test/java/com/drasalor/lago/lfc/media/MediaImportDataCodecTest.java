/*
 * Checks the string form of the media import codec: getString writes it, and setString reads it
 * into a fresh codec. The first test fills most fields, several of them with commas, colons,
 * ampersands, equals and percent signs, and expects each asserted value back unchanged. The second
 * test round-trips an empty codec: unset keys stay null, isImport stays false, and the
 * reset-placeholder flag follows tempFlag.
 */
package com.drasalor.lago.lfc.media;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class MediaImportDataCodecTest {

	@Test
	void encodedJobDataDecodesToTheSameData() throws Exception {
		MediaImportDataCodec codec = new MediaImportDataCodec();
		codec.isImport = true;
		// The name mixes an ampersand, an equals sign, a comma, a space and a percent sign. The
		// round trip passes only if none of them is mistaken for a delimiter.
		codec.file = "a&b=c, d%.tif";
		codec.statusKey = new StaKeyObj((short) 3);
		codec.originalKey = new BldKeyObj(42);
		codec.validFrom = new Date(1_700_000_000_000L);
		codec.field3 = "x:y,z";
		// The second article has a zero second part. After decoding, only the first article's
		// second part, 6, is checked.
		codec.assignedArticles = new ArtKeyObj[] { new ArtKeyObj(5, 6), new ArtKeyObj(7, 0) };
		codec.assignedUsers = new BnuKeyObj[] { new BnuKeyObj("ANNA,B") };
		codec.hierarchyPaths = List.of(List.of("Root", "A,B"), List.of("Other"));
		codec.genericTags = List.of(new Pair<>("tag:1", "v,a&l"));

		MediaImportDataCodec decoded = new MediaImportDataCodec();
		// A separate instance decodes, so every asserted value has to travel through the string
		// alone.
		decoded.setString(codec.getString());

		assertTrue(decoded.isImport);
		assertEquals("a&b=c, d%.tif", decoded.file);
		assertEquals(3, decoded.statusKey.getStakeys());
		assertEquals(42, decoded.originalKey.getBldkeyi());
		// Date equality compares milliseconds, so the encoding must keep the time to the
		// millisecond.
		assertEquals(codec.validFrom, decoded.validFrom);
		assertEquals("x:y,z", decoded.field3);
		assertEquals(2, decoded.assignedArticles.length);
		assertEquals(6, decoded.assignedArticles[0].getArtkavkeyi());
		assertEquals("ANNA,B", decoded.assignedUsers[0].getBnunamc());
		assertEquals(codec.hierarchyPaths, decoded.hierarchyPaths);
		assertEquals("tag:1", decoded.genericTags.get(0).getFirst());
		assertEquals("v,a&l", decoded.genericTags.get(0).getSecond());
	}

	@Test
	void unsetFieldsStayUnsetAndPlaceholderIsResetUnlessTemporary() throws Exception {
		MediaImportDataCodec decoded = new MediaImportDataCodec();
		decoded.setString(new MediaImportDataCodec().getString());

		assertNull(decoded.targetKey);
		assertNull(decoded.assignedElements);
		assertFalse(decoded.isImport);
		// With tempFlag false the placeholder is reset, and setting tempFlag to true turns that
		// off.
		assertTrue(decoded.getResetPlaceholderFlag());
		decoded.tempFlag = true;
		assertFalse(decoded.getResetPlaceholderFlag());
	}
}

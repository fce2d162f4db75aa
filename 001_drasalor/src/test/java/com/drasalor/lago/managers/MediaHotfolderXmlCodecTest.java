/*
 * Checks the XML codec for hotfolder settings. encode takes a root folder and an array of
 * hotfolders, and decode parses the XML and appends the hotfolders to the given list. The tests
 * round-trip a filled hotfolder and an empty one, and feed in broken XML.
 */
package com.drasalor.lago.managers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.enums.MaintenanceStatusEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class MediaHotfolderXmlCodecTest {

	@Test
	void encodedHotfolderDecodesToTheSameSettings() throws ComoException {
		MediaHotfolder hotfolder = new MediaHotfolder();
		// The folder lies under the root /data given to encode and must decode to the same
		// absolute path.
		hotfolder.folder = new File("/data/hot");
		hotfolder.scanSubfolder = false;
		hotfolder.impTypeKey = new BtyKeyObj(7);
		hotfolder.clusters = new CltKeyObj[] { new CltKeyObj(1), new CltKeyObj(2) };
		// The value holds the markup characters < and &, so the round trip passes only if they are
		// escaped on encode and restored on decode.
		hotfolder.impFields[3] = "a<b&c";
		hotfolder.updLayout = Boolean.TRUE;
		// Takes the second enum value by position instead of naming a constant.
		hotfolder.componentStatus = MaintenanceStatusEnum.values()[1];
		MediaHotfolderXmlCodec codec = new MediaHotfolderXmlCodec();

		List<MediaHotfolder> decoded = new ArrayList<>();
		codec.decode(codec.encode(new File("/data"), new MediaHotfolder[] { hotfolder }), decoded);

		MediaHotfolder result = decoded.get(0);
		assertEquals(new File("/data/hot"), result.folder);
		assertFalse(result.scanSubfolder);
		assertEquals(7, result.impTypeKey.getBtykeyi());
		assertEquals(2, result.clusters[1].getCltkeyi());
		assertArrayEquals(hotfolder.impFields, result.impFields);
		assertEquals(Boolean.TRUE, result.updLayout);
		// updTemporary was never set, so it decodes as null rather than false.
		assertNull(result.updTemporary);
		assertEquals(hotfolder.componentStatus, result.componentStatus);
	}

	@Test
	void hotfolderWithoutFolderGetsTheRootFolder() throws ComoException {
		MediaHotfolderXmlCodec codec = new MediaHotfolderXmlCodec();
		List<MediaHotfolder> decoded = new ArrayList<>();

		// A hotfolder with no folder of its own decodes with the root folder given to encode.
		codec.decode(codec.encode(new File("/data"), new MediaHotfolder[] { new MediaHotfolder() }), decoded);

		assertEquals(new File("/data"), decoded.get(0).folder);
	}

	@Test
	void invalidXmlIsReportedAsComoException() {
		// The start tag is cut off, so parsing fails, and decode must report that as a
		// ComoException.
		assertThrows(ComoException.class, () -> new MediaHotfolderXmlCodec().decode("<hotfolder", new ArrayList<>()));
	}
}

/*
 * Builds one key line that carries two ArtTableKomRef entries for the same article and marks it
 * for page elements. The test then checks that normalize splits it into two lines that each keep
 * the page-element flag.
 */
package com.drasalor.lago.lfc.export.standard.writer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.lago.lfc.export.standard.ArtTableKomRef;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

import org.junit.jupiter.api.Test;

class DatasetKeyLineTest {

	@Test
	void splitPageElementLinesStayPageElementLines() {
		ArtKeyObj art = new ArtKeyObj(5, 2);
		DatasetKeyLine line = new DatasetKeyLine(new ProKeyObj(1, 2), null, art, null, null, null, null, null, null,
				null, null, null, null,
				new ArtTableKomRef(art, new KomKeyObj(), 1, 1, "A"),
				new ArtTableKomRef(art, new KomKeyObj(), 2, 1, "B"));
		// The flag is set before normalize, so the assertions show it reaches every split line and
		// not only the first.
		line.setForPageElements(true);

		List<DatasetKeyLine> lines = line.normalize();
		assertEquals(2, lines.size());
		for (DatasetKeyLine split : lines) {
			assertTrue(split.isForPageElements());
		}
	}
}

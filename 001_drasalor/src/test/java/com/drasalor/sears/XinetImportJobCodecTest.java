/*
 * Checks that the Xinet import job's two key fields and its list of asset file names survive
 * writing to bytes with getContent and reading back with setBytes.
 */
package com.drasalor.sears;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.common.tools.exceptions.ComoException;

import java.util.List;

import org.junit.jupiter.api.Test;

class XinetImportJobCodecTest {

	@Test
	void jobDataReadsBackFromItsBinaryForm() throws ComoException {
		XinetImportJobCodec job = new XinetImportJobCodec();
		job.artkeyi = 12;
		job.artkavkeyi = 3;
		job.assetFileNames.addAll(List.of("front.tif", "back.tif"));

		XinetImportJobCodec read = new XinetImportJobCodec();
		read.setBytes(job.getContent());

		assertEquals(12, read.artkeyi);
		assertEquals(3, read.artkavkeyi);
		// The file names come back in the order they were added.
		assertEquals(List.of("front.tif", "back.tif"), read.assetFileNames);
	}
}

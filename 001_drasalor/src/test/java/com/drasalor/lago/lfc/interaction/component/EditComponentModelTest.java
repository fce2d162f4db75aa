/*
 * Fills a ComponentTO from a KomData whose kompfls is 0 and expects the transfer object to report
 * print, so a 0 in that field must come out as print.
 */
package com.drasalor.lago.lfc.interaction.component;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.webservices.common.transfers.objects.ComponentTO;

class EditComponentModelTest {

	@Test
	void printComponentIsReportedAsPrint() {
		KomData component = new KomData();
		component.setKompfls((short) 0);
		ComponentTO compTO = new ComponentTO();

		EditComponentModel.fillComponentTO(compTO, component);

		assertTrue(compTO.isPrint());
	}
}

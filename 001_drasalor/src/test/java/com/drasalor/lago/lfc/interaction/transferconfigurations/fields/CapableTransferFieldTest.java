/*
 * Checks that the German-locale comparator of transfer fields gives consistent results in both
 * directions. One field is built with a single number, 5, and the other with a list of two, 3 and
 * 4.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.fields;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.lago.lfc.impconfig.EditImportField;
import com.drasalor.lago.model.enums.UnkCategoryEnum;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class CapableTransferFieldTest {

	@Test
	void comparatorIsSymmetricForOneAndSeveralPropertyTypes() {
		CapableTransferField one = new CapableTransferField(UnkCategoryEnum.UNKKTG_ARTICLE, 5, "ATTRIB", "Alpha");
		CapableTransferField several = new CapableTransferField(UnkCategoryEnum.UNKKTG_ARTICLE,
				new EditImportField(UnkCategoryEnum.UNKKTG_ARTICLE, "ATTRIB", 0, 0), "Beta", List.of(3, 4));
		Comparator<CapableTransferField> comparator = CapableTransferField.getComparator(Locale.GERMAN);

		// Only the signs are compared, so any magnitude passes. For example, -1 one way must meet
		// 1 the other way, and 0 must meet 0.
		assertEquals(-Integer.signum(comparator.compare(one, several)), Integer.signum(comparator.compare(several, one)));
	}
}

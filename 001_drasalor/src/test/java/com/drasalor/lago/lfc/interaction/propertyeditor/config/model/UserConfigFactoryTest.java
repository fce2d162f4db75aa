/*
 * Checks that a model added to a section of the configuration survives an XML round trip. The
 * default instance is written out and read back, a model with id m1 is added to its interaction
 * section, and that result is written and read once more.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.config.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

class UserConfigFactoryTest {

	@Test
	void modelAddedAfterReloadIsKeptOnNextLoad() {
		UserConfig loaded = UserConfigFactory.toUserConfig(UserConfigFactory.toXML(UserConfigFactory.getInstance()));
		UserConfig.Model model = new UserConfig.Model();
		model.setId("m1");
		loaded.getSection(UserConfigFactory.OMSectionType.INTERACTION.value).addModel(model);

		UserConfig reloaded = UserConfigFactory.toUserConfig(UserConfigFactory.toXML(loaded));

		// The assertions expect two sections in the reloaded configuration and look for m1 in the
		// first one, so the interaction section has to come first.
		assertEquals(2, reloaded.getSections().size());
		assertNotNull(reloaded.getSections().get(0).getModel("m1"));
	}
}

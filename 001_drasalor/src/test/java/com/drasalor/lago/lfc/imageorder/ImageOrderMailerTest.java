/*
 * Builds a mailer over a proxy data provider that holds one image order and renders a template
 * with a briefing column and a studio column. The test checks that wrapping keeps every briefing
 * character exactly once.
 */
package com.drasalor.lago.lfc.imageorder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.drasalor.lago.model.datasets.IorData;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Locale;
import org.junit.jupiter.api.Test;

class ImageOrderMailerTest {

	/** One order with the given briefing and no photo studio. */
	private static IImageOrderMailDataProvider oneOrder(String briefing) {
		IorData order = new IorData();
		order.setIorobrc(briefing);
		// The proxy answers only the order count and the order itself; every other method returns
		// null, and that is where the missing photo studio comes from.
		return (IImageOrderMailDataProvider) Proxy.newProxyInstance(ImageOrderMailerTest.class.getClassLoader(),
				new Class<?>[] { IImageOrderMailDataProvider.class }, (proxy, method, args) -> switch (method.getName()) {
				case "getImageOrderCount" -> 1;
				case "getImageOrder" -> order;
				default -> null;
				});
	}

	@Test
	void textTableWrapsLongBriefingWithoutRepeatingCharactersAndLeavesMissingStudioEmpty() {
		String briefing = "aaaaaa bbbbbb cccccc dddddd abcdefghijklmnopqrstuvwxyz";
		ImageOrderMailer mailer = new ImageOrderMailer(oneOrder(briefing), null, null, null, Locale.ENGLISH);

		// column width 14 for the briefing and 16 for the studio name
		String text = assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> mailer.parseMailTemplate("[[[//tabBriefing ] [//tabStudioName ] ]]"));

		// Removing all whitespace compares only the characters, so line breaks and padding added
		// by the table do not matter.
		assertEquals(briefing.replace(" ", ""), text.replaceAll("\\s", ""));
	}
}

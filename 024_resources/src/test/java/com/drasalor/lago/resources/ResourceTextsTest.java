/*
 * Checks through CMResourceMgr that enum constants resolve to texts per locale. Constants of
 * different enums must keep their own texts even when their packed ids coincide. An entry in
 * CMResourceStore must win until the store is reset.
 */
package com.drasalor.lago.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.common.resource.CMResourceKey;
import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.CMResourceStore;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.FolioResId;
import com.drasalor.lago.resources.enums.TransferJobListResId;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class ResourceTextsTest {

	@Test
	void resolvesTextsOfEnumsInTwoLanguages() {
		final CMResourceMgr de = CMResourceMgr.getInstance(Locale.GERMANY);
		final CMResourceMgr en = CMResourceMgr.getInstance(Locale.ENGLISH);
		assertEquals("Abbrechen", de.getText(DialogsResId.Common_Cancel_Label));
		assertEquals("Cancel", en.getText(DialogsResId.Common_Cancel_Label));
		assertEquals("Alle Varianten", de.getText(FolioResId.AutoCreateFolio_AllVariants));
		assertEquals("All variants", en.getText(FolioResId.AutoCreateFolio_AllVariants));
		// a language without texts falls back to English
		assertEquals("Cancel", CMResourceMgr.getInstance(Locale.FRENCH).getText(DialogsResId.Common_Cancel_Label));
	}

	@Test
	void enumsSharingABlockIdKeepTheirOwnTexts() {
		// ErrorTypeResId and TransferJobListResId both use block 300
		final CMResourceMgr en = CMResourceMgr.getInstance(Locale.ENGLISH);
		// The packed ids are asserted equal while the texts differ, so the text lookup must tell
		// the enums apart by more than getId.
		assertEquals(ErrorTypeResId.NO_WOB_FOUND.getId(), TransferJobListResId.Column_catalogId.getId());
		assertEquals("No wob found", en.getText(ErrorTypeResId.NO_WOB_FOUND));
		assertEquals("Catalog id", en.getText(TransferJobListResId.Column_catalogId));
	}

	@Test
	void storedTextOverridesTheResourceText() {
		final Locale locale = Locale.of("de", "AT");
		// The stored key (84, 4) is the one that getText of Common_Cancel_Label consults for this
		// locale, as the assertion below shows.
		CMResourceStore.getInstance().put(locale, new CMResourceKey(84, 4), "Abbruch");
		try {
			assertEquals("Abbruch", CMResourceMgr.getInstance(locale).getText(DialogsResId.Common_Cancel_Label));
		} finally {
			// The store is a shared singleton, so resetting it in finally keeps the override out
			// of other tests even when the assertion fails.
			CMResourceStore.getInstance().reset();
		}
		// After the reset, de_AT yields the German text, the same as Locale.GERMANY.
		assertEquals("Abbrechen", CMResourceMgr.getInstance(locale).getText(DialogsResId.Common_Cancel_Label));
	}
}

/*
 * Supplies localized texts and formatted date-time strings for one locale that is fixed when the
 * instance is built. Both lookups pass that stored locale to shared helpers.
 */
package com.drasalor.paladino.ui.ifconnector.components;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.paladino.core.context.PaladinoContext;
import com.drasalor.paladino.ui.common.LocaleSupport;
import com.drasalor.paladino.ui.ifconnector.VComponentFactory;

import java.util.Date;
import java.util.Locale;

public class LocaleSupportImpl implements LocaleSupport {

	/**
	 * Read once at construction, so a later change of the factory's locale does not reach an
	 * existing instance.
	 */
	private final Locale locale = VComponentFactory.getLocale();

	@Override
	public String getLocalizedText(final BlockTextId id) {
		return PaladinoContext.getLocalizedText(id, this.locale);
	}

	@Override
	public String getLocalizedDate(final Date date) {
		return CMDate.getInstance(this.locale).datetimeToString(date);
	}

	@Override
	public Locale getLocale() {
		return this.locale;
	}

}

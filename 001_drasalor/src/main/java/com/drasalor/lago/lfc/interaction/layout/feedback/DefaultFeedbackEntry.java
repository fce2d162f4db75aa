/*
 * Feedback entry whose type is fixed and non-null from construction. Its message is looked up
 * through ResourceMgr, using the block text id the type carries, in the entry's locale. That
 * locale is the JVM default until setLocale replaces it with a non-null value.
 */
package com.drasalor.lago.lfc.interaction.layout.feedback;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;

import java.util.Locale;

public class DefaultFeedbackEntry implements IFeedbackEntry {

	private final FeedbackTypeEnum type;
	private Locale locale = Locale.getDefault();
	
	public DefaultFeedbackEntry(FeedbackTypeEnum type) {
		SafeGuard.notNull(type, "FeedbackType should not be null!");
		this.type = type;
	}

	public void setLocale(Locale locale) {
		SafeGuard.notNull(locale, "Locale should not be null!");
		this.locale = locale;
	}
	
	@Override
	public FeedbackTypeEnum getType() {
		return type;
	}

	@Override
	public String getLocalizedMessage() {
		return ResourceMgr.getInstance(locale).getText(type.getBlockTextId());
	}

}

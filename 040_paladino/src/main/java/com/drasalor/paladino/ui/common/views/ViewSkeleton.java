/*
 * Abstract base for Paladino views: a PaladinoDiv whose LocaleSupport locale is read from the
 * owning Paladino UI at each call, not stored.
 */
package com.drasalor.paladino.ui.common.views;

import com.drasalor.paladino.ui.common.LocaleSupport;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;

import java.util.Locale;

/**
 * Skeleton to isolate common functionalities from content.
 */
public abstract class ViewSkeleton extends PaladinoDiv implements LocaleSupport {
	private static final long serialVersionUID = 1L;

	protected ViewSkeleton() {}

	@Override
	public Locale getLocale() {
		return paladinoUI.getLocale();
	}
}

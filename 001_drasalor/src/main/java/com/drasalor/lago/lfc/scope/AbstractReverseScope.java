/*
 * Base for reverse-direction scopes whose helper fills a selection's $kat$ placeholder with a
 * caller-supplied value.
 */
package com.drasalor.lago.lfc.scope;

import com.drasalor.common.tools.misc.StringTools;

public abstract class AbstractReverseScope extends AbstractScope {
	public AbstractReverseScope(ScopeSettings settings) {
		super(settings);
	}

	protected static String replace(String sel, String selKav) {
		return StringTools.searchAndReplace(sel, "$kat$", selKav);
	}
}

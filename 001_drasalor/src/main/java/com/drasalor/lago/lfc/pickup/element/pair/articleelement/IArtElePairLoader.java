/*
 * Source of article/element pairs, which are reported to a notificator during load.
 */
package com.drasalor.lago.lfc.pickup.element.pair.articleelement;

import com.drasalor.common.tools.exceptions.ComoException;

public interface IArtElePairLoader {
	public void load(IArtEleNotificator notificator) throws ComoException;
	public void close();
}

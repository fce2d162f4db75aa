package com.drasalor.lago.lfc.pickup.element.pair.articleelement;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

/**
 * Gets begin once, then process for each pair, then end with the abort state.
 */
public interface IArtEleNotificator {
	public void begin() throws ComoException;
	public void end(boolean aborted) throws ComoException;
	/** notifier for a article/element pair
	 * 
	 * @param articleKey article key
	 * @param elementKey catalog element key
	 * @throws ComoException
	 * @return false if the calling process should be aborted, true otherwise
	 */
	public boolean process(ArtKeyObj articleKey, ProKeyObj elementKey) throws ComoException;
}

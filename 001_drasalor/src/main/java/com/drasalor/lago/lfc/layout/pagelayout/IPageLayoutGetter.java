package com.drasalor.lago.lfc.layout.pagelayout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.RasKeyObj;

/**
 * Resolves a page layout key to an accessor and may throw ComoException.
 */
public interface IPageLayoutGetter {

	/**
	 * 
	 * @param pageLayoutKey the key of the page layout to get.
	 * @throws ComoException
	 */
	public PageLayoutAccessor getPageLayout(RasKeyObj pageLayoutKey) throws ComoException;

}

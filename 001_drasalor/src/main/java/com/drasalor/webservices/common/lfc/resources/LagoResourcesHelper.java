package com.drasalor.webservices.common.lfc.resources;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.resources.LagoResourcesLoader;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LsoData;

/**
 * Gives callers the available languages and the resources for one language and a set of resource
 * types, by handing each request to a resource loader built on the shared cursor factory.
 */
public class LagoResourcesHelper {

	private final CMCursorFactory cursorFactory;

	public LagoResourcesHelper(CMCursorFactory cursorFactory) {
		this.cursorFactory = cursorFactory;
	}

	public LanData[] getAvailableLanguages() throws ComoException {
		// A new loader is made on each call; only the cursor factory is kept between calls.
		LagoResourcesLoader loader = new LagoResourcesLoader(cursorFactory);
		return loader.getAvailableLanguages();
	}

	public LsoData[] getResources(String language, int[] lsoTypes)
			throws ComoException {
		LagoResourcesLoader loader = new LagoResourcesLoader(cursorFactory);
		return loader.getResourceForLanguage(language, lsoTypes);
	}
}

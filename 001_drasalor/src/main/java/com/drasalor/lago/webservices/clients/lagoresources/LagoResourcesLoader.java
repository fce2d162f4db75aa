/*
 * Adapts LagoResourcesRestResourceClient to the ILagoResourcesLoader interface by forwarding each
 * call to the client and turning the returned list into an array of the same element type.
 */
package com.drasalor.lago.webservices.clients.lagoresources;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.resources.ILagoResourcesLoader;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LsoData;

public class LagoResourcesLoader implements ILagoResourcesLoader {

	/**
	 * Supplied by the caller; this class only forwards calls to it.
	 */
	private final LagoResourcesRestResourceClient client;

	public LagoResourcesLoader(LagoResourcesRestResourceClient client) {
		this.client = client;
	}
	@Override
	public LanData[] getAvailableLanguages() throws ComoException {
		return client.getLanguages().toArray(LanData[]::new);
	}

	@Override
	public LsoData[] getResourceForLanguage(String lang) throws ComoException {
		return client.getResources(lang).toArray(LsoData[]::new);
	}

	@Override
	public LsoData[] getResourceForLanguage(String lang, int[] lsoTypes) throws ComoException {
		// The lsoTypes array is passed through unchanged to choose which resource types are
		// loaded.
		return client.getResourcesForTypes(lang, lsoTypes).toArray(LsoData[]::new);
	}

	

}

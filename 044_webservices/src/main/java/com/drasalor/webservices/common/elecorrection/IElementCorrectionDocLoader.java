package com.drasalor.webservices.common.elecorrection;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.webservices.common.html.IWebRender;
import com.drasalor.webservices.common.html.model.CacheableRenderedImageModel;

/**
 * Loads the rendered proof image of an HTML element. The loader obtains a renderer from
 * getRenderer for each render and disposes it afterwards.
 */
public interface IElementCorrectionDocLoader {

	String WEB_RENDERER_USER = "renderer-user";
	String WEB_RENDERER_KEY = "YOUR_WEB_RENDERER_KEY";

	/**
	 * Returns the CacheableRenderedImageModel for a given element.
	 * 
	 * @param proKey The element key to get the model for
	 * @return The CacheableRenderedImageModel
	 * @throws ComoException
	 */
	public CacheableRenderedImageModel getElementCorrectionDoc(ProKeyObj proKey) throws ComoException;
	
	/**
	 * Returns the web renderer.
	 * 
	 * @return The web renderer
	 * @throws ComoException 
	 */
	public IWebRender getRenderer() throws ComoException;
}
